/*
 * Lists FAQ questions through a ListAdapter. Callers submit lists of QuestionData, and DiffUtil
 * compares them by id and question text. Each row is an ItemFaqBinding showing only the question,
 * and a tap passes the bound item to the optional click listener.
 */
package com.daltetor.audio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.data.response.QuestionData;

import app.ui.binding.ItemFaqBinding;

public class FaqListAdapter extends ListAdapter<QuestionData, FaqListAdapter.FaqViewHolder> {

    private OnItemClickListener itemClickListener;
    public FaqListAdapter() {
        super(new DiffUtil.ItemCallback<QuestionData>() {
            @Override
            public boolean areItemsTheSame(@NonNull QuestionData oldItem, @NonNull QuestionData newItem) {
                // Identity rests on getId alone, so a question whose id is unchanged is updated in
                // place rather than removed and reinserted.
                return oldItem.getId().equals(newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull QuestionData oldItem, @NonNull QuestionData newItem) {
                // Only the question text is compared, because it is the only field the row shows.
                // Changes to other fields leave the row as it is.
                return oldItem.getQuestion().equals(newItem.getQuestion());
            }
        });
    }

    private void handleClick(QuestionData item, View v) {
        if (itemClickListener == null)
            return;
        itemClickListener.onItemClick(item);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull FaqViewHolder holder, int position) {
        QuestionData item = getItem(position);
        // The click lambda captures the item for this bind and reads the listener field when
        // tapped, so a recycled row reports its current question.
        holder.setOnClickListener((v) -> handleClick(item, v));
        holder.binding.questionText.setText(item.getQuestion());
    }

    @NonNull
    @Override
    public FaqViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemFaqBinding binding = ItemFaqBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new FaqViewHolder(binding);
    }

    public static interface OnItemClickListener {
        public void onItemClick(QuestionData data);
    }

    static class FaqViewHolder extends RecyclerView.ViewHolder {
        ItemFaqBinding binding;
        public FaqViewHolder(ItemFaqBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }

}
