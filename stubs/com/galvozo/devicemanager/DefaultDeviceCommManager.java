package com.galvozo.devicemanager;

import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.request.AncModeRequest;
import com.galvozo.devicemanager.cmd.request.BluetoothNameRequest;
import com.galvozo.devicemanager.cmd.request.DeviceInfoRequest;
import com.galvozo.devicemanager.cmd.request.EqRequest;
import com.galvozo.devicemanager.cmd.request.FactoryResetRequest;
import com.galvozo.devicemanager.cmd.request.KeyRequest;
import com.galvozo.devicemanager.cmd.request.WorkModeRequest;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the earphone maker's Bluetooth SDK (com.galvozo), which no registry serves: the comm manager with the earphone's side played locally. Each request is written to the link and also answered here from a kept device state (battery, modes, name, equalizer, keys, firmware 1.0.0, company id 1 and product id 1 in the auth info); set requests change that state. Answers pass through DeviceRequestCallback, which writes the new values back as device info.
 */
public class DefaultDeviceCommManager extends DeviceCommManager {
    /** When true, an acknowledged set request updates the stored device info. */
    public boolean autoUpdateDeviceInfo = true;
    /** Set command -> the device info type it changes. */
    public final Map<Byte, Byte> commandInfoTypes = new HashMap<>();
    private final Map<Byte, byte[]> state = new HashMap<>();

    public DefaultDeviceCommManager() {
        commandInfoTypes.put(AncModeRequest.COMMAND, INFO_ANC_MODE);
        commandInfoTypes.put(WorkModeRequest.COMMAND, INFO_WORK_MODE);
        commandInfoTypes.put(BluetoothNameRequest.COMMAND, INFO_NAME);
        commandInfoTypes.put(EqRequest.COMMAND, INFO_EQ);
        commandInfoTypes.put(KeyRequest.COMMAND, INFO_KEY);
        factoryState();
    }

    private void factoryState() {
        state.clear();
        state.put(INFO_NAME, "Earphone".getBytes(StandardCharsets.UTF_8));
        state.put(INFO_POWER, new byte[]{100, 0, 100, 0, 100, 0});
        state.put(INFO_ANC_MODE, new byte[]{0});
        state.put(INFO_WORK_MODE, new byte[]{0});
        state.put(INFO_EQ, new byte[11]);
        state.put(INFO_KEY, new byte[0]);
        state.put(INFO_FIRMWARE, new byte[]{1, 0, 0});
        state.put(INFO_LANGUAGE, new byte[]{0});
        state.put(INFO_LISTEN_TIP, new byte[]{1});
        state.put(INFO_VOLUME_LIMIT, new byte[]{0, 10});
        state.put(INFO_ONE_DRAG_TWO, new byte[]{0});
        state.put(INFO_ANC_GAIN, new byte[]{0, 5});
        state.put(INFO_TRANSPARENCY_GAIN, new byte[]{0, 5});
        state.put(INFO_MTU, new byte[]{0x02, 0x00});
        state.put(INFO_AUTH, new byte[]{0, 1, 0, 0, 0, 1});
    }

    @Override
    public void sendRequest(Request request, RequestCallback callback) {
        if (commDelegate != null) {
            super.sendRequest(request, null);
        }
        DeviceRequestCallback answer = new DeviceRequestCallback(this, callback);
        handler.post(() -> answer(request, answer));
    }

    private void answer(Request request, DeviceRequestCallback answer) {
        byte command = request.getCommand();
        byte[] payload = request.getPayload();
        if (command == DeviceInfoRequest.COMMAND) {
            for (byte type : payload) {
                byte[] value = state.get(type);
                if (value != null) {
                    processDeviceInfo(type, value);
                }
            }
            answer.onComplete(request, Boolean.TRUE);
        } else if (command == FactoryResetRequest.COMMAND) {
            factoryState();
            answer.onComplete(request, Boolean.TRUE);
        } else if (request instanceof KeyRequest) {
            Map<Byte, Boolean> result = new HashMap<>();
            result.put(((KeyRequest) request).getKeyType(), Boolean.TRUE);
            answer.onComplete(request, result);
        } else {
            Byte type = commandInfoTypes.get(command);
            if (type != null) {
                state.put(type, payload);
            }
            answer.onComplete(request, Boolean.TRUE);
        }
    }

    /** Key type -> function changes: kept in the state and reported as key device info. */
    public void processKeySettings(HashMap keys) {
        Map<Integer, Integer> merged = new HashMap<>();
        byte[] old = state.get(INFO_KEY);
        for (int i = 0; i + 1 < old.length; i += 2) {
            merged.put((int) old[i], (int) old[i + 1]);
        }
        for (Object key : keys.keySet()) {
            merged.put(((Number) key).intValue(), ((Number) keys.get(key)).intValue());
        }
        byte[] bytes = new byte[merged.size() * 2];
        int i = 0;
        for (Map.Entry<Integer, Integer> e : merged.entrySet()) {
            bytes[i++] = e.getKey().byteValue();
            bytes[i++] = e.getValue().byteValue();
        }
        state.put(INFO_KEY, bytes);
        processDeviceInfo(INFO_KEY, bytes);
    }
}
