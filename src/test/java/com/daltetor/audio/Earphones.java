/*
 * Sets up the simulated earphones for UI tests through Robolectric shadows. named resets
 * SimulatedBtEarphone and registers it with the default adapter by its address and name. inRange
 * and bondedBtEarphone add bonding and a live link, and nearby adds location services instead.
 * connectedBtEarphone and connectedJlEarphone go on to save a DeviceInfo, make it current and
 * connect it. advertise feeds a hand-built BLE scan record to every registered scan callback,
 * while tap, clickInDialog and await advance the main looper so posted work runs before the next
 * assertion.
 */
package com.daltetor.audio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.manager.DeviceManager2;
import com.daltetor.audio.bean.DeviceInfo;
import com.daltetor.audio.bean.enums.Product;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.impl.rcsp.SimulatedEarphone;
import device.SimulatedBtEarphone;

/** Test helpers: the simulated BT-chip earphone bonded and in range, or near and advertising, and waiting for the app's threads. */
public final class Earphones {
    private Earphones() {
    }

    /** The app's Bluetooth permissions (and location, which a scan needs). */
    private static final String[] BLUETOOTH = {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /** A fresh simulated earphone, bonded to the phone with its classic link up. */
    public static BluetoothDevice bondedBtEarphone() {
        // Permissions are granted before the device is set up, so the app finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BLUETOOTH);
        return inRange();
    }

    /** A fresh simulated earphone, bonded in the phone's Bluetooth settings and in range (Bluetooth on); the app asks its permissions itself. */
    public static BluetoothDevice inRange() {
        BluetoothDevice device = named();
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setBondState(BluetoothDevice.BOND_BONDED);
        shadow.setConnected(true);
        // The phone's bonded list is set to just this one device.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /** A fresh simulated earphone near the phone, not bonded or added; Bluetooth and location on, the app's Bluetooth permissions granted. */
    public static void nearby() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BLUETOOTH);
        named(); // its name as a scan reads it from the advert
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** A fresh simulated earphone, Bluetooth on, the phone knowing it by its name. */
    private static BluetoothDevice named() {
        SimulatedBtEarphone.reset();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // getRemoteDevice gives the device object for the simulated earphone's address; the name
        // is set on that device's shadow.
        BluetoothDevice device = adapter.getRemoteDevice(SimulatedBtEarphone.get().mac);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(SimulatedBtEarphone.get().name);
        return device;
    }

    /**
     * An earphone's BLE advert, to each scan the app runs: product id, brand id, classic address, classic link state (0: none),
     * licence.
     */
    public static void advertise(String mac, int pid, int bid, String license) {
        // Eleven bytes come before the licence: the product id at index 1 and the brand id at
        // index 3, each keeping only its low 8 bits, then the six address bytes at indexes 4 to 9.
        // Indexes 0, 2 and 10 stay zero. For a 5-character licence, data is 16 bytes long.
        byte[] data = new byte[11 + license.length()];
        data[1] = (byte) pid;
        data[3] = (byte) bid;
        // The address must be six colon-separated hex pairs; fewer parts throw
        // ArrayIndexOutOfBoundsException, and a non-hex part throws NumberFormatException.
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            data[4 + i] = (byte) Integer.parseInt(parts[i], 16);
        }
        // US-ASCII gives one byte per character, even for an unmappable one, so the copy length
        // license.length() matches the encoded bytes.
        System.arraycopy(license.getBytes(StandardCharsets.US_ASCII), 0, data, 11, license.length());
        byte[] record = new byte[data.length + 4]; // one manufacturer-data field: length, type 0xFF, company id (2 bytes), data
        // The length byte counts everything after itself: the type, the two id bytes and the data.
        // With 16 data bytes, record is 20 long and record[0] is 19.
        record[0] = (byte) (data.length + 3);
        record[1] = (byte) 0xFF;
        System.arraycopy(data, 0, record, 4, data.length);
        // Every callback receives the same ScanResult, with a fixed RSSI of -50 and timestamp 0.
        ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), ScanRecord.parseFromBytes(record), -50, 0);
        // Only scans registered at the moment of this call receive the advert; a scan started
        // later sees nothing until advertise runs again.
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** The bonded BT earphone saved as this product and connected as the current device, as a pairing leaves it. */
    public static void connectedBtEarphone(int productId) {
        BluetoothDevice device = bondedBtEarphone();
        DeviceInfo info = new DeviceInfo();
        info.setMac(device.getAddress());
        info.setBleMac(device.getAddress());
        info.setDeviceName("Earphone");
        info.setProductId(productId);
        info.setImageResId(Product.getProductById(productId).getProductImage()); // its pictures, as pairing saves them
        info.setIconResId(Product.getProductById(productId).getProductIcon());
        info.setLicense(SimulatedBtEarphone.get().license); // the licence it reports, as pairing saves it
        info.setLastRecordTime(System.currentTimeMillis()); // when it was last seen, as pairing saves it
        info.setConnected(true);
        DeviceManager2 manager = DeviceManager2.getInstance();
        manager.addDevice(info);
        manager.setCurrentDevice(device.getAddress());
        // connectSpp only starts the connection; await then runs the looper until DeviceManager2
        // reports the current device as connected, so callers get a ready link.
        manager.connectSpp(device);
        await(manager::isCurrentDeviceConnected);
    }

    /** The simulated JL-chip earphone saved as this product at this address and connected over RCSP as the current device. */
    public static BluetoothDevice connectedJlEarphone(String mac, int productId) {
        // The JL simulator is reset and given its product id before any connection, so no value
        // left by an earlier test is read.
        SimulatedEarphone.reset();
        SimulatedEarphone.get().pid = productId;
        bondedBtEarphone(); // Bluetooth on, permissions granted
        // The device for the given address, which need not be the BT simulator's address that
        // bondedBtEarphone registered.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        DeviceInfo info = new DeviceInfo();
        info.setMac(mac);
        info.setProductId(productId);
        info.setDeviceName("Buds");
        info.setConnected(true);
        DeviceManager2.getInstance().addDevice(info);
        DeviceManager2.getInstance().setCurrentDevice(mac);
        RCSPController.getInstance().connectDevice(device);
        await(() -> RCSPController.getInstance().isDeviceConnected(device));
        return device;
    }

    /** A user's tap: a while after the last one (the screens drop taps within 500 ms), then the looper runs. */
    public static void tap(View view) {
        // 600 ms of looper time clears the 500 ms window first; idle then runs what the click
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.setPressed(true);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view of the latest dialog, found by its id. */
    public static void clickInDialog(int id) {
        // Fails with NullPointerException when no dialog has shown or the dialog has no view with
        // that id.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper (its clock in 50 ms steps) while other threads work, until the condition holds,
     * for at most 20 s of real time.
     */
    public static void await(BooleanSupplier condition) {
        // Shares the polling loop of server.StandIn.await, so Bluetooth tests and server tests
        // wait in the same way.
        server.StandIn.await(condition, 20_000, 50, 30);
    }
}
