// Stand-in for the JL Bluetooth SDK's record of a connected device (com.jieli.bluetooth, not served by
// any registry): the firmware version the simulated earphone reported when it connected.
package com.jieli.bluetooth.bean.device;

public class DeviceStatusInfo {
    private final String versionName;

    public DeviceStatusInfo(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }
}
