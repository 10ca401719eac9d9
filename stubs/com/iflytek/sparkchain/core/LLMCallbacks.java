// Stand-in for SparkChain's LLMCallbacks (com.iflytek.sparkchain, served by no registry): what an
// LLM request reports, from the LLM's worker thread.
package com.iflytek.sparkchain.core;

public interface LLMCallbacks {

    void onLLMResult(LLMResult result, Object usrContext);

    void onLLMEvent(LLMEvent event, Object usrContext);

    void onLLMError(LLMError error, Object usrContext);
}
