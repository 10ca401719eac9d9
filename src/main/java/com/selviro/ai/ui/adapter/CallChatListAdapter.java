/*
 * Shows chat messages in two row layouts chosen by speaker role. Each row has the source text, an
 * optional translation under a divider, and play and playing icons whose taps report onPlay or
 * onStop. getItemViewType maps role B to one layout and every other role to the other.
 * onCreateViewHolder inflates by that type, and onBindViewHolder recomputes it to pick the
 * matching holder and bind method. Rows keep their identity by id.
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

import java.util.Objects;

public class CallChatListAdapter extends ListAdapter<ChatListItem, RecyclerView.ViewHolder> {
    /**
     * These are the view type codes that create and bind both check. Any value other than
     * VIEW_TYPE_B falls back to the A layout.
     */
    public static final int VIEW_TYPE_A = 1;
    public static final int VIEW_TYPE_B = 2;

    private OnItemClickListener onItemClickListener;

    public CallChatListAdapter() {
        super(new DiffUtil.ItemCallback<ChatListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull ChatListItem oldItem, @NonNull ChatListItem newItem) {
                // Objects.equals lets two null ids match instead of throwing.
                return Objects.equals(oldItem.getId(), newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull ChatListItem oldItem, @NonNull ChatListItem newItem) {
                // This always returns false, so each row whose id survives a submitted list is
                // rebound, which refreshes its playing state and translation.
                return false;
            }
        });
    }


    private void bindTypeAViewData(ItemChatAViewHolder viewHolder, ChatListItem item) {
        ItemChatABinding itemView = viewHolder.binding;
        itemView.tvSrc.setText(item.getSrc());
        String trans = item.getTrans();
        // A null or empty translation hides both the text and its divider, so a message with no
        // translation shows only its source.
        boolean transIsEmpty = trans == null || trans.isEmpty();
        itemView.tvTrans.setText(trans);
        itemView.viewLine.setVisibility(transIsEmpty ? View.GONE : View.VISIBLE);
        itemView.tvTrans.setVisibility(transIsEmpty ? View.GONE : View.VISIBLE);
        // Exactly one of the two icons is visible: ivPlaying, whose tap reports onStop, while the
        // message is playing, and ivPlay otherwise. INVISIBLE keeps their space, so the row does
        // not shift when they swap.
        itemView.ivPlaying.setVisibility(item.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        itemView.ivPlay.setVisibility(item.isPlaying() ? View.INVISIBLE : View.VISIBLE);
        itemView.ivPlay.setOnClickListener(v -> {
            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onPlay(item);
        });

        itemView.ivPlaying.setOnClickListener(v -> {
            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onStop(item);
        });
    }

    /**
     * These are the same steps as the A binder, applied to the B layout's binding.
     */
    private void bindTypeBViewData(ItemChatBViewHolder viewHolder, ChatListItem item) {
        ItemChatBBinding itemView = viewHolder.binding;
        itemView.tvSrc.setText(item.getSrc());
        String trans = item.getTrans();
        boolean transIsEmpty = trans == null || trans.isEmpty();
        itemView.tvTrans.setText(trans);
        itemView.viewLine.setVisibility(transIsEmpty ? View.GONE : View.VISIBLE);
        itemView.tvTrans.setVisibility(transIsEmpty ? View.GONE : View.VISIBLE);
        itemView.ivPlaying.setVisibility(item.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        itemView.ivPlay.setVisibility(item.isPlaying() ? View.INVISIBLE : View.VISIBLE);
        itemView.ivPlay.setOnClickListener(v -> {
            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onPlay(item);
        });

        itemView.ivPlaying.setOnClickListener(v -> {
            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onStop(item);
        });
    }


    @Override
    public int getItemViewType(int position) {
        ChatListItem item = getItem(position);
        // Role B selects VIEW_TYPE_B, and every other role uses VIEW_TYPE_A.
        switch (item.getRole()) {
            case B:
                return VIEW_TYPE_B;
            default:
                return VIEW_TYPE_A;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the item at this position. It matches the type the holder
        // was created with, so the cast to that holder class succeeds.
        int type = getItemViewType(position);
        ChatListItem item = getItem(position);

        if (type == VIEW_TYPE_B) {
            bindTypeBViewData((ItemChatBViewHolder) holder, item);
            return;
        }

        bindTypeAViewData((ItemChatAViewHolder) holder, item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_B) {
            ItemChatBBinding binding = ItemChatBBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            // flPlay is hidden once when the holder is created. Neither binder changes it, so it
            // stays hidden when the holder is recycled.
            binding.flPlay.setVisibility(View.GONE);
            return new ItemChatBViewHolder(binding);
        }

        ItemChatABinding binding = ItemChatABinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        binding.flPlay.setVisibility(View.GONE);
        return new ItemChatAViewHolder(binding);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onPlay(ChatListItem item);

        void onStop(ChatListItem item);
    }


    private static class ItemChatAViewHolder extends RecyclerView.ViewHolder {
        ItemChatABinding binding;

        public ItemChatAViewHolder(@NonNull ItemChatABinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }

    private static class ItemChatBViewHolder extends RecyclerView.ViewHolder {
        ItemChatBBinding binding;

        public ItemChatBViewHolder(@NonNull ItemChatBBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }
}
