/*
 * Defines phone-call translation through a host device. It covers start and stop, the two
 * languages, record-only mode, and switches for recording and for playing translations. Each
 * switch has a fetch method that reports its current value to its own listener. Device buttons,
 * device state, delay, results, duration and PCM also come in through callbacks.
 */
package com.selviro.ai.model;

import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.StateInfo;

/**
 * Translation of a phone call through a headset: both sides are transcribed, translated and the
 * translations spoken to the other side.
 */
public interface CallTransModel {
    void startCallTrans();

    void stopCallTrans();

    boolean isCalling();

    boolean isRTASRRunning();

    long getLastRecordDuration();

    /**
     * Asynchronous: the file path arrives through the callback, not as a return value.
     */
    void getAudioFile(IDataCallback<String> callback);

    void setLanguage(String ourLanguage, String otherLanguage);

    void setOnlyRecord(boolean isOnlyRecord);

    void setEnableRecord(boolean isEnable);

    void fetchEnableRecord();

    void setEnableRecordListener(IDataCallback<Boolean> listener);

    void setEnablePlayTrans(boolean isPlayTrans);

    void fetchEnablePlayTrans();

    void setEnablePlayTransListener(IDataCallback<Boolean> listener);

    /**
     * Lets the headset's buttons start or stop the translation.
     */
    void setDeviceCmdListener(IDeviceCmdCallback listener);

    void setDeviceStateListener(IDataCallback<StateInfo> listener);

    void setDelayListener(IDataCallback<Long> listener);

    void setRTASRListener(IDataCallback<RTASRData> listener);

    void setRecordDurationListener(IDataCallback<Long> listener);

    void setPcmDataListener(IDataCallback<short[]> listener);

    void onClean();

    interface IDataCallback<T> {
        void onResult(T data);
    }

    /**
     * Separate from IDataCallback because a button press carries no data.
     */
    interface IDeviceCmdCallback {
        void onBtnStartCallTrans();

        void onBtnStopCallTrans();
    }
}
