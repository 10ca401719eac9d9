/*
 * Unlike RTASRRawResult, data is parsed in one pass here, and role is a boxed Integer, null when
 * the reply omits it.
 */
package com.selviro.ai.data.response;

/** The raw result of an oversea real-time transcription: "data" is an object with the speaker's role. */
public class RTASRRawResultOversea {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Integer role;

        public Integer getRole() {
            return role;
        }
    }
}
