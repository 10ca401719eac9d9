/*
 * Keeps one shared hub that turns three Bluetooth sources into listener calls: system broadcasts
 * for adapter, ACL and A2DP changes; the BLE ScanCallback; and per-connection GATT callbacks.
 * Connection listeners get the broadcast and GATT events, while scan listeners get parsed adverts
 * and scan start or stop. The receiver is registered on the app context when the first connection
 * listener is added, so broadcasts sent before that are not seen. A scanning flag stops a second
 * start, and a failed scan clears the flag so a later start can retry.
 */
package app.manager;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.SparseArray;

import com.daltetor.audio.bean.BleAdvMsg;
import com.daltetor.audio.bean.enums.BleScanState;
import com.selviro.ai.util.ContextUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Bluetooth hub of the app: scans for earphone adverts over BLE and reports the adapter state,
 * classic (ACL) links and audio-profile connections to its listeners.
 *
 * An earphone advert carries manufacturer data: product id (2 bytes), brand id (2), classic
 * address (6), classic link state (1), then the licence as text.
 */
@SuppressLint("MissingPermission")
public final class BleScanManager {

    /** Receives the hub's events; every method does nothing unless overridden. */
    public abstract static class ConnectionListener {
        /** Audio-profile (A2DP) connection state, as BluetoothProfile.STATE_*. */
        public void onDeviceConnectionStateChange(BluetoothDevice device, int state) {
        }

        /** Adapter state, as BluetoothAdapter.STATE_*. */
        public void onBluetoothStateChanged(int state) {
        }

        /** Classic link or BLE connection state, as BluetoothProfile.STATE_*. */
        public void onConnectionChange(BluetoothDevice device, int state) {
        }

        /**
         * Called once per scan result whose advert parses, so a device that keeps advertising is
         * reported again and again; msg holds the fields parseAdvert read.
         */
        public void onDeviceDiscovered(BluetoothDevice device, BleAdvMsg msg) {
        }

        /**
         * Receives BLE_SCAN_START when startScan begins a scan, and BLE_SCAN_STOP when stopScan
         * ends it or the scan fails.
         */
        public void onScanStateChanged(BleScanState state) {
        }
    }

    private static final BleScanManager INSTANCE = new BleScanManager();
    /**
     * Bytes before the licence text: 2 product + 2 brand + 6 address + 1 link state = 11, which is
     * also the index where the licence starts.
     */
    private static final int ADV_MIN_LENGTH = 11;

