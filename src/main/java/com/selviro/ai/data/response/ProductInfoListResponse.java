/*
 * Maps only data, the list of ProductInfo entries, without an error code.
 */
package com.selviro.ai.data.response;

import java.util.List;

/**
 * Reply of the product list call.
 */
public class ProductInfoListResponse {
    private List<ProductInfo> data;

    public List<ProductInfo> getData() {
        return data;
    }
}
