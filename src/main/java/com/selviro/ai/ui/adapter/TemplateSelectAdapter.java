/*
 * Shows templates as a row of buttons whose selected state mirrors each TemplateItem's isSelect
 * flag, and reports taps to an optional listener. The adapter never changes selection on a tap.
 * The listener's owner must submit a new list with updated flags, and because the content check
 * always returns false, rows kept under the same templateId are rebound and their selected look
 * refreshed.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.data.TemplateItem;
import com.selviro.ai.databinding.AiItemBtnBinding;

public class TemplateSelectAdapter extends ListAdapter<TemplateItem, RecyclerView.ViewHolder> {


    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(TemplateItem item);
    }

    public TemplateSelectAdapter() {
        super(new DiffUtil.ItemCallback<TemplateItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull TemplateItem oldItem, @NonNull TemplateItem newItem) {
                return oldItem.getTemplateId() == newItem.getTemplateId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull TemplateItem oldItem, @NonNull TemplateItem newItem) {
                return false;
            }
        });
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AiItemBtnBinding binding = AiItemBtnBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        TemplateItem item = getItem(position);
        itemViewHolder.binding.tvName.setText(item.getTemplateName());
        // setSelected puts tvName in the selected view state, which any state-dependent background
        // or text color in its layout follows.
        itemViewHolder.binding.tvName.setSelected(item.isSelect());
        // Here the handler goes straight on itemView, the same root view the binding inflated. The
        // listener is read at tap time and skipped when null.
        itemViewHolder.itemView.setOnClickListener(v -> {
            if(onItemClickListener == null){
                return;
            }
            onItemClickListener.onClick(item);
        });
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        AiItemBtnBinding binding;

        public ItemViewHolder(@NonNull AiItemBtnBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
