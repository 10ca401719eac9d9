/*
 * Shows a master auto-popup switch and five per-event switches (connection, disconnection,
 * pairing, low battery, firmware update), each stored as a boolean preference under a fixed key.
 * onCreate runs initViews, initData and setListeners in that order. Switch states are therefore
 * loaded from preferences before any listener exists, so loading writes nothing. At runtime each
 * switch writes its own key as it changes. The master switch also pushes its value to
 * AutoPopupManager and enables or disables the five child switches. onDestroy writes all six keys
 * again from the final switch states.
 */
package com.daltetor.audio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.manager.AutoPopupManager;
import app.util.PrefsManager;

/**
 * 自动弹窗设置页面
 * 管理各种自动弹窗的开关状态
 */
public class AutoPopupSettingsActivity extends AppCompatActivity {

    // UI组件
    private Toolbar toolbar;
    /**
     * Master switch; its checked state decides whether the five switches below can be operated.
     */
    private Switch autoPopupSwitch;
    private Switch connectionPopupSwitch;
    private Switch disconnectionPopupSwitch;
    private Switch pairingPopupSwitch;
    private Switch lowBatteryPopupSwitch;
    private Switch firmwareUpdatePopupSwitch;

    // 配置管理器
    private AutoPopupManager popupConfig;
    /**
     * Both managers are assigned in initData, so every listener and onDestroy depend on initData
     * having run first in onCreate.
     */
    private PrefsManager preferences;

