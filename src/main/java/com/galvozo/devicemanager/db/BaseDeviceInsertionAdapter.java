/*
 * Writes a whole base device as one row, binding address, name and random to parameters one to
 * three in that order. OR REPLACE makes a clash on a key overwrite the old row instead of failing.
 */
package com.galvozo.devicemanager.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class BaseDeviceInsertionAdapter extends EntityInsertionAdapter<BaseDevice> {
  public BaseDeviceInsertionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "INSERT OR REPLACE INTO `base_device` (`address`,`name`,`random`) VALUES (?,?,?)";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, BaseDevice entity) {
    // Each null field binds SQL NULL rather than an empty string or array.
    if (entity.getAddress() == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.getAddress());
    }

    if (entity.getName() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.getName());
    }

    if (entity.getRandom() == null) {
      statement.bindNull(3);
    } else {
      // The random bytes are stored as a blob.
      statement.bindBlob(3, entity.getRandom());
    }
  }
}
