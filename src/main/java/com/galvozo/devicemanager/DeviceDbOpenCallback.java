package com.galvozo.devicemanager;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import androidx.room.util.DBUtil;

/**
 * Room open delegate for the base_device schema at version 1. The CREATE statements, the identity
 * hash and the TableInfo expected in onValidateSchema all describe one schema, so editing one
 * without the others makes validation fail on open.
 */
public final class DeviceDbOpenCallback extends RoomOpenHelper.Delegate {
    public final ABDeviceDb_Impl dbImpl;

    public DeviceDbOpenCallback(ABDeviceDb_Impl aBDeviceDb_Impl) {
        super(1);
        this.dbImpl = aBDeviceDb_Impl;
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
        // address is the primary key, so the table holds at most one device per address; name and
        // random reject null values.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `base_device` (`address` TEXT NOT NULL, `name` TEXT NOT NULL, `random` BLOB NOT NULL, PRIMARY KEY(`address`))");
        supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_base_device_address` ON `base_device` (`address`)");
        // Room keeps one row (id 42) whose identity_hash it checks against its own on open; INSERT
        // OR REPLACE keeps it a single row when tables are rebuilt.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aceb51004628f9518e316da307c8bc22')");
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `base_device`");
        if (ABDeviceDb_Impl.getDropCallbacks(this.dbImpl) != null) {
            int size = ABDeviceDb_Impl.getDropCallbacksForSize(this.dbImpl).size();
            for (int i = 0; i < size; i++) {
                ABDeviceDb_Impl.getDropCallbacksForItem(this.dbImpl).get(i).onDestructiveMigration(supportSQLiteDatabase);
            }
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
        if (ABDeviceDb_Impl.getCreateCallbacks(this.dbImpl) != null) {
            int size = ABDeviceDb_Impl.getCreateCallbacksForSize(this.dbImpl).size();
            for (int i = 0; i < size; i++) {
                ABDeviceDb_Impl.getCreateCallbacksForItem(this.dbImpl).get(i).onCreate(supportSQLiteDatabase);
            }
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
        ABDeviceDb_Impl.attachDatabase(this.dbImpl, supportSQLiteDatabase);
        ABDeviceDb_Impl.initOpenedDatabase(this.dbImpl, supportSQLiteDatabase);
        if (ABDeviceDb_Impl.getOpenCallbacks(this.dbImpl) != null) {
            int size = ABDeviceDb_Impl.getOpenCallbacksForSize(this.dbImpl).size();
            for (int i = 0; i < size; i++) {
                ABDeviceDb_Impl.getOpenCallbacksForItem(this.dbImpl).get(i).onOpen(supportSQLiteDatabase);
            }
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
        // Runs before Room applies any migration steps, on the same database handle.
        DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
        HashMap hashMap = new HashMap(3);
        // All three columns are NOT NULL; only address has primary key position 1, while name and
        // random have 0.
        hashMap.put("address", new TableInfo.Column("address", "TEXT", true, 1, null, 1));
        hashMap.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        hashMap.put("random", new TableInfo.Column("random", "BLOB", true, 0, null, 1));
        // No foreign keys are expected; the empty set has to equal what TableInfo.read finds.
        HashSet hashSet = new HashSet(0);
        HashSet hashSet2 = new HashSet(1);
        hashSet2.add(new TableInfo.Index("index_base_device_address", false, Arrays.asList("address"), Arrays.asList("ASC")));
        TableInfo tableInfo = new TableInfo("base_device", hashMap, hashSet, hashSet2);
        TableInfo existing = TableInfo.read(supportSQLiteDatabase, "base_device");
        // Any difference in columns, types, nullability, key position or indices fails validation;
        // the message prints both definitions for comparison.
        if (!tableInfo.equals(existing)) {
            return new RoomOpenHelper.ValidationResult(false, "base_device(com.galvozo.devicemanager.db.BaseDevice).\n Expected:\n" + tableInfo + "\n Found:\n" + existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
