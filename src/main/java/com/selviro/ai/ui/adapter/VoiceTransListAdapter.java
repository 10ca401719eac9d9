/*
 * Shows a translation conversation in a RecyclerView: each row holds a source text, its
 * translation, an avatar and play/stop icons. Items whose role is B use the B layout, and every
 * other role uses the A layout; the two differ only in layout and avatar image. Icon clicks go to
 * an optional listener. Because areContentsTheSame always returns false, every item kept across a
 * submitted list is rebound, so changes to text or playing state made on existing objects still
 * show up.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.databinding.ItemChatABinding;
import com.selviro.ai.databinding.ItemChatBBinding;

public class VoiceTransListAdapter extends ListAdapter<ChatListItem, RecyclerView.ViewHolder> {

    public final static int VIEW_TYPE_A = 1;
    public final static int VIEW_TYPE_B = 2;


    public interface OnItemClickListener {
        void onPlay(ChatListItem item);

        void onStop(ChatListItem item);
    }

    /**
     * Checked at click time, so a null listener just makes clicks do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public VoiceTransListAdapter() {
        super(new DiffUtil.ItemCallback<ChatListItem>() {
            @Override
            public boolean areItemsTheSame(
                    @NonNull ChatListItem oldItem,
                    @NonNull ChatListItem newItem) {
                // Rows are matched by id using equals, so a null id on the old item would throw.
                return oldItem.getId().equals(newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(
                    @NonNull ChatListItem oldItem,
                    @NonNull ChatListItem newItem) {
                // Treating contents as always changed trades extra rebinds for never missing a
                // change on a mutated item.
                return false;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        ChatListItem chatListItem = getItem(position);
        // A null role would throw a NullPointerException in this switch, and any value other than
        // B falls to the A layout.
        switch (chatListItem.getRole()) {
            case B:
                return VIEW_TYPE_B;
            default:
                return VIEW_TYPE_A;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_B) {
            ItemChatBBinding binding = ItemChatBBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            ItemChatBViewHolder holder = new ItemChatBViewHolder(binding);
            return holder;
        } else {
            ItemChatABinding binding = ItemChatABinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            ItemChatAViewHolder holder = new ItemChatAViewHolder(binding);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type comes from the same rule as onCreateViewHolder, so the holder cast below
        // matches the holder created for this type.
        int viewType = getItemViewType(position);
        ChatListItem chatListItem = getItem(position);
        if (viewType == VIEW_TYPE_B) {
            bindTypeBViewData(((ItemChatBViewHolder) holder), chatListItem);
        } else {
            bindTypeAViewData(((ItemChatAViewHolder) holder), chatListItem);
        }

    }

    private void bindTypeBViewData(ItemChatBViewHolder holder, ChatListItem chatListItem) {
        ItemChatBBinding binding = holder.binding;
        binding.ivRole.setImageResource(R.drawable.image_ai_anime);
        binding.tvSrc.setText(chatListItem.getSrc());
        binding.tvTrans.setText(chatListItem.getTrans());
        // The playing and play icons are mutually exclusive, and INVISIBLE keeps their space
        // reserved.
        binding.ivPlaying.setVisibility(chatListItem.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        binding.ivPlay.setVisibility(!chatListItem.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        // The lambdas capture this row's item and are replaced on every bind, so a recycled holder
        // never reports a previous item.
        binding.ivPlay.setOnClickListener(view -> {
            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onPlay(chatListItem);
        });
        binding.ivPlaying.setOnClickListener(view -> {
            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onStop(chatListItem);
        });
    }

    /**
     * Mirrors bindTypeBViewData apart from the avatar drawable and the A-side binding.
     */
    private void bindTypeAViewData(ItemChatAViewHolder holder, ChatListItem chatListItem) {
        ItemChatABinding binding = holder.binding;
        binding.ivRole.setImageResource(R.drawable.ai_ic_ai_avatar);
        binding.tvSrc.setText(chatListItem.getSrc());
        binding.tvTrans.setText(chatListItem.getTrans());
        binding.ivPlaying.setVisibility(chatListItem.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        binding.ivPlay.setVisibility(!chatListItem.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        binding.ivPlay.setOnClickListener(view -> {
            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onPlay(chatListItem);
        });
        binding.ivPlaying.setOnClickListener(view -> {
            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onStop(chatListItem);
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    private static class ItemChatBViewHolder extends RecyclerView.ViewHolder {

        ItemChatBBinding binding;

        public ItemChatBViewHolder(@NonNull ItemChatBBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Puts a click listener on the whole row root, separate from the icon listeners set during
         * bind.
         */
        public void setOnClickListener(View.OnClickListener l) {
            this.binding.getRoot().setOnClickListener(l);
        }
    }


    private static class ItemChatAViewHolder extends RecyclerView.ViewHolder {

        ItemChatABinding binding;

        public ItemChatAViewHolder(@NonNull ItemChatABinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener l) {
            this.binding.getRoot().setOnClickListener(l);
        }
    }

}
