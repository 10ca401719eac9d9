package com.daltetor.audio.model;

import com.daltetor.audio.bean.enums.AncMode;
import com.daltetor.audio.bean.enums.CommonSwitch;

public interface DeviceModel {
    void setCommonSwitch(CommonSwitch commonSwitch);

    void reconnect();

    void getAncMode(IDataCallback dataCallback);

    void setAncMode(AncMode ancMode);

    void getEqPreset(IDataCallback dataCallback);

    void resetDevice();

    void getDeviceSettings(IDataCallback dataCallback);

    void renameDevice(String newName, IDataCallback dataCallback);

    void getBatteryInfo(IDataCallback dataCallback);

    void enterPairing();

    void getVersion(IDataCallback dataCallback);

    void getDeviceInfo();

    void onClean();

    interface IDataCallback<T> {
        void onResult(Object data);
    }

}
