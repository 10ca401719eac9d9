package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the earphone maker's Bluetooth SDK (com.galvozo), which no registry serves: renames the earphone (UTF-8 name).
 */
public class BluetoothNameRequest extends Request {
    public static final byte COMMAND = 0x12;

    public BluetoothNameRequest(String name) {
        super(COMMAND, name.getBytes(StandardCharsets.UTF_8));
    }
}
