/*
 * Header extends the chat reply's header, so code and message come along with task_status. The
 * payload reuses the chat reply's Payload, so the images JSON is read through
 * getPayload().getOutput().getText() and then decoded.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * The state of an Ifly API drawing task: header task_status ("4" done, negative failed) and, when
 * done, the Base64 output text (a JSON object with an "images" array of Base64 images).
 */
public class IflyAIDrawQueryResponse {

    private Header header;
    private IflyAIChatResponse.Payload payload;

    public Header getHeader() {
        return header;
    }

    public IflyAIChatResponse.Payload getPayload() {
        return payload;
    }

    public static class Header extends IflyAIChatResponse.Header {
        @SerializedName("task_status")
        private String taskStatus;

        public String getTaskStatus() {
            return taskStatus;
        }
    }
}
