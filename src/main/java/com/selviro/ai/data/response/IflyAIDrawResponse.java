/*
 * Its Header inherits code and message and adds task_id, mapped onto taskId. This reply has no
 * payload, only the header.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/** The answer to creating an Ifly API drawing task: header code, message and the task id. */
public class IflyAIDrawResponse {

    private Header header;

    public Header getHeader() {
        return header;
    }

    public static class Header extends IflyAIChatResponse.Header {
        @SerializedName("task_id")
        private String taskId;

        public String getTaskId() {
            return taskId;
        }
    }
}
