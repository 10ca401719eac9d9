/*
 * Lists video translation records, each row showing the record's time formatted by DateUtil next
 * to its source and translated text; row taps go to an optional listener. DiffUtil matches records
 * by id and never reports equal contents, so each record kept across submitList calls is rebound.
 * onCreateViewHolder inflates the same layout for every row, and onBindViewHolder fills the three
 * text views and resets the click handler.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.data.VideoTranslationListItem;
import com.selviro.ai.databinding.AiItemVideoTranslaitonBinding;
import com.selviro.ai.util.DateUtil;

public class VideoTranslationListAdapter extends ListAdapter<VideoTranslationListItem, RecyclerView.ViewHolder> {


    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(VideoTranslationListItem item);
    }

    public VideoTranslationListAdapter() {
        super(new DiffUtil.ItemCallback<VideoTranslationListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull VideoTranslationListItem oldItem, @NonNull VideoTranslationListItem newItem) {
                // Identity is the id alone, so two records with the same id are treated as one row
                // that moved or changed.
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull VideoTranslationListItem oldItem, @NonNull VideoTranslationListItem newItem) {
                return false;
            }
        });
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AiItemVideoTranslaitonBinding binding = AiItemVideoTranslaitonBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        VideoTranslationListItem item = getItem(position);
        ItemViewHolder itemH = (ItemViewHolder) holder;
        // getTime is formatted with a dot-separated date followed by 24-hour time with seconds.
        itemH.binding.tvTime.setText(DateUtil.convertAbsoluteTime(item.getTime(),"yyyy.MM.dd HH:mm:ss"));
        itemH.binding.tvSrc.setText(item.getSrc());
        itemH.binding.tvTrans.setText(item.getTran());
        // The bound item is captured here, and the listener field is read only on tap, so one set
        // later still receives clicks.
        itemH.setOnClickListener(v -> {
            if(onItemClickListener == null){
                return;
            }
            onItemClickListener.onClick(item);
        });

    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        AiItemVideoTranslaitonBinding binding;

        public ItemViewHolder(@NonNull AiItemVideoTranslaitonBinding binding) {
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
