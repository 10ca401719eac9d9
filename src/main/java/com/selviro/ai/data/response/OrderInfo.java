/*
 * status is a String, so compare it as text.
 */
package com.selviro.ai.data.response;

/** A payment order and its state ("1" = paid). */
public class OrderInfo {

    private String status;

    public String getStatus() {
        return status;
    }
}
