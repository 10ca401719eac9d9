/*
 * Image reply parsed into a list of DataBean entries, each carrying only one generated image's
 * URL.
 */
package com.selviro.ai.data.response;

import java.util.List;

/** An Azure OpenAI image generation: the URL of each image. */
public class GptDrawResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
