/*
 * FAQ entry of QuestionListResponse's page; id is a string, and questionPage is the answer page's
 * address, not its text.
 */
package com.selviro.ai.data.response;

/**
 * A frequently asked question and the page that answers it.
 */
public class QuestionData {
    private String id;
    private String question;
    private String questionPage;

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionPage() {
        return questionPage;
    }
}
