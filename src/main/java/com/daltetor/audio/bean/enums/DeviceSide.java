/*
 * Device side coded as 1 for LEFT, 2 for RIGHT and 0 for ALL. valueOf matches on the code and
 * otherwise falls back to ALL.
 */
package com.daltetor.audio.bean.enums;

public enum DeviceSide {
    LEFT(0x01),
    RIGHT(0x02),
    ALL(0x00);

    private final int value;

    private static final DeviceSide[] values = DeviceSide.values();

    DeviceSide(int value) {
        this.value = value;
    }

    public static DeviceSide valueOf(int value) {
        for (DeviceSide deviceSide : values) {
            if (deviceSide.value == value) {
                return deviceSide;
            }
        }
        // An unknown code such as 3 gives ALL, the same as code 0, so a caller cannot tell
        // afterwards that the code was invalid.
        return DeviceSide.ALL;
    }

    public int getValue() {
        return value;
    }
}
