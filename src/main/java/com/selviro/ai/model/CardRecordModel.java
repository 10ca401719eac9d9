/*
 * Defines recording from the host's record-card device while it is transcribed live. It covers the
 * transcription language, start, stop, pause and resume, the duration, the original text and the
 * parts list. It also covers what the UI enters and leaves, and temp-file cleanup. File paths come
 * back asynchronously through callbacks.
 */
package com.selviro.ai.model;

import com.selviro.ai.data.RecordPartListItem;

import java.util.List;

/** Recording from the host's record-card device, with real-time transcription. */
public interface CardRecordModel {

    interface IDataCallback<T> {
        void onResult(T data);
    }

    /** The PCM of the recording as it arrives: a buffer and how many samples of it are valid. */
    interface IPcmDataCallback {
        /**
         * The buffer may be longer than length, so only its first length samples should be read.
         */
        void onPcmData(short[] pcm, int length);
    }

    /**
     * Start, pause, resume and end are reported separately, so a UI can track each change of
     * state.
     */
    interface IRecordStateCallback {
        void onRecordStart();

        void onRecordPause();

        void onRecordResume();

        void onRecordEnd();

        /** The recording needs a language picked before it can transcribe. */
        void onNeedSelectLang();
    }

    /**
     * Set the language here in answer to onNeedSelectLang.
     */
    void setLang(String lang);

    String getLang();

    void startRecord();

    void stopRecord();

    void pauseRecord();

    void resumeRecord();

    boolean isRecording();

    boolean isPaused();

    boolean isCalling();

    long getRecordDuration();

    String getOriginText();

    List<RecordPartListItem> getRecordPartList();

    /**
     * Named like the device's uiEnter and uiExit, which are called when a screen comes to the
     * front and when it leaves.
     */
    void uiEnter();

    void uiExit();

    void onClean();

    void cleanTempFile();

    /**
     * Both path getters answer through the callback, not by return value.
     */
    void getCurrentPcmFilePath(IDataCallback<String> callback);

    void getRecordFilePath(IDataCallback<String> callback);

    void setRecordStateCallback(IRecordStateCallback callback);

    void setPcmDataCallback(IPcmDataCallback callback);

    void setRecordDurationCallback(IDataCallback<Long> callback);

    void setCallStateListener(IDataCallback<Boolean> callback);
}
