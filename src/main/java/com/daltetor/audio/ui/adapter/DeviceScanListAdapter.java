/*
 * Shows devices found during a scan through a ListAdapter with DiffUtil, matching rows by MAC
 * address. Each row is a DeviceItemBaseBinding that receives the whole item through setDevice. A
 * tap passes that item to the optional click listener. Unlike the device list, the content check
 * looks only at connection state and name.
 */
package com.daltetor.audio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.daltetor.audio.bean.DeviceListItem;

import app.ui.binding.DeviceItemBaseBinding;

public class DeviceScanListAdapter extends ListAdapter<DeviceListItem, DeviceScanListAdapter.DeviceScanViewHolder> {

    private OnItemClickListener itemClickListener;

    public DeviceScanListAdapter() {
        super(new DiffUtil.ItemCallback<DeviceListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull DeviceListItem oldItem, @NonNull DeviceListItem newItem) {
                // With a null old MAC the item never matches, so it is replaced by a remove and an
                // insert instead of being updated in place.
                if (oldItem.getMac() == null) {
                    return false;
                }
                return oldItem.getMac().equals(newItem.getMac());
            }

            @Override
            public boolean areContentsTheSame(@NonNull DeviceListItem oldItem, @NonNull DeviceListItem newItem) {
                // A change in any other field, such as the last-connected flag, does not rebind an
                // existing row.
                return oldItem.isConnected() == newItem.isConnected() &&
                        oldItem.getDeviceName().equals(newItem.getDeviceName());
            }
        });
    }

    private void handleClick(DeviceListItem item, View v) {
        if (itemClickListener == null)
            return;
        itemClickListener.onItemClick(item);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceScanViewHolder holder, int position) {
        DeviceListItem item = getItem(position);
        holder.binding.setDevice(getItem(position));
        // Each bind replaces the row's click listener, so a recycled view reports the item it now
        // shows, not the one it showed before.
        holder.setOnClickListener((v) -> handleClick(item, v));
    }

    @NonNull
    @Override
    public DeviceScanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DeviceItemBaseBinding binding = DeviceItemBaseBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new DeviceScanViewHolder(binding);
    }

    public static interface OnItemClickListener {
        public void onItemClick(DeviceListItem data);
    }

    static class DeviceScanViewHolder extends RecyclerView.ViewHolder {
        DeviceItemBaseBinding binding;
        public DeviceScanViewHolder(DeviceItemBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }
}
