/*
 * Builds the factory-reset command, which carries only its fixed command byte and no payload
 * bytes.
 */
package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;

/**
 * Restores the earphone's factory settings.
 */
public class FactoryResetRequest extends Request {
    public static final byte COMMAND = 0x15;

    public FactoryResetRequest() {
        super(COMMAND, new byte[0]);
    }
}
