/*
 * Defines live transcription with optional translation and TTS. It covers start, stop, pause and
 * resume, and device or external audio sources. It also reports duration, sound level, results and
 * errors through listeners.
 */
package com.selviro.ai.model;

import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;

/**
 * Live transcription, and translation when asked, of the microphone, the device or audio written
 * in with writeAudioData.
 */
public interface RTASRModel {
    void startRTASR(String tag, String language);

    /**
     * The two-argument form gives no target language; isTran turns translation on or off.
     */
    void startRTASR(String tag, String language, String tranLanguage, boolean isTran);

    void stopRTASR();

    void pauseRecord();

    void resumeRecord();

    boolean isPause();

    boolean isRTASRRunning();

    boolean isRecording();

    boolean isAST();

    long getRecordDuration();

    /**
     * The audio file path arrives through the callback.
     */
    void getAudioFile(IDataCallback<String> callback);

    void setPcmFilePath(String pcmFilePath);

    /**
     * Set this before starting, so the session is then fed by writeAudioData.
     */
    void setUseExternalAudioData(boolean isUseExternalAudioData);

    void setSkipDeviceRecordLiveService(boolean isSkipDeviceRecordLiveService);

    void writeAudioData(byte[] audioData);

    void setVoiceSeparationEnable(boolean isEnable);

    void enableTTS(boolean enable);

    /**
     * Despite its name this is a setter and returns nothing.
     */
    void isAutoPlayTTS(boolean isAutoPlay);

    void setRTASRListener(IDataCallback<RTASRData> listener);

    void setRecordDurationListener(IDataCallback<Long> listener);

    void setDbChangeListener(IDataCallback<Double> listener);

    void setErrorListener(IDataCallback<ErrorMsg> listener);

    void onClean();

    interface IDataCallback<T> {
        void onResult(T data);
    }
}
