/*
 * Lists simultaneous-interpretation info records; each row shows only the record's end time,
 * formatted by DateUtil, and taps go to an optional listener. The ListAdapter diff matches rows by
 * id. The content check always answers false, so every row that stays after submitList is rebound
 * rather than skipped. onCreateViewHolder inflates one layout for all rows, and onBindViewHolder
 * sets the time and attaches the click handler.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.data.SimulInterpInfoListItem;
import com.selviro.ai.databinding.AiItemSimulInterpInfoBinding;
import com.selviro.ai.util.DateUtil;

public class SimulInterpInfoListAdapter extends ListAdapter<SimulInterpInfoListItem, RecyclerView.ViewHolder> {


    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(SimulInterpInfoListItem item);
    }

    public SimulInterpInfoListAdapter() {
        // Matching by id lets DiffUtil treat rows as moved, inserted or removed. Contents are
        // never reported equal, so a kept row is redrawn without comparing any fields.
        super(new DiffUtil.ItemCallback<SimulInterpInfoListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull SimulInterpInfoListItem oldItem, @NonNull SimulInterpInfoListItem newItem) {
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull SimulInterpInfoListItem oldItem, @NonNull SimulInterpInfoListItem newItem) {
                return false;
            }
        });
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AiItemSimulInterpInfoBinding binding = AiItemSimulInterpInfoBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        SimulInterpInfoListItem item = getItem(position);
        ItemViewHolder itemH = (ItemViewHolder) holder;
        // The end time is rendered with a dash-separated date followed by 24-hour time with
        // seconds.
        itemH.binding.tvTime.setText(DateUtil.convertAbsoluteTime(item.getEndTime(),"yyyy-MM-dd HH:mm:ss"));
        // The item is captured at bind time, while the listener is read only when the row is
        // tapped; with no listener set, the tap is ignored.
        itemH.setOnClickListener(v -> {
            if(onItemClickListener == null){
                return;
            }
            onItemClickListener.onClick(item);
        });

    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        AiItemSimulInterpInfoBinding binding;

        public ItemViewHolder(@NonNull AiItemSimulInterpInfoBinding binding) {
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
