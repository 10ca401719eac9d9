/*
 * Tracks live activities in creation order through lifecycle callbacks: each created activity is
 * appended and removed again when destroyed, so the end of the list is the most recently created
 * one. The query and bulk methods (finish, recreate) all read this list, and getInstance returns
 * one shared instance that the holder class builds lazily.
 */
package app.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    /**
     * Ordered oldest first; entries stay until onActivityDestroyed, so activities that are
     * finishing but not yet destroyed still appear here.
     */
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    private abstract static class ActivityStackHolder {
        private static final ActivityStack instance = new ActivityStack();

        static ActivityStack get() {
            return instance;
        }
    }

    public static ActivityStack getInstance() {
        return ActivityStackHolder.get();
    }

    /***
     * 关闭指定类型的activity以上的activity
     */
    public void finishActivitiesAbove(Class<?> target) {
        // Walks down from the top and stops at the first instance of target, leaving it and
        // everything below; the condition ends before index 0, so if no instance exists every
        // entry from index 1 up is finished.
        for (int i = activities.size() - 1; i > 0; i--) {
            if (target.isInstance(activities.get(i))) {
                break;
            }
            activities.get(i).finish();
        }
    }

    public List<Activity> getActivities() {
        // A copy, so callers can iterate while destroy callbacks change the tracked list.
        return new ArrayList<>(activities);
    }

    public Activity getTopActivity() {
        return !activities.isEmpty() ? activities.get(activities.size() - 1) : null;
    }

    public boolean hasActivity(Class<?> targetClass) {
        for (Activity item : activities) {
            if (targetClass.isInstance(item)) {
                return true;
            }
        }
        return false;
    }

    public void recreateAll() {
        for (Activity activity : activities) {
            activity.recreate();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
