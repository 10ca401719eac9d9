/*
 * Keeps one receiver for Bluetooth adapter-state, discovery, A2DP, adapter-connection and ACL
 * intents, and passes each event to every registered listener. init must be called once with a
 * context before any events arrive. Listeners added before or after that call are all served by
 * the same receiver. Listeners extend a class whose methods do nothing by default, so each one
 * overrides only the events it needs.
 */
package com.selviro.ai.manager;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.daltetor.audio.bean.enums.BleScanState;
import com.selviro.ai.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the system's Bluetooth broadcasts (adapter state, discovery, A2DP, connection and ACL
 * changes) on to its listeners.
 */
public class BluetoothManager {
    private static final String TAG = "BluetoothManager";

    /** Listener with empty defaults; override what is needed. */
    public abstract static class IBluetoothEventListener {
        public void onDiscovery(BluetoothDevice device) {
        }

        public void onBleScanState(BleScanState scanState) {
        }

        public void onBluetoothState(int bluetoothState) {
        }

        public void onA2dpConnection(BluetoothDevice device, int state) {
        }

        public void onConnectionChange(BluetoothDevice device, int connectionState) {
        }

        public void onACLConnectionChange(BluetoothDevice device, int connectionState) {
        }
    }

    private static final BluetoothManager INSTANCE = new BluetoothManager();

    /**
     * Copy-on-write, so the loop in onReceive walks a snapshot; a listener added during a
     * broadcast does not cause a ConcurrentModificationException and first hears the next event.
     */
    private final List<IBluetoothEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Read and set only inside the synchronized init, so the receiver is registered at most once.
     */
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // ACTION_STATE_CHANGED carries no device extra, so device is null there; the device is
            // only passed on for the other actions.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            LogUtil.debug(TAG, "onReceive " + action);
            // The loop is outside the switch, so each listener gets the whole event before the
            // next listener does.
            for (IBluetoothEventListener l : listeners) {
                switch (action) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // Reads as BluetoothAdapter.ERROR when the intent has no state extra.
                        l.onBluetoothState(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
                        break;
                    case BluetoothDevice.ACTION_FOUND:
                        l.onDiscovery(device);
                        break;
                    case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                        // A missing state extra reads as disconnected.
                        l.onA2dpConnection(device, intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
                        break;
                    case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                        l.onConnectionChange(device, intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED));
                        break;
                    case BluetoothDevice.ACTION_ACL_CONNECTED:
                        // ACL intents carry no state extra, so the state is taken from the action
                        // itself.
                        l.onACLConnectionChange(device, BluetoothProfile.STATE_CONNECTED);
                        break;
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                        l.onACLConnectionChange(device, BluetoothProfile.STATE_DISCONNECTED);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private BluetoothManager() {
    }

    public static BluetoothManager getInstance() {
        return INSTANCE;
    }

    /** Registers for the broadcasts once; later calls do nothing. */
    public synchronized void init(Context context) {
        // A null context returns without setting registered, so a later call with a real context
        // can still register.
        if (registered || context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Registered on the application context, so the registration follows the application's
        // lifetime and not the lifetime of the context passed in.
        context.getApplicationContext().registerReceiver(receiver, filter);
        registered = true;
    }

    public void addBluetoothEventListener(IBluetoothEventListener listener) {
        // Null and duplicates are ignored; contains compares with equals.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
