/*
 * The id and name are read-only with no setters; only the selection flag can change after
 * creation, and it starts false.
 */
package com.daltetor.audio.bean;

/**
 * A product category; selected is the category chip the user picked.
 */
public class ProductCateData {
    private String cateId;
    private String name;
    private boolean selected;

    public String getCateId() {
        return cateId;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
