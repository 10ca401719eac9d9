/*
 * Row type of eq_info, keyed on two columns: a device may hold many curves, but only one per
 * custom index. Room uses the no-argument constructor and the setters, and freq and gain pass
 * through Converters to be stored as comma-separated text.
 */
package com.daltetor.audio.database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import java.util.List;

/**
 * A custom equalizer curve of a device (table eq_info, key device_tag + custom_index): its name, frequencies and gains.
 */
@Entity(tableName = "eq_info", primaryKeys = {"device_tag", "custom_index"})
public class EqInfoEntity {
    @NonNull
    @ColumnInfo(name = "device_tag")
    private String deviceTag;
    private String name;
    @ColumnInfo(name = "is_custom")
    private boolean isCustom;
    @ColumnInfo(name = "custom_index")
    private int customIndex;
    // A null list stays null in the column; an empty list is saved as "" and reads back as an
    // empty list.
    private List<Integer> freq;
    private List<Integer> gain;

    public EqInfoEntity() {
        // This key part is non-null, so it starts empty until set.
        deviceTag = "";
    }

    public String getDeviceTag() {
        return deviceTag;
    }

    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean isCustom) {
        this.isCustom = isCustom;
    }

    public int getCustomIndex() {
        return customIndex;
    }

    public void setCustomIndex(int customIndex) {
        this.customIndex = customIndex;
    }

    public List<Integer> getFreq() {
        return freq;
    }

    public void setFreq(List<Integer> freq) {
        this.freq = freq;
    }

    public List<Integer> getGain() {
        return gain;
    }

    public void setGain(List<Integer> gain) {
        this.gain = gain;
    }
}
