// Stand-in for AIKit's AiStatus (com.iflytek.aikit, served by no registry): where a piece of audio
// lies in the stream.
package com.iflytek.aikit.core;

public enum AiStatus {
    BEGIN, CONTINUE, END
}
