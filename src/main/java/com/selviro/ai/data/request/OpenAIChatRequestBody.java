/*
 * Immutable holder of a message list, kept as the reference passed in, so later changes to that
 * list still show.
 */
package com.selviro.ai.data.request;

import com.selviro.ai.data.ChatGptMessages;

import java.util.List;

/** The OpenAI-style chat request that IflyAIChatRequest carries Base64-encoded. */
public class OpenAIChatRequestBody {

    private final List<ChatGptMessages> messages;

    public OpenAIChatRequestBody(List<ChatGptMessages> messages) {
        this.messages = messages;
    }
}
