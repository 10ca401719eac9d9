/*
 * Read-only: url has no setter and is null on a plain new instance.
 */
package com.daltetor.audio.bean;

/**
 * One firmware file of a product.
 */
public class FirmwareFile {
    private String url;

    public String getUrl() {
        return url;
    }
}
