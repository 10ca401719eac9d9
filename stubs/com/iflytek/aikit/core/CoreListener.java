// Stand-in for AIKit's CoreListener (com.iflytek.aikit, served by no registry): hears the outcome
// of the SDK's start-up.
package com.iflytek.aikit.core;

public interface CoreListener {

    void onAuthStateChange(ErrType type, int code);
}
