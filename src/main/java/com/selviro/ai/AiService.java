/*
 * Central entry point for the AI features: init runs the license and auth check and, once it
 * passes, initializes the SDK and refreshes the AI platform setting. Free talk runs either in a
 * registered on-screen page controller or in FreeTalkBgService, and the start, stop and status
 * calls route between the two, preferring the page when it is active. Card recording runs in
 * CardRecordBgService, which is started only for the record-card device type. The page controller
 * is held weakly and swapped under the instance lock.
 */
package com.selviro.ai;

import android.content.Context;
import android.content.Intent;

import com.selviro.ai.constant.Constant;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.SDKInitManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.service.CardRecordBgService;
import com.selviro.ai.service.FreeTalkBgService;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;

import java.lang.ref.WeakReference;

public class AiService {
    private static final String TAG = "AiService";
    /**
     * Volatile so that the double-checked lock in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile AiService instance;

    // Page controller for free talk
    private WeakReference<FreeTalkPageController> freeTalkPageControllerRef = new WeakReference<>(null);

    private AiService() {
    }

    public static AiService getInstance() {
        if (instance == null) {
            synchronized (AiService.class) {
                if (instance == null) {
                    instance = new AiService();
                }
            }
        }
        return instance;
    }

    /**
     * Get the currently registered page controller
     */
    private synchronized FreeTalkPageController getFreeTalkPageController() {
        return freeTalkPageControllerRef.get();
    }


    public void init() {
        // Only onAuthReady leads anywhere; every other outcome is just logged and leaves the SDK
        // uninitialized.
        AuthManager.getInstance().checkLicenseAndAuth(new AuthManager.IAuthFlowCallback() {
            @Override
            public void onAuthReady() {
                LogUtil.debug(TAG, "onAuthReady");
                // Initialize SDK
                SDKInitManager.getInstance().initSDK(() -> {
                    LogUtil.debug(TAG, "initSDK onSuccess");
                });
                // Called right after initSDK returns, without waiting for its success callback.
                SettingsManager.getInstance().refreshAiPlatform();
            }

            @Override
            public void onAuthFail(int code, String msg) {
                LogUtil.debug(TAG, "onAuthFail code=" + code + " msg=" + msg);
            }

            @Override
            public void onNeedPayIfly() {
                LogUtil.debug(TAG, "onNeedPayIfly");
            }

            @Override
            public void onNeedPayMs() {
                LogUtil.debug(TAG, "onNeedPayMs");
            }

            @Override
            public void onNeedExtend() {
                LogUtil.debug(TAG, "onNeedExtend");
            }

            @Override
            public void onNeedAuthCode() {
                LogUtil.debug(TAG, "onNeedAuthCode");
            }
        });
    }

    public void startFreeTalk() {
        FreeTalkPageController controller = getFreeTalkPageController();
        // An active page takes over: the background service is stopped first so that the page and
        // the service do not both run free talk, then the page starts it.
        if (controller != null && controller.isPageActive()) {
            stopFreeTalkService();
            controller.startFreeTalk();
            return;
        }

        Context context = ContextUtil.getAppContext();
        // Otherwise the background service gets the start action, but only when a record-card
        // device implementation is registered in AiOpenInterface; with none, nothing happens.
        if (context != null && AiOpenInterface.getInstance().getRecordCardDeviceImpl() != null) {
            Intent intent = new Intent(context, FreeTalkBgService.class);
            intent.setAction("com.selviro.ai.service.ACTION_START_FREE_TALK");
            context.startForegroundService(intent);
        }
    }

    public void stopFreeTalk() {
        FreeTalkPageController controller = getFreeTalkPageController();
        // Both sides are stopped, since either may be running; the service gets the stop action
        // only while it reports itself live, because startService on a stopped service would
        // create it just to receive the stop.
        if (controller != null) {
            controller.stopFreeTalk();
        }

        Context context = ContextUtil.getAppContext();
        if (context != null && FreeTalkBgService.isLive()) {
            Intent intent = new Intent(context, FreeTalkBgService.class);
            intent.setAction("com.selviro.ai.service.ACTION_STOP_FREE_TALK");
            context.startService(intent);
        }
    }

    public boolean isFreeTalkServiceLive() {
        return FreeTalkBgService.isLive();
    }

    public boolean isFreeTalking() {
        FreeTalkPageController controller = getFreeTalkPageController();
        // True if either the page or the background service is talking.
        if (controller != null && controller.isFreeTalking()) {
            return true;
        }
        return FreeTalkBgService.isTalking();
    }

    public void startFreeTalkService() {
        Context context = ContextUtil.getAppContext();
        if (context == null)
            return;

        if (AiOpenInterface.getInstance().getRecordCardDeviceImpl() != null) {
            LogUtil.debug(TAG, "Starting FreeTalkBgService");
            // Starts the service without an action, unlike startFreeTalk, which sends the
            // start-free-talk action.
            context.startForegroundService(new Intent(context, FreeTalkBgService.class));
        }
    }

    public void stopFreeTalkService() {
        Context context = ContextUtil.getAppContext();
        if (context == null)
            return;

        LogUtil.debug(TAG, "Stopping FreeTalkBgService");
        context.stopService(new Intent(context, FreeTalkBgService.class));
    }

    public void startCardRecordService() {
        Context context = ContextUtil.getAppContext();
        if (context == null)
            return;
        int deviceType = SettingsManager.getInstance().getDeviceType();
        // Any other device type returns silently without starting anything.
        if (deviceType != Constant.DEVICE_TYPE_RECORD_CARD)
            return;

        LogUtil.debug(TAG, "Starting CardRecordService");
        context.startForegroundService(new Intent(context, CardRecordBgService.class));
    }

    public void stopCardRecordService() {
        Context context = ContextUtil.getAppContext();
        if (context == null)
            return;

        LogUtil.debug(TAG, "Stopping CardRecordService");
        context.stopService(new Intent(context, CardRecordBgService.class));
    }

    public boolean isCardRecording() {
        return CardRecordBgService.isRecording();
    }

    public void stopCardRecording() {
        CardRecordBgService.stopRecord();
    }

    public synchronized void registerFreeTalkPageController(FreeTalkPageController controller) {
        // A null controller is ignored and the current registration is kept.
        if (controller != null) {
            this.freeTalkPageControllerRef = new WeakReference<>(controller);
        }
    }

    public synchronized void unregisterFreeTalkPageController(FreeTalkPageController controller) {
        // Cleared only if the caller is the one registered, so a page closing late cannot drop a
        // newer page's registration.
        if (freeTalkPageControllerRef.get() == controller) {
            freeTalkPageControllerRef.clear();
        }
    }

    public interface FreeTalkPageController {
        boolean isPageActive();

        boolean isFreeTalking();

        void startFreeTalk();

        void stopFreeTalk();
    }
}
