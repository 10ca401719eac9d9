package com.selviro.ai.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class RecordInfoEntity {
    /**
     * An id that is never set stays 0, so two such entities target the same key when inserted.
     */
    @PrimaryKey
    private long id;
    @ColumnInfo
    private String title;
    @ColumnInfo
    private int recordType;
    /**
     * startTime, endTime, addTime and duration are unchecked longs; nothing here keeps duration
     * equal to endTime minus startTime.
     */
    @ColumnInfo
    private long startTime;
    @ColumnInfo
    private long endTime;
    @ColumnInfo
    private long addTime;
    @ColumnInfo
    private long duration;
    @ColumnInfo
    private String tag;
    @ColumnInfo
    private String filePath;
    /**
     * Payload columns take any string, including null, which Room stores as SQL NULL.
     */
    @ColumnInfo
    private String listData;
    @ColumnInfo
    private String textData;
    @ColumnInfo
    private String summaryData;
    @ColumnInfo
    private String mindMapData;
    /**
     * Single language field, where CallTransInfoEntity keeps langOur and langOther.
     */
    @ColumnInfo
    private String lang;

    public long getAddTime() {
        return addTime;
    }

    public long getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getId() {
        return id;
    }

    public String getLang() {
        return lang;
    }

    public String getListData() {
        return listData;
    }

    public String getMindMapData() {
        return mindMapData;
    }

    public int getRecordType() {
        return recordType;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSummaryData() {
        return summaryData;
    }

    public String getTag() {
        return tag;
    }

    public String getTextData() {
        return textData;
    }

    public String getTitle() {
        return title;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setListData(String listData) {
        this.listData = listData;
    }

    public void setMindMapData(String mindMapData) {
        this.mindMapData = mindMapData;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSummaryData(String summaryData) {
        this.summaryData = summaryData;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTextData(String textData) {
        this.textData = textData;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
