// Stand-in for the JL Bluetooth SDK's per-device status (com.jieli.bluetooth, not served by any
// registry): what the controller recorded when the simulated earphone connected, until removed.
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.device.DeviceStatusInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceStatusManager {
    private static final DeviceStatusManager instance = new DeviceStatusManager();
    private final Map<String, DeviceStatusInfo> infos = new ConcurrentHashMap<>();

    public static DeviceStatusManager getInstance() {
        return instance;
    }

    public void putDeviceInfo(BluetoothDevice device, DeviceStatusInfo info) {
        infos.put(device.getAddress(), info);
    }

    /** Null for a device that is not connected or was removed. */
    public DeviceStatusInfo getDeviceInfo(BluetoothDevice device) {
        return device == null ? null : infos.get(device.getAddress());
    }

    public void removeDeviceStatus(BluetoothDevice device) {
        if (device != null) infos.remove(device.getAddress());
    }
}
