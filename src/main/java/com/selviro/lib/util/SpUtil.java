package com.selviro.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selviro.ai.util.ContextUtil;

/**
 * The app's key-value settings: one SharedPreferences file in the application context.
 */
public class SpUtil {
    private static final String NAME = "app_settings";
    private static final SpUtil INSTANCE = new SpUtil();

    public static SpUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ContextUtil.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
