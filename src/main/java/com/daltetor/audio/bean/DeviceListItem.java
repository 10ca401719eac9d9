/*
 * Row model for the device list, built in one of three ways. The empty constructor sets nothing.
 * The product constructor takes id, name and image and leaves mac and recordTime null. The
 * DeviceInfo constructor copies mac, name, connection state, product id and image resource, and
 * formats the last record time with DateUtil.
 */
package com.daltetor.audio.bean;

import com.selviro.ai.util.DateUtil;

public class DeviceListItem {

    private String deviceName;
    private String mac;
    private int productId;

    private int productImageResId;
    private boolean isConnected;

    /**
     * No constructor sets this; it stays false until setLastConnect is called.
     */
    private boolean isLastConnect;

    /**
     * Already formatted text, not a timestamp.
     */
    private String recordTime;


    public DeviceListItem() {
    }

    /**
     * mac and recordTime stay null here, so code that reads them must handle null.
     */
    public DeviceListItem(int productId, String deviceName, int productImageResId) {
        this.productId = productId;
        this.deviceName = deviceName;
        this.productImageResId = productImageResId;
    }

    /**
     * The image comes from DeviceInfo.imageResId, which is 0 if the DeviceInfo was built from an
     * entity and never given an image.
     */
    public DeviceListItem(DeviceInfo deviceInfo) {
        this.setMac(deviceInfo.getMac());
        this.setDeviceName(deviceInfo.getDeviceName());
        this.setConnected(deviceInfo.isConnected());
        this.setProductId(deviceInfo.getProductId());
        this.setProductImageResId(deviceInfo.getImageResId());
        this.setRecordTime(DateUtil.convertAbsoluteTime(deviceInfo.getLastRecordTime()));
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMac() {
        return mac;
    }

    public int getProductId() {
        return productId;
    }

    public int getProductImageResId() {
        return productImageResId;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isLastConnect() {
        return isLastConnect;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setLastConnect(boolean lastConnect) {
        isLastConnect = lastConnect;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductImageResId(int productImageResId) {
        this.productImageResId = productImageResId;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }
}
