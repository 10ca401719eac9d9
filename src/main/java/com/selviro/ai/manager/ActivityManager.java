/*
 * Keeps an ordered list of live activities and a session id that advances when an activity is
 * added to an empty list outside a configuration change. Callers pair addActivity with
 * removeActivity. Removing the last activity while it is changing configurations keeps the id, so
 * the recreated instance continues the same session. The finish and recreate loops walk a copy, so
 * list changes during them do not affect the iteration.
 */
package com.selviro.ai.manager;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {
    /**
     * Reported when no session is active; the counter starts at 0 and the first add raises it to
     * 1, so counted ids begin at 1.
     */
    static final long NO_ACTIVE_SESSION_ID = 0;

    private final List<Activity> activityList = new ArrayList<>();
    private long currentSessionId;
    /**
     * Set only when the last activity leaves while changing configurations, and consumed by the
     * next add to an empty list.
     */
    private boolean configurationChangeInProgress;

    private ActivityManager() {
    }

    /**
     * Copies under the lock so the loops below can call into activities without holding it while
     * other threads add or remove.
     */
    private synchronized List<Activity> getActivitySnapshot() {
        return new ArrayList<>(activityList);
    }

    public static ActivityManager getInstance() {
        return Singleton.getInstance();
    }

    public synchronized void addActivity(Activity activity) {
        if (activityList.contains(activity)) {
            return;
        }
        // Example: in session 3, a rotation removes the only activity with the flag set; the new
        // instance finds an empty list, the flag is cleared and the id stays 3. A normal relaunch
        // instead moves the id to 4.
        if (activityList.isEmpty()) {
            if (!configurationChangeInProgress) {
                currentSessionId++;
            }
            configurationChangeInProgress = false;
        }
        activityList.add(activity);
    }

    public void finishActivity(Class<? extends Activity> activityClass) {
        List<Activity> activities = getActivitySnapshot();
        for (Activity activity : activities) {
            if (activityClass.isInstance(activity)) {
                activity.finish();
            }
        }
    }

    public void finishAll() {
        List<Activity> activities = getActivitySnapshot();
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /**
     * Returns the current session id, or {@link #NO_ACTIVE_SESSION_ID} when no activity
     * is alive and no configuration change is in progress.
     */
    public synchronized long getActiveSessionId() {
        if (activityList.isEmpty() && !configurationChangeInProgress) {
            return NO_ACTIVE_SESSION_ID;
        }
        return currentSessionId;
    }

    @Nullable
    public synchronized Activity getCurrentActivity() {
        // The last added activity still present, or null on an empty list.
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }

    public void recreate() {
        for (Activity activity : getActivitySnapshot()) {
            activity.recreate();
        }
    }

    public synchronized void removeActivity(Activity activity) {
        // Unknown or already removed activities return early, so a duplicate remove cannot change
        // the configuration flag.
        if (!activityList.remove(activity)) {
            return;
        }
        if (activityList.isEmpty()) {
            configurationChangeInProgress = activity.isChangingConfigurations();
        }
    }

    private static final class Singleton {
        private static final ActivityManager instance = new ActivityManager();

        static ActivityManager getInstance() {
            return instance;
        }
    }
}
