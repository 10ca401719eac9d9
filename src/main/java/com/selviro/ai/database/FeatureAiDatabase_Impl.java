/*
 * Builds the open helper Room uses for FeatureAiDatabase. The RoomOpenHelper delegate creates the
 * four tables and room_master_table on first creation, and on every open it records the connection
 * and starts the invalidation tracker. TABLES feeds dropping, clearing and the tracker, so a new
 * table goes there as well as into createAllTables. The DAO getters build each *_Impl once,
 * lazily.
 */
package com.selviro.ai.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.selviro.ai.database.dao.CallTransInfoDao;
import com.selviro.ai.database.dao.CallTransInfoDao_Impl;
import com.selviro.ai.database.dao.RecordInfoDao;
import com.selviro.ai.database.dao.RecordInfoDao_Impl;
import com.selviro.ai.database.dao.SimulInterpInfoDao;
import com.selviro.ai.database.dao.SimulInterpInfoDao_Impl;
import com.selviro.ai.database.dao.UsageRecordDao;
import com.selviro.ai.database.dao.UsageRecordDao_Impl;

import java.util.HashMap;

/**
 * Room.databaseBuilder(ctx, FeatureAiDatabase.class, name).build() loads this class by name. Written
 * by hand in the shape Room 2.6's compiler generates, with the tables and columns the *_Impl DAOs
 * read and write.
 */
public final class FeatureAiDatabase_Impl extends FeatureAiDatabase {
    /**
     * Written into room_master_table and given to RoomOpenHelper as both the current and the
     * legacy hash. RoomOpenHelper compares these with the stored row on open, so changing this
     * string makes existing files fail to open.
     */
    private static final String IDENTITY_HASH = "feature-ai-schema-1";
    /**
     * Must name exactly the tables createAllTables makes; room_master_table is left out on
     * purpose.
     */
    private static final String[] TABLES = {"call_trans_info", "record_info", "simul_interp_info", "usage_record"};

    /**
     * volatile, so a DAO assigned inside the lock is seen fully built by threads that read it
     * without the lock.
     */
    private volatile CallTransInfoDao _callTransInfoDao;
    private volatile RecordInfoDao _recordInfoDao;
    private volatile SimulInterpInfoDao _simulInterpInfoDao;
    private volatile UsageRecordDao _usageRecordDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // The 1 given to Delegate is the version RoomOpenHelper opens the file at; raising it
        // sends older files through Room's migration lookup.
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // These columns must match what CallTransInfoDao_Impl binds and reads; IF NOT
                // EXISTS never alters a table that already exists.
                db.execSQL("CREATE TABLE IF NOT EXISTS `call_trans_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`title` TEXT, `record_type` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, "
                        + "`end_time` INTEGER NOT NULL, `add_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, "
                        + "`tag` TEXT, `file_path` TEXT, `list_data` TEXT, `text_data` TEXT, `summary_data` TEXT, "
                        + "`mind_map_data` TEXT, `lang_our` TEXT, `lang_other` TEXT)");
                // Same columns as call_trans_info, except that one lang column replaces lang_our
                // and lang_other.
                db.execSQL("CREATE TABLE IF NOT EXISTS `record_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`title` TEXT, `record_type` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, "
                        + "`end_time` INTEGER NOT NULL, `add_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, "
                        + "`tag` TEXT, `file_path` TEXT, `list_data` TEXT, `text_data` TEXT, `summary_data` TEXT, "
                        + "`mind_map_data` TEXT, `lang` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `simul_interp_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`title` TEXT, `src_language` TEXT, `tran_language` TEXT, `start_time` INTEGER NOT NULL, "
                        + "`end_time` INTEGER NOT NULL, `data` TEXT)");
                // No foreign keys are declared, so record_id, a TEXT column, is not tied to any
                // other table's id by the database.
                db.execSQL("CREATE TABLE IF NOT EXISTS `usage_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`record_id` TEXT, `feature_id` INTEGER NOT NULL, `usage_type` TEXT, `value` INTEGER NOT NULL, "
                        + "`start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `upload_status` INTEGER NOT NULL, "
                        + "`create_time` INTEGER NOT NULL)");
                // RoomOpenHelper reads the identity hash back from the row with the fixed id 42 on
                // later opens.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // Keeps the connection in RoomDatabase's field, then prepares the invalidation
                // tracker on it; without this, observers of these tables get no change notices.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                // Accepts every schema without inspecting it, so the tables' columns are never
                // compared with what the DAOs expect.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // Takes the context and name from the builder's config, so the file is named by whatever
        // Room.databaseBuilder was given.
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build();
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Empty shadow-table and view maps, so only the plain tables in TABLES are tracked.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All deletes share one transaction, so a failure empties no table at all.
            super.beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint and then VACUUM reclaim freed
            // space; VACUUM is skipped while an outer transaction is still open, since SQLite
            // cannot vacuum inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CallTransInfoDao callTransInfoDao() {
        // The unlocked check keeps later calls cheap; the second check inside the lock stops two
        // threads from each building a DAO.
        if (_callTransInfoDao == null) {
            // All four getters lock this database object, so first creations of different DAOs run
            // one at a time.
            synchronized (this) {
                if (_callTransInfoDao == null) {
                    _callTransInfoDao = new CallTransInfoDao_Impl(this);
                }
            }
        }
        return _callTransInfoDao;
    }

    @Override
    public RecordInfoDao recordInfoDao() {
        if (_recordInfoDao == null) {
            synchronized (this) {
                if (_recordInfoDao == null) {
                    _recordInfoDao = new RecordInfoDao_Impl(this);
                }
            }
        }
        return _recordInfoDao;
    }

    @Override
    public SimulInterpInfoDao simulInterpInfoDao() {
        if (_simulInterpInfoDao == null) {
            synchronized (this) {
                if (_simulInterpInfoDao == null) {
                    _simulInterpInfoDao = new SimulInterpInfoDao_Impl(this);
                }
            }
        }
        return _simulInterpInfoDao;
    }

    @Override
    public UsageRecordDao usageRecordDao() {
        if (_usageRecordDao == null) {
            synchronized (this) {
                if (_usageRecordDao == null) {
                    _usageRecordDao = new UsageRecordDao_Impl(this);
                }
            }
        }
        return _usageRecordDao;
    }
}
