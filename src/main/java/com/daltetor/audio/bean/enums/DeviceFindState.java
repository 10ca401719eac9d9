/*
 * Find-device state coded as 1 for RINGING and 0 for NORMAL. A lookup matches the stored code, so
 * the order of declaration does not affect it.
 */
package com.daltetor.audio.bean.enums;

public enum DeviceFindState {
    RINGING(0x01),
    NORMAL(0x00),
    ;

    private final int value;
    /**
     * Holds one copy of values(), so lookups do not clone it on each call.
     */
    private static final DeviceFindState[] values = DeviceFindState.values();

    DeviceFindState(int value) {
        this.value = value;
    }

    public static DeviceFindState valueOf(int value) {
        for (DeviceFindState state : values) {
            if (state.value == value) {
                return state;
            }
        }
        // Unlike most of the lookups here, an unknown code such as 2 returns null, so callers must
        // check for null.
        return null;
    }

    public int getValue() {
        return value;
    }
}
