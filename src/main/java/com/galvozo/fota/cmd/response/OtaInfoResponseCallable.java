/*
 * Returns true only when the first reply byte is exactly 1. An empty or null payload, or any other
 * first byte, means the update is not allowed.
 */
package com.galvozo.fota.cmd.response;

import com.galvozo.devicemanager.DeviceCommManager;

/**
 * Reads the reply to the OTA info request: 1 when the earphone allows the update.
 */
public class OtaInfoResponseCallable implements DeviceCommManager.PayloadHandler<Boolean> {
    @Override
    public Boolean handle(byte[] payload) {
        return payload != null && payload.length > 0 && payload[0] == 1;
    }
}
