// Stand-in for AIKit's AiResponse (com.iflytek.aikit, served by no registry): one output of an
// ability, by key.
package com.iflytek.aikit.core;

public class AiResponse {

    private final String key;
    private final byte[] value;

    AiResponse(String key, byte[] value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public byte[] getValue() {
        return value;
    }
}
