/*
 * Mutable holder filled through setters, one per saved device, with the address, name and icon
 * resource beside the coordinates.
 */
package com.daltetor.audio.bean;

/**
 * A saved device shown on the find map at its last known place.
 */
public class DeviceMarker {
    private String mac;
    private String deviceName;
    private int imageResId;
    /**
     * Boxed Double, so a device with no known place can carry null; unboxing such a value into a
     * double throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
