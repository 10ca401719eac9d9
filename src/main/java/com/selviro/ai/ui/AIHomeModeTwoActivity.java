package com.selviro.ai.ui;

import com.selviro.ai.constant.UiModeConstant;
import com.selviro.ai.manager.SettingsManager;

/**
 * The AI home for UI mode 2: the mode-one home, with mode 2 kept set while it is open.
 */
public class AIHomeModeTwoActivity extends AIHomeModeOneActivity {

    @Override
    protected void initData() {
        super.initData();
        SettingsManager.getInstance().setUiMode(UiModeConstant.UI_MODE_AI_KU_SHENG);
    }
}
