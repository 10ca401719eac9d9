/*
 * Holds one earphone command: its command byte, its payload and a reply timeout, with a payload
 * that is never null.
 */
package com.galvozo.devicemanager.cmd;

/**
 * A command to the earphone: a command byte and its payload, answered within the timeout.
 */
public class Request {
    private final byte command;
    private final byte[] payload;
    /**
     * Default timeout; setTimeout replaces it with no check, so zero or negative values are kept
     * as given.
     */
    private int timeout = 5000;

    public Request(byte command, byte[] payload) {
        this.command = command;
        // A null payload is stored as an empty array, so getPayload never returns null.
        this.payload = payload == null ? new byte[0] : payload;
    }

    public byte getCommand() {
        return command;
    }

    public byte[] getPayload() {
        return payload;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
