// Stand-in for the JL Bluetooth SDK's history of connected devices (com.jieli.bluetooth, not served by
// any registry): the controller adds each device that connects; the app removes forgotten ones.
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DeviceAddrManager {
    private static final DeviceAddrManager instance = new DeviceAddrManager();
    private final Set<String> history = new CopyOnWriteArraySet<>();

    public static DeviceAddrManager getInstance() {
        return instance;
    }

    public void addHistoryBluetoothDevice(BluetoothDevice device) {
        history.add(device.getAddress());
    }

    public void removeHistoryBluetoothDevice(BluetoothDevice device) {
        if (device != null) removeHistoryBluetoothDevice(device.getAddress());
    }

    public void removeHistoryBluetoothDevice(String address) {
        history.remove(address);
    }
}
