// Stand-in for AIKit's AiRequest (com.iflytek.aikit, served by no registry): the input, data and
// parameters handed to an ability.
package com.iflytek.aikit.core;

import java.util.HashMap;
import java.util.Map;

public class AiRequest {

    /** Paths of custom data, by the index of their data set. */
    final Map<Integer, String> customTexts;
    final Map<String, Object> params;
    final AiAudio payload;

    private AiRequest(Builder builder) {
        customTexts = builder.customTexts;
        params = builder.params;
        payload = builder.payload;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<Integer, String> customTexts = new HashMap<>();
        private final Map<String, Object> params = new HashMap<>();
        private AiAudio payload;

        public Builder customText(String key, String path, int index) {
            customTexts.put(index, path);
            return this;
        }

        public Builder param(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder param(String key, boolean value) {
            params.put(key, value);
            return this;
        }

        public Builder payload(AiAudio audio) {
            payload = audio;
            return this;
        }

        public AiRequest build() {
            return new AiRequest(this);
        }
    }
}
