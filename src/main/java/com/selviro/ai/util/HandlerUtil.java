package com.selviro.ai.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {

    private static final HandlerUtil INSTANCE = new HandlerUtil();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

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
}
