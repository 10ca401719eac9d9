/*
 * Work mode coded as 1 for NORMAL and 2 for GAME. valueOf falls back to NORMAL for any other
 * value, including 0 and 3.
 */
package com.daltetor.audio.bean.enums;

public enum WorkMode {
    NORMAL(0b01),
    GAME(0b10);

    private final int value;

    WorkMode(int value) {
        this.value = value;
    }

    public static WorkMode valueOf(int value) {
        for (WorkMode workMode : WorkMode.values()) {
            if (workMode.value == value) {
                return workMode;
            }
        }
        return WorkMode.NORMAL;
    }

    public int getValue() {
        return value;
    }
}
