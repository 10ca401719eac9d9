/*
 * Permission result for the voice-wakeup switch: a grant saves wakeup as on, while refusal or
 * cancel only unchecks the switch, leaving the saved value untouched.
 */
package com.selviro.ai.ui;

import com.selviro.ai.databinding.AiActivitySettingsBinding;
import com.selviro.ai.manager.SettingsManager;

class SettingsActivity$5 implements SettingsActivity.IPerCallback {
    final SettingsActivity activity;

    SettingsActivity$5(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        SettingsManager.getInstance().setVoiceWakeUp(true);
    }

    @Override
    public void onEnd() {
        ((AiActivitySettingsBinding) activity.binding).swVoiceWakeUp.setChecked(false);
    }
}