    /**
     * Copy-on-write lists let a listener add or remove itself inside a callback without breaking
     * the loop that is delivering that callback.
     */
    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<ConnectionListener> scanListeners = new CopyOnWriteArrayList<>();
    /**
     * Set once the receiver is registered; it is only read and written inside the synchronized
     * registerReceiver, so two first listeners cannot register it twice.
     */
    private boolean receiverRegistered;
    private boolean scanning;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Adapter state broadcasts carry no device extra, so device is null there and is used
            // only in the other branches.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                for (ConnectionListener l : connectionListeners) {
                    l.onBluetoothStateChanged(state);
                }
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                notifyConnection(device, BluetoothProfile.STATE_CONNECTED);
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                notifyConnection(device, BluetoothProfile.STATE_DISCONNECTED);
            } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                for (ConnectionListener l : connectionListeners) {
                    l.onDeviceConnectionStateChange(device, state);
                }
            }
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BleAdvMsg msg = parseAdvert(result.getScanRecord());
            if (msg == null) {
                return;
            }
            for (ConnectionListener l : scanListeners) {
                l.onDeviceDiscovered(result.getDevice(), msg);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Clearing the flag on failure lets the next startScan try again, and it tells scan
            // listeners that the scan has stopped.
            setScanning(false);
        }
    };

    private BleScanManager() {
    }

    public static BleScanManager getInstance() {
        return INSTANCE;
    }

    private synchronized void registerReceiver() {
        Context context = ContextUtil.getAppContext();
        // With no app context nothing is registered and the flag stays false, so a later
        // addConnectionListener tries again.
        if (receiverRegistered || context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    public void addConnectionListener(ConnectionListener listener) {
        registerReceiver();
        // Duplicates are skipped by equals, so adding the same listener twice still gives one call
        // per event.
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * Unlike addConnectionListener, this does not register the receiver, because scan events come
     * from the scan callback.
     */
    public void addScanListener(ConnectionListener listener) {
        if (!scanListeners.contains(listener)) {
            scanListeners.add(listener);
        }
    }

    public void removeScanListener(ConnectionListener listener) {
        scanListeners.remove(listener);
    }

    public boolean isScanning() {
        return scanning;
    }

    public void startScan() {
        BluetoothLeScanner scanner = scanner();
        // Returns without calling any listener when a scan is already running or when Bluetooth is
        // absent or off.
        if (scanning || scanner == null) {
            return;
        }
        scanner.startScan(scanCallback);
        setScanning(true);
    }

    public void stopScan() {
        BluetoothLeScanner scanner = scanner();
        if (!scanning) {
            return;
        }
        // With Bluetooth off there is no scanner to stop, but the flag is still cleared and
        // listeners are told the scan stopped.
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        setScanning(false);
    }

    /** Opens a GATT connection; its state changes reach the connection listeners. */
    public void connectBle(BluetoothDevice device) {
        // autoConnect is false, so this makes a direct connection attempt; every call opens a
        // separate GATT client.
        device.connectGatt(ContextUtil.getAppContext(), false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                notifyConnection(gatt.getDevice(), newState);
                // Closing on disconnect frees the GATT client, because nothing here keeps the
                // client for a later close.
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    gatt.close();
                }
            }
        });
    }

    /**
     * ACL broadcasts and GATT state changes both arrive here, so listeners get the same callback
     * for either.
     */
    private void notifyConnection(BluetoothDevice device, int state) {
        for (ConnectionListener l : connectionListeners) {
            l.onConnectionChange(device, state);
        }
    }

    private void setScanning(boolean value) {
        scanning = value;
        BleScanState state = value ? BleScanState.BLE_SCAN_START : BleScanState.BLE_SCAN_STOP;
        for (ConnectionListener l : scanListeners) {
            l.onScanStateChanged(state);
        }
    }

    /**
     * Null when the device has no adapter or the adapter is off, which turns startScan into a
     * no-op.
     */
    private static BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }

    /** The earphone fields of an advert, or null when it has no manufacturer data of that form. */
    static BleAdvMsg parseAdvert(ScanRecord record) {
        // Android keys manufacturer data by company id and leaves that id out of the bytes, so d
        // starts with the product id.
        SparseArray<byte[]> data = record == null ? null : record.getManufacturerSpecificData();
        if (data == null || data.size() == 0) {
            return null;
        }
        // Only the first manufacturer entry is read; SparseArray keeps its keys sorted, so that is
        // the entry with the lowest company id.
        byte[] d = data.valueAt(0);
        if (d == null || d.length < ADV_MIN_LENGTH) {
            return null;
        }
        // Two bytes, high byte first, each masked to stay unsigned: d[0]=0x12 and d[1]=0x34 give
        // pid 0x1234 = 4660.
        int pid = ((d[0] & 0xFF) << 8) | (d[1] & 0xFF);
        int bid = ((d[2] & 0xFF) << 8) | (d[3] & 0xFF);
        // For a negative byte, %02X prints the unsigned form, so (byte)0xAB shows as AB and is not
        // sign-extended.
        String mac = String.format(Locale.US, "%02X:%02X:%02X:%02X:%02X:%02X", d[4], d[5], d[6], d[7], d[8], d[9]);
        // Decoded as US-ASCII from index 11 to the end; an advert of exactly 11 bytes gives an
        // empty licence.
        String license = new String(Arrays.copyOfRange(d, ADV_MIN_LENGTH, d.length), StandardCharsets.US_ASCII);
        return new BleAdvMsg(pid, bid, mac, license, d[10]);
    }
}
