// Stand-in for the Baidu location SDK's request options (com.baidu.location, not served by any
// registry): the stand-in LocationClient uses the address, satellite and interval settings; the
// others are accepted and have no effect (positions stay in Android's WGS84, whatever the coordinate
// type asked for).
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;
    boolean openGnss;
    int scanSpan;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGnss(boolean openGnss) {
        this.openGnss = openGnss;
    }

    /** Milliseconds between fixes; below 1000, one fix and then the client stops. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setNeedNewVersionRgc(boolean needNewVersionRgc) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}
