package com.selviro.ai.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 通话转录明细
 */
@Entity
public class CallTransInfoEntity {
    @PrimaryKey
    private long id;

    @ColumnInfo
    private String title;
    @ColumnInfo
    private int recordType;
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
     * listData, textData, summaryData and mindMapData are free-form strings. Nothing here checks
     * their format, so their structure is set by the code that writes and reads them.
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
     * langOur and langOther are two separate language fields, where RecordInfoEntity keeps a
     * single lang.
     */
    @ColumnInfo
    private String langOur;
    @ColumnInfo
    private String langOther;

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

    public String getLangOther() {
        return langOther;
    }

    public String getLangOur() {
        return langOur;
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

    public void setLangOther(String langOther) {
        this.langOther = langOther;
    }

    public void setLangOur(String langOur) {
        this.langOur = langOur;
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

    @Override
    public String toString() {
        // Every column is included, so large payloads make the output long. A null string prints
        // inside quotes, so a null title shows as title='null' and looks the same as the text
        // "null".
        return "CallTransInfoEntity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", recordType=" + recordType +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", addTime=" + addTime +
                ", duration=" + duration +
                ", tag='" + tag + '\'' +
                ", filePath='" + filePath + '\'' +
                ", listData='" + listData + '\'' +
                ", textData='" + textData + '\'' +
                ", summaryData='" + summaryData + '\'' +
                ", mindMapData='" + mindMapData + '\'' +
                ", langOur='" + langOur + '\'' +
                ", langOther='" + langOther + '\'' +
                '}';
    }
}
