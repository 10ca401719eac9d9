/*
 * Supplies the SQL that empties the base_device table, as a shared statement the DAO acquires and
 * releases around each delete all.
 */
package com.galvozo.devicemanager.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class BaseDeviceDeleteAllQuery extends SharedSQLiteStatement {
  public BaseDeviceDeleteAllQuery(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "DELETE FROM base_device";
    return _query;
  }
}
