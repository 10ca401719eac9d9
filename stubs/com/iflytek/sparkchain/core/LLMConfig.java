// Stand-in for SparkChain's LLMConfig (com.iflytek.sparkchain, served by no registry): the model
// asked for, and the most tokens (characters) of an answer.
package com.iflytek.sparkchain.core;

public class LLMConfig {

    int maxToken = Integer.MAX_VALUE;

    public static LLMConfig builder() {
        return new LLMConfig();
    }

    /**
     * Ignored here, as is url, whereas SparkChain uses them to choose the model.
     */
    public LLMConfig domain(String domain) {
        return this;
    }

    public LLMConfig url(String url) {
        return this;
    }

    public LLMConfig maxToken(int maxToken) {
        this.maxToken = maxToken;
        return this;
    }
}
