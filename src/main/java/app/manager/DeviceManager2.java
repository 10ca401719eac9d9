/*
 * Keeps an in-memory registry of saved Bluetooth devices keyed by MAC address, loads it from and
 * writes it to a Room database on a private HandlerThread, and reports changes to registered
 * DeviceListener objects. Devices whose product has chip type BT are driven over a per-device
 * BluetoothDeviceInfo connection paired with a DefaultDeviceCommManager. Other current devices are
 * handed to the RCSPController. Connection events arrive through the
 * BleScanManager.ConnectionListener overrides, which update the connected flag, choose the current
 * device when none is set, start the matching connection path and start a location lookup whose
 * result is stored on the device. init must run first, because handler and database are only set
 * there.
 */
package app.manager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.room.Room;

import com.baidu.location.BDLocation;
import com.galvozo.devicemanager.DefaultDeviceCommManager;
import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.payloadhandler.MtuPayloadHandler;
import com.galvozo.devicemanager.cmd.request.DeviceInfoRequest;
import com.galvozo.devicemanager.models.ABDevice;
import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.daltetor.audio.bean.DeviceInfo;
import com.daltetor.audio.bean.enums.ChipType;
import com.daltetor.audio.bean.enums.DeviceInfoType;
import com.daltetor.audio.bean.enums.Product;
import com.daltetor.audio.database.AppDatabase;
import com.daltetor.audio.database.DeviceInfoEntity;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.ByteUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import device.BluetoothDeviceInfo;

/**
 * 设备管理类
 */
public class DeviceManager2 extends BleScanManager.ConnectionListener {
    /**
     * Created in init on a "DeviceManager" HandlerThread, and every database read and write is
     * posted here. Methods that post to it, such as removeDevice and saveDeviceInfo, throw a
     * NullPointerException if called before init.
     */
    private Handler handler;
    /**
     * Maps a MAC address to the BluetoothDeviceInfo for a device driven over SPP. Only
     * createConnection adds entries, and it always stores the matching commManagers entry at the
     * same time.
     */
    private final Map connections = new HashMap();
    /**
     * Maps a MAC address to the DefaultDeviceCommManager that works through the connection stored
     * under the same key.
     */
    private final Map commManagers = new HashMap();
    /**
     * A LinkedHashMap, so getDeviceList returns devices in the order they were first added.
     * Re-adding a known MAC replaces its value without moving it.
     */
    private final Map deviceInfos = new LinkedHashMap();
    /**
     * A HashSet, so listeners are called in no fixed order.
     */
    private final Set listeners = new HashSet();
    /**
     * Null until setCurrentDevice accepts an address; until then the current-device getters return
     * null or false.
     */
    private String currentAddress;
    private AppDatabase database;
    private Runnable pendingLocationTask;

    private DeviceManager2() {
    }

    /**
     * Queues the database load on the worker thread. loadDevicesFromDatabase then posts each
     * device back to the main looper.
     */
    private void scheduleLoad() {
        this.handler.post(() -> this.loadDevicesFromDatabase());
    }

    /**
     * The holder class is first loaded by this call, so the single instance is created on first
     * use.
     */
    public static DeviceManager2 getInstance() {
        return DeviceManager2.InstanceHolder.getInstance();
    }

