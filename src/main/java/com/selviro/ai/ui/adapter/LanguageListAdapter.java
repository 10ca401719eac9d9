/*
 * Shows languages as rows with an area image and a name, coloring the name with the primary color
 * when the item is selected and with the normal text color otherwise. Both diff callbacks return
 * false, so DiffUtil never matches old rows to new ones and each submission replaces every row. A
 * tap passes the row's item to the listener.
 */
package com.selviro.ai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.selviro.ai.R;
import com.selviro.ai.databinding.ItemLanguageBinding;
import com.selviro.ai.language.LanguageListItem;

public class LanguageListAdapter extends ListAdapter<LanguageListItem, RecyclerView.ViewHolder> {

    private OnItemClickListener onItemClickListener;

    public LanguageListAdapter() {
        super(new DiffUtil.ItemCallback<LanguageListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull LanguageListItem oldItem, @NonNull LanguageListItem newItem) {
                // Because no item ever matches another, a new list shows up as removals plus
                // insertions rather than in-place updates.
                return false;
            }

            @Override
            public boolean areContentsTheSame(@NonNull LanguageListItem oldItem, @NonNull LanguageListItem newItem) {
                // DiffUtil only asks this for pairs that areItemsTheSame matched, and none are
                // ever matched here.
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder viewHolder = (LanguageListAdapter.ItemViewHolder) holder;
        final LanguageListItem data = getItem(position);
        // Uses the bound view's context to resolve the colors.
        final Context context = viewHolder.binding.tvLanguage.getContext();

        viewHolder.binding.ivArea.setImageResource(data.getAreaImageResId());
        viewHolder.binding.tvLanguage.setText(data.getLangNameResId());
        // For example, the selected language's name is in the primary color and every other row's
        // name is in the normal text color.
        viewHolder.binding.tvLanguage.setTextColor(context.getColor(data.getIsSelect()
                ? R.color.ai_primary_color : R.color.ai_text_color));

        // The listener is read at tap time, and data is the item captured when this row was bound.
        viewHolder.setOnClickListener(view -> {
                if (onItemClickListener == null) {
                    return;
                }

                onItemClickListener.onClick(data);
            }
        );
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching because RecyclerView adds the view itself.
        final ItemLanguageBinding binding = ItemLanguageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        return new ItemViewHolder(binding);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemLanguageBinding binding;
        public ItemViewHolder(@NonNull ItemLanguageBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }

    public interface OnItemClickListener {
        void onClick(LanguageListItem item);
    }

}
