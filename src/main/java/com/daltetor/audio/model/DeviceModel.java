/*
 * Declares control of the connected device: switches, ANC mode, EQ, reset, rename, pairing and
 * reconnection. Settings, battery and version come back asynchronously through IDataCallback,
 * whose onResult passes an untyped Object whatever the type argument.
 */
package com.daltetor.audio.model;

import com.daltetor.audio.bean.BatteryInfo;
import com.daltetor.audio.bean.DeviceInfo;
import com.daltetor.audio.bean.enums.AncMode;
import com.daltetor.audio.bean.enums.CommonSwitch;

public interface DeviceModel {
    void setCommonSwitch(CommonSwitch commonSwitch);

    void reconnect();

    void getAncMode(IDataCallback<Boolean> dataCallback);

    void setAncMode(AncMode ancMode);

    void getEqPreset(IDataCallback<CommonSwitch> dataCallback);

    void resetDevice();

    void getDeviceSettings(IDataCallback<AncMode> dataCallback);

    void renameDevice(String newName, IDataCallback<Boolean> dataCallback);

    void getBatteryInfo(IDataCallback<BatteryInfo> dataCallback);

    void enterPairing();

    void getVersion(IDataCallback<DeviceInfo> dataCallback);

    void getDeviceInfo();

    void onClean();

    interface IDataCallback<T> {
        void onResult(Object data);
    }

}
