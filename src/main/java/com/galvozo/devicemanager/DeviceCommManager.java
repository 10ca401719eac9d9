/*
 * Outgoing, sendRequest frames a request, queues it in pending with a timeout task on the main
 * handler, and writes it through commDelegate. Incoming, handleData buffers bytes, cuts whole
 * frames and routes each by kind in handleFrame. A response completes the oldest pending request
 * with the same command. Info goes through processDeviceInfo into LiveData and any registered
 * callback, and notifications go straight to deliver. Payload handlers are registered as classes
 * and instantiated per frame by reflection. Set commDelegate before sending, and call reset
 * between connections so nothing from the old link is answered.
 */
package com.galvozo.devicemanager;

import android.os.Handler;
import android.os.Looper;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.models.ABDevice;
import com.galvozo.devicemanager.models.DevicePower;
import com.galvozo.devicemanager.models.RemoteEqSetting;
import com.galvozo.devicemanager.models.VolumeLimitSetting;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The command channel to one earphone. Requests go out over the link as [command, length (2 bytes,
 * high first), payload]. The earphone sends frames [kind, code, length (2 bytes), payload]: a
 * response to the oldest waiting request of command code (KIND_RESPONSE), device info of the
 * INFO_* type code (KIND_INFO), which lands in the LiveData below and in the callbacks registered
 * for its type, or a notification of type code (KIND_NOTIFICATION). A response payload is read by
 * the response callable registered for its command, else as a status byte (1 = done, Boolean).
 * Call it on the main thread.
 */
public class DeviceCommManager {
    /**
     * Type bytes of KIND_INFO frames, also used as keys for registerDeviceInfoCallback.
     */
    public static final byte INFO_FIRMWARE = 1;
    public static final byte INFO_POWER = 2;
    public static final byte INFO_ANC_MODE = 3;
    public static final byte INFO_WORK_MODE = 4;
    public static final byte INFO_KEY = 5;
    public static final byte INFO_EQ = 6;
    public static final byte INFO_NAME = 7;
    public static final byte INFO_LANGUAGE = 8;
    public static final byte INFO_LISTEN_TIP = 9;
    public static final byte INFO_VOLUME_LIMIT = 10;
    public static final byte INFO_ONE_DRAG_TWO = 11;
    public static final byte INFO_ANC_GAIN = 12;
    public static final byte INFO_TRANSPARENCY_GAIN = 13;
    /**
     * On the wire this is the byte 0xFF. processDeviceInfo has no case for it, so only a
     * registered callback sees it.
     */
    public static final byte INFO_MTU = -1;
    /**
     * Cast because 0xFA exceeds byte's range; the value is -6.
     */
    public static final byte INFO_AUTH = (byte) 0xFA;
    public static final byte KIND_RESPONSE = 0;
    public static final byte KIND_INFO = 1;
    public static final byte KIND_NOTIFICATION = 2;
    /** Bytes in front of a request's payload, and in front of a frame's from the earphone. */
    public static final int REQUEST_HEADER = 3;
    /**
     * Kind, code and a two-byte length.
     */
    public static final int FRAME_HEADER = 4;

    public interface RequestCallback {
        void onComplete(Request request, Object response);

        void onTimeout(Request request);
    }

    /** Turns a payload into a value. */
    public interface PayloadHandler<T> {
        T handle(byte[] payload);
    }

    public interface ValueCallback<T> {
        void onValue(T value);
    }

