/*
 * Defines the host's record-card device: listeners for state, recorded bytes, button commands and
 * call state, plus start, stop, pause and resume, and UI enter and exit.
 */
package com.selviro.ai.openinterface;

import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.TransDeviceConfig;

/** A host record-card device: it records, streams its audio and sends its button commands. */
public interface IRecordCardDevice {

    interface IDataCallback<T> {
        void onResult(T data);
    }

    /** A device command: 1 and 2 and the others as the models read them. */
    interface IDeviceCmd {
        void onCmd(int cmd);
    }

    TransDeviceConfig getTransDeviceConfig();

    void setStateListener(IDataCallback<StateInfo> listener);

    /**
     * Recorded audio arrives here as raw bytes while the device records.
     */
    void setRecordDataListener(IDataCallback<byte[]> listener);

    void setDeviceCmdListener(IDeviceCmd listener);

    /**
     * Tells the listener when a phone call starts or ends.
     */
    void setCallStateListener(IDataCallback<Boolean> listener);

    boolean isCalling();

    void startRecord();

    void stopRecord();

    void pauseRecord();

    void resumeRecord();

    void uiEnter();

    void uiExit();

    void onClean();
}
