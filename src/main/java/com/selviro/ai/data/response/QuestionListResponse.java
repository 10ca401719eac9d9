/*
 * The questions sit one level down, in data.allData, so readers go through getData().getAllData();
 * this Page holds only QuestionData here.
 */
package com.selviro.ai.data.response;

import java.util.List;

/**
 * Reply of the FAQ list call: one page of questions.
 */
public class QuestionListResponse {
    private Page<QuestionData> data;

    public Page<QuestionData> getData() {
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
