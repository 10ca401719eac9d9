/*
 * Defines text chat with a language model in which each message is tagged. Tags are used to add
 * messages, look items up and mark which one is playing. The chat list is handed whole to the
 * message listener, and the cache methods load, store or empty its cached copy.
 */
package com.selviro.ai.model;

import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;

import java.util.List;

/**
 * Text chat with a language model, keeping the chat list and its cache.
 */
public interface AIChatModel {
    /**
     * Returns a boolean; what true means is left to the implementation.
     */
    boolean chat(String tag, String msg);

    boolean isChatting();

    boolean isStream();

    void addChatMsg(String tag, int role, String msg);

    AIChatListItem getChatListItem(String tag);

    void setChatListItemPlayState(String tag, boolean isPlay);

    void clearCacheList();

    void fetchCacheList();

    void saveCacheList();

    void setChatMsgListener(IDataCallback<List<AIChatListItem>> listener);

    void setChatEndListener(IDataCallback<String> listener);

    void setErrorListener(IDataCallback<ErrorMsg> listener);

    void onClean();

    interface IDataCallback<T> {
        void onResult(T data);
    }
}
