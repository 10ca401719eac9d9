/*
 * Shows a list of language rows, each with an area image and a localized language name, and
 * reports taps to the listener given at construction. ListAdapter diffs the rows: an item keeps
 * its identity while its language value is equal, and counts as changed only when its name
 * resource id differs.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.databinding.AiItemHomeLanguageBinding;
import com.selviro.ai.language.LanguageListItem;

public class AIHomeLanguageAdapter extends ListAdapter<LanguageListItem, AIHomeLanguageAdapter.ViewHolder> {
    private final OnItemClickListener listener;

    public AIHomeLanguageAdapter(OnItemClickListener listener) {
        super(new DiffUtil.ItemCallback<LanguageListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull LanguageListItem oldItem, @NonNull LanguageListItem newItem) {
                // Identity is the language value compared with equals, so a new item with the same
                // language updates the existing row rather than replacing it.
                return oldItem.getLang().equals(newItem.getLang());
            }

            @Override
            public boolean areContentsTheSame(@NonNull LanguageListItem oldItem, @NonNull LanguageListItem newItem) {
                // Only the name resource id is compared, so an item whose area image alone differs
                // counts as unchanged and its row is not rebound.
                return oldItem.getLangNameResId() == newItem.getLangNameResId();
            }
        });
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AiItemHomeLanguageBinding binding = AiItemHomeLanguageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LanguageListItem item = getItem(position);
        holder.binding.ivArea.setImageResource(item.getAreaImageResId());
        holder.binding.tvLanguage.setText(item.getLangNameResId());
        // The text is read back after setText, so the row's accessibility description is the
        // resolved string rather than the resource id.
        holder.itemView.setContentDescription(holder.binding.tvLanguage.getText());
        // The lambda captures this bind's item, and a later bind replaces the listener, so a
        // recycled row reports its current item.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(LanguageListItem item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final AiItemHomeLanguageBinding binding;

        ViewHolder(AiItemHomeLanguageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
