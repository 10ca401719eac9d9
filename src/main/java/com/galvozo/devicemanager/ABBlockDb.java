/*
 * Room database, schema version 1, holding only BlockRecord; exportSchema false means Room writes
 * no schema file.
 */
package com.galvozo.devicemanager;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import com.galvozo.devicemanager.db.BlockRecordDao;
import com.galvozo.devicemanager.db.BlockRecord;

/**
 * The SDK database of the block_record table.
 */
@Database(entities = {BlockRecord.class}, version = 1, exportSchema = false)
public abstract class ABBlockDb extends RoomDatabase {
    public abstract BlockRecordDao blockRecordDao();
}
