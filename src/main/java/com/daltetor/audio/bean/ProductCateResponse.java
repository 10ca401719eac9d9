/*
 * Wraps the category list; data is null on a plain new instance.
 */
package com.daltetor.audio.bean;

import java.util.List;

/**
 * Reply of the product-category call.
 */
public class ProductCateResponse {
    private List<ProductCateData> data;

    public List<ProductCateData> getData() {
        return data;
    }
}
