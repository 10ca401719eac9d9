/*
 * Intercepts RFCOMM socket creation, making a fresh BluetoothSocket on every call. When
 * SimulatedBtEarphone is available at this device's address, it hands the earphone the socket
 * shadow's output sink and input feeder. The app's writes then reach the earphone, and the
 * earphone's replies come back as socket input. The nested Socket shadow flushes every array write
 * through to the earphone and closes the output side on close. Both shadows must be listed in the
 * test's Config for this path to be taken.
 */
package com.daltetor.audio;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import device.SimulatedBtEarphone;

/**
 * Robolectric's Bluetooth device, whose RFCOMM socket reaches the simulated BT-chip earphone when
 * it is in range at that address, and fails to connect otherwise. Each socket is a new one, and
 * closing it closes the app's end of the link, as on a phone.
 */
@Implements(BluetoothDevice.class)
public class ShadowEarphoneDevice extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice device;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowBluetoothSocket link = Shadow.extract(socket);
        SimulatedBtEarphone earphone = SimulatedBtEarphone.get();
        // Both checks are needed: a different address or an unavailable earphone leaves the socket
        // set to fail on connect with an IOException.
        if (earphone.available && earphone.mac.equals(device.getAddress())) {
            // The earphone gets both ends before the socket is returned, so it is serving before
            // the app calls connect.
            earphone.serve(link.getOutputStreamSink(), link.getInputStreamFeeder());
        } else {
            link.setConnectException(new IOException("no earphone in range"));
        }
        return socket;
    }

    /** A socket whose writes reach the earphone at once, and whose close ends them, so the earphone sees the link end. */
    @Implements(BluetoothSocket.class)
    public static class Socket extends ShadowBluetoothSocket {
        @Implementation
        @Override
        protected OutputStream getOutputStream() {
            return new FilterOutputStream(super.getOutputStream()) {
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    // Writing straight to the wrapped stream skips FilterOutputStream's
                    // byte-by-byte default, and the flush pushes each write to the earphone at
                    // once.
                    out.write(b, off, len);
                    out.flush();
                }
            };
        }

        @Implementation
        @Override
        protected void close() throws IOException {
            super.close();
            // getOutputStream returns a new wrapper here; closing that wrapper flushes and closes
            // the underlying stream after the socket itself is closed.
            getOutputStream().close();
        }
    }
}
