/*
 * Supplies the SQL that changes only block_time for the row matching an address. The time binds to
 * the first parameter and the address to the second.
 */
package com.galvozo.devicemanager.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class BlockRecordUpdateTimeQuery extends SharedSQLiteStatement {
  public BlockRecordUpdateTimeQuery(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "UPDATE block_record SET block_time = ? WHERE address = ?";
    return _query;
  }
}
