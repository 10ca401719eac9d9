/*
 * Row type of device_info, one row per mac. Room builds rows through the no-argument constructor
 * and the setters, while the @Ignore constructor copies each field from a DeviceInfo so app code
 * can save one in a single step. Fields without @ColumnInfo, such as location and license, use
 * their own names as column names, and these must match the CREATE statement.
 */
package com.daltetor.audio.database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import com.daltetor.audio.bean.DeviceInfo;

/**
 * A saved earphone (table device_info, key mac): its addresses, product, name, last known place and time, and licence.
 */
@Entity(tableName = "device_info")
public class DeviceInfoEntity {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "mac")
    private String mac;
    @ColumnInfo(name = "ble_mac")
    private String bleMac;
    @ColumnInfo(name = "product_id")
    private int productId;
    @ColumnInfo(name = "device_name")
    private String deviceName;
    private String location;
    /**
     * Coordinates are kept as text to match the TEXT columns, so callers parse them into numbers
     * themselves.
     */
    private String longitude;
    private String latitude;
    /**
     * A long in Java and INTEGER NOT NULL in the table; a fresh row holds 0.
     */
    @ColumnInfo(name = "last_record_time")
    private long lastRecordTime;
    private String license;

    public DeviceInfoEntity() {
        // The key is non-null, so it starts as an empty string until Room or a caller sets the
        // real address.
        mac = "";
    }

    @Ignore
    public DeviceInfoEntity(DeviceInfo info) {
        // If the DeviceInfo has no mac, the row breaks the NOT NULL key and can't be stored.
        mac = info.getMac();
        bleMac = info.getBleMac();
        productId = info.getProductId();
        deviceName = info.getDeviceName();
        location = info.getLocation();
        longitude = info.getLongitude();
        latitude = info.getLatitude();
        lastRecordTime = info.getLastRecordTime();
        license = info.getLicense();
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBleMac() {
        return bleMac;
    }

    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public long getLastRecordTime() {
        return lastRecordTime;
    }

    public void setLastRecordTime(long lastRecordTime) {
        this.lastRecordTime = lastRecordTime;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }
}
