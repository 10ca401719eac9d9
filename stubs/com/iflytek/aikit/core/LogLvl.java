// Stand-in for AIKit's LogLvl (com.iflytek.aikit, served by no registry): the SDK's log level.
package com.iflytek.aikit.core;

public enum LogLvl {
    DEBUG
}
