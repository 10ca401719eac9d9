// Stand-in for AIKit's AiHandle (com.iflytek.aikit, served by no registry): a session of an
// ability, and whether it started (code 0).
package com.iflytek.aikit.core;

import com.iflytek.sparkchain.core.SpeechStandIn;

import java.util.ArrayList;
import java.util.List;

public class AiHandle {

    final int id;
    final int code;
    final Object usrContext;
    /** What was heard since the last read, as "func_wake_up" values. */
    final List<String> heard = new ArrayList<>();
    SpeechStandIn.Segmenter detector;

    AiHandle(int id, int code, Object usrContext) {
        this.id = id;
        this.code = code;
        this.usrContext = usrContext;
    }

    public int getCode() {
        return code;
    }
}
