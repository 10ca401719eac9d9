/*
 * Shows a chat as a RecyclerView list in which each message is rendered as Markdown with Markwon.
 * Rows with role 1 use the B layout, which adds play and stop buttons; all other rows use the A
 * layout. Rows are matched by sid and bound again when the message text or playing flag differs. A
 * sid-to-position map, rebuilt after each list change, lets updateItemPlayState bind one row again
 * when its playing state changes, with a linear scan as fallback. Play and stop taps go to one
 * listener stored in the adapter.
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

import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.databinding.ItemAiChatABinding;
import com.selviro.ai.databinding.ItemAiChatBBinding;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;

import io.noties.markwon.Markwon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AIChatListAdapter extends ListAdapter<AIChatListItem, RecyclerView.ViewHolder> {
    private static final String TAG = "AIChatListAdapter";

    public static final int VIEW_TYPE_A = 1;
    public static final int VIEW_TYPE_B = 2;

    /**
     * Created in onCreateViewHolder from the first parent's context and then reused for all rows.
     * Binding can use it without a check because a holder is always created before it is bound.
     */
    private Markwon markwon;

    private OnItemClickListener onItemClickListener;
    // 添加一个Map来存储sid到列表位置的映射
    private Map<String, Integer> sidIndexMap = new HashMap<>();

    public AIChatListAdapter() {
        super(new DiffUtil.ItemCallback<AIChatListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull AIChatListItem oldItem, @NonNull AIChatListItem newItem) {
                return oldItem.getSid().equals(newItem.getSid());
            }

            @Override
            public boolean areContentsTheSame(@NonNull AIChatListItem oldItem, @NonNull AIChatListItem newItem) {
                // Only a change in message text or playing flag rebinds a matched row. Items
                // mutated in place compare equal, which is why updateItemPlayState calls
                // notifyItemChanged.
                return TextUtils.equals(oldItem.getMsg(), newItem.getMsg()) &&
                        oldItem.isPlaying() == newItem.isPlaying();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        AIChatListItem aiChatListItem = getItem(position);
        // Role 1 gives VIEW_TYPE_B; every other role gives VIEW_TYPE_A, matching the holder cast
        // in onBindViewHolder.
        return aiChatListItem.getRole() != 1 ? VIEW_TYPE_A : VIEW_TYPE_B;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);

        final AIChatListItem chatListItem = getItem(position);

        if (viewType == VIEW_TYPE_B) {
            bindTypeBViewData((ItemAIChatBViewHolder) holder, chatListItem);
        } else {
            bindTypeAViewData((ItemAIChatAViewHolder) holder, chatListItem);
        }
    }

    private void bindTypeAViewData(ItemAIChatAViewHolder holder, AIChatListItem chatListItem) {
        ItemAiChatABinding itemAiChatABinding = holder.binding;
        // Markwon parses the message as Markdown and sets the result on the TextView, replacing
        // whatever a recycled holder showed before.
        markwon.setMarkdown(itemAiChatABinding.tvSrc, chatListItem.getMsg());
    }

    private void bindTypeBViewData(ItemAIChatBViewHolder holder, AIChatListItem chatListItem) {
        ItemAiChatBBinding itemAiChatBBinding = holder.binding;
        markwon.setMarkdown(itemAiChatBBinding.tvSrc, chatListItem.getMsg());

        // Exactly one of the two buttons is visible: playing shows ivPlaying and hides ivPlay, and
        // not playing does the reverse. INVISIBLE keeps their space so the row does not shift.
        itemAiChatBBinding.ivPlaying.setVisibility(chatListItem.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        itemAiChatBBinding.ivPlay.setVisibility(chatListItem.isPlaying() ? View.INVISIBLE : View.VISIBLE);

        // Taps arrive through DebounceListener's onClick(). The listener field is read at tap
        // time, and the item is the one captured at this bind.
        itemAiChatBBinding.ivPlay.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (onItemClickListener == null) return;
                onItemClickListener.onPlay(chatListItem);
            }
        });

        itemAiChatBBinding.ivPlaying.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (onItemClickListener == null) return;
                onItemClickListener.onStop(chatListItem);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Creating Markwon only once means every later holder reuses the first instance.
        if (markwon == null) {
            markwon = Markwon.create(parent.getContext());
        }

        if (viewType == VIEW_TYPE_B) {
            ItemAiChatBBinding binding = ItemAiChatBBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new ItemAIChatBViewHolder(binding);
        }

        ItemAiChatABinding binding = ItemAiChatABinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemAIChatAViewHolder(binding);
    }

    @Override
    public void onCurrentListChanged(@NonNull List<AIChatListItem> previousList, @NonNull List<AIChatListItem> currentList) {
        super.onCurrentListChanged(previousList, currentList);


        int previousSize = previousList == null ? 0 : previousList.size();
        int currentSize = currentList == null ? 0 : currentList.size();
        LogUtil.debug(TAG, "onCurrentListChanged ----->" + "previousSize:" + previousSize + "currentSize:" + currentSize);
        // The index map is rebuilt whenever a different list is submitted, so a same-size
        // replacement or reorder also gets fresh indices. updateItemPlayState checks each map
        // hit against the current list size and falls back to a scan.
        if (previousSize != currentSize || previousList != currentList) {
            // 列表发生变化，重建索引映射
            buildSidIndexMap(currentList);
        }
    }

    /**
     * 构建 sid -> position 的映射关系
     */
    private void buildSidIndexMap(List<AIChatListItem> list) {
        // Clearing first removes sids from the previous list. A duplicated sid keeps its last
        // index.
        sidIndexMap.clear();
        if (list == null || list.isEmpty()) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            AIChatListItem item = list.get(i);
            sidIndexMap.put(item.getSid(), i);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 更新指定 sid 的播放状态
     *
     * @param sid 消息的 sid
     */
    public void updateItemPlayState(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return;
        }

        List<AIChatListItem> currentList = getCurrentList();
        if (currentList == null || currentList.isEmpty()) {
            return;
        }

        // 使用哈希表直接查找位置
        Integer position = sidIndexMap.get(sid);
        // A missing sid, or an index outside 0..size-1, triggers the scan. For example, a stored 4
        // with a 2-item list is rejected.
        if (position == null || position < 0 || position >= currentList.size()) {
            // 如果哈希表没有找到，降级使用线性查找
            LogUtil.debug(TAG, "updateItemPlayState ----->哈希表没有找到，降级使用线性查找");
            for (int i = 0; i < currentList.size(); i++) {
                if (TextUtils.equals(currentList.get(i).getSid(), sid)) {
                    position = i;
                    break;
                }
            }
        }

        // A position that is still null or out of range skips the notify. Otherwise the row is
        // bound again and its buttons follow the item's playing flag.
        if (position != null && position >= 0 && position < currentList.size()) {
            // 通知 RecyclerView 更新这个位置的项
            notifyItemChanged(position);
        }
    }

    private static class ItemAIChatBViewHolder extends RecyclerView.ViewHolder {
        ItemAiChatBBinding binding;

        public ItemAIChatBViewHolder(@NonNull ItemAiChatBBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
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

        void onPlay(AIChatListItem chatListItem);

        void onStop(AIChatListItem chatListItem);
    }
}
