// Stand-in for the JL Bluetooth SDK's RCSP controller (com.jieli.bluetooth, not served by any registry;
// the earphone is a device, so no Bluetooth link is opened): it connects to the one SimulatedEarphone,
// whatever device the app names, and answers each request from that earphone's state, changing it
// where the request sets something. Answers and events arrive later on the main looper, as a device's
// would. Errors: code 1 no connected earphone, 2 the earphone refused the request.
// getBtOperation() and getBluetoothManager() return the controller, which holds their members.
package com.jieli.bluetooth.impl.rcsp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.device.DeviceStatusInfo;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.bean.response.ADVInfoResponse.KeySettings;
import com.jieli.bluetooth.bean.response.CustomResponse;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothCallbackImpl;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.utils.CommandBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class RCSPController {
    private static final RCSPController instance = new RCSPController();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BTRcspEventCallback> eventCallbacks = new CopyOnWriteArrayList<>();
    private final List<BluetoothCallbackImpl> bluetoothCallbacks = new CopyOnWriteArrayList<>();
    private BluetoothOption option = BluetoothOption.createDefaultOption();
    private volatile BluetoothDevice usingDevice;

    public static RCSPController getInstance() {
        return instance;
    }

    public RCSPController getBtOperation() {
        return this;
    }

    public RCSPController getBluetoothManager() {
        return this;
    }

    public void configure(BluetoothOption option) {
        this.option = option;
    }

    public void registerBluetoothCallback(BluetoothCallbackImpl callback) {
        if (callback != null && !bluetoothCallbacks.contains(callback)) bluetoothCallbacks.add(callback);
    }

    public void unregisterBluetoothCallback(BluetoothCallbackImpl callback) {
        bluetoothCallbacks.remove(callback);
    }

    public void addBTRcspEventCallback(BTRcspEventCallback callback) {
        if (callback != null && !eventCallbacks.contains(callback)) eventCallbacks.add(callback);
    }

    public void removeBTRcspEventCallback(BTRcspEventCallback callback) {
        eventCallbacks.remove(callback);
    }

    public BluetoothDevice getUsingDevice() {
        return usingDevice;
    }

    public boolean isDeviceConnected(BluetoothDevice device) {
        BluetoothDevice using = usingDevice;
        return device != null && using != null && using.getAddress().equals(device.getAddress());
    }

    /** One earphone, one link: a device already linked is dropped first. */
    public void connectDevice(BluetoothDevice device) {
        if (device == null) return;
        handler.post(() -> {
            if (isDeviceConnected(device)) return;
            if (!SimulatedEarphone.get().available) {
                for (BluetoothCallbackImpl c : bluetoothCallbacks) c.onBleConnection(device, BluetoothProfile.STATE_DISCONNECTED);
                for (BTRcspEventCallback c : eventCallbacks) c.onConnection(device, 2);
                return;
            }
            closeLink();
            usingDevice = device;
            DeviceAddrManager.getInstance().addHistoryBluetoothDevice(device);
            DeviceStatusManager.getInstance().putDeviceInfo(device, new DeviceStatusInfo(SimulatedEarphone.get().versionName));
            for (BluetoothCallbackImpl c : bluetoothCallbacks) c.onBleConnection(device, BluetoothProfile.STATE_CONNECTED);
            for (BTRcspEventCallback c : eventCallbacks) c.onConnection(device, 1);
            broadcastBattery();
        });
    }

    public void disconnectDevice(BluetoothDevice device) {
        handler.post(() -> {
            if (isDeviceConnected(device)) closeLink();
        });
    }

    void dropLink() {
        handler.post(this::closeLink);
    }

    private void closeLink() {
        BluetoothDevice device = usingDevice;
        if (device == null) return;
        usingDevice = null;
        for (BluetoothCallbackImpl c : bluetoothCallbacks) c.onBleConnection(device, BluetoothProfile.STATE_DISCONNECTED);
        for (BTRcspEventCallback c : eventCallbacks) c.onConnection(device, 0);
    }

    void broadcastBattery() {
        handler.post(() -> {
            BluetoothDevice device = usingDevice;
            if (device == null) return;
            SimulatedEarphone e = SimulatedEarphone.get();
            DevBroadcastMsg msg = new DevBroadcastMsg(e.leftBattery, e.rightBattery, e.caseBattery);
            for (BTRcspEventCallback c : eventCallbacks) c.onDeviceBroadcast(device, msg);
        });
    }

    void sendDeviceCommand(byte[] frame) {
        handler.post(() -> {
            BluetoothDevice device = usingDevice;
            if (device == null) return;
            for (BTRcspEventCallback c : eventCallbacks) c.onDeviceCommand(device, CommandBuilder.buildCustomCmd(frame));
        });
    }

    /** Runs a request on the main looper against the earphone; an IllegalArgumentException is a refusal. */
    private <T> void request(BluetoothDevice device, OnRcspActionCallback<T> callback, Callable<T> work) {
        handler.post(() -> {
            if (!isDeviceConnected(device)) {
                if (callback != null) callback.onError(device, new BaseError(1, "Earphone not connected"));
                return;
            }
            T result;
            try {
                result = work.call();
            } catch (Exception e) {
                if (callback != null) callback.onError(device, new BaseError(2, String.valueOf(e.getMessage())));
                return;
            }
            if (callback != null) callback.onSuccess(device, result);
        });
    }

    /** Cached settings of the connected earphone, null when none is connected. */
    public ADVInfoResponse getADVInfo(BluetoothDevice device) {
        return isDeviceConnected(device) ? settings(0xFFFF) : null;
    }

    /** mask bits: 0x01 battery, 0x02 name, 0x04 key settings, 0x20 work mode. */
    public void getDeviceSettingsInfo(BluetoothDevice device, int mask, OnRcspActionCallback<ADVInfoResponse> callback) {
        request(device, callback, () -> settings(mask));
    }

    private ADVInfoResponse settings(int mask) {
        SimulatedEarphone e = SimulatedEarphone.get();
        boolean battery = (mask & 0x01) != 0;
        List<KeySettings> keys = new ArrayList<>();
        for (KeySettings k : e.keySettings) keys.add(new KeySettings(k.getKeyNum(), k.getAction(), k.getFunction()));
        return new ADVInfoResponse((mask & 0x02) != 0 ? e.name : null,
                battery ? e.leftBattery : 0, battery ? e.rightBattery : 0, battery ? e.caseBattery : 0,
                (mask & 0x20) != 0 ? e.workMode : 0, (mask & 0x04) != 0 ? keys : null);
    }

    /** attribute 5 (bit 0x20 of the mask above): the work mode, one byte. */
    public void modifyDeviceSettingsInfo(BluetoothDevice device, int attribute, byte[] data, OnRcspActionCallback<Integer> callback) {
        request(device, callback, () -> {
            if (attribute != 5 || data == null || data.length != 1) throw new IllegalArgumentException("Unsupported setting " + attribute);
            SimulatedEarphone.get().workMode = data[0];
            return 0;
        });
    }

    public void configDeviceName(BluetoothDevice device, String name, OnRcspActionCallback<Integer> callback) {
        request(device, callback, () -> {
            if (name == null || name.isEmpty() || name.getBytes(StandardCharsets.UTF_8).length > 32) {
                throw new IllegalArgumentException("Bad name");
            }
            SimulatedEarphone.get().name = name;
            return 0;
        });
    }

    /** Each entry replaces the earphone's binding of the same key and gesture. */
    public void configKeySettings(BluetoothDevice device, List<KeySettings> settings, OnRcspActionCallback<Integer> callback) {
        request(device, callback, () -> {
            List<KeySettings> keys = SimulatedEarphone.get().keySettings;
            for (KeySettings s : settings) {
                keys.removeIf(k -> k.getKeyNum() == s.getKeyNum() && k.getAction() == s.getAction());
                keys.add(new KeySettings(s.getKeyNum(), s.getAction(), s.getFunction()));
            }
            return 0;
        });
    }

    /** The modes arrive through BTRcspEventCallback.onVoiceModeList. */
    public void getAllVoiceModes(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        request(device, callback, () -> {
            SimulatedEarphone e = SimulatedEarphone.get();
            List<VoiceMode> modes = new ArrayList<>();
            for (int m = 0; m < e.levels.length; m++) modes.add(new VoiceMode(m, e.levels[m], e.maxLevels[m]));
            for (BTRcspEventCallback c : eventCallbacks) c.onVoiceModeList(device, modes);
            return true;
        });
    }

    /** The mode arrives through BTRcspEventCallback.onCurrentVoiceMode. */
    public void getCurrentVoiceMode(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        request(device, callback, () -> {
            VoiceMode mode = SimulatedEarphone.get().currentVoiceMode();
            for (BTRcspEventCallback c : eventCallbacks) c.onCurrentVoiceMode(device, mode);
            return true;
        });
    }

    /** Switches to the mode at the given level (kept within the mode's range) and reports it like getCurrentVoiceMode. */
    public void setCurrentVoiceMode(BluetoothDevice device, VoiceMode mode, OnRcspActionCallback<Boolean> callback) {
        request(device, callback, () -> {
            SimulatedEarphone e = SimulatedEarphone.get();
            if (mode == null || mode.getMode() < 0 || mode.getMode() >= e.levels.length) throw new IllegalArgumentException("Unknown mode");
            e.voiceMode = mode.getMode();
            e.levels[e.voiceMode] = Math.max(0, Math.min(mode.getLevel(), e.maxLevels[e.voiceMode]));
            VoiceMode current = e.currentVoiceMode();
            for (BTRcspEventCallback c : eventCallbacks) c.onCurrentVoiceMode(device, current);
            return true;
        });
    }

    public void controlAdvBroadcast(BluetoothDevice device, boolean enable, OnRcspActionCallback<Boolean> callback) {
        request(device, callback, () -> {
            SimulatedEarphone.get().advBroadcast = enable;
            return true;
        });
    }

    /**
     * Custom commands, {code, value...}: {0x1c, 0xFF} asks the identity (code, CID, BID, PID as two
     * bytes each, high first, then the 16-byte licence); {code, 0xFF} asks that command's value;
     * anything else sets it. The answer (status 0, the value as CustomResponse) comes first, then the
     * earphone sends the value as its own command (BTRcspEventCallback.onDeviceCommand). A command the
     * earphone does not know gets status 1 and no data. {0x15, 0x01} also restores the factory settings.
     */
    public void sendRcspCommand(BluetoothDevice device, CommandBase command, RcspCommandCallback callback) {
        handler.post(() -> {
            if (!isDeviceConnected(device)) {
                if (callback != null) callback.onErrCode(device, new BaseError(1, "Earphone not connected"));
                return;
            }
            SimulatedEarphone e = SimulatedEarphone.get();
            byte[] data = command.getParam() == null ? null : command.getParam().getParamData();
            byte[] answer = null;
            boolean identity = false;
            if (data != null && data.length >= 2) {
                int code = data[0] & 0xFF;
                if (data[1] == (byte) 0xFF) {
                    identity = code == 0x1c;
                    answer = identity ? identity(e) : e.customValues.get(code);
                } else {
                    answer = data.clone();
                    e.customValues.put(code, answer);
                    if (code == 0x15) e.factoryReset();
                }
            }
            command.setStatus(answer == null ? 1 : 0);
            command.setResponse(new CustomResponse(answer == null ? null : answer.clone()));
            if (callback != null) callback.onCommandResponse(device, command);
            if (answer != null && !identity) sendDeviceCommand(answer.clone());
        });
    }

    private static byte[] identity(SimulatedEarphone e) {
        byte[] out = new byte[23];
        out[0] = 0x1c;
        int[] ids = {e.cid, e.bid, e.pid};
        for (int i = 0; i < 3; i++) {
            out[1 + 2 * i] = (byte) (ids[i] >> 8);
            out[2 + 2 * i] = (byte) ids[i];
        }
        byte[] license = e.license.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(license, 0, out, 7, Math.min(16, license.length));
        return out;
    }

    /** The app's answer to a command the earphone sent; the earphone expects nothing more from it. */
    public void sendRcspResponse(BluetoothDevice device, CommandBase response) {
    }
}
