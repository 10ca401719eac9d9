/*
 * Room entity for table block_record: one row per address, with the time it was last blocked
 * stored in column block_time.
 */
package com.galvozo.devicemanager.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * When an earphone was last blocked (table block_record).
 */
@Entity(tableName = "block_record", indices = {@Index("address")})
public class BlockRecord {
    // The address is the primary key, so each address holds at most one block time.
    @PrimaryKey
    @NonNull
    private final String address;
    @ColumnInfo(name = "block_time")
    private final long blockTime;

    public BlockRecord(@NonNull String address, long blockTime) {
        this.address = address;
        this.blockTime = blockTime;
    }

    @NonNull
    public String getAddress() {
        return address;
    }

    public long getBlockTime() {
        return blockTime;
    }
}