    /**
     * Looks up the switches and toolbar by id and installs the toolbar as the action bar with an
     * up arrow; it must run before initData, which calls setChecked on these fields.
     */
    private void initViews() {
        toolbar = findViewById(res.IdRes.toolbar);
        autoPopupSwitch = findViewById(res.IdRes.switchAutoPopup);
        connectionPopupSwitch = findViewById(res.IdRes.switchConnectionPopup);
        disconnectionPopupSwitch = findViewById(res.IdRes.switchDisconnectionPopup);
        pairingPopupSwitch = findViewById(res.IdRes.switchPairingPopup);
        lowBatteryPopupSwitch = findViewById(res.IdRes.switchLowBatteryPopup);
        firmwareUpdatePopupSwitch = findViewById(res.IdRes.switchFirmwareUpdatePopup);

        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up arrow and title are only set when an
        // action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("自动弹窗设置");
        }
    }

    /**
     * Of all the handlers, only this one updates AutoPopupManager. Turning it off disables the
     * five child switches but leaves their checked states and stored keys unchanged, e.g.
     * "connection_popup_enabled" stays true while the master is off.
     */
    private void onAutoPopupChanged(CompoundButton buttonView, boolean isChecked) {
        preferences.putBoolean2("auto_popup_enabled", isChecked);
        popupConfig.setEnabled(isChecked);
        updateChildSwitches(isChecked);
    }

    /**
     * Each child handler writes only its own key and does not touch AutoPopupManager or the master
     * state.
     */
    private void onConnectionPopupChanged(CompoundButton buttonView, boolean isChecked) {
        preferences.putBoolean2("connection_popup_enabled", isChecked);
    }

    private void onDisconnectionPopupChanged(CompoundButton buttonView, boolean isChecked) {
        preferences.putBoolean2("disconnection_popup_enabled", isChecked);
    }

    private void onPairingPopupChanged(CompoundButton buttonView, boolean isChecked) {
        preferences.putBoolean2("pairing_popup_enabled", isChecked);
    }

    private void onLowBatteryPopupChanged(CompoundButton buttonView, boolean isChecked) {
        preferences.putBoolean2("low_battery_popup_enabled", isChecked);
    }

    private void onFirmwareUpdatePopupChanged(CompoundButton buttonView, boolean isChecked) {
        preferences.putBoolean2("firmware_update_popup_enabled", isChecked);
    }

    private void onDisconnectionClick(View v) {
        if (autoPopupSwitch.isChecked()) {
            disconnectionPopupSwitch.isChecked();
        }
    }

    private void onLowBatteryClick(View v) {
        if (autoPopupSwitch.isChecked()) {
            lowBatteryPopupSwitch.isChecked();
        }
    }

    /**
     * Called after initData, so the setChecked calls made while loading preferences do not reach
     * these handlers and cause no writes.
     */
    private void setListeners() {
        autoPopupSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
            onAutoPopupChanged(buttonView, isChecked)
        );

        connectionPopupSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
            onConnectionPopupChanged(buttonView, isChecked)
        );

        disconnectionPopupSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
            onDisconnectionPopupChanged(buttonView, isChecked)
        );

        pairingPopupSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
            onPairingPopupChanged(buttonView, isChecked)
        );

        lowBatteryPopupSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
            onLowBatteryPopupChanged(buttonView, isChecked)
        );

        firmwareUpdatePopupSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
            onFirmwareUpdatePopupChanged(buttonView, isChecked)
        );

        findViewById(res.IdRes.rowConnectionPopup).setOnClickListener(v -> {});

        findViewById(res.IdRes.rowDisconnectionPopup).setOnClickListener(v ->
            onDisconnectionClick(v)
        );

        findViewById(res.IdRes.rowLowBatteryPopup).setOnClickListener(v ->
            onLowBatteryClick(v)
        );
    }

    /**
     * Switches follow the master flag alone, but each of the three rows is enabled only when the
     * master is on and that row's own switch is checked. For example, master on with disconnection
     * unchecked disables the disconnection row. Row state is computed only when this method runs,
     * not when a child switch changes.
     */
    private void updateChildSwitches(boolean enabled) {
        connectionPopupSwitch.setEnabled(enabled);
        disconnectionPopupSwitch.setEnabled(enabled);
        pairingPopupSwitch.setEnabled(enabled);
        lowBatteryPopupSwitch.setEnabled(enabled);
        firmwareUpdatePopupSwitch.setEnabled(enabled);

        // 更新视觉效果
        findViewById(res.IdRes.rowConnectionPopup).setEnabled(enabled && connectionPopupSwitch.isChecked());
        findViewById(res.IdRes.rowDisconnectionPopup).setEnabled(enabled && disconnectionPopupSwitch.isChecked());
        findViewById(res.IdRes.rowLowBatteryPopup).setEnabled(enabled && lowBatteryPopupSwitch.isChecked());
    }

    /**
     * Every key defaults to true, so on first launch the master and all five children show as on
     * and the children are enabled.
     */
    private void initData() {
        // 初始化配置管理器
        popupConfig = AutoPopupManager.getInstance();
        preferences = PrefsManager.getInstance(this);

        // 加载设置
        boolean autoPopupEnabled = preferences.getBoolean("auto_popup_enabled", true);
        boolean connectionPopupEnabled = preferences.getBoolean("connection_popup_enabled", true);
        boolean disconnectionPopupEnabled = preferences.getBoolean("disconnection_popup_enabled", true);
        boolean pairingPopupEnabled = preferences.getBoolean("pairing_popup_enabled", true);
        boolean lowBatteryPopupEnabled = preferences.getBoolean("low_battery_popup_enabled", true);
        boolean firmwareUpdatePopupEnabled = preferences.getBoolean("firmware_update_popup_enabled", true);

        // 设置UI状态
        autoPopupSwitch.setChecked(autoPopupEnabled);
        connectionPopupSwitch.setChecked(connectionPopupEnabled);
        disconnectionPopupSwitch.setChecked(disconnectionPopupEnabled);
        pairingPopupSwitch.setChecked(pairingPopupEnabled);
        lowBatteryPopupSwitch.setChecked(lowBatteryPopupEnabled);
        firmwareUpdatePopupSwitch.setChecked(firmwareUpdatePopupEnabled);

        // 更新子开关状态
        updateChildSwitches(autoPopupEnabled);
    }

    /**
     * The order matters: views must exist before initData fills them, and listeners are attached
     * last so the initial load does not echo back into preferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(res.AppColors.activityAutoPopupSettings);

        initViews();
        initData();
        setListeners();
    }

    /**
     * Rewrites all six keys from the current switch states, so storage matches what the screen
     * showed when it closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 保存设置
        preferences.putBoolean2("auto_popup_enabled", autoPopupSwitch.isChecked());
        preferences.putBoolean2("connection_popup_enabled", connectionPopupSwitch.isChecked());
        preferences.putBoolean2("disconnection_popup_enabled", disconnectionPopupSwitch.isChecked());
        preferences.putBoolean2("pairing_popup_enabled", pairingPopupSwitch.isChecked());
        preferences.putBoolean2("low_battery_popup_enabled", lowBatteryPopupSwitch.isChecked());
        preferences.putBoolean2("firmware_update_popup_enabled", firmwareUpdatePopupSwitch.isChecked());
    }

    /**
     * Up navigation behaves like the back key; returning true marks the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
