/*
 * Generic reply envelope that subclasses bind to their own payload type, so login, upload, licence
 * and user replies share one shape. The fields have no setters and are set only when a reply is
 * parsed.
 */
package com.selviro.ai.data.response;

/**
 * The usual answer of the app's servers: errorCode 0 means success, data holds the payload.
 */
public class CommonResponse<T> {

    private int errorCode;
    private String message;
    private T data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CommonResponse{errorCode=" + errorCode + ", message='" + message + "', data=" + data + '}';
    }
}
