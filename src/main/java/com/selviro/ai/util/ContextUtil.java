/*
 * Holds one process-wide Context in a static field; getAppContext returns null until setAppContext
 * runs.
 */
package com.selviro.ai.util;

import android.content.Context;

public class ContextUtil {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        ContextUtil.appContext = appContext;
    }
}
