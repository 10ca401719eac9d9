// Stand-in for SparkChain's LLMResult (com.iflytek.sparkchain, served by no registry): one frame of
// an LLM's answer.
package com.iflytek.sparkchain.core;

public class LLMResult {

    private final String sid;
    private final int status;
    private final String content;
    private final byte[] image;
    private final int promptTokens;
    private final int completionTokens;

    LLMResult(String sid, int status, String content, byte[] image, int promptTokens, int completionTokens) {
        this.sid = sid;
        this.status = status;
        this.content = content;
        this.image = image;
        this.promptTokens = promptTokens;
        this.completionTokens = completionTokens;
    }

    public String getSid() {
        return sid;
    }

    /** 0 the first frame, 1 a later one, 2 the last. */
    public int getStatus() {
        return status;
    }

    public String getRole() {
        return "assistant";
    }

    public String getContent() {
        return content;
    }

    /** The picture (PNG) of an image generation, else null. */
    public byte[] getImage() {
        return image;
    }

    public int getPromptTokens() {
        return promptTokens;
    }

    public int getCompletionTokens() {
        return completionTokens;
    }

    public int getTotalTokens() {
        return promptTokens + completionTokens;
    }
}
