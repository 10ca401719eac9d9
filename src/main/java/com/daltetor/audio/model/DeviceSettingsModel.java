/*
 * Declares reading and resetting device settings, changing one setting by tag and setting a volume
 * level. Results arrive as untyped Object.
 */
package com.daltetor.audio.model;

public interface DeviceSettingsModel {
    void getSettings(IDataCallback dataCallback);

    void getAutoOff(IDataCallback dataCallback);

    void resetSettings();

    void setSettingValue(String tag, IDataCallback dataCallback);

    void setVolumeLevel(Integer volumeLevel);

    void onClean();

    interface IDataCallback<T> {
        void onResult(Object data);
    }
}
