/*
 * Debounces taps with one app-wide timestamp: a tap is accepted only when 500 ms have passed since
 * the previous accepted tap.
 */
package util;

import android.app.Activity;
import android.os.SystemClock;

/**
 * Drops repeated taps: a tap within 500 ms of the last accepted one counts as fast.
 */
public final class ClickFilter {
    private static final long INTERVAL_MS = 500;
    /**
     * The field is static, so a tap accepted on one screen blocks taps on every screen for the
     * next 500 ms.
     */
    private static long lastClick;

    private ClickFilter() {
    }

    public static boolean isFastClick(Activity activity) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < INTERVAL_MS) {
            return true;
        }
        // Only accepted taps move the timestamp: taps at 1000, 1300 and 1600 ms are accepted, fast
        // and accepted, since 1600 − 1000 = 600.
        lastClick = now;
        return false;
    }
}
