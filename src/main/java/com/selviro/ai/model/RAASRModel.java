/*
 * Defines file transcription by content Uri or file path, with an optional translation. Progress
 * is reported through start, fail, success and an estimated-time callback, and results and errors
 * go to listeners.
 */
package com.selviro.ai.model;

import android.net.Uri;

import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.RAASRData;

/**
 * Transcription of a recorded audio file: upload, then poll until the result is ready.
 */
public interface RAASRModel {
    void startRAASR(Uri uri, String language);

    void startRAASR(String path, String language);

    /**
     * The two-argument forms give no target language; needTrans turns translation on or off.
     */
    void startRAASR(String path, String language, String transLanguage, boolean needTrans);

    void stopRAASR();

    boolean isRAASRRunning();

    void setRAASRListener(IDataCallback<RAASRData> listener);

    void setProgressListener(IProgressCallback listener);

    void setErrorListener(IDataCallback<ErrorMsg> listener);

    void onClean();

    interface IDataCallback<T> {
        void onResult(T data);
    }

    /**
     * Reports the upload-and-wait stages, separately from the result data.
     */
    interface IProgressCallback {
        void onStart();

        void onFail(String errMsg);

        void onSuccess();

        /**
         * time is a number; this code does not fix its unit.
         */
        void onEstimatedCost(int time);
    }
}
