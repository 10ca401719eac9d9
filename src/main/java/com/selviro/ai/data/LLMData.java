/*
 * Immutable holder passed along for each reply step; all three fields are fixed at construction
 * and are only read afterwards.
 */
package com.selviro.ai.data;

/**
 * One LLM reply step: state 0 started, 1 partial text, 2 the whole reply, with the tokens used
 * (0 when unknown).
 */
public class LLMData {

    private final int state;
    private final String text;
    private final int totalTokens;

    public LLMData(int state, String text) {
        // Delegates with 0, the value the class comment gives for an unknown token count, so
        // partial steps need no usage data.
        this(state, text, 0);
    }

    public LLMData(int state, String text, int totalTokens) {
        this.state = state;
        this.text = text;
        this.totalTokens = totalTokens;
    }

    public int getState() {
        return state;
    }

    public String getText() {
        return text;
    }

    public int getTotalTokens() {
        return totalTokens;
    }
}
