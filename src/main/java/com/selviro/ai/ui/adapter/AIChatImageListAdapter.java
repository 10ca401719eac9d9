/*
 * Shows a chat as a RecyclerView list with two row layouts chosen by each item's role. Rows with
 * role 1 use the B layout, which shows either the message text or a local image file; all other
 * rows use the A layout, which shows text only. Rows are matched across submitted lists by sid,
 * but the content check always reports a change, so every matched row is bound again on each
 * submit. Clicks on either kind of row, and long-clicks on B rows, go to one listener stored in
 * the adapter.
 */
package com.selviro.ai.ui.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.databinding.ItemAiChatABinding;
import com.selviro.ai.databinding.ItemAiChatImageBBinding;
import com.selviro.ai.util.StringUtil;

import java.io.File;

public class AIChatImageListAdapter extends ListAdapter<AIChatListItem, RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_A = 1;
    public static final int VIEW_TYPE_B = 2;
    /**
     * Read when a row is tapped, not when it is bound, so a listener set after binding still
     * receives taps. While it is null, taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public AIChatImageListAdapter() {
        super(new DiffUtil.ItemCallback<AIChatListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull AIChatListItem oldItem, @NonNull AIChatListItem newItem) {
                return oldItem.getSid().equals(newItem.getSid());
            }

            @Override
            public boolean areContentsTheSame(@NonNull AIChatListItem oldItem, @NonNull AIChatListItem newItem) {
                // Returning false marks every row matched by areItemsTheSame as changed. On each
                // submitted list all such rows are bound again, which also refreshes items that
                // were edited in place.
                return false;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        AIChatListItem aiChatListItem = getItem(position);
        // Role 1 gives VIEW_TYPE_B; every other role, for example 0 or 2, gives VIEW_TYPE_A.
        // onCreateViewHolder and onBindViewHolder rely on the same value, so the holder cast in
        // binding matches the holder created for that type.
        return aiChatListItem.getRole() != 1 ? VIEW_TYPE_A : VIEW_TYPE_B;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);

        final AIChatListItem chatListItem = getItem(position);
        String text = chatListItem.getMsg();
        if (viewType == VIEW_TYPE_B) {
            ItemAIChatImageBViewHolder imageHolder = (ItemAIChatImageBViewHolder) holder;
            String filePath = chatListItem.getFilePath();

            // A null or empty path shows the message text and hides the image view. Both
            // visibilities are set in each branch because a recycled holder may still carry the
            // other state.
            if (StringUtil.isNullOrEmpty(filePath)) {
                imageHolder.binding.tvSrc.setVisibility(View.VISIBLE);
                imageHolder.binding.ivSrc.setVisibility(View.GONE);
                imageHolder.binding.tvSrc.setText(text);
            } else {
                imageHolder.binding.tvSrc.setVisibility(View.GONE);
                imageHolder.binding.ivSrc.setVisibility(View.VISIBLE);

                imageHolder.binding.ivSrc.setImageURI(Uri.fromFile(new File(filePath)));
            }

            // The lambda captures the item bound here, and the next bind of this holder replaces
            // it, so a tap always reports the row's current item.
            imageHolder.setOnClickListener(v -> {
                if (onItemClickListener == null) return;
                onItemClickListener.onClick(chatListItem);
            });

            imageHolder.setOnLongClickListener(v -> {
                // With no listener, returning false leaves the long press unconsumed. After the
                // callback, returning true consumes it.
                if (onItemClickListener == null) return false;
                onItemClickListener.onLongClick(chatListItem);
                return true;
            });
        } else {
            ItemAIChatAViewHolder textHolder = (ItemAIChatAViewHolder) holder;
            textHolder.binding.tvSrc.setText(text);

            textHolder.setOnClickListener(v -> {
                if (onItemClickListener == null) return;
                onItemClickListener.onClick(chatListItem);
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_B) {
            ItemAiChatImageBBinding binding = ItemAiChatImageBBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new ItemAIChatImageBViewHolder(binding);
        }

        ItemAiChatABinding binding = ItemAiChatABinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemAIChatAViewHolder(binding);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private static class ItemAIChatImageBViewHolder extends RecyclerView.ViewHolder {
        ItemAiChatImageBBinding binding;

        public ItemAIChatImageBViewHolder(@NonNull ItemAiChatImageBBinding binding) {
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

    private static class ItemAIChatAViewHolder extends RecyclerView.ViewHolder {
        ItemAiChatABinding binding;

        public ItemAIChatAViewHolder(@NonNull ItemAiChatABinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }

    public interface OnItemClickListener {
        void onClick(AIChatListItem chatListItem);

        void onLongClick(AIChatListItem chatListItem);
    }
}
