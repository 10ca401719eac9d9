/*
 * Finds supported audio devices and keeps a MAC-keyed list of them for a UI listener. It draws on
 * three sources: BLE advertisements, a five-second poll of bonded devices whose classic link is
 * up, and pairing requested by the caller. Adverts go straight into deviceMap. Connected classic
 * devices of unknown product are first tried over SPP and authenticated through the comm manager's
 * auth LiveData, then fall back to an RCSP probe that reads a 23-byte identity reply. Pairing goes
 * over SPP or RCSP by chip type and is finished by the DeviceManager2 listener or the RCSP event
 * callback, which look up per-address callbacks. The constructor registers both listeners and
 * onClean removes them, so each instance needs onClean when it is done.
 */
package com.daltetor.audio.model;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.galvozo.devicemanager.DefaultDeviceCommManager;
import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.request.DeviceInfoRequest;
import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.CommonResponse;
import com.jieli.bluetooth.bean.response.CustomResponse;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.daltetor.audio.bean.AuthInfo;
import com.daltetor.audio.bean.BleAdvMsg;
import com.daltetor.audio.bean.DeviceInfo;
import com.daltetor.audio.bean.enums.BleScanState;
import com.daltetor.audio.bean.enums.ChipType;
import com.daltetor.audio.bean.enums.DeviceInfoType;
import com.daltetor.audio.bean.enums.Product;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.ByteUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.lifecycle.Observer;

import device.BluetoothDeviceInfo;
import config.AppConstants;
import app.manager.BleScanManager;
import app.manager.DeviceManager2;

/**
 * Registered with BleScanManager as a scan listener by setDeviceListListener and removed by
 * stopScan; onScanStateChanged calls the inherited version before its own handling.
 */
public class DeviceScanModelImpl extends BleScanManager.ConnectionListener implements DeviceScanModel {
    private static final String TAG = "DeviceScanModelImpl";

    private final BleScanManager scanManager;

    /**
     * Receives a fresh copy of deviceMap's values on each notifyDeviceList; while it is null,
     * notifications are skipped.
     */
    private IDeviceListChangeCallback listCallback;
    /**
     * When set, it is handed every scan state change from onScanStateChanged.
     */
    private IDataCallback dataCallback;
    /**
     * Devices shown in the list. Adverts are keyed by classic MAC; probed or authenticated devices
     * are keyed by their own address. LinkedHashMap keeps first-insertion order, so re-putting a
     * known key updates the entry without moving it.
     */
    private final Map<String, DeviceInfo> deviceMap = new LinkedHashMap<>();
    private final Map<String, BluetoothDevice> pendingDevices = new HashMap<>();
    /**
     * One callback per address with a connection in flight, from pairDevice or a background
     * classic attempt; both connection listeners ignore addresses that have no entry here.
     */
    private final HashMap<String, IResultCallBack> connectCallbacks = new HashMap<>();
    /**
     * Addresses connected over SPP only to read their identity; on success they are listed and the
     * link is released instead of becoming the current device.
     */
    private final Set<String> pendingClassicAddresses = new HashSet<>();
    /**
     * Addresses with an RCSP identity probe in flight; queryDeviceInfo also compares the stored
     * object by identity to tell whether its probe has already been settled.
     */
    private final Map<String, IResultCallBack> probeCallbacks = new HashMap<>();

    /**
     * Authenticates one SPP-connected address: it listens on the comm manager's auth LiveData,
     * then sends a device-info request, and reports to callback through the observer or the
     * timeout path.
     */
    private class DeviceConnectTask implements Runnable {
        private final String deviceMac;
        private final IResultCallBack callback;
        private final BluetoothDeviceInfo device;
        /**
         * Written by the request timeout callback and read by the observer; volatile so the write
         * is visible across threads, and once true a late auth reply is dropped.
         */
        private volatile boolean timedOut;

        private class AuthInfoObserver implements Observer<byte[]> {
            private final DeviceConnectTask task;
            private final DefaultDeviceCommManager manager;
            /**
             * Captured when run starts, so a later change to pendingClassicAddresses does not
             * switch this observer between the listing path and the pairing path.
             */
            private final boolean pendingClassic;

