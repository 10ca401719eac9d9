/*
 * Maps each item type in a set-command reply to whether its status byte is nonzero, reading the
 * payload as byte pairs.
 */
package com.galvozo.devicemanager.cmd.payloadhandler;

import com.galvozo.devicemanager.DeviceCommManager;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a set-command reply: pairs of item type and a success byte.
 */
public class TlvResponsePayloadHandler implements DeviceCommManager.PayloadHandler<Map> {
    @Override
    public Map handle(byte[] payload) {
        Map<Byte, Boolean> results = new HashMap<>();
        // A trailing odd byte is ignored and a null payload gives an empty map. A repeated type
        // keeps the later result.
        for (int i = 0; payload != null && i + 1 < payload.length; i += 2) {
            results.put(payload[i], payload[i + 1] != 0);
        }
        return results;
    }
}
