package com.daltetor.audio.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Saved devices: one database for every user, and saving a known device again updates it. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @Test
    public void savingAKnownDeviceAgainUpdatesIt() throws Exception {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        assertSame(db, AppDatabase.getInstance(RuntimeEnvironment.getApplication()));
        ExecutorService io = Executors.newSingleThreadExecutor();
        List<DeviceInfoEntity> rows = io.submit(() -> {
            DeviceInfoEntity device = new DeviceInfoEntity();
            device.setMac("00:11:22:33:44:55");
            device.setProductId(1);
            device.setDeviceName("Earphone");
            db.deviceInfoDao().addDevice(device);
            // DeviceManager2.saveDeviceInfo saves a renamed device through the same call
            device.setDeviceName("Renamed");
            db.deviceInfoDao().addDevice(device);
            return db.deviceInfoDao().getDeviceInfoList();
        }).get();
        io.shutdown();
        assertEquals(1, rows.size());
        assertEquals("Renamed", rows.get(0).getDeviceName());
    }
}
