/*
 * Turns a key-settings payload into a map from key type to key function, reading the bytes two at
 * a time.
 */
package com.galvozo.devicemanager.cmd.payloadhandler;

import com.galvozo.devicemanager.DeviceCommManager;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads key settings: pairs of key type and function.
 */
public class KeyPayloadHandler implements DeviceCommManager.PayloadHandler<Map> {
    @Override
    public Map handle(byte[] payload) {
        Map<Integer, Integer> keys = new HashMap<>();
        // A trailing odd byte is skipped and a null payload gives an empty map. A repeated key
        // type keeps its last function, and bytes are sign-extended, so 0x80 maps as -128.
        for (int i = 0; payload != null && i + 1 < payload.length; i += 2) {
            keys.put((int) payload[i], (int) payload[i + 1]);
        }
        return keys;
    }
}
