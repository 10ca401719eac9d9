package com.selviro.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

/**
 * The app's chosen language: stored in SpUtil ("app_language", "app_country"); with none stored
 * the system's first locale applies. attachBaseContext wraps each activity's context with it.
 */
public class MultiLanguageUtils {
    private static final String KEY_LANGUAGE = "app_language";
    private static final String KEY_COUNTRY = "app_country";

    /** The stored language, or the system's when none is stored. */
    public static Locale getLanguageSetting() {
        String language = SpUtil.getInstance().getString(KEY_LANGUAGE, "");
        if (language.isEmpty()) {
            return LocaleList.getDefault().get(0);
        }
        return new Locale(language, SpUtil.getInstance().getString(KEY_COUNTRY, ""));
    }

    public static Context attachBaseContext(Context context) {
        if (com.selviro.ai.util.ContextUtil.getAppContext() == null) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getLanguageSetting());
        return context.createConfigurationContext(configuration);
    }

    /** The locale the context's resources use. */
    public static Locale getAppLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static boolean isChinese(Context context) {
        return Locale.CHINESE.getLanguage().equals(getAppLocale(context).getLanguage());
    }

    /** Stores the language; activities pick it up when they are (re)created. */
    public static void changeLanguage(Activity activity, String language, String country) {
        SpUtil.getInstance().putString(KEY_LANGUAGE, language);
        SpUtil.getInstance().putString(KEY_COUNTRY, country);
    }
}
