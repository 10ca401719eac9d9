/*
 * A device record that merges persisted fields with display and runtime fields. The entity
 * constructor copies mac, bleMac, product id, name, location data, last record time and license
 * from a DeviceInfoEntity. Brand, brandId, productName, the two resource ids and isConnected keep
 * their defaults until set. DeviceListItem later turns this record into a list row and formats
 * lastRecordTime for display.
 */
package com.daltetor.audio.bean;

import com.daltetor.audio.database.DeviceInfoEntity;

public class DeviceInfo {

    /**
     * Kept separate from mac, so one device can carry two addresses.
     */
    private String bleMac;

    private String brand;
    private int brandId;

    /**
     * Drawable resource ids, which stay 0 unless set; DeviceListItem copies imageResId as its row
     * image.
     */
    private int iconResId;
    private int imageResId;

    /**
     * Not copied from the entity, so it is false after loading until setConnected is called.
     */
    private boolean isConnected;

    /**
     * DeviceListItem passes this value to DateUtil.convertAbsoluteTime for display.
     */
    private long lastRecordTime;

    private String deviceName;

    /**
     * Copied from the entity as-is.
     */
    private String license;

    /**
     * Latitude and longitude are kept as strings, so no numeric parsing or validation happens
     * here.
     */
    private String latitude;
    private String location;
    private String longitude;

    private String mac;
    private int productId;
    private String productName;

    /**
     * Leaves every field at its default, for callers that fill the record through setters.
     */
    public DeviceInfo() {
    }

    /**
     * The entity must be non-null. Only nine fields are copied, so brand, brandId, productName,
     * iconResId, imageResId and isConnected stay unset.
     */
    public DeviceInfo(DeviceInfoEntity entity) {
        this.setMac(entity.getMac());
        this.setBleMac(entity.getBleMac());
        this.setProductId(entity.getProductId());
        this.setDeviceName(entity.getDeviceName());
        this.setLatitude(entity.getLatitude());
        this.setLongitude(entity.getLongitude());
        this.setLocation(entity.getLocation());
        this.setLastRecordTime(entity.getLastRecordTime());
        this.setLicense(entity.getLicense());
    }

    public String getBleMac() {
        return bleMac;
    }

    public String getBrand() {
        return brand;
    }

    public int getBrandId() {
        return brandId;
    }
    public String getDeviceName() {
        return deviceName;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public long getLastRecordTime() {
        return lastRecordTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLicense() {
        return license;
    }

    public String getLocation() {
        return location;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMac() {
        return mac;
    }
    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public boolean isConnected() {
        return isConnected;
    }
    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }
    public void setConnected(boolean connected) {
        isConnected = connected;
    }
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }
    public void setLastRecordTime(long lastRecordTime) {
        this.lastRecordTime = lastRecordTime;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setLocation(String location) {
        this.location = location;
    }
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
    /**
     * Omits brand, so two records that differ only in brand print the same.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "mac='" + mac + '\'' +
                ", bleMac='" + bleMac + '\'' +
                ", brandId=" + brandId +
                ", productId=" + productId +
                ", license='" + license + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", productName='" + productName + '\'' +
                ", isConnected=" + isConnected +
                ", imageResId=" + imageResId +
                ", iconResId=" + iconResId +
                ", location='" + location + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", lastRecordTime=" + lastRecordTime +
                '}';
    }
}
