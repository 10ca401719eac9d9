/*
 * One kind of device information, the device name, with no code.
 */
package com.daltetor.audio.bean.enums;

public enum DeviceInfoType {
    DEVICE_NAME,
}
