/*
 * Shows an image-understanding chat as a RecyclerView list. Rows with role 1 use the B layout,
 * which has play and stop buttons; all other rows use the A layout. In each row the item's type
 * picks between message text (type 0) and an image loaded from the file path. After every list
 * change the adapter rebuilds a sid-to-position map, which updateItemPlayState uses to bind one
 * row again after its playing flag changes. Helper queries read the current list from its end to
 * find the last message, the last image from role 0, and whether text may be sent.
 */
package com.selviro.ai.ui.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.data.AIChatImageUnderstandingListItem;
import com.selviro.ai.databinding.ItemAiChatImageUnderstandingABinding;
import com.selviro.ai.databinding.ItemAiChatImageUnderstandingBBinding;
import com.selviro.ai.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AIChatImageUnderstandingListAdapter extends ListAdapter<AIChatImageUnderstandingListItem, RecyclerView.ViewHolder> {

    public static final String TAG = "AIChatImageUnderstandingListAdapter";
    public static final int VIEW_TYPE_A = 1;
    public static final int VIEW_TYPE_B = 2;

    /**
     * Read at tap time, so it can be set or replaced after rows are bound. While it is null, taps
     * are ignored.
     */
    private OnItemClickListener onItemClickListener;

    // 添加一个Map来存储sid到列表位置的映射
    private Map<String, Integer> sidIndexMap = new HashMap<>();

    public AIChatImageUnderstandingListAdapter() {
        super(new DiffUtil.ItemCallback<AIChatImageUnderstandingListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull AIChatImageUnderstandingListItem oldItem, @NonNull AIChatImageUnderstandingListItem newItem) {
                return oldItem.getSid().equals(newItem.getSid());
            }

            @Override
            public boolean areContentsTheSame(@NonNull AIChatImageUnderstandingListItem oldItem, @NonNull AIChatImageUnderstandingListItem newItem) {
                // Rows count as unchanged only when both the message text and the playing flag
                // match. If an item object is changed in place, old and new are the same object
                // and compare equal, so no rebind happens. updateItemPlayState forces one with
                // notifyItemChanged.
                return TextUtils.equals(oldItem.getMsg(), newItem.getMsg()) &&
                        oldItem.isPlaying() == newItem.isPlaying();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        AIChatImageUnderstandingListItem aiChatListItem = getItem(position);
        // Role 1 gives VIEW_TYPE_B; any other role gives VIEW_TYPE_A. This decides both the layout
        // inflated and the holder cast in onBindViewHolder.
        return aiChatListItem.getRole() != 1 ? VIEW_TYPE_A : VIEW_TYPE_B;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);

        final AIChatImageUnderstandingListItem chatListItem = getItem(position);
        if (viewType == VIEW_TYPE_B) {
            bindTypeBViewData((ItemAIChatImageBViewHolder) holder, chatListItem);
        } else {
            bindTypeAViewData((ItemAIChatImageAViewHolder) holder, chatListItem);
        }
    }

    private void bindTypeAViewData(ItemAIChatImageAViewHolder holder, AIChatImageUnderstandingListItem chatListItem) {
        String text = chatListItem.getMsg();

        String filePath = chatListItem.getFilePath() + "";
        int type = chatListItem.getType();

        // Type 0 shows the text and hides the image; any other type shows the file at filePath as
        // an image. Both views are set every time because holders are recycled.
        if (type == 0) {
            holder.binding.tvSrc.setVisibility(View.VISIBLE);
            holder.binding.ivSrc.setVisibility(View.GONE);
            holder.binding.tvSrc.setText(text);
        } else {
            holder.binding.tvSrc.setVisibility(View.GONE);
            holder.binding.ivSrc.setVisibility(View.VISIBLE);

            holder.binding.ivSrc.setImageURI(Uri.fromFile(new File(filePath)));
        }

        holder.setOnClickListener(v -> {
            if (onItemClickListener == null) return;
            onItemClickListener.onClick(chatListItem);
        });
    }

    private void bindTypeBViewData(ItemAIChatImageBViewHolder holder, AIChatImageUnderstandingListItem chatListItem) {
        String text = chatListItem.getMsg();
        String filePath = chatListItem.getFilePath() + "";
        int type = chatListItem.getType();

        if (type == 0) {
            holder.binding.tvSrc.setVisibility(View.VISIBLE);
            holder.binding.ivSrc.setVisibility(View.GONE);
            holder.binding.tvSrc.setText(text);
        } else {
            holder.binding.tvSrc.setVisibility(View.GONE);
            holder.binding.ivSrc.setVisibility(View.VISIBLE);

            holder.binding.ivSrc.setImageURI(Uri.fromFile(new File(filePath)));
        }


        // ivPlaying is visible only while playing. For ivPlay: playing gives INVISIBLE, not
        // playing with status 0 gives VISIBLE, and not playing with any other status, say 1, gives
        // INVISIBLE, so neither button shows. INVISIBLE keeps each button's space so the row does
        // not shift.
        holder.binding.ivPlaying.setVisibility(chatListItem.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        holder.binding.ivPlay.setVisibility(chatListItem.isPlaying() ? View.INVISIBLE : (chatListItem.getStatus() == 0 ? View.VISIBLE : View.INVISIBLE));

        // The play button reports onPlay and the playing indicator reports onStop. Both capture
        // the item bound here; the next bind of this holder replaces these listeners.
        holder.binding.ivPlay.setOnClickListener(v -> {
            if (onItemClickListener == null) return;
            onItemClickListener.onPlay(chatListItem);
        });

        holder.binding.ivPlaying.setOnClickListener(v -> {
            if (onItemClickListener == null) return;
            onItemClickListener.onStop(chatListItem);
        });

        holder.setOnClickListener(v -> {
            if (onItemClickListener == null) return;
            onItemClickListener.onClick(chatListItem);
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_B) {
            ItemAiChatImageUnderstandingBBinding binding = ItemAiChatImageUnderstandingBBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new ItemAIChatImageBViewHolder(binding);
        }

        ItemAiChatImageUnderstandingABinding binding = ItemAiChatImageUnderstandingABinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemAIChatImageAViewHolder(binding);
    }

    @Override
    public void onCurrentListChanged(@NonNull List<AIChatImageUnderstandingListItem> previousList, @NonNull List<AIChatImageUnderstandingListItem> currentList) {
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
    private void buildSidIndexMap(List<AIChatImageUnderstandingListItem> list) {
        // Clearing first drops sids left over from the previous list. When a sid appears more than
        // once, the later index overwrites the earlier one.
        sidIndexMap.clear();
        if (list == null || list.isEmpty()) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            AIChatImageUnderstandingListItem item = list.get(i);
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

        List<AIChatImageUnderstandingListItem> currentList = getCurrentList();
        if (currentList == null || currentList.isEmpty()) {
            return;
        }

        // 使用哈希表直接查找位置
        Integer position = sidIndexMap.get(sid);
        // A missing sid, or a stored index outside 0..size-1, falls back to a full scan. For
        // example, a stored 5 with a 3-item list is rejected and all three items are searched. If
        // the scan finds nothing, position stays null or keeps the rejected value, and the check
        // below skips notifying.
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

        // notifyItemChanged makes the RecyclerView bind this position again, so onBindViewHolder
        // reads the item's current playing flag and status and redraws both buttons.
        if (position != null && position >= 0 && position < currentList.size()) {
            // 通知 RecyclerView 更新这个位置的项
            notifyItemChanged(position);
        }
    }

    /**
     * 获取最后一条消息
     */
    public AIChatImageUnderstandingListItem getLastItem() {
        int itemCount = getItemCount();
        if (itemCount <= 0) {
            return null;
        }
        // An empty list gives null instead of an index error.
        return getItem(itemCount - 1);
    }

    /**
     * 获取最后一条图片消息
     */
    public AIChatImageUnderstandingListItem getLastImageItem() {
        int itemCount = getItemCount();
        if (itemCount <= 0) {
            return null;
        }

        // Scans from newest to oldest and returns the first item with role 0, type 1 and a
        // non-empty path. For [image from role 0, text from role 1, text from role 0] it returns
        // the first item; if nothing matches it returns null.
        for (int i = itemCount - 1; i >= 0; i--) {
            AIChatImageUnderstandingListItem item = getItem(i);
            if (item.getRole() == 0 && item.getType() == 1 && !TextUtils.isEmpty(item.getFilePath())) {
                return item;
            }
        }
        return null;
    }

    /**
     * 判断是否可以发送Text消息
     */
    public boolean canSendText() {
        int itemCount = getItemCount();
        if (itemCount <= 0) {
            return false;
        }

        AIChatImageUnderstandingListItem lastItem = getItem(itemCount - 1);
        // True only when the newest item has role 1 and status 0. An empty list gives false.
        return lastItem.getRole() == 1 && lastItem.getStatus() == 0;
    }

    private static class ItemAIChatImageBViewHolder extends RecyclerView.ViewHolder {
        ItemAiChatImageUnderstandingBBinding binding;

        public ItemAIChatImageBViewHolder(@NonNull ItemAiChatImageUnderstandingBBinding binding) {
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

    private static class ItemAIChatImageAViewHolder extends RecyclerView.ViewHolder {
        ItemAiChatImageUnderstandingABinding binding;

        public ItemAIChatImageAViewHolder(@NonNull ItemAiChatImageUnderstandingABinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }

    public interface OnItemClickListener {

        void onPlay(AIChatImageUnderstandingListItem item);

        void onStop(AIChatImageUnderstandingListItem item);

        void onClick(AIChatImageUnderstandingListItem item);
    }
}
