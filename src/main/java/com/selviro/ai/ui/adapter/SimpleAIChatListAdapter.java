/*
 * Shows chat messages in a RecyclerView. Each AIChatListItem's role picks one of two view types,
 * and the two types differ only in text color. ListAdapter diffs each submitted list with the
 * callback built in the constructor: items are matched by sid and rebound when the message text or
 * the playing flag changes. onCreateViewHolder fixes the color for each type, and onBindViewHolder
 * fills in the text and sends taps to the listener set through setOnItemClickListener.
 */
package com.selviro.ai.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.databinding.ItemAiChatMsgBinding;

public class SimpleAIChatListAdapter extends ListAdapter<AIChatListItem, RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_A = 1;
    public static final int VIEW_TYPE_B = 2;

    private OnItemClickListener onItemClickListener;
    private static final String TAG = "SimpleAIChatListAdapter";

    public interface OnItemClickListener {
        void onClick(AIChatListItem item);
    }

    public SimpleAIChatListAdapter() {
        // Items are matched by sid, so the old item's sid must not be null or equals throws a
        // NullPointerException. TextUtils.equals in the content check treats two null messages as
        // equal.
        super(new DiffUtil.ItemCallback<AIChatListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull AIChatListItem oldItem, @NonNull AIChatListItem newItem) {
                return oldItem.getSid().equals(newItem.getSid());
            }

            @Override
            public boolean areContentsTheSame(@NonNull AIChatListItem oldItem, @NonNull AIChatListItem newItem) {
                return TextUtils.equals(oldItem.getMsg(), newItem.getMsg()) && oldItem.isPlaying() == newItem.isPlaying();
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        AIChatListItem item = getItem(position);
        // A role of 1 gives VIEW_TYPE_B, and any other role, including 0, gives VIEW_TYPE_A.
        return item.getRole() != 1 ? VIEW_TYPE_A : VIEW_TYPE_B;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The color is set once at creation instead of on each bind. RecyclerView only reuses a
        // holder for items of the same view type, so a VIEW_TYPE_B holder never shows a
        // VIEW_TYPE_A message with the wrong color.
        if (viewType == VIEW_TYPE_B) {
            ItemAiChatMsgBinding binding = ItemAiChatMsgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            binding.tvMsg.setTextColor(parent.getContext().getColor(R.color.ai_primary_color));
            return new ItemAiChatMsgViewHolder(binding);
        } else {
            ItemAiChatMsgBinding binding = ItemAiChatMsgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            binding.tvMsg.setTextColor(parent.getContext().getColor(R.color.ai_text_color));
            return new ItemAiChatMsgViewHolder(binding);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        AIChatListItem item = getItem(position);
        // This cast holds because onCreateViewHolder returns this holder class for both view
        // types.
        bindViewData((ItemAiChatMsgViewHolder) holder, item);
        ((ItemAiChatMsgViewHolder) holder).setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(item);
            }
        });

    }


    private void bindViewData(ItemAiChatMsgViewHolder holder, AIChatListItem item) {
        holder.binding.tvMsg.setText(item.getMsg());
    }

    /**
     * Keeps the inflated binding so the adapter can reach tvMsg directly on each bind.
     */
    private static class ItemAiChatMsgViewHolder extends RecyclerView.ViewHolder {
        ItemAiChatMsgBinding binding;

        public ItemAiChatMsgViewHolder(@NonNull ItemAiChatMsgBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }


        public void setOnClickListener(View.OnClickListener l) {
            binding.getRoot().setOnClickListener(l);
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
