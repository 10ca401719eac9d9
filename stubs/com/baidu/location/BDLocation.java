// Stand-in for the Baidu location SDK's fix (com.baidu.location, not served by any registry): a
// position from Android's LocationManager. Location type: 61 satellite fix, 161 network fix, 66 last
// known position; 62 no fix (see LocationClient).
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final int locType;
    private final String addrStr;

    BDLocation(double latitude, double longitude, int locType, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }

    /** The address line of the position, or null when none was asked for or found. */
    public String getAddrStr() {
        return addrStr;
    }

    @Override
    public String toString() {
        return "BDLocation{" + latitude + ", " + longitude + ", type=" + locType + ", addr=" + addrStr + "}";
    }
}
