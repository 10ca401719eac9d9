/*
 * Shows records as rows with a title, a duration and a day-only date in a RecyclerView, with list
 * changes computed by ListAdapter's DiffUtil. onCreateViewHolder inflates one row layout per
 * holder, and onBindViewHolder fills it and attaches click and long-click handlers. A single
 * listener, set with setOnItemClickListener, receives taps through onClick and long presses
 * through onDelete. Each handler reads the listener field when the gesture happens, so the
 * listener can be set or replaced after rows are bound.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.data.CallTransInfoListItem;
import com.selviro.ai.databinding.AiItemCallTransRecordBinding;
import com.selviro.ai.util.DateUtil;

public class CallTransInfoListAdapter extends ListAdapter<CallTransInfoListItem, RecyclerView.ViewHolder> {

    /**
     * May be null; each handler checks it on every gesture and then does nothing.
     */
    private OnItemClickListener onItemClickListener;

    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(@NonNull AiItemCallTransRecordBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        AiItemCallTransRecordBinding binding;

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }

    public CallTransInfoListAdapter() {
        // Rows are matched by getId(). Because areContentsTheSame returns false, every matched row
        // counts as changed, so each submitList rebinds all rows that are kept.
        super(new DiffUtil.ItemCallback<CallTransInfoListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull CallTransInfoListItem oldItem, @NonNull CallTransInfoListItem newItem) {
                // 根据item的唯一标识符比较所有不同
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull CallTransInfoListItem oldItem, @NonNull CallTransInfoListItem newItem) {
                // 比较两个item的内容是否相同
                return false;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AiItemCallTransRecordBinding binding = AiItemCallTransRecordBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ItemViewHolder instances.
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        CallTransInfoListItem item = getItem(position);
        viewHolder.binding.tvTitle.setText(item.getTitle());
        viewHolder.binding.tvDuration.setText(DateUtil.convertMillisecondsToHHMMSS(item.getDuration()));
        // The pattern "yyyy-MM-dd" drops the time of day, so two records from the same day show
        // the same date.
        viewHolder.binding.tvTime.setText(DateUtil.convertAbsoluteTime(item.getAddTime(), "yyyy-MM-dd"));
        // Handlers are set again on every bind so that each one captures the item now at this
        // position, not the item a recycled holder showed before.
        viewHolder.binding.getRoot().setOnClickListener(v -> {
            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onClick(item);
        });
        // Returns true only when a listener received onDelete, which consumes the long press. With
        // no listener it returns false, and the view falls back to its default long-click
        // handling.
        viewHolder.binding.getRoot().setOnLongClickListener(v -> {
            if (onItemClickListener == null) {
                return false;
            }
            onItemClickListener.onDelete(item);
            return true;
        });
    }

    public interface OnItemClickListener {
        void onClick(CallTransInfoListItem item);

        void onDelete(CallTransInfoListItem item);
    }

    /**
     * Passing null turns off both click and long-press callbacks for rows that are already bound.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