    /**
     * Returns null for a null device. An existing BluetoothDeviceInfo is released and an existing
     * comm manager is reset, which drops old state before the callbacks are rewired; otherwise new
     * ones are made. Both are stored under the MAC and linked both ways: bytes received by the
     * connection go to the comm manager's handleData, and the comm manager writes through the
     * connection as its delegate.
     */
    private BluetoothDeviceInfo createConnection(BluetoothDevice device) {
        if (device == null) {
            return null;
        } else {
            BluetoothDeviceInfo deviceManager = (BluetoothDeviceInfo) this.connections.get(device.getAddress());
            if (deviceManager != null) {
                deviceManager.release();
            } else {
                deviceManager = new BluetoothDeviceInfo(device);
            }

            DefaultDeviceCommManager commManager = (DefaultDeviceCommManager) this.commManagers.get(device.getAddress());
            if (commManager != null) {
                commManager.reset();
            } else {
                commManager = new DefaultDeviceCommManager();
            }

            this.connections.put(device.getAddress(), deviceManager);
            this.commManagers.put(device.getAddress(), commManager);
            DefaultDeviceCommManager finalManager = commManager;
            BluetoothDeviceInfo finalConnection = deviceManager;
            // Listeners get 2 through onConnectionChanged on connect and 0 on disconnect;
            // connectSpp reports an already open link on the same callback with
            // BluetoothProfile.STATE_CONNECTED.
            deviceManager.setConnectionStateCallback(new ABDevice.ConnectionStateCallback() {
                @Override
                public void onConnected(BluetoothDevice device) {
                    LogUtil.info("DeviceManager", "mac = " + device.getAddress() + " onConnected");
                    // The MTU request goes out before listeners hear of the connection, so the
                    // packet size can grow as soon as the reply is handled.
                    DeviceManager2.this.requestMtu(finalManager);
                    DeviceManager2.this.notifyConnectionStateChanged(finalConnection, 2);
                    DeviceManager2.this.startLocationUpdates(device.getAddress());
                }

                @Override
                public void onDisconnected() {
                    LogUtil.info("DeviceManager", "mac = " + device.getAddress() + " onDisconnected");
                    DeviceManager2.this.notifyConnectionStateChanged(finalConnection, 0);
                }

                @Override
                public void onReceiveAuthResult(ABDevice device, boolean result) {
                }
            });
            // Received bytes are handed to this device's comm manager and then logged as hex.
            finalConnection.setDataDelegate(new ABDevice.DataDelegate() {
                @Override
                public void onReceiveData(byte[] data) {
                    finalManager.handleData(data);
                    LogUtil.debug("DeviceManager", "onReceiveData " + ByteUtil.bytesToHexString(data));
                }

                @Override
                public void onWriteData(byte[] data) {
                    LogUtil.debug("DeviceManager", "onWriteData " + ByteUtil.bytesToHexString(data));
                }
            });
            commManager.setCommDelegate(finalConnection);
            // Starting cap on packet size, which stays in effect until requestMtu receives a
            // reply.
            commManager.setMaxPacketSize(255);
            return finalConnection;
        }
    }

    /**
     * The callback is registered under id -1 before the request is sent, so a reply cannot arrive
     * with no handler in place. The first non-null value unregisters the callback and becomes the
     * new max packet size. A null value leaves the callback registered.
     */
    private void requestMtu(DeviceCommManager commManager) {
        commManager.registerDeviceInfoCallback((byte) -1, MtuPayloadHandler.class, (mtu) -> {
            if (mtu != null) {
                LogUtil.info("DeviceManager", "MTU = " + mtu.toString());
                commManager.unregisterDeviceInfoCallback((byte) -1);
                commManager.setMaxPacketSize(mtu);
            }

        });
        commManager.sendRequest(new DeviceInfoRequest((byte) -1));
    }

