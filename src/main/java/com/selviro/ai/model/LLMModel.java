/*
 * Defines a language-model session: send a single prompt or a whole message history, stop the
 * session, and get LLMData replies and errors through listeners.
 */
package com.selviro.ai.model;

import com.selviro.ai.data.ChatGptMessages;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.LLMData;

import java.util.List;

/**
 * A large language model session: a prompt or a message list in, LLMData replies out.
 */
public interface LLMModel {
    void chat(String text);

    /**
     * Takes the full message history, which lets a caller send the earlier turns of a
     * conversation.
     */
    void chat(List<ChatGptMessages> messagesList);

    boolean isChatting();

    void stopChat();

    void setLLMTextListener(IDataCallback<LLMData> listener);

    void setErrorListener(IDataCallback<ErrorMsg> listener);

    interface IDataCallback<T> {
        void onResult(T data);
    }
}
