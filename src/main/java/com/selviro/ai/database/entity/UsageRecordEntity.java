package com.selviro.ai.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.selviro.ai.constant.UsageType;

@Entity
@TypeConverters
public class UsageRecordEntity {

    /**
     * With autoGenerate, an id of 0 on insert means "assign one", and the DAO's insertRecord
     * returns the assigned value.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    @ColumnInfo
    private String recordId;
    /** 功能编号 */
    @ColumnInfo
    private int featureId;
    /**
     * The DAO converts this to and from its constant name; a stored name the DAO cannot map makes
     * the read throw.
     */
    @ColumnInfo
    private UsageType usageType;
    /**
     * Plain long with no range check; zero and negative values are accepted.
     */
    @ColumnInfo
    private long value;
    @ColumnInfo
    private long startTime;
    @ColumnInfo
    private long endTime;
    /** 上传状态：0=待上传 1=已上传 */
    @ColumnInfo
    private int uploadStatus;
    /**
     * getPendingRecords returns rows in ascending order of this value, so it decides their order
     * in the list.
     */
    @ColumnInfo
    private long createTime;

    public long getCreateTime() {
        return createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getFeatureId() {
        return featureId;
    }

    public long getId() {
        return id;
    }

    public String getRecordId() {
        return recordId;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public UsageType getUsageType() {
        return usageType;
    }

    public long getValue() {
        return value;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setUsageType(UsageType usageType) {
        this.usageType = usageType;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
