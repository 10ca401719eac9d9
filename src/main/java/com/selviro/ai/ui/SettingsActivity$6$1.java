/*
 * Handles each outcome of the license check started after auth permissions are granted. A ready
 * license hides the start-auth row and reports success, a missing code opens code input, and a
 * failure shows the error. Each of these hides loading first. The extend and payment outcomes
 * leave the loading view as it is.
 */
package com.selviro.ai.ui;

import com.selviro.ai.databinding.AiActivitySettingsBinding;
import com.selviro.ai.manager.AuthManager;

class SettingsActivity$6$1 implements AuthManager.IAuthFlowCallback {
    final SettingsActivity$6 outer;

    SettingsActivity$6$1(SettingsActivity$6 o) {
        outer = o;
    }

    @Override
    public void onAuthReady() {
        ((AiActivitySettingsBinding)outer.activity.binding).llStartAuth.setVisibility(android.view.View.GONE);
        SettingsActivity.hideLoading(outer.activity);
        SettingsActivity.onAuthSuccess(outer.activity);
    }

    @Override
    public void onNeedAuthCode() {
        SettingsActivity.hideLoading(outer.activity);
        SettingsActivity.showAuthCodeInput(outer.activity);
    }

    @Override
    public void onNeedExtend() {
    }

    @Override
    public void onNeedPayMs() {
    }

    @Override
    public void onNeedPayIfly() {
    }

    @Override
    public void onAuthFail(int reason, String errorMsg) {
        SettingsActivity.hideLoading(outer.activity);
        SettingsActivity.showAuthError(outer.activity, reason, errorMsg);
    }
}
