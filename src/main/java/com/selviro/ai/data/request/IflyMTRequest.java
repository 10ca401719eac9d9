/*
 * Builds three immutable sections from four strings: the app id into common, the from and to
 * languages into business, and the Base64 text into data. Only the app id is renamed for JSON, as
 * app_id; the other keys keep their Java names.
 */
package com.selviro.ai.data.request;

import com.google.gson.annotations.SerializedName;

/** An Ifly text translation request: app id, source and target language, Base64 text. */
public class IflyMTRequest {

    private final Common common;
    private final Business business;
    private final Data data;

    /**
     * from and to are both Strings in that order; reversing them compiles but translates the wrong
     * way.
     */
    public IflyMTRequest(String appId, String from, String to, String base64Text) {
        this.common = new Common(appId);
        this.business = new Business(from, to);
        this.data = new Data(base64Text);
    }

    static class Common {
        @SerializedName("app_id")
        private final String appId;

        Common(String appId) {
            this.appId = appId;
        }
    }

    static class Business {
        private final String from;
        private final String to;

        Business(String from, String to) {
            this.from = from;
            this.to = to;
        }
    }

    static class Data {
        private final String text;

        Data(String text) {
            this.text = text;
        }
    }
}
