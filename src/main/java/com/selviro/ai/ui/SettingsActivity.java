/*
 * Builds the settings screen of the app and turns each row tap, switch toggle or picker choice
 * into a change stored through SettingsManager, plus the matching label update. Picker rows share
 * one PickerDialogFragment: a show method loads a label list built in initData, picks the default
 * index from the stored value, and a deal method maps the chosen label back to a stored value.
 * Licence activation runs in order: the permission check, an explanation dialog, the camera check,
 * QR scanning through the result launcher, a device confirmation, the network and earphone checks,
 * then AuthManager.startCodeAuth, whose callback shows success or a coded failure. The authType
 * field carries whether that flow is a first activation or a licence switch, and it selects which
 * texts are shown.
 */
package com.selviro.ai.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDelegate;

import com.king.camera.scan.CameraScan;
import com.daltetor.audio.bean.enums.ObjectList7Factory;
import com.daltetor.audio.bean.enums.ObjectList8Factory;
import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.R;
import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.constant.Constant;
import com.daltetor.audio.bean.DeviceInfo;
import com.selviro.ai.databinding.AiActivitySettingsBinding;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.manager.ActivityManager;
import com.selviro.ai.manager.AudioSourceManager;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.ChinaMobileAiManager;
import com.selviro.ai.manager.DeviceManager;
import com.selviro.ai.manager.SDKInitManager;
import com.selviro.ai.manager.ServiceLocationManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.PermissionHintDialogFragment;
import com.selviro.ai.ui.dialog.PickerDialogFragment;
import com.selviro.ai.util.ActivityUtil;
import com.selviro.ai.util.AppUtil;
import com.selviro.ai.util.BluetoothUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.NetworkUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;
import com.selviro.ai.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import o.EnumValueList;

/**
 * Extends BaseActivity, which supplies binding, TAG and isVisible, and calls getViewBinding,
 * initData, initListener and initView. Most handlers run on the main thread; the server switch
 * also starts a worker thread, and the service-location refresh posts its result back with
 * runOnUiThread.
 */
public class SettingsActivity extends BaseActivity<AiActivitySettingsBinding> {

    /**
     * Values of authType: START marks a first activation from the start-auth row; SWITCH marks a
     * licence switch and is also the initial value.
     */
    private static final int AUTH_TYPE_START = 0;
    private static final int AUTH_TYPE_SWITCH = 1;

    /**
     * Language labels, with index 0 meaning follow-system. showLanguageDialog hard-codes default
     * positions that must keep matching this order.
     */
    private List<String> language;
    /**
     * Slow, normal and fast labels, at indices 0, 1 and 2, which showVoiceSpeedDialog uses as
     * picker positions for speeds 30, 50 and 70.
     */
    private List<String> voiceSpeedList;
    /**
     * Has four or seven entries depending on isUseIflyApi, in different orders, so
     * showServerTypeDialog finds the default entry by its label rather than by index.
     */
    private List<String> serverTypeList;
    /**
     * Index here equals the stored Microsoft server node value, from 0 for auto through 7.
     * showMsServerNodeDialog uses the stored value directly as the picker position.
     */
    private List<String> msServerNodeList;
    /**
     * Follow-system, light and dark labels, at the same indices as theme modes 0, 1 and 2.
     */
    private List<String> themeList;
    /**
     * One picker instance serves voice speed, theme, language, server type and server node. Each
     * show method returns early while it is added, so only one picker can be open at a time.
     */
    private final PickerDialogFragment pickerDialogFragment = new PickerDialogFragment();
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    /**
     * Shared by the auth-code prompt, the auth success and failure dialogs, the network tip, the
     * server-switch tip and the licence-switch tip. A request made while another of these is
     * showing is dropped.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    /**
     * Kept apart from msgDialogFragment so permission prompts have their own isAdded guard.
     */
    private final MsgDialogFragment perMsgDialogFragment = new MsgDialogFragment();
    private final PermissionHintDialogFragment perHintDialogFragment = new PermissionHintDialogFragment();
    /**
     * Shows the device that a scanned code will bind to; confirming it moves the flow on to
     * startCodeAuth.
     */
    private final MsgDialogFragment authConfirmDialogFragment = new MsgDialogFragment();
    /**
     * Written just before the flow starts, either by the start-auth row or by the licence-switch
     * confirm. It is read later by the result callback, the success dialog and getCodeStr.
     */
    private int authType = AUTH_TYPE_SWITCH;
    /**
     * Registered as a field initializer so registration happens while the activity is being
     * constructed. The AndroidX result API requires registration before the activity reaches
     * STARTED.
     */
    private final ActivityResultLauncher<Intent> authActivityLauncher = registerForActivityResult(new ActivityResultContract<Intent, String>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Intent input) {
            // The caller's intent is launched unchanged; the contract only changes how the result
            // is read.
            return input;
        }

