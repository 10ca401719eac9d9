/*
 * Base for the link to one earphone. Subclasses do the writing, while the two listeners set here
 * receive connection events and the raw bytes read and written. Each setter keeps only the latest
 * listener.
 */
package com.galvozo.devicemanager.models;

import android.bluetooth.BluetoothDevice;

/**
 * A link to one earphone: connection state and data callbacks.
 */
public abstract class ABDevice {

    public interface ConnectionStateCallback {
        void onConnected(BluetoothDevice device);

        void onDisconnected();

        void onReceiveAuthResult(ABDevice device, boolean result);
    }

    public interface DataDelegate {
        void onReceiveData(byte[] data);

        void onWriteData(byte[] data);
    }

    /**
     * Protected so subclasses can call them. Both stay null until they are set.
     */
    protected ConnectionStateCallback connectionStateCallback;
    protected DataDelegate dataDelegate;

    public void setConnectionStateCallback(ConnectionStateCallback callback) {
        connectionStateCallback = callback;
    }

    public void setDataDelegate(DataDelegate delegate) {
        dataDelegate = delegate;
    }

    /** Sends bytes to the earphone; false when not connected. */
    public abstract boolean write(byte[] data);
}
