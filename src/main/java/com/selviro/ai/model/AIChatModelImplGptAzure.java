/*
 * Keeps an ordered, tag-keyed chat list and sends each prompt to LLMModelImplGptAzure as a whole
 * request, with the last three list entries as context. chat() records the request tag in
 * currentChatTag. When the text listener later reports state 2, the reply replaces whatever item
 * sits under that tag, the end listener receives the tag, the tag is cleared, and token usage is
 * recorded. Every list change is pushed to the list listener as a fresh copy of the map's values.
 * The list is saved to and loaded from the "ai_chat_cache" preference as JSON.
 */
package com.selviro.ai.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.manager.UsageStatisticsManager;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AIChatModelImplGptAzure implements AIChatModel {

    public static final String TAG = "AIChatModelImplGptAzure";

    /**
     * LinkedHashMap keeps first-insertion order, so the values snapshot lists messages in the
     * order they were first added, and a put on an existing tag keeps that tag's position.
     */
    private final Map<String, AIChatListItem> aiChatListItemMap = new LinkedHashMap<>();
    private final LLMModel llmModel;
    private AIChatModel.IDataCallback<List<AIChatListItem>> chatListListener;
    private AIChatModel.IDataCallback<String> chatEndListener;

    /**
     * Tag of the request in flight. chat() sets it and the text listener nulls it, so a state-2
     * result that arrives with no pending tag is dropped.
     */
    private String currentChatTag;

    public AIChatModelImplGptAzure() {
        llmModel = new LLMModelImplGptAzure();
        initLLM();
    }

    private void initLLM() {
        llmModel.setLLMTextListener(data -> {
            // Only state 2 is handled and other states are ignored, so the list never shows
            // partial text.
            if (data.getState() == 2) {
                String result = data.getText();
                LogUtil.debug(TAG, "LLM reply: " + result);

                // addChatMsg appends to any existing item under the tag, so the item is removed
                // first to keep a placeholder from being glued to the reply. The remove also moves
                // the entry to the end of the ordered map.
                if (result != null && currentChatTag != null) {
                    // 1. 删除已有的 item
                    aiChatListItemMap.remove(currentChatTag);

                    // 2. 添加真实的回复
                    addChatMsg(currentChatTag, 1, result);

                    // 3. 通知对话结束
                    notifyChatEnded(currentChatTag);
                    // With the tag cleared, a repeated state-2 callback for the same request is
                    // ignored.
                    currentChatTag = null;

                    // 4. 记录Token
                    if (data.getTotalTokens() > 0) {
                        // Only positive totals are recorded, so a reply without usage data adds
                        // nothing.
                        UsageStatisticsManager.getInstance().recordToken(6, data.getTotalTokens());
                    }
                }
            }
        });

        // Errors are only logged here, and setErrorListener below stores nothing, so callers are
        // not told of failures.
        llmModel.setErrorListener(msg -> {
            LogUtil.error(TAG, "LLM error: " + msg.getMessage());
        });
    }

    private void notifyChatEnded(String tag) {
        // Nothing is sent for an empty tag or when no end listener is set.
        if (TextUtils.isEmpty(tag) || chatEndListener == null) return;
        chatEndListener.onResult(tag);
    }

    private void notifyChatList(List<AIChatListItem> chatItems) {
        if (chatItems == null || chatListListener == null) return;
        chatListListener.onResult(chatItems);
    }

    @Override
    public void addChatMsg(String msgTag, int role, String msg) {
        // Appends msg to the existing text for the tag. For example, "Hel" followed by "lo"
        // becomes "Hello". The new item replaces the old one at the same position.
        AIChatListItem exist = aiChatListItemMap.get(msgTag);
        String fullMsg = msg;
        if (exist != null) {
            fullMsg = exist.getMsg() + msg;
        }

        AIChatListItem aiChatListItem = new AIChatListItem(msgTag, role, fullMsg);
        aiChatListItemMap.put(msgTag, aiChatListItem);
        // A copy of the values is sent, so later map changes do not alter a list the listener
        // already holds.
        notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
    }

    @Override
    public synchronized boolean chat(String msgTag, String prompt) {
        // Returns false and leaves currentChatTag untouched while the backend is busy, so a
        // running reply keeps its tag.
        if (llmModel.isChatting()) return false;

        this.currentChatTag = msgTag;

        List<ChatGptMessages> messages = new ArrayList<>();

        // 构造系统消息
        ChatGptMessages systemMessage = new ChatGptMessages("system", "You are a assistant.");
        ChatGptMessages userMessage = new ChatGptMessages("user", prompt);

        // 构建消息列表
        messages.add(systemMessage);

        ArrayList<AIChatListItem> items = new ArrayList<>(aiChatListItemMap.values());
        int size = items.size();
        // The last three map entries, whatever their tags, become context: role 0 maps to "user"
        // and any other role to "assistant". With 5 items, i runs from 2 to 4. With 2 items,
        // Math.max gives 0 and both are sent.
        int historyCount = 3;
        // 添加上下文消息
        for (int i = Math.max(0, size - historyCount); i < size; i++) {
            AIChatListItem item = items.get(i);
            if (item.getRole() == 0) {
                messages.add(new ChatGptMessages("user", item.getMsg()));
            } else {
                messages.add(new ChatGptMessages("assistant", item.getMsg()));
            }
        }
        // Message order is the system message, up to three history entries, then the new prompt.
        messages.add(userMessage);

        // 发起请求
        llmModel.chat(messages);
        // true only means the request was handed off; the reply comes later through the text
        // listener.
        return true;
    }

    @Override
    public void clearCacheList() {
        aiChatListItemMap.clear();
        // An empty string is what fetchCacheList treats as "nothing stored", so the saved list is
        // wiped as well.
        SpUtil.getInstance().putString("ai_chat_cache", "");
        notifyChatList(new ArrayList<>());
    }

    @Override
    public void fetchCacheList() {
        // Cached items are keyed by getSid() and added without clearing the map first. They merge
        // with live items, and a matching sid overwrites the live item in place.
        String cacheJson = SpUtil.getInstance().getString("ai_chat_cache", "");
        if (TextUtils.isEmpty(cacheJson)) return;

        Type type = new TypeToken<List<AIChatListItem>>() {
        }.getType();
        List<AIChatListItem> cacheList = GsonUtil.fromJson(cacheJson, type);
        for (AIChatListItem item : cacheList) {
            aiChatListItemMap.put(item.getSid(), item);
        }
        notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
    }

    @Override
    public AIChatListItem getChatListItem(String tag) {
        if (TextUtils.isEmpty(tag)) return null;
        return aiChatListItemMap.get(tag);
    }

    @Override
    public boolean isChatting() {
        return llmModel.isChatting();
    }

    @Override
    public boolean isStream() {
        // false tells callers that the reply arrives whole, through the single state-2 callback.
        return false;
    }

    @Override
    public void onClean() {
        llmModel.stopChat();
    }

    @Override
    public void saveCacheList() {
        List<AIChatListItem> list = new ArrayList<>(aiChatListItemMap.values());
        // An empty list leaves the stored cache unchanged, so erasing the saved list needs
        // clearCacheList.
        if (list.isEmpty()) return;

        Type type = new TypeToken<List<AIChatListItem>>() {
        }.getType();
        String json = GsonUtil.toJson(list, type);
        SpUtil.getInstance().putString("ai_chat_cache", json);
    }

    @Override
    public void setChatEndListener(AIChatModel.IDataCallback<String> chatEndListener) {
        this.chatEndListener = chatEndListener;
    }

    @Override
    public void setChatListItemPlayState(String tag, boolean isPlay) {
        if (TextUtils.isEmpty(tag)) return;

        AIChatListItem item = aiChatListItemMap.get(tag);
        if (item != null) {
            // A new item is built instead of mutating the old one, so snapshots already handed out
            // keep their old play flag. Only the tag, role and text are copied over, along with
            // the new flag.
            AIChatListItem newItem = new AIChatListItem(tag, item.getRole(), item.getMsg());
            newItem.setPlaying(isPlay);
            aiChatListItemMap.put(tag, newItem);
            notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
        }
    }

    @Override
    public void setChatMsgListener(AIChatModel.IDataCallback<List<AIChatListItem>> chatListListener) {
        this.chatListListener = chatListListener;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {

    }
}
