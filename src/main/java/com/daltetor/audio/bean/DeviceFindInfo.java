/*
 * Decodes a find-device status: byte 0 gives the left earbud's state and byte 1 the right's, each
 * mapped through DeviceFindState.valueOf.
 */
package com.daltetor.audio.bean;

import com.daltetor.audio.bean.enums.DeviceFindState;

public class DeviceFindInfo {

    private DeviceFindState leftState;
    private DeviceFindState rightState;


    /**
     * Needs a non-null array of at least 2 bytes, or an exception is thrown; any bytes after index
     * 1 are ignored.
     */
    public DeviceFindInfo(byte[] data) {
        leftState = DeviceFindState.valueOf(data[0]);
        rightState = DeviceFindState.valueOf(data[1]);
    }

    public DeviceFindState getLeftState() {
        return leftState;
    }

    public DeviceFindState getRightState() {
        return rightState;
    }

    public void setLeftState(DeviceFindState leftState) {
        this.leftState = leftState;
    }

    public void setRightState(DeviceFindState rightState) {
        this.rightState = rightState;
    }

    @Override
    public String toString() {
        return "DeviceFindInfo{" +
                "leftState=" + leftState +
                ", rightState=" + rightState +
                '}';
    }
}
