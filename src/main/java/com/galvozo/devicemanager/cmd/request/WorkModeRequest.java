/*
 * Sends the chosen work mode as the only payload byte of its fixed command.
 */
package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;

/**
 * Sets the work mode (normal or low-latency game mode).
 */
public class WorkModeRequest extends Request {
    public static final byte COMMAND = 0x11;

    public WorkModeRequest(byte mode) {
        super(COMMAND, new byte[]{mode});
    }
}
