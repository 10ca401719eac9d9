/*
 * Shows a voice-assistant conversation in a RecyclerView. User messages and AI replies are both
 * rendered as Markdown through Markwon, and AI rows also get play and stop icons whose clicks go
 * to an optional listener. Submitted lists are diffed by sid. When only the message text changes,
 * the diff sends a text-only payload so just the text view is redrawn. A sid-to-position map is
 * rebuilt on every list change. setItemPlaying and updateItemPlayState use it to find a row and
 * fall back to a linear scan when the map misses.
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
import com.selviro.ai.databinding.ItemAiChatABinding;
import com.selviro.ai.databinding.ItemAiChatBBinding;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;

import io.noties.markwon.Markwon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceAssistantChatAdapter extends ListAdapter<AIChatListItem, RecyclerView.ViewHolder> {

    private static final String TAG = "VoiceAssistantChatAdapter";

    public static final int VIEW_TYPE_USER = 1;
    public static final int VIEW_TYPE_AI = 2;

    /**
     * Created lazily in onCreateViewHolder from the parent's context and shared by every holder.
     * The bind methods dereference it, which works because RecyclerView creates a holder before it
     * binds one.
     */
    private Markwon markwon;

    /**
     * Read only at click time, so a listener set after rows are bound still receives their clicks.
     */
    private OnItemClickListener onItemClickListener;
    // 保存 sid -> position 的映射，加速查找
    private Map<String, Integer> sidIndexMap = new HashMap<>();

    public VoiceAssistantChatAdapter() {
        // Two items are the same row when their sids match, and they have the same contents only
        // when both the message and the playing flag match.
        super(new DiffUtil.ItemCallback<AIChatListItem>() {
            @Override
            public boolean areItemsTheSame(
                    @NonNull AIChatListItem oldItem,
                    @NonNull AIChatListItem newItem) {
                // A null sid on the old item would throw a NullPointerException here.
                return oldItem.getSid().equals(newItem.getSid());
            }

            @Override
            public boolean areContentsTheSame(
                    @NonNull AIChatListItem oldItem,
                    @NonNull AIChatListItem newItem) {
                // 消息内容和播放状态都相同时才返回 true
                return TextUtils.equals(oldItem.getMsg(), newItem.getMsg()) &&
                       oldItem.isPlaying() == newItem.isPlaying();
            }

            @Override
            public Object getChangePayload(@NonNull AIChatListItem oldItem, @NonNull AIChatListItem newItem) {
                // 只有文本变化时只刷新文本，避免全量更新
                boolean msgChanged = !TextUtils.equals(oldItem.getMsg(), newItem.getMsg());
                boolean isPlayingChanged = oldItem.isPlaying() != newItem.isPlaying();

                // For example, "Hi" becoming "Hi there" with playing unchanged gives the text-only
                // payload. If the playing flag flipped, with or without a text change, null asks
                // for a full rebind so the play icons update.
                if (msgChanged && !isPlayingChanged) {
                    return PAYLOAD_TEXT_ONLY;
                } else {
                    return null; // 全量更新
                }
            }
        });
    }

    // Payload 常量
    private static final String PAYLOAD_TEXT_ONLY = "text_only";

    // 用户发出的消息
    static class UserViewHolder extends RecyclerView.ViewHolder {
        final ItemAiChatABinding binding;

        UserViewHolder(@NonNull ItemAiChatABinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class AIViewHolder extends RecyclerView.ViewHolder {
        final ItemAiChatBBinding binding;

        AIViewHolder(@NonNull ItemAiChatBBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    // 重写 onBindViewHolder
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is checked. A text-only update rewrites tvSrc for either holder
        // type and leaves the avatar, icons and click listeners from the last full bind in place.
        // Any other payload falls through to a full bind.
        if (!payloads.isEmpty() && PAYLOAD_TEXT_ONLY.equals(payloads.get(0))) {
            AIChatListItem item = getItem(position);

            if (holder instanceof AIViewHolder) {
                AIViewHolder contentHolder = (AIViewHolder) holder;
                markwon.setMarkdown(contentHolder.binding.tvSrc, item.getMsg());
            } else if (holder instanceof UserViewHolder) {
                UserViewHolder user = (UserViewHolder) holder;
                markwon.setMarkdown(user.binding.tvSrc, item.getMsg());
            }
        } else {
            // 完整绑定
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the item with the same rule used at creation, so the
        // cast below matches the holder RecyclerView created for this position.
        int viewType = getItemViewType(position);
        AIChatListItem chatListItem = getItem(position);
        if (viewType == VIEW_TYPE_AI) {
            bindTypeAIViewData((AIViewHolder) holder, chatListItem);
        } else {
            bindTypeUserViewData(((UserViewHolder) holder), chatListItem);
        }
    }

    private void bindTypeAIViewData(AIViewHolder holder, AIChatListItem chatListItem) {
        ItemAiChatBBinding binding = holder.binding;
        binding.ivRole.setImageResource(R.drawable.ai_voice_assistant_avatar);
        markwon.setMarkdown(binding.tvSrc, chatListItem.getMsg());
        // Exactly one of the two icons is visible for a given playing state. INVISIBLE rather than
        // GONE keeps the row layout from shifting when they swap.
        binding.ivPlaying.setVisibility(chatListItem.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        binding.ivPlay.setVisibility(!chatListItem.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        // Listeners are replaced on every full bind so a recycled holder's clicks refer to the
        // item now shown, not an earlier one.
        binding.ivPlay.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (onItemClickListener == null) {
                    return;
                }
                onItemClickListener.onPlay(chatListItem);
            }
        });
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

    private void bindTypeUserViewData(UserViewHolder holder, AIChatListItem data) {
        ItemAiChatABinding binding = holder.binding;
        markwon.setMarkdown(binding.tvSrc, data.getMsg());
    }

    // 构建 sid -> position 的映射
    private void buildSidIndexMap(List<AIChatListItem> list) {
        // Clearing first drops sids that are no longer in the list. If two items share a sid, the
        // later index overwrites the earlier one.
        sidIndexMap.clear();
        if (list == null || list.isEmpty()) return;

        for (int i = 0; i < list.size(); i++) {
            AIChatListItem item = list.get(i);
            sidIndexMap.put(item.getSid(), i);
        }
    }

    @Override
    public int getItemViewType(int position) {
        AIChatListItem chatListItem = getItem(position);
        // Role 1 selects the AI layout, and every other role value gets the user layout.
        if (chatListItem.getRole() == 1) {
            return VIEW_TYPE_AI;
        } else {
            return VIEW_TYPE_USER;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (markwon == null) {
            markwon = Markwon.create(parent.getContext());
        }
        if (viewType == VIEW_TYPE_AI) {
            ItemAiChatBBinding binding = ItemAiChatBBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            AIViewHolder holder = new AIViewHolder(binding);
            return holder;
        } else {
            ItemAiChatABinding binding = ItemAiChatABinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            UserViewHolder holder = new UserViewHolder(binding);
            return holder;
        }
    }

    // 重写 onCurrentListChanged 方法
    @Override
    public void onCurrentListChanged(
            @NonNull List<AIChatListItem> previousList,
            @NonNull List<AIChatListItem> currentList) {
        // The superclass call runs first, and the map is then rebuilt from the list that getItem
        // now reads.
        super.onCurrentListChanged(previousList, currentList);

        int previousSize = previousList == null ? 0 : previousList.size();
        int currentSize = currentList == null ? 0 : currentList.size();

        LogUtil.debug(TAG, "onCurrentListChanged ----->" + "previousSize:" + previousSize + "currentSize:" + currentSize);

        // The map is rebuilt whenever a different list is submitted, so a same-size replacement or
        // reorder also gets fresh indices.
        if (previousSize != currentSize || previousList != currentList) {
            buildSidIndexMap(currentList);
        }
    }

    /**
     * Mutates the playing flag on the item object inside the current list. Because the old and new
     * state are then the same object, DiffUtil cannot notice the change, so notifyItemChanged is
     * called without a payload and forces a full bind that swaps the icons. Example: a sid mapped
     * to 3 sets the flag on item 3 and rebinds position 3.
     */
    public void setItemPlaying(String sid, boolean isPlaying) {

        // A null or empty sid, or an empty list, makes the call a no-op.
        if (TextUtils.isEmpty(sid)) {
            return;
        }

        List<AIChatListItem> currentList = getCurrentList();
        if (currentList == null || currentList.isEmpty()) {
            return;
        }

        // 方式1：使用哈希表查找
        Integer position = sidIndexMap.get(sid);
        // A missing or out-of-range index triggers a scan for the first item whose sid matches. If
        // the scan also fails, position stays as it was and the check below rejects it.
        if (position == null || position < 0 || position >= currentList.size()) {
            // 方式2：降级使用线性查找
            LogUtil.debug(TAG, "setItemPlaying ----->" + "哈希表没有找到，降级使用线性查找");
            for (int i = 0; i < currentList.size(); i++) {
                if (TextUtils.equals(currentList.get(i).getSid(), sid)) {
                    position = i;
                    break;
                }
            }
        }

        // 验证位置有效性
        if (position == null || position < 0 || position >= currentList.size()) {
            return;
        }

        AIChatListItem item = currentList.get(position);
        // 1、更新数据
        item.setPlaying(isPlaying);
        // 2、更新UI
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Uses the same lookup as setItemPlaying but changes no data. It only rebinds the row so it
     * shows whatever playing state the item already holds.
     */
    public void updateItemPlayState(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return;
        }

        List<AIChatListItem> currentList = getCurrentList();
        if (currentList == null || currentList.isEmpty()) {
            return;
        }

        // 查找位置
        Integer position = sidIndexMap.get(sid);
        if (position == null || position < 0 || position >= currentList.size()) {
            // 降级使用线性查找
            LogUtil.debug(TAG, "updateItemPlayState ----->" + "哈希表没有找到，降级使用线性查找");
            for (int i = 0; i < currentList.size(); i++) {
                if (TextUtils.equals(currentList.get(i).getSid(), sid)) {
                    position = i;
                    break;
                }
            }
        }

        // 验证并更新UI
        if (position != null && position >= 0 && position < currentList.size()) {
            notifyItemChanged(position);
        }
    }

    /**
     * onPlay fires from the play icon, shown while the item is not playing, and onStop fires from
     * the playing icon, shown while it is. Only AI rows wire these.
     */
    public interface OnItemClickListener {
        void onPlay(AIChatListItem item);

        void onStop(AIChatListItem item);
    }
}
