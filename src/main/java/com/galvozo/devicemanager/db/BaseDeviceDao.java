/*
 * Declares the stored operations on base devices, keyed by address: insert, update, delete by
 * entity or by address, delete all, fetch one, and observe the whole list.
 */
package com.galvozo.devicemanager.db;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Data access object for base device.
 */
public interface BaseDeviceDao {
    void insertBaseDevice(BaseDevice baseDevice);

    void updateBaseDevice(BaseDevice baseDevice);

    void deleteBaseDevice(BaseDevice baseDevice);

    void deleteBaseDevice(String address);

    void deleteAll();

    BaseDevice getBaseDevice(String address);

    LiveData<List<BaseDevice>> getBaseDevices();
}
