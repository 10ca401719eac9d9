/*
 * Read-only pair of strings, image and url, with no setters; the values come from outside.
 */
package com.selviro.ai.data.response;

/**
 * A banner of the content page: its picture and the page it links to.
 */
public class BannerData {
    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
