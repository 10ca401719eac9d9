/*
 * Shows languages as button-like cells, each showing the language name with a selected view state
 * that follows the item's selected flag. Cells are matched by language key and rebound when the
 * selected flag changes. A tap on a cell passes its item to the listener if one is set.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.selviro.ai.databinding.AiItemBtnBinding;
import com.selviro.ai.language.LanguageListItem;

public class LanguageGridAdapter extends ListAdapter<LanguageListItem, LanguageGridAdapter.ViewHolder> {
    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final LanguageListItem item = getItem(position);
        // The name is a string resource id, resolved through the cell's context.
        holder.binding.tvName.setText(holder.itemView.getContext().getString(item.getLangNameResId()));
        // Copies the item's flag into the view's selected state, so selector resources on the cell
        // can style the chosen language.
        holder.binding.tvName.setSelected(item.getIsSelect());
        
        // The whole cell takes the tap and delivers the item captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(AiItemBtnBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    public LanguageGridAdapter() {
        super(new DiffUtil.ItemCallback<LanguageListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull LanguageListItem oldItem, @NonNull LanguageListItem newItem) {
                // Cells are matched by language key.
                return oldItem.getLang().equals(newItem.getLang());
            }

            @Override
            public boolean areContentsTheSame(@NonNull LanguageListItem oldItem, @NonNull LanguageListItem newItem) {
                // Only the selected flag is compared, so for a cell with the same language key a
                // change in selection is what triggers a rebind.
                return oldItem.getIsSelect() == newItem.getIsSelect();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(LanguageListItem item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        AiItemBtnBinding binding;

        ViewHolder(AiItemBtnBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
