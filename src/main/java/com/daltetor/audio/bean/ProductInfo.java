/*
 * Read-only description: the version text, its notes and the list of files. With no setters, all
 * three are null on a plain new instance.
 */
package com.daltetor.audio.bean;

import java.util.List;

/**
 * A product as the server describes it: its latest firmware and files.
 */
public class ProductInfo {
    private String firmwareVersion;
    private String firmwareUpdateDesc;
    private List<FirmwareFile> firmwareList;

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getFirmwareUpdateDesc() {
        return firmwareUpdateDesc;
    }

    public List<FirmwareFile> getFirmwareList() {
        return firmwareList;
    }
}
