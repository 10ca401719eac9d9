/*
 * Defines the host device that carries phone-call audio. The AI side sets state, call-audio and
 * command listeners and sends translated audio back per channel. It also picks the mode, starts
 * and stops translation, and reports whether a call is on.
 */
package com.selviro.ai.openinterface;

import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.TransDeviceConfig;

/** A host device that carries phone-call audio for call translation. */
public interface ICallTransDevice {

    interface IDataCallback<T> {
        void onResult(T data);
    }

    /**
     * Commands are raw ints; the meaning of each value is left to the host.
     */
    interface IDeviceCmd {
        void onCmd(int cmd);
    }

    TransDeviceConfig getTransDeviceConfig();

    void setStateListener(IDataCallback<StateInfo> listener);

    /**
     * Call audio arrives as raw bytes from the device.
     */
    void setCallDataListener(IDataCallback<byte[]> listener);

    void setDeviceCmdListener(IDeviceCmd listener);

    /** Sends audio to the call; the channel says which side hears it. */
    void sendCallData(byte[] data, int channel);

    /** 0 = call translation, 3 = record only. */
    void setCallTransMode(int mode);

    void startCallTrans();

    void stopCallTrans();

    boolean isCalling();

    /** The call screen came to the front (onResume). */
    void uiEnter();

    /** The call screen left the front (onPause). */
    void uiExit();

    void onClean();
}
