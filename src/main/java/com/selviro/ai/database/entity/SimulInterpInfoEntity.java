/*
 * Holds one entry as a Room table row: a caller-assigned id, a title, a single data string, start
 * and end times, and two language strings, srcLanguage and tranLanguage. Each column is reached
 * through a getter and setter with no checks.
 */
package com.selviro.ai.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class SimulInterpInfoEntity {
    /**
     * Caller-assigned key with no auto-generation, so the default 0 is stored as a real key value.
     */
    @PrimaryKey
    private long id;
    @ColumnInfo
    private String title;

    /**
     * The whole entry's content sits in this one string; its format is not checked here.
     */
    @ColumnInfo
    private String data;

    @ColumnInfo
    private long startTime;
    @ColumnInfo
    private long endTime;
    @ColumnInfo
    private String srcLanguage;
    @ColumnInfo
    private String tranLanguage;

    public String getData() {
        return data;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getId() {
        return id;
    }

    public String getSrcLanguage() {
        return srcLanguage;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public String getTranLanguage() {
        return tranLanguage;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSrcLanguage(String srcLanguage) {
        this.srcLanguage = srcLanguage;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTranLanguage(String tranLanguage) {
        this.tranLanguage = tranLanguage;
    }
}
