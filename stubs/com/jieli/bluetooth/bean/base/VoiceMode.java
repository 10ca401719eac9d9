// Stand-in for the JL Bluetooth SDK's noise-control mode (com.jieli.bluetooth, not served by any
// registry): a mode of the simulated earphone (0 off, 1 noise cancelling, 2 transparency, the codes of
// the app's AncMode) with its current level and its highest level.
package com.jieli.bluetooth.bean.base;

public class VoiceMode {
    private final int mode;
    private final int level;
    private final int maxLevel;

    public VoiceMode(int mode, int level, int maxLevel) {
        this.mode = mode;
        this.level = level;
        this.maxLevel = maxLevel;
    }

    public int getMode() {
        return mode;
    }

    public int getLevel() {
        return level;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    @Override
    public String toString() {
        return "VoiceMode{mode=" + mode + ", level=" + level + "/" + maxLevel + "}";
    }
}
