/*
 * Immutable volume-limit pair with no getters. Its state shows only through toString, for example
 * VolumeLimitSetting{enabled=true, level=8}.
 */
package com.galvozo.devicemanager.models;

/**
 * The earphone's volume limit: on or off and the level.
 */
public class VolumeLimitSetting {
    private final boolean enabled;
    private final int level;

    public VolumeLimitSetting(boolean enabled, int level) {
        this.enabled = enabled;
        this.level = level;
    }

    @Override
    public String toString() {
        return "VolumeLimitSetting{enabled=" + enabled + ", level=" + level + "}";
    }
}
