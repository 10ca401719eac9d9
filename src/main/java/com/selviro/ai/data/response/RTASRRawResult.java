/*
 * data needs a second JSON parse, into RTASRRawData, to reach role.
 */
package com.selviro.ai.data.response;

/** The raw result of a real-time transcription: "data" is itself a JSON string (RTASRRawData). */
public class RTASRRawResult {

    private String data;

    public String getData() {
        return data;
    }
}
