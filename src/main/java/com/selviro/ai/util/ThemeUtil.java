package com.selviro.ai.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class ThemeUtil {

    public static boolean isDarkMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /** One of AppCompatDelegate's MODE_NIGHT_* values, for the whole app. */
    public static void changeNightMode(int nightMode) {
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }

    /** Lets the content draw under a transparent status bar. */
    public static void setStatusBarTransparent(Window window) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Dark status bar icons for a light background when lightMode is true. */
    public static void setStatusBarLightMode(Window window, boolean lightMode) {
        View decor = window.getDecorView();
        new WindowInsetsControllerCompat(window, decor).setAppearanceLightStatusBars(lightMode);
    }
}
