/*
 * Rewrites an existing block_record row, setting both columns from the entity and matching the row
 * on the entity's own address.
 */
package com.galvozo.devicemanager.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class BlockRecordUpdateAdapter extends EntityDeletionOrUpdateAdapter<BlockRecord> {
  public BlockRecordUpdateAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // Has three placeholders: address and block_time for SET, then address again for WHERE. bind
    // fills them in that order.
    return "UPDATE OR REPLACE `block_record` SET `address` = ?,`block_time` = ? WHERE `address` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, BlockRecord entity) {
    if (entity.getAddress() == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.getAddress());
    }

    statement.bindLong(2, entity.getBlockTime());

    // The address is bound a second time for the WHERE clause. An entity whose address is not
    // stored changes nothing.
    if (entity.getAddress() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getAddress());
    }
  }
}
