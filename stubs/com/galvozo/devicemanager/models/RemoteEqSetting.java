package com.galvozo.devicemanager.models;

/**
 * Stand-in for the earphone maker's Bluetooth SDK (com.galvozo), which no registry serves: the earphone's equalizer: preset or custom index and one gain per band.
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
