/*
 * Mutable holder for a coordinate pair and a readable address, filled through setters. Until they
 * are set, latitude and longitude are 0.0 and the address is null, so a zero pair can mean either
 * a real point or no data.
 */
package com.selviro.ai.data;

/** The phone's last known position, as the host hands it over. */
public class SimpleLocation {

    private double latitude;
    private double longitude;
    private String addressStr;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddressStr() {
        return addressStr;
    }

    public void setAddressStr(String addressStr) {
        this.addressStr = addressStr;
    }
}
