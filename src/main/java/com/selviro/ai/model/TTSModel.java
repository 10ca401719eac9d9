/*
 * Defines a TTS engine: requests are queued, or they replace the queue, and each tagged request's
 * start, PCM chunks and end go to every added listener.
 */
package com.selviro.ai.model;

import com.selviro.ai.data.TTSRequest;

/** A text-to-speech engine: it synthesises requests and hands the PCM audio to its listeners. */
public interface TTSModel {

    /**
     * Every event carries the request's tag, so a listener can match the audio to the request that
     * produced it.
     */
    interface TTSCallbackListener {
        void onPlay(String tag, byte[] audioData);

        void onPlayStart(String tag);

        void onPlayEnd(String tag);
    }

    /** Queues the request behind those not yet spoken. */
    void startTTS(TTSRequest request);

    /** Speaks the request at once, dropping what is queued. */
    void startTTSNoQueue(TTSRequest request);

    void stopTTS();

    boolean isTTSing();

    /**
     * Engines can hold more than one listener, so each one should be removed with removeListener
     * when it is done.
     */
    void addListener(TTSCallbackListener listener);

    void removeListener(TTSCallbackListener listener);

    void onClean();
}
