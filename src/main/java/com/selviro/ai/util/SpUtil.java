package com.selviro.ai.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selviro.ai.constant.SpConstant;

/**
 * The AI part's SharedPreferences (file SpConstant.SHARED_PREFERENCES_NAME). Until init runs, the
 * getters return their defaults and the setters do nothing.
 */
public class SpUtil {

    private static final SpUtil INSTANCE = new SpUtil();

    private volatile SharedPreferences sp;

    public static SpUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SpConstant.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isInit() {
        return sp != null;
    }

    public String getString(String key, String defValue) {
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public int getInt(String key, int defValue) {
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public long getLong(String key, long defValue) {
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public void remove(String key) {
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }
}
