// Stand-in for AIKit's AiListener (com.iflytek.aikit, served by no registry): what an ability
// reports, from the AIKit worker thread.
package com.iflytek.aikit.core;

import java.util.List;

public interface AiListener {

    void onResult(int handleId, List<AiResponse> outputData, Object usrContext);

    void onEvent(int handleId, int event, List<AiResponse> eventData, Object usrContext);

    void onError(int handleId, int err, String msg, Object usrContext);
}
