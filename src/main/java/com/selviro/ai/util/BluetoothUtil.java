package com.selviro.ai.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("MissingPermission")
public class BluetoothUtil {

    private static final String TAG = "BluetoothUtil";

    public static boolean isBluetoothAddress(String address) {
        return address != null && BluetoothAdapter.checkBluetoothAddress(address.toUpperCase());
    }

    public static List<BluetoothDevice> getBondedDeviceList() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        List<BluetoothDevice> list = new ArrayList<>();
        try {
            if (adapter != null && adapter.getBondedDevices() != null) {
                list.addAll(adapter.getBondedDevices());
            }
        } catch (SecurityException e) {
            LogUtil.error(TAG, "getBondedDeviceList: " + e.getMessage());
        }
        return list;
    }

    /** The bonded device's name, or "" when the address is unknown or not readable. */
    public static String getBluetoothDeviceName(String address) {
        if (!isBluetoothAddress(address)) {
            return "";
        }
        try {
            String name = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address.toUpperCase()).getName();
            return name == null ? "" : name;
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "getBluetoothDeviceName: " + e.getMessage());
            return "";
        }
    }

    /** Whether a classic (ACL) link to the device is up; BluetoothDevice.isConnected is hidden API. */
    public static boolean isConnectClassicBT(String address) {
        if (!isBluetoothAddress(address)) {
            return false;
        }
        try {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address.toUpperCase());
            return (boolean) BluetoothDevice.class.getMethod("isConnected").invoke(device);
        } catch (Exception e) {
            return false;
        }
    }
}