            public AuthInfoObserver(DeviceConnectTask task,
                                    DefaultDeviceCommManager commManager,
                                    boolean classic) {
                this.task = task;
                this.manager = commManager;
                this.pendingClassic = classic;
            }

            @Override
            public void onChanged(byte[] data) {
                LogUtil.debug(TAG, "authInfo byte data " + ByteUtil.bytesToClearHexString(data));
                // A null value is ignored without unregistering, so the observer keeps waiting for
                // a real reply.
                if (data == null) return;
                // 解析认证信息
                AuthInfo authInfo = new AuthInfo(data);
                LogUtil.debug(TAG, "authInfo " + authInfo);
                // Unregisters before the timeout check, so a reply arriving after a timeout still
                // removes the observer.
                manager.getAuthInfo().removeObserver(this);
                if (task.timedOut) return;
                // 校验CID是否匹配
                if (authInfo.getCid() != AppConstants.CID) {
                    connectCallbacks.remove(task.device.getAddress());
                    // 断开经典蓝牙设备
                    if (pendingClassic) {
                        pendingClassicAddresses.remove(deviceMac);
                        DeviceManager2.getInstance().releaseConnection(BluetoothUtil.getBluetoothDevice(deviceMac));
                    }

                    callback.onFail();
                    return;
                }

                // Second gate: the PID must be a supported product, with the same cleanup and
                // failure as a CID mismatch.
                boolean support = Product.isSupportDevice(authInfo.getPid());
                if (!support) {
                    connectCallbacks.remove(task.device.getAddress());
                    // 断开经典蓝牙设备
                    if (pendingClassic) {
                        pendingClassicAddresses.remove(deviceMac);
                        DeviceManager2.getInstance().releaseConnection(BluetoothUtil.getBluetoothDevice(deviceMac));
                    }
                    callback.onFail();
                    return;
                }

                Product product;
                // A PID of 1 is looked up as product 2; any other PID is looked up as is.
                if (authInfo.getPid() == 1) {
                    product = Product.getProductById(2);
                } else {
                    product = Product.getProductById(authInfo.getPid());
                }

                // A null lookup gets the same cleanup and failure as the two checks above.
                if (product == null) {
                    connectCallbacks.remove(task.device.getAddress());
                    // 断开经典蓝牙设备
                    if (pendingClassic) {
                        pendingClassicAddresses.remove(deviceMac);
                        DeviceManager2.getInstance().releaseConnection(BluetoothUtil.getBluetoothDevice(deviceMac));
                    }
                    callback.onFail();
                    return;
                }
                // 添加到 deviceMap，准备更新 UI 列表
                addGalvozoDevice(product, task.device, authInfo.getLicense(), authInfo.getBid());
                // 标记已连接
                DeviceInfo info = deviceMap.get(task.device.getAddress());
                if (info != null) {
                    // Only the pairing path marks the device connected, registers and saves it,
                    // and makes it current; a background identity check does none of this.
                    if (!pendingClassic) {
                        info.setConnected(true);

                        DeviceManager2.getInstance().addDevice(info);

                        DeviceManager2.getInstance().saveDeviceInfo(info);
                        //设置当前设备
                        DeviceManager2.getInstance().setCurrentDevice(task.device.getAddress());
                    }

                }
                connectCallbacks.remove(task.device.getAddress());

                // Background path: the device now appears in the list, then its SPP link is
                // released because it was opened only to read identity.
                if (pendingClassic) {
                    pendingClassicAddresses.remove(deviceMac);
                    //通知界面更新 device
                    notifyDeviceList();
                    // 断开经典蓝牙设备
                    DeviceManager2.getInstance().releaseConnection(BluetoothUtil.getBluetoothDevice(deviceMac));

                }
                // Success is reported for both paths after the callback slot has been freed.
                callback.onSuccess();
            }
        }

        /**
         * onComplete only logs; the reply itself is handled by AuthInfoObserver through the auth
         * LiveData.
         */
        private class AuthRequestCallback implements DeviceCommManager.RequestCallback {
            private final DeviceConnectTask task;
            private final boolean pendingClassic;

            public AuthRequestCallback(DeviceConnectTask task, boolean classic) {
                this.task = task;
                this.pendingClassic = classic;
            }

            @Override
            public void onComplete(Request request, Object o) {
                LogUtil.debug(TAG, "auth onComplete");
            }

