/*
 * Defines one-shot dictation: start it with or without a language, stop it, ask whether it is
 * running or recording, and get results and errors through callbacks.
 */
package com.selviro.ai.model;

import com.selviro.ai.data.ASRData;
import com.selviro.ai.data.ErrorMsg;

/**
 * One-shot dictation from the microphone: results arrive as ASRData (status 2 is final).
 */
public interface ASRModel {
    void startASR();

    void startASR(String language);

    void stopASR();

    boolean isASRRunning();

    boolean isRecording();

    void setASRTextListener(IDataCallback<ASRData> listener);

    void setErrorListener(IDataCallback<ErrorMsg> listener);

    void onClean();

    interface IDataCallback<T> {
        void onResult(T data);
    }
}
