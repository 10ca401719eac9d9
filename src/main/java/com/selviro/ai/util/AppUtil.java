package com.selviro.ai.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppUtil {

    /** The AI part's in-app browser (ui/WebActivity), named so that this utility does not wait for the screens. */
    private static final String WEB_ACTIVITY = "com.selviro.ai.ui.WebActivity";

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static void jumpInnerWeb(Context context, String title, String url) {
        Intent intent = new Intent().setClassName(context, WEB_ACTIVITY)
                .putExtra("title", title)
                .putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the url in the phone's browser. */
    public static void jumpWebBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
