/*
 * Supplies Room's runtime pieces for the block_record database: the open helper, the invalidation
 * tracker, table clearing and a lazily created DAO. RoomDatabase's mCallbacks and mDatabase are
 * protected fields of another package. The static methods let BlockDbOpenCallback, which is not a
 * subclass, read the callbacks, attach the opened database and start invalidation tracking.
 */
package com.galvozo.devicemanager;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.galvozo.devicemanager.db.BlockRecordDao;
import com.galvozo.devicemanager.db.BlockRecordDao_Impl;
import java.util.HashMap;
import java.util.List;

/**
 * ABBlockDb in the form Room's annotation processor writes it; BlockDbOpenCallback is its open delegate, which reaches the callbacks and the opened database through the static accessors below.
 */
public final class ABBlockDb_Impl extends ABBlockDb {
    /**
     * volatile so the double-checked creation in blockRecordDao publishes a fully built DAO to
     * other threads.
     */
    private volatile BlockRecordDao dao;

    /**
     * All nine callback accessors return the same registered-callback list; the names only
     * separate the open delegate's uses.
     */
    public static List<? extends RoomDatabase.Callback> getDropCallbacks(ABBlockDb_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getDropCallbacksForSize(ABBlockDb_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getDropCallbacksForItem(ABBlockDb_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getCreateCallbacks(ABBlockDb_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getCreateCallbacksForSize(ABBlockDb_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getCreateCallbacksForItem(ABBlockDb_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getOpenCallbacks(ABBlockDb_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getOpenCallbacksForSize(ABBlockDb_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getOpenCallbacksForItem(ABBlockDb_Impl db) {
        return db.mCallbacks;
    }

    /**
     * Sets the database RoomDatabase works on.
     */
    public static void attachDatabase(ABBlockDb_Impl db, SupportSQLiteDatabase database) {
        db.mDatabase = database;
    }

    /**
     * Starts the invalidation tracker on the opened database, so observed queries refresh when
     * block_record changes.
     */
    public static void initOpenedDatabase(ABBlockDb_Impl db, SupportSQLiteDatabase database) {
        db.internalInitInvalidationTracker(database);
    }

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // The delegate handles create, open and validation. The two strings fill RoomOpenHelper's
        // identity-hash and legacy-hash slots; both are the table name here.
        RoomOpenHelper callback = new RoomOpenHelper(config, new BlockDbOpenCallback(this), "block_record", "block_record");
        // The configured factory builds the SQLite helper; a null config.name gives an in-memory
        // database.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views; block_record is the only table tracked.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "block_record");
    }

    @Override
    public void clearAllTables() {
        // Getting the writable database may open it first and run the open delegate.
        SupportSQLiteDatabase database = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            database.execSQL("DELETE FROM `block_record`");
            setTransactionSuccessful();
        } finally {
            // Always ends the transaction. If the delete threw, success was never marked and the
            // delete is rolled back.
            endTransaction();
        }
    }

    @Override
    public BlockRecordDao blockRecordDao() {
        // Checked again under the lock, so two threads racing here create only one
        // BlockRecordDao_Impl.
        if (dao == null) {
            synchronized (this) {
                if (dao == null) {
                    dao = new BlockRecordDao_Impl(this);
                }
            }
        }
        return dao;
    }
}
