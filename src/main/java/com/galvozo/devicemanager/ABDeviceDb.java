/*
 * Room database, schema version 1, holding only BaseDevice; exportSchema false means Room writes
 * no schema file.
 */
package com.galvozo.devicemanager;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import com.galvozo.devicemanager.db.BaseDeviceDao;
import com.galvozo.devicemanager.db.BaseDevice;

/**
 * The SDK database of the base_device table.
 */
@Database(entities = {BaseDevice.class}, version = 1, exportSchema = false)
public abstract class ABDeviceDb extends RoomDatabase {
    public abstract BaseDeviceDao baseDeviceDao();
}