    /**
     * Runs on the handler thread. Rows whose product id matches no Product are skipped and never
     * reach the registry. For each kept row, the connected flag comes from the classic Bluetooth
     * link state. Creating the SPP connection (BT chips only) and adding the device are then
     * posted to the main looper, one post per device, in row order.
     */
    private void loadDevicesFromDatabase() {
        List deviceInfoList = this.database.deviceInfoDao().getDeviceInfoList();

        for (int i = 0; i < deviceInfoList.size(); ++i) {
            DeviceInfoEntity deviceInfoEntity = (DeviceInfoEntity) deviceInfoList.get(i);
            DeviceInfo deviceInfo = new DeviceInfo(deviceInfoEntity);
            Product product = Product.getProductById(deviceInfo.getProductId());
            if (product != null) {
                deviceInfo.setProductName(product.getProductName());
                deviceInfo.setImageResId(product.getProductImage());
                deviceInfo.setBrand(product.getBrand());
                deviceInfo.setIconResId(product.getProductIcon());
                deviceInfo.setConnected(BluetoothUtil.isConnectClassicBT(deviceInfo.getMac()));
                // The registry and connection maps are changed on the main thread, not on this
                // worker thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (product.getChipType() == ChipType.BT) {
                        this.createConnection(BluetoothUtil.getBluetoothDevice(deviceInfo.getMac()));
                    }

                    this.addDevice(deviceInfo);
                });
            }
        }

    }

    /**
     * Gets the database, then queues the load behind it on the same thread, so the load runs after
     * database is set.
     */
    private void initDatabase() {
        this.database = AppDatabase.getInstance(ContextUtil.getAppContext());
        this.scheduleLoad();
    }

    /**
     * Only the MAC is filled in; the DAO's removeDevice receives an entity that is otherwise
     * empty.
     */
    private void removeDeviceFromDatabase(String mac) {
        DeviceInfoEntity deviceInfoEntity = new DeviceInfoEntity();
        deviceInfoEntity.setMac(mac);
        this.database.deviceInfoDao().removeDevice(deviceInfoEntity);
    }

    /**
     * Called on the handler thread through saveDeviceInfo, and builds a new entity from the
     * DeviceInfo on each save.
     */
    private void saveDeviceToDatabase(DeviceInfo deviceInfo) {
        this.database.deviceInfoDao().addDevice(new DeviceInfoEntity(deviceInfo));
    }

    /**
     * Each notify method calls every listener on the caller's thread, in the set's unspecified
     * order.
     */
    private void notifyDeviceStateChanged(DeviceInfo deviceInfo, int state) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            DeviceListener deviceListener = (DeviceListener) iterator.next();
            deviceListener.onDeviceStateChanged(deviceInfo, state);
        }

    }

    private void notifyCurrentDeviceChanged(DeviceInfo deviceInfo) {
        LogUtil.info("DeviceManager", "notifyCurrentDeviceChange = " + deviceInfo);
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            DeviceListener deviceListener = (DeviceListener) iterator.next();
            deviceListener.onCurrentDeviceChanged(deviceInfo);
        }

    }

    private void notifyDeviceInfoChanged(DeviceInfoType infoType, DeviceInfo deviceInfo) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            DeviceListener deviceListener = (DeviceListener) iterator.next();
            deviceListener.onDeviceInfoChanged(infoType, deviceInfo);
        }

    }

    /**
     * The list passed is a fresh copy from getDeviceList, so listeners can keep or change it
     * without touching the registry.
     */
    private void notifyDeviceListChanged(List deviceList) {
        LogUtil.info("DeviceManager", "notifyDeviceListChange = " + deviceList.size());
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            DeviceListener deviceListener = (DeviceListener) iterator.next();
            deviceListener.onDeviceListChanged(deviceList);
        }

    }

    /**
     * Passes the SPP connection object rather than a DeviceInfo, so listeners can reach the
     * BluetoothDeviceInfo itself.
     */
    private void notifyConnectionStateChanged(BluetoothDeviceInfo connection, int state) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            DeviceListener deviceListener = (DeviceListener) iterator.next();
            deviceListener.onConnectionChanged(connection, state);
        }

    }

    /**
     * Does nothing for MACs no longer in the registry. Otherwise it stores the address text,
     * longitude and latitude as strings, and the current time, then persists the device on the
     * worker thread.
     */
    private void saveLocation(String address, BDLocation location) {
        DeviceInfo deviceInfo = this.getDeviceInfo(address);
        if (deviceInfo != null) {
            deviceInfo.setLocation(location.getAddrStr());
            deviceInfo.setLongitude(String.valueOf(location.getLongitude()));
            deviceInfo.setLatitude(String.valueOf(location.getLatitude()));
            deviceInfo.setLastRecordTime(System.currentTimeMillis());
            this.saveDeviceInfo(deviceInfo);
            LogUtil.info("DeviceManager", "Device location saved: " + location.getAddrStr());
        }
    }

    /**
     * Does nothing for a null device, null info or empty name. For example, "Buds-APP" becomes
     * "Buds" and replaces a different stored name. renameDevice still applies its 16-character
     * limit, so a longer cleaned name is dropped without notice.
     */
    private void syncDeviceName(BluetoothDevice device, DeviceInfo deviceInfo) {
        if (device != null && deviceInfo != null) {
            String deviceName = device.getName();
            if (!StringUtil.isNullOrEmpty(deviceName)) {
                deviceName = deviceName.replace("-APP", "").replace("-App", "");
                if (!deviceName.equals(deviceInfo.getDeviceName())) {
                    this.renameDevice(deviceInfo.getMac(), deviceName);
                }
            }
        }
    }

    /**
     * Starts the app-level connection only for the current device; other devices are just marked
     * connected by the caller.
     */
    private void connectIfCurrent(BluetoothDevice device, DeviceInfo deviceInfo) {
        if (device.getAddress().equals(this.getCurrentAddress())) {
            this.connectCurrentDevice(deviceInfo);
        }

    }

    /**
     * With no current chip type nothing happens. A BT chip connects over SPP through connectSpp,
     * and any other chip type goes to RCSPController, using the MAC of the given deviceInfo.
     */
    private void connectCurrentDevice(DeviceInfo deviceInfo) {
        ChipType currentDeviceChip = this.getCurrentChipType();
        if (currentDeviceChip != null) {
            BluetoothDevice device = BluetoothUtil.getBluetoothDevice(deviceInfo.getMac());
            if (this.getCurrentChipType() == ChipType.BT) {
                this.connectSpp(device);
            } else {
                RCSPController.getInstance().connectDevice(device);
            }
        }
    }

    public String getCurrentAddress() {
        return this.currentAddress;
    }

    public Product getCurrentProduct() {
        return this.getProduct(this.getCurrentAddress());
    }

    /**
     * Null when the MAC is unknown or its product id matches no Product.
     */
    public ChipType getChipType(String mac) {
        DeviceInfo deviceInfo = this.getDeviceInfo(mac);
        if (deviceInfo == null) {
            return null;
        } else {
            Product product = Product.getProductById(deviceInfo.getProductId());
            return product == null ? null : product.getChipType();
        }
    }

    /**
     * Null when there is no current device or it has no comm manager, since only createConnection
     * makes one.
     */
    public DefaultDeviceCommManager getCurrentCommManager() {
        return (DefaultDeviceCommManager) this.commManagers.get(this.getCurrentAddress());
    }

    public DefaultDeviceCommManager getCommManager(String mac) {
        return (DefaultDeviceCommManager) this.commManagers.get(mac);
    }

    public DeviceInfo getDeviceInfo(String mac) {
        return (DeviceInfo) this.deviceInfos.get(mac);
    }

    /**
     * Returns a new list on each call, in the registry's insertion order.
     */
    public List getDeviceList() {
        return new ArrayList(this.deviceInfos.values());
    }

    /**
     * Called on SPP connect, on profile connect and disconnect, and when a connected device is
     * added. Each call makes a new LocationManager request with a timeout of 5000. saveLocation
     * looks the device up again when the result arrives, so a device removed in the meantime is
     * not updated.
     */
    public void startLocationUpdates(String address) {
        // Only known devices get their location recorded
        DeviceInfo device = getDeviceInfo(address);
        if (device == null) {
            LogUtil.info("DeviceManager", "Device not found, cannot get location");
            return;
        }

        LogUtil.info("DeviceManager", "Starting location service for device: " + address);

        LocationManager.getInstance().requestLocationWithTimeout(new LocationManager.LocationCallback() {
            @Override
            public void onLocationReceived(BDLocation bdLocation) {
                saveLocation(address, bdLocation);
            }
        }, 5000L);
    }

    /**
     * Same lookup as getChipType but returns the Product itself. Null for an unknown MAC or an
     * unmatched product id.
     */
    public Product getProduct(String mac) {
        DeviceInfo deviceInfo = getDeviceInfo(mac);
        if (deviceInfo == null) {
            return null;
        } else {
            Product product = Product.getProductById(deviceInfo.getProductId());
            return product == null ? null : product;
        }
    }

    /**
     * Must be called before other use. It registers for BleScanManager connection events, starts
     * the worker thread, and queues database setup and loading on it. Calling it twice starts a
     * second thread.
     */
    public void init() {
        BleScanManager.getInstance().addConnectionListener(this);
        HandlerThread thread = new HandlerThread("DeviceManager");
        thread.start();
        this.handler = new Handler(thread.getLooper());
        this.handler.post(() -> this.initDatabase());
    }

    /**
     * BT devices are checked against this class's SPP connection and JL devices against
     * RCSPController. Any other chip type, or no current product, gives false.
     */
    public boolean isCurrentDeviceConnected() {
        Product product = this.getCurrentProduct();
        if (product == null) {
            return false;
        } else {
            switch (product.getChipType()) {
                case BT:
                    return this.isConnected(this.getCurrentAddress());
                case JL:
                    return RCSPController.getInstance().isDeviceConnected(BluetoothUtil.getBluetoothDevice(this.getCurrentAddress()));
                default:
                    return false;
            }
        }
    }

    /**
     * Reflects only the SPP connection map; a current device with no entry there reports false.
     */
    public boolean isCurrentConnected() {
        BluetoothDeviceInfo deviceManager = (BluetoothDeviceInfo) this.connections.get(this.getCurrentAddress());
        return deviceManager != null && deviceManager.isConnected();
    }

    public boolean isConnected(String address) {
        BluetoothDeviceInfo deviceManager = (BluetoothDeviceInfo) this.connections.get(address);
        return deviceManager != null && deviceManager.isConnected();
    }

    /**
     * Releases the link and resets the comm manager before dropping the map entries, so the live
     * objects are shut down while still reachable. Listeners get the new list at once, while the
     * database row is deleted later on the worker thread.
     */
    public void removeDevice(String mac) {
        this.resetDevice(mac);
        this.deviceInfos.remove(mac);
        this.commManagers.remove(mac);
        this.connections.remove(mac);
        this.notifyDeviceListChanged(this.getDeviceList());
        this.handler.post(() -> this.removeDeviceFromDatabase(mac));
    }

    /**
     * A null listener is ignored.
     */
    public void removeListener(DeviceListener deviceListener) {
        if (deviceListener != null) {
            this.listeners.remove(deviceListener);
        }
    }

    /**
     * Leaves the map entries in place, so a later connectSpp can reuse the same objects.
     */
    public void resetDevice(String mac) {
        BluetoothDeviceInfo deviceManager = (BluetoothDeviceInfo) this.connections.get(mac);
        DeviceCommManager commManager = (DeviceCommManager) this.commManagers.get(mac);
        if (deviceManager != null) {
            deviceManager.release();
        }

        if (commManager != null) {
            commManager.reset();
        }

    }

    /**
     * Profile-level events for registered devices with a known product. On connect, a JL current
     * device is configured with priority 1 and device auth and then connected through
     * RCSPController, and every connected device gets a location lookup. On disconnect, the RCSP
     * link, its cached status and its history address are cleared. The device is then marked
     * disconnected, listeners get state 0, and a location lookup runs as well.
     */
    @Override
    public void onDeviceConnectionStateChange(BluetoothDevice device, int state) {
        super.onDeviceConnectionStateChange(device, state);
        DeviceInfo deviceInfo = (DeviceInfo) this.deviceInfos.get(device.getAddress());
        if (deviceInfo != null) {
            Product product = Product.getProductById(deviceInfo.getProductId());
            if (product != null) {
                RCSPController controller = RCSPController.getInstance();
                switch (state) {
                    case BluetoothProfile.STATE_CONNECTED:
                        if (this.getCurrentChipType() == ChipType.JL && device.getAddress().equals(this.getCurrentAddress())) {
                            BluetoothOption option = BluetoothOption.createDefaultOption()
                                    .setPriority(1)
                                    .setUseDeviceAuth(true);
                            controller.getBluetoothManager().configure(option);
                            controller.connectDevice(device);
                        }

                        this.startLocationUpdates(device.getAddress());
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        if (this.pendingLocationTask != null) {
                            this.handler.removeCallbacks(this.pendingLocationTask);
                        }

                        controller.disconnectDevice(device);
                        DeviceStatusManager.getInstance().removeDeviceStatus(device);
                        DeviceAddrManager.getInstance().removeHistoryBluetoothDevice(device.getAddress());
                        deviceInfo.setConnected(false);
                        this.notifyDeviceStateChanged(deviceInfo, 0);
                        this.startLocationUpdates(device.getAddress());
                }
            }
        }

    }

    /**
     * A null device is ignored. The write is queued on the worker thread, so it may not be
     * finished when this returns.
     */
    public void saveDeviceInfo(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            this.handler.post(() -> this.saveDeviceToDatabase(deviceInfo));
        }
    }

    /**
     * Returns false for an unknown MAC and for a name that is null, empty or longer than 16
     * characters. For example, the 17-letter "abcdefghijklmnopq" is refused and nothing changes.
     * On success the name is persisted and listeners get DEVICE_NAME.
     */
    public boolean renameDevice(String mac, String deviceName) {
        DeviceInfo deviceInfo = this.getDeviceInfo(mac);
        boolean isSupport = true;
        if (deviceInfo == null) {
            isSupport = false;
        } else if (!StringUtil.isNullOrEmpty(deviceName) && deviceName.length() <= 16) {
            deviceInfo.setDeviceName(deviceName);
            this.saveDeviceInfo(deviceInfo);
            this.notifyDeviceInfoChanged(DeviceInfoType.DEVICE_NAME, deviceInfo);
        } else {
            isSupport = false;
        }

        return isSupport;
    }

    /**
     * When state equals 10, every registered device is marked disconnected and reported with state
     * 0. Connection objects and comm managers are not touched here.
     */
    @Override
    public void onBluetoothStateChanged(int state) {
        super.onBluetoothStateChanged(state);
        if (state == 10) {
            Iterator iterator = this.deviceInfos.values().iterator();

            while (iterator.hasNext()) {
                DeviceInfo deviceInfo = (DeviceInfo) iterator.next();
                deviceInfo.setConnected(false);
                this.notifyDeviceStateChanged(deviceInfo, 0);
            }

        }
    }

    /**
     * Ignored unless the address is valid and already registered, so only a registered device can
     * become current. Listeners are told only when the address is accepted.
     */
    public void setCurrentDevice(String address) {
        if (BluetoothUtil.isBluetoothAddress(address)) {
            DeviceInfo deviceInfo = this.getDeviceInfo(address);
            if (deviceInfo != null) {
                this.currentAddress = address;
                this.notifyCurrentDeviceChanged(deviceInfo);
            }
        }

    }

    /**
     * Link-level events for registered devices. On connect, the name is synced, the device becomes
     * current if none is set, and a BT current device is connected over SPP before the flag is
     * set. On disconnect, the SPP link and comm manager are reset. Listeners get the raw state in
     * every case, including states the switch does not handle.
     */
    @Override
    public void onConnectionChange(BluetoothDevice device, int state) {
        DeviceInfo deviceInfo = (DeviceInfo) this.deviceInfos.get(device.getAddress());
        if (deviceInfo != null) {
            LogUtil.info("DeviceManager", "onConnectionChange mac = " + device.getAddress() + " state = " + state);
            switch (state) {
                case BluetoothProfile.STATE_CONNECTED:
                    this.syncDeviceName(device, deviceInfo);
                    // For example, right after launch with no current device, the first registered
                    // device to connect becomes current.
                    if (this.getCurrentAddress() == null) {
                        this.setCurrentDevice(deviceInfo.getMac());
                    }

                    ChipType currentDeviceChip = this.getCurrentChipType();
                    LogUtil.info("DeviceManager", "currentDeviceChip = " + currentDeviceChip + " for " + device.getAddress());
                    if (currentDeviceChip == ChipType.BT) {
                        this.connectIfCurrent(device, deviceInfo);
                    }

                    deviceInfo.setConnected(true);
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    LogUtil.info("DeviceManager", "STATE_DISCONNECTED, resetGalvozoDevice for " + device.getAddress());
                    this.resetDevice(device.getAddress());
                    deviceInfo.setConnected(false);
            }

            this.notifyDeviceStateChanged(deviceInfo, state);
        }

    }

    /**
     * Asks RCSPController to turn off the device's advertising broadcast; success and error are
     * only logged.
     */
    public void stopAdvNotify(String mac) {
        BluetoothDevice device = BluetoothUtil.getBluetoothDevice(mac);
        RCSPController.getInstance().controlAdvBroadcast(device, false, new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device, Boolean value) {
                LogUtil.info("DeviceManager", "stopAdvNotify onSuccess");
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                LogUtil.info("DeviceManager", "stopAdvNotify onError");
            }
        });
    }

    /**
     * Entries without a valid Bluetooth address are ignored. A MAC already present is replaced.
     * Listeners always get the whole list, and a device already marked connected triggers a
     * location lookup.
     */
    public void addDevice(DeviceInfo deviceInfo) {
        if (deviceInfo != null && BluetoothUtil.isBluetoothAddress(deviceInfo.getMac())) {
            LogUtil.info("DeviceManager", "addDevice = " + deviceInfo);
            this.deviceInfos.put(deviceInfo.getMac(), deviceInfo);
            this.notifyDeviceListChanged(this.getDeviceList());
            if (deviceInfo.isConnected()) {
                this.startLocationUpdates(deviceInfo.getMac());
            }
        }

    }

    /**
     * A null listener is ignored, and an instance already in the set is not added again.
     */
    public void addListener(DeviceListener deviceListener) {
        if (deviceListener != null) {
            this.listeners.add(deviceListener);
        }

    }

    /**
     * Ignores a null device. A connection already in progress is left alone, and an open one is
     * only re-announced to listeners as connected. Otherwise the device is reset and connect is
     * started, after createConnection makes the connection and comm manager if none exist.
     */
    public void connectSpp(BluetoothDevice device) {
        if (device != null) {
            LogUtil.info("DeviceManager", "connectSpp " + device.getAddress());
            BluetoothDeviceInfo deviceManager = (BluetoothDeviceInfo) this.connections.get(device.getAddress());
            if (deviceManager != null) {
                if (deviceManager.isConnecting()) {
                    LogUtil.info("DeviceManager", "isConnecting");
                } else if (deviceManager.isConnected()) {
                    this.notifyConnectionStateChanged(deviceManager, BluetoothProfile.STATE_CONNECTED);
                } else {
                    this.resetDevice(device.getAddress());
                    deviceManager.connect();
                }
            } else {
                this.resetDevice(device.getAddress());
                deviceManager = this.createConnection(device);
                deviceManager.connect();
            }

        }
    }

    /**
     * Releases the link but keeps the map entries. Does nothing for a null device or one without a
     * connection.
     */
    public void releaseConnection(BluetoothDevice device) {
        if (device != null) {
            BluetoothDeviceInfo deviceManager = (BluetoothDeviceInfo) this.connections.get(device.getAddress());
            if (deviceManager != null) {
                deviceManager.release();
            }
        }

    }

    /**
     * Null without a current device or without an SPP connection for it.
     */
    public BluetoothDeviceInfo getCurrentConnection() {
        return (BluetoothDeviceInfo) this.connections.get(this.getCurrentAddress());
    }

    /**
     * Null when there is no current device, the current MAC is not registered, or its product id
     * matches no Product.
     */
    public ChipType getCurrentChipType() {
        DeviceInfo currentDeviceInfo = this.getCurrentDeviceInfo();
        if (currentDeviceInfo != null) {
            Product product = Product.getProductById(currentDeviceInfo.getProductId());
            if (product != null) {
                return product.getChipType();
            }
        }

        return null;
    }

    /**
     * Null if currentAddress is unset or the device was removed by removeDevice.
     */
    public DeviceInfo getCurrentDeviceInfo() {
        return (DeviceInfo) this.deviceInfos.get(this.currentAddress);
    }

    /**
     * Only onDeviceStateChanged and onConnectionChanged must be implemented; the other callbacks
     * do nothing unless overridden.
     */
    public static abstract class DeviceListener {
        /**
         * state is the raw value from onConnectionChange, or 0 from the disconnect and
         * Bluetooth-state handlers.
         */
        public abstract void onDeviceStateChanged(DeviceInfo deviceInfo, int state);

        public void onCurrentDeviceChanged(DeviceInfo deviceInfo) {
        }

        public abstract void onConnectionChanged(BluetoothDeviceInfo connection, int state);

        public void onDeviceListChanged(List<DeviceInfo> deviceList) {
        }

        public void onDeviceInfoChanged(DeviceInfoType infoType, DeviceInfo deviceInfo) {
        }
    }

    /**
     * Its static field is initialized when getInstance first loads this class, which creates the
     * only DeviceManager2.
     */
    private abstract static class InstanceHolder {
        private static final DeviceManager2 instance = new DeviceManager2();

        static DeviceManager2 getInstance() {
            return instance;
        }
    }
}
