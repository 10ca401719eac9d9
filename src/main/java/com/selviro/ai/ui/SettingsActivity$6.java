/*
 * Permission result that starts a license check once permissions are granted, skipping it if an
 * auth flow is already running.
 */
package com.selviro.ai.ui;

import com.selviro.ai.manager.AuthManager;

class SettingsActivity$6 implements SettingsActivity.IPerCallback {
    final SettingsActivity activity;

    SettingsActivity$6(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        // 如果已经在认证流程中，不重复启动
        if (SettingsActivity.isAuthInProgress(activity)) {
            return;
        }
        SettingsActivity.showLoading(activity);
        // Auth type 0 marks this as a check rather than a switch; the license-text confirm handler
        // switches only on type 1.
        SettingsActivity.setAuthType(activity, 0);
        AuthManager.getInstance().checkLicenseAndAuth(new SettingsActivity$6$1(this));
    }

    @Override
    public void onEnd() {

    }
}