    /**
     * Timeouts and info/notification callbacks run on the main thread through this handler.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * While null, requests are not written but still queue and time out.
     */
    protected ABDevice commDelegate;
    /**
     * Default packet size until setMaxPacketSize is called.
     */
    protected int maxPacketSize = 255;
    /**
     * Each value is {handler class, ValueCallback}. One entry per type, so registering again
     * replaces the previous entry.
     */
    private final Map<Byte, Object[]> infoCallbacks = new HashMap<>();
    private final Map<Byte, Object[]> notificationCallbacks = new HashMap<>();
    private final Map<Byte, Class<?>> responseHandlers = new HashMap<>();
    /** Requests sent and not yet answered, oldest first: request, callback, timeout task. */
    private final List<Object[]> pending = new CopyOnWriteArrayList<>();
    /**
     * Holds the unfinished tail of a frame between handleData calls.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    /**
     * Filled with postValue, which hands the value to the main thread, so observers see it after
     * the call returns.
     */
    private final MutableLiveData<String> deviceName = new MutableLiveData<>();
    private final MutableLiveData<DevicePower> devicePower = new MutableLiveData<>();
    private final MutableLiveData<Byte> deviceAncMode = new MutableLiveData<>();
    private final MutableLiveData<Byte> deviceWorkMode = new MutableLiveData<>();
    private final MutableLiveData<Boolean> deviceOneDragTwo = new MutableLiveData<>();
    private final MutableLiveData<Integer> deviceAncGain = new MutableLiveData<>();
    private final MutableLiveData<Integer> deviceAncGainNum = new MutableLiveData<>();
    private final MutableLiveData<Integer> deviceTransparencyGain = new MutableLiveData<>();
    private final MutableLiveData<Integer> deviceTransparencyGainNum = new MutableLiveData<>();
    private final MutableLiveData<RemoteEqSetting> deviceEqSetting = new MutableLiveData<>();
    private final MutableLiveData<Integer> deviceFirmwareVersion = new MutableLiveData<>();
    private final MutableLiveData<Byte> deviceLanguageSetting = new MutableLiveData<>();
    private final MutableLiveData<Boolean> deviceListenTip = new MutableLiveData<>();
    private final MutableLiveData<VolumeLimitSetting> deviceVolumeLimit = new MutableLiveData<>();
    private final MutableLiveData<byte[]> authInfo = new MutableLiveData<>();

    public void setCommDelegate(ABDevice device) {
        commDelegate = device;
    }

    public void setMaxPacketSize(int size) {
        maxPacketSize = size;
    }

    /** Room for payload in one packet: the packet less the command and length bytes. */
    public int getMaxPayloadSize() {
        // 255 by default, giving 252 payload bytes.
        return maxPacketSize - REQUEST_HEADER;
    }

    /** Forgets the callbacks, waiting requests and unread bytes of the previous connection. */
    public void reset() {
        infoCallbacks.clear();
        notificationCallbacks.clear();
        responseHandlers.clear();
        // Timeout tasks are cancelled first so no forgotten request gets onTimeout later.
        for (Object[] entry : pending) {
            handler.removeCallbacks((Runnable) entry[2]);
        }
        pending.clear();
        received.reset();
    }

    public void sendRequest(Request request) {
        sendRequest(request, null);
    }

