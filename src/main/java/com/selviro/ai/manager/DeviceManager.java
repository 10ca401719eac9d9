/*
 * Tracks which Bluetooth audio device is the current one and fans out device events to registered
 * listeners. init() hooks a listener into BluetoothManager, and connection and ACL changes from it
 * trigger fetchConnectedDeviceState(). That method lists bonded devices with a live classic
 * connection, reports whether any exist, and then either clears the current device or calls
 * updateDeviceInfo(). When the app is not authorised, updateDeviceInfo() makes the first connected
 * device the current one, binding its MAC through AuthManager before notifying listeners. Every
 * automatic step is skipped when the auto-update setting is off.
 */
package com.selviro.ai.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.auth.AuthHub;
import com.daltetor.audio.bean.enums.BleScanState;
import com.daltetor.audio.bean.DeviceInfo;
import com.selviro.ai.util.AppUtil;
import com.selviro.ai.util.BluetoothUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceManager {

    private static final String TAG = DeviceManager.class.getSimpleName();

    /**
     * Set by changeAuthDevice() and cleared when no connected device is found; may be null.
     */
    private DeviceInfo currentDeviceInfo;

    /**
     * HashSet: adding the same listener twice keeps one entry, and notifications iterate it in no
     * fixed order.
     */
    private final Set<IDeviceEventListener> deviceEventListeners = new HashSet<>();

    private DeviceManager() {
    }

    private static final class SingleTon {
        public final static DeviceManager instance = new DeviceManager();
    }

    public static DeviceManager getInstance() {
        return SingleTon.instance;
    }

    /**
     * Until this runs, no Bluetooth callbacks reach this class, so the current device changes only
     * through explicit calls.
     */
    public void init(Context context) {
        BluetoothManager.getInstance().init(context);
        BluetoothManager.getInstance().addBluetoothEventListener(bluetoothEventListener);
    }

    public void addDeviceEventListener(IDeviceEventListener deviceEventListener) {
        if (deviceEventListener == null) {
            return;
        }
        this.deviceEventListeners.add(deviceEventListener);
    }

    private void notifyCurrentDeviceChange(DeviceInfo deviceInfo) {
        LogUtil.info(TAG, "notifyCurrentDeviceChange = " + deviceInfo);
        for (final IDeviceEventListener deviceEventListener : deviceEventListeners) {
            deviceEventListener.onCurrentDeviceChange(deviceInfo);
        }
    }

    private void notifyDeviceListChange(List<DeviceInfo> deviceInfoList) {
        LogUtil.info(TAG, "notifyDeviceListChange = " + deviceInfoList.size());
        for (final IDeviceEventListener deviceEventListener : deviceEventListeners) {
            deviceEventListener.onConnectedDeviceListChange(deviceInfoList);
        }
    }

    public void removeDeviceEventListener(IDeviceEventListener deviceEventListener) {
        if (deviceEventListener == null) {
            return;
        }
        this.deviceEventListeners.remove(deviceEventListener);
    }

    public DeviceInfo getCurrentDeviceInfo() {
        return currentDeviceInfo;
    }

    public void setCurrentDeviceInfo(DeviceInfo currentDeviceInfo) {
        this.currentDeviceInfo = currentDeviceInfo;
    }

    private void notifyHaveDeviceConnected(boolean haveDeviceConnected) {
        LogUtil.info(TAG, "notifyHaveDeviceConnected = " + haveDeviceConnected);
        for (final IDeviceEventListener deviceEventListener : deviceEventListeners) {
            deviceEventListener.onHaveDeviceConnected(haveDeviceConnected);
        }
    }

    /**
     * Order matters: AuthManager gets the MAC as device id and license binding before the device
     * becomes current and listeners hear of it. deviceInfo must be non-null because getMac() is
     * called on it.
     */
    public void changeAuthDevice(DeviceInfo deviceInfo) {
        AuthManager.getInstance().setDeviceId(deviceInfo.getMac());
        AuthManager.getInstance().bindMacToLicense(deviceInfo.getMac());
        setCurrentDeviceInfo(deviceInfo);
        notifyCurrentDeviceChange(deviceInfo);
    }

    /**
     * Returns an empty list, never null, when BLUETOOTH_CONNECT is not granted on Android 12 and
     * later; up to Android 11 (API 30, R) no runtime grant is checked. Each entry is marked
     * connected and carries the bonded device's address and name.
     */
    @SuppressLint("MissingPermission")
    public List<DeviceInfo> getConnectedDeviceList() {
        List<DeviceInfo> deviceInfos = new ArrayList<>();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R || PermissionX.isGranted(ContextUtil.getAppContext(), Manifest.permission.BLUETOOTH_CONNECT)) {
            List<BluetoothDevice> bondedDeviceList = BluetoothUtil.getBondedDeviceList();
            for (BluetoothDevice bluetoothDevice : bondedDeviceList) {
                //检查是否为经典蓝牙连接
                boolean connectClassicBT = BluetoothUtil.isConnectClassicBT(bluetoothDevice.getAddress());
                if (!connectClassicBT) {
                    continue;
                }
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setMac(bluetoothDevice.getAddress());
                deviceInfo.setDeviceName(bluetoothDevice.getName());
                deviceInfo.setConnected(true);
                deviceInfos.add(deviceInfo);
            }
        }
        return deviceInfos;
    }

    @SuppressLint("MissingPermission")
    public void fetchConnectedDeviceState() {
        if (!SettingsManager.getInstance().isAutoUpdateDeviceInfo()) {
            return;
        }
        // The permission test is repeated here so that, without the grant, nothing is notified and
        // the current device is left as is, instead of being treated as an empty list and cleared.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && !PermissionX.isGranted(ContextUtil.getAppContext(), Manifest.permission.BLUETOOTH_CONNECT)) {
            return;
        }
        final List<DeviceInfo> connectedDeviceList = getConnectedDeviceList();
        // No connected device: listeners hear false and the current device is dropped; otherwise
        // they hear true before updateDeviceInfo() may pick a device.
        if (connectedDeviceList.isEmpty()) {
            notifyHaveDeviceConnected(false);

            setCurrentDeviceInfo(null);

        } else {
            notifyHaveDeviceConnected(true);

            updateDeviceInfo();
        }
    }

    /**
     * Most overrides only call the base class; the two connection callbacks are the ones that
     * refresh device state.
     */
    private final BluetoothManager.IBluetoothEventListener bluetoothEventListener = new BluetoothManager.IBluetoothEventListener() {
        @Override
        public void onDiscovery(BluetoothDevice device) {
            super.onDiscovery(device);

        }

        @Override
        public void onBleScanState(BleScanState scanState) {
            super.onBleScanState(scanState);

        }

        @Override
        public void onBluetoothState(int bluetoothState) {
            super.onBluetoothState(bluetoothState);

        }

        @Override
        public void onA2dpConnection(BluetoothDevice device, int state) {
            super.onA2dpConnection(device, state);
        }

        @Override
        public void onConnectionChange(BluetoothDevice device, int connectionState) {
            super.onConnectionChange(device, connectionState);

            fetchConnectedDeviceState();
        }

        @Override
        public void onACLConnectionChange(BluetoothDevice device, int connectionState) {
            super.onACLConnectionChange(device, connectionState);

            if (!SettingsManager.getInstance().isAutoUpdateDeviceInfo()) {
                return;
            }

            // If the device whose ACL link changed is the one AuthHub holds as device id and it
            // has disconnected, the id is cleared through AuthManager before the refresh, so a
            // later updateDeviceInfo() compares against the empty id.
            final String connectedDeviceAddress = AuthHub.getInstance().getDeviceId();
            if (device.getAddress().equals(connectedDeviceAddress)) {

                if (connectionState == BluetoothProfile.STATE_DISCONNECTED) {
                    AuthManager.getInstance().setDeviceId("");
                }


            }


            fetchConnectedDeviceState();
        }
    };

    /**
     * Net effect of the branches: a device is chosen only when AuthManager reports not authorised;
     * when authorised, whether or not the device id equals the Android ID, nothing changes. Index
     * 0 is taken, so with two connected devices the first in bonded-list order wins.
     */
    @SuppressLint("MissingPermission")
    public void updateDeviceInfo() {
        if (!SettingsManager.getInstance().isAutoUpdateDeviceInfo()) {
            return;
        }
        if (AuthHub.getInstance().getDeviceId().equals(AppUtil.getAndroidId(ContextUtil.getAppContext())) && AuthManager.getInstance().isAuth()) {

        } else {
            if (AuthManager.getInstance().isAuth()) {

            } else {
                final List<DeviceInfo> connectedDeviceList = getConnectedDeviceList();
                if (!connectedDeviceList.isEmpty()) {
                    final DeviceInfo currentDeviceInfo = connectedDeviceList.get(0);
                    LogUtil.debug(TAG, "updateDeviceInfo deviceInfo = " + currentDeviceInfo);

                    changeAuthDevice(currentDeviceInfo);
                }
            }
        }
    }

    /**
     * Abstract class with empty defaults, so a listener overrides only the events it needs.
     */
    public static abstract class IDeviceEventListener {

        public void onCurrentDeviceChange(DeviceInfo deviceInfo) {

        }

        public void onConnectedDeviceListChange(List<DeviceInfo> deviceInfoList) {

        }

        public void onHaveDeviceConnected(boolean haveDeviceConnected) {

        }
    }

}
