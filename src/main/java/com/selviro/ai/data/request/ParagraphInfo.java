/*
 * Mutable body whose single string stays null until setWs runs.
 */
package com.selviro.ai.data.request;

/** One paragraph of a transcript sent for summary: its words. */
public class ParagraphInfo {

    private String ws;

    public void setWs(String ws) {
        this.ws = ws;
    }
}
