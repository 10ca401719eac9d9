// Stand-in for SparkChain's TTSCallbacks (com.iflytek.sparkchain, served by no registry): what a
// synthesis reports, from the TTS worker thread.
package com.iflytek.sparkchain.core.tts;

public interface TTSCallbacks {

    void onResult(TTS.TTSResult result, Object usrTag);

    void onError(TTS.TTSError error, Object usrTag);
}
