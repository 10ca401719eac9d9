/*
 * On/off flag coded as 0 and 1. valueOf scans every constant and falls back to OFF, so a stray 2
 * or -1 reads as off rather than on.
 */
package com.daltetor.audio.bean.enums;

public enum CommonSwitch {
    OFF(0),
    ON(1);

    private final int value;

    CommonSwitch(int value) {
        this.value = value;
    }

    public static CommonSwitch valueOf(int value) {
        for (CommonSwitch throughModeSwitch : CommonSwitch.values()) {
            if (throughModeSwitch.value == value) {
                return throughModeSwitch;
            }
        }
        return CommonSwitch.OFF;
    }

    public int getValue() {
        return value;
    }
}
