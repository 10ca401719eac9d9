/*
 * Shows records as rows with a title, a date-time to the second and a tag, using ListAdapter with
 * DiffUtil matching on getId(). When the tag is null or empty, the row shows the fixed placeholder
 * "无标签" instead. A single listener gets onClick when the row is tapped and onDelete when the row's
 * delete icon is tapped. Both handlers are attached on every bind and check the listener only when
 * the tap happens.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.data.CardRecordListItem;
import com.selviro.ai.databinding.AiItemCardRecordBinding;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.StringUtil;

public class CardRecordListAdapter extends ListAdapter<CardRecordListItem, RecyclerView.ViewHolder> {

    /**
     * May be null; a tap on the row or the delete icon then does nothing.
     */
    private OnItemClickListener onItemClickListener;

    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(@NonNull AiItemCardRecordBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        AiItemCardRecordBinding binding;
    }

    public CardRecordListAdapter() {
        super(new DiffUtil.ItemCallback<CardRecordListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull CardRecordListItem oldItem, @NonNull CardRecordListItem newItem) {
                // 根据item的唯一标识符比较所有不同
                return oldItem.getId() == newItem.getId();
            }

            // Always false, so DiffUtil rebinds every matched row on each list update.
            @Override
            public boolean areContentsTheSame(@NonNull CardRecordListItem oldItem, @NonNull CardRecordListItem newItem) {
                // 比较两个item的内容是否相同
                return false;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AiItemCardRecordBinding binding = AiItemCardRecordBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ItemViewHolder instances.
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        CardRecordListItem item = getItem(position);
        viewHolder.binding.tvTitle.setText(item.getTitle());
        viewHolder.binding.tvDateTime.setText(DateUtil.convertAbsoluteTime(item.getAddTime(), "yyyy-MM-dd HH:mm:ss"));
        String tag = item.getTag();
        // Both branches call setText, so a recycled holder never keeps the tag of the item it
        // showed before.
        if (StringUtil.isNullOrEmpty(tag)) {
            viewHolder.binding.tvTag.setText("无标签");
        } else {
            viewHolder.binding.tvTag.setText(tag);
        }
        // Handlers capture the item bound at this position. They are set again on every bind so
        // that recycled rows point at their new item.
        viewHolder.binding.getRoot().setOnClickListener(v -> {
            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onClick(item);
        });
        // The delete icon has its own click listener, so a tap on it goes to onDelete and not to
        // the row's onClick.
        viewHolder.binding.ivDelete.setOnClickListener(v -> {
            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onDelete(item);
        });
    }

    public interface OnItemClickListener {
        void onClick(CardRecordListItem item);

        void onDelete(CardRecordListItem item);
    }

    /**
     * Setting null turns off both row and delete callbacks.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
