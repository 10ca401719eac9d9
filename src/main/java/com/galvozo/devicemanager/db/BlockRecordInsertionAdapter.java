/*
 * Writes a whole block record, binding address then block time to parameters one and two. OR
 * REPLACE overwrites a row that clashes on a key instead of failing.
 */
package com.galvozo.devicemanager.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class BlockRecordInsertionAdapter extends EntityInsertionAdapter<BlockRecord> {
  public BlockRecordInsertionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "INSERT OR REPLACE INTO `block_record` (`address`,`block_time`) VALUES (?,?)";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, BlockRecord entity) {
    if (entity.getAddress() == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.getAddress());
    }

    // The time is a primitive long, so it always binds a number and never NULL.
    statement.bindLong(2, entity.getBlockTime());
  }
}
