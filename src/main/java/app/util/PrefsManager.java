/*
 * Reads and writes the app's boolean and integer settings in a single private SharedPreferences
 * file named "app_prefs". getInstance hands out one shared instance, so all callers see the same
 * file.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's switches and numbers (auto popup, white-noise timer), one SharedPreferences file.
 */
public final class PrefsManager {
    private static PrefsManager instance;
    private final SharedPreferences prefs;

    private PrefsManager(Context context) {
        // Using the application context keeps the singleton from holding on to the Activity it was
        // first created with.
        prefs = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * synchronized ensures that two threads calling at the same time still create only one
     * instance; later calls return it whatever context they pass.
     */
    public static synchronized PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean2(String key, boolean value) {
        // apply commits the change in memory at once and writes it to disk in the background, so
        // reads right after it already see the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt2(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
