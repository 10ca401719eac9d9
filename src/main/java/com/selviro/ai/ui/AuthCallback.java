package com.selviro.ai.ui;

import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.SDKInitManager;

/**
 * An auth result told as AI-service results: a pass is reported as code 0 once the SDK is set up
 * again for the new licence, a failure with its code and message.
 */
abstract class AuthCallback implements AuthManager.IAuthCallback {

    public abstract void onAIServiceCallback(int errorCode, String errorMsg);

    public abstract void onTranscribeCallback(int errorCode, String errorMsg);

    public abstract void onTranslateCallback(int errorCode, String errorMsg);

    @Override
    public void onPass() {
        SDKInitManager.getInstance().initSDK(() -> onAIServiceCallback(0, ""));
    }

    @Override
    public void onFail(int code, String msg) {
        onAIServiceCallback(code, msg);
    }
}
