/*
 * Home screen for the AI features. initView builds the AuthHelper and sets which entries are
 * visible from SettingsManager flags. initData reports the page visit, runs the auth check,
 * registers the device listener and the wake-word callback. initListener wires each entry, mostly
 * through authHelper.startWithAuth. onResume recomputes several visibilities, refreshes the avatar
 * and starts wake-word listening, which onStop stops again. The voice assistant dialog is created
 * once and reused; it pauses music while shown and sends recognised commands to
 * dealVoiceAssistantTask.
 */
package com.selviro.ai.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.selviro.ai.R;
import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.constant.VoiceAssistantTaskType;
import com.daltetor.audio.bean.DeviceInfo;
import com.daltetor.audio.bean.DeviceListItem;
import com.selviro.ai.data.VoiceAssistantTask;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.databinding.FragmentHomeAiBinding;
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
import com.selviro.ai.ui.AIChatActivity;
import com.selviro.ai.ui.AIDrawActivity;
import com.selviro.ai.ui.AuthPayActivity;
import com.selviro.ai.ui.ConvTranslationActivity;
import com.selviro.ai.ui.FreeTalkActivity;
import com.selviro.ai.ui.LoginActivity;
import com.selviro.ai.ui.MachineTranslationActivity;
import com.selviro.ai.ui.RecordListActivity;
import com.selviro.ai.ui.SettingsActivity;
import com.selviro.ai.ui.SimulInterpActivity;
import com.selviro.ai.ui.UserInfoActivity;
import com.selviro.ai.ui.VideoTranslationActivity;
import com.selviro.ai.ui.VoiceTranslationActivity;
import com.selviro.ai.ui.base.BaseFragment;
import com.selviro.ai.ui.dialog.DeviceSelectDialogFragment;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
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

/**
 * Holds one instance of each dialog and reuses it, so every show method checks isAdded first to
 * avoid adding the same fragment twice.
 */
public class AIHomeFragment extends BaseFragment<FragmentHomeAiBinding> {
    /**
     * Created in initView and used only by the volume up and volume down voice commands in
     * dealVoiceAssistantTask.
     */
    private VolumeChangeManager volumeChangeManager;
    /**
     * Shared by showAuthFailDialog and showConnectNetTipDialog, so while either message is
     * showing, a second request is dropped rather than queued.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final DeviceSelectDialogFragment deviceSelectDialogFragment = new DeviceSelectDialogFragment();
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    /**
     * Assigned in initView; initData and the click listeners read this field, so initView must run
     * before them, as reInit also orders it.
     */
    private AuthHelper authHelper;
    /**
     * Set by reInitOnce and consumed by the next onResume, which rebuilds the screen once and then
     * clears it.
     */
    private boolean isNeedReInit;
    /**
     * Null until the first assistant request; after that the same instance is reused for every
     * later show.
     */
    private VoiceAssistantDialogFragment voiceAssistantDialogFragment;

