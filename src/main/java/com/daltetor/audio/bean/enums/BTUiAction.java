/*
 * Maps the BT chip's left/right gesture codes 0–10 to constants and back, and valueOf returns NONE
 * for any unknown code.
 */
package com.daltetor.audio.bean.enums;

public enum BTUiAction {
    NONE(0),
    LEFT_CLICK(1),
    RIGHT_CLICK(2),
    LEFT_DOUBLE_CLICK(3),
    RIGHT_DOUBLE_CLICK(4),
    LEFT_TRIPLE_HIT(5),
    RIGHT_TRIPLE_HIT(6),
    LEFT_LONG_PRESS(7),
    RIGHT_LONG_PRESS(8),
    LEFT_FOUR_HIT(9),
    RIGHT_FOUR_HIT(10);

    private final int value;
    /**
     * Holds one copy of values(), so each valueOf call scans this array instead of cloning a new
     * one.
     */
    private static final BTUiAction[] values =BTUiAction.values();
    BTUiAction(int value) {
        this.value =value;
    }


    public static BTUiAction valueOf(int value) {
        for (BTUiAction action : values) {
            if (action.value == value) {
                return action;
            }
        }
        // An out-of-range code such as 11 or -1 comes back as NONE, never null.
        return BTUiAction.NONE;
    }


    public int getValue() {
        return value;
    }
}
