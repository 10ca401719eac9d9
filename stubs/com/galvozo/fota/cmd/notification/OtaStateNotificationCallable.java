package com.galvozo.fota.cmd.notification;

import com.galvozo.devicemanager.DeviceCommManager;

/**
 * Stand-in for the earphone maker's Bluetooth SDK (com.galvozo), which no registry serves: reads an OTA state notification (one state byte).
 */
public class OtaStateNotificationCallable implements DeviceCommManager.PayloadHandler<Integer> {
    @Override
    public Integer handle(byte[] payload) {
        return payload == null || payload.length == 0 ? null : payload[0] & 0xFF;
    }
}
