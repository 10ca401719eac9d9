/*
 * Keeps one RFCOMM link to a Bluetooth device on a thread of its own. connect opens the socket on
 * that thread and then keeps the thread in read, which copies each incoming chunk and posts it to
 * the data delegate on the main thread. write sends on the caller's thread. The socket and
 * connecting fields are shared across threads, so both are volatile and read into a local before
 * use, and release posts one disconnection report per open socket.
 */
package device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import com.galvozo.devicemanager.models.ABDevice;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * The classic Bluetooth (SPP) link to one earphone: connects an RFCOMM socket, reads incoming bytes into the data delegate and writes outgoing ones. Connection changes and incoming bytes reach the callbacks on the main thread.
 */
@SuppressLint("MissingPermission")
public class BluetoothDeviceInfo extends ABDevice {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private volatile BluetoothSocket socket;
    /**
     * Lets the catch block tell a failed attempt apart from a link that broke after opening.
     */
    private volatile boolean connecting;
    private int retryCount;

    public BluetoothDeviceInfo(BluetoothDevice device) {
        this.device = device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getName() {
        return device.getName();
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isConnected() {
        // Reading the field once keeps a concurrent release from nulling it between the check and
        // the call.
        BluetoothSocket s = socket;
        return s != null && s.isConnected();
    }

    public boolean isConnecting() {
        return connecting;
    }

    /** Opens the link on a background thread; the callback hears the result. */
    public void connect() {
        // Calls made while an attempt runs or the link is up are ignored.
        if (connecting || isConnected()) {
            return;
        }
        connecting = true;
        new Thread(() -> {
            try {
                BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                s.connect();
                socket = s;
                connecting = false;
                mainHandler.post(() -> {
                    if (connectionStateCallback != null) {
                        connectionStateCallback.onConnected(device);
                    }
                });
                // Blocks this thread until the stream ends or throws.
                read(s);
            } catch (IOException | RuntimeException e) {
                // Still connecting means the socket never opened and was never stored, so there is
                // nothing to close and only the disconnection is reported; otherwise the open link
                // broke and release closes it.
                if (connecting) {
                    connecting = false;
                    mainHandler.post(this::reportDisconnected);
                } else {
                    release();
                }
            }
        }, "spp-" + device.getAddress()).start();
    }

    private void read(BluetoothSocket s) throws IOException {
        InputStream in = s.getInputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            // The buffer is reused by the next read before the posted task runs, so each chunk
            // gets its own copy of exactly n bytes; a 10-byte read posts a 10-byte array.
            byte[] data = Arrays.copyOf(buffer, n);
            mainHandler.post(() -> {
                if (dataDelegate != null) {
                    dataDelegate.onReceiveData(data);
                }
            });
        }
    }

    @Override
    public boolean write(byte[] data) {
        BluetoothSocket s = socket;
        if (s == null) {
            return false;
        }
        try {
            s.getOutputStream().write(data);
            if (dataDelegate != null) {
                dataDelegate.onWriteData(data);
            }
            return true;
        } catch (IOException e) {
            // A failed write ends the link, so the caller gets false and the connection callback
            // hears of the disconnection.
            release();
            return false;
        }
    }

    /** Closes the link; a link that was open reports the disconnection. */
    public void release() {
        BluetoothSocket s = socket;
        // Clearing the field first makes write and isConnected see no link at once, and a second
        // release, such as the reading thread failing after this close, finds null and reports
        // nothing.
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
            mainHandler.post(this::reportDisconnected);
        }
    }

    private void reportDisconnected() {
        if (connectionStateCallback != null) {
            connectionStateCallback.onDisconnected();
        }
    }
}
