/*
 * Mutable request body holding a message list and a stream flag, both filled through setters.
 */
package com.selviro.ai.data.request;

import com.selviro.ai.data.ChatGptMessages;

import java.util.List;

/** Body of an Azure OpenAI chat completion: the messages, and stream=true for a streamed reply. */
public class ChatCompletionsAzureRequestBody {

    private List<ChatGptMessages> messages;
    /**
     * Boxed Boolean, so it stays null until setStream runs, which is distinct from an explicit
     * false.
     */
    private Boolean stream;

    public List<ChatGptMessages> getMessages() {
        return messages;
    }

    public void setMessages(List<ChatGptMessages> messages) {
        this.messages = messages;
    }

    public void setStream(boolean stream) {
        this.stream = stream;
    }
}
