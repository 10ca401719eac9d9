package com.galvozo.devicemanager;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import androidx.room.util.DBUtil;

/**
 * Room open delegate for the block_record schema at version 1. The CREATE statements, the identity
 * hash and the TableInfo expected in onValidateSchema all describe one schema, so editing one
 * without the others makes validation fail on open.
 */
public final class BlockDbOpenCallback extends RoomOpenHelper.Delegate {
    public final ABBlockDb_Impl dbImpl;

    public BlockDbOpenCallback(ABBlockDb_Impl aBBlockDb_Impl) {
        super(1);
        this.dbImpl = aBBlockDb_Impl;
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
        // address is the primary key, so the table holds at most one row per address; a second row
        // with the same address conflicts instead of being added.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `block_record` (`address` TEXT NOT NULL, `block_time` INTEGER NOT NULL, PRIMARY KEY(`address`))");
        supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_block_record_address` ON `block_record` (`address`)");
        // Room keeps one row (id 42) whose identity_hash it checks against its own on open; INSERT
        // OR REPLACE keeps it a single row when tables are rebuilt.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '957358835a3d7330cca6470b33503d14')");
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `block_record`");
        if (ABBlockDb_Impl.getDropCallbacks(this.dbImpl) != null) {
            int size = ABBlockDb_Impl.getDropCallbacksForSize(this.dbImpl).size();
            for (int i = 0; i < size; i++) {
                ABBlockDb_Impl.getDropCallbacksForItem(this.dbImpl).get(i).onDestructiveMigration(supportSQLiteDatabase);
            }
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
        if (ABBlockDb_Impl.getCreateCallbacks(this.dbImpl) != null) {
            int size = ABBlockDb_Impl.getCreateCallbacksForSize(this.dbImpl).size();
            for (int i = 0; i < size; i++) {
                ABBlockDb_Impl.getCreateCallbacksForItem(this.dbImpl).get(i).onCreate(supportSQLiteDatabase);
            }
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
        ABBlockDb_Impl.attachDatabase(this.dbImpl, supportSQLiteDatabase);
        ABBlockDb_Impl.initOpenedDatabase(this.dbImpl, supportSQLiteDatabase);
        if (ABBlockDb_Impl.getOpenCallbacks(this.dbImpl) != null) {
            int size = ABBlockDb_Impl.getOpenCallbacksForSize(this.dbImpl).size();
            for (int i = 0; i < size; i++) {
                ABBlockDb_Impl.getOpenCallbacksForItem(this.dbImpl).get(i).onOpen(supportSQLiteDatabase);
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
        HashMap hashMap = new HashMap(2);
        // Both columns are NOT NULL; address has primary key position 1, and block_time has 0, so
        // it is not part of the key.
        hashMap.put("address", new TableInfo.Column("address", "TEXT", true, 1, null, 1));
        hashMap.put("block_time", new TableInfo.Column("block_time", "INTEGER", true, 0, null, 1));
        // No foreign keys are expected; the empty set has to equal what TableInfo.read finds.
        HashSet hashSet = new HashSet(0);
        HashSet hashSet2 = new HashSet(1);
        hashSet2.add(new TableInfo.Index("index_block_record_address", false, Arrays.asList("address"), Arrays.asList("ASC")));
        TableInfo tableInfo = new TableInfo("block_record", hashMap, hashSet, hashSet2);
        TableInfo existing = TableInfo.read(supportSQLiteDatabase, "block_record");
        // Any difference in columns, types, nullability, key position or indices fails validation;
        // the message prints both definitions for comparison.
        if (!tableInfo.equals(existing)) {
            return new RoomOpenHelper.ValidationResult(false, "block_record(com.galvozo.devicemanager.db.BlockRecord).\n Expected:\n" + tableInfo + "\n Found:\n" + existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
