/*
 * Same paged shape as QuestionListResponse, but with its own Page class; the list is reached
 * through getData().getAllData().
 */
package com.selviro.ai.data.response;

import java.util.List;

/**
 * Reply of the video list call: one page of videos.
 */
public class VideoListResponse {
    private Page<VideoData> data;

    public Page<VideoData> getData() {
        return data;
    }

    /** One page of a paged list. */
    public static class Page<T> {
        private List<T> allData;

        public List<T> getAllData() {
            return allData;
        }
    }
}
