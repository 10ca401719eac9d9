// Stand-in for SparkChain's RAASRCallbacks (com.iflytek.sparkchain, served by no registry): what
// a file transcription reports, from the RAASR worker thread.
package com.iflytek.sparkchain.core.raasr;

public interface RAASRCallbacks {

    void onResult(RAASR.RaAsrResult result, Object usrTag);

    void onError(RAASR.RaAsrError error, Object usrTag);

    void onProcess(double a, double b, double c, double d, Object usrTag);
}
