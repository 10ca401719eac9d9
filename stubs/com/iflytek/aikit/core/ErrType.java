// Stand-in for AIKit's ErrType (com.iflytek.aikit, served by no registry): what a CoreListener
// report is about.
package com.iflytek.aikit.core;

public enum ErrType {
    AUTH, HTTP
}
