/*
 * Rewrites an existing base_device row, matching it on the entity's own address and setting all
 * three columns from the entity.
 */
package com.galvozo.devicemanager.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class BaseDeviceUpdateAdapter extends EntityDeletionOrUpdateAdapter<BaseDevice> {
  public BaseDeviceUpdateAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // Has four placeholders: address, name and random in the SET clause, then address again for
    // the WHERE clause. bind must fill them in that order.
    return "UPDATE OR REPLACE `base_device` SET `address` = ?,`name` = ?,`random` = ? WHERE `address` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, BaseDevice entity) {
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
      statement.bindBlob(3, entity.getRandom());
    }

    // The address is bound a second time for the WHERE clause. An entity whose address is not
    // stored updates nothing.
    if (entity.getAddress() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.getAddress());
    }
  }
}
