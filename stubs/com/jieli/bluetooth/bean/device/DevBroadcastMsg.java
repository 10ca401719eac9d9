// Stand-in for the JL Bluetooth SDK's device broadcast (com.jieli.bluetooth, not served by any
// registry): the battery levels (percent) the simulated earphone announces.
package com.jieli.bluetooth.bean.device;

public class DevBroadcastMsg {
    private final int left;
    private final int right;
    private final int chargingBin;

    public DevBroadcastMsg(int left, int right, int chargingBin) {
        this.left = left;
        this.right = right;
        this.chargingBin = chargingBin;
    }

    public int getLeftDeviceQuantity() {
        return left;
    }

    public int getRightDeviceQuantity() {
        return right;
    }

    public int getChargingBinQuantity() {
        return chargingBin;
    }
}
