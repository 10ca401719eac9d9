/*
 * Maps the JL chip's gesture codes 0–5 to constants and converts them to and from the
 * chip-independent UiAction. The two enums use the same codes and names, so each conversion is
 * one-to-one. For example, UiAction.LONG_PRESS (4) becomes JLUiAction.LONG_PRESS (4) and then
 * UiAction.LONG_PRESS again.
 */
package com.daltetor.audio.bean.enums;

public enum JLUiAction {
    NONE(0),
    CLICK(1),
    DOUBLE_CLICK(2),
    TRIPLE_HIT(3),
    LONG_PRESS(4),
    FOUR_HIT(5);

    private final int value;
    /**
     * Holds one copy of values(), so valueOf scans this array instead of cloning a new one.
     */
    private static final JLUiAction[] values =JLUiAction.values();
    JLUiAction(int value) {
        this.value =value;
    }


    /**
     * Matches on the stored code; a code outside 0–5, such as 6, returns NONE.
     */
    public static JLUiAction valueOf(int value) {
        for (JLUiAction action : values) {
            if (action.value == value) {
                return action;
            }
        }
        return JLUiAction.NONE;
    }


    /**
     * Gives the JL gesture with the same name as the chip-independent one.
     */
    public static JLUiAction transformJL(UiAction uiAction) {
        // A switch on a null enum would throw NullPointerException, so null returns NONE first.
        if (uiAction == null) {
            return JLUiAction.NONE;
        }
        switch (uiAction) {
            case NONE:
                return JLUiAction.NONE;

            case CLICK:
                return JLUiAction.CLICK;

            case DOUBLE_CLICK:
                return JLUiAction.DOUBLE_CLICK;

            case TRIPLE_HIT:
                return JLUiAction.TRIPLE_HIT;

            case LONG_PRESS:
                return JLUiAction.LONG_PRESS;

            case FOUR_HIT:
                return JLUiAction.FOUR_HIT;

            // All six UiAction constants are listed, so the default only catches a UiAction
            // constant added later.
            default:
                return JLUiAction.NONE;
        }
    }

    /**
     * The reverse of transformJL; each JL gesture maps to the UiAction of the same name, and null
     * gives NONE.
     */
    public static UiAction transformCommon(JLUiAction jlUiAction) {
        if (jlUiAction == null) {
            return UiAction.NONE;
        }
        switch (jlUiAction) {
            case NONE:
                return UiAction.NONE;
            case CLICK:
                return UiAction.CLICK;
            case DOUBLE_CLICK:
                return UiAction.DOUBLE_CLICK;
            case TRIPLE_HIT:
                return UiAction.TRIPLE_HIT;
            case LONG_PRESS:
                return UiAction.LONG_PRESS;
            case FOUR_HIT:
                return UiAction.FOUR_HIT;
            default:
                return UiAction.NONE;
        }
    }

    public int getValue() {
        return value;
    }
}
