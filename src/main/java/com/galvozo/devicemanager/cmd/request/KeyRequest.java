/*
 * Builds a two-byte request that binds a key gesture type to a function. The getters read those
 * bytes back by position from the stored payload.
 */
package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;

/**
 * Assigns a function to a key gesture.
 */
public class KeyRequest extends Request {
    public static final byte COMMAND = 0x22;

    public KeyRequest(byte keyType, byte keyFunction) {
        super(COMMAND, new byte[]{keyType, keyFunction});
    }

    public byte getKeyType() {
        return getPayload()[0];
    }

    public byte getKeyFunction() {
        return getPayload()[1];
    }
}
