/*
 * Decodes the two-byte big-endian MTU from a reply payload, or returns null when fewer than two
 * bytes arrive.
 */
package com.galvozo.devicemanager.cmd.payloadhandler;

import com.galvozo.devicemanager.DeviceCommManager;

/**
 * Reads the MTU the earphone reports (two bytes, high first).
 */
public class MtuPayloadHandler implements DeviceCommManager.PayloadHandler<Integer> {
    @Override
    public Integer handle(byte[] payload) {
        if (payload == null || payload.length < 2) {
            return null;
        }
        // Masking with 0xFF stops sign extension: bytes 0x01 and 0xF4 give 256 + 244 = 500.
        return ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
    }
}
