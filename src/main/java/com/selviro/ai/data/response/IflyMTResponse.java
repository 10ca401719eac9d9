/*
 * Translation reply whose text sits four levels deep: data, then result, then trans_result, then
 * dst. Each level is a separate class that is null when the reply leaves it out, so
 * getData().getResult().getTransResult().getDst() needs a null check at every step.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/** An Ifly text translation answer: code (0 = success), message and the translated text. */
public class IflyMTResponse {

    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private Result result;

        public Result getResult() {
            return result;
        }
    }

    public static class Result {
        @SerializedName("trans_result")
        private TransResult transResult;

        public TransResult getTransResult() {
            return transResult;
        }
    }

    public static class TransResult {
        private String dst;

        public String getDst() {
            return dst;
        }
    }
}
