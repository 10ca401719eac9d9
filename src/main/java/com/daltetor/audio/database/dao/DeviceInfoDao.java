/*
 * Declares the data-access contract for the device_info table: read all rows or the row matching
 * one mac, insert with replace on conflict, and delete by entity.
 */
package com.daltetor.audio.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.daltetor.audio.database.DeviceInfoEntity;

import java.util.List;

@Dao
public interface DeviceInfoDao {

    @Query("SELECT * FROM device_info")
    List<DeviceInfoEntity> getDeviceInfoList();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addDevice(DeviceInfoEntity device);

    @Query("SELECT * FROM device_info WHERE mac = :mac")
    DeviceInfoEntity getDeviceInfo(String mac);

    @Delete
    void removeDevice(DeviceInfoEntity deviceInfo);

}
