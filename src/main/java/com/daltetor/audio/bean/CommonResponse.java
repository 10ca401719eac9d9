/*
 * No setters; a plain new instance reads as error code 0, which counts as success.
 */
package com.daltetor.audio.bean;

/**
 * Reply of the content server: an error code (0 = success) and a message.
 */
public class CommonResponse {
    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
