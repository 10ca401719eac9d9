/*
 * Two BLE scan states, started and stopped, with no codes.
 */
package com.daltetor.audio.bean.enums;

public enum BleScanState {
    //开始
    BLE_SCAN_START,
    //停止
    BLE_SCAN_STOP
}
