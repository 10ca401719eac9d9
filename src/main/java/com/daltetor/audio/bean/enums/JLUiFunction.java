/*
 * Maps the JL chip's button-function codes to constants and converts them both ways to the
 * chip-independent UiFunction. The codes have gaps: 0x01 and 0x0C are unused, and ANC_SWITCH is
 * 0xFF. Both transforms list all thirteen functions, including ANSWER, HANG_UP and GAME_MODE_1, so
 * a UiFunction survives a JL round trip. A round trip through BTUiFunction turns those three into
 * NONE.
 */
package com.daltetor.audio.bean.enums;

public enum JLUiFunction {

    NONE(0x00),
    PREVIOUS_SONG(0x03),
    NEXT_SONG(0x04),
    PLAY_OR_PAUSE(0x05),
    ANSWER(0x06),
    HANG_UP(0x07),
    CALLBACK(0x08),
    INCREASE_VOLUME(0x09),
    DECREASE_VOLUME(0x0A),
    GAME_MODE_1(0x0B),
    /**
     * Declared out of numeric order (0x02 after 0x0B); valueOf matches on the code, so order only
     * affects ordinal().
     */
    VOICE_ASSISTANT(0x02),
    GAME_MODE(0x0D),
    ANC_SWITCH(0xFF);

    private final int value;
    /**
     * Holds one copy of values(), so each lookup does not clone the array.
     */
    private static final JLUiFunction[] values = JLUiFunction.values();

    JLUiFunction(int value) {
        this.value = value;
    }


    /**
     * Scans the codes in declaration order; valueOf(0xFF) gives ANC_SWITCH, while the unused 0x01
     * or 0x0C gives NONE.
     */
    public static JLUiFunction valueOf(int value) {
        for (JLUiFunction function : values) {
            if (function.value == value) {
                return function;
            }
        }
        return JLUiFunction.NONE;
    }


    /**
     * Gives the JL function of the same name, including ANSWER and HANG_UP, which BTUiFunction
     * drops.
     */
    public static JLUiFunction transformJL(UiFunction uiFunction) {
        // A switch on a null enum throws NullPointerException, so null is turned into NONE before
        // the switch.
        if (uiFunction == null) {
            return JLUiFunction.NONE;
        }
        switch (uiFunction) {
            case NONE:
                return JLUiFunction.NONE;

            case PREVIOUS_SONG:
                return JLUiFunction.PREVIOUS_SONG;

            case NEXT_SONG:
                return JLUiFunction.NEXT_SONG;

            case PLAY_OR_PAUSE:
                return JLUiFunction.PLAY_OR_PAUSE;

            case ANSWER:
                return JLUiFunction.ANSWER;

            case HANG_UP:
                return JLUiFunction.HANG_UP;
            case CALLBACK:
                return JLUiFunction.CALLBACK;
            case INCREASE_VOLUME:
                return JLUiFunction.INCREASE_VOLUME;
            case DECREASE_VOLUME:
                return JLUiFunction.DECREASE_VOLUME;
            case VOICE_ASSISTANT:
                return JLUiFunction.VOICE_ASSISTANT;
            case GAME_MODE:
                return JLUiFunction.GAME_MODE;
            case GAME_MODE_1:
                return JLUiFunction.GAME_MODE_1;
            case ANC_SWITCH:
                return JLUiFunction.ANC_SWITCH;
            // Only a UiFunction constant not listed here reaches this default and becomes NONE.
            default:
                return JLUiFunction.NONE;
        }
    }

    /**
     * The reverse of transformJL: each of the thirteen JL constants is mapped to the UiFunction of
     * the same name.
     */
    public static UiFunction transformCommon(JLUiFunction jlUiFunction) {
        if (jlUiFunction == null) {
            return UiFunction.NONE;
        }

        switch (jlUiFunction) {
            case NONE:
                return UiFunction.NONE;

            case PREVIOUS_SONG:
                return UiFunction.PREVIOUS_SONG;

            case NEXT_SONG:
                return UiFunction.NEXT_SONG;

            case PLAY_OR_PAUSE:
                return UiFunction.PLAY_OR_PAUSE;

            case ANSWER:
                return UiFunction.ANSWER;

            case HANG_UP:
                return UiFunction.HANG_UP;

            case CALLBACK:
                return UiFunction.CALLBACK;

            case INCREASE_VOLUME:
                return UiFunction.INCREASE_VOLUME;

            case DECREASE_VOLUME:
                return UiFunction.DECREASE_VOLUME;

            case VOICE_ASSISTANT:
                return UiFunction.VOICE_ASSISTANT;

            case GAME_MODE:
                return UiFunction.GAME_MODE;

            case GAME_MODE_1:
                return UiFunction.GAME_MODE_1;

            case ANC_SWITCH:
                return UiFunction.ANC_SWITCH;

            // No JL constant is left unlisted, so this default guards only against constants added
            // later.
            default:
                return UiFunction.NONE;
        }
    }

    public int getValue() {
        return value;
    }
}
