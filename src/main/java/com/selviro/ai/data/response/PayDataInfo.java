/*
 * Pairs the new order's id with its PayData; payData stays null if never set.
 */
package com.selviro.ai.data.response;

/** A new payment order with what the payment app needs to take it. */
public class PayDataInfo {

    private String orderId;
    private PayData payData;

    public String getOrderId() {
        return orderId;
    }

    public PayData getPayData() {
        return payData;
    }
}
