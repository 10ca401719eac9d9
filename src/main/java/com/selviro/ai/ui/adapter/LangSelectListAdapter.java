/*
 * Shows selectable languages as a stacked group of rows, each with an area image, a language name
 * and a check mark. A selected row shows its name in the primary color with the mark visible, and
 * every other row uses the normal text color with the mark hidden. Each row takes one of four
 * rounded backgrounds from its position and the list size, so together the rows read as one block.
 * A tap passes the row's item to the listener.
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
import com.selviro.ai.databinding.AiItemLangBinding;
import com.selviro.ai.language.LanguageListItem;

public class LangSelectListAdapter extends ListAdapter<LanguageListItem, RecyclerView.ViewHolder> {

    private OnItemClickListener onItemClickListener;

    public LangSelectListAdapter() {
        super(new DiffUtil.ItemCallback<LanguageListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull LanguageListItem oldItem, @NonNull LanguageListItem newItem) {
                // Items are matched by language key, and equals is called on the old item's key.
                return oldItem.getLang().equals(newItem.getLang());
            }

            @Override
            public boolean areContentsTheSame(@NonNull LanguageListItem oldItem, @NonNull LanguageListItem newItem) {
                // Always false, so every matched row rebinds on each submission, which also
                // refreshes the backgrounds that depend on position when rows are added or removed
                // next to it.
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder viewHolder = (LangSelectListAdapter.ItemViewHolder) holder;
        final LanguageListItem data = getItem(position);
        // Uses the bound view's context to resolve the color resources below.
        final Context context = viewHolder.binding.tvLanguage.getContext();

        viewHolder.binding.ivArea.setImageResource(data.getAreaImageResId());
        viewHolder.binding.tvLanguage.setText(data.getLangNameResId());
        viewHolder.binding.tvLanguage.setTextColor(context.getColor(data.getIsSelect()
                ? R.color.ai_primary_color : R.color.ai_text_color));
        // INVISIBLE keeps the mark's space, so names line up in the same way whether or not a row
        // is selected.
        viewHolder.binding.ivSelected.setVisibility(data.getIsSelect()
                ? View.VISIBLE : View.INVISIBLE);

        // Rounded background depends on the item's place in the list
        final int count = getItemCount();
        // Example with three rows: position 0 gets the top background, 1 the middle and 2 the
        // bottom. A lone row gets the single background, and it is checked first so it wins over
        // top and bottom.
        if (count == 1) {
            viewHolder.binding.getRoot().setBackgroundResource(R.drawable.ai_bg_lang_item_single);
        } else if (position == 0) {
            viewHolder.binding.getRoot().setBackgroundResource(R.drawable.ai_bg_lang_item_top);
        } else if (position == count - 1) {
            viewHolder.binding.getRoot().setBackgroundResource(R.drawable.ai_bg_lang_item_bottom);
        } else {
            viewHolder.binding.getRoot().setBackgroundResource(R.drawable.ai_bg_lang_item_middle);
        }

        // The listener is read at tap time, and data is the item captured for this row.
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
        final AiItemLangBinding binding = AiItemLangBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        return new ItemViewHolder(binding);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        AiItemLangBinding binding;
        public ItemViewHolder(@NonNull AiItemLangBinding binding) {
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
