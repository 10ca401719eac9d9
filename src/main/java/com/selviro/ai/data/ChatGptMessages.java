/*
 * An immutable role and content pair; both are set once and have no setters.
 */
package com.selviro.ai.data;

/** One chat message as the OpenAI-style APIs take and give it: role and content. */
public class ChatGptMessages {

    private String role;
    private String content;

    public ChatGptMessages(String role, String content) {
        this.role = role;
        this.content = content;
    }

    public String getRole() {
        return role;
    }

    public String getContent() {
        return content;
    }
}
