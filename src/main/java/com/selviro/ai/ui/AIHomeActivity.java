/*
 * Builds the home screen of feature entries, shows or hides each entry from SettingsManager and
 * AuthManager flags, and routes taps to other screens, mostly through the AuthHelper gate.
 * initView prepares the window, the visibility and the helpers, initListener wires the clicks, and
 * initData runs the auth check and an optional auto-wake voice dialog. initData also registers the
 * device, auth and wake-word listeners, and onDestroy removes the device and auth ones. onResume
 * refreshes visibility, the avatar and the device state and starts wake-word listening, which
 * onStop stops. The voice assistant dialog is one reused fragment whose commands come back to
 * dealVoiceAssistantTask.
 */
package com.selviro.ai.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.selviro.ai.R;
import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.constant.VoiceAssistantTaskType;
import com.daltetor.audio.bean.DeviceInfo;
import com.daltetor.audio.bean.DeviceListItem;
import com.selviro.ai.data.VoiceAssistantTask;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.databinding.ActivityHomeAiBinding;
import com.selviro.ai.helper.AuthHelper;
import com.selviro.ai.manager.AudioSourceManager;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.ChinaMobileAiManager;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.DeviceManager;
import com.selviro.ai.manager.IVWManager;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.manager.VolumeChangeManager;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.DeviceSelectDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.VoiceAssistantDialogFragment;
import com.selviro.ai.util.ActivityUtil;
import com.selviro.ai.util.AppUtil;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.BluetoothUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.NetworkUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AIHomeActivity extends BaseActivity<ActivityHomeAiBinding> {
    /**
     * Both dialogs are created once per activity and reused. Their show methods return early when
     * isAdded is true, so repeated taps never add a second copy.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final DeviceSelectDialogFragment deviceSelectDialogFragment = new DeviceSelectDialogFragment();
    /**
     * Created lazily on the first show and kept afterwards. ivwCallback checks it for null and
     * isAdded to choose between stopping speech and opening the dialog.
     */
    private VoiceAssistantDialogFragment voiceAssistantDialogFragment;
    private VolumeChangeManager volumeChangeManager;
    /**
     * Set in initView. initData, startWithAuth and every gated click use it, so initView must have
     * run before any of them.
     */
    private AuthHelper authHelper;

    @Override
    protected ActivityHomeAiBinding getViewBinding() {
        return ActivityHomeAiBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        authHelper = new AuthHelper(this);

        // 防止息屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 控制返回键显示
        boolean isShowHomeBack = SettingsManager.getInstance().isShowHomeBack();
        // The back arrow and the title share one flag, so both are shown or both are gone.
        binding.ivBack.setVisibility(isShowHomeBack ? View.VISIBLE : View.GONE);
        binding.tvTitle.setVisibility(isShowHomeBack ? View.VISIBLE : View.GONE);

        // 控制语音助手图标方向
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // In right-to-left layouts the icon is mirrored with scaleX -1 and tilted +40 degrees
            // instead of -40, so its tilt follows the reading direction.
            binding.ivVoiceAssistant.setRotation(40);
            binding.ivVoiceAssistant.setScaleX(-1);
        } else {
            binding.ivVoiceAssistant.setRotation(-40);
            binding.ivVoiceAssistant.setScaleX(1);
        }
        // volumeChangeManager is used only by voice task codes 25 and 26. The visibility set below
        // is read once here. refreshUI, run from onResume and on auth changes, later recomputes
        // llAiDeepseek, llAiChinaMobile and llVoiceAssistantTip and also sets llAiDraw and
        // llCallTranslation. The avatar, record summary, free talk, discovery, video translation
        // and oral training entries keep the state set here.
        volumeChangeManager = new VolumeChangeManager(this);
        // 用户信息显示
        binding.ivUserAvatar.setVisibility(SettingsManager.getInstance().isEnableUserModule() ? View.VISIBLE : View.GONE);
        // AI Deepseek
        binding.llAiDeepseek.setVisibility(!SettingsManager.getInstance().isOversea() && SettingsManager.getInstance().isShowDeepSeek() ? View.VISIBLE : View.GONE);
        // 中国移动 AI
        binding.llAiChinaMobile.setVisibility(!SettingsManager.getInstance().isOversea() && SettingsManager.getInstance().isShowChinaMobileAi() ? View.VISIBLE : View.GONE);
        // 录音总结
        binding.llRecordSummary.setVisibility(SettingsManager.getInstance().isShowRecordSummary() ? View.VISIBLE : View.GONE);
        // 语音助手
        binding.llVoiceAssistantTip.setVisibility(SettingsManager.getInstance().isEnableVoiceAssistant() && SettingsManager.getInstance().isVoiceAssistantShow() ? View.VISIBLE : View.GONE);
        // 自由对话
        binding.btFreeTalk.setVisibility(SettingsManager.getInstance().isShowFreeTalk() ? View.VISIBLE : View.GONE);
        // 发现
        binding.llDiscovery.setVisibility(SettingsManager.getInstance().isShowDiscover() ? View.VISIBLE : View.GONE);
        // 视频翻译
        binding.sllVideoTranslation.setVisibility(SettingsManager.getInstance().isShowVideoTranslation() ? View.VISIBLE : View.GONE);
        // 洪恩口语训练
        binding.llOralTraining.setVisibility(SettingsManager.getInstance().isSupportHongEn() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> {
            finish();
        });

        // The network check comes first, so without a connection only the tip dialog appears. With
        // a connection, the login state picks UserInfoActivity or LoginActivity.
        binding.ivUserAvatar.setOnClickListener(v -> {
            if (!NetworkUtil.isNetworkConnected(AIHomeActivity.this)) {
                showConnectNetTipDialog();
                return;
            }
            if (LoginManager.getInstance().isLogin()) {
                ActivityUtil.jump(this, UserInfoActivity.class);
            } else {
                ActivityUtil.jump(this, LoginActivity.class);
            }
        });

        // Device selection opens without going through the auth gate.
        binding.llDevice.setOnClickListener(v -> {
            showDeviceSelectDialog();
        });

        binding.btMt.setOnClickListener(v -> {
            // Most feature entries pass their launch as a Runnable to startWithAuth. Back, avatar,
            // device, settings and white noise are the exceptions that act directly.
            startWithAuth(() -> {
                ActivityUtil.jump(this, MachineTranslationActivity.class);
            });
        });

        binding.btCt.setOnClickListener(v -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, ConvTranslationActivity.class);
            });
        });

        binding.btVt.setOnClickListener(v -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, VoiceTranslationActivity.class);
            });
        });

        binding.btSi.setOnClickListener(v -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, SimulInterpActivity.class);
            });
        });

        binding.llAiChat.setOnClickListener(v -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, AIChatActivity.class);
            });

        });
        binding.llAiDraw.setOnClickListener(v -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, AIDrawActivity.class);
            });
        });
        binding.llAiImageUnderstanding.setOnClickListener(v -> {
            startWithAuth(() -> {
                AIImageUnderstandingActivity.start(this, false);
            });
        });

        binding.btFreeTalk.setOnClickListener(v -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, FreeTalkActivity.class);
            });
        });

        // 视频翻译
        binding.sllVideoTranslation.setOnClickListener(v -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, VideoTranslationActivity.class);
            });
        });

        // 洪恩口语训练
        binding.llOralTraining.setOnClickListener(v -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, HongEnWebActivity.class);
            });
        });

        // Inside the auth gate the dialog is shown first and startIVW is called after it.
        binding.llVoiceAssistantTip.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                startWithAuth(() -> {
                    showVoiceAssistantDialog();
                    IVWManager.getInstance().startIVW();
                });
            }
        });

        binding.ivSettings.setOnClickListener(v -> {
            ActivityUtil.jump(this, SettingsActivity.class);
        });

        binding.llAiDeepseek.setOnClickListener(v -> {
            startWithAuth(() -> {
                // The tap checks isOversea again, so nothing opens if the flag is set at tap time,
                // even though the entry is visible.
                if (!SettingsManager.getInstance().isOversea()) {
                    AppUtil.jumpDeepSeekPage(this);
                }
            });
        });

        binding.llAiChinaMobile.setOnClickListener(v -> {
            startWithAuth(() -> {
                // License support is checked before isOversea. When it is unsupported, the toast
                // appends AuthManager's auth info string on a second line and nothing opens.
                if (!AuthManager.getInstance().isAiPlatformSupportCmcc()) {
                    ToastUtil.showToast(AIHomeActivity.this, getString(R.string.ysai_license_not_support) + "\n" + AuthManager.getInstance().getAuthInfoStr());
                    return;
                }
                if (!SettingsManager.getInstance().isOversea()) {
                    jumpChinaMobilePage();
                }
            });
        });

        binding.llRecordSummary.setOnClickListener(v -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, RecordListActivity.class);
            });
        });

        binding.llCallTranslation.setOnClickListener(v -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, CallTranslationActivity.class);
            });
        });

        // 排水
        binding.clDrain.setOnClickListener(v -> {
            startWithAuth(() -> {
                // Drain and cleaning open the same QhPsActivity and differ only in the int passed:
                // 1 here and 0 for cleaning.
                QhPsActivity.start(this, 1);
            });
        });

        // 清洁
        binding.clCleaning.setOnClickListener(v -> {
            startWithAuth(() -> {
                QhPsActivity.start(this, 0);
            });
        });

        // 助眠白噪
        binding.clWhiteNoise.setOnClickListener(v -> {
            // The white-noise page opens in the inner web view with no auth gate.
            AppUtil.jumpInnerWeb(this, getString(R.string.ysai_sleep_music), AppUtil.getWhiteNoiseWebUrl(this), true);
        });

    }

    private void showVoiceAssistantDialog() {
        // When earphone use is forced and no Bluetooth audio is connected, the tap only shows a
        // toast. The tip stays visible because the INVISIBLE step below is skipped.
        if (SettingsManager.getInstance().isForceUseEarphone() && !AudioSourceManager.getInstance().isBluetoothAudioConnected()) {
            ToastUtil.showToast(this, getString(R.string.ysai_use_earphone_tip));
            return;
        }
        // INVISIBLE keeps the tip's layout space. Both dialog callbacks set it back to VISIBLE.
        binding.llVoiceAssistantTip.setVisibility(View.INVISIBLE);
        showVoiceAssistantDialog(true);
    }


    /**
     * This overload is called directly by the auto-wake and wake-word paths. Those paths skip the
     * earphone check and the tip hiding done by the no-argument overload.
     */
    private void showVoiceAssistantDialog(boolean isPlayWelcome) {
        LogUtil.info(TAG, "showVoiceAssistantDialog isPlayWelcome: " + isPlayWelcome);
        showVoiceAssistantInternalDialog(isPlayWelcome);
    }

    /**
     * A JUMP_ACTIVITY task opens its target and returns. A COMMON task is matched on its code, and
     * unlisted codes are ignored, such as 5 (good-bye), for which closing the dialog is all.
     */
    private void dealVoiceAssistantTask(VoiceAssistantTask task) {
        if (task.getVoiceAssistantTaskType() == VoiceAssistantTaskType.JUMP_ACTIVITY) {
            ActivityUtil.jump(this, task.getTargetActivityClass());
            return;
        }
        if (task.getVoiceAssistantTaskType() == VoiceAssistantTaskType.COMMON) {
            switch (task.getTaskCode()) {
                case 1:
                    ActivityUtil.jump(AIHomeActivity.this, AIChatActivity.class);
                    break;
                case 3:
                case 4:
                    ActivityUtil.jump(AIHomeActivity.this, AIDrawActivity.class);
                    break;
                case 21:
                    AudioUtil.previousMusic(AIHomeActivity.this);
                    break;
                case 22:
                    AudioUtil.nextMusic(AIHomeActivity.this);
                    break;
                case 23:
                    AudioUtil.playMusic(AIHomeActivity.this);
                    break;
                case 24:
                    AudioUtil.pauseMusic(AIHomeActivity.this);
                    break;
                case 25:
                    // Codes 25 and 26 pass +1 or -1 with FLAG_SHOW_UI to volumeChangeManager, so
                    // the system volume panel is requested along with the step.
                    volumeChangeManager.adjustVolume(1, AudioManager.FLAG_SHOW_UI);
                    break;
                case 26:
                    volumeChangeManager.adjustVolume(-1, AudioManager.FLAG_SHOW_UI);
                    break;
                case 27:
                    // Code 27 takes the first number extracted from the task content and appends
                    // it to "tel:" as is. ACTION_DIAL only opens the dialer with that number
                    // filled in. When no dialer activity exists, the failure is logged and nothing
                    // else happens.
                    String result = StringUtil.extractFirstNumber(task.getContent());
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    dialIntent.setData(Uri.parse("tel:" + result));  // 设置电话号码
                    try {
                        startActivity(dialIntent);
                    } catch (ActivityNotFoundException e) {
                        LogUtil.error(TAG, "No dial activity found: " + e.getMessage());
                    }
                    break;
            }
        }
    }

    private void jumpChinaMobilePage() {
        // The callback treats a null info or any error as failure and toasts the error message, or
        // a fixed text when error is null. openAiUI runs only when info is present and error is
        // null.
        ChinaMobileAiManager.getInstance().getDeviceInfo(ChinaMobileAiManager.getInstance().getConfig(), (info, error) -> {
            if (info == null || error != null) {
                ToastUtil.showToast(AIHomeActivity.this, "Error：" + (error == null ? "Device info is null" : error.getMessage()));
                return;
            }
            ChinaMobileAiManager.getInstance().openAiUI(AIHomeActivity.this, getString(R.string.ysai_china_mobile_title), info);
        });
    }

    @Override
    protected void initData() {
        // 上报数据
        DataReportManager.getInstance().reportAiTranslationEnter();
        // The "is_auto_wake_up" extra defaults to false. When true, the dialog opens through the
        // auth gate with the welcome played, and the earphone check is skipped.
        boolean isAutoWakeUp = getIntent().getBooleanExtra("is_auto_wake_up", false);
        // checkAuthAndInit runs when already authorized, or when not authorized but AuthHub's
        // device id is a Bluetooth address. Otherwise it is not called here.
        if (AuthManager.getInstance().isAuth()) {
            authHelper.checkAuthAndInit();
        } else {
            if (BluetoothUtil.isBluetoothAddress(AuthHub.getInstance().getDeviceId())) {
                authHelper.checkAuthAndInit();
            }
        }
        if (isAutoWakeUp) {
            authHelper.startWithAuth(() -> {
                showVoiceAssistantDialog(true);
            });
        }

        // The device and auth listeners are removed in onDestroy. The wake-word callback is set on
        // the IVWManager singleton.
        DeviceManager.getInstance().addDeviceEventListener(deviceEventListener);
        AuthManager.getInstance().addAuthEventListener(authEventListener);
        IVWManager.getInstance().setIVWCallback(ivwCallback);

    }


    private final IVWManager.IIVWCallback ivwCallback = result -> {
        // Wake-word results are ignored while the base class's isVisible flag is false or the
        // activity is destroyed. A wake word while the dialog is open stops its speech instead of
        // opening it again.
        if (!this.isVisible || this.isDestroyed()) return;
        if (this.voiceAssistantDialogFragment != null && this.voiceAssistantDialogFragment.isAdded()) {
            this.voiceAssistantDialogFragment.stopTTSByWakeWord();
        } else {
            showVoiceAssistantDialog(true);
        }
    };

    private final DeviceManager.IDeviceEventListener deviceEventListener = new DeviceManager.IDeviceEventListener() {
        @Override
        public void onCurrentDeviceChange(DeviceInfo deviceInfo) {
            super.onCurrentDeviceChange(deviceInfo);
            // Device events change the name only when isAutoUpdateDeviceInfo is on. A null device
            // leaves the previous name shown.
            if (!SettingsManager.getInstance().isAutoUpdateDeviceInfo()) return;
            if (deviceInfo == null) return;
            binding.tvDeviceName.setText(deviceInfo.getDeviceName());
        }

        @Override
        public void onHaveDeviceConnected(boolean isConnected) {
            super.onHaveDeviceConnected(isConnected);
            if (!SettingsManager.getInstance().isAutoUpdateDeviceInfo()) return;
            // While android-id activation is active, connection events never change the device
            // row's visibility.
            if (AuthManager.getInstance().isAndroidIdActive()) return;
            binding.llDevice.setVisibility(isConnected ? View.VISIBLE : View.GONE);
        }
    };

    private final AuthManager.IAuthEventListener authEventListener = new AuthManager.IAuthEventListener() {
        @Override
        public void onAuthInfoChange(String macOrAndroid, String authInfo, int financeVersion) {
            // Wake listening restarts on an auth change only while the activity is visible.
            // refreshUI runs either way and wraps its view changes in runOnUiThread, so they run
            // on the UI thread whichever thread delivers this callback.
            if (AIHomeActivity.this.isVisible) {
                IVWManager.getInstance().startIVW();
            }
            AIHomeActivity.this.refreshUI();
        }
    };

    private void refreshUI() {
        runOnUiThread(() -> {
            // 判断是否为海外版本
            boolean oversea = SettingsManager.getInstance().isOversea();
            // Example: oversea false, isShowDeepSeek true and isUseMsTranslation true give
            // showDeepSeek false and isHideAIDraw true, so one setting hides both entries.
            boolean isHideDeepseek = SettingsManager.getInstance().isUseMsTranslation();
            boolean isUseIflyApi = SettingsManager.getInstance().isUseIflyApi();
            boolean showDeepSeek = !oversea && SettingsManager.getInstance().isShowDeepSeek() && !isHideDeepseek;
            // AI Deepseek 入口显示
            binding.llAiDeepseek.setVisibility(showDeepSeek ? View.VISIBLE : View.GONE);
            // 中国移动 AI
            binding.llAiChinaMobile.setVisibility(!SettingsManager.getInstance().isOversea() && SettingsManager.getInstance().isShowChinaMobileAi() ? View.VISIBLE : View.GONE);
            // AI绘图
            boolean isHideAIDraw = isHideDeepseek || (oversea && isUseIflyApi) || oversea;
            // isHideAIDraw reduces to isHideDeepseek || oversea, because the middle term can only
            // be true when oversea is. Call translation below is visible only when
            // isEnableCallTranslation and isSupportCallTrans are both true.
            binding.llAiDraw.setVisibility(isHideAIDraw ? View.GONE : View.VISIBLE);
            // 语音助手
            binding.llVoiceAssistantTip.setVisibility(SettingsManager.getInstance().isEnableVoiceAssistant() && SettingsManager.getInstance().isVoiceAssistantShow() ? View.VISIBLE : View.GONE);
            // 通话翻译
            binding.llCallTranslation.setVisibility(!SettingsManager.getInstance().isEnableCallTranslation() || !AuthManager.getInstance().isSupportCallTrans() ? View.GONE : View.VISIBLE);
        });

    }

    private void updateUserInfoUI() {
        // When the user is logged in but the user info is null, the avatar is left as it was. A
        // null or empty icon URL uses the default drawable, and any other URL is loaded by Glide
        // into the view.
        if (LoginManager.getInstance().isLogin()) {
            UserInfo userInfo = LoginManager.getInstance().getUserInfo();
            if (userInfo == null) return;
            if (StringUtil.isNullOrEmpty(userInfo.getIconUrl())) {
                binding.ivUserAvatar.setImageResource(R.drawable.ai_ic_avatar);
            } else {
                Glide.with(this).load(userInfo.getIconUrl()).into(binding.ivUserAvatar);
            }
        } else {
            binding.ivUserAvatar.setImageResource(R.drawable.ai_ic_avatar);
        }
    }

    private void showConnectNetTipDialog() {
        // The tip is shown with icon id 0, cannot be cancelled and has no cancel button, so it can
        // only be closed through its confirm path.
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_connect_tip));
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showDeviceSelectDialog() {
        // The click listener is set again on every show. onConfirm builds a new DeviceInfo from
        // the item's mac, name and connected flag and passes it to changeAuthDevice. onCancel does
        // nothing.
        if (deviceSelectDialogFragment.isAdded()) return;
        deviceSelectDialogFragment.setOnDialogClick(new DeviceSelectDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(DeviceListItem deviceListItem) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setMac(deviceListItem.getMac());
                deviceInfo.setDeviceName(deviceListItem.getDeviceName());
                deviceInfo.setConnected(deviceListItem.isConnected());
                DeviceManager.getInstance().changeAuthDevice(deviceInfo);
            }

            @Override
            public void onCancel() {

            }
        });
        // The item list is rebuilt from the currently connected devices on each show. An empty
        // list still shows the dialog.
        List<DeviceInfo> deviceInfoList = DeviceManager.getInstance().getConnectedDeviceList();
        List<DeviceListItem> deviceListItemList = new ArrayList<>();
        for (DeviceInfo deviceInfo : deviceInfoList) {
            DeviceListItem deviceListItem = new DeviceListItem(deviceInfo);
            deviceListItemList.add(deviceListItem);
        }
        deviceSelectDialogFragment.setDeviceListItemList(deviceListItemList);
        deviceSelectDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void startWithAuth(Runnable runnable) {
        authHelper.startWithAuth(runnable);
    }


    private void showVoiceAssistantInternalDialog(boolean isPlayWelcome) {
        // Because the instance persists, setPlayWelcome and the listener are set again before
        // every show.
        if (voiceAssistantDialogFragment == null) {
            voiceAssistantDialogFragment = new VoiceAssistantDialogFragment();
        }
        if (voiceAssistantDialogFragment.isAdded()) {
            return;
        }
        voiceAssistantDialogFragment.setPlayWelcome(isPlayWelcome);
        voiceAssistantDialogFragment.setOnDialogListener(new VoiceAssistantDialogFragment.OnDialogListener() {

            @Override
            public void onVoiceCommand(VoiceAssistantTask task) {
                binding.llVoiceAssistantTip.setVisibility(View.VISIBLE);
                AudioUtil.resumeMusic(ContextUtil.getAppContext());
                dealVoiceAssistantTask(task);
            }

            @Override
            public void onDismiss() {
                binding.llVoiceAssistantTip.setVisibility(View.VISIBLE);
                AudioUtil.resumeMusic(ContextUtil.getAppContext());
            }
        });
        // Music is stopped before the dialog appears. Both callbacks resume it with the app
        // context and set the tip back to VISIBLE. A failed show is only logged.
        AudioUtil.stopMusic(ContextUtil.getAppContext());
        try {
            voiceAssistantDialogFragment.show(getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            LogUtil.error(TAG, "show error");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceManager.getInstance().removeDeviceEventListener(deviceEventListener);
        AuthManager.getInstance().removeAuthEventListener(authEventListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshUI runs before the force-login check. When the user module is enabled, force
        // login is on and no one is logged in, finish is called. Device state, startIVW and the
        // usage-limit fetch are then skipped.
        refreshUI();
        AudioUtil.pauseMusic(this);
        // 更新用户信息
        if (SettingsManager.getInstance().isEnableUserModule()) {
            // 强制登录时未登录则退出
            if (!LoginManager.getInstance().isLogin() && SettingsManager.getInstance().isForceLogin()) {
                finish();
                return;
            }
            updateUserInfoUI();
        }

        DeviceManager.getInstance().fetchConnectedDeviceState();
        // 语音唤醒
        IVWManager.getInstance().startIVW();
        UserDeviceUsageManager.getInstance().fetchDeviceUsageLimit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Wake listening stops here and starts again in onResume, so it runs only between those
        // two callbacks.
        IVWManager.getInstance().stopIVW();
    }

}
