/*
 * Holds the BT chip's button-function codes 0–9 and converts them to and from the chip-independent
 * UiFunction. transformBT narrows a UiFunction to what BT supports, and transformCommon widens a
 * BT function back. A round trip through both keeps every function that has a BT twin. ANSWER,
 * HANG_UP, and any UiFunction missing from the switch (such as GAME_MODE_1) come back as NONE.
 */
package com.daltetor.audio.bean.enums;

public enum BTUiFunction {
    NONE(0),
    CALLBACK(1),
    VOICE_ASSISTANT(2),
    PREVIOUS_SONG(3),
    NEXT_SONG(4),
    INCREASE_VOLUME(5),
    DECREASE_VOLUME(6),
    PLAY_OR_PAUSE(7),
    GAME_MODE(8),
    ANC_SWITCH(9);

    private final int value;
    /**
     * Holds one copy of values(), so lookups do not clone the array each time.
     */
    private static final BTUiFunction[] values = BTUiFunction.values();
    BTUiFunction(int value) {
        this.value = value;
    }


    /**
     * Compares the stored code, not the ordinal, and returns NONE when no code matches; for
     * example 10 gives NONE.
     */
    public static BTUiFunction valueOf(int value) {
        for (BTUiFunction function : values) {
            if (function.value == value) {
                return function;
            }
        }
        return BTUiFunction.NONE;
    }

    /**
     * Turns a chip-independent function into the BT constant of the same name, or NONE when BT has
     * no such function.
     */
    public static BTUiFunction transformBT(UiFunction function) {
        // A switch on a null enum throws NullPointerException, so null is handled first and gives
        // NONE.
        if (function == null) {
            return NONE;
        }
        switch (function) {
            case NONE:
                return NONE;
            // BT has no answer or hang-up function, so both become NONE; a later transformCommon
            // then gives UiFunction.NONE, not the original value.
            case ANSWER:
            case HANG_UP:
                return NONE;
            case CALLBACK:
                return CALLBACK;
            case PREVIOUS_SONG:
                return PREVIOUS_SONG;
            case NEXT_SONG:
                return NEXT_SONG;
            case PLAY_OR_PAUSE:
                return PLAY_OR_PAUSE;
            case INCREASE_VOLUME:
                return INCREASE_VOLUME;
            case DECREASE_VOLUME:
                return DECREASE_VOLUME;
            case VOICE_ASSISTANT:
                return VOICE_ASSISTANT;
            case GAME_MODE:
                return GAME_MODE;
            case ANC_SWITCH:
                return ANC_SWITCH;
            // Catches any UiFunction constant not listed above, such as GAME_MODE_1, and turns it
            // into NONE.
            default:
                return NONE;
        }
    }

    /**
     * Lifts a BT function back to the UiFunction of the same name; every BT constant is listed, so
     * with the current constants the default is never reached.
     */
    public static UiFunction transformCommon(BTUiFunction function) {
        if (function == null) {
            return UiFunction.NONE;
        }
        switch (function) {
            case NONE:
                return UiFunction.NONE;
            case CALLBACK:
                return UiFunction.CALLBACK;
            case VOICE_ASSISTANT:
                return UiFunction.VOICE_ASSISTANT;
            case PREVIOUS_SONG:
                return UiFunction.PREVIOUS_SONG;
            case NEXT_SONG:
                return UiFunction.NEXT_SONG;
            case INCREASE_VOLUME:
                return UiFunction.INCREASE_VOLUME;
            case DECREASE_VOLUME:
                return UiFunction.DECREASE_VOLUME;
            case PLAY_OR_PAUSE:
                return UiFunction.PLAY_OR_PAUSE;
            case GAME_MODE:
                return UiFunction.GAME_MODE;
            case ANC_SWITCH:
                return UiFunction.ANC_SWITCH;
            default:
                return UiFunction.NONE;
        }
    }

    public int getValue() {
        return value;
    }
}
