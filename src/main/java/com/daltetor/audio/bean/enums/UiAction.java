/*
 * Chip-independent gesture codes 0–5. JLUiAction converts these one-to-one, using the same numbers
 * and names, and valueOf returns NONE for unknown codes.
 */
package com.daltetor.audio.bean.enums;

public enum UiAction {
    NONE(0x00),
    CLICK(0x01),
    DOUBLE_CLICK(0x02),
    TRIPLE_HIT(0x03),
    LONG_PRESS(0x04),
    FOUR_HIT(0x05);

    /**
     * Holds one copy of values(), so valueOf does not clone the array on each call.
     */
    private static final UiAction[] values = UiAction.values();

    private final int value;

    UiAction(int value) {
        this.value = value;
    }

    public static UiAction valueOf(int value) {
        for (UiAction action : values) {
            if (action.value == value) {
                return action;
            }
        }
        // A code outside 0–5, such as 7, gives NONE rather than null.
        return UiAction.NONE;
    }

    public int getValue() {
        return value;
    }
}
