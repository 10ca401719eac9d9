// Stand-in for SparkChain's LLMFactory (com.iflytek.sparkchain, served by no registry): makes the
// LLM stand-ins for chat, image understanding and image generation.
package com.iflytek.sparkchain.core;

public class LLMFactory {

    private LLMFactory() {
    }

    /**
     * Both factories build the same LLM here, unlike SparkChain, whose models differ.
     */
    public static LLM textGeneration(LLMConfig config, Memory memory) {
        return new LLM(config, memory, 0, 0);
    }

    public static LLM imageUnderstanding(LLMConfig config, Memory memory) {
        return new LLM(config, memory, 0, 0);
    }

    public static LLM imageGeneration(int width, int height) {
        return new LLM(null, null, width, height);
    }
}