            @Override
            public void onTimeout(Request request) {
                LogUtil.debug(TAG, "auth onTimeout");
                // Set before the callbacks run, so an auth reply that arrives afterwards is
                // discarded by the observer.
                task.timedOut = true;
                if (pendingClassic) {
                    pendingClassicAddresses.remove(deviceMac);
                    // 断开经典蓝牙设备
                    DeviceManager2.getInstance().releaseConnection(BluetoothUtil.getBluetoothDevice(deviceMac));
                }

                // Failure is reported before the callback slot is removed.
                callback.onFail();
                connectCallbacks.remove(task.device.getAddress());
            }
        }

        DeviceConnectTask(String deviceMac, IResultCallBack callback, BluetoothDeviceInfo device) {
            this.deviceMac = deviceMac;
            this.callback = callback;
            this.device = device;
        }

        @Override
        public void run() {
            // Read at run time, 500 ms after the SPP connection was reported in
            // onConnectionChanged.
            boolean pendingClassic = pendingClassicAddresses.contains(deviceMac);
            DefaultDeviceCommManager communicationManager = DeviceManager2.getInstance().getCommManager(deviceMac);
            // Without a comm manager no observer or request is set up; the attempt fails and its
            // callback slot is freed.
            if (communicationManager == null) {
                callback.onFail();
                connectCallbacks.remove(device.getAddress());
                return;
            }
            // Registered before the request is sent, so a reply published on the LiveData is not
            // missed.
            communicationManager.getAuthInfo().observeForever(new AuthInfoObserver(this, communicationManager, pendingClassic));
            // 主动发起认证流程
            Request request = new DeviceInfoRequest((byte) 0xFA);
            // If no completion arrives within 3000 ms, AuthRequestCallback.onTimeout fails the
            // attempt.
            request.setTimeout(3000);
            communicationManager.sendRequest(request, new AuthRequestCallback(this, pendingClassic));
        }
    }

    /**
     * Self-rescheduling poll: it posts fetchConnectedDevices to the main thread, then queues
     * itself on the handler thread again 5000 ms later. setDeviceListListener, stopScan and a scan
     * stop cancel it with removeTaskOnHandlerThread.
     */
    private final Runnable fetchTask = new Runnable() {
        @Override
        public void run() {
            HandlerUtil.getInstance().runTaskOnMainThread(new Runnable() {
                @Override
                public void run() {
                    fetchConnectedDevices();
                }
            });
            HandlerUtil.getInstance().runDelayTaskOnHandlerThread(this, 5 * 1000);
        }
    };


