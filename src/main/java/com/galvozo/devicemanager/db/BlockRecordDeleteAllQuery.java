/*
 * Supplies the SQL that empties the block_record table, as a shared statement the DAO acquires and
 * releases around each delete all.
 */
package com.galvozo.devicemanager.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class BlockRecordDeleteAllQuery extends SharedSQLiteStatement {
  public BlockRecordDeleteAllQuery(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "DELETE FROM block_record";
    return _query;
  }
}
