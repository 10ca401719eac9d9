/*
 * The constants carry no codes of their own. Inserting one shifts the ordinals of all that follow,
 * which matters to any code that stores ordinal().
 */
package com.daltetor.audio.bean.enums;

/**
 * What an earphone key gesture does, independent of the chip; BTUiFunction and JLUiFunction map
 * these to each chip's codes.
 */
public enum UiFunction {
    NONE,
    PREVIOUS_SONG,
    NEXT_SONG,
    PLAY_OR_PAUSE,
    ANSWER,
    HANG_UP,
    CALLBACK,
    INCREASE_VOLUME,
    DECREASE_VOLUME,
    VOICE_ASSISTANT,
    GAME_MODE,
    GAME_MODE_1,
    ANC_SWITCH
}