    /**
     * Routes RCSP connection events by address to a probe or a pairing callback; statuses other
     * than 1, 2 and 4 are ignored, and the entry waits for a later event.
     */
    private final BTRcspEventCallback rcspEventCallback = new BTRcspEventCallback() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            LogUtil.info(TAG, "BTRcspEventCallback onConnection mac = " + device.getAddress() + " status = " + status);
            // Probes are checked first, so when an address has both a probe and a connect
            // callback, the connect callback is not served by this event.
            IResultCallBack bleCallback = probeCallbacks.get(device.getAddress());
            if (bleCallback != null) {//探测设备
                // Status 1 or 4 means the link is usable and the identity query is sent; status 2
                // fails the probe and frees its slot.
                if (status == 4 || status == 1) {
                    //查询设备信息
                    queryDeviceInfo(device.getAddress(), bleCallback);
                } else if (status == 2) {
                    bleCallback.onFail();
                    probeCallbacks.remove(device.getAddress());
                }
            } else {//连接设备
                IResultCallBack connectCallback = connectCallbacks.get(device.getAddress());
                if (connectCallback != null) {
                    // Same status mapping for pairing: 1 or 4 completes it, 2 fails it.
                    switch (status) {
                        case 1:
                        case 4:
                            //标记已连接
                            DeviceInfo info = deviceMap.get(device.getAddress());
                            if (info != null) {
                                info.setConnected(true);
                                //添加设备
                                DeviceManager2.getInstance().addDevice(info);

                                DeviceManager2.getInstance().saveDeviceInfo(info);
                                //设置当前设备
                                DeviceManager2.getInstance().setCurrentDevice(device.getAddress());

                                // Only this RCSP pairing path calls stopAdvNotify on the device.
                                DeviceManager2.getInstance().stopAdvNotify(device.getAddress());
                            }
                            connectCallback.onSuccess();
                            connectCallbacks.remove(device.getAddress());
                            break;
                        case 2:
                            connectCallback.onFail();
                            connectCallbacks.remove(device.getAddress());
                            break;
                    }
                }
            }

        }
    };

    /**
     * Only onConnectionChanged acts; it completes SPP attempts started by pairDevice,
     * dealClassicDevice or tryClassicConnect.
     */
    private final DeviceManager2.DeviceListener deviceEventListener = new DeviceManager2.DeviceListener() {
        @Override
        public void onDeviceListChanged(List<DeviceInfo> devices) {
            // 设备列表发生变化时的回调（目前未用）
        }

        @Override
        public void onCurrentDeviceChanged(DeviceInfo deviceInfo) {
            // 当前设备变更回调（目前未用）
        }

        @Override
        public void onDeviceStateChanged(DeviceInfo deviceInfo, int state) {
            // 设备状态变更回调（目前未用）
        }

        @Override
        public void onDeviceInfoChanged(DeviceInfoType type, DeviceInfo deviceInfo) {
            // 设备信息更新回调（目前未用）
        }

        @Override
        public void onConnectionChanged(BluetoothDeviceInfo deviceInfo, int status) {
            // 设备连接状态变更回调
            String address = deviceInfo.getAddress();
            IResultCallBack callback = connectCallbacks.get(address);
            // Events for addresses with no attempt in flight are ignored.
            if (callback == null) {
                return;
            }
            // In this listener status 2 counts as connected and any other value as failure, the
            // opposite meaning of 2 in rcspEventCallback.
            if (status == 2) {
                // 经典蓝牙
                if (pendingClassicAddresses.contains(deviceInfo.getAddress())) {
                    // Background classic links are not listed yet; authentication runs 500 ms
                    // later on the main thread through DeviceConnectTask.
                    authenticateDelayed(deviceInfo, address, callback);
                } else {
                    //标记已连接
                    DeviceInfo info = deviceMap.get(deviceInfo.getAddress());
                    if (info != null) {
                        info.setConnected(true);
                        //添加设备
                        DeviceManager2.getInstance().addDevice(info);

                        DeviceManager2.getInstance().saveDeviceInfo(info);
                        //设置当前设备
                        DeviceManager2.getInstance().setCurrentDevice(deviceInfo.getAddress());
                    }

                    callback.onSuccess();
                    connectCallbacks.remove(deviceInfo.getAddress());
                }
            } else {
                // A failure also clears the pending mark, so the address can be tried again on a
                // later poll; a tryClassicConnect entry falls back to probeDevice from onFail.
                callback.onFail();
                connectCallbacks.remove(deviceInfo.getAddress());
                //中止连接任务
                pendingClassicAddresses.remove(deviceInfo.getAddress());
            }
        }
    };

    /**
     * Both listeners registered here stay attached until onClean.
     */
    public DeviceScanModelImpl() {
        this.scanManager = BleScanManager.getInstance();
        DeviceManager2.getInstance().addListener(deviceEventListener);
        RCSPController.getInstance().addBTRcspEventCallback(rcspEventCallback);
    }

    /**
     * Sends a copy of the values, so the listener can keep its list while deviceMap keeps
     * changing.
     */
    private void notifyDeviceList() {
        if (listCallback == null) return;
        ArrayList<DeviceInfo> devices = new ArrayList<>(deviceMap.values());
        listCallback.onDeviceListChanged(devices);
    }

    //探测设备
    private void probeDevice(BluetoothDevice device) {
        String mac = device.getAddress();
        // One probe per address: it is skipped when the device is already listed or a probe is in
        // flight.
        if (deviceMap.containsKey(mac) || probeCallbacks.containsKey(mac)) return;
        // Does nothing itself; its entry in probeCallbacks marks the probe in flight, and
        // queryDeviceInfo compares this object by identity.
        IResultCallBack placeholder = new IResultCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail() {
            }
        };
        probeCallbacks.put(mac, placeholder);
        RCSPController rcsp = RCSPController.getInstance();
        // An existing RCSP link is queried at once; otherwise a connection is started, and
        // rcspEventCallback sends the query on status 1 or 4.
        if (rcsp.isDeviceConnected(device)) {
            queryDeviceInfo(mac, placeholder);
        } else {
            connectBleDevice(device);
        }
    }

    //Bluetrum设备
    private void addGalvozoDevice(Product product,
                                   BluetoothDeviceInfo device,
                                   String license, int brandId) {
        // The device's own name is preferred and the product name is the fallback; replace removes
        // every "-APP" or "-App", so "Buds-APP" becomes "Buds".
        String deviceName = device.getName();
        if (StringUtil.isNullOrEmpty(deviceName)) {
            deviceName = product.getProductName();
        } else {
            deviceName = deviceName.replace("-APP", "").replace("-App", "");
        }
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setBrandId(brandId);
        // The authenticated address fills both MAC fields, unlike adverts, which split classic and
        // BLE addresses.
        deviceInfo.setMac(device.getAddress());
        deviceInfo.setBleMac(device.getAddress());
        deviceInfo.setDeviceName(deviceName);
        deviceInfo.setProductId(product.getProductId());
        deviceInfo.setImageResId(product.getProductImage());
        deviceInfo.setIconResId(product.getProductIcon());
        deviceInfo.setProductName(product.getProductName());
        deviceInfo.setLicense(license);
        // Always marked connected here, on the background path as well, where the link is released
        // right after listing.
        deviceInfo.setConnected(true);

        LogUtil.debug(TAG, "updateGalvozoDeviceMap " + deviceInfo);
        // Replaces any entry for the same MAC, such as one made earlier from an advert.
        deviceMap.put(deviceInfo.getMac(), deviceInfo);
    }

    //连接设备
    private void connectBleDevice(BluetoothDevice device) {
        RCSPController rcsp = RCSPController.getInstance();
        // Probe connections use priority 0, while pairDevice uses priority 1; both enable device
        // authentication.
        BluetoothOption bluetoothOption = BluetoothOption.createDefaultOption()
                .setPriority(0)
                .setUseDeviceAuth(true);
        rcsp.getBluetoothManager().configure(bluetoothOption);
        //连接指定的设备
        rcsp.connectDevice(device);
    }

    //配对设备 经典蓝牙
    private void dealClassicDevice(BluetoothDevice device) {
        LogUtil.debug(TAG, "dealBluetoothDevice " + device);
        // Acts only while the classic link is up, and only if the address is not pending, not
        // connecting and not already listed.
        if (BluetoothUtil.isConnectClassicBT(device.getAddress())) {
            String deviceMac = device.getAddress();
            if (!pendingClassicAddresses.contains(deviceMac) && !connectCallbacks.containsKey(deviceMac) && !deviceMap.containsKey(deviceMac)) {
                pendingClassicAddresses.add(deviceMac);
                // A no-op callback, so onConnectionChanged handles this address; the result is
                // seen only through the device list.
                connectCallbacks.put(deviceMac, new DeviceScanModel.IResultCallBack() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail() {
                    }
                });
                DeviceManager2.getInstance().connectSpp(device);
            }

        }

    }

    /**
     * Delays authentication by 500 ms on the main thread after the SPP connection report.
     */
    private void authenticateDelayed(BluetoothDeviceInfo device, String deviceMac, IResultCallBack callback) {
        DeviceConnectTask task = new DeviceConnectTask(deviceMac, callback, device);
        HandlerUtil.getInstance().runDelayTaskOnMainThread(task, 500);
    }

    //解析广播
    private void dealDiscoveryDevice(BluetoothDevice device, BleAdvMsg adv) {
        // Adverts whose PID maps to no product, or to an unsupported one, are ignored.
        if (device == null || adv == null) return;
        //判断设备类型
        Product msgProduct = Product.getProductById(adv.getPid());
        if (msgProduct != null && msgProduct.isSupport()) {
            LogUtil.info(TAG, "dealDiscoveryDevice = " + adv);
            String name = device.getName();
            // A known classic device's name replaces the BLE name even when it is null; the
            // product name is used if the result is empty.
            BluetoothDevice classic = BluetoothUtil.getBluetoothDevice(adv.getEdrMac());
            if (classic != null) {
                name = classic.getName();
            }
            if (StringUtil.isNullOrEmpty(name)) {
                name = msgProduct.getProductName();
            }
            DeviceInfo deviceInfo = new DeviceInfo();
            // Keyed by the classic (EDR) MAC from the advert, with the BLE address kept
            // separately, so pairDevice receives the classic MAC for these entries.
            deviceInfo.setMac(adv.getEdrMac());
            deviceInfo.setBleMac(device.getAddress());
            deviceInfo.setDeviceName(name);
            deviceInfo.setBrandId(adv.getBid());
            deviceInfo.setLicense(adv.getLicense());

            deviceInfo.setProductId(msgProduct.getProductId());
            deviceInfo.setIconResId(msgProduct.getProductIcon());
            deviceInfo.setImageResId(msgProduct.getProductImage());
            deviceInfo.setProductName(msgProduct.getProductName());
            // Connected only when the advert's EDR connect state equals 1.
            deviceInfo.setConnected(adv.getEdrConnectState() == 1);
            deviceInfo.setLastRecordTime(System.currentTimeMillis());

            // Each advert rebuilds the entry, so fields and the record time follow the latest
            // broadcast.
            deviceMap.put(deviceInfo.getMac(), deviceInfo);
        }
    }

    private void queryDeviceInfo(String mac, IResultCallBack callback) {
        RCSPController controller = RCSPController.getInstance();
        // The command goes to the device RCSP is currently using, not to one looked up by mac.
        // With no device in use, the probe fails at once.
        BluetoothDevice connectedDevice = controller.getUsingDevice();
        if (connectedDevice == null) {
            LogUtils.d(TAG, "dealJLNoBleDeviceConnected usingDevice is null");
            callback.onFail();
            probeCallbacks.remove(mac);
            return;
        }
        // Sends a custom RCSP command with payload {0x1c, 0xff}; the identity comes back in the
        // CustomResponse data.
        controller.sendRcspCommand(connectedDevice, CommandBuilder.buildCustomCmd(new byte[]{0x1c, (byte) 0xff}), new RcspCommandCallback() {

            @Override
            public void onCommandResponse(BluetoothDevice device, CommandBase command) {
                LogUtils.d(TAG, "dealJLNoBleDeviceConnected onCommandResponse" + command.toString());

                // A response without a parameter skips to the catch-all check at the end.
                if (command.getParam() != null) {
                    byte[] paramData = command.getParam().getParamData();
                    // Parameter data shorter than two bytes fails the probe and drops the link.
                    if (paramData == null || paramData.length < 2) {
                        callback.onFail();
                        probeCallbacks.remove(mac);
                        RCSPController.getInstance().disconnectDevice(device);
                        return;
                    }
                    CommonResponse commonResponse = command.getResponse();
                    if (commonResponse instanceof CustomResponse) {
                        CustomResponse customResponse = (CustomResponse) commonResponse;
                        byte[] data = customResponse.getData();
                        LogUtils.d(TAG, "dealJLNoBleDeviceConnected raw(hex)="
                                + (data == null ? "null" : ByteUtil.bytesToClearHexString(data))
                                + ", len=" + (data == null ? 0 : data.length));

                        // Accepted only when the reply data is exactly 23 bytes and the first
                        // parameter byte is 0x1c. Byte 0 is not read; bytes 1–2, 3–4 and 5–6 are
                        // the CID, BID and PID; copyOfRange(7, 23) turns bytes 7 to 22 into a
                        // 16-character ASCII license.
                        if (data != null && data.length == 23 && paramData[0] == 0x1c) {
                            // 解析CID
                            int cid = ByteUtil.bytesToInt(data[1], data[2]);
                            // 解析BID
                            int bid = ByteUtil.bytesToInt(data[3], data[4]);
                            // 解析PID
                            int pid = ByteUtil.bytesToInt(data[5], data[6]);
                            // 解析16个字节的认证信息
                            String license = new String(Arrays.copyOfRange(data, 7, 23), StandardCharsets.US_ASCII);

                            LogUtils.d(TAG, "dealJLNoBleDeviceConnected parsed - CID: " + cid +
                                    ", BID: " + bid +
                                    ", PID: " + pid +
                                    ", License: " + license);
                            // Acceptance depends on the PID alone; the parsed CID is only logged.
                            // An unknown PID fails the probe without disconnecting.
                            if (Product.getProductById(pid) == null) {
                                callback.onFail();
                                probeCallbacks.remove(mac);
                                return;
                            }
                            Product deviceProduct = Product.getProductById(pid);
                            //创建DeviceInfo对象
                            {
                                // Listed as not connected, named after the product, with the
                                // probed address in both MAC fields.
                                DeviceInfo deviceInfo = new DeviceInfo();
                                deviceInfo.setMac(mac);
                                deviceInfo.setBleMac(mac);
                                deviceInfo.setDeviceName(deviceProduct.getProductName());
                                deviceInfo.setBrandId(bid);
                                deviceInfo.setProductId(pid);
                                deviceInfo.setLicense(license);
                                deviceInfo.setProductName(deviceProduct.getProductName());
                                deviceInfo.setImageResId(deviceProduct.getProductImage());
                                deviceInfo.setIconResId(deviceProduct.getProductIcon());
                                deviceInfo.setConnected(false);

                                LogUtils.d(TAG, "dealJLNoBleDeviceConnected deviceInfo: " + deviceInfo.getMac());
                                deviceMap.put(deviceInfo.getMac(), deviceInfo);
                                notifyDeviceList();
                            }

                            // The link was opened only to read identity, so it is dropped before
                            // success is reported.
                            RCSPController.getInstance().disconnectDevice(device);
                            callback.onSuccess();
                            probeCallbacks.remove(mac);
                        }
                    }
                }
                // Catch-all: if the same callback object is still registered, no branch above
                // settled this probe, so it fails and the link is dropped. A settled probe was
                // already removed and fails this identity check.
                if (probeCallbacks.get(mac) == callback) {
                    callback.onFail();
                    probeCallbacks.remove(mac);
                    RCSPController.getInstance().disconnectDevice(device);
                }
            }

            @Override
            public void onErrCode(BluetoothDevice device, BaseError error) {
                LogUtils.d(TAG, "dealJLNoBleDeviceConnected onErrCode" + error.toString());
                // A command error fails the probe and frees its slot without disconnecting.
                callback.onFail();
                probeCallbacks.remove(mac);
            }
        });
    }

    // 试探性连接机制
    private void tryClassicConnect(BluetoothDevice device) {
        String deviceMac = device.getAddress();
        // Skips any address with any attempt in flight or already listed, so one address is never
        // tried over SPP and RCSP at the same time.
        if (pendingClassicAddresses.contains(deviceMac) || connectCallbacks.containsKey(deviceMac) || deviceMap.containsKey(deviceMac) || probeCallbacks.containsKey(deviceMac)) {
            return;
        }
        pendingClassicAddresses.add(deviceMac);
        // onSuccess is empty because the auth path itself lists the device; onFail falls back to
        // an RCSP probe of the same device.
        connectCallbacks.put(deviceMac, new DeviceScanModel.IResultCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail() {
                probeDevice(device);
            }
        });
        DeviceManager2.getInstance().connectSpp(device);
    }

    /**
     * Checks each bonded device that has a classic link up and is not listed. An unknown product
     * is tried over SPP with an RCSP fallback; a BT-chip product goes to dealClassicDevice; other
     * chip types are skipped. The listener is notified on every pass.
     */
    private void fetchConnectedDevices() {
        Log.d(TAG, "fetchConnectedDevice: " + BluetoothUtil.getBondedDeviceList());
        for (BluetoothDevice device : BluetoothUtil.getBondedDeviceList()) {
            String deviceMac = device.getAddress();
            if (BluetoothUtil.isConnectClassicBT(deviceMac) && !deviceMap.containsKey(deviceMac)) {
                Product product = DeviceManager2.getInstance().getProduct(deviceMac);
                if (product == null) {

                    tryClassicConnect(device);
                    continue;
                }
                if (product.getChipType() == ChipType.BT) {
                    Log.d(TAG, "fetchConnectedDevice BT: " + device);
                    dealClassicDevice(device);
                }
            }
        }

        notifyDeviceList();
    }

    @Override
    public void pairDevice(String mac, IResultCallBack callBack) {

        // Addresses that fail the format check fail at once, before any map lookup.
        if (!BluetoothUtil.isBluetoothAddress(mac)) {
            callBack.onFail();
            return;
        }
        //判断配对设备是否在当前设备列表
        DeviceInfo deviceInfo = deviceMap.get(mac);
        LogUtil.debug(TAG, "connectDevice " + deviceInfo);
        // Only devices already in the list can be paired.
        if (deviceInfo == null) {
            callBack.onFail();
            return;
        }
        Product product = Product.getProductById(deviceInfo.getProductId());

        //未识别的设备
        if (product == null) {

            // A listed device whose product ID is unknown is connected over SPP; put replaces any
            // callback already stored for this MAC.
            connectCallbacks.put(mac, callBack);
            DeviceManager2.getInstance().connectSpp(BluetoothUtil.getBluetoothDevice(mac));
            // stopScan also cancels the poll and detaches the scan listener.
            stopScan();
            return;
        }

        stopScan();

        // BT-chip products pair over SPP and complete in onConnectionChanged.
        if (product.getChipType() == ChipType.BT) {
            connectCallbacks.put(mac, callBack);
            DeviceManager2.getInstance().connectSpp(BluetoothUtil.getBluetoothDevice(mac));
            return;
        }

        RCSPController rcspController = RCSPController.getInstance();
        BluetoothDevice using = rcspController.getUsingDevice();
        // Any other device RCSP is using is disconnected before this one is connected.
        if (using != null && !using.getAddress().equals(mac)) {
            rcspController.disconnectDevice(using);
        }
        // An existing RCSP link reports success at once, without registering a callback or marking
        // the device connected.
        if (rcspController.isDeviceConnected(BluetoothUtil.getBluetoothDevice(mac))) {
            callBack.onSuccess();
            return;
        }
        // Registered before connecting, so rcspEventCallback can complete it on status 1, 2 or 4.
        connectCallbacks.put(mac, callBack);
        BluetoothOption currentBluetoothOption = BluetoothOption.createDefaultOption()
                .setPriority(1)
                .setUseDeviceAuth(true);
        rcspController.getBluetoothManager().configure(currentBluetoothOption);
        rcspController.connectDevice(BluetoothUtil.getBluetoothDevice(mac));

    }

    /**
     * Attaching a listener starts a scan and, after 5000 ms, the bonded-device poll.
     */
    @Override
    public void setDeviceListListener(IDeviceListChangeCallback callback) {
        // The list is cleared only when no scan is running, so re-attaching during a scan keeps
        // the entries already found.
        if (!scanManager.isScanning()) {
            deviceMap.clear();
        }
        listCallback = callback;
        //读取已经连接的设备
        HandlerUtil.getInstance().removeTaskOnHandlerThread(fetchTask);
        HandlerUtil.getInstance().runDelayTaskOnHandlerThread(fetchTask, 5 * 1000);


        scanManager.addScanListener(this);
        scanManager.startScan();
    }

    @Override
    public void stopScan() {
        // Stops scanning, detaches from scan events and cancels the poll; in-flight connections
        // and probes are left to finish.
        scanManager.stopScan();
        scanManager.removeScanListener(this);
        HandlerUtil.getInstance().removeTaskOnHandlerThread(fetchTask);
    }

    /**
     * Every advert triggers a list notification, even when it was ignored.
     */
    @Override
    public void onDeviceDiscovered(BluetoothDevice device, BleAdvMsg adv) {
        //解析数据
        dealDiscoveryDevice(device, adv);
        //回调
        notifyDeviceList();
    }

    @Override
    public void onScanStateChanged(BleScanState state) {
        super.onScanStateChanged(state);
        // When scanning stops, the poll is cancelled. An empty map is still sent, so the listener
        // learns that nothing was found; a non-empty list was already sent on discovery.
        if (state == BleScanState.BLE_SCAN_STOP) {
            HandlerUtil.getInstance().removeTaskOnHandlerThread(fetchTask);
            if (deviceMap.isEmpty()) {
                notifyDeviceList();//回调
            }
        }

        if (dataCallback != null) {
            dataCallback.onResult(state);
        }
    }


    /**
     * Undoes the constructor's listener registrations and stops scanning; the instance should not
     * be used afterwards.
     */
    @Override
    public void onClean() {
        stopScan();
        DeviceManager2.getInstance().removeListener(deviceEventListener);
        RCSPController.getInstance().removeBTRcspEventCallback(rcspEventCallback);
    }
}
