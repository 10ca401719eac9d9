// Stand-in for SparkChain's ITSCallbacks (com.iflytek.sparkchain, served by no registry): what a
// text translation reports, from the ITS worker thread.
package com.iflytek.sparkchain.core.its;

public interface ITSCallbacks {

    void onResult(ITS.ITSResult result, Object usrTag);

    void onError(ITS.ITSError error, Object usrTag);
}
