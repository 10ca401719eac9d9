/*
 * Defines two-way free talk: startRTASR takes a tag, the spoken language and the target language.
 * Audio comes from the model's own source, or from writePcmData in external PCM mode. Results,
 * recording state, sound level and errors each go to their own listener.
 */
package com.selviro.ai.model;

import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RTASRData;

/**
 * Two-way free talk: each utterance is put on the side of its language and translated into the
 * other one.
 */
public interface FreeTalkModel {
    void startRTASR(String tag, String language, String tranLanguage);

    void stopRTASR();

    boolean isRecording();

    /**
     * Set before startRTASR so the session is fed through writePcmData.
     */
    void setExternalPcmMode(boolean externalPcmMode);

    void writePcmData(byte[] pcmData);

    void setRTASRListener(IDataCallback<RTASRData> listener);

    void setRecordListener(IDataCallback<Boolean> listener);

    void setDbChangeListener(IDataCallback<Double> listener);

    void setErrorListener(IDataCallback<ErrorMsg> listener);

    void onClean();

    interface IDataCallback<T> {
        void onResult(T data);
    }
}
