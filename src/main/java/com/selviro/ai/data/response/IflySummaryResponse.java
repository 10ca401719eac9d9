/*
 * Generic envelope whose T is chosen per call. message has no getter, so it is seen only through
 * toString, which also prints data.
 */
package com.selviro.ai.data.response;

/** The summary service's answer: code (0 = success) and the data (a task id or a SummaryTaskData JSON). */
public class IflySummaryResponse<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "IflySummaryResponse{code=" + code + ", message='" + message + "', data=" + data + '}';
    }
}
