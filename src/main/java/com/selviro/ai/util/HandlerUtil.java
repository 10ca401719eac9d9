package com.selviro.ai.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class HandlerUtil {

    private static final HandlerUtil INSTANCE = new HandlerUtil();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Handler workHandler;

    public static HandlerUtil getInstance() {
        return INSTANCE;
    }

    public void runTaskOnMainThread(Runnable task) {
        mainHandler.post(task);
    }

    public void runDelayTaskOnMainThread(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public void removeTaskOnMainThread(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    /** Runs the task on a background thread shared by these calls, after the delay. */
    public void runDelayTaskOnHandlerThread(Runnable task, long delayMillis) {
        workHandler().postDelayed(task, delayMillis);
    }

    public void removeTaskOnHandlerThread(Runnable task) {
        workHandler().removeCallbacks(task);
    }

    private synchronized Handler workHandler() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("HandlerUtil");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }
}
