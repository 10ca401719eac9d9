/*
 * Declares the Room schema and hands out one shared instance. getInstance builds the database
 * lazily on its first call, from the application context, and callers then reach the tables
 * through the two DAO getters. An install still at version 1 goes through MIGRATION_1_2 when the
 * database is first opened.
 */
package com.daltetor.audio.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.daltetor.audio.database.dao.DeviceInfoDao;
import com.daltetor.audio.database.dao.EqInfoDao;

/**
 * The app's database "app_database": saved devices and custom equalizer curves. Version 2 added
 * the eq_info table. One instance serves the whole app.
 */
@Database(entities = {DeviceInfoEntity.class, EqInfoEntity.class}, version = 2, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class AppDatabase extends RoomDatabase {

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            // Reuses the statement fresh installs run, so upgraded and new databases get an
            // identical eq_info table; device_info is left untouched.
            db.execSQL(AppDatabase_Impl.CREATE_EQ_INFO);
        }
    };

    private static volatile AppDatabase instance;

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The application context keeps the single instance from holding on to
                    // whichever activity called first.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "app_database")
                            .addMigrations(MIGRATION_1_2).build();
                }
            }
        }
        return instance;
    }

    public abstract DeviceInfoDao deviceInfoDao();

    public abstract EqInfoDao eqInfoDao();
}
