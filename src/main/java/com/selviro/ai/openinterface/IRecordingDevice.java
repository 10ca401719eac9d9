/*
 * Defines a host recording device that streams bytes to keyed listeners and reports start and
 * stop.
 */
package com.selviro.ai.openinterface;

/** A host device (such as an earphone) that records and streams audio to the AI part. */
public interface IRecordingDevice {

    interface IRecordingCallback {
        void onData(byte[] data);

        void onStarted();

        void onStopped();
    }

    /**
     * Listeners are keyed by string, so each one is removed by its key.
     */
    void addRecordingListener(String key, IRecordingCallback callback);

    void removeRecordingListener(String key);

    void startRecord();

    void stopRecord();

    boolean isRecording();
}
