/*
 * Defines the host's listener: start, each result, then stop, all keyed by session id.
 */
package com.selviro.ai.openinterface;

import com.selviro.ai.data.TransData;

/** The host's listener for translation results of a session. */
public interface ITransResultListener {

    void onStart(int session);

    void onResult(int session, TransData data);

    void onStop(int session);
}
