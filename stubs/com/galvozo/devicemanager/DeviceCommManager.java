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
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the earphone maker's Bluetooth SDK (com.galvozo), which no registry serves: the command channel to one earphone. Requests go out over the link as [command, length, payload]; device info (the INFO_* types) arrives as [type, payload] and lands in the LiveData below and in the callbacks registered for its type.
 */
public class DeviceCommManager {
    public static final byte INFO_NAME = 1;
    public static final byte INFO_POWER = 2;
    public static final byte INFO_ANC_MODE = 3;
    public static final byte INFO_WORK_MODE = 4;
    public static final byte INFO_KEY = 5;
    public static final byte INFO_EQ = 6;
    public static final byte INFO_FIRMWARE = 7;
    public static final byte INFO_LANGUAGE = 8;
    public static final byte INFO_LISTEN_TIP = 9;
    public static final byte INFO_VOLUME_LIMIT = 10;
    public static final byte INFO_ONE_DRAG_TWO = 11;
    public static final byte INFO_ANC_GAIN = 12;
    public static final byte INFO_TRANSPARENCY_GAIN = 13;
    public static final byte INFO_MTU = -1;
    public static final byte INFO_AUTH = (byte) 0xFA;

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

    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected ABDevice commDelegate;
    protected int maxPacketSize = 255;
    private final Map<Byte, Object[]> infoCallbacks = new HashMap<>();
    private final Map<Byte, Object[]> notificationCallbacks = new HashMap<>();
    private final Map<Byte, Class<?>> responseHandlers = new HashMap<>();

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
        return maxPacketSize - 2;
    }

    /** Forgets the callbacks of the previous connection. */
    public void reset() {
        infoCallbacks.clear();
        notificationCallbacks.clear();
        responseHandlers.clear();
    }

    public void sendRequest(Request request) {
        sendRequest(request, null);
    }

    public void sendRequest(Request request, RequestCallback callback) {
        byte[] payload = request.getPayload();
        byte[] frame = new byte[payload.length + 2];
        frame[0] = request.getCommand();
        frame[1] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 2, payload.length);
        boolean sent = commDelegate != null && commDelegate.write(frame);
        if (!sent && callback != null) {
            handler.postDelayed(() -> callback.onTimeout(request), request.getTimeout());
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

    /** Bytes from the link: one [type, payload...] frame of device info or a notification. */
    public void handleData(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        byte type = data[0];
        byte[] payload = new byte[data.length - 1];
        System.arraycopy(data, 1, payload, 0, payload.length);
        if (notificationCallbacks.containsKey(type)) {
            deliver(notificationCallbacks.get(type), payload);
        } else {
            processDeviceInfo(type, payload);
        }
    }

    /** Stores one kind of device info and hands it to the callback registered for its type. */
    public void processDeviceInfo(Byte type, byte[] p) {
        switch (type) {
            case INFO_NAME:
                deviceName.postValue(new String(p, StandardCharsets.UTF_8));
                break;
            case INFO_POWER:
                if (p.length >= 6) {
                    devicePower.postValue(new DevicePower(new DevicePower.SidePower(p[0], p[1] != 0),
                            new DevicePower.SidePower(p[2], p[3] != 0), new DevicePower.SidePower(p[4], p[5] != 0)));
                }
                break;
            case INFO_ANC_MODE:
                deviceAncMode.postValue(p[0]);
                break;
            case INFO_WORK_MODE:
                deviceWorkMode.postValue(p[0]);
                break;
            case INFO_EQ:
                int[] gains = new int[p.length - 1];
                for (int i = 1; i < p.length; i++) {
                    gains[i - 1] = p[i];
                }
                deviceEqSetting.postValue(new RemoteEqSetting(p[0], gains));
                break;
            case INFO_FIRMWARE:
                deviceFirmwareVersion.postValue(((p[0] & 0xFF) << 16) | ((p[1] & 0xFF) << 8) | (p[2] & 0xFF));
                break;
            case INFO_LANGUAGE:
                deviceLanguageSetting.postValue(p[0]);
                break;
            case INFO_LISTEN_TIP:
                deviceListenTip.postValue(p[0] != 0);
                break;
            case INFO_VOLUME_LIMIT:
                deviceVolumeLimit.postValue(new VolumeLimitSetting(p[0] != 0, p[1]));
                break;
            case INFO_ONE_DRAG_TWO:
                deviceOneDragTwo.postValue(p[0] != 0);
                break;
            case INFO_ANC_GAIN:
                deviceAncGain.postValue((int) p[0]);
                deviceAncGainNum.postValue((int) p[1]);
                break;
            case INFO_TRANSPARENCY_GAIN:
                deviceTransparencyGain.postValue((int) p[0]);
                deviceTransparencyGainNum.postValue((int) p[1]);
                break;
            case INFO_AUTH:
                authInfo.postValue(p);
                break;
            default:
                break;
        }
        if (infoCallbacks.containsKey(type)) {
            deliver(infoCallbacks.get(type), p);
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object[] entry, byte[] payload) {
        try {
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
