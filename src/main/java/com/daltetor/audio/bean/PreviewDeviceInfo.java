/*
 * Pairs a DeviceListItem with its BatteryInfo so both travel as one object; either may be null
 * after the no-argument constructor or a setter given null.
 */
package com.daltetor.audio.bean;

public class PreviewDeviceInfo {
    private DeviceListItem deviceListItem;
    private BatteryInfo    batteryInfo;

    public PreviewDeviceInfo() {
    }

    /**
     * Keeps both references as passed.
     */
    public PreviewDeviceInfo(DeviceListItem deviceListItem, BatteryInfo batteryInfo) {
        this.deviceListItem = deviceListItem;
        this.batteryInfo = batteryInfo;
    }

    public BatteryInfo getBatteryInfo() {
        return batteryInfo;
    }

    public DeviceListItem getDeviceListItem() {
        return deviceListItem;
    }

    public void setBatteryInfo(BatteryInfo batteryInfo) {
        this.batteryInfo = batteryInfo;
    }

    public void setDeviceListItem(DeviceListItem deviceListItem) {
        this.deviceListItem = deviceListItem;
    }
}
