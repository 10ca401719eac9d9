/*
 * Declares the block-record operations: insert, update and delete by row or by address, clear the
 * table, and read or change one address's block time.
 */
package com.galvozo.devicemanager.db;

/**
 * Block records: insert or replace, update, delete, the block time of an address.
 */
public interface BlockRecordDao {
    void insertBlockRecord(BlockRecord blockRecord);

    void updateBlockRecord(BlockRecord blockRecord);

    void deleteBlockRecord(BlockRecord blockRecord);

    void deleteBlockRecord(String address);

    void deleteAll();

    int updateBlockTime(String address, long blockTime);

    BlockRecord getBlockRecord(String address);
}
