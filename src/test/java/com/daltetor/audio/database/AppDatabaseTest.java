/*
 * Exercises AppDatabase through its getInstance singleton and its DAOs. One test saves the same
 * device twice and reads back a single updated row. The other writes a version-1 file by hand,
 * clears the cached instance and checks the reopened database. DAO calls run on a separate
 * single-thread executor, and Future.get brings their results and assertion failures back to the
 * test thread.
 */
package com.daltetor.audio.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saved devices: one database for every user, saving a known device again updates it, and an
 * earlier version's database keeps its devices when the app is updated.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @Test
    public void savingAKnownDeviceAgainUpdatesIt() throws Exception {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Two calls with the same application return the very same object.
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
            // The second addDevice keeps the MAC and changes only the name. The assertions below
            // expect one row named "Renamed", so the call must update the known device rather than
            // add a second row.
            db.deviceInfoDao().addDevice(device);
            return db.deviceInfoDao().getDeviceInfoList();
        }).get();
        io.shutdown();
        assertEquals(1, rows.size());
        assertEquals("Renamed", rows.get(0).getDeviceName());
    }

    @Test
    public void anEarlierVersionsDatabaseKeepsItsDevicesAfterAnUpdate() throws Exception {
        // the database as version 1 left it: devices only, no EQ table
        Application app = RuntimeEnvironment.getApplication();
        // The file this test expects AppDatabase to open, under the app's databases directory. Its
        // parent is created first because openOrCreateDatabase does not create directories.
        File file = app.getDatabasePath("app_database");
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        v1.execSQL(AppDatabase_Impl.CREATE_DEVICE_INFO);
        v1.execSQL("INSERT INTO device_info (mac, product_id, device_name, last_record_time) "
                + "VALUES ('00:11:22:33:44:55', 1, 'Earphone', 0)");
        // Marking the file as version 1 makes the next open treat it as an older database that
        // must be upgraded.
        v1.setVersion(1);
        v1.close();
        // the app's first start after the update opens it afresh
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the static cached instance by reflection, so getInstance builds a new database
        // over the hand-made file instead of returning one opened earlier.
        instance.set(null, null);

        AppDatabase db = AppDatabase.getInstance(app);
        ExecutorService io = Executors.newSingleThreadExecutor();
        List<DeviceInfoEntity> rows = io.submit(() -> {
            // An empty EQ list, rather than an error, shows the upgrade added the EQ table. The
            // assertion runs on the executor thread and reaches the test through get().
            assertEquals(0, db.eqInfoDao().getEqInfoList().size());
            return db.deviceInfoDao().getDeviceInfoList();
        }).get();
        io.shutdown();
        assertEquals(1, rows.size());
        assertEquals("Earphone", rows.get(0).getDeviceName());
    }
}
