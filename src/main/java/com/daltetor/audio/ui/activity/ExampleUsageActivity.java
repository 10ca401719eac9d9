/*
 * Demo screen for AutoPopupManager: one button flips the manager's enabled flag, and its label
 * always names the action the next tap will perform. The label is set when listeners are attached
 * and again on every resume, because the flag lives in the shared instance returned by getInstance
 * and can be changed elsewhere, for example by the settings screen.
 */
package com.daltetor.audio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.manager.AutoPopupManager;

/**
 * 自动弹窗使用示例Activity
 * 演示如何使用AutoPopupManager来管理自动弹窗
 */
public class ExampleUsageActivity extends AppCompatActivity {

    private AutoPopupManager popupConfig;

    /**
     * The label is chosen from the old state: if popups were enabled before the tap, they are now
     * off and the label offers to enable them.
     */
    private void onToggleAutoPopupClick(View v) {
        boolean currentState = popupConfig.isEnabled();
        popupConfig.setEnabled(!currentState);
        Button btn = (Button) v;
        if (!currentState) {
            btn.setText("禁用自动弹窗");
        } else {
            btn.setText("启用自动弹窗");
        }
    }

    private void setupListeners() {
        View btnDeviceConnected = findViewById(res.IdRes.btnDeviceConnected);
        btnDeviceConnected.setOnClickListener(v -> {});

        View btnDeviceDisconnected = findViewById(res.IdRes.btnDeviceDisconnected);
        btnDeviceDisconnected.setOnClickListener(v -> {});

        View btnDeviceFound = findViewById(res.IdRes.btnDeviceFound);
        btnDeviceFound.setOnClickListener(v -> {});

        View btnLowBattery = findViewById(res.IdRes.btnLowBattery);
        btnLowBattery.setOnClickListener(v -> {});

        View btnFirmwareUpdate = findViewById(res.IdRes.btnFirmwareUpdate);
        btnFirmwareUpdate.setOnClickListener(v -> {});

        View btnFirmwareUpgrade = findViewById(res.IdRes.btnFirmwareUpgrade);
        btnFirmwareUpgrade.setOnClickListener(v -> {});

        View btnToggle = findViewById(res.IdRes.btnToggle);
        btnToggle.setOnClickListener(v ->
            onToggleAutoPopupClick(v)
        );

        // 更新切换按钮文本
        updateToggleText();
    }

    /**
     * Enabled shows the disable text, and disabled shows the enable text.
     */
    private void updateToggleText() {
        Button btn = findViewById(res.IdRes.btnToggle);
        if (popupConfig.isEnabled()) {
            btn.setText("禁用自动弹窗");
        } else {
            btn.setText("启用自动弹窗");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(res.AppColors.activityExampleUsage);

        // 初始化配置管理器
        popupConfig = AutoPopupManager.getInstance();

        // setupListeners calls updateToggleText, which reads popupConfig, so the manager must be
        // assigned before this call.
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到页面时更新按钮状态
        updateToggleText();
    }
}
