/*
 * Supplies the SQL that deletes the base_device row whose address matches the one bound parameter,
 * reused by the DAO through acquire and release.
 */
package com.galvozo.devicemanager.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class BaseDeviceDeleteQuery extends SharedSQLiteStatement {
  public BaseDeviceDeleteQuery(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "DELETE FROM base_device WHERE address = ?";
    return _query;
  }
}
