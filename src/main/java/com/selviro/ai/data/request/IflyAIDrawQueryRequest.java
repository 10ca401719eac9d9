/*
 * Immutable request holding only a header, built by the constructor from the app id and task id.
 */
package com.selviro.ai.data.request;

import com.google.gson.annotations.SerializedName;

/** Asks for the state of an Ifly API drawing task: app id and task id in the header. */
public class IflyAIDrawQueryRequest {

    private final Header header;

    public IflyAIDrawQueryRequest(String appId, String taskId) {
        this.header = new Header(appId, taskId);
    }

    static class Header {
        @SerializedName("app_id")
        private final String appId;
        /**
         * Gson writes the key as task_id, in the same snake case as app_id.
         */
        @SerializedName("task_id")
        private final String taskId;

        Header(String appId, String taskId) {
            this.appId = appId;
            this.taskId = taskId;
        }
    }
}
