/*
 * Supplies Room's runtime pieces for the base_device database: the open helper, the invalidation
 * tracker, table clearing and a lazily created DAO. mCallbacks and mDatabase are protected in
 * RoomDatabase, whose package differs. The static methods let DeviceDbOpenCallback reach the
 * callbacks, attach the opened database and start tracking.
 */
package com.galvozo.devicemanager;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.galvozo.devicemanager.db.BaseDeviceDao;
import com.galvozo.devicemanager.db.BaseDeviceDao_Impl;
import java.util.HashMap;
import java.util.List;

/**
 * ABDeviceDb in the form Room's annotation processor writes it; DeviceDbOpenCallback is its open delegate, which reaches the callbacks and the opened database through the static accessors below.
 */
public final class ABDeviceDb_Impl extends ABDeviceDb {
    /**
     * volatile so the double-checked creation in baseDeviceDao hands other threads a fully
     * constructed DAO.
     */
    private volatile BaseDeviceDao dao;

    /**
     * Every callback accessor here returns the same mCallbacks list; only the name differs between
     * the delegate's call sites.
     */
    public static List<? extends RoomDatabase.Callback> getDropCallbacks(ABDeviceDb_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getDropCallbacksForSize(ABDeviceDb_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getDropCallbacksForItem(ABDeviceDb_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getCreateCallbacks(ABDeviceDb_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getCreateCallbacksForSize(ABDeviceDb_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getCreateCallbacksForItem(ABDeviceDb_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getOpenCallbacks(ABDeviceDb_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getOpenCallbacksForSize(ABDeviceDb_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getOpenCallbacksForItem(ABDeviceDb_Impl db) {
        return db.mCallbacks;
    }

    /**
     * Sets the database RoomDatabase runs its work on.
     */
    public static void attachDatabase(ABDeviceDb_Impl db, SupportSQLiteDatabase database) {
        db.mDatabase = database;
    }

    /**
     * Starts invalidation tracking on the opened database, so observers of base_device queries are
     * refreshed on change.
     */
    public static void initOpenedDatabase(ABDeviceDb_Impl db, SupportSQLiteDatabase database) {
        db.internalInitInvalidationTracker(database);
    }

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // The delegate handles create, open and validation. Both hash slots of RoomOpenHelper hold
        // the table name.
        RoomOpenHelper callback = new RoomOpenHelper(config, new DeviceDbOpenCallback(this), "base_device", "base_device");
        // The configured factory builds the helper; a null config.name opens an in-memory
        // database.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Tracks only base_device, with no shadow tables or views.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "base_device");
    }

    @Override
    public void clearAllTables() {
        // May open the database, and so run the delegate, before the transaction starts.
        SupportSQLiteDatabase database = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            database.execSQL("DELETE FROM `base_device`");
            setTransactionSuccessful();
        } finally {
            // Runs even when the delete throws; without setTransactionSuccessful the delete is
            // rolled back.
            endTransaction();
        }
    }

    @Override
    public BaseDeviceDao baseDeviceDao() {
        // The lock plus the second null check keep concurrent callers to a single
        // BaseDeviceDao_Impl.
        if (dao == null) {
            synchronized (this) {
                if (dao == null) {
                    dao = new BaseDeviceDao_Impl(this);
                }
            }
        }
        return dao;
    }
}
