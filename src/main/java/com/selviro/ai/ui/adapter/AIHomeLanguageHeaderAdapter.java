/*
 * Supplies one static header row: the inflated layout needs no data, so binding does nothing and
 * the adapter keeps no state.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.databinding.AiItemHomeLanguageHeaderBinding;

public class AIHomeLanguageHeaderAdapter extends RecyclerView.Adapter<AIHomeLanguageHeaderAdapter.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AiItemHomeLanguageHeaderBinding binding = AiItemHomeLanguageHeaderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // The count is fixed at one, so position 0 is the only one ever created or bound.
        return 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(AiItemHomeLanguageHeaderBinding binding) {
            super(binding.getRoot());
        }
    }
}
