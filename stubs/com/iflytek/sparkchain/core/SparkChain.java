// Stand-in for SparkChain's SparkChain entry (com.iflytek.sparkchain, served by no registry): the
// SDK's own start-up, which the local stand-ins don't need, so it succeeds (0) once it has a
// context and a configuration.
package com.iflytek.sparkchain.core;

import android.content.Context;

public class SparkChain {

    private static final SparkChain INSTANCE = new SparkChain();

    private SparkChain() {
    }

    public static SparkChain getInst() {
        return INSTANCE;
    }

    public int init(Context context, SparkChainConfig config) {
        return context == null || config == null ? 1 : 0;
    }

    public int unInit() {
        return 0;
    }
}
