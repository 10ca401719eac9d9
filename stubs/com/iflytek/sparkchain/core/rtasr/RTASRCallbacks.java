// Stand-in for SparkChain's RTASRCallbacks (com.iflytek.sparkchain, served by no registry): what a
// real-time transcription session reports, from its worker thread.
package com.iflytek.sparkchain.core.rtasr;

public interface RTASRCallbacks {

    void onResult(RTASR.RtAsrResult result, Object usrTag);

    void onError(RTASR.RtAsrError error, Object usrTag);

    default void onBeginOfSpeech() {
    }

    default void onEndOfSpeech() {
    }
}
