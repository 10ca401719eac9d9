/*
 * Shows a RecyclerView list of white-noise items. Each row has a caption, a cover image loaded by
 * Glide, and a selected or unselected marker on the right. The adapter keeps the caller's list and
 * a selected position given at construction. onCreateViewHolder inflates an ImagePairBinding row,
 * and onBindViewHolder goes through bindItem to AudioViewHolder.bind, which fills the row and
 * attaches the click handler. A click goes to the OnItemClickListener, if one is set, with the
 * position and item captured when the row was bound.
 */
package com.daltetor.audio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daltetor.audio.bean.WhiteNoiseListItem;

import res.DrawableRes;

import app.ui.binding.ImagePairBinding;

import java.util.List;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.AudioViewHolder> {

    private List<WhiteNoiseListItem>     items;
    private OnItemClickListener                     itemClickListener;
    /**
     * Row index that gets the selected icon. bind compares each position against it, and nothing
     * in this class changes it after construction.
     */
    private int                                     selectedPosition;

    class AudioViewHolder extends RecyclerView.ViewHolder {
        private ImagePairBinding binding;
        public AudioViewHolder(ImagePairBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Reads itemClickListener at click time, so a listener set after rows are bound still
         * receives clicks. With no listener set, the click is dropped.
         */
        private void handleClick(int position, WhiteNoiseListItem item, View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position, item);
            }
        }

        public void bind(WhiteNoiseListItem item, int position) {
            binding.captionText.setText(item.getMusicData().getName());
            if (position == selectedPosition) {
                binding.rightImage.setImageResource(DrawableRes.iconSelected);
                binding.rightImage.setVisibility(View.VISIBLE);
            } else {
                binding.rightImage.setImageResource(DrawableRes.iconUnselected);
                binding.rightImage.setVisibility(View.VISIBLE);
            }

            // A null or empty image string skips Glide and sets the default cover directly, so a
            // reused row does not keep an earlier cover. Glide also shows that cover while loading
            // and on failure.
            if (item.getMusicData().getImage() != null && !item.getMusicData().getImage().isEmpty()) {
                Glide.with(binding.getRoot().getContext())
                        .load(item.getMusicData().getImage())
                        .placeholder(DrawableRes.defaultCover)
                        .error(DrawableRes.defaultCover)
                        .into(binding.leftImage);
            } else {
                binding.leftImage.setImageResource(DrawableRes.defaultCover);
            }

            binding.getRoot().setOnClickListener((v) -> {
                this.handleClick(position, item, v);
            });
        }
    }

    public void bindItem(AudioListAdapter.AudioViewHolder holder, int position) {
        WhiteNoiseListItem item = items.get(position);
        holder.bind(item, position);
    }

    public AudioListAdapter(List<WhiteNoiseListItem> items, int selectedPosition) {
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public AudioListAdapter.AudioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImagePairBinding binding = ImagePairBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new AudioViewHolder(binding);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull AudioListAdapter.AudioViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public interface OnItemClickListener {
        void onItemClick(int index, WhiteNoiseListItem item);
    }
}
