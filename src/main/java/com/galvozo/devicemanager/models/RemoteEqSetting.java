/*
 * Holds the equalizer mode and band gains read from the earphone. getGains returns the stored
 * array itself, not a copy.
 */
package com.galvozo.devicemanager.models;

/**
 * The earphone's equalizer: preset or custom index and one gain per band.
 */
public class RemoteEqSetting {
    private final int mode;
    private final int[] gains;

    public RemoteEqSetting(int mode, int[] gains) {
        this.mode = mode;
        this.gains = gains;
    }

    public int getMode() {
        return mode;
    }

    public int[] getGains() {
        return gains;
    }
}
