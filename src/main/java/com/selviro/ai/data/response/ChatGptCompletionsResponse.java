/*
 * Read-only reply model: a list of choices, each holding one message, and a usage block whose
 * total_tokens key Gson maps to totalTokens.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;
import com.selviro.ai.data.ChatGptMessages;

import java.util.List;

/** An Azure OpenAI chat completion: the choices' messages and the tokens used. */
public class ChatGptCompletionsResponse {

    private List<Choices> choices;
    private Usage usage;

    public List<Choices> getChoices() {
        return choices;
    }

    /**
     * Null when the reply has no usage block, so check it before reading the token count.
     */
    public Usage getUsage() {
        return usage;
    }

    public static class Choices {
        private ChatGptMessages message;

        public ChatGptMessages getMessage() {
            return message;
        }
    }

    public static class Usage {
        @SerializedName("total_tokens")
        private int totalTokens;

        public int getTotalTokens() {
            return totalTokens;
        }
    }
}
