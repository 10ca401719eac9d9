/*
 * Gives the host app a single shared object for driving the AI feature. Setters forward display
 * options to SettingsManager and device and licence data to AuthHub, each returning this instance
 * so calls chain. init first stores the application context and preferences, then starts each
 * manager in turn. startAIHome later reads the login state and settings, picks a screen, and opens
 * it with the context that init stored.
 */
package com.selviro.ai;

import android.content.Context;
import android.content.Intent;

import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.manager.AudioSourceManager;
import com.selviro.ai.manager.ChinaMobileAiManager;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.manager.DeviceManager;
import com.selviro.ai.manager.KeyManager;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.UsageStatisticsManager;
import com.selviro.ai.manager.VoiceAssistantTaskManager;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.SpUtil;

/**
 * The host app's entry to the AI part: chained setters that hand on to SettingsManager and AuthHub,
 * init for the one-time setup, and startAIHome to open the AI home screen.
 */
public final class FeatureAi {

    /** The home screens, named so that this entry does not wait for the screens to build. */
    private static final String UI = "com.selviro.ai.ui.";

    /**
     * Created eagerly. Every getInstance call shares it, and it holds no state of its own.
     */
    private static final FeatureAi INSTANCE = new FeatureAi();

    private FeatureAi() {
    }

    public static FeatureAi getInstance() {
        return INSTANCE;
    }

    public FeatureAi setWakeUpKeyWord(String wakeUpKeyWord) {
        SettingsManager.getInstance().setWakeUpKeyWord(wakeUpKeyWord);
        return this;
    }

    public FeatureAi setWakeUpKeyWordLocal(String wakeUpKeyWordLocal) {
        SettingsManager.getInstance().setWakeUpKeyWordLocal(wakeUpKeyWordLocal);
        return this;
    }

    public FeatureAi setShowRecordSummary(boolean showRecordSummary) {
        SettingsManager.getInstance().setShowRecordSummary(showRecordSummary);
        return this;
    }

    public FeatureAi setShowContactUs(boolean showContactUs) {
        SettingsManager.getInstance().setShowContactUs(showContactUs);
        return this;
    }

    public FeatureAi setShowFeedback(boolean showFeedback) {
        SettingsManager.getInstance().setShowFeedback(showFeedback);
        return this;
    }

    /** The device the licence is bound to (its MAC). */
    public FeatureAi setDeviceId(String deviceId) {
        AuthHub.getInstance().setDeviceId(deviceId);
        return this;
    }

    /** 0 = scan a code, 1 = device activation, 2 = pay, 3 = device + pay, 4 = code + pay. */
    public FeatureAi setAuthType(int authType) {
        AuthHub.getInstance().setAuthType(authType);
        return this;
    }

    /** The licence the host holds for the device (auth types 1 and 3). */
    public FeatureAi setDeviceAuthInfo(String bid, String pid, String license) {
        AuthHub.getInstance().setAuthInfo(bid, pid, license);
        return this;
    }

    /** The device's identity triple cid/bid/pid, for the device set by setDeviceId. */
    public FeatureAi setDeviceModel(String cid, String bid, String pid) {
        // Reads back the device ID AuthHub already holds, so setDeviceId must be called first;
        // otherwise the model is stored under whatever ID AuthHub held before.
        AuthHub.getInstance().setDeviceParams(AuthHub.getInstance().getDeviceId(), cid, bid, pid);
        return this;
    }

    /** The one-time setup of the AI part; the host calls it once the user has agreed to the terms. */
    public void init(Context context) {
        // Keeps the application context rather than the caller's, so the stored context does not
        // hold on to an activity.
        Context app = context.getApplicationContext();
        // ContextUtil and SpUtil are set up before any manager starts, and startAIHome later reads
        // the context back from ContextUtil.
        ContextUtil.setAppContext(app);
        SpUtil.getInstance().init(app);
        SettingsManager.getInstance().loadSp();
        LoginManager.getInstance().init();
        KeyManager.getInstance().init();
        DatabaseManager.getInstance().init();
        UsageStatisticsManager.getInstance().init();
        AudioSourceManager.getInstance().init(app);
        DeviceManager.getInstance().init(app);
        VoiceAssistantTaskManager.getInstance().init(app);
        ChinaMobileAiManager.getInstance().init(app);
        DataReportManager.getInstance().init(app);
        AiService.getInstance().init();
    }

    /**
     * Opens the AI home: UI mode 1 or 2 picks its own home, otherwise the device type does. When a
     * login is required and nobody is logged in, the login screen comes first and opens the home after.
     */
    public void startAIHome() {
        // Uses the context stored by init, so init must run before this.
        Context context = ContextUtil.getAppContext();
        String target;
        int uiMode = SettingsManager.getInstance().getUiMode();
        // Forced login outranks the UI mode: with force-login on and nobody logged in,
        // LoginActivity opens even in mode 1 or 2.
        if (!LoginManager.getInstance().isLogin() && SettingsManager.getInstance().isForceLogin()) {
            target = "LoginActivity";
        } else if (uiMode == 1) {
            target = "AIHomeModeOneActivity";
        } else if (uiMode == 2) {
            target = "AIHomeModeTwoActivity";
        } else if (SettingsManager.getInstance().getDeviceType() == Constant.DEVICE_TYPE_RECORD_CARD) {
            target = "AIHomeRecordCardActivity";
        } else {
            target = "AIHomeActivity";
        }
        // The activity is named by string under the UI prefix, so a renamed screen fails only when
        // it is started. NEW_TASK is needed because the context here is the application context,
        // not an activity.
        Intent intent = new Intent().setClassName(context, UI + target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
