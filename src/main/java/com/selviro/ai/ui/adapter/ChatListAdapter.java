/*
 * Shows a two-sided chat. Items with Role.B use the ItemChatB layout, and every other role uses
 * ItemChatA. Each row shows the source and translation texts plus a play icon and a playing icon,
 * and the item's isPlaying flag decides which of the two is visible. Tapping the play icon calls
 * onPlay, and tapping the playing icon calls onStop on a single listener. getItemViewType decides
 * both which holder onCreateViewHolder inflates and which bind method onBindViewHolder casts to.
 * Those two methods must therefore keep the same role-to-type mapping.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.databinding.ItemChatABinding;
import com.selviro.ai.databinding.ItemChatBBinding;
import com.selviro.ai.util.DebounceListener;

import java.util.Objects;

public class ChatListAdapter extends ListAdapter<ChatListItem, RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int VIEW_TYPE_A = 1;
    public static final int VIEW_TYPE_B = 2;

    /**
     * May be null; each icon handler checks it at tap time and then does nothing.
     */
    private OnItemClickListener onItemClickListener;

    private static class ItemChatAViewHolder extends RecyclerView.ViewHolder {

        public ItemChatAViewHolder(@NonNull ItemChatABinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        ItemChatABinding binding;

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }

    private static class ItemChatBViewHolder extends RecyclerView.ViewHolder {

        public ItemChatBViewHolder(@NonNull ItemChatBBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        ItemChatBBinding binding;

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }

    public ChatListAdapter() {
        super(new DiffUtil.ItemCallback<ChatListItem>() {
            // Objects.equals tolerates null ids; two items with null ids are matched as the same
            // item.
            @Override
            public boolean areItemsTheSame(@NonNull ChatListItem oldItem, @NonNull ChatListItem newItem) {
                // 根据item的唯一标识符比较所有不同
                return Objects.equals(oldItem.getId(), newItem.getId());
            }

            // Always false, so each matched row is rebound after every list update. This refreshes
            // the play icons when isPlaying changes.
            @Override
            public boolean areContentsTheSame(@NonNull ChatListItem oldItem, @NonNull ChatListItem newItem) {
                // 比较两个item的内容是否相同
                return false;
            }
        });
    }

    /**
     * Fills a type A row and sets the icon handlers again on each bind, so that they capture this
     * item.
     */
    private void bindTypeAViewData(ItemChatAViewHolder viewHolder, final ChatListItem chatListItem) {
        ItemChatABinding binding = viewHolder.binding;
        binding.tvSrc.setText(chatListItem.getSrc());
        binding.tvTrans.setText(chatListItem.getTrans());
        // Exactly one of ivPlaying and ivPlay is visible. INVISIBLE rather than GONE keeps the
        // hidden icon's layout space.
        binding.ivPlaying.setVisibility(chatListItem.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        binding.ivPlay.setVisibility(!chatListItem.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        // For type A rows, play taps go through a DebounceListener built with 3000L, whose onClick
        // forwards to onPlay.
        binding.ivPlay.setOnClickListener(new DebounceListener(3000L) {
            @Override
            protected void onClick() {
                if (onItemClickListener == null) {
                    return;
                }
                onItemClickListener.onPlay(chatListItem);
            }
        });
        // The stop icon uses DebounceListener's no-argument constructor, not the 3000L value used
        // for play.
        binding.ivPlaying.setOnClickListener(new DebounceListener() {

            @Override
            protected void onClick() {
                if (onItemClickListener == null) {
                    return;
                }
                onItemClickListener.onStop(chatListItem);
            }
        });
    }

    /**
     * Same fields and visibility rule as type A, but both icons use plain lambdas without
     * DebounceListener, so every tap reaches the listener.
     */
    private void bindTypeBViewData(ItemChatBViewHolder viewHolder, final ChatListItem item) {
        ItemChatBBinding binding = viewHolder.binding;
        binding.tvSrc.setText(item.getSrc());
        binding.tvTrans.setText(item.getTrans());
        binding.ivPlaying.setVisibility(item.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        binding.ivPlay.setVisibility(!item.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        binding.ivPlay.setOnClickListener(v -> {
            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onPlay(item);
        });
        binding.ivPlaying.setOnClickListener(v -> {
            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onStop(item);
        });
    }

    /**
     * Role.B gives VIEW_TYPE_B (2), and any other role falls to default and gives VIEW_TYPE_A (1).
     */
    @Override
    public int getItemViewType(int position) {
        ChatListItem item = getItem(position);
        switch (item.getRole()) {
            case B:
                return VIEW_TYPE_B;
            default:
                return VIEW_TYPE_A;

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the same position, so it matches the holder type
        // created for this row and the cast below holds.
        final int viewType = getItemViewType(position);
        final ChatListItem item = getItem(position);
        if (viewType == VIEW_TYPE_B) {
            bindTypeBViewData((ItemChatBViewHolder) holder, item);
        } else {
            bindTypeAViewData((ItemChatAViewHolder) holder, item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than VIEW_TYPE_B inflates a type A row, matching the default branch
        // in getItemViewType.
        if (viewType == VIEW_TYPE_B) {
            ItemChatBBinding binding = ItemChatBBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new ItemChatBViewHolder(binding);
        } else {
            ItemChatABinding binding = ItemChatABinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new ItemChatAViewHolder(binding);
        }
    }

    public interface OnItemClickListener {
        void onPlay(ChatListItem item);

        void onStop(ChatListItem item);
    }

    /**
     * Passing null turns off play and stop callbacks for rows that are already bound.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
