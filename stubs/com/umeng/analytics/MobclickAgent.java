// Stand-in for Umeng's MobclickAgent (com.umeng, an analytics service, not rebuilt): logs each
// event with its values; nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> values) {
        Log.i("MobclickAgent", "onEventObject " + eventId + " " + values);
    }
}
