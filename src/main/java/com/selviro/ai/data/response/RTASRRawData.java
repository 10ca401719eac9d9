/*
 * role is text, so a numeric role must be parsed before use.
 */
package com.selviro.ai.data.response;

/** The inner data of RTASRRawResult: the speaker's role number as text, when roles are on. */
public class RTASRRawData {

    private String role;

    public String getRole() {
        return role;
    }
}
