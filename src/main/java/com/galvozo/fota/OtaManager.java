/*
 * Drives a firmware update through a RequestDelegate. prepareToUpdate sends the image size and
 * reports whether the earphone allows the update, then startOTA sends the image packet by packet.
 * Each packet goes out only after the previous one completes, with the next send posted to the
 * main looper, and a timeout resends the same packet up to three times. The offset, the retry
 * count and the running flag are shared between the packet callbacks and onValue, which pauses or
 * resumes on the earphone's state notifications. setOtaData must come before either start call.
 */
package com.galvozo.fota;

import android.os.Handler;
import android.os.Looper;
import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.Request;
import java.util.Arrays;

/**
 * Firmware update over the comm channel: asks the earphone whether it allows the update, then sends the image in packets and reports progress.
 */
public class OtaManager implements DeviceCommManager.ValueCallback<Integer> {
    private static final byte CMD_OTA_INFO = (byte) 0xA0;
    private static final byte CMD_OTA_DATA = (byte) 0xA1;
    private static final int MAX_RETRIES = 3;

    public interface RequestDelegate {
        void sendRequest(Request request);

        void sendRequest(Request request, DeviceCommManager.RequestCallback callback);
    }

    public interface EventListener {
        void onOtaAllowUpdate(boolean isAllowed);

        void onOtaStart();

        void onOtaProgress(int progress);

        void onOtaPause();

        void onOtaContinue();

        void onOtaFinish();

        void onOtaError(int error);
    }

    public interface RetryCallback {
        void beforeRetryCallback();
    }

    private final RequestDelegate delegate;
    private final EventListener listener;
    /**
     * The next packet is posted here rather than sent from inside the completion callback, so
     * sends do not nest in the delegate's call stack.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RetryCallback retryCallback;
    private byte[] otaData;
    /**
     * Bytes per packet. setPacketSize keeps it at least 1.
     */
    private int packetSize = 253;
    /**
     * Index of the first unsent byte. It moves forward only when a packet completes.
     */
    private int offset;
    private int retries;
    private boolean running;

    public OtaManager(RequestDelegate delegate, EventListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    public void setRetryCallback(RetryCallback callback) {
        retryCallback = callback;
    }

    public void setOtaData(byte[] data) {
        otaData = data;
    }

    public void setPacketSize(int size) {
        // A size of 0 or less becomes 1, which keeps every packet non-empty so that offset always
        // advances.
        packetSize = Math.max(1, size);
    }

    /** Sends the image size; the answer tells whether the earphone takes the update. */
    public void prepareToUpdate() {
        int size = otaData == null ? 0 : otaData.length;
        // The size goes as four big-endian bytes: 1,000,000 = 0x000F4240 is sent as 00 0F 42 40.
        // With no data set, the size sent is 0.
        byte[] payload = {(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size};
        delegate.sendRequest(new Request(CMD_OTA_INFO, payload), new DeviceCommManager.RequestCallback() {
            @Override
            public void onComplete(Request request, Object response) {
                // Only a Boolean TRUE counts as allowed; null or a response of any other type
                // means not allowed.
                listener.onOtaAllowUpdate(Boolean.TRUE.equals(response));
            }

            @Override
            public void onTimeout(Request request) {
                listener.onOtaError(1);
            }
        });
    }

    public void startOTA() {
        if (otaData == null) {
            listener.onOtaError(2);
            return;
        }
        // Each call restarts from byte 0. A paused transfer is resumed through onValue instead.
        offset = 0;
        retries = 0;
        running = true;
        listener.onOtaStart();
        sendNext();
    }

    private void sendNext() {
        if (!running) {
            return;
        }
        // This also covers an empty image, which finishes at once without sending anything.
        if (offset >= otaData.length) {
            running = false;
            listener.onOtaFinish();
            return;
        }
        // The last packet may be shorter: 600 bytes at size 253 go as 253, 253 and 94.
        int end = Math.min(otaData.length, offset + packetSize);
        byte[] packet = Arrays.copyOfRange(otaData, offset, end);
        // Captures the image this packet belongs to, so a reply that arrives after reset or
        // setOtaData is dropped.
        byte[] data = otaData;
        delegate.sendRequest(new Request(CMD_OTA_DATA, packet), new DeviceCommManager.RequestCallback() {
            @Override
            public void onComplete(Request request, Object response) {
                // Compares by reference against the captured array.
                if (otaData != data) {
                    return;
                }
                offset = end;
                retries = 0;
                // Progress in whole percent after this packet: offset 506 of 600 gives 84.
                listener.onOtaProgress(offset * 100 / otaData.length);
                handler.post(OtaManager.this::sendNext);
            }

            @Override
            public void onTimeout(Request request) {
                // The post-increment compares the old count, so counts 0, 1 and 2 resend and the
                // fourth timeout in a row stops the update with error 3. A completed packet resets
                // the count.
                if (retries++ < MAX_RETRIES) {
                    if (retryCallback != null) {
                        retryCallback.beforeRetryCallback();
                    }
                    // Resends the same packet, because offset has not moved.
                    sendNext();
                } else {
                    running = false;
                    listener.onOtaError(3);
                }
            }
        });
    }

    /** OTA state from the earphone: 1 paused, 2 continue. */
    @Override
    public void onValue(Integer otaState) {
        if (otaState == null) {
            return;
        }
        // State 1 stops further sends. A packet already in flight still advances offset when it
        // completes, but the posted sendNext returns because running is false.
        if (otaState == 1) {
            running = false;
            listener.onOtaPause();
        } else if (otaState == 2 && !running && otaData != null && offset < otaData.length) {
            running = true;
            listener.onOtaContinue();
            sendNext();
        }
    }

    public void reset() {
        running = false;
        // Clearing the image makes pending replies fail the captured-array check and blocks resume
        // until new data is set.
        otaData = null;
        offset = 0;
    }
}
