/*
 * Keeps a device-list screen and a preview card in step with Bluetooth state from DeviceManager2
 * listeners, RCSP events and BLE callbacks. All of these are registered in the constructor, and
 * onClean detaches the manager, RCSP and scan listeners. Every event ends in notifyDeviceList,
 * notifyPreviewInfo or notifyConnectResult, and each of these does nothing while its callback is
 * null. connectDevice uses SPP for BT-chip products and RCSP for the rest, recording pendingMac so
 * that only events for the requested address answer the caller. The preview card is rebuilt from
 * the current device whenever battery data arrives, and is patched in place on disconnects and
 * name changes.
 */
package com.daltetor.audio.model;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothCallbackImpl;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.daltetor.audio.bean.BatteryInfo;
import com.daltetor.audio.bean.DeviceInfo;
import com.daltetor.audio.bean.DeviceListItem;
import com.daltetor.audio.bean.PreviewDeviceInfo;
import com.daltetor.audio.bean.enums.BatteryType;
import com.daltetor.audio.bean.enums.ChipType;
import com.daltetor.audio.bean.enums.DeviceInfoType;
import com.daltetor.audio.bean.enums.Product;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.ai.util.LogUtil;

import java.util.List;

import device.BluetoothDeviceInfo;
import app.manager.BleScanManager;
import app.manager.DeviceManager2;

public class BtDeviceListModelImpl implements DeviceListModel {

    /**
     * Posts on the main looper, so the delayed RCSP connect in connectDevice runs on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private DeviceListModel.IDeviceListCallBack deviceListCallback;
    private DeviceListModel.IDataCallback dataCallback;

    /**
     * The last preview built: it is replaced whole when battery data arrives, edited in place
     * (connected flag, name) by the listeners, then re-sent to dataCallback.
     */
    private PreviewDeviceInfo previewDeviceInfo;
    /**
     * One-shot: notifyConnectResult clears it after reporting, so a later event for the same
     * address reaches no one.
     */
    private DeviceListModel.IConnectCallBack connectCallback;
    private DeviceModel.IDataCallback deviceModelCallback;

    /**
     * Address of the request in flight; notifyConnectResult ignores results for any other address.
     */
    private String pendingMac = "";
    /**
     * Held so that a repeated connectDevice can cancel the previous delayed connect before posting
     * a new one.
     */
    private Runnable pendingConnectRunnable;

    /**
     * Listeners are registered here, so events can arrive before any UI callback is set; the
     * notify helpers drop them until then.
     */
    public BtDeviceListModelImpl() {
        DeviceManager2.getInstance().addListener(deviceCallback);
        RCSPController.getInstance().addBTRcspEventCallback(rcspEventCallback);
        RCSPController.getInstance().getBtOperation().registerBluetoothCallback(bluetoothCallback);
        BleScanManager.getInstance().addConnectionListener(connectionListener);
    }

