// Stand-in for SparkChain's AsrCallbacks (com.iflytek.sparkchain, served by no registry): what an
// ASR session reports, from its worker thread.
package com.iflytek.sparkchain.core.asr;

public interface AsrCallbacks {

    void onResult(ASR.ASRResult result, Object usrTag);

    void onError(ASR.ASRError error, Object usrTag);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onRecordVolume(double volume, int meterLevel);
}
