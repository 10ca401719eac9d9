/*
 * Lists log files, showing each file's name and its last-modified time formatted down to
 * milliseconds. The first two positions show a new marker, so the marker follows the order of the
 * submitted list rather than any file data. The diff callbacks never match two files, so each
 * submission replaces every row. A tap passes the row's File to the listener.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.selviro.ai.databinding.ItemLogFileBinding;
import com.selviro.ai.util.DateUtil;

import java.io.File;

public class LogListAdapter extends ListAdapter<File, RecyclerView.ViewHolder> {

    private OnItemClickListener onItemClickListener;

    public LogListAdapter() {
        super(new DiffUtil.ItemCallback<File>() {
            @Override
            public boolean areItemsTheSame(@NonNull File oldItem, @NonNull File newItem) {
                // Files are never matched, so a new list shows up as removals plus insertions.
                return false;
            }

            @Override
            public boolean areContentsTheSame(@NonNull File oldItem, @NonNull File newItem) {
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // The File is captured for the click handler below.
        final File data = getItem(position);

        final ItemLogFileBinding binding = viewHolder.binding;

        binding.tvFile.setText(data.getName());
        // lastModified gives milliseconds since the epoch, and File.lastModified returns 0 when
        // the file does not exist.
        binding.tvTime.setText(DateUtil.convertAbsoluteTime(data.lastModified(), "yyyy-MM-dd HH:mm:ss.SSS"));
        // The first two entries are marked as new
        binding.tvNew.setVisibility(position < 2 ? View.VISIBLE : View.GONE);

        // The row root takes the tap, and a null listener makes the tap do nothing.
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
        final ItemLogFileBinding binding = ItemLogFileBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        return new ItemViewHolder(binding);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemLogFileBinding binding;

        public ItemViewHolder(@NonNull ItemLogFileBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }

    public interface OnItemClickListener {
        void onClick(File item);
    }

}