    private final BTRcspEventCallback rcspEventCallback = new BTRcspEventCallback() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            String mac = device.getAddress();
            LogUtil.info("DeviceListModelImpl", "BTRcspEventCallback onConnection mac = " + mac + " status = " + status);
            // Status 0 only marks the preview disconnected if it shows this address; 1 and 4 count
            // as connected; 2 counts as a failure; other values are ignored.
            switch (status) {
                case 0:
                    if (previewDeviceInfo != null) {
                        DeviceListItem item = previewDeviceInfo.getDeviceListItem();
                        if (item != null && item.getMac().equals(mac)) {
                            item.setConnected(false);
                            notifyPreviewInfo(previewDeviceInfo);
                        }
                    }
                    break;
                case 1:
                case 4:
                    // On connect, stops advertising notifications for this address, then asks for
                    // fresh battery data, which rebuilds the preview through queryBatteryInfo.
                    DeviceManager2.getInstance().stopAdvNotify(mac);
                    queryBatteryInfo();
                    notifyConnectResult(mac, true);
                    break;
                case 2:
                    notifyConnectResult(mac, false);
                    break;
            }
        }

        @Override
        public void onDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg msg) {
            super.onDeviceBroadcast(device, msg);
            // Battery figures come from the broadcast, but the device shown is whatever
            // DeviceManager2 reports as current, not necessarily the one broadcasting.
            final BatteryInfo info = new BatteryInfo();
            info.setLeftBattery(msg.getLeftDeviceQuantity());
            info.setRightBattery(msg.getRightDeviceQuantity());
            info.setCaseBattery(msg.getChargingBinQuantity());
            final Product product = DeviceManager2.getInstance().getCurrentProduct();
            final DeviceInfo deviceInfo = DeviceManager2.getInstance().getCurrentDeviceInfo();
            // Without a current product or device no preview is built and the battery values are
            // dropped.
            if (product == null || deviceInfo == null) return;
            info.setBatteryType(product.getBatteryType());
            // For single-battery products the left quantity also fills the case slot, e.g. left 80
            // and case 0 in the message give caseBattery 80.
            if (product.getBatteryType() == BatteryType.SINGLE) {
                info.setCaseBattery(msg.getLeftDeviceQuantity());
            }
            LogUtil.info("DeviceListModelImpl", "onDeviceBroadcast Battery = " + info);
            final DeviceListItem deviceListItem = new DeviceListItem(deviceInfo);
            previewDeviceInfo = new PreviewDeviceInfo(deviceListItem, info);
            notifyPreviewInfo(previewDeviceInfo);
        }
    };

    private final DeviceManager2.DeviceListener deviceCallback = new DeviceManager2.DeviceListener() {
        @Override
        public void onDeviceStateChanged(DeviceInfo deviceInfo, int state) {
            // Every state change refreshes the whole list first; the preview update below applies
            // only to the current device of a JL-chip product.
            notifyDeviceList(DeviceManager2.getInstance().getDeviceList());
            if (deviceInfo.getMac().equals(DeviceManager2.getInstance().getCurrentAddress())) {
                final Product product = DeviceManager2.getInstance().getCurrentProduct();
                if (product == null) return;
                if (product.getChipType() == ChipType.JL) {
                    if (state == 0) {
                        if (previewDeviceInfo == null) return;
                        final DeviceListItem item = previewDeviceInfo.getDeviceListItem();
                        if (item == null) return;
                        if (item.getMac().equals(deviceInfo.getMac())) {
                            item.setConnected(false);
                            notifyPreviewInfo(previewDeviceInfo);
                        }
                    }
                }
            }
        }

        @Override
        public void onCurrentDeviceChanged(DeviceInfo deviceInfo) {
            queryBatteryInfo();
        }

        @Override
        public void onDeviceInfoChanged(DeviceInfoType type, DeviceInfo deviceInfo) {
            // Only a name change touches the preview; other info types just refresh the list.
            notifyDeviceList(DeviceManager2.getInstance().getDeviceList());
            if (type == DeviceInfoType.DEVICE_NAME) {
                if (previewDeviceInfo == null) return;
                final DeviceListItem item = previewDeviceInfo.getDeviceListItem();
                if (item == null) return;
                if (item.getMac().equals(deviceInfo.getMac())) {
                    item.setDeviceName(deviceInfo.getDeviceName());
                    notifyPreviewInfo(previewDeviceInfo);
                }
            }
        }

        @Override
        public void onDeviceListChanged(List deviceList) {
            notifyDeviceList(deviceList);
        }

        @Override
        public void onConnectionChanged(BluetoothDeviceInfo deviceInfo, int state) {
            final String address = deviceInfo.getAddress();
            // State 2 makes this address current before reporting success, so later battery and
            // preview lookups see the new device; state 0 reports failure and marks the preview
            // disconnected; other states do nothing.
            if (state == 2) {
                DeviceManager2.getInstance().setCurrentDevice(address);
                bindBatteryListener(address);
                notifyConnectResult(address, true);
            } else if (state == 0) {
                notifyConnectResult(address, false);
                if (previewDeviceInfo == null) return;
                final DeviceListItem item = previewDeviceInfo.getDeviceListItem();
                if (item == null) return;
                if (item.getMac().equals(address)) {
                    item.setConnected(false);
                    notifyPreviewInfo(previewDeviceInfo);
                }
            }
        }
    };

    @Override
    public void removeDevice(String mac) {
        // The manager entry is removed first, then the list callback is set again to push the
        // shortened list, and only then is the link released.
        DeviceManager2.getInstance().removeDevice(mac);
        setDeviceListCallback(deviceListCallback);
        // BT-chip devices are released through DeviceManager2; others are disconnected over RCSP
        // and removed from the address history and status cache.
        if (DeviceManager2.getInstance().getChipType(mac) == ChipType.BT) {
            DeviceManager2.getInstance().releaseConnection(BluetoothUtil.getBluetoothDevice(mac));
        } else {
            RCSPController.getInstance().disconnectDevice(BluetoothUtil.getBluetoothDevice(mac));
            DeviceAddrManager.getInstance().removeHistoryBluetoothDevice(BluetoothUtil.getBluetoothDevice(mac));
            DeviceStatusManager.getInstance().removeDeviceStatus(BluetoothUtil.getBluetoothDevice(mac));
        }
    }

    private void bindBatteryListener(String mac) {
        // Only checks that a communication manager exists for the address, and logs when none
        // does.
        if (DeviceManager2.getInstance().getCommManager(mac) == null) {
            LogUtil.info("DeviceListModelImpl", "setBatteryListener failed");
        }
    }

    /**
     * Reports at most once per request and only for pendingMac; e.g. a failure for address B while
     * connecting A is ignored and the callback stays set.
     */
    private void notifyConnectResult(String mac, boolean connected) {
        if (connectCallback == null) return;
        if (!mac.equals(pendingMac)) return;
        if (connected) {
            connectCallback.onSuccess();
        } else {
            connectCallback.onFail();
        }
        connectCallback = null;
    }

    private void notifyDeviceModelResult(boolean healthy) {
        if (deviceModelCallback == null) return;
        deviceModelCallback.onResult(healthy);
    }

    private void notifyDeviceList(List<DeviceInfo> list) {
        if (deviceListCallback == null) return;
        deviceListCallback.onDeviceList(list);
    }

    private void notifyPreviewInfo(PreviewDeviceInfo info) {
        if (dataCallback == null) return;
        dataCallback.onResult(info);
    }

    @Override
    public void connectDevice(String mac, DeviceListModel.IConnectCallBack callback) {
        connectCallback = callback;

        // An unknown address fails at once without touching Bluetooth.
        final Product product = DeviceManager2.getInstance().getProduct(mac);
        if (product == null) {
            callback.onFail();
            return;
        }

        final BluetoothDevice device = BluetoothUtil.getBluetoothDevice(mac);
        if (product.getChipType() == ChipType.BT) {
            pendingMac = mac;
            DeviceManager2.getInstance().connectSpp(device);
        } else {
            RCSPController operation = RCSPController.getInstance();
            BluetoothDevice usingDevice = operation.getUsingDevice();
            // Only one RCSP device is kept: a different device already in use is disconnected
            // before connecting the new one.
            if (usingDevice != null && !usingDevice.getAddress().equals(mac)) {
                operation.disconnectDevice(usingDevice);
            }

            pendingMac = mac;
            // If the device is already connected, success is reported synchronously, before
            // connectDevice returns.
            if (operation.isDeviceConnected(device)) {
                notifyConnectResult(mac, true);
            } else {
                // Without a classic link, a BLE connection is started first; the RCSP connect
                // still follows after the delay.
                if (!BluetoothUtil.isConnectClassicBT(mac)) {
                    BleScanManager.getInstance().connectBle(device);
                }
                // Cancelling the old runnable means rapid repeated requests end in a single RCSP
                // connect, for the last address.
                if (pendingConnectRunnable != null) {
                    handler.removeCallbacks(pendingConnectRunnable);
                }
                // Connect over RCSP after a short delay
                pendingConnectRunnable = () -> {
                    // Options are configured on every attempt, so device authentication is enabled
                    // before connectDevice runs.
                    BluetoothOption option = BluetoothOption.createDefaultOption()
                            .setPriority(1)
                            .setUseDeviceAuth(true);
                    operation.getBluetoothManager().configure(option);
                    operation.connectDevice(device);
                };
                handler.postDelayed(pendingConnectRunnable, 2000);
            }
        }
    }

    @Override
    public void setDeviceListCallback(DeviceListModel.IDeviceListCallBack callback) {
        // Setting the callback delivers the current list immediately, so a new screen does not
        // wait for the next change.
        this.deviceListCallback = callback;
        notifyDeviceList(DeviceManager2.getInstance().getDeviceList());
    }

    /**
     * Asks the RCSP device in use for its settings with the argument 1; the reply arrives through
     * onSuccess, which builds a fresh PreviewDeviceInfo the same way the broadcast path does.
     */
    public void queryBatteryInfo() {
        final RCSPController operation = RCSPController.getInstance();
        operation.getDeviceSettingsInfo(operation.getUsingDevice(), 1, new OnRcspActionCallback() {
            public void onBatteryInfo(BluetoothDevice device, ADVInfoResponse response) {
                LogUtil.info("DeviceListModelImpl", "get battery = " + response);
                if (response == null) return;
                final BatteryInfo info = new BatteryInfo();
                info.setLeftBattery(response.getLeftDeviceQuantity());
                info.setRightBattery(response.getRightDeviceQuantity());
                info.setCaseBattery(response.getChargingBinQuantity());
                final Product product = DeviceManager2.getInstance().getCurrentProduct();
                final DeviceInfo deviceInfo = DeviceManager2.getInstance().getCurrentDeviceInfo();
                if (product == null || deviceInfo == null) return;
                info.setBatteryType(product.getBatteryType());
                if (product.getBatteryType() == BatteryType.SINGLE) {
                    info.setCaseBattery(response.getLeftDeviceQuantity());
                }
                LogUtil.info("DeviceListModelImpl", "fetchJlBattery = " + info);
                final DeviceListItem deviceListItem = new DeviceListItem(deviceInfo);
                previewDeviceInfo = new PreviewDeviceInfo(deviceListItem, info);
                notifyPreviewInfo(previewDeviceInfo);
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {

            }

            @Override
            public void onSuccess(BluetoothDevice device, Object message) {
                // Casts the reply to ADVInfoResponse; a null message is passed on and ignored in
                // onBatteryInfo.
                onBatteryInfo(device, (ADVInfoResponse) message);
            }
        });
    }

    BluetoothCallbackImpl bluetoothCallback = new BluetoothCallbackImpl(){
        @Override
        public void onBleConnection(BluetoothDevice device, int status) {
            super.onBleConnection(device, status);

            Log.i("DeviceListModelImpl", "onBleConnection: " + status);

            // Reports true only for status 2 and false for any other status.
            notifyDeviceModelResult(status == 2);
        }
    };

    BleScanManager.ConnectionListener connectionListener = new BleScanManager.ConnectionListener() {
        @Override
        public void onConnectionChange(BluetoothDevice device, int state) {
            super.onConnectionChange(device, state);
            Log.i("DeviceListModelImpl", "onConnectionChange: " + state);

        }
    };

    @Override
    public void onClean() {
        DeviceManager2.getInstance().removeListener(deviceCallback);
        RCSPController.getInstance().removeBTRcspEventCallback(rcspEventCallback);
        BleScanManager.getInstance().removeConnectionListener(connectionListener);
    }
}
