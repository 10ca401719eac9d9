package com.selviro.lib.util;

import android.graphics.Color;
import android.view.Window;

import androidx.core.view.WindowCompat;

public class ThemeUtil {

    /** Lets the content draw under a transparent status bar. */
    public static void setStatusBarTransparent(Window window) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
