/*
 * Builds a two-byte playback request holding the control type and then the volume. The getters
 * read those positions back, and the volume byte is sent whatever the control type.
 */
package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;

/**
 * Controls music playback; control type 1 sets the volume.
 */
public class MusicControlRequest extends Request {
    public static final byte COMMAND = 0x16;

    public MusicControlRequest(byte controlType, byte volume) {
        super(COMMAND, new byte[]{controlType, volume});
    }

    public byte getControlType() {
        return getPayload()[0];
    }

    public byte getVolume() {
        return getPayload()[1];
    }
}
