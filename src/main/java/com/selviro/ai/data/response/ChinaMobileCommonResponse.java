/*
 * Generic reply wrapper; isSuccess tests only the int code, so a reply with code 0 counts as
 * success even when data is null.
 */
package com.selviro.ai.data.response;

/** The operator platform's answer: code 0 means success. */
public class ChinaMobileCommonResponse<T> {

    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
