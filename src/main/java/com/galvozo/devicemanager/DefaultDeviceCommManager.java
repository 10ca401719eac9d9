/*
 * Extends DeviceCommManager by wrapping every request's callback and by packing key-function maps
 * into the key info format. The constructor fills commandInfoTypes; every sendRequest then passes
 * through DeviceRequestCallback, which is handed this manager together with the caller's callback.
 */
package com.galvozo.devicemanager;

import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.request.AncModeRequest;
import com.galvozo.devicemanager.cmd.request.BluetoothNameRequest;
import com.galvozo.devicemanager.cmd.request.EqRequest;
import com.galvozo.devicemanager.cmd.request.KeyRequest;
import com.galvozo.devicemanager.cmd.request.WorkModeRequest;
import java.util.HashMap;
import java.util.Map;

/**
 * The comm manager the app uses: each request's answer passes through DeviceRequestCallback, so a
 * set request that the earphone acknowledges becomes the stored device info at once.
 */
public class DefaultDeviceCommManager extends DeviceCommManager {
    /** When true, an acknowledged set request updates the stored device info. */
    public boolean autoUpdateDeviceInfo = true;
    /** Set command -> the device info type it changes. */
    public final Map<Byte, Byte> commandInfoTypes = new HashMap<>();

    /**
     * Five set commands are linked to the info type they change; commands absent from the map have
     * no info type here.
     */
    public DefaultDeviceCommManager() {
        commandInfoTypes.put(AncModeRequest.COMMAND, INFO_ANC_MODE);
        commandInfoTypes.put(WorkModeRequest.COMMAND, INFO_WORK_MODE);
        commandInfoTypes.put(BluetoothNameRequest.COMMAND, INFO_NAME);
        commandInfoTypes.put(EqRequest.COMMAND, INFO_EQ);
        commandInfoTypes.put(KeyRequest.COMMAND, INFO_KEY);
    }

    @Override
    public void sendRequest(Request request, RequestCallback callback) {
        // The caller's callback, possibly null, is wrapped, so the base class never holds the
        // caller's callback directly.
        super.sendRequest(request, new DeviceRequestCallback(this, callback));
    }

    /** Key type -> function changes, reported as key device info: pairs of key type and function. */
    public void processKeySettings(HashMap keys) {
        // Two bytes per entry, in the map's iteration order: {1→3, 2→5} gives [1, 3, 2, 5]. Keys
        // and values must be Numbers, and values above 127 wrap through byteValue.
        byte[] bytes = new byte[keys.size() * 2];
        int i = 0;
        for (Object key : keys.keySet()) {
            bytes[i++] = ((Number) key).byteValue();
            bytes[i++] = ((Number) keys.get(key)).byteValue();
        }
        // INFO_KEY has no LiveData in processDeviceInfo, so only a callback registered for
        // INFO_KEY sees these bytes.
        processDeviceInfo(INFO_KEY, bytes);
    }
}
