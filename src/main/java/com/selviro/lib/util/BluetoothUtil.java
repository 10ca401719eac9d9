package com.selviro.lib.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Bluetooth helpers over the default adapter.
 */
@SuppressLint("MissingPermission")
public class BluetoothUtil {

    public static boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isBluetoothAddress(String address) {
        return address != null && BluetoothAdapter.checkBluetoothAddress(address);
    }

    /** The remote device of the address, or null for no adapter or an invalid address. */
    public static BluetoothDevice getBluetoothDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !isBluetoothAddress(address)) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }

    public static List<BluetoothDevice> getBondedDeviceList() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || adapter.getBondedDevices() == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(adapter.getBondedDevices());
    }

    /** True when the bonded device of the address has a live classic (BR/EDR) link. */
    public static boolean isConnectClassicBT(String address) {
        BluetoothDevice device = getBluetoothDevice(address);
        if (device == null || device.getBondState() != BluetoothDevice.BOND_BONDED) {
            return false;
        }
        try {
            Object connected = BluetoothDevice.class.getMethod("isConnected").invoke(device);
            return Boolean.TRUE.equals(connected);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
