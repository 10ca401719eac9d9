/*
 * Supplies the SQL that deletes the block_record row whose address matches the one bound
 * parameter, reused by the DAO through acquire and release.
 */
package com.galvozo.devicemanager.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class BlockRecordDeleteQuery extends SharedSQLiteStatement {
  public BlockRecordDeleteQuery(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "DELETE FROM block_record WHERE address = ?";
    return _query;
  }
}
