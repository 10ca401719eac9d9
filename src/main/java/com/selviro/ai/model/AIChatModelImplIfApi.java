/*
 * Sends each prompt to LLMModelImplIfApi with the last three list entries as context and shows the
 * reply only once it is complete. chat() sets currentChatTag. On state 2, the text listener writes
 * the reply under that tag, signals the end of the chat and clears the tag. The error listener set
 * in initLLM also clears the tag, until setErrorListener replaces it. addChatMsg overwrites an
 * item's text instead of appending to it. fetchCacheList replaces the in-memory list with the
 * saved one.
 */
package com.selviro.ai.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AIChatModelImplIfApi implements AIChatModel {
    private static final String TAG = "AIChatModelImplIfApi";
    /**
     * Insertion-ordered, so list snapshots follow the order in which tags were first added.
     */
    private final Map<String, AIChatListItem> aiChatListItemMap = new LinkedHashMap<>();
    private final LLMModel llmModel;
    private AIChatModel.IDataCallback<List<AIChatListItem>> chatListListener;
    private AIChatModel.IDataCallback<String> chatEndListener;

    /**
     * Tag of the request in flight. It is set by chat() and cleared when a reply completes or an
     * error arrives.
     */
    private String currentChatTag;

    public AIChatModelImplIfApi() {
        llmModel = new LLMModelImplIfApi();
        initLLM();
    }

    private void initLLM() {
        llmModel.setLLMTextListener(data -> {
            // Only state 2 is acted on, so intermediate states never reach the list.
            if (data.getState() == 2) {
                String result = data.getText();
                LogUtil.debug(TAG, "LLM reply: " + result);

                // addChatMsg here overwrites anyway, so removing first mainly moves the entry to
                // the end of the ordered map.
                if (result != null && currentChatTag != null) {
                    // 1. 删除已有的 item
                    aiChatListItemMap.remove(currentChatTag);

                    // 2. 添加真实的回复
                    addChatMsg(currentChatTag, 1, result);

                    // 3. 通知对话结束
                    notifyChatEnded(currentChatTag);
                    currentChatTag = null;
                }
            }
        });

        llmModel.setErrorListener(msg -> {
            LogUtil.error(TAG, "LLM error: " + msg.getMessage());

            // With the tag cleared, a late state-2 reply for the failed request is ignored.
            if (currentChatTag != null) {
                currentChatTag = null;
            }
        });
    }

    private void notifyChatEnded(String tag) {
        // Forwards any tag, including null or empty ones.
        if (chatEndListener != null) {
            chatEndListener.onResult(tag);
        }
    }

    private void notifyChatList(List<AIChatListItem> chatItems) {
        if (chatListListener != null) {
            chatListListener.onResult(chatItems);
        }
    }

    private void notifyError(ErrorMsg msg) {

    }


    @Override
    public void addChatMsg(String msgTag, int role, String msg) {
        // Overwrites rather than appends: a second call with the same tag replaces the text, so
        // "Hel" then "lo" leaves "lo". The entry keeps its original position.
        AIChatListItem updatedItem = new AIChatListItem(msgTag, role, msg);
        aiChatListItemMap.put(msgTag, updatedItem);

        // 通知列表变化
        notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
    }

    @Override
    public synchronized boolean chat(String msgTag, String msg) {
        // A busy backend gets false with no state change, so currentChatTag stays tied to the
        // running reply.
        if (llmModel.isChatting()) {
            return false;
        }

        this.currentChatTag = msgTag;

        List<ChatGptMessages> messages = new ArrayList<>();

        // 构造系统消息
        ChatGptMessages systemMessage = new ChatGptMessages("system", "You are a assistant.");
        ChatGptMessages userMessage = new ChatGptMessages("user", msg);

        // 构建消息列表
        messages.add(systemMessage);

        ArrayList<AIChatListItem> items = new ArrayList<>(aiChatListItemMap.values());
        int size = items.size();
        // The last three map entries become context: role 0 maps to "user", anything else to
        // "assistant". With 4 items, i runs from 1 to 3. With 1 item, only it is sent.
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
        // The new prompt goes last, after the system message and the history.
        messages.add(userMessage);

        // 发起请求
        llmModel.chat(messages);
        // true only confirms the hand-off; the reply comes through the text listener.
        return true;
    }


    @Override
    public void clearCacheList() {
        aiChatListItemMap.clear();
        // An empty string is what fetchCacheList skips on, so the saved list reads as absent.
        SpUtil.getInstance().putString("ai_chat_cache", "");
        notifyChatList(new ArrayList<>());
    }

    @Override
    public void fetchCacheList() {
        String sp = SpUtil.getInstance().getString("ai_chat_cache", "");
        if (TextUtils.isEmpty(sp)) {
            return;
        }

        // A parse failure is caught and logged, and a null result is skipped. In both cases the
        // current map is left as it was.
        try {
            Type type = new TypeToken<List<AIChatListItem>>() {
            }.getType();
            List<AIChatListItem> chatListItems = GsonUtil.fromJson(sp, type);
            if (chatListItems != null) {
                // The map is cleared before loading, so the saved list replaces the in-memory one
                // instead of merging with it.
                aiChatListItemMap.clear();
                for (AIChatListItem item : chatListItems) {
                    aiChatListItemMap.put(item.getSid(), item);
                }

                notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "fetchCacheList error: " + e.getMessage());
        }
    }


    @Override
    public AIChatListItem getChatListItem(String tag) {
        // There is no empty-tag check; the lookup runs as given and returns null when no item is
        // stored under the tag.
        return aiChatListItemMap.get(tag);
    }

    @Override
    public boolean isChatting() {
        return llmModel.isChatting();
    }

    @Override
    public boolean isStream() {
        // false: the reply arrives whole, through one state-2 callback.
        return false;
    }

    /**
     * Does nothing, so a request already in flight keeps running.
     */
    @Override
    public void onClean() {

    }

    @Override
    public void saveCacheList() {
        List<AIChatListItem> list = new ArrayList<>(aiChatListItemMap.values());
        if (list.isEmpty()) {
            return;
        }

        // Written without an explicit type. fetchCacheList reads the data back with the
        // List<AIChatListItem> type token.
        String json = GsonUtil.toJson(list);
        SpUtil.getInstance().putString("ai_chat_cache", json);
    }

    @Override
    public void setChatEndListener(AIChatModel.IDataCallback<String> chatEndListener) {
        this.chatEndListener = chatEndListener;
    }

    @Override
    public void setChatListItemPlayState(String tag, boolean isPlay) {
        AIChatListItem item = aiChatListItemMap.get(tag);
        if (item != null) {
            // The stored item is changed in place, so snapshots already sent hold the same object
            // and also show the new play flag.
            item.setPlaying(isPlay);
            notifyChatList(new ArrayList<>(aiChatListItemMap.values()));
        }
    }

    @Override
    public void setChatMsgListener(AIChatModel.IDataCallback<List<AIChatListItem>> chatListListener) {
        this.chatListListener = chatListListener;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {
        // A null listener leaves the error handling from initLLM in place.
        if (errorListener == null) return;

        // Replaces the listener set in initLLM. After this call, errors reach only the caller, and
        // currentChatTag is no longer cleared on failure.
        llmModel.setErrorListener(msg -> {
            errorListener.onResult(msg);
        });
    }
}
