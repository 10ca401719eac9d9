/*
 * Builds a nested header and payload tree from two strings: the app id goes into the header, and
 * the Base64 text into payload.input.text. The nested types are package-private with final fields,
 * so the constructor fixes the whole tree.
 */
package com.selviro.ai.data.request;

import com.google.gson.annotations.SerializedName;

/**
 * An Ifly API chat request: the app id in the header and the Base64 of an OpenAIChatRequestBody
 * as the input text.
 */
public class IflyAIChatRequest {

    private final Header header;
    private final Payload payload;

    public IflyAIChatRequest(String appId, String base64Text) {
        this.header = new Header(appId);
        this.payload = new Payload(base64Text);
    }

    static class Header {
        /**
         * Gson writes this field under the key app_id instead of the Java field name.
         */
        @SerializedName("app_id")
        private final String appId;

        Header(String appId) {
            this.appId = appId;
        }
    }

    static class Payload {
        private final Input input;

        Payload(String text) {
            this.input = new Input(text);
        }
    }

    static class Input {
        private final String text;

        Input(String text) {
            this.text = text;
        }
    }
}
