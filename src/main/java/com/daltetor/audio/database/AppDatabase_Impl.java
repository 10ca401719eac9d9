/*
 * Concrete Room database. On a fresh file the open helper creates both tables and records the
 * identity hash; on open it wires up the invalidation tracker. The DAO getters build each DAO once
 * and share it. Room calls createOpenHelper and createInvalidationTracker while building the
 * database, so the table names listed in both must match the CREATE statements.
 */
package com.daltetor.audio.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.daltetor.audio.database.dao.DeviceInfoDao;
import com.daltetor.audio.database.dao.DeviceInfoDao_Impl;
import com.daltetor.audio.database.dao.EqInfoDao;
import com.daltetor.audio.database.dao.EqInfoDao_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * AppDatabase in the form Room's annotation processor writes it (the build runs no processor, and
 * the DAO implementations are checked in the same way): creates the two tables and hands out the
 * DAOs.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * The primary key is mac, so the table holds at most one row per classic address.
     */
    static final String CREATE_DEVICE_INFO = "CREATE TABLE IF NOT EXISTS `device_info` (`mac` TEXT NOT NULL, "
            + "`ble_mac` TEXT, `product_id` INTEGER NOT NULL, `device_name` TEXT, `location` TEXT, `longitude` TEXT, "
            + "`latitude` TEXT, `last_record_time` INTEGER NOT NULL, `license` TEXT, PRIMARY KEY(`mac`))";
    /**
     * Also run by AppDatabase.MIGRATION_1_2, so any change here affects both fresh installs and
     * upgrades. The key is the pair of device tag and custom index, so one device can hold several
     * curves, one per index.
     */
    static final String CREATE_EQ_INFO = "CREATE TABLE IF NOT EXISTS `eq_info` (`device_tag` TEXT NOT NULL, "
            + "`name` TEXT, `is_custom` INTEGER NOT NULL, `custom_index` INTEGER NOT NULL, `freq` TEXT, `gain` TEXT, "
            + "PRIMARY KEY(`device_tag`, `custom_index`))";
    /**
     * Written to room_master_table on create and given to RoomOpenHelper as both the expected and
     * the legacy hash; a database holding another value fails the identity check on open.
     */
    private static final String IDENTITY_HASH = "app_database_v2";

    private volatile DeviceInfoDao deviceInfoDao;
    private volatile EqInfoDao eqInfoDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // The 2 given to the delegate is the schema version and must stay equal to the version in
        // the @Database annotation.
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL(CREATE_DEVICE_INFO);
                db.execSQL(CREATE_EQ_INFO);
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                // Room runs this when it recreates the schema instead of migrating; it drops only
                // the two app tables.
                db.execSQL("DROP TABLE IF EXISTS `device_info`");
                db.execSQL("DROP TABLE IF EXISTS `eq_info`");
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // Keeping the handle and starting the tracker here lets observers of device_info
                // and eq_info hear about writes.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                // Accepts any schema without checking its columns, so the identity hash is the
                // only check against a mismatched file.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The two names are the tables whose writes the tracker watches.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "device_info", "eq_info");
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // Both deletes run in one transaction: either both tables end up empty, or on an
            // exception endTransaction, reached without success being set, rolls both back.
            beginTransaction();
            db.execSQL("DELETE FROM `device_info`");
            db.execSQL("DELETE FROM `eq_info`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @NonNull
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> map = new HashMap<>();
        map.put(DeviceInfoDao.class, Collections.emptyList());
        // The device DAO needs no converters; the equalizer DAO reports its own.
        map.put(EqInfoDao.class, EqInfoDao_Impl.getRequiredConverters());
        return map;
    }

    @NonNull
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @NonNull
    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> specs) {
        return new ArrayList<>();
    }

    @Override
    public DeviceInfoDao deviceInfoDao() {
        // Double-checked creation under this instance's lock. The volatile field lets other
        // threads see the finished DAO, so at most one DeviceInfoDao_Impl is ever built.
        if (deviceInfoDao == null) {
            synchronized (this) {
                if (deviceInfoDao == null) {
                    deviceInfoDao = new DeviceInfoDao_Impl(this);
                }
            }
        }
        return deviceInfoDao;
    }

    @Override
    public EqInfoDao eqInfoDao() {
        if (eqInfoDao == null) {
            synchronized (this) {
                if (eqInfoDao == null) {
                    eqInfoDao = new EqInfoDao_Impl(this);
                }
            }
        }
        return eqInfoDao;
    }
}
