/*
 * Wraps the chosen noise-cancelling mode byte as the only payload byte of its fixed command.
 */
package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;

/**
 * Sets the noise-cancelling mode.
 */
public class AncModeRequest extends Request {
    public static final byte COMMAND = 0x10;

    public AncModeRequest(byte mode) {
        super(COMMAND, new byte[]{mode});
    }
}
