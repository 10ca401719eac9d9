/*
 * Declares listing, connecting and removing devices by address. Lists arrive through
 * IDeviceListCallBack, connection results through IConnectCallBack, and onClean releases held
 * state.
 */
package com.daltetor.audio.model;

import java.util.List;

public interface DeviceListModel {
    void setDeviceListCallback(IDeviceListCallBack deviceListCallBack);

    void connectDevice(String address, IConnectCallBack iConnectCallBack);

    void removeDevice(String address);

    void onClean();

    interface IDataCallback<T> {
        void onResult(Object data);
    }

    interface IDeviceListCallBack {
        void onDeviceList(List devices);
    }

    interface IConnectCallBack {
        void onSuccess();
        void onFail();
    }
}
