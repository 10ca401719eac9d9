package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;

/**
 * Stand-in for the earphone maker's Bluetooth SDK (com.galvozo), which no registry serves: sets the noise-cancelling mode.
 */
public class AncModeRequest extends Request {
    public static final byte COMMAND = 0x10;

    public AncModeRequest(byte mode) {
        super(COMMAND, new byte[]{mode});
    }
}
