/*
 * Sets up shared app state once per process in Application.onCreate, which runs before any
 * activity, so the managers are ready when the first screen opens. The lifecycle callbacks are
 * registered here so the activity stack sees every activity from the very first one.
 */
package com.daltetor.audio;

import android.app.Application;

import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.SpUtil;

import app.manager.ActivityStack;
import app.manager.AutoPopupManager;
import app.manager.DeviceManager2;
import app.manager.LoginManager2;

/**
 * The application: sets the app context and settings, tracks activities and starts the device
 * registry, the device-found popup and the stored login before the first screen.
 */
public class App extends Application {

    /** Address of the device whose settings page last renamed or reset it. */
    public static String currentAddress;

    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtil.setAppContext(this);
        // the language setting lives in the AI part's settings file
        SpUtil.getInstance().init(this);
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        LoginManager2.getInstance().reload();
        DeviceManager2.getInstance().init();
        AutoPopupManager.getInstance().init(this);
    }
}
