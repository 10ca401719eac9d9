/*
 * Room entity for table base_device, with one row per address holding the device name and its
 * random bytes.
 */
package com.galvozo.devicemanager.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A known earphone of the SDK database (table base_device): address, name and its random pairing bytes.
 */
@Entity(tableName = "base_device", indices = {@Index("address")})
public class BaseDevice {
    // The address is the primary key, so each address can hold only one row.
    @PrimaryKey
    @NonNull
    private final String address;
    @NonNull
    private final String name;
    @NonNull
    private final byte[] random;

    public BaseDevice(@NonNull String address, @NonNull String name, @NonNull byte[] random) {
        this.address = address;
        this.name = name;
        this.random = random;
    }

    @NonNull
    public String getAddress() {
        return address;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public byte[] getRandom() {
        // Returns the stored array itself, not a copy, so changing it changes this entity's bytes.
        return random;
    }
}