    /** Writes the request; the callback hears the earphone's response, or the timeout when none comes in time. */
    public void sendRequest(Request request, RequestCallback callback) {
        byte[] payload = request.getPayload();
        byte[] frame = new byte[payload.length + REQUEST_HEADER];
        frame[0] = request.getCommand();
        // Length goes in two bytes, high first: a 300-byte payload gives 0x01, 0x2C. Only 16 bits
        // fit.
        frame[1] = (byte) (payload.length >> 8);
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, REQUEST_HEADER, payload.length);
        Object[] entry = new Object[3];
        entry[0] = request;
        entry[1] = callback;
        // The task captures its own entry, so it removes exactly this request even when others
        // share the command.
        entry[2] = (Runnable) () -> {
            pending.remove(entry);
            if (callback != null) {
                callback.onTimeout(request);
            }
        };
        // Queued and timed before the write, so the entry exists whenever the answer arrives. The
        // delay is in milliseconds.
        pending.add(entry);
        handler.postDelayed((Runnable) entry[2], request.getTimeout());
        if (commDelegate != null) {
            commDelegate.write(frame);
        }
    }

    public <T> void registerDeviceInfoCallback(byte infoType, Class<? extends PayloadHandler<T>> handlerClass, ValueCallback<T> callback) {
        infoCallbacks.put(infoType, new Object[]{handlerClass, callback});
    }

    public void unregisterDeviceInfoCallback(byte infoType) {
        infoCallbacks.remove(infoType);
    }

    public <T> void registerNotificationCallback(byte type, Class<? extends PayloadHandler<T>> handlerClass, ValueCallback<T> callback) {
        notificationCallbacks.put(type, new Object[]{handlerClass, callback});
    }

    public void unregisterNotificationCallback(byte type) {
        notificationCallbacks.remove(type);
    }

    public void registerResponseCallable(byte command, Class<? extends PayloadHandler<?>> handlerClass) {
        responseHandlers.put(command, handlerClass);
    }

    public void unregisterResponseCallable(byte command) {
        responseHandlers.remove(command);
    }

    /** Bytes from the link, in any cut: each whole frame in them is handled, the rest waits for more. */
    public void handleData(byte[] data) {
        if (data == null) {
            return;
        }
        // New bytes are appended to any leftover tail.
        received.write(data, 0, data.length);
        byte[] bytes = received.toByteArray();
        int start = 0;
        // Example: buffer [1, 2, 0, 1, 9, 0, 5, 0]. The first frame has length 1 and uses 5 bytes;
        // the 3 bytes left are fewer than a header, so they wait.
        while (bytes.length - start >= FRAME_HEADER) {
            int length = ((bytes[start + 2] & 0xFF) << 8) | (bytes[start + 3] & 0xFF);
            // The header is whole but the payload is not yet; stop and keep everything from start.
            if (bytes.length - start < FRAME_HEADER + length) {
                break;
            }
            byte[] payload = Arrays.copyOfRange(bytes, start + FRAME_HEADER, start + FRAME_HEADER + length);
            handleFrame(bytes[start], bytes[start + 1], payload);
            start += FRAME_HEADER + length;
        }
        // Only the unhandled tail survives, so each frame is handled once.
        received.reset();
        received.write(bytes, start, bytes.length - start);
    }

    private void handleFrame(byte kind, byte code, byte[] payload) {
        // Frames of any other kind are ignored.
        if (kind == KIND_INFO) {
            processDeviceInfo(code, payload);
        } else if (kind == KIND_NOTIFICATION) {
            // A notification with no registered callback is dropped.
            if (notificationCallbacks.containsKey(code)) {
                deliver(notificationCallbacks.get(code), payload);
            }
        } else if (kind == KIND_RESPONSE) {
            // Oldest first because add appends. The list iterates over a snapshot, so removing
            // inside the loop is harmless, and a response matching no request is dropped.
            for (Object[] entry : pending) {
                Request request = (Request) entry[0];
                if (request.getCommand() == code) {
                    pending.remove(entry);
                    // Cancelled so onTimeout never follows onComplete for the same request.
                    handler.removeCallbacks((Runnable) entry[2]);
                    // Runs directly on the thread that called handleData, not posted like the info
                    // callbacks.
                    if (entry[1] != null) {
                        ((RequestCallback) entry[1]).onComplete(request, parseResponse(code, payload));
                    }
                    return;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Object parseResponse(byte command, byte[] payload) {
        Class<?> handlerClass = responseHandlers.get(command);
        if (handlerClass == null) {
            // With no registered class, the payload reads as a status: [1] gives true, while [0],
            // [2] or an empty payload give false.
            return payload.length > 0 && payload[0] == 1;
        }
        try {
            // A new handler instance per response, so the class needs a no-argument constructor;
            // reflection errors surface as IllegalStateException.
            return ((PayloadHandler<Object>) handlerClass.getDeclaredConstructor().newInstance()).handle(payload);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores one kind of device info and hands it to the callback registered for its type. */
    public void processDeviceInfo(Byte type, byte[] p) {
        // The Byte is unboxed to match the byte constants.
        switch (type) {
            case INFO_NAME:
                // The whole payload is the name, decoded as UTF-8.
                deviceName.postValue(new String(p, StandardCharsets.UTF_8));
                break;
            case INFO_POWER:
                // Six bytes: three pairs of a signed value and a flag (nonzero = true). Shorter
                // payloads leave the LiveData unchanged.
                if (p.length >= 6) {
                    devicePower.postValue(new DevicePower(new DevicePower.SidePower(p[0], p[1] != 0),
                            new DevicePower.SidePower(p[2], p[3] != 0), new DevicePower.SidePower(p[4], p[5] != 0)));
                }
                break;
            case INFO_ANC_MODE:
                if (p.length >= 1) {
                    deviceAncMode.postValue(p[0]);
                }
                break;
            case INFO_WORK_MODE:
                if (p.length >= 1) {
                    deviceWorkMode.postValue(p[0]);
                }
                break;
            case INFO_EQ:
                if (p.length >= 1) {
                    // First byte separate, then one signed gain per byte: {2, -3, 0, 5} gives
                    // RemoteEqSetting(2, [-3, 0, 5]).
                    int[] gains = new int[p.length - 1];
                    for (int i = 1; i < p.length; i++) {
                        gains[i - 1] = p[i];
                    }
                    deviceEqSetting.postValue(new RemoteEqSetting(p[0], gains));
                }
                break;
            case INFO_FIRMWARE:
                if (p.length >= 3) {
                    // Three bytes, high first: {1, 2, 3} gives 0x010203 = 66051.
                    deviceFirmwareVersion.postValue(((p[0] & 0xFF) << 16) | ((p[1] & 0xFF) << 8) | (p[2] & 0xFF));
                }
                break;
            case INFO_LANGUAGE:
                if (p.length >= 1) {
                    deviceLanguageSetting.postValue(p[0]);
                }
                break;
            case INFO_LISTEN_TIP:
                if (p.length >= 1) {
                    deviceListenTip.postValue(p[0] != 0);
                }
                break;
            case INFO_VOLUME_LIMIT:
                if (p.length >= 2) {
                    deviceVolumeLimit.postValue(new VolumeLimitSetting(p[0] != 0, p[1]));
                }
                break;
            case INFO_ONE_DRAG_TWO:
                if (p.length >= 1) {
                    deviceOneDragTwo.postValue(p[0] != 0);
                }
                break;
            case INFO_ANC_GAIN:
                if (p.length >= 2) {
                    // Two signed values, one per LiveData; each is posted separately.
                    deviceAncGain.postValue((int) p[0]);
                    deviceAncGainNum.postValue((int) p[1]);
                }
                break;
            case INFO_TRANSPARENCY_GAIN:
                if (p.length >= 2) {
                    deviceTransparencyGain.postValue((int) p[0]);
                    deviceTransparencyGainNum.postValue((int) p[1]);
                }
                break;
            case INFO_AUTH:
                // The payload array itself is posted, not a copy made here.
                authInfo.postValue(p);
                break;
            default:
                break;
        }
        // Runs for every type, including those with no case above, after any LiveData post.
        if (infoCallbacks.containsKey(type)) {
            deliver(infoCallbacks.get(type), p);
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object[] entry, byte[] payload) {
        try {
            // Parsing happens now, on the calling thread; only the callback is posted to the main
            // thread.
            PayloadHandler<Object> parser = (PayloadHandler<Object>) ((Class<?>) entry[0]).getDeclaredConstructor().newInstance();
            Object value = parser.handle(payload);
            handler.post(() -> ((ValueCallback<Object>) entry[1]).onValue(value));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public LiveData<String> getDeviceName() {
        return deviceName;
    }

    public LiveData<DevicePower> getDevicePower() {
        return devicePower;
    }

    public LiveData<Byte> getDeviceAncMode() {
        return deviceAncMode;
    }

    public LiveData<Byte> getDeviceWorkMode() {
        return deviceWorkMode;
    }

    public LiveData<Boolean> getDeviceOneDragTwo() {
        return deviceOneDragTwo;
    }

    public LiveData<Integer> getDeviceAncGain() {
        return deviceAncGain;
    }

    public LiveData<Integer> getDeviceAncGainNum() {
        return deviceAncGainNum;
    }

    public LiveData<Integer> getDeviceTransparencyGain() {
        return deviceTransparencyGain;
    }

    public LiveData<Integer> getDeviceTransparencyGainNum() {
        return deviceTransparencyGainNum;
    }

    public LiveData<RemoteEqSetting> getDeviceEqSetting() {
        return deviceEqSetting;
    }

    public LiveData<Integer> getDeviceFirmwareVersion() {
        return deviceFirmwareVersion;
    }

    public LiveData<Byte> getDeviceLanguageSetting() {
        return deviceLanguageSetting;
    }

    public LiveData<Boolean> getDeviceListenTip() {
        return deviceListenTip;
    }

    public LiveData<VolumeLimitSetting> getDeviceVolumeLimit() {
        return deviceVolumeLimit;
    }

    public LiveData<byte[]> getAuthInfo() {
        return authInfo;
    }
}