    @Override
    protected FragmentHomeAiBinding getViewBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Passes false for attachToParent because the fragment framework adds the returned root
        // view to the container itself.
        return FragmentHomeAiBinding.inflate(inflater, container, false);
    }

    @Override
    protected void initData() {
        // 上报AI翻译页面进入事件
        DataReportManager.getInstance().reportAiTranslationEnter();

        // 检查鉴权
        if (AuthManager.getInstance().isAuth()) {
            // 已授权，检查授权信息并初始化
            authHelper.checkAuthAndInit();
        } else if (BluetoothUtil.isBluetoothAddress(AuthHub.getInstance().getDeviceId())) {
            // 设备ID为蓝牙地址，检查设备授权信息并初始化
            authHelper.checkAuthAndInit();
        }

        // Removed in onDestroy; a set, so a reInit adds it only once.
        DeviceManager.getInstance().addDeviceEventListener(deviceEventListener);
        // 设置IVW回调
        IVWManager.getInstance().setIVWCallback(keyword -> {
            // A wake word heard while the assistant is already open interrupts its speech instead
            // of opening a second dialog.
            if (voiceAssistantDialogFragment != null && voiceAssistantDialogFragment.isAdded()) {
                voiceAssistantDialogFragment.stopTTSByWakeWord();
            } else {
                // The wake-word path calls the one-argument overload directly, so it skips the
                // earphone check and plays the welcome phrase.
                showVoiceAssistantDialog(true);
            }
        });
    }

    @Override
    protected void initListener() {
        // 返回
        binding.ivBack.setOnClickListener(v -> requireActivity().finish());

        // 用户头像
        binding.ivUserAvatar.setOnClickListener(view -> {
            // The network check runs before the login check, so an offline user sees the tip even
            // when already logged in.
            if (!NetworkUtil.isNetworkConnected(requireActivity())) {
                showConnectNetTipDialog();
                return;
            }
            if (LoginManager.getInstance().isLogin()) {
                ActivityUtil.jump(requireActivity(), UserInfoActivity.class);
            } else {
                ActivityUtil.jump(requireActivity(), LoginActivity.class);
            }
        });

        // 切换设备
        binding.llDevice.setOnClickListener(v -> showDeviceSelectDialog());

        // AI翻译
        binding.btMt.setOnClickListener(v -> authHelper.startWithAuth(() -> ActivityUtil.jump(requireActivity(), MachineTranslationActivity.class)));
        // Every feature entry passes its page jump as a callback to authHelper.startWithAuth, so
        // the page opens only by way of that helper.
        binding.btCt.setOnClickListener(v -> authHelper.startWithAuth(() -> ActivityUtil.jump(requireActivity(), ConvTranslationActivity.class)));
        binding.btVt.setOnClickListener(v -> authHelper.startWithAuth(() -> ActivityUtil.jump(requireActivity(), VoiceTranslationActivity.class)));
        binding.btSi.setOnClickListener(v -> authHelper.startWithAuth(() -> ActivityUtil.jump(requireActivity(), SimulInterpActivity.class)));
        binding.llAiChat.setOnClickListener(v -> authHelper.startWithAuth(() -> ActivityUtil.jump(requireActivity(), AIChatActivity.class)));
        binding.llAiDraw.setOnClickListener(v -> authHelper.startWithAuth(() -> ActivityUtil.jump(requireActivity(), AIDrawActivity.class)));
        binding.btFreeTalk.setOnClickListener(v -> authHelper.startWithAuth(() -> ActivityUtil.jump(requireActivity(), FreeTalkActivity.class)));

        // 智能语音助手提示条
        binding.llVoiceAssistantTip.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // DebounceListener filters rapid repeated taps; the no-argument overload applies
                // the earphone check before opening the dialog.
                authHelper.startWithAuth(AIHomeFragment.this::showVoiceAssistantDialog);
            }
        });

        // 设置
        binding.ivSettings.setOnClickListener(v -> ActivityUtil.jump(requireActivity(), SettingsActivity.class));

        // AI智能对话
        binding.llAiDeepseek.setOnClickListener(v -> authHelper.startWithAuth(() -> AppUtil.jumpDeepSeekPage(requireActivity())));

        // 中国移动AI
        binding.llAiChinaMobile.setOnClickListener(v -> authHelper.startWithAuth(() -> {
            // The licence is checked for this platform after general auth passes; the message
            // joins the localised text and the auth info string on two lines.
            if (!AuthManager.getInstance().isAiPlatformSupportCmcc()) {
                showAuthFailDialog(getString(R.string.ysai_license_not_support) + "\n" + AuthManager.getInstance().getAuthInfoStr());
                return;
            }
            jumpChinaMobilePage();
        }));

        // 录音纪要
        binding.llRecordSummary.setOnClickListener(v -> authHelper.startWithAuth(() -> ActivityUtil.jump(requireActivity(), RecordListActivity.class)));

        // 视频翻译
        binding.sllVideoTranslation.setOnClickListener(view -> authHelper.startWithAuth(() -> ActivityUtil.jump(requireActivity(), VideoTranslationActivity.class)));
    }

    @Override
    protected void initView() {
        // Uses the host activity as context, so this must run while the fragment is attached.
        authHelper = new AuthHelper(requireActivity());


        // 返回按钮和标题设置
        binding.ivBack.setVisibility(SettingsManager.getInstance().isShowHomeBack() ? View.VISIBLE : View.GONE);
        binding.tvTitle.setVisibility(SettingsManager.getInstance().isShowHomeBack() ? View.VISIBLE : View.GONE);


        // 初始化音量变化管理器
        volumeChangeManager = new VolumeChangeManager(requireActivity());

        // onResume sets the DeepSeek and China Mobile entries again, and for DeepSeek it adds the
        // isUseMsTranslation condition, so the values set here last only until the first resume.
        binding.ivUserAvatar.setVisibility(SettingsManager.getInstance().isEnableUserModule() ? View.VISIBLE : View.GONE);
        binding.llAiDeepseek.setVisibility(!SettingsManager.getInstance().isOversea() && SettingsManager.getInstance().isShowDeepSeek() ? View.VISIBLE : View.GONE);
        binding.llAiChinaMobile.setVisibility(!SettingsManager.getInstance().isOversea() && SettingsManager.getInstance().isShowChinaMobileAi() ? View.VISIBLE : View.GONE);
        binding.llRecordSummary.setVisibility(SettingsManager.getInstance().isShowRecordSummary() ? View.VISIBLE : View.GONE);
        binding.sllVideoTranslation.setVisibility(SettingsManager.getInstance().isShowVideoTranslation() ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes the listener in onDestroy, not onDestroyView, so device events can still arrive
     * while the view is being torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除设备事件监听
        DeviceManager.getInstance().removeDeviceEventListener(deviceEventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The re-init runs before the visibility rules below, so those rules override whatever
        // initView has just set.
        if (isNeedReInit) {
            reInit();
            isNeedReInit = false;
        }

        // These flags are read once per resume; the DeepSeek and China Mobile checks below read
        // SettingsManager again rather than these locals.
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean isUseMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean isUseIflyApi = SettingsManager.getInstance().isUseIflyApi();

        // AI智能对话，仅国内版显示，微软翻译API不显示
        boolean isShowDeepSeek = !SettingsManager.getInstance().isOversea() && SettingsManager.getInstance().isShowDeepSeek() && !SettingsManager.getInstance().isUseMsTranslation();
        binding.llAiDeepseek.setVisibility(isShowDeepSeek ? View.VISIBLE : View.GONE);

        // 中国移动AI，仅国内版显示
        boolean isShowCmccAi = !SettingsManager.getInstance().isOversea() && SettingsManager.getInstance().isShowChinaMobileAi();
        binding.llAiChinaMobile.setVisibility(isShowCmccAi ? View.VISIBLE : View.GONE);

        // AI绘画，仅国内版显示，微软翻译API不显示
        boolean isShowAiRead = !(isUseMsTranslation || (isOversea && isUseIflyApi) || (isOversea));
        binding.llAiDraw.setVisibility(isShowAiRead ? View.VISIBLE : View.GONE);

        // 智能语音助手
        boolean isShowVoiceAssistant = SettingsManager.getInstance().isEnableVoiceAssistant() && SettingsManager.getInstance().isVoiceAssistantShow();
        // The tip is shown only when the feature is enabled and its display flag is on; the dialog
        // flow also switches it to INVISIBLE and back.
        binding.llVoiceAssistantTip.setVisibility(isShowVoiceAssistant ? View.VISIBLE : View.GONE);

        // 用户信息
        if (SettingsManager.getInstance().isEnableUserModule()) {
            // The avatar refreshes when the user is logged in or login is optional; with the user
            // module off, this whole block is skipped.
            if (LoginManager.getInstance().isLogin() || !SettingsManager.getInstance().isForceLogin()) {
                updateUserInfoUI();
            } else {
                // Returning here when login is forced but missing also skips the device state
                // fetch, the wake-word start and the usage fetch below.
                return;
            }
        }

        // 主动获取连接设备状态
        DeviceManager.getInstance().fetchConnectedDeviceState();

        // 启动语音唤醒
        IVWManager.getInstance().startIVW();

        // 获取设备用量
        UserDeviceUsageManager.getInstance().fetchDeviceUsageLimit();
    }

    /**
     * Stops the wake-word listening started in onResume, so no wake word is handled while the
     * screen is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        IVWManager.getInstance().stopIVW();
    }

    /**
     * 重新初始化
     */
    private void reInit() {
        // The order matters: initView recreates authHelper and volumeChangeManager, which initData
        // and the listeners then use.
        initView();
        initData();
        initListener();
    }

    /**
     * 跳转授权购买页面
     */
    private void jumpAuthPayActivity() {
        // Buying a licence needs a logged-in user; otherwise a toast is shown and no activity
        // starts.
        if (!LoginManager.getInstance().isLogin()) {
            ToastUtil.showToast(requireActivity(), getString(R.string.ysai_please_log_in));
            return;
        }
        Intent intent = new Intent(requireActivity(), AuthPayActivity.class);
        // Passes the current device's name, id, bid and pid from AuthHub as string-keyed extras
        // for AuthPayActivity to read.
        intent.putExtra("device_name", AuthHub.getInstance().getDeviceName());
        intent.putExtra("device_mac", AuthHub.getInstance().getDeviceId());
        intent.putExtra("device_bid", AuthHub.getInstance().getDeviceBid());
        intent.putExtra("device_pid", AuthHub.getInstance().getDevicePid());
        startActivity(intent);
    }

    /**
     * 显示鉴权失败弹窗
     *
     * @param msg 错误信息
     */
    private void showAuthFailDialog(String msg) {
        // Returns early if the shared message dialog is already showing, so this message is lost
        // and not shown later.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        // Every field is set again on each call, because the same instance also serves the network
        // tip and keeps its last values.
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(msg);
        // Both callbacks are empty, so neither button runs any follow-up action in this fragment.
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getChildFragmentManager(), TAG);
    }

    /**
     * Shown when the avatar is tapped without a network; it uses the shared dialog and sets its
     * own title and message.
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
        msgDialogFragment.show(getChildFragmentManager(), TAG);
    }


    /**
     * 显示设备选择弹窗
     */
    private void showDeviceSelectDialog() {
        // Skips if the picker is already open, so a second tap on the device row does nothing.
        if (deviceSelectDialogFragment.isAdded()) {
            return;
        }
        deviceSelectDialogFragment.setOnDialogClick(new DeviceSelectDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(DeviceListItem deviceListItem) {
                // Builds a new DeviceInfo from the chosen item with only its mac, name and
                // connected flag, then makes it the auth device.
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
        // The list is rebuilt from the current connections on each open; with no connected device,
        // the dialog still opens, showing no entries.
        List<DeviceInfo> connectedDeviceList = DeviceManager.getInstance().getConnectedDeviceList();
        List<DeviceListItem> deviceListItemList = new ArrayList<>();
        for (DeviceInfo deviceInfo : connectedDeviceList) {
            deviceListItemList.add(new DeviceListItem(deviceInfo));
        }
        deviceSelectDialogFragment.setDeviceListItemList(deviceListItemList);
        deviceSelectDialogFragment.show(getChildFragmentManager(), TAG);
    }

    /**
     * 设备事件监听
     */
    private final DeviceManager.IDeviceEventListener deviceEventListener = new DeviceManager.IDeviceEventListener() {
        @Override
        public void onCurrentDeviceChange(DeviceInfo currentDevice) {
            // Device name updates apply only when automatic device info updates are enabled.
            super.onCurrentDeviceChange(currentDevice);
            // 如果开启了自动更新设备信息，则更新设备信息显示
            if (!SettingsManager.getInstance().isAutoUpdateDeviceInfo()) {
                return;
            }
            // A null device leaves the previous name in place rather than clearing it.
            if (currentDevice != null) {
                binding.tvDeviceName.setText(currentDevice.getDeviceName());
            }
        }

        @Override
        public void onHaveDeviceConnected(boolean connected) {
            super.onHaveDeviceConnected(connected);
            // 未开启自动更新设备信息，或开启androidId验证时，不处理
            if (!SettingsManager.getInstance().isAutoUpdateDeviceInfo() || AuthManager.getInstance().isAndroidIdActive()) {
                return;
            }
            // Hides the device row when no device is connected, unless Android ID verification is
            // active, in which case the row is left as is.
            binding.llDevice.setVisibility(connected ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * 跳转中国移动AI页面
     */
    private void jumpChinaMobilePage() {
        // The loading dialog is shown before the async request, and the callback hides it first in
        // both the success and the error branch.
        showLoadingDialog();
        ChinaMobileAiManager.getInstance().getDeviceInfo(ChinaMobileAiManager.getInstance().getConfig(), (deviceInfo, error) -> {
            hideLoadingDialog();
            // Opens the platform UI only when device info is present and no error was given; a
            // missing device info with no error is shown as Device info is null.
            if (deviceInfo != null && error == null) {
                // 打开AI UI
                ChinaMobileAiManager.getInstance().openAiUI(requireActivity(), getString(R.string.ysai_china_mobile_title), deviceInfo);
            } else {
                showAuthFailDialog("Error：" + (error == null ? "Device info is null" : error.getMessage()));
            }
        });
    }

    /**
     * 显示加载弹窗
     */
    private void showLoadingDialog() {
        if (loadingDialogFragment.isAdded()) {
            return;
        }
        // Not cancellable, so the user cannot dismiss it while the request is still running.
        loadingDialogFragment.setCancelable(false);
        loadingDialogFragment.show(getChildFragmentManager(), TAG);
    }

    /**
     * 隐藏加载弹窗
     */
    private void hideLoadingDialog() {
        // dismiss can throw IllegalStateException, for example when the dialog is not attached to
        // a fragment manager; the exception is logged and ignored.
        try {
            loadingDialogFragment.dismiss();
        } catch (IllegalStateException exception) {
            LogUtil.error(TAG, "hideLoadingDialog error");
        }
    }

    /**
     * 更新用户信息UI
     */
    private void updateUserInfoUI() {
        // With the user logged in, a null UserInfo returns early and keeps whatever avatar is
        // shown now.
        if (LoginManager.getInstance().isLogin()) {
            UserInfo userInfo = LoginManager.getInstance().getUserInfo();
            if (userInfo == null) {
                return;
            }
            if (StringUtil.isNullOrEmpty(userInfo.getIconUrl())) {
                binding.ivUserAvatar.setImageResource(R.drawable.ai_ic_avatar);
            } else {
                // Glide.with(this) ties the image load to this fragment's lifecycle, so the load
                // stops when the fragment is destroyed.
                Glide.with(this).load(userInfo.getIconUrl()).into(binding.ivUserAvatar);
            }
        } else {
            binding.ivUserAvatar.setImageResource(R.drawable.ai_ic_avatar);
        }
    }

    /**
     * 检查耳机后显示智能语音助手弹窗
     */
    private void showVoiceAssistantDialog() {
        // 开启强制使用耳机
        if (SettingsManager.getInstance().isForceUseEarphone()) {
            // 蓝牙音频未连接，提示使用耳机
            if (!AudioSourceManager.getInstance().isBluetoothAudioConnected()) {
                // When earphone use is forced and no Bluetooth audio is connected, the dialog is
                // not opened and the tip stays visible.
                ToastUtil.showToast(requireActivity(), getString(R.string.ysai_use_earphone_tip));
                return;
            }
        }
        // INVISIBLE keeps the tip's layout space, so nearby entries do not shift while the dialog
        // is open; both listener callbacks set it back to VISIBLE.
        binding.llVoiceAssistantTip.setVisibility(View.INVISIBLE);
        showVoiceAssistantDialog(false);
    }

    /**
     * 显示智能语音助手弹窗
     *
     * @param playWelcome 是否播放欢迎词
     */
    private void showVoiceAssistantDialog(boolean playWelcome) {
        // Created lazily on first use and kept for the fragment's lifetime.
        if (voiceAssistantDialogFragment == null) {
            voiceAssistantDialogFragment = new VoiceAssistantDialogFragment();
        }
        // If the dialog is already showing, nothing changes, including the welcome flag and the
        // listener.
        if (!voiceAssistantDialogFragment.isAdded()) {
            voiceAssistantDialogFragment.setPlayWelcome(playWelcome);
            voiceAssistantDialogFragment.setOnDialogListener(new VoiceAssistantDialogFragment.OnDialogListener() {
                @Override
                public void onDismiss() {
                    // Closing the dialog restores the tip and resumes music, undoing the stopMusic
                    // call made before show.
                    binding.llVoiceAssistantTip.setVisibility(View.VISIBLE);
                    // 恢复播放的音乐
                    AudioUtil.resumeMusic(ContextUtil.getAppContext());
                }

                @Override
                public void onVoiceCommand(VoiceAssistantTask command) {
                    // A command first restores the tip and music, then runs the task, so any page
                    // it opens starts with music already resumed.
                    binding.llVoiceAssistantTip.setVisibility(View.VISIBLE);
                    // 恢复播放的音乐
                    AudioUtil.resumeMusic(ContextUtil.getAppContext());
                    // 处理语音命令
                    dealVoiceAssistantTask(command);
                }
            });
            // 停止播放系统音乐
            AudioUtil.stopMusic(ContextUtil.getAppContext());

            // show is wrapped because it can throw, for example after the state is saved; the
            // failure is only logged.
            try {
                voiceAssistantDialogFragment.show(getChildFragmentManager(), TAG);
            } catch (Exception exception) {
                LogUtil.error(TAG, "show error");
            }
        }
    }

    /**
     * 处理语音助手任务
     * @param task 语音助手任务
     */
    private void dealVoiceAssistantTask(VoiceAssistantTask task) {

        // Only JUMP_ACTIVITY and COMMON tasks are handled; a task of any other type does nothing.
        if (task.getVoiceAssistantTaskType() == VoiceAssistantTaskType.JUMP_ACTIVITY) {
            ActivityUtil.jump(requireActivity(), task.getTargetActivityClass());
        } else if (task.getVoiceAssistantTaskType() == VoiceAssistantTaskType.COMMON) {

            // A COMMON task's code selects the action; a code not listed in these cases is
            // ignored.
            switch (task.getTaskCode()) {
                case 1:
                    ActivityUtil.jump(requireActivity(), AIChatActivity.class);
                    break;
                case 3:
                    ActivityUtil.jump(requireActivity(), AIDrawActivity.class);
                    break;
                case 21:
                    // 播放上一首
                    AudioUtil.previousMusic(requireActivity());
                    break;
                case 22:
                    // 播放下一首
                    AudioUtil.nextMusic(requireActivity());
                    break;
                case 23:
                    // 播放
                    AudioUtil.playMusic(requireActivity());
                    break;
                case 24:
                    // 暂停
                    AudioUtil.pauseMusic(requireActivity());
                    break;
                case 25:
                    // 增大音量
                    volumeChangeManager.adjustVolume(1, 1);
                    break;
                case 26:
                    // 减小音量
                    volumeChangeManager.adjustVolume(-1, 1);
                    break;
                case 27:
                    // 拨打电话
                    String phone = StringUtil.extractFirstNumber(task.getContent());
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone));
                    // The resolveActivity check skips the dial when no app can handle it, which
                    // avoids an ActivityNotFoundException.
                    if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                    break;
            }

        }
    }

    /**
     * This only sets a flag; the rebuild happens on the next onResume, so a call made while the
     * fragment is already resumed takes effect only after it resumes again.
     */
    public void reInitOnce() {
        this.isNeedReInit = true;
    }
}
