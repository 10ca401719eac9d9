/*
 * Builds a rename request whose payload is the new name encoded as UTF-8.
 */
package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;
import java.nio.charset.StandardCharsets;

/**
 * Renames the earphone (UTF-8 name).
 */
public class BluetoothNameRequest extends Request {
    public static final byte COMMAND = 0x12;

    public BluetoothNameRequest(String name) {
        // A null name throws here. The payload size is the encoded byte length, not the character
        // count.
        super(COMMAND, name.getBytes(StandardCharsets.UTF_8));
    }
}
