/*
 * Lists saved audio recordings with a title, a duration formatted by DateUtil and an add date, and
 * reports a tap as onClick and a long press as onDelete. The listener is optional and can be set
 * or replaced at any time. Rows keep their identity by id.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.data.AudioRecordListItem;
import com.selviro.ai.databinding.AiItemAudioRecordBinding;
import com.selviro.ai.util.DateUtil;

public class AudioRecordListAdapter extends ListAdapter<AudioRecordListItem, RecyclerView.ViewHolder> {

    private OnItemClickListener onItemClickListener;

    public AudioRecordListAdapter() {
        super(new DiffUtil.ItemCallback<AudioRecordListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull AudioRecordListItem oldItem, @NonNull AudioRecordListItem newItem) {
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull AudioRecordListItem oldItem, @NonNull AudioRecordListItem newItem) {
                // This always returns false, so every row whose id is still present is treated as
                // changed and rebound on each submitList, even when nothing in it differs.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AiItemAudioRecordBinding binding = AiItemAudioRecordBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        AudioRecordListItem item = getItem(position);
        itemViewHolder.binding.tvTitle.setText(item.getTitle());
        itemViewHolder.binding.tvDuration.setText(DateUtil.convertMillisecondsToHHMMSS(item.getDuration()));
        // The add time is passed to DateUtil with the fixed pattern yyyy-MM-dd.
        itemViewHolder.binding.tvTime.setText(DateUtil.convertAbsoluteTime(item.getAddTime(), "yyyy-MM-dd"));

        itemViewHolder.binding.getRoot().setOnClickListener(v -> {
            // The listener field is read when the tap happens, not at bind time, so a listener set
            // after binding still receives taps.
            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onClick(item);
        });

        // Returning true consumes the long press when a listener exists. With no listener it
        // returns false and leaves the press unhandled.
        itemViewHolder.binding.getRoot().setOnLongClickListener(v -> {
            if (onItemClickListener == null) {
                return false;
            }
            onItemClickListener.onDelete(item);
            return true;
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(AudioRecordListItem item);

        void onDelete(AudioRecordListItem item);
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        AiItemAudioRecordBinding binding;

        public ItemViewHolder(@NonNull AiItemAudioRecordBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }
}
