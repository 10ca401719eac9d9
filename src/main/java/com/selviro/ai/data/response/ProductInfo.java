/*
 * Catalogue entry of ProductInfoListResponse; image holds several picture addresses, and
 * instructionsPage is the manual page's address. pid and cateId are strings, so ids compare as
 * text.
 */
package com.selviro.ai.data.response;

import java.util.List;

/**
 * A product of the catalogue: id, category, name, pictures and manual page.
 */
public class ProductInfo {
    private String pid;
    private String cateId;
    private String name;
    private List<String> image;
    private String instructionsPage;

    public String getPid() {
        return pid;
    }

    public String getCateId() {
        return cateId;
    }

    public String getName() {
        return name;
    }

    public List<String> getImage() {
        return image;
    }

    public String getInstructionsPage() {
        return instructionsPage;
    }
}
