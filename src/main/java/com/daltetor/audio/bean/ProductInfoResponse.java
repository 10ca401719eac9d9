/*
 * Error code plus product; with no setters, a plain new instance holds code 0 and null data.
 */
package com.daltetor.audio.bean;

/**
 * Reply of the product-info call.
 */
public class ProductInfoResponse {
    private int errorCode;
    private ProductInfo data;

    public int getErrorCode() {
        return errorCode;
    }

    public ProductInfo getData() {
        return data;
    }
}
