/*
 * Immutable triple fixed at construction; the fields are final and have no getters, so the values
 * can only be read from inside this class.
 */
package com.daltetor.audio.bean;

import com.daltetor.audio.bean.enums.DeviceSide;
import com.daltetor.audio.bean.enums.UiAction;
import com.daltetor.audio.bean.enums.UiFunction;

/**
 * One key assignment: the gesture of one side and the function it runs.
 */
public class KeySettingsData {
    private final DeviceSide side;
    private final UiAction action;
    private final UiFunction function;

    public KeySettingsData(DeviceSide side, UiAction action, UiFunction function) {
        this.side = side;
        this.action = action;
        this.function = function;
    }
}
