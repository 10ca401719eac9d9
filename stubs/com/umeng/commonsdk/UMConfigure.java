// Stand-in for Umeng's UMConfigure (com.umeng, an analytics service, not rebuilt): accepts the
// start calls and logs them; nothing is sent.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
        Log.i("UMConfigure", "preInit appKey=" + appKey + " channel=" + channel);
    }

    /**
     * pushSecret is dropped here; Umeng's init uses it for push.
     */
    public static void init(Context context, String appKey, String channel, int deviceType,
            String pushSecret) {
        Log.i("UMConfigure", "init appKey=" + appKey + " channel=" + channel
                + " deviceType=" + deviceType);
    }
}
