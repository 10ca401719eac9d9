/*
 * Lists video covers through a ListAdapter, with one ItemVideoBinding row per VideoData. Glide
 * loads each cover with rounded corners and a cross-fade, and a tap passes the bound item to the
 * optional click listener. The DiffUtil callback never matches items, so each submitted list
 * replaces every row.
 */
package com.daltetor.audio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.selviro.ai.data.response.VideoData;
import com.selviro.ai.util.DisplayUtil;

import app.ui.binding.ItemVideoBinding;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class VideoListAdapter extends ListAdapter<VideoData, VideoListAdapter.VideoViewHolder> {

    private OnItemClickListener itemClickListener;
    public VideoListAdapter() {
        super(new DiffUtil.ItemCallback<VideoData>() {
            @Override
            public boolean areItemsTheSame(@NonNull VideoData oldItem, @NonNull VideoData newItem) {
                // Returning false for every pair makes DiffUtil treat the whole old list as
                // removed and the whole new list as inserted. All rows are therefore rebound after
                // each submit.
                return false;
            }

            @Override
            public boolean areContentsTheSame(@NonNull VideoData oldItem, @NonNull VideoData newItem) {
                // This is only reached for items already judged the same, which never happens
                // here.
                return false;
            }
        });
    }

    private void handleClick(VideoData item, View v) {
        if (itemClickListener == null)
            return;
        itemClickListener.onItemClick(item);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        VideoData item = getItem(position);
        holder.setOnClickListener((v) -> handleClick(item, v));
        ItemVideoBinding binding = holder.binding;
        // Glide.with on the view ties the request to that view, and loading into it replaces any
        // earlier request on a recycled row. The corner radius comes from DisplayUtil.dpToPx for
        // 12 with the view's context, and it is applied as a bitmap transform before the
        // cross-fade.
        Glide.with(binding.coverImage)
                .load(item.getImage())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dpToPx(binding.coverImage.getContext(), 12.0F))))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.coverImage);
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemVideoBinding binding = ItemVideoBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new VideoViewHolder(binding);
    }

    public static interface OnItemClickListener {
        public void onItemClick(VideoData item);
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        ItemVideoBinding binding;
        public VideoViewHolder(ItemVideoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }

}
