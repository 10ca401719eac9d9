package com.selviro.ai.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

/**
 * The app language chosen in the AI settings, kept in SpUtil. An empty language means "follow the
 * system".
 */
public class MultiLanguageUtil {

    private static final String SP_LANGUAGE = "language_setting_language";
    private static final String SP_COUNTRY = "language_setting_country";

    /** The saved language; its language is "" when none was chosen. Never null. */
    public static Locale getLanguageSetting() {
        return new Locale(SpUtil.getInstance().getString(SP_LANGUAGE, ""),
                SpUtil.getInstance().getString(SP_COUNTRY, ""));
    }

    public static void saveLanguageSetting(Locale locale) {
        SpUtil.getInstance().putString(SP_LANGUAGE, locale == null ? "" : locale.getLanguage());
        SpUtil.getInstance().putString(SP_COUNTRY, locale == null ? "" : locale.getCountry());
    }

    public static Locale getSysPreferredLocale() {
        LocaleList list = Resources.getSystem().getConfiguration().getLocales();
        return list.isEmpty() ? Locale.getDefault() : list.get(0);
    }

    /** The locale the app shows: the chosen one, else the system's. */
    public static Locale getAppLocale(Context context) {
        Locale locale = getLanguageSetting();
        return StringUtil.isNullOrEmpty(locale.getLanguage()) ? getSysPreferredLocale() : locale;
    }

    public static boolean isChinese() {
        return Locale.CHINESE.getLanguage().equals(getAppLocale(null).getLanguage());
    }

    public static boolean isChinese(Context context) {
        return Locale.CHINESE.getLanguage().equals(getAppLocale(context).getLanguage());
    }

    public static void changeLanguage(Context context, String language, String country) {
        saveLanguageSetting(new Locale(language, country));
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(getAppLocale(context));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static Context attachBaseContext(Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(getAppLocale(context));
        return context.createConfigurationContext(config);
    }
}
