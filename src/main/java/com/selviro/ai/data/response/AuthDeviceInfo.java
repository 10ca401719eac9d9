/*
 * Read-only record of six string fields, filled from outside since there is no constructor or
 * setter. Every value, endTime included, is a String that callers must parse; an endTime in
 * seconds such as 1700000000 must be multiplied by 1000 before use as Java milliseconds.
 */
package com.selviro.ai.data.response;

/** A device licensed to the signed-in account, as the account server lists it (timeType "1" = permanent, endTime in seconds). */
public class AuthDeviceInfo {

    private String deviceName;
    private String mac;
    private String bid;
    private String pid;
    private String timeType;
    private String endTime;

    public String getDeviceName() {
        return deviceName;
    }

    public String getMac() {
        return mac;
    }

    public String getBid() {
        return bid;
    }

    public String getPid() {
        return pid;
    }

    public String getTimeType() {
        return timeType;
    }

    public String getEndTime() {
        return endTime;
    }

    @Override
    public String toString() {
        return "AuthDeviceInfo{deviceName='" + deviceName + "', mac='" + mac + "', bid='" + bid + "', pid='" + pid
                + "', timeType='" + timeType + "', endTime='" + endTime + "'}";
    }
}
