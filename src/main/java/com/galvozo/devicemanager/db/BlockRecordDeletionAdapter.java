/*
 * Deletes one block record by binding only the entity's address to the delete statement. The block
 * time plays no part in matching.
 */
package com.galvozo.devicemanager.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class BlockRecordDeletionAdapter extends EntityDeletionOrUpdateAdapter<BlockRecord> {
  public BlockRecordDeletionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM `block_record` WHERE `address` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, BlockRecord entity) {
    // A null address binds NULL, which no stored address equals under "=", so nothing is removed.
    if (entity.getAddress() == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.getAddress());
    }
  }
}
