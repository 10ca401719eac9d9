/*
 * Home screen that lists the AI translation and assistant features and starts each one only after
 * an authorization check, while a card recording service runs in the background. initView builds
 * the helper and sets the initial visibility of optional entries; initData runs the first auth
 * check and subscribes to device and auth events; onResume re-applies auth-dependent visibility
 * and restarts the recording service. Every feature tap goes through startWithAuth, which opens
 * the end-recording prompt instead of the feature while a card recording is active. authHelper is
 * created in initView and is used by initData and startWithAuth, so initView must run before
 * either of them.
 */
package com.selviro.ai.ui;

import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.selviro.ai.AiService;
import com.selviro.ai.R;
import com.selviro.ai.auth.AuthHub;
import com.daltetor.audio.bean.DeviceInfo;
import com.daltetor.audio.bean.DeviceListItem;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.databinding.ActivityHomeAiCardRecordBinding;
import com.selviro.ai.helper.AuthHelper;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.DeviceManager;
import com.selviro.ai.manager.IVWManager;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.DeviceSelectDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.ActivityUtil;
import com.selviro.ai.util.AppUtil;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.BluetoothUtil;
import com.selviro.ai.util.NetworkUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AIHomeRecordCardActivity extends BaseActivity<ActivityHomeAiCardRecordBinding> {

    /**
     * Both the network tip and the end-recording prompt reuse this one instance, so while either
     * is showing, the other method returns without showing anything.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    /**
     * Reused on every tap of the device row; the isAdded guard keeps a second tap from showing it
     * twice.
     */
    private final DeviceSelectDialogFragment deviceSelectDialogFragment = new DeviceSelectDialogFragment();

    /**
     * Created in initView; until then any call through it would throw a NullPointerException.
     */
    private AuthHelper authHelper;

    @Override
    protected ActivityHomeAiCardRecordBinding getViewBinding() {
        return ActivityHomeAiCardRecordBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportAiTranslationEnter();
        // When auth is already granted, the check runs at once. Otherwise it runs only if the
        // stored device id has the form of a Bluetooth address. Any other id skips the check here,
        // and the auth listener refreshes the screen later.
        if (AuthManager.getInstance().isAuth()) {
            authHelper.checkAuthAndInit();
        } else {
            if (BluetoothUtil.isBluetoothAddress(AuthHub.getInstance().getDeviceId())) {
                authHelper.checkAuthAndInit();
            }
        }

        // Both listeners are field instances created with the activity, so they are non-null here;
        // onDestroy removes the same instances.
        DeviceManager.getInstance().addDeviceEventListener(deviceEventListener);
        AuthManager.getInstance().addAuthEventListener(authEventListener);
    }

    /**
     * Device events change the screen only when the auto-update setting is on; otherwise the
     * device name and row stay as they are.
     */
    private final DeviceManager.IDeviceEventListener deviceEventListener = new DeviceManager.IDeviceEventListener() {
        @Override
        public void onCurrentDeviceChange(DeviceInfo deviceInfo) {
            super.onCurrentDeviceChange(deviceInfo);
            if (SettingsManager.getInstance().isAutoUpdateDeviceInfo()) {
                // A null device keeps the previously shown name rather than clearing it.
                if (deviceInfo != null) {
                    binding.tvDeviceName.setText(deviceInfo.getDeviceName());
                }
            }
        }

        @Override
        public void onHaveDeviceConnected(boolean isHaveConnected) {
            super.onHaveDeviceConnected(isHaveConnected);
            if (SettingsManager.getInstance().isAutoUpdateDeviceInfo()) {
                // While the Android-id mode is active, connection changes never toggle the device
                // row, so it keeps whatever visibility it already has.
                if (!AuthManager.getInstance().isAndroidIdActive()) {
                    binding.llDevice.setVisibility(isHaveConnected ? View.VISIBLE : View.GONE);
                }
            }
        }
    };

    /**
     * The mac, info and data arguments are ignored; any auth change only re-applies the
     * auth-dependent visibility in refreshUI.
     */
    private final AuthManager.IAuthEventListener authEventListener = new AuthManager.IAuthEventListener() {
        @Override
        public void onAuthInfoChange(String mac, String deviceInfo, int data) {
            refreshActivityUI(AIHomeRecordCardActivity.this);
        }
    };

    static void refreshActivityUI(AIHomeRecordCardActivity activity) {
        activity.refreshUI();
    }

    @Override
    protected void initView() {
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        authHelper = new AuthHelper(this);
        // This runs before the voice-assistant tip check below, which reads the same setting.
        SettingsManager.getInstance().setEnableVoiceAssistant(false);
        boolean showHomeBack = SettingsManager.getInstance().isShowHomeBack();
        binding.ivBack.setVisibility(showHomeBack ? View.VISIBLE : View.GONE);
        binding.tvTitle.setVisibility(showHomeBack ? View.VISIBLE : View.GONE);
        binding.ivUserAvatar.setVisibility(SettingsManager.getInstance().isEnableUserModule() ? View.VISIBLE : View.GONE);
        // onResume calls refreshUI, which sets this entry and the draw entry to GONE regardless of
        // these flags.
        binding.llAiDeepseek.setVisibility(!SettingsManager.getInstance().isOversea() && SettingsManager.getInstance().isShowDeepSeek() ? View.VISIBLE : View.GONE);
        binding.llRecordSummary.setVisibility(SettingsManager.getInstance().isShowRecordSummary() ? View.VISIBLE : View.GONE);
        binding.llVoiceAssistantTip.setVisibility(SettingsManager.getInstance().isEnableVoiceAssistant() && SettingsManager.getInstance().isVoiceAssistantShow() ? View.VISIBLE : View.GONE);
        binding.btFreeTalk.setVisibility(SettingsManager.getInstance().isShowFreeTalk() ? View.VISIBLE : View.GONE);
        binding.llOralTraining.setVisibility(!SettingsManager.getInstance().isSupportHongEn() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> {
            finish();
        });
        // Network is checked first, so without a connection neither the login screen nor the user
        // screen opens.
        binding.ivUserAvatar.setOnClickListener(v -> {
            if (!NetworkUtil.isNetworkConnected(this)) {
                showConnectNetTipDialog();
                return;
            }
            if (LoginManager.getInstance().isLogin()) {
                ActivityUtil.jump(this, UserInfoActivity.class);
            } else {
                ActivityUtil.jump(this, LoginActivity.class);
            }
        });
        binding.llDevice.setOnClickListener(v -> {
            showDeviceSelectDialog();
        });

        // Each translation entry is wrapped in startWithAuth, so it opens only after the auth gate
        // passes and while no card recording is running.
        binding.btMt.setOnClickListener(v -> {
            startWithAuth(() -> ActivityUtil.jump(AIHomeRecordCardActivity.this, MachineTranslationActivity.class));
        });

        binding.btCt.setOnClickListener(v -> {
            startWithAuth(() -> ActivityUtil.jump(AIHomeRecordCardActivity.this, ConvTranslationActivity.class));
        });

        binding.btVt.setOnClickListener(v -> {
            startWithAuth(() -> ActivityUtil.jump(AIHomeRecordCardActivity.this, VoiceTranslationActivity.class));
        });

        binding.btSi.setOnClickListener(v -> {
            startWithAuth(() -> ActivityUtil.jump(AIHomeRecordCardActivity.this, SimulInterpActivity.class));
        });

        binding.llAiChat.setOnClickListener(v -> {
            startWithAuth(() -> ActivityUtil.jump(AIHomeRecordCardActivity.this, AIChatActivity.class));
        });

        binding.llAiDraw.setOnClickListener(v -> {
            // Outside the oversea setting the draw screen opens; with it on, the tap passes auth
            // and then does nothing.
            startWithAuth(() -> {
                if (!SettingsManager.getInstance().isOversea()) {
                    ActivityUtil.jump(AIHomeRecordCardActivity.this, AIDrawActivity.class);
                }
            });
        });
        binding.btFreeTalk.setOnClickListener(v -> {
            startWithAuth(() -> {
                // The card record service is stopped before leaving; onResume starts it again when
                // this screen comes back.
                AiService.getInstance().stopCardRecordService();
                ActivityUtil.jump(AIHomeRecordCardActivity.this, FreeTalkActivity.class);
            });
        });
        binding.ivSettings.setOnClickListener(v -> ActivityUtil.jump(AIHomeRecordCardActivity.this, SettingsActivity.class));
        binding.llAiDeepseek.setOnClickListener(v -> {
            startWithAuth(() -> {
                if (!SettingsManager.getInstance().isOversea()) {
                    AppUtil.jumpDeepSeekPage(this);
                }
            });
        });
        binding.llRecordSummary.setOnClickListener(v -> {
            // Passing true lets the recording list open even while a card recording is running,
            // because the user may want to view the recordings.
            startWithAuth(
                    () -> ActivityUtil.jump(AIHomeRecordCardActivity.this, CardRecordListActivity.class),
                    true
            );
        });
        binding.llOralTraining.setOnClickListener(v -> {
            startWithAuth(() -> {
                AiService.getInstance().stopCardRecordService();
                ActivityUtil.jump(AIHomeRecordCardActivity.this, HongEnWebActivity.class);
            });
        });
        //电话翻译
        binding.llCallTranslation.setOnClickListener(v -> {
            startWithAuth(() -> {
                AiService.getInstance().stopCardRecordService();
                ActivityUtil.jump(AIHomeRecordCardActivity.this, CallTranslationActivity.class);
            });
        });
        //电话录音
        binding.llCallRecord.setOnClickListener(v -> {
            startWithAuth(() -> {
                AiService.getInstance().stopCardRecordService();
                startActivity(new Intent(AIHomeRecordCardActivity.this, CallRecordActivity.class));
            });
        });
    }

    /**
     * Default form: an active card recording blocks the action and shows the end-recording prompt.
     */
    private void startWithAuth(Runnable action) {
        startWithAuth(action, false);
    }

    /**
     * The action runs only inside the callback that authHelper invokes. Example: when
     * isJumpRecordWithDisconnected is false and isCardRecording is true, the prompt appears and
     * the action does not run. When the flag is true, or nothing is recording, the action runs. A
     * null action is ignored.
     */
    private void startWithAuth(Runnable action, boolean isJumpRecordWithDisconnected) {
        authHelper.startWithAuth(() -> {
            boolean isCardRecording = AiService.getInstance().isCardRecording();
            if (!isJumpRecordWithDisconnected && isCardRecording) {
                //如果处于录音状态
                showEndRecordPromptDialog();
            } else {
                if (action != null) {
                    action.run();
                }
            }
        });
    }

    private void jumpAuthPayActivity() {
        // Without a login the user only gets a toast and no screen opens.
        if (!LoginManager.getInstance().isLogin()) {
            ToastUtil.showToast(this, getString(R.string.ysai_please_log_in));
            return;
        }

        Intent intent = new Intent(this, AuthPayActivity.class);
        // The pay screen reads these four extras, all taken from the current AuthHub device.
        intent.putExtra("device_name", AuthHub.getInstance().getDeviceName());
        intent.putExtra("device_mac", AuthHub.getInstance().getDeviceId());
        intent.putExtra("device_bid", AuthHub.getInstance().getDeviceBid());
        intent.putExtra("device_pid", AuthHub.getInstance().getDevicePid());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops the managers from calling back into this destroyed activity and its
        // binding.
        DeviceManager.getInstance().removeDeviceEventListener(deviceEventListener);
        AuthManager.getInstance().removeAuthEventListener(authEventListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auth-dependent entries are re-evaluated on every return to this screen, because settings
        // or auth may have changed elsewhere.
        refreshUI();
        AudioUtil.pauseMusic(this);

        if (SettingsManager.getInstance().isEnableUserModule()) {
            // When login is forced and the user is logged out, the screen closes. The early return
            // also skips the device fetch and the recording service start below.
            if (!LoginManager.getInstance().isLogin() && SettingsManager.getInstance().isForceLogin()) {
                finish();
                return;
            }
            updateUserInfoUI();
        }

        DeviceManager.getInstance().fetchConnectedDeviceState();
        // Started on every resume, which pairs with the stopCardRecordService calls made before
        // leaving for free talk, oral training and the call screens.
        AiService.getInstance().startCardRecordService();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Voice wake-up is stopped whenever the screen is no longer visible.
        IVWManager.getInstance().stopIVW();
    }

    private void refreshUI() {
        // Posted through runOnUiThread because it is also called from the auth listener, and views
        // must be changed on the main thread.
        runOnUiThread(() -> {
            binding.llAiDeepseek.setVisibility(View.GONE);
            binding.llAiDraw.setVisibility(View.GONE);
            binding.llVoiceAssistantTip.setVisibility(SettingsManager.getInstance().isEnableVoiceAssistant() && SettingsManager.getInstance().isVoiceAssistantShow() ? View.VISIBLE : View.GONE);

            // The call translation and call record buttons use the same condition: the setting
            // must be enabled and the auth must support call translation.
            binding.llCallTranslation.setVisibility(SettingsManager.getInstance().isEnableCallTranslation() && AuthManager.getInstance().isSupportCallTrans() ? View.VISIBLE : View.GONE);//电话翻译按钮
            binding.llCallRecord.setVisibility(SettingsManager.getInstance().isEnableCallTranslation() && AuthManager.getInstance().isSupportCallTrans() ? View.VISIBLE : View.GONE);//电话录音按钮
        });
    }

    private void showConnectNetTipDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        // Icon 0, not cancelable and with no cancel button, so the confirm button is the only way
        // to close it.
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_connect_tip));
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showDeviceSelectDialog() {
        if (deviceSelectDialogFragment.isAdded()) {
            return;
        }
        // Confirm copies the chosen item's mac, name and connected flag into a new DeviceInfo for
        // changeAuthDevice; cancel changes nothing.
        deviceSelectDialogFragment.setOnDialogClick(new DeviceSelectDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(DeviceListItem deviceListItem) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setMac(deviceListItem.getMac());
                deviceInfo.setDeviceName(deviceListItem.getDeviceName());
                deviceInfo.setConnected(deviceListItem.isConnected());
                DeviceManager.getInstance().changeAuthDevice(deviceInfo);
            }
        });
        // 获取已连接的设备列表
        List<DeviceInfo> deviceInfoList = DeviceManager.getInstance().getConnectedDeviceList();
        List<DeviceListItem> deviceListItemList = new ArrayList<>();
        for (DeviceInfo deviceInfo : deviceInfoList) {
            deviceListItemList.add(new DeviceListItem(deviceInfo));
        }
        deviceSelectDialogFragment.setDeviceListItemList(deviceListItemList);
        deviceSelectDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showEndRecordPromptDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_device_recording_save_tip));
        // Confirm only stops the recording. The feature the user tapped does not open, so it has
        // to be tapped again.
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                AiService.getInstance().stopCardRecording();
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void updateUserInfoUI() {
        if (LoginManager.getInstance().isLogin()) {
            // Logged in but without user info, the avatar keeps its current image. An empty or
            // null icon URL shows the default avatar, and any other URL is loaded with Glide.
            UserInfo loginInfo = LoginManager.getInstance().getUserInfo();
            if (loginInfo == null) {
                return;
            }
            if (StringUtil.isNullOrEmpty(loginInfo.getIconUrl())) {
                binding.ivUserAvatar.setImageResource(R.drawable.ai_ic_avatar);
            } else {
                Glide.with(this).load(loginInfo.getIconUrl()).into(binding.ivUserAvatar);
            }
        } else {
            binding.ivUserAvatar.setImageResource(R.drawable.ai_ic_avatar);
        }
    }
}
