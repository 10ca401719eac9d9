/*
 * Immutable holder of a single device type code, fixed at construction and read through its
 * getter.
 */
package com.selviro.ai.data;

/** What a host translation or record-card device is; the device type picks the model that serves it. */
public class TransDeviceConfig {

    private final int deviceType;

    public TransDeviceConfig(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
