/*
 * Reads the first byte of an OTA state notification as an unsigned value from 0 to 255, or null
 * for a null or empty payload.
 */
package com.galvozo.fota.cmd.notification;

import com.galvozo.devicemanager.DeviceCommManager;

/**
 * Reads an OTA state notification (one state byte).
 */
public class OtaStateNotificationCallable implements DeviceCommManager.PayloadHandler<Integer> {
    @Override
    public Integer handle(byte[] payload) {
        return payload == null || payload.length == 0 ? null : payload[0] & 0xFF;
    }
}
