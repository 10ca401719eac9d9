/*
 * Shows chat items as single lines of text, each starting with a side label and followed by the
 * item's source text. Items with Role.A get the ysai_our_side string, and every other role gets
 * ysai_other_side. For example, a Role.A item with src "Hello" shows the our-side label, then ":
 * Hello". DiffUtil matches items by id and never treats contents as equal, so matched rows are
 * rebound on every submitList. No click handling is attached to the rows.
 */
package com.selviro.ai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.databinding.ItemCallTarnsMsgFloatBinding;
import com.selviro.ai.util.StringUtil;

public class CallTransMsgListAdapter extends ListAdapter<ChatListItem, RecyclerView.ViewHolder> {

    private static final String TAG = "CallTransMsgListAdapter";


    /**
     * Holds the row binding. Its setOnClickListener would attach a handler to the row root, but
     * the adapter does not call it.
     */
    private static class ItemMsgViewHolder extends RecyclerView.ViewHolder {

        public ItemMsgViewHolder(@NonNull ItemCallTarnsMsgFloatBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        ItemCallTarnsMsgFloatBinding binding;

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }

    public CallTransMsgListAdapter() {
        super(new DiffUtil.ItemCallback<ChatListItem>() {
            // getId() of the old item must be non-null, because equals is called on it and a null
            // id would throw NullPointerException.
            @Override
            public boolean areItemsTheSame(@NonNull ChatListItem oldItem, @NonNull ChatListItem newItem) {
                // 根据item的唯一标识符比较所有不同
                return oldItem.getId().equals(newItem.getId());
            }

            // Returning false makes DiffUtil rebind every matched row after each list update.
            @Override
            public boolean areContentsTheSame(@NonNull ChatListItem oldItem, @NonNull ChatListItem newItem) {
                // 比较两个item的内容是否相同
                return false;
            }
        });
    }

    /**
     * Builds the row text from the item's role and src. Only the label string resource differs
     * between the two branches.
     */
    private void bindViewData(ItemMsgViewHolder viewHolder, final ChatListItem item) {
        ItemCallTarnsMsgFloatBinding binding = viewHolder.binding;
        Context context = binding.getRoot().getContext();
        binding.tvMsg.setText("");
        if (item.getRole() == Role.A) {
            String src = item.getSrc();
            // When src is null or empty, tvMsg stays cleared, so a recycled holder does not keep
            // the text it showed last.
            if (!StringUtil.isNullOrEmpty(src)) {
                binding.tvMsg.setText(context.getString(R.string.ysai_our_side) + ": " + src);
            }
        } else {
            // Covers every role other than A, so Role.B and any other value get the other-side
            // label.
            String src = item.getSrc();
            if (!StringUtil.isNullOrEmpty(src)) {
                binding.tvMsg.setText(context.getString(R.string.ysai_other_side) + ": " + src);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatListItem chatListItem = getItem(position);
        // The cast holds because onCreateViewHolder creates only ItemMsgViewHolder instances.
        bindViewData((ItemMsgViewHolder) holder, chatListItem);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row view to its parent itself.
        ItemCallTarnsMsgFloatBinding binding = ItemCallTarnsMsgFloatBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemMsgViewHolder(binding);
    }
}
