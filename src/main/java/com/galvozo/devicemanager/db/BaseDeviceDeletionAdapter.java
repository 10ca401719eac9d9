/*
 * Deletes one base device by binding only the entity's address to the delete statement. Name and
 * random play no part in matching.
 */
package com.galvozo.devicemanager.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class BaseDeviceDeletionAdapter extends EntityDeletionOrUpdateAdapter<BaseDevice> {
  public BaseDeviceDeletionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM `base_device` WHERE `address` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, BaseDevice entity) {
    // A null address binds NULL, which no stored address equals under "=", so the delete removes
    // nothing.
    if (entity.getAddress() == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.getAddress());
    }
  }
}
