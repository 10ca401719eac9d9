/*
 * Declares scanning for nearby devices and pairing one by address. List changes arrive through
 * IDeviceListChangeCallback and pairing results through IResultCallBack.
 */
package com.daltetor.audio.model;

import java.util.List;

public interface DeviceScanModel {
    void setDeviceListListener(IDeviceListChangeCallback deviceListCallback);

    void pairDevice(String address, IResultCallBack resultCallBack);

    void stopScan();

    void onClean();

    interface IDeviceListChangeCallback {
        void onDeviceListChanged(List deviceList);
    }

    interface IResultCallBack {
        void onSuccess();
        void onFail();
    }

    interface IDataCallback<T> {
        void onResult(Object data);
    }
}
