/*
 * Defines prompt-to-picture drawing, keyed by sid: prompts and pictures are added to a list that
 * goes whole to the message listener, with methods to load, store and clear its cache.
 */
package com.selviro.ai.model;

import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;

import java.util.List;

/**
 * Drawing a picture from a text prompt, keeping the list of prompts and pictures and its cache.
 */
public interface AIDrawModel {
    /**
     * Named chat like the text model, but it takes a drawing prompt under a sid.
     */
    boolean chat(String sid, String prompt);

    boolean isChatting();

    void addChatMsg(String sid, int type, String msg);

    AIChatListItem getChatListItem(String sid);

    void clearCacheList();

    void fetchCacheList();

    void saveCacheList();

    void setChatMsgListener(IDataCallback<List<AIChatListItem>> listener);

    void setErrorListener(IDataCallback<ErrorMsg> listener);

    void onClean();

    interface IDataCallback<T> {
        void onResult(T data);
    }
}
