package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;

/**
 * Stand-in for the earphone maker's Bluetooth SDK (com.galvozo), which no registry serves: sets the work mode (normal or low-latency game mode).
 */
public class WorkModeRequest extends Request {
    public static final byte COMMAND = 0x11;

    public WorkModeRequest(byte mode) {
        super(COMMAND, new byte[]{mode});
    }
}
