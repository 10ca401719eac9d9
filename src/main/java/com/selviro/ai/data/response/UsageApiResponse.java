/*
 * Envelope kept apart from CommonResponse: here success is code 200, not 0, and the text field is
 * msg, not message.
 */
package com.selviro.ai.data.response;

/** The usage server's answer: code 200 on success, msg, and the payload in data. */
public class UsageApiResponse<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
