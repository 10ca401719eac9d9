/*
 * Permission result for turning on the voice assistant: on grant it saves the setting and reveals
 * the voice-wakeup row, on refusal it unchecks the switch.
 */
package com.selviro.ai.ui;

import com.selviro.ai.databinding.AiActivitySettingsBinding;
import com.selviro.ai.manager.SettingsManager;

class SettingsActivity$4 implements SettingsActivity.IPerCallback {
    final SettingsActivity activity;

    SettingsActivity$4(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        SettingsManager.getInstance().setVoiceAssistantShow(true);
        ((AiActivitySettingsBinding) activity.binding).llVoiceWakeup.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Nothing is saved here, so unchecking the switch keeps it in line with the stored value.
     */
    @Override
    public void onEnd() {
        ((AiActivitySettingsBinding) activity.binding).swVoiceAssistant.setChecked(false);
    }
}
