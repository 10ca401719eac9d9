/*
 * Permission result that hands off to startAuthFlow on grant unless a flow is already in progress;
 * refusal does nothing.
 */
package com.selviro.ai.ui;

class SettingsActivity$7 implements SettingsActivity.IPerCallback {
    final SettingsActivity activity;

    SettingsActivity$7(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        // 如果已经在认证流程中，不重复启动
        if (SettingsActivity.isAuthInProgress(activity)) {
            return;
        }
        SettingsActivity.startAuthFlow(activity);
    }

    @Override
    public void onEnd() {

    }
}
