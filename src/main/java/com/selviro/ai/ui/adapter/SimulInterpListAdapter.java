/*
 * Lists simultaneous-interpretation entries, each row showing a duration, the source text and its
 * translation, and passes row taps to an optional listener. DiffUtil matches entries by id, and
 * because the content check always returns false, every entry kept across submitList calls is
 * rebound with fresh values. A single layout serves all rows, so onCreateViewHolder ignores the
 * view type.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.data.SimulInterpListItem;
import com.selviro.ai.databinding.AiItemSimulInterpBinding;
import com.selviro.ai.util.DateUtil;

public class SimulInterpListAdapter extends ListAdapter<SimulInterpListItem, RecyclerView.ViewHolder> {


    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(SimulInterpListItem item);
    }

    public SimulInterpListAdapter() {
        super(new DiffUtil.ItemCallback<SimulInterpListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull SimulInterpListItem oldItem, @NonNull SimulInterpListItem newItem) {
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull SimulInterpListItem oldItem, @NonNull SimulInterpListItem newItem) {
                // Answering false means a kept entry is always rebound, so edits to its text or
                // duration show up even though no fields are compared.
                return false;
            }
        });
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AiItemSimulInterpBinding binding = AiItemSimulInterpBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        SimulInterpListItem item = getItem(position);
        ItemViewHolder itemH = (ItemViewHolder) holder;
        // tvTime shows the entry's duration converted by DateUtil.convertMillisecondsToHHMMSS, not
        // a clock time.
        itemH.binding.tvTime.setText(DateUtil.convertMillisecondsToHHMMSS(item.getDuration()));
        itemH.binding.tvSrc.setText(item.getSrc());
        itemH.binding.tvTrans.setText(item.getTran());
        // The click handler is replaced on every bind, so a recycled holder always reports the
        // item it currently shows; a null listener makes the tap a no-op.
        itemH.setOnClickListener(v -> {
            if(onItemClickListener == null){
                return;
            }
            onItemClickListener.onClick(item);
        });

    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        AiItemSimulInterpBinding binding;

        public ItemViewHolder(@NonNull AiItemSimulInterpBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }


        public void setOnClickListener(View.OnClickListener l) {
            binding.getRoot().setOnClickListener(l);
        }
    }



    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
