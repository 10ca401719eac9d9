/*
 * An immutable pair of state and text, so each update is a new object.
 */
package com.selviro.ai.data;

/** One dictation result: state 0 first, 1 partial, 2 final, and the text so far. */
public class ASRData {

    private final int state;
    private final String text;

    public ASRData(int state, String text) {
        this.state = state;
        this.text = text;
    }

    public int getState() {
        return state;
    }

    public String getText() {
        return text;
    }
}
