/*
 * Six reasons an upgrade can fail, with no codes.
 */
package com.daltetor.audio.bean.enums;

public enum UpgradeError {
    UPGRADE_INFO_ERROR,
    NETWORK_ERROR,
    DOWNLOAD_FILE_ERROR,
    UPGRADE_ERROR,
    LOW_BATTERY,
    IS_PLAYING
}
