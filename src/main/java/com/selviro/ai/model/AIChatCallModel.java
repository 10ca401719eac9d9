/*
 * Defines a voice call with a language model: start and stop it, mute and unmute it, save its chat
 * list, and get messages, mute state, call state and errors through one typed callback each.
 */
package com.selviro.ai.model;

import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.StateInfo;

import java.util.List;

/**
 * A voice call with a language model: speech in, the reply spoken back.
 */
public interface AIChatCallModel {
    void startAICall();

    void stopAICall();

    void mute();

    void unMute();

    void saveAICallList();

    void setChatMsgListener(IDataCallback<List<AIChatListItem>> listener);

    void setMuteStateListener(IDataCallback<Boolean> listener);

    void setStateListener(IDataCallback<StateInfo> listener);

    void setErrorListener(IDataCallback<ErrorMsg> listener);

    void onClean();

    /**
     * A single-method callback, so any of the four listeners can be given as a lambda.
     */
    interface IDataCallback<T> {
        void onResult(T data);
    }
}
