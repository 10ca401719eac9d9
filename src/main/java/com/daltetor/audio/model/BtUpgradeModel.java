/*
 * Contract for reading firmware details of the connected Bluetooth device and running an
 * over-the-air upgrade. Data arrives through IDataCallback and upgrade progress through
 * IUpgradeListener.
 */
package com.daltetor.audio.model;

import com.daltetor.audio.bean.enums.UpgradeError;

public interface BtUpgradeModel {

    void setDataCallback(IDataCallback dataCallback);

    void fetchFirmwareInfo();

    void startUpgrade(IUpgradeListener upgradeListener);

    void onClean();

    interface IUpgradeListener {
        void onStart();
        void onProgress(int progress);
        void onSuccess();
        void onError(UpgradeError upgradeError);
    }

    interface IDataCallback<T> {
        void onResult(Object data);
    }
}
