/*
 * Shows known devices through a ListAdapter, so callers submit lists and DiffUtil decides which
 * rows change. Rows are matched by MAC address and redrawn when the connection state, name or
 * last-connected flag differ. onBindViewHolder hands the item to the generated DeviceItemBinding.
 * It then styles the status and address text, and shows the signal text and divider only for a
 * connected device. Clicks and long presses on a row go to the optional listeners, along with the
 * item bound to that row.
 */
package com.daltetor.audio.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.daltetor.audio.bean.DeviceListItem;

import app.ui.binding.DeviceItemBinding;

public class DeviceListAdapter extends ListAdapter<DeviceListItem, DeviceListAdapter.DeviceViewHolder> {

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public DeviceListAdapter() {
        super(new DiffUtil.ItemCallback<DeviceListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull DeviceListItem oldItem, @NonNull DeviceListItem newItem) {
                // An old item without a MAC never matches any new item. DiffUtil then treats it as
                // removed and its replacement as inserted, rather than updated in place.
                if (oldItem.getMac() == null) {
                    return false;
                }
                return oldItem.getMac().equals(newItem.getMac());
            }

            @Override
            public boolean areContentsTheSame(@NonNull DeviceListItem oldItem, @NonNull DeviceListItem newItem) {
                return oldItem.isConnected() == newItem.isConnected() &&
                        oldItem.getDeviceName().equals(newItem.getDeviceName()) &&
                        oldItem.isLastConnect() == newItem.isLastConnect();
            }
        });
    }

    private void handleClick(DeviceListItem item, View v) {
        if (itemClickListener == null)
            return;
        itemClickListener.onItemClick(item);
    }

    /**
     * Returning true marks the long press as consumed. With no listener it returns false, so
     * Android treats the long press as not handled.
     */
    private boolean handleLongClick(DeviceListItem item, View v) {
        if (itemLongClickListener == null)
            return false;
        itemLongClickListener.onItemLongClick(item);
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemClickListener) {
        this.itemLongClickListener = itemClickListener;
    }


    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        DeviceListItem item = getItem(position);
        holder.binding.bindItem(getItem(position));
        // Both texts take the first color when the device is connected and the second otherwise.
        // The signal text and divider are GONE when disconnected, so they take no space.
        holder.binding.statusText.setTextColor(item.isConnected() ? Color.parseColor("#EE1D23") : Color.parseColor("#999999"));
        holder.binding.addressText.setTextColor(item.isConnected() ? Color.parseColor("#EE1D23") : Color.parseColor("#999999"));
        holder.binding.signalText.setVisibility(item.isConnected() ? View.VISIBLE : View.GONE);
        holder.binding.divider.setVisibility(item.isConnected() ? View.VISIBLE : View.GONE);
        // The lambdas capture the item from this bind and read the listener fields only when
        // tapped. Listeners set later still apply, and a recycled row reports its current item.
        holder.setOnClickListener((v) -> handleClick(item, v));
        holder.setOnLongClickListener((v) -> handleLongClick(item, v));
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DeviceItemBinding binding = DeviceItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new DeviceViewHolder(binding);
    }

    public static interface OnItemClickListener {
        public void onItemClick(DeviceListItem data);
    }

    public static interface OnItemLongClickListener {
        public void onItemLongClick(DeviceListItem data);
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        DeviceItemBinding binding;
        public DeviceViewHolder(DeviceItemBinding binding) {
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
}
