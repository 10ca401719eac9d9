// Stand-in for Bugly's CrashReport (com.tencent.bugly, a crash-reporting service, not rebuilt):
// accepts the start call and logs it; no crash is collected or sent.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public final class CrashReport {

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "initCrashReport appId=" + appId + " debug=" + isDebug);
    }
}
