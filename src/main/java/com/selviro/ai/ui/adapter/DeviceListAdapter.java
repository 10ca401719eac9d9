/*
 * Shows a list of devices, each row inflated from a data-binding layout and filled through
 * setDeviceInfo. Rows are matched across submitted lists by MAC address and rebound only when the
 * connected flag or the device name changes. A tap on the inner clDevice view passes the row's
 * item to the click listener, and a long press anywhere on the row root passes it to the
 * long-click listener. Both listeners are read only when the gesture happens, so they can be set
 * before or after items are submitted.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.daltetor.audio.bean.DeviceListItem;
import com.selviro.ai.databinding.AiItemDeviceBinding;

public class DeviceListAdapter extends ListAdapter<DeviceListItem, RecyclerView.ViewHolder> {

    /**
     * Stored in fields and read inside each handler when the gesture happens, so a listener set
     * later takes effect without rebinding rows.
     */
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public DeviceListAdapter() {
        // Identity is the MAC address, and an old item with a null MAC never matches, so DiffUtil
        // treats it as removed and re-inserted on every submission.
        super(new DiffUtil.ItemCallback<DeviceListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull DeviceListItem oldItem, @NonNull DeviceListItem newItem) {
                if (oldItem.getMac() == null) {
                    return false;
                }

                return oldItem.getMac().equals(newItem.getMac());
            }

            @Override
            public boolean areContentsTheSame(@NonNull DeviceListItem oldItem, @NonNull DeviceListItem newItem) {
                // A matched row rebinds only when the connection state or the name differs. For
                // example, when connected goes from false to true for the same MAC, only that row
                // refreshes.
                return oldItem.isConnected() == newItem.isConnected()
                        && oldItem.getDeviceName().equals(newItem.getDeviceName());
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final DeviceItemViewHolder viewHolder = (DeviceItemViewHolder) holder;
        // Captured once so the handlers deliver the item this row was bound with, not whatever
        // sits at this position later.
        final DeviceListItem item = getItem(position);
        final AiItemDeviceBinding binding = viewHolder.binding;

        binding.setDeviceInfo(getItem(position));
        // Only the clDevice view takes the tap, and with no listener set the tap does nothing.
        binding.clDevice.setOnClickListener(view -> {
            if (onItemClickListener == null) {
                return;
            }

            onItemClickListener.onClick(item);
        });

        // Returning true consumes the long press; with no listener it returns false, so the view
        // treats the press as unhandled.
        viewHolder.setOnLongClickListener(view -> {
            if (onItemLongClickListener == null) {
                return false;
            }

            onItemLongClickListener.onLongClick(item);

            return true;
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row view to the parent itself.
        final AiItemDeviceBinding binding = AiItemDeviceBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new DeviceItemViewHolder(binding);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    private static class DeviceItemViewHolder extends RecyclerView.ViewHolder {

        AiItemDeviceBinding binding;

        public DeviceItemViewHolder(@NonNull AiItemDeviceBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }

        public void setOnLongClickListener(View.OnLongClickListener listener) {
            binding.getRoot().setOnLongClickListener(listener);
        }
    }

    public interface OnItemLongClickListener {
        void onLongClick(DeviceListItem item);
    }

    public interface OnItemClickListener {
        void onClick(DeviceListItem item);
    }
}
