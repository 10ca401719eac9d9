/*
 * Maps the two-bit ANC codes 0, 1 and 2 to OFF, ANC and PASS and back, and valueOf returns OFF for
 * any code it does not know.
 */
package com.daltetor.audio.bean.enums;

public enum AncMode {
    OFF(0b00 ),
    ANC(0b01),
    PASS(0b10);

    private final int value;

    AncMode(int value) {
        this.value = value;
    }

    /**
     * Scans values(), which builds a new array on every call; the unused code 3 (0b11) finds no
     * match and so yields OFF.
     */
    public static AncMode valueOf(int value) {
        for (AncMode mode : AncMode.values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return AncMode.OFF;
    }

    public int getValue() {
        return value;
    }
}
