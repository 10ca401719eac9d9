/*
 * Kind of prompt tone coded as 0 for VOICE and 1 for MELODY. valueOf returns VOICE for any other
 * code, so an invalid value such as 2 cannot be told apart from 0.
 */
package com.daltetor.audio.bean.enums;

/**
 * 提示音类型
 */
public enum PromptToneType {
    VOICE(0x00),//语音
    MELODY(0x01);//音乐

    private final int value;

    PromptToneType(int value) {
        this.value = value;
    }

    /**
     * Calls values() on each lookup, which clones the constant array every time.
     */
    public static PromptToneType valueOf(int value) {
        for (PromptToneType promptToneType : PromptToneType.values()) {
            if (promptToneType.value == value) {
                return promptToneType;
            }
        }
        return PromptToneType.VOICE;
    }

    public int getValue() {
        return value;
    }
}
