package com.galvozo.devicemanager;

import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.request.KeyRequest;
import com.galvozo.devicemanager.cmd.request.MusicControlRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps an optional caller callback. The caller is always notified first, and cached device info
 * on his is updated afterwards.
 */
public final class DeviceRequestCallback implements DeviceCommManager.RequestCallback {
    public final DeviceCommManager.RequestCallback callback;
    public final DefaultDeviceCommManager his;

    public DeviceRequestCallback(DefaultDeviceCommManager defaultDeviceCommManager, DeviceCommManager.RequestCallback requestCallback) {
        this.his = defaultDeviceCommManager;
        this.callback = requestCallback;
    }

    @Override // com.galvozo.devicemanager.DeviceCommManager.RequestCallback
    public final void onComplete(Request request, Object obj) {
        DeviceCommManager.RequestCallback requestCallback = this.callback;
        if (requestCallback != null) {
            requestCallback.onComplete(request, obj);
        }
        // Commands with no entry in commandInfoTypes never change cached info, whatever the
        // result.
        if (this.his.autoUpdateDeviceInfo) {
            Byte infoType = (Byte) this.his.commandInfoTypes.get(request.getCommand());
            if (infoType == null) {
                return;
            }
            // A true Boolean result means the payload that was sent is now the device's value, so
            // it is applied as is.
            if ((obj instanceof Boolean) && ((Boolean) obj).booleanValue()) {
                DefaultDeviceCommManager defaultDeviceCommManager = this.his;
                defaultDeviceCommManager.processDeviceInfo(infoType, request.getPayload());
                return;
            }
            // A Map result is keyed by type byte with Boolean success values; a missing entry
            // counts as failure.
            if (obj instanceof Map) {
                Map map = (Map) obj;
                if (request instanceof KeyRequest) {
                    KeyRequest keyRequest = (KeyRequest) request;
                    byte keyType = keyRequest.getKeyType();
                    Boolean bool = (Boolean) map.get(Byte.valueOf(keyType));
                    if (bool == null || !bool.booleanValue()) {
                        return;
                    }
                    HashMap hashMap = new HashMap();
                    // Re-keyed with Integer type and function, which is the form
                    // processKeySettings receives.
                    hashMap.put(Integer.valueOf(keyType), Integer.valueOf(keyRequest.getKeyFunction()));
                    this.his.processKeySettings(hashMap);
                    return;
                }
                if (request instanceof MusicControlRequest) {
                    MusicControlRequest musicControlRequest = (MusicControlRequest) request;
                    byte controlType = musicControlRequest.getControlType();
                    // Only control type 1 is mirrored; other types leave cached info unchanged.
                    if (controlType != 1) {
                        return;
                    }
                    Boolean bool2 = (Boolean) map.get(Byte.valueOf(controlType));
                    if (bool2 == null || !bool2.booleanValue()) {
                        return;
                    }
                    DefaultDeviceCommManager defaultDeviceCommManager2 = this.his;
                    // The volume is wrapped in a one-byte payload, the same form processDeviceInfo
                    // gets from a request payload.
                    byte[] payload = new byte[1];
                    payload[0] = musicControlRequest.getVolume();
                    defaultDeviceCommManager2.processDeviceInfo(infoType, payload);
                }
            }
        }
    }

    @Override // com.galvozo.devicemanager.DeviceCommManager.RequestCallback
    public final void onTimeout(Request request) {
        DeviceCommManager.RequestCallback requestCallback = this.callback;
        if (requestCallback != null) {
            requestCallback.onTimeout(request);
        }
    }
}
