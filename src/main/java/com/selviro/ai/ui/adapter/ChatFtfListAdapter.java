/*
 * Shows one line of text per chat item, choosing either the source or the translation by comparing
 * displayLang with the item's languages. A match on srcLang shows src, and a match on transLang
 * shows trans. When neither matches, Role.A items show src and all other roles show trans. While
 * displayLang is null, every row shows an empty string. setDisplayLang changes the language and
 * forces a full rebind.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.databinding.ItemChatFtfBinding;

import java.util.Objects;

public class ChatFtfListAdapter extends ListAdapter<ChatListItem, ChatFtfListAdapter.ViewHolder> {


    /**
     * Null until setDisplayLang is called, and it may be set back to null.
     */
    private String displayLang;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChatListItem item = getItem(position);
        String src = "";
        // srcLang is checked first, so when an item's srcLang and transLang are the same value,
        // src wins. For example, displayLang "en" with srcLang "en" gives src.
        if (displayLang != null) {
            if (displayLang.equals(item.getSrcLang())) {
                src = item.getSrc();
            } else if (displayLang.equals(item.getTransLang())) {
                src = item.getTrans();
            } else {
                // Fallback when displayLang matches neither language of the item.
                if (item.getRole() == Role.A) {
                    src = item.getSrc();
                } else {
                    src = item.getTrans();
                }
            }
        }
        // Called in every case, including the null-language case, so recycled rows never keep text
        // from an earlier item.
        holder.binding.tvText.setText(src);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemChatFtfBinding binding = ItemChatFtfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    public ChatFtfListAdapter() {
        super(new DiffUtil.ItemCallback<ChatListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull ChatListItem oldItem, @NonNull ChatListItem newItem) {
                // Objects.equals treats two null ids as the same item rather than throwing.
                return Objects.equals(oldItem.getId(), newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull ChatListItem oldItem, @NonNull ChatListItem newItem) {
                return false;
            }
        });
    }

    /**
     * The display language is not part of the items, so DiffUtil cannot see the change.
     * notifyDataSetChanged rebinds every row so that all of them pick up the new choice.
     */
    public void setDisplayLang(String displayLang) {
        this.displayLang = displayLang;
        this.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ItemChatFtfBinding binding;

        public ViewHolder(@NonNull ItemChatFtfBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
