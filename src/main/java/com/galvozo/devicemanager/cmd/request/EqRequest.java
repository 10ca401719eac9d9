/*
 * Builds an equalizer request whose payload is the mode byte followed by every band gain.
 */
package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;

/**
 * Sets the equalizer: the preset or custom index, then one gain byte per band.
 */
public class EqRequest extends Request {
    public static final byte COMMAND = 0x13;

    public EqRequest(byte mode, byte[] gains) {
        super(COMMAND, concat(mode, gains));
    }

    /**
     * Three band gains give a 4-byte payload [mode, g0, g1, g2]. Null gains throw.
     */
    private static byte[] concat(byte mode, byte[] gains) {
        byte[] payload = new byte[gains.length + 1];
        payload[0] = mode;
        System.arraycopy(gains, 0, payload, 1, gains.length);
        return payload;
    }
}