        @Override
        public String parseResult(int resultCode, @Nullable Intent intent) {
            // A cancelled scan or a missing result intent gives null, which the callback below
            // treats as a failed scan.
            if (resultCode == RESULT_OK && intent != null) {
                return intent.getStringExtra(CameraScan.SCAN_RESULT);
            }
            return null;
        }
    }, authCode -> {
        // An empty or null code shows a failure message that matches authType, for example the
        // unbind-failed text for a switch, and never reaches AuthManager.
        if (StringUtil.isNullOrEmpty(authCode)) {
            if (authType == AUTH_TYPE_SWITCH) {
                showAuthFailDialog(getString(R.string.ysai_unbind_failed));
            } else {
                showAuthFailDialog(getString(R.string.ysai_auth_fail));
            }
            return;
        }
        // The code is only used after the user confirms the target device; cancelling drops the
        // scanned code.
        showAuthDeviceConfirmDialog(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // The network and earphone checks run at confirm time, not before scanning, so the
                // state they test is current when the request is sent.
                if (isConditionNotReady()) {
                    return;
                }
                // The loading dialog stays up until startCodeAuth's callback calls
                // hideLoadingDialog.
                showLoadingDialog();
                startCodeAuth(authCode);
            }
        });
    });

    /**
     * Launches QR scanning, asking for the camera permission first if it is not held.
     */
    private void checkAndJumpQRCodeScan() {
        Intent intent = new Intent(this, QRCodeScanActivity.class);
        // Without the camera permission, an explanation dialog appears first. Only a full grant
        // launches the scanner; a denial or a cancel ends the flow silently.
        if ((!PermissionX.isGranted(this, Manifest.permission.CAMERA))) {
            showPermissionDialog(getString(R.string.ysai_camera_permission_prompt), new MsgDialogFragment.OnDialogClick() {
                @Override
                public void onConfirm() {
                    PermissionX.init(SettingsActivity.this)
                            .permissions(Manifest.permission.CAMERA)
                            .request((allGranted, grantedList, deniedList) -> {
                                if (allGranted) {
                                    authActivityLauncher.launch(intent);
                                }
                            });
                }

                @Override
                public void onCancel() {

                }
            });
            return;
        }
        // The permission is already held, so scanning starts directly.
        authActivityLauncher.launch(intent);
    }

    /**
     * Reads the current device from DeviceManager; with no device, both values stay empty, which
     * sends the overload to its fallback branch.
     */
    private void showAuthDeviceConfirmDialog(MsgDialogFragment.OnDialogClick click) {
        DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        String mac = "";
        String deviceName = "";
        if (deviceInfo != null) {
            mac = deviceInfo.getMac();
            deviceName = deviceInfo.getDeviceName();
        }
        showAuthDeviceConfirmDialog(mac, deviceName, click);
    }

    /**
     * Formats R.string.ysai_auth_device_confirm_tip with a device name and an identifier, then
     * shows it in authConfirmDialogFragment.
     */
    private void showAuthDeviceConfirmDialog(String mac, String deviceName, MsgDialogFragment.OnDialogClick click) {
        // A second scan result arriving while this dialog is open is dropped, together with its
        // click handler.
        if (authConfirmDialogFragment.isAdded()) {
            return;
        }
        authConfirmDialogFragment.setTitle(getString(R.string.ysai_tip));
        String msg;
        // If either value is empty, both are replaced: the id comes from AuthManager and the name
        // from BluetoothUtil looking that id up.
        if (StringUtil.isNullOrEmpty(mac) || StringUtil.isNullOrEmpty(deviceName)) {
            String connectedDeviceId = AuthManager.getInstance().getDeviceId();
            msg = getString(R.string.ysai_auth_device_confirm_tip, BluetoothUtil.getBluetoothDeviceName(connectedDeviceId), connectedDeviceId);
        } else {
            msg = getString(R.string.ysai_auth_device_confirm_tip, deviceName, mac);
        }
        authConfirmDialogFragment.setMsg(msg);
        authConfirmDialogFragment.setOnDialogClick(click);
        authConfirmDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected AiActivitySettingsBinding getViewBinding() {
        return AiActivitySettingsBinding.inflate(getLayoutInflater());
    }

    /**
     * Builds the picker label lists once, using strings from the current resources. Each deal
     * method compares a chosen label with getString of the same resource, so the lists and those
     * comparisons must use the same resource ids.
     */
    @Override
    protected void initData() {
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();
        voiceSpeedList = ObjectList3Util.listOf(
                getString(R.string.ysai_slow),
                getString(R.string.ysai_normal),
                getString(R.string.ysai_fast));
        // The four-entry list puts Europe before East Asia. The seven-entry list puts East Asia
        // first and adds North America, South America and the Middle East.
        if (!useIflyApi) {
            serverTypeList = ObjectList4Util.listOf(
                    getString(R.string.ysai_auto),
                    getString(R.string.ysai_server_type_china),
                    getString(R.string.ysai_server_type_europe),
                    getString(R.string.ysai_server_type_east_asia));
        } else {
            serverTypeList = ObjectList7Factory.create(
                    getString(R.string.ysai_auto),
                    getString(R.string.ysai_server_type_china),
                    getString(R.string.ysai_server_type_east_asia),
                    getString(R.string.ysai_server_type_north_america),
                    getString(R.string.ysai_server_type_europe),
                    getString(R.string.ysai_server_type_south_america),
                    getString(R.string.ysai_server_type_middle_east));
        }

        // Entry order gives each node its stored value: auto 0, east US 1, west EU 2, east Asia 3,
        // southeast Asia 4, Brazil south 5, UK south 6, UAE north 7.
        msServerNodeList = ObjectList8Factory.create(
                getString(R.string.ysai_auto),
                getString(R.string.ysai_ms_server_node_east_us),
                getString(R.string.ysai_ms_server_node_west_eu),
                getString(R.string.ysai_ms_server_node_east_asia),
                getString(R.string.ysai_ms_server_node_southeast_asia),
                getString(R.string.ysai_ms_server_node_brazil_south),
                getString(R.string.ysai_ms_server_node_uk_south),
                getString(R.string.ysai_ms_server_node_uae_north));
        // 32 labels; showLanguageDialog's position table, from 0 for follow-system to 31 for
        // Khmer, mirrors this order.
        language = EnumValueList.listOf(new String[]{
                getString(R.string.ysai_follow_system)
                , getString(R.string.ysai_language_select_english)
                , getString(R.string.ysai_language_select_chinese_simplified)
                , getString(R.string.ysai_language_select_chinese_traditional)
                , getString(R.string.ysai_language_select_french)
                , getString(R.string.ysai_language_select_german)
                , getString(R.string.ysai_language_select_russian)
                , getString(R.string.ysai_language_select_vietnamese)
                , getString(R.string.ysai_language_select_japanese)
                , getString(R.string.ysai_language_select_italian)
                , getString(R.string.ysai_language_select_spanish)
                , getString(R.string.ysai_language_select_ukrainian)
                , getString(R.string.ysai_language_select_thai)
                , getString(R.string.ysai_language_select_korean)
                , getString(R.string.ysai_language_select_indonesian)
                , getString(R.string.ysai_language_select_czech)
                , getString(R.string.ysai_language_select_arabic)
                , getString(R.string.ysai_language_select_polish),
                getString(R.string.ysai_language_select_persian),
                getString(R.string.ysai_language_select_turkish),
                getString(R.string.ysai_language_select_dutch),
                getString(R.string.ysai_language_select_bengali),
                getString(R.string.ysai_language_select_greek),
                getString(R.string.ysai_language_select_hindi),
                getString(R.string.ysai_language_select_romanian),
                getString(R.string.ysai_language_select_swedish),
                getString(R.string.ysai_language_select_swahili),
                getString(R.string.ysai_language_select_tamil),
                getString(R.string.ysai_language_select_malay),
                getString(R.string.ysai_language_select_urdu),
                getString(R.string.ysai_language_select_bulgarian),
                getString(R.string.ysai_language_select_khmer)});
        // Order must match theme modes 0, 1 and 2 as used by showThemeDialog and dealThemeSwitch.
        themeList = ObjectList3Util.listOf(
                getString(R.string.ysai_theme_mode_follow_system),
                getString(R.string.ysai_theme_mode_light),
                getString(R.string.ysai_theme_mode_dark));
    }

    /**
     * Wires each row and switch to its dialog, its screen or a settings write. Dialog state comes
     * from fields that initData filled in, so initData must run first.
     */
    @Override
    protected void initListener() {
        // A long press on the title opens LogFileActivity, a way in that the layout does not
        // otherwise show.
        binding.tvTitle.setOnLongClickListener(v -> {
            ActivityUtil.jump(SettingsActivity.this, LogFileActivity.class);
            return true;
        });

        binding.ivBack.setOnClickListener(v -> finish());
        binding.llVoiceSpeed.setOnClickListener(v -> showVoiceSpeedDialog());
        // Turning the assistant on goes through getPer first. It is stored only in onGranted, and
        // onEnd switches it back off if the permissions are not obtained.
        binding.swVoiceAssistant.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // setChecked calls made by initView or by onEnd are not presses, so this guard stops
            // them from writing settings or starting permission requests again.
            if (!buttonView.isPressed()) {
                return;
            }
            if (isChecked) {
                getPer(new IPerCallback() {
                    @Override
                    public void onGranted() {
                        // isChecked is true on this path, so this stores true. The switch to the
                        // microphone audio source happens only if it is not already selected.
                        SettingsManager.getInstance().setVoiceAssistantShow(isChecked);
                        binding.llVoiceWakeup.setVisibility(View.VISIBLE);
                        if (!AudioSourceManager.getInstance().isMicAudioSource()) {
                            AudioSourceManager.getInstance().setMicAudioSource();
                        }
                    }

                    @Override
                    public void onEnd() {
                        // Reverts both the wake-up row and the switch. The reverting setChecked is
                        // not a press, so the listener returns early and nothing is stored.
                        binding.llVoiceWakeup.setVisibility(View.GONE);
                        binding.swVoiceAssistant.setChecked(false);
                    }
                });
            } else {
                // Turning the assistant off hides the wake-up row and unchecks its switch. That
                // setChecked is not a press, so the wake-up listener returns early and does not
                // itself write the stored wake-up flag.
                SettingsManager.getInstance().setVoiceAssistantShow(false);
                binding.llVoiceWakeup.setVisibility(View.GONE);
                binding.swVoiceWakeUp.setChecked(false);
            }
        });

        // Mirrors the assistant switch: enabling needs microphone, and on newer systems Bluetooth,
        // permission, and a refusal unchecks the switch again.
        binding.swVoiceWakeUp.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) {
                return;
            }
            if (isChecked) {
                getPer(new IPerCallback() {
                    @Override
                    public void onGranted() {
                        // Storing the flag and moving audio to the microphone happen only after
                        // the permissions are held, so the stored flag never claims wake-up
                        // without them.
                        SettingsManager.getInstance().setVoiceWakeUp(isChecked);

                        if (!AudioSourceManager.getInstance().isMicAudioSource()) {
                            AudioSourceManager.getInstance().setMicAudioSource();
                        }
                    }

                    @Override
                    public void onEnd() {
                        binding.swVoiceWakeUp.setChecked(false);
                    }
                });
            } else {
                SettingsManager.getInstance().setVoiceWakeUp(false);
            }
        });

        // Needs no permission, so it stores every real press directly.
        binding.swAutomaticBroadcast.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) return;
            SettingsManager.getInstance().setAutoBroadcast(isChecked);
        });
        binding.llPrivacyPolicy.setOnClickListener(v -> AppUtil.jumpPrivacyPolicy(SettingsActivity.this));
        binding.llUserAgreement.setOnClickListener(v -> AppUtil.jumpUserAgreement(SettingsActivity.this));
        binding.llContactUs.setOnClickListener(v -> sendContactUsEmail());
        binding.llFeedback.setOnClickListener(v -> ActivityUtil.jump(SettingsActivity.this, FeedbackActivity.class));
        binding.llVersion.setOnClickListener(v -> openAppInMarket());
        binding.llServerType.setOnClickListener(v -> showSwitchServerTipDialog());
        binding.llLanguageSelect.setOnClickListener(v -> showLanguageDialog());
        binding.llThemeSelect.setOnClickListener(v -> showThemeDialog());
        // Sets authType to START only after the permissions are granted. Closing the permission
        // dialogs leaves authType as it was and shows nothing more.
        binding.llStartAuth.setOnClickListener(v -> getPer(new IPerCallback() {
            @Override
            public void onGranted() {
                authType = AUTH_TYPE_START;
                showAuthCodeDialog();
            }

            @Override
            public void onEnd() {

            }
        }));
        // The licence-switch path also needs the permissions; authType becomes SWITCH only when
        // the following tip dialog is confirmed.
        binding.llSwitchLicense.setOnClickListener(v -> getPer(new IPerCallback() {

            @Override
            public void onGranted() {
                showSwitchLicenseTipDialog();
            }

            @Override
            public void onEnd() {

            }
        }));
        binding.llAbout.setOnClickListener(v -> ActivityUtil.jump(SettingsActivity.this, AboutActivity.class));
        // A long press reveals the licence string. The device id and the configuration number are
        // also shown when isShowChinaMobileAi is on. Nothing hides these views again on this
        // screen.
        binding.llAiModelInfo.setOnLongClickListener(v -> {
            binding.tvAiLicense.setText("License：" + AuthHub.getInstance().getLicense());
            binding.tvAiLicense.setVisibility(View.VISIBLE);
            if (SettingsManager.getInstance().isShowChinaMobileAi()) {
                binding.tvAiMac.setText("Mac：" + AuthHub.getInstance().getDeviceId());
                binding.tvAiMac.setVisibility(View.VISIBLE);
                binding.tvAiCmei.setText(ChinaMobileAiManager.getInstance().getAiConfigNo());
                binding.tvAiCmei.setVisibility(View.VISIBLE);
            }
            return true;
        });
        // DebounceListener wraps the click so that repeated taps close together are filtered out.
        binding.llMsServerNode.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                showMsServerNodeDialog();
            }
        });
    }

    /**
     * Sets every label and visibility from stored settings, then starts an async refresh that can
     * change the auto server labels later.
     */
    @Override
    protected void initView() {
        // Speeds 30, 50 and 70 map to slow, normal and fast; any other stored value is shown as
        // normal.
        int ttsSpeed = SettingsManager.getInstance().getTtsSpeed();
        if (ttsSpeed == 50) {
            binding.tvTtsSpeed.setText(getString(R.string.ysai_normal));
        } else if (ttsSpeed == 30) {
            binding.tvTtsSpeed.setText(getString(R.string.ysai_slow));
        } else if (ttsSpeed == 70) {
            binding.tvTtsSpeed.setText(getString(R.string.ysai_fast));
        } else {
            binding.tvTtsSpeed.setText(getString(R.string.ysai_normal));
        }

        updateServerTypeText();
        // The node row only applies when Microsoft translation is used; isShowServerType below
        // hides the server-type row in that same case.
        binding.llMsServerNode.setVisibility(SettingsManager.getInstance().isUseMsTranslation() ? View.VISIBLE : View.GONE);
        updateMsServerNodeText();
        binding.swAutomaticBroadcast.setChecked(SettingsManager.getInstance().isAutoBroadcast());
        boolean isShowVoiceAssistant = SettingsManager.getInstance().isVoiceAssistantShow();
        binding.swVoiceAssistant.setChecked(isShowVoiceAssistant);
        binding.swVoiceWakeUp.setChecked(SettingsManager.getInstance().isVoiceWakeUp());
        String wakeUpKeyword = MultiLanguageUtil.isChinese(this)
                ? SettingsManager.getInstance().getWakeUpKeyWord()
                : SettingsManager.getInstance().getWakeUpKeyWordLocal();
        binding.tvWakeUpTip.setText(getString(R.string.ysai_voice_wake_up_tip, wakeUpKeyword));
        // When the about row is enabled, the policy and agreement rows are hidden even if they are
        // switched on themselves.
        boolean isPolicyAndAgreement = SettingsManager.getInstance().isShowPolicyAndAgreement() && !SettingsManager.getInstance().isShowAbout();
        binding.llPrivacyPolicy.setVisibility(isPolicyAndAgreement ? View.VISIBLE : View.GONE);
        binding.llUserAgreement.setVisibility(isPolicyAndAgreement ? View.VISIBLE : View.GONE);
        binding.llAbout.setVisibility(SettingsManager.getInstance().isShowAbout() ? View.VISIBLE : View.GONE);
        binding.llContactUs.setVisibility(SettingsManager.getInstance().isShowContactUs() ? View.VISIBLE : View.GONE);
        binding.tvContactUsTip.setText(getString(R.string.ysai_contact_us_tip, SettingsManager.getInstance().getContactUsEmail()));
        binding.llFeedback.setVisibility(SettingsManager.getInstance().isShowFeedback() ? View.VISIBLE : View.GONE);
        binding.llVersion.setVisibility(SettingsManager.getInstance().isShowVersion() ? View.VISIBLE : View.GONE);
        boolean enableVoiceAssistant = SettingsManager.getInstance().isEnableVoiceAssistant();
        // The assistant rows appear only in UI mode 0, only when the assistant is enabled, and,
        // for the wake-up row, only when the assistant is also switched on.
        boolean isSimpleUi = SettingsManager.getInstance().getUiMode() == 0;
        binding.llVoiceAssistant.setVisibility((isSimpleUi && enableVoiceAssistant) ? View.VISIBLE : View.GONE);
        binding.llVoiceWakeup.setVisibility((isSimpleUi && enableVoiceAssistant && isShowVoiceAssistant) ? View.VISIBLE : View.GONE);

        // This local is AuthManager's auth type and is separate from the authType field, which
        // tracks start versus switch.
        int authType = AuthManager.getInstance().getAuthType();
        // For example, with re-scan enabled and auth type 4 the row shows; with auth type 2 it
        // stays hidden whatever the re-scan setting.
        boolean isShowSwitchLicense = SettingsManager.getInstance().isShowReScan()
                && (authType == 0
                || authType == 4
                || authType == 1);
        binding.llSwitchLicense.setVisibility(isShowSwitchLicense ? View.VISIBLE : View.GONE);

        // The start-auth row is offered only while not yet authorised and only for auth types 0, 1
        // and 4.
        boolean isShowStartAuth = !AuthManager.getInstance().isAuth()
                && (authType == 0
                || authType == 4
                || authType == 1);
        binding.llStartAuth.setVisibility(isShowStartAuth ? View.VISIBLE : View.GONE);

        // All four must hold: overseas enabled, authorised, the full licence type, and Microsoft
        // translation off.
        boolean isShowServerType = SettingsManager.getInstance().isEnableOversea()
                && AuthManager.getInstance().isAuth()
                && AuthManager.getInstance().getLicenseType() == Constant.LICENSE_TYPE_ALL
                && !SettingsManager.getInstance().isUseMsTranslation();
        binding.llServerType.setVisibility(isShowServerType ? View.VISIBLE : View.GONE);
        binding.llLanguageSelect.setVisibility(SettingsManager.getInstance().isShowLanguageSelect() ? View.VISIBLE : View.GONE);
        binding.llThemeSelect.setVisibility(SettingsManager.getInstance().isShowThemeSelect() ? View.VISIBLE : View.GONE);
        updateVersionUI();
        initLanguageView();
        initThemeView();
        // Runs last so the labels above show stored values at once, then update when the refresh
        // answers.
        refreshServiceLocationLabels();
    }

    /**
     * Asks ServiceLocationManager to refresh, then redraws both auto-server labels with the node
     * it resolved.
     */
    private void refreshServiceLocationLabels() {
        ServiceLocationManager.getInstance().refresh(result -> runOnUiThread(() -> {
            // The refresh can answer after the user leaves; skipping a finishing or destroyed
            // activity keeps its views from being updated.
            if (isFinishing() || isDestroyed()) return;
            updateServerTypeText();
            updateMsServerNodeText();
        }));
    }

    private void updateVersionUI() {
        binding.tvVersionName.setText(("V") + AppUtil.getAppVersionName(this));
    }

    /**
     * ACTION_SENDTO with a mailto URI targets email apps and fills in the stored contact address
     * as recipient.
     */
    private void sendContactUsEmail() {
        Uri uri = Uri.fromParts("mailto", SettingsManager.getInstance().getContactUsEmail(), null);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.error(TAG, ("No email client installed."));
        }
    }

    /**
     * Opens the store listing for this package, using the web listing when no app handles the
     * market scheme.
     */
    private void openAppInMarket() {
        String packageName = getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NO_HISTORY keeps the store out of the back stack; NEW_DOCUMENT with MULTIPLE_TASK opens
        // it as a separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Asks the user to scan a licence code, with confirmation leading to checkAndJumpQRCodeScan.
     */
    private void showAuthCodeDialog() {
        // Shares msgDialogFragment, so the request is dropped while any other message dialog from
        // this screen is open.
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setIconResId(0);
        // Every setter is applied again here because the shared fragment keeps whatever values its
        // last use set.
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_auth_tip));
        msgDialogFragment.setConfirmText(getString(R.string.ysai_scanning));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                checkAndJumpQRCodeScan();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Builds the text as label, code in full-width brackets, newline, server message. For example,
     * code 3102 with message x gives the license-used text, then 3102 in brackets, then a line
     * with x.
     */
    private void showAuthFailDialog(int code, String msg) {
        showAuthFailDialog(getCodeStr(code) + ("（") + code + ("）") + ("\n") + msg);
    }

    /**
     * Reports a successful activation or switch. Cancelable and with no cancel button, unlike the
     * failure dialog.
     */
    private void showAuthSuccessDialog() {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(true);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        String msg;
        // A switch reports a successful unbind and a first activation reports auth success,
        // matching the wording of the failure messages.
        if (authType == AUTH_TYPE_SWITCH) {
            msg = getString(R.string.ysai_unbind_suceess);
        } else {
            msg = getString(R.string.ysai_auth_success);
        }
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Not cancelable, so the user has to press confirm to close it; the click handlers do nothing
     * further.
     */
    private void showAuthFailDialog(String failMsg) {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(failMsg);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Sends the scanned code to AuthManager. Only the AI-service result drives this screen; the
     * transcription and translation results are ignored.
     */
    private void startCodeAuth(String newAuthCode) {
        AuthManager.getInstance().startCodeAuth(newAuthCode, new AuthCallback() {
            @Override
            public void onAIServiceCallback(int errorCode, String errorMsg) {
                // Hidden first on every result so the loading dialog never stays up behind the
                // success or failure dialog.
                hideLoadingDialog();
                // Zero means success. The screen is then switched to its authorised state without
                // running initView again.
                if (errorCode == 0) {
                    showAuthSuccessDialog();
                    updateServerTypeText();
                    updateMsServerNodeText();
                    // Start-auth is hidden and server-type shown outright; the switch-licence row
                    // follows only the re-scan setting here, not the auth-type check initView
                    // applies.
                    binding.llStartAuth.setVisibility(View.GONE);
                    binding.llServerType.setVisibility(View.VISIBLE);
                    binding.llSwitchLicense.setVisibility(SettingsManager.getInstance().isShowReScan() ? View.VISIBLE : View.GONE);
                } else {
                    // Any non-zero code is turned into text through getCodeStr; an unknown code
                    // falls back to a message that depends on authType.
                    showAuthFailDialog(errorCode, errorMsg);
                }
            }

            @Override
            public void onTranscribeCallback(int errorCode, String errorMsg) {

            }

            @Override
            public void onTranslateCallback(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Shown when isConditionNotReady finds no network. It has no click handler set here, so it
     * uses whatever the shared fragment last held.
     */
    private void showConnectNetTipDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_connect_tip));
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Opens the speed picker at the stored speed; the label choice is handled by
     * dealVoiceSpeedSwitch.
     */
    private void showVoiceSpeedDialog() {
        if (pickerDialogFragment.isAdded()) return;
        pickerDialogFragment.setData(voiceSpeedList);
        pickerDialogFragment.setSelectedListener((index, data) -> dealVoiceSpeedSwitch(index, data));
        // 50 gives position 1, 30 gives 0 and 70 gives 2; any other stored speed keeps position 0.
        int ttsSpeed = SettingsManager.getInstance().getTtsSpeed();
        int position = 0;
        if (ttsSpeed == 50) {
            position = 1;
        } else if (ttsSpeed == 30) {
            position = 0;
        } else if (ttsSpeed == 70) {
            position = 2;
        }
        pickerDialogFragment.setDefaultPosition(position);
        pickerDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Matches on the label, not the index, and stores 30, 50 or 70. A label that matches none
     * leaves both the setting and the text unchanged.
     */
    private void dealVoiceSpeedSwitch(int index, String data) {
        if (data.equals(getString(R.string.ysai_slow))) {
            SettingsManager.getInstance().setTtsSpeed(30);
            binding.tvTtsSpeed.setText(getString(R.string.ysai_slow));
        } else if (data.equals(getString(R.string.ysai_normal))) {
            SettingsManager.getInstance().setTtsSpeed(50);
            binding.tvTtsSpeed.setText(getString(R.string.ysai_normal));
        } else if (data.equals(getString(R.string.ysai_fast))) {
            SettingsManager.getInstance().setTtsSpeed(70);
            binding.tvTtsSpeed.setText(getString(R.string.ysai_fast));
        }
    }

    /**
     * Opens the theme picker; it also returns early when BaseActivity's isVisible flag is false.
     */
    private void showThemeDialog() {
        if (pickerDialogFragment.isAdded()) return;
        if (!isVisible) return;
        pickerDialogFragment.setData(themeList);
        pickerDialogFragment.setSelectedListener((index, data) -> dealThemeSwitch(index, data));
        // Modes 0, 1 and 2 map to the same positions; any other value opens at position 0,
        // follow-system.
        int currentMode = SettingsManager.getInstance().getThemeMode();
        int defaultPosition = 0;
        switch (currentMode) {
            case 0:
                defaultPosition = 0;
                break;
            case 1:
                defaultPosition = 1;
                break;
            case 2:
                defaultPosition = 2;
                break;
            default:
                break;
        }
        pickerDialogFragment.setDefaultPosition(defaultPosition);
        pickerDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Opens the language picker at the entry for the current app language setting.
     */
    private void showLanguageDialog() {
        if (pickerDialogFragment.isAdded()) return;
        if (!isVisible) return;
        pickerDialogFragment.setData(language);
        pickerDialogFragment.setSelectedListener((index, data) -> {
            dealLanguageSwitch(index, data);
        });
        // Matching is mostly by language only; the Chinese entries also compare the country, to
        // tell simplified from traditional.
        Locale locale = MultiLanguageUtil.getLanguageSetting();
        int defaultPosition = 0;//跟随系统
        if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            defaultPosition = 1;
        } else if (locale.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())
                && locale.getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
            defaultPosition = 2;
        } else if (locale.getLanguage().equals(Locale.TRADITIONAL_CHINESE.getLanguage())
                && locale.getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
            defaultPosition = 3;
        } else if (locale.getLanguage().equals(Locale.FRENCH.getLanguage())) {
            defaultPosition = 4;
        } else if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
            defaultPosition = 5;
        } else if (locale.getLanguage().equals(Locale.forLanguageTag("ru").getLanguage())) {
            defaultPosition = 6;
        } else if (locale.getLanguage().equals(Locale.forLanguageTag("vi").getLanguage())) {
            defaultPosition = 7;
        } else if (locale.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            defaultPosition = 8;
        } else if (locale.getLanguage().equals(Locale.ITALIAN.getLanguage())) {
            defaultPosition = 9;
        } else if (locale.getLanguage().equals(Locale.forLanguageTag("es").getLanguage())) {
            defaultPosition = 10;
        } else if (locale.getLanguage().equals(Locale.forLanguageTag("uk").getLanguage())) {
            defaultPosition = 11;
        } else if (locale.getLanguage().equals(Locale.forLanguageTag("th").getLanguage())) {
            defaultPosition = 12;
        } else if (locale.getLanguage().equals(Locale.forLanguageTag("ko").getLanguage())) {
            defaultPosition = 13;
        } else if (locale.getLanguage().equals(Locale.forLanguageTag("id").getLanguage())) {
            defaultPosition = 14;
        } else if (locale.getLanguage().equals(Locale.forLanguageTag("cs").getLanguage())) {
            defaultPosition = 15;
        } else if (locale.getLanguage().equals(Locale.forLanguageTag("ar").getLanguage())) {
            defaultPosition = 16;
        } else if (locale.getLanguage().equals(Locale.forLanguageTag("pl").getLanguage())) {
            // Later entries compare against literal ISO 639 codes instead of Locale constants or
            // tags; the positions continue the same list order.
            defaultPosition = 17;
        } else if (locale.getLanguage().equals("fa")) {
            defaultPosition = 18;
        } else if (locale.getLanguage().equals("tr")) {
            defaultPosition = 19;
        } else if (locale.getLanguage().equals("nl")) {
            defaultPosition = 20;
        } else if (locale.getLanguage().equals("bn")) {
            defaultPosition = 21;
        } else if (locale.getLanguage().equals("el")) {
            defaultPosition = 22;
        } else if (locale.getLanguage().equals("hi")) {
            defaultPosition = 23;
        } else if (locale.getLanguage().equals("ro")) {
            defaultPosition = 24;
        } else if (locale.getLanguage().equals("sv")) {
            defaultPosition = 25;
        } else if (locale.getLanguage().equals("sw")) {
            defaultPosition = 26;
        } else if (locale.getLanguage().equals("ta")) {
            defaultPosition = 27;
        } else if (locale.getLanguage().equals("ms")) {
            defaultPosition = 28;
        } else if (locale.getLanguage().equals("ur")) {
            defaultPosition = 29;
        } else if (locale.getLanguage().equals("bg")) {
            defaultPosition = 30;
        } else if (locale.getLanguage().equals("km")) {
            defaultPosition = 31;
        }
        pickerDialogFragment.setDefaultPosition(defaultPosition);
        pickerDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * May be called from a worker thread, as in dealServerTypeSwitch, so the actual show is posted
     * to the main thread.
     */
    private void showLoadingDialog() {
        // This check runs on the calling thread before the post, so two calls in quick succession
        // can both pass it.
        if (loadingDialogFragment.isAdded()) {
            return;
        }
        loadingDialogFragment.setCancelable(false);
        runOnUiThread(() -> {
            // showNow adds the fragment synchronously, so isAdded is true as soon as this posted
            // task has run.
            loadingDialogFragment.showNow(getSupportFragmentManager(), TAG);
        });
    }

    /**
     * Posted to the main thread like the show. A dismiss that throws, for example on a fragment
     * that was never added, is logged instead of crashing.
     */
    private void hideLoadingDialog() {
        runOnUiThread(() -> {
            try {
                loadingDialogFragment.dismiss();
            } catch (Exception e) {
                LogUtil.error(TAG, e.getMessage());
            }
        });
    }

    /**
     * Sets the language row text from the stored locale and logs the language and country it
     * reads.
     */
    private void initLanguageView() {
        Locale locale = MultiLanguageUtil.getLanguageSetting();
        LogUtil.debug("initLanguageView ", (locale.getLanguage() + " " + locale.getCountry()));
        // The branch order differs from the picker list, but each branch checks a distinct
        // language, so the order does not change the result.
        if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_english);
        } else if (locale.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())
                && locale.getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_chinese_simplified);
        } else if (locale.getLanguage().equals(Locale.TRADITIONAL_CHINESE.getLanguage())
                && locale.getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_chinese_traditional);
        } else if (locale.getLanguage().equals(Locale.FRENCH.getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_french);
        } else if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_german);
        } else if (locale.getLanguage().equals(Locale.ITALIAN.getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_italian);
        } else if (locale.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_japanese);
        } else if (locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_korean);
        } else if (locale.getLanguage().equals(Locale.forLanguageTag("es").getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_spanish);
        } else if (locale.getLanguage().equals(Locale.forLanguageTag("ru").getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_russian);
        } else if (locale.getLanguage().equals(Locale.forLanguageTag("vi").getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_vietnamese);
        } else if (locale.getLanguage().equals(Locale.forLanguageTag("uk").getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_ukrainian);
        } else if (locale.getLanguage().equals(Locale.forLanguageTag("th").getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_thai);
        } else if (locale.getLanguage().equals(Locale.forLanguageTag("id").getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_indonesian);
        } else if (locale.getLanguage().equals(Locale.forLanguageTag("cs").getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_czech);
        } else if (locale.getLanguage().equals(Locale.forLanguageTag("pl").getLanguage())) {
            binding.tvLanguage.setText(R.string.ysai_language_select_polish);
        } else if (locale.getLanguage().equals("fa")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_persian);
        } else if (locale.getLanguage().equals("tr")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_turkish);
        } else if (locale.getLanguage().equals("nl")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_dutch);
        } else if (locale.getLanguage().equals("bn")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_bengali);
        } else if (locale.getLanguage().equals("el")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_greek);
        } else if (locale.getLanguage().equals("hi")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_hindi);
        } else if (locale.getLanguage().equals("ro")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_romanian);
        } else if (locale.getLanguage().equals("sv")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_swedish);
        } else if (locale.getLanguage().equals("sw")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_swahili);
        } else if (locale.getLanguage().equals("ta")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_tamil);
        } else if (locale.getLanguage().equals("ms")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_malay);
        } else if (locale.getLanguage().equals("ur")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_urdu);
        } else if (locale.getLanguage().equals("bg")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_bulgarian);
        } else if (locale.getLanguage().equals("km")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_khmer);
        } else if (locale.getLanguage().equals("ar")) {
            binding.tvLanguage.setText(R.string.ysai_language_select_arabic);
        } else {
            // A stored locale that matches none of the branches is shown as follow-system.
            binding.tvLanguage.setText(R.string.ysai_follow_system);
        }
    }

    /**
     * Modes 0, 1 and 2 get their own label; any other value is shown as follow-system, as
     * showThemeDialog also does.
     */
    private void initThemeView() {
        int themeMode = SettingsManager.getInstance().getThemeMode();
        if (themeMode == 0) {
            binding.tvTheme.setText(R.string.ysai_theme_mode_follow_system);
        } else if (themeMode == 1) {
            binding.tvTheme.setText(R.string.ysai_theme_mode_light);
        } else if (themeMode == 2) {
            binding.tvTheme.setText(R.string.ysai_theme_mode_dark);
        } else {
            binding.tvTheme.setText(R.string.ysai_theme_mode_follow_system);
        }
    }

    /**
     * Stores the mode, updates the label and applies the AppCompat night mode: 0 follows the
     * system, 1 forces light, 2 forces dark.
     */
    private void dealThemeSwitch(int index, String data) {
        if (data.equals(getString(R.string.ysai_theme_mode_follow_system))) {
            SettingsManager.getInstance().setThemeMode(0);
            binding.tvTheme.setText(R.string.ysai_theme_mode_follow_system);
            ThemeUtil.changeNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else if (data.equals(getString(R.string.ysai_theme_mode_light))) {
            SettingsManager.getInstance().setThemeMode(1);
            binding.tvTheme.setText(R.string.ysai_theme_mode_light);
            ThemeUtil.changeNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (data.equals(getString(R.string.ysai_theme_mode_dark))) {
            SettingsManager.getInstance().setThemeMode(2);
            binding.tvTheme.setText(R.string.ysai_theme_mode_dark);
            ThemeUtil.changeNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        // Runs even when no label matched, so every choice recreates the activities through
        // ActivityManager.
        ActivityManager.getInstance().recreate();
    }

    /**
     * Each label maps to a language and country passed to MultiLanguageUtil.changeLanguage, then
     * the activities are recreated so that resources reload in the new language.
     */
    private void dealLanguageSwitch(int index, String data) {
        // These are separate if statements rather than an else-if chain; since the labels differ,
        // at most one of them runs.
        if (data.equals(getString(R.string.ysai_language_select_english))) {
            MultiLanguageUtil.changeLanguage(this, Locale.ENGLISH.getLanguage(), Locale.ENGLISH.getCountry());
        }
        if (data.equals(getString(R.string.ysai_language_select_chinese_simplified))) {
            MultiLanguageUtil.changeLanguage(this, Locale.SIMPLIFIED_CHINESE.getLanguage(), Locale.SIMPLIFIED_CHINESE.getCountry());
        }
        if (data.equals(getString(R.string.ysai_language_select_chinese_traditional))) {
            MultiLanguageUtil.changeLanguage(this, Locale.TRADITIONAL_CHINESE.getLanguage(), Locale.TRADITIONAL_CHINESE.getCountry());
        }
        if (data.equals(getString(R.string.ysai_language_select_french))) {
            MultiLanguageUtil.changeLanguage(this, Locale.FRENCH.getLanguage(), Locale.FRENCH.getCountry());
        }
        if (data.equals(getString(R.string.ysai_language_select_german))) {
            MultiLanguageUtil.changeLanguage(this, Locale.GERMAN.getLanguage(), Locale.GERMAN.getCountry());
        }
        if (data.equals(getString(R.string.ysai_language_select_russian))) {
            MultiLanguageUtil.changeLanguage(this, Locale.forLanguageTag("ru").getLanguage(), Locale.forLanguageTag("ru").getCountry());
        }
        if (data.equals(getString(R.string.ysai_language_select_vietnamese))) {
            MultiLanguageUtil.changeLanguage(this, Locale.forLanguageTag("vi").getLanguage(), Locale.forLanguageTag("vi").getCountry());
        }
        if (data.equals(getString(R.string.ysai_language_select_japanese))) {
            MultiLanguageUtil.changeLanguage(this, Locale.JAPANESE.getLanguage(), Locale.JAPANESE.getCountry());
        }
        if (data.equals(getString(R.string.ysai_language_select_italian))) {
            MultiLanguageUtil.changeLanguage(this, Locale.ITALIAN.getLanguage(), Locale.ITALIAN.getCountry());
        }
        if (data.equals(getString(R.string.ysai_language_select_spanish))) {
            MultiLanguageUtil.changeLanguage(this, Locale.forLanguageTag("es").getLanguage(), Locale.forLanguageTag("es").getCountry());
        }
        if (data.equals(getString(R.string.ysai_language_select_ukrainian))) {
            MultiLanguageUtil.changeLanguage(this, Locale.forLanguageTag("uk").getLanguage(), Locale.forLanguageTag("uk").getCountry());
        }
        if (data.equals(getString(R.string.ysai_language_select_thai))) {
            MultiLanguageUtil.changeLanguage(this, Locale.forLanguageTag("th").getLanguage(), Locale.forLanguageTag("th").getCountry());
        }
        if (data.equals(getString(R.string.ysai_language_select_korean))) {
            MultiLanguageUtil.changeLanguage(this, Locale.forLanguageTag("ko").getLanguage(), Locale.forLanguageTag("ko").getCountry());
        }
        if (data.equals(getString(R.string.ysai_language_select_indonesian))) {
            MultiLanguageUtil.changeLanguage(this, Locale.forLanguageTag("id").getLanguage(), Locale.forLanguageTag("id").getCountry());
        }
        if (data.equals(getString(R.string.ysai_language_select_czech))) {
            MultiLanguageUtil.changeLanguage(this, Locale.forLanguageTag("cs").getLanguage(), Locale.forLanguageTag("cs").getCountry());
        }
        if (data.equals(getString(R.string.ysai_language_select_arabic))) {
            MultiLanguageUtil.changeLanguage(this, Locale.forLanguageTag("ar").getLanguage(), Locale.forLanguageTag("ar").getCountry());
        }
        if (data.equals(getString(R.string.ysai_language_select_polish))) {
            MultiLanguageUtil.changeLanguage(this, Locale.forLanguageTag("pl").getLanguage(), Locale.forLanguageTag("pl").getCountry());
        }
        if (data.equals(getString(R.string.ysai_language_select_persian))) {
            // From Persian on, each language is passed with an explicit country code, for example
            // Persian with IR and Turkish with TR.
            MultiLanguageUtil.changeLanguage(this, "fa", "IR");
        }
        if (data.equals(getString(R.string.ysai_language_select_turkish))) {
            MultiLanguageUtil.changeLanguage(this, "tr", "TR");
        }
        if (data.equals(getString(R.string.ysai_language_select_dutch))) {
            MultiLanguageUtil.changeLanguage(this, "nl", "NL");
        }
        if (data.equals(getString(R.string.ysai_language_select_bengali))) {
            MultiLanguageUtil.changeLanguage(this, "bn", "BD");
        }
        if (data.equals(getString(R.string.ysai_language_select_greek))) {
            MultiLanguageUtil.changeLanguage(this, "el", "GR");
        }
        if (data.equals(getString(R.string.ysai_language_select_hindi))) {
            MultiLanguageUtil.changeLanguage(this, "hi", "IN");
        }
        if (data.equals(getString(R.string.ysai_language_select_romanian))) {
            MultiLanguageUtil.changeLanguage(this, "ro", "RO");
        }
        if (data.equals(getString(R.string.ysai_language_select_swedish))) {
            MultiLanguageUtil.changeLanguage(this, "sv", "SE");
        }
        if (data.equals(getString(R.string.ysai_language_select_swahili))) {
            MultiLanguageUtil.changeLanguage(this, "sw", "KE");
        }
        if (data.equals(getString(R.string.ysai_language_select_tamil))) {
            MultiLanguageUtil.changeLanguage(this, "ta", "IN");
        }
        if (data.equals(getString(R.string.ysai_language_select_malay))) {
            MultiLanguageUtil.changeLanguage(this, "ms", "MY");
        }
        if (data.equals(getString(R.string.ysai_language_select_urdu))) {
            MultiLanguageUtil.changeLanguage(this, "ur", "PK");
        }
        if (data.equals(getString(R.string.ysai_language_select_bulgarian))) {
            MultiLanguageUtil.changeLanguage(this, "bg", "BG");
        }
        if (data.equals(getString(R.string.ysai_language_select_khmer))) {
            MultiLanguageUtil.changeLanguage(this, "km", "KH");
        }
        // Follow-system passes empty language and country values to changeLanguage.
        if (data.equals(getString(R.string.ysai_follow_system))) {
            MultiLanguageUtil.changeLanguage(this, "", "");
        }
        // Runs even when nothing matched, so every choice rebuilds the screens.
        ActivityManager.getInstance().recreate();
    }

    /**
     * Stores the chosen server type, clears the language cache and reinitialises the SDK on a
     * worker thread behind the loading dialog.
     */
    private void dealServerTypeSwitch(int index, String data) {
        // Auto is stored as SERVER_TYPE_AUTO and its label is built by updateServerTypeText, which
        // names the node chosen by adjustment.
        if (data.equals(getString(R.string.ysai_auto))) {
            SettingsManager.getInstance().setServerType(Constant.SERVER_TYPE_AUTO);
            updateServerTypeText();
        } else if (data.equals(getString(R.string.ysai_server_type_china))) {
            binding.tvServerType.setText(R.string.ysai_server_type_china);
            SettingsManager.getInstance().setServerType(Constant.SERVER_TYPE_CHINA);
        } else if (data.equals(getString(R.string.ysai_server_type_east_asia))) {
            binding.tvServerType.setText(R.string.ysai_server_type_east_asia);
            SettingsManager.getInstance().setServerType(Constant.SERVER_TYPE_SG);
        } else if (data.equals(getString(R.string.ysai_server_type_north_america))) {
            binding.tvServerType.setText(R.string.ysai_server_type_north_america);
            SettingsManager.getInstance().setServerType(Constant.SERVER_TYPE_MEXICO);
        } else if (data.equals(getString(R.string.ysai_server_type_europe))) {
            binding.tvServerType.setText(R.string.ysai_server_type_europe);
            SettingsManager.getInstance().setServerType(Constant.SERVER_TYPE_IRELAND);
        } else if (data.equals(getString(R.string.ysai_server_type_south_america))) {
            binding.tvServerType.setText(R.string.ysai_server_type_south_america);
            SettingsManager.getInstance().setServerType(Constant.SERVER_TYPE_BRAZIL);
        } else if (data.equals(getString(R.string.ysai_server_type_middle_east))) {
            binding.tvServerType.setText(R.string.ysai_server_type_middle_east);
            SettingsManager.getInstance().setServerType(Constant.SERVER_TYPE_RIYADH);
        } else if (data.equals(getString(R.string.ysai_server_type_other))) {
            binding.tvServerType.setText(R.string.ysai_server_type_other);
            SettingsManager.getInstance().setServerType(Constant.SERVER_TYPE_SG);
        }
        // Done before the SDK restart, so language data cached for the old server is not reused.
        LanguageHelper.removeLanguageCache();
        // The loading dialog is shown and hidden through runOnUiThread posts, so this worker
        // thread never touches views directly.
        new Thread(() -> {
            showLoadingDialog();
            SDKInitManager.getInstance().initSDK(() -> {
            });
            hideLoadingDialog();
        }).start();
    }

    /**
     * Warns before the server picker opens; only a confirm leads on to showServerTypeDialog.
     */
    private void showSwitchServerTipDialog() {
        if (msgDialogFragment.isAdded()) return;
        // Only title, message and click handler are set; icon, cancelable, cancel button and
        // confirm text stay as the shared fragment last held them.
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_server_switch_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                showServerTypeDialog();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Opens the server picker; auto is always at index 0 in both list variants.
     */
    private void showServerTypeDialog() {
        if (pickerDialogFragment.isAdded()) return;
        pickerDialogFragment.setData(serverTypeList);
        pickerDialogFragment.setSelectedListener((index, data) -> dealServerTypeSwitch(index, data));
        int serverType = SettingsManager.getInstance().getServerType();
        // The lists are not in SERVER_TYPE_* order, so the entry is found by its label.
        pickerDialogFragment.setDefaultPosition(serverType == Constant.SERVER_TYPE_AUTO ? 0
                : Math.max(0, serverTypeList.indexOf(getString(getServerTypeTextRes(serverType)))));
        pickerDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * For auto, shows the auto label with the node chosen by adjustment inside; otherwise shows
     * the stored type's label.
     */
    private void updateServerTypeText() {
        int currentServerType = SettingsManager.getInstance().getServerType();
        // getAdjustServerType supplies the node actually used while auto is selected, and it is
        // updated again after refreshServiceLocationLabels.
        if (currentServerType == Constant.SERVER_TYPE_AUTO) {
            int adjustServerType = SettingsManager.getInstance().getAdjustServerType();
            binding.tvServerType.setText(getString(
                    R.string.ysai_auto_with_node, getString(getServerTypeTextRes(adjustServerType))));
            return;
        }
        binding.tvServerType.setText(getServerTypeTextRes(currentServerType));
    }

    /**
     * Node 0 means auto: it shows the node resolved by ServiceLocationManager inside the auto
     * label, and any other value shows its own label.
     */
    private void updateMsServerNodeText() {
        int currentNode = SettingsManager.getInstance().getMsServerNode();
        if (currentNode == 0) {
            int resolvedNode = ServiceLocationManager.getInstance().getMicrosoftServerNode();
            binding.tvMsServerNode.setText(getString(
                    R.string.ysai_auto_with_node, getString(getMsServerNodeTextRes(resolvedNode))));
            return;
        }
        binding.tvMsServerNode.setText(getMsServerNodeTextRes(currentNode));
    }

    /**
     * Maps a server type constant to its label. Only China, Mexico, Ireland, Brazil and Riyadh are
     * tested; every other value, SERVER_TYPE_SG included, gives the East Asia label.
     */
    @StringRes
    private int getServerTypeTextRes(int serverType) {
        if (serverType == Constant.SERVER_TYPE_CHINA) {
            return R.string.ysai_server_type_china;
        }
        if (serverType == Constant.SERVER_TYPE_MEXICO) {
            return R.string.ysai_server_type_north_america;
        }
        if (serverType == Constant.SERVER_TYPE_IRELAND) {
            return R.string.ysai_server_type_europe;
        }
        if (serverType == Constant.SERVER_TYPE_BRAZIL) {
            return R.string.ysai_server_type_south_america;
        }
        if (serverType == Constant.SERVER_TYPE_RIYADH) {
            return R.string.ysai_server_type_middle_east;
        }
        // Also reached for SERVER_TYPE_AUTO and unknown values.
        return R.string.ysai_server_type_east_asia;
    }

    /**
     * Maps node values 2 to 7 to their labels; 1 and every value outside 2 to 7, including 0, give
     * the east US label.
     */
    @StringRes
    private int getMsServerNodeTextRes(int msServerNode) {
        if (msServerNode == 2) {
            return R.string.ysai_ms_server_node_west_eu;
        }
        if (msServerNode == 3) {
            return R.string.ysai_ms_server_node_east_asia;
        }
        if (msServerNode == 4) {
            return R.string.ysai_ms_server_node_southeast_asia;
        }
        if (msServerNode == 5) {
            return R.string.ysai_ms_server_node_brazil_south;
        }
        if (msServerNode == 6) {
            return R.string.ysai_ms_server_node_uk_south;
        }
        if (msServerNode == 7) {
            return R.string.ysai_ms_server_node_uae_north;
        }
        return R.string.ysai_ms_server_node_east_us;
    }

    /**
     * Opens the node picker with the stored node as position, which works because each node value
     * equals its index in msServerNodeList.
     */
    private void showMsServerNodeDialog() {
        if (pickerDialogFragment.isAdded()) return;
        pickerDialogFragment.setData(msServerNodeList);
        pickerDialogFragment.setSelectedListener((index, data) -> dealMsServerNodeSwitch(index, data));
        int msServerNode = SettingsManager.getInstance().getMsServerNode();
        pickerDialogFragment.setDefaultPosition(msServerNode);
        pickerDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Ensures the microphone permission, and on newer systems the Bluetooth connect permission,
     * then reports through IPerCallback.
     */
    private void getPer(IPerCallback perCallback) {
        List<String> perList;
        boolean needBlePermission;
        // BLUETOOTH_CONNECT is a runtime permission only from API 31, so on API 30 and below just
        // the microphone is requested.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            perList = EnumValueList.of(Manifest.permission.RECORD_AUDIO);
            needBlePermission = false;
        } else {
            perList = EnumValueList.of(Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.BLUETOOTH_CONNECT);
            needBlePermission = true;
        }
        // If all needed permissions are already held, onGranted runs synchronously and no dialog
        // is shown.
        if (PermissionX.isGranted(SettingsActivity.this, Manifest.permission.RECORD_AUDIO)
                && (!needBlePermission || PermissionX.isGranted(SettingsActivity.this, Manifest.permission.BLUETOOTH_CONNECT))) {
            perCallback.onGranted();
            return;
        }
        // Cancelling this first explanation dialog calls onEnd, so the caller can restore its UI.
        showPermissionDialog(getString(R.string.ysai_voice_assistant_permission_prompt), new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {
                perCallback.onEnd();
            }

            @Override
            public void onConfirm() {
                PermissionX.init(SettingsActivity.this)
                        .permissions(perList)
                        .request((allGranted, grantedList, deniedList) -> {
                            if (allGranted) {
                                perCallback.onGranted();
                            } else {
                                // The hint names every permission in the request, not only those
                                // in deniedList; for example, on API 31 it lists both microphone
                                // and Bluetooth even if only one was refused.
                                List<String> useNowPers = new ArrayList<>();
                                if (perList.contains(Manifest.permission.RECORD_AUDIO)) {
                                    useNowPers.add(getString(R.string.ysai_per_micro_name));
                                }
                                if (perList.contains(Manifest.permission.BLUETOOTH_CONNECT)) {
                                    useNowPers.add(getString(R.string.ysai_per_bl_name));
                                }
                                String useNowPer = StringUtil.join(",", useNowPers);
                                String msg = getString(R.string.ysai_per_hint_text, useNowPer);
                                showPermissionDialog(msg, new MsgDialogFragment.OnDialogClick() {
                                    @Override
                                    public void onConfirm() {
                                        Log.d(TAG, "onConfirm: ");
                                        // onEnd runs before the system settings screen opens, so
                                        // the caller restores its UI whether or not the user
                                        // grants the permission there.
                                        perCallback.onEnd();
                                        AppUtil.openAppSetting(SettingsActivity.this);
                                    }

                                    @Override
                                    public void onCancel() {
                                        Log.d(TAG, "onCancel: ");
                                        perCallback.onEnd();
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Shows a permission hint titled from R.string.ysai_permission_hint; a second request while
     * one is shown is dropped.
     */
    private void showPerHint(String per) {
        if (perHintDialogFragment.isAdded()) {
            return;
        }
        perHintDialogFragment.setTitle(getString(R.string.ysai_permission_hint));
        perHintDialogFragment.setMsg(per);
        perHintDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Checks isAdded first so dismiss is called only on a fragment that is showing.
     */
    private void hidePerHint() {
        if (!perHintDialogFragment.isAdded()) return;
        perHintDialogFragment.dismiss();
    }

    /**
     * Shows a message dialog with a cancel button for permission explanations, with the given
     * handler receiving the result.
     */
    private void showPermissionDialog(String msg, MsgDialogFragment.OnDialogClick onDialogClick) {
        // When the dialog is already showing, the new message and handler are dropped, so neither
        // of that handler's callbacks will run.
        if (perMsgDialogFragment.isAdded()) {
            return;
        }
        perMsgDialogFragment.setIconResId(0);
        perMsgDialogFragment.setShowCancel(true);
        perMsgDialogFragment.setTitle(getString(R.string.ysai_tip));
        perMsgDialogFragment.setMsg(msg);
        perMsgDialogFragment.setOnDialogClick(onDialogClick);
        perMsgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Returns true after giving feedback when the auth request should not be sent, and false when
     * it may go ahead.
     */
    private boolean isConditionNotReady() {
        // A missing network shows the network tip dialog and blocks the request.
        if (!NetworkUtil.isNetworkConnected(SettingsActivity.this)) {
            showConnectNetTipDialog();
            return true;
        }

        // With forced earphone use, the request is blocked only when no Bluetooth audio is
        // connected and the device id is not a Bluetooth address; either one lets it through.
        String currentDeviceId = AuthHub.getInstance().getDeviceId();
        if (SettingsManager.getInstance().isForceUseEarphone()
                && !AudioSourceManager.getInstance().isBluetoothAudioConnected()
                && !BluetoothUtil.isBluetoothAddress(currentDeviceId)) {
            ToastUtil.showToast(this, getString(R.string.ysai_use_earphone_tip));
            return true;
        }
        return false;
    }

    /**
     * Asks the user to confirm a licence switch before scanning; confirming sets authType to
     * SWITCH and starts the scan.
     */
    private void showSwitchLicenseTipDialog() {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_switch_license_tip));
        msgDialogFragment.setConfirmText(getString(R.string.ysai_scanning));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Set before scanning so the result callback and later dialogs use the switch
                // (unbind) wording.
                authType = AUTH_TYPE_SWITCH;
                checkAndJumpQRCodeScan();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Contract used by getPer. onGranted runs once all requested permissions are held, possibly
     * synchronously. onEnd runs when the first explanation dialog is cancelled, or after a denied
     * request once the follow-up dialog is closed.
     */
    interface IPerCallback {
        void onEnd();

        void onGranted();
    }

    // The SettingsActivity$N callbacks beside this file reach the activity through these.
    static void showLoading(SettingsActivity a) { a.showLoadingDialog(); }

    static void hideLoading(SettingsActivity a) { a.hideLoadingDialog(); }

    static void onAuthSuccess(SettingsActivity a) { a.showAuthSuccessDialog(); }

    static void showAuthError(SettingsActivity a, int code, String msg) { a.showAuthFailDialog(code, msg); }

    static void activateLicense(SettingsActivity a, String code) { a.startCodeAuth(code); }

    static int getAuthType(SettingsActivity a) { return a.authType; }

    static void setAuthType(SettingsActivity a, int type) { a.authType = type; }

    /**
     * Uses the loading dialog being attached as the sign that an activation request is still
     * pending.
     */
    static boolean isAuthInProgress(SettingsActivity a) { return a.loadingDialogFragment.isAdded(); }

    /**
     * Same effect as a granted start-auth tap, but without going through getPer.
     */
    static void startAuthFlow(SettingsActivity a) { a.authType = AUTH_TYPE_START; a.showAuthCodeDialog(); }

    static void showAuthCodeInput(SettingsActivity a) { a.showAuthCodeDialog(); }

    static void showPermissionPrompt(SettingsActivity a, String msg) { a.showPerHint(msg); }

    static void hidePermissionPrompt(SettingsActivity a) { a.hidePerHint(); }

    static ActivityResultLauncher<Intent> getCameraLauncher(SettingsActivity a) { return a.authActivityLauncher; }

    /**
     * Stores node values 0 to 7 by matching the chosen label, updating the label text directly for
     * a fixed node or through updateMsServerNodeText for auto.
     */
    private void dealMsServerNodeSwitch(int index, String data) {
        if (data.equals(getString(R.string.ysai_auto))) {
            SettingsManager.getInstance().setMsServerNode(0);
            updateMsServerNodeText();
        } else if (data.equals(getString(R.string.ysai_ms_server_node_east_us))) {
            binding.tvMsServerNode.setText(R.string.ysai_ms_server_node_east_us);
            SettingsManager.getInstance().setMsServerNode(1);
        } else if (data.equals(getString(R.string.ysai_ms_server_node_west_eu))) {
            binding.tvMsServerNode.setText(R.string.ysai_ms_server_node_west_eu);
            SettingsManager.getInstance().setMsServerNode(2);
        } else if (data.equals(getString(R.string.ysai_ms_server_node_east_asia))) {
            binding.tvMsServerNode.setText(R.string.ysai_ms_server_node_east_asia);
            SettingsManager.getInstance().setMsServerNode(3);
        } else if (data.equals(getString(R.string.ysai_ms_server_node_southeast_asia))) {
            binding.tvMsServerNode.setText(R.string.ysai_ms_server_node_southeast_asia);
            SettingsManager.getInstance().setMsServerNode(4);
        } else if (data.equals(getString(R.string.ysai_ms_server_node_brazil_south))) {
            binding.tvMsServerNode.setText(R.string.ysai_ms_server_node_brazil_south);
            SettingsManager.getInstance().setMsServerNode(5);
        } else if (data.equals(getString(R.string.ysai_ms_server_node_uk_south))) {
            binding.tvMsServerNode.setText(R.string.ysai_ms_server_node_uk_south);
            SettingsManager.getInstance().setMsServerNode(6);
        } else if (data.equals(getString(R.string.ysai_ms_server_node_uae_north))) {
            binding.tvMsServerNode.setText(R.string.ysai_ms_server_node_uae_north);
            SettingsManager.getInstance().setMsServerNode(7);
        }
        // Cleared after every choice, including auto, so cached language data is fetched again for
        // the new node.
        LanguageHelper.removeLanguageCache();
    }

    /**
     * Maps activation and unbind result codes to messages. Both the 31xx codes and the 1xx and 5xx
     * codes are mapped, several of them to shared texts, for example 3104, 3107 and 104 all to
     * param-incomplete.
     */
    private String getCodeStr(int code) {
        switch (code) {
            case -1:
                return getString(R.string.ysai_auth_fail);
            case 0:
                return getString(R.string.ysai_auth_success);
            case 3101:
                return getString(R.string.ysai_activation_failed_license_invalid);
            case 3102:
                return getString(R.string.ysai_activation_failed_license_used);
            case 3104:
            case 3107:
                return getString(R.string.ysai_activation_failed_param_incomplete);
            case 3111:
                return getString(R.string.ysai_unbind_failed_remote_server_error);
            case 3106:
                return getString(R.string.ysai_activation_failed_license_format_error);
            case 3124:
            case 3125:
                return getString(R.string.ysai_activation_failed_network_error);
            case 101:
                return getString(R.string.ysai_activation_failed_license_invalid);
            case 102:
                return getString(R.string.ysai_activation_failed_license_used);
            case 103:
                return getString(R.string.ysai_auth_fail);
            case 104:
                return getString(R.string.ysai_activation_failed_param_incomplete);
            case 105:
                return getString(R.string.ysai_activation_failed_expired);
            case 106:
                return getString(R.string.ysai_activation_failed_license_format_error);
            case 107:
                return getString(R.string.ysai_auth_fail);
            case 108:
                return getString(R.string.ysai_unbind_failed_already_bound);
            case 109:
                return getString(R.string.ysai_unbind_failed_not_activated);
            case 110:
                return getString(R.string.ysai_activation_failed_license_used_duplicate);
            case 111:
                return getString(R.string.ysai_unbind_failed_remote_server_error);
            case 112:
                return getString(R.string.ysai_activation_failed_license_used_duplicate);
            case 113:
                return getString(R.string.ysai_activation_failed_header_data_error);
            case 114:
                return getString(R.string.ysai_activation_failed_request_data_error);
            case 500:
                return getString(R.string.ysai_activation_failed_network_error);
            case 501:
                return getString(R.string.ysai_activation_failed_network_error_duplicate);
            case 502:
                return getString(R.string.ysai_activation_failed_network_error_triple);
            case 3120:
            case 3122:
                return getString(R.string.ysai_auth_fail);
            case 3121:
                return getString(R.string.ysai_license_not_support);
            default:
                // Unknown codes fall back by authType: a switch reports unbind failed and a first
                // activation reports auth failed.
                return authType == AUTH_TYPE_SWITCH
                        ? getString(R.string.ysai_unbind_failed)
                        : getString(R.string.ysai_auth_fail);
        }
    }
}
