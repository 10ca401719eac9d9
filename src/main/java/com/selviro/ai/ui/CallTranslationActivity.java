/*
 * Runs the call-translation screen: the user picks a source and target language, starts or stops
 * translation, and watches the translated chat list grow. Both languages are kept in SpUtil
 * preferences. Starting goes through startCallTrans, which checks the language pair, then the
 * usage quota through the view model, then whether a call is active. With no active call, it shows
 * a wait dialog and polls once a second until a call appears. Observers on the view model's
 * LiveData drive the list, timer, delay label, toggles, loading dialog and idle/running layouts. A
 * STOPPED state offers to save the session under a name and reports how long it ran.
 */
package com.selviro.ai.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.LanguageSide;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.databinding.AiActivityCallTranslationBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.openinterface.ICallTransDevice;
import com.selviro.ai.service.CallTransFloatWindowService;
import com.selviro.ai.ui.adapter.CallChatListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.EditDialogFragment;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.ActivityUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.CallTransViewModel;

import java.util.List;

/**
 * @Desc 通话翻译
 */
public class CallTranslationActivity extends BaseActivity<AiActivityCallTranslationBinding> {

    /**
     * Startup defaults only; initLanguage replaces both from preferences before the screen can be
     * used.
     */
    private String srcLanguage = LanguageHelper.getDefaultChineseLang();
    private String tranLanguage = LanguageHelper.getDefaultEnglishLang();

    private CallTransViewModel viewModel;
    private CallChatListAdapter callChatListAdapter;
    /**
     * Index last scrolled to; scrollToEnd moves only when the adapter's last index differs. It
     * starts at 0, so a list of one item (index 0) causes no scroll.
     */
    private int lastItem;
    /**
     * Zero means no timed session; set when translation really starts and reset to 0 as soon as a
     * duration is reported, so each session's duration goes out at most once.
     */
    private long startTime;

    /**
     * Each of these three dialogs is one reused instance, so every show method checks isAdded
     * first to avoid adding the same fragment twice.
     */
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    /**
     * Shared by showRecordingDialog and showUsageExceededDialog, so while one of them is showing
     * the other returns without showing.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();
    /**
     * Built anew on each showWaitCallDialog call; the poll task and the cancel handler both
     * dismiss it.
     */
    private MsgDialogFragment waitCallDialog;
    /**
     * Read by checkCallStatusTask on each tick; setting it false ends the polling loop at its next
     * run.
     */
    private boolean isWaitingForCall = false;

    // Polls every second while waiting for a call, then starts translation once a call is active
    private final Runnable checkCallStatusTask = new Runnable() {
        @Override
        public void run() {
            // Cancel or a direct start clears the flag; returning here without reposting is what
            // ends the loop.
            if (!isWaitingForCall) {
                return;
            }

            if (viewModel.isCalling()) {
                isWaitingForCall = false;
                if (waitCallDialog != null && waitCallDialog.isAdded()) {
                    waitCallDialog.dismissAllowingStateLoss();
                }
                // Runs the full start path again, including the language and usage checks, now
                // that isCalling is true.
                startCallTrans();
            } else {
                // Reposts this same Runnable with a 1000 ms delay, so polling goes on until a call
                // is found or the flag is cleared.
                HandlerUtil.getInstance().runDelayTaskOnMainThread(this, 1000L);
            }
        }
    };

    /**
     * Kept as one field so the chat observer can remove a pending scroll and repost it, merging
     * bursts of list updates into one scroll.
     */
    private final Runnable scrollToEndTask = () -> scrollToEnd();

    @Override
    protected AiActivityCallTranslationBinding getViewBinding() {
        return AiActivityCallTranslationBinding.inflate(getLayoutInflater());
    }

    /**
     * Updates the chosen side's field and label, then saves both languages. The view model is not
     * told here; startCallTrans passes the pair on when translation actually starts.
     */
    private void changeLanguage(LanguageSide dir, String language) {
        if (dir == LanguageSide.SRC) {
            srcLanguage = language;
            binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, language));
        } else {
            tranLanguage = language;
            binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, language));
        }
        saveLanguage();
    }

    private void hideLoadingDialog() {
        // The dismiss runs on the UI thread. An exception, such as dismissing a fragment that is
        // not shown, is only logged.
        runOnUiThread(() -> {
            try {
                loadingDialogFragment.dismiss();
            } catch (Exception e) {
                LogUtil.error(TAG, e.getMessage());
            }
        });
    }

    private void initLanguage() {
        // Uses the same two keys that saveLanguage writes, so choices survive a restart of the
        // screen.
        srcLanguage = SpUtil.getInstance().getString("cat_lang_in", LanguageHelper.getDefaultChineseLang());
        tranLanguage = SpUtil.getInstance().getString("cat_lang_out", LanguageHelper.getDefaultEnglishLang());
        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
        // Sends the loaded pair to the view model once at startup; later changes reach it only via
        // startCallTrans.
        viewModel.setLanguage(srcLanguage, tranLanguage);
    }

    private void saveLanguage() {
        SpUtil.getInstance().putString("cat_lang_in", srcLanguage);
        SpUtil.getInstance().putString("cat_lang_out", tranLanguage);
    }

    private void scrollToEnd() {
        runOnUiThread(() -> {
            // The binding check skips the scroll when the view is no longer available.
            if (binding != null) {
                // Example: with 5 items the target is index 4; if lastItem is already 4, nothing
                // scrolls.
                int lastItem = callChatListAdapter.getItemCount() - 1;
                if (this.lastItem != lastItem) {
                    this.lastItem = lastItem;
                    binding.rvContent.scrollToPosition(this.lastItem);
                }
            }
        });
    }

    private void showLanguagePop(final LanguageSide dir) {
        LanguageSelectorBottomSheet sheet = LanguageSelectorBottomSheet.newInstance();
        // Marks as selected only the entry whose code equals the current language of the side
        // being changed; every other entry is unmarked.
        List<LanguageListItem> languageListFromCustom = LanguageHelper.getRtasrLanguageList();
        String selectLang = dir == LanguageSide.SRC ? srcLanguage : tranLanguage;
        for (LanguageListItem item : languageListFromCustom) {
            item.setIsSelect(item.getLang().equals(selectLang));
        }
        sheet.setLanguageList(languageListFromCustom);
        // The selected item goes through changeLanguage, which updates the label and saves the
        // choice.
        sheet.setOnLanguageSelectListener(item -> {
            changeLanguage(dir, item.getLang());
        });
        sheet.show(getSupportFragmentManager(), "LanguageSelectorBottomSheet");


    }

    private void showLoadingDialog() {
        if (loadingDialogFragment.isAdded()) {
            return;
        }
        // Not cancelable, so only hideLoadingDialog can close it. The show is posted to the UI
        // thread so worker threads can call this.
        loadingDialogFragment.setCancelable(false);
        runOnUiThread(() -> loadingDialogFragment.showNow(getSupportFragmentManager(), TAG));
    }

    /**
     * Cancel throws away the recorded list. Confirm saves it under the typed name, and the list is
     * cleared only in the save callback.
     */
    private synchronized void showRecordNameDialog() {
        if (editDialogFragment.isAdded()) {
            return;
        }

        editDialogFragment.setTitle(getString(R.string.ysai_record_name));
        editDialogFragment.setHintText(getString(R.string.ysai_please_input_record_name));
        editDialogFragment.setOnDialogClick(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {
                viewModel.cleanRecordList();
            }

            @Override
            public void onConfirm(String newContent) {
                viewModel.saveData(newContent, userID -> {
                    LogUtil.debug(TAG, "数据已保存 id = " + userID);
                    viewModel.cleanRecordList();
                });
            }
        });

        try {
            // showNow can throw, for example after state is saved; the error is logged and the
            // dialog is skipped.
            editDialogFragment.showNow(getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            LogUtil.error(TAG, e.getMessage());
        }
    }

    private void showRecordingDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }

        // Shown on back while recognition runs; confirm finishes the activity, and cancel leaves
        // it open and recording.
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_record_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                finish();
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showUsageExceededDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }

        // Uses the same code 9 that startCallTrans passes to checkDeviceUsageSafe.
        UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment, 9);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Makes a STOPPED state show the name dialog only once per run; the RUNNING state resets it.
     */
    private boolean isSaved = false;

    private void showWaitCallDialog() {
        if (waitCallDialog != null && waitCallDialog.isAdded()) {
            return;
        }

        waitCallDialog = new MsgDialogFragment();
        // Set before the dialog shows, so the poll task posted below finds it true on its first
        // run.
        isWaitingForCall = true;
        // Cannot be cancelled from outside; it closes through its cancel button or when the poll
        // task finds a call.
        waitCallDialog.setCancelable(false);

        waitCallDialog.setIconResId(0);

        waitCallDialog.setShowCancel(true);

        // The confirm handler below does not dismiss, so the dialog stays up while the user is in
        // the dialer and polling goes on.
        waitCallDialog.setConfirmDismiss(false);

        waitCallDialog.setTitle(getString(R.string.ysai_call_translation_waiting_title));

        waitCallDialog.setMsg(getString(R.string.ysai_call_translation_waiting_prompt));

        waitCallDialog.setConfirmText(getString(R.string.ysai_go_to_call));

        waitCallDialog.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {
                isWaitingForCall = false;
                if (waitCallDialog != null) {
                    waitCallDialog.dismissAllowingStateLoss();
                }
            }

            @Override
            public void onConfirm() {
                try {
                    // ACTION_DIAL with no number just opens the dialer; a failure such as no
                    // matching activity is only logged.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    startActivity(dialIntent);
                } catch (Exception e) {
                    LogUtil.error(TAG, "Jump to dial failed: " + e.getMessage());
                }
            }
        });
        waitCallDialog.show(getSupportFragmentManager(), TAG);

        // Removing any queued copy before posting keeps only one polling chain running when this
        // is reached again.
        HandlerUtil.getInstance().removeTaskOnMainThread(checkCallStatusTask);
        HandlerUtil.getInstance().runDelayTaskOnMainThread(checkCallStatusTask, 1000L);
    }

    private void startCallTrans() {
        // Example: source "cn" and target "cn" shows the same-language toast and nothing starts.
        if (StringUtil.isEqual(srcLanguage, tranLanguage)) {
            ToastUtil.showToast(this, getString(R.string.ysai_language_same_tip));
            return;
        }

        // Both isValidExclusivePair checks, with the codes as written, must pass, or a toast shows
        // and nothing starts.
        boolean isCNValided = StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_tibetan", "cn")
                && StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_uyghur", "cn");
        if (!isCNValided) {
            ToastUtil.showToast(this, getString(R.string.ysai_language_only_chinese_tip));
            return;
        }

        // The quota check decides: onNeedPay shows the usage dialog, and onPass either waits for a
        // call or starts translation.
        viewModel.checkDeviceUsageSafe(9, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
            @Override
            public void onNeedPay() {
                showUsageExceededDialog();
            }

            @Override
            public void onPass() {
                if (!viewModel.isCalling()) {
                    showWaitCallDialog();
                } else {
                    // Clears any wait state so a pending poll stops rescheduling.
                    isWaitingForCall = false;

                    // Sends the languages first, because changeLanguage never told the view model
                    // about them.
                    viewModel.setLanguage(srcLanguage, tranLanguage);
                    viewModel.startCallTrans();

                    DataReportManager.getInstance().reportCallTranslationUse();
                    // Start of timing; stopCallTrans or the STOPPED observer turns it into
                    // seconds.
                    startTime = System.currentTimeMillis();
                }
            }
        });
    }

    private void stopCallTrans() {
        // Stops translation at once; the screen changes later, when the view model reports the
        // state.
        viewModel.stopCallTrans();

        if (startTime != 0) {
            // Whole seconds, cut off toward zero: a session started 95,800 ms ago is reported as
            // 95.
            DataReportManager.getInstance().reportCallTranslationDuration((System.currentTimeMillis() - startTime) / 1000);
            startTime = 0;
        }
    }

    private void switchIdleUI() {
        binding.ivRecordStart.setVisibility(View.VISIBLE);
        binding.lavRecordEnd.setVisibility(View.INVISIBLE);
        binding.llRecordReady.setVisibility(View.VISIBLE);
        binding.rvContent.setVisibility(View.INVISIBLE);
        binding.tvRecordMsg.setText(R.string.ysai_click_start);
    }

    private void switchRunningUI() {
        binding.ivRecordStart.setVisibility(View.INVISIBLE);
        binding.lavRecordEnd.setVisibility(View.VISIBLE);
        binding.llRecordReady.setVisibility(View.INVISIBLE);
        binding.rvContent.setVisibility(View.VISIBLE);
        binding.tvRecordMsg.setText(R.string.ysai_click_stop);
    }

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportCallTranslationEnter();

        viewModel = new ViewModelProvider(this).get(CallTransViewModel.class);
        // Turns off record-only mode for this screen, so translation runs too.
        viewModel.setOnlyRecord(false);
        initLanguage();

        viewModel.getChatListLiveData().observe(this, items -> {
            callChatListAdapter.submitList(items);
            // When the user is reading older messages the list is updated but not scrolled.
            if (binding.rvContent.isUserViewingContent()) {
                return;
            }
            HandlerUtil.getInstance().removeTaskOnMainThread(scrollToEndTask);
            // The 100 ms delay plus the remove above merges quick updates into one scroll.
            HandlerUtil.getInstance().runDelayTaskOnMainThread(scrollToEndTask, 100);
        });
        viewModel.getRecordDurationLiveData().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long durationMs) {
                binding.tvRecordTime.setText(DateUtil.convertMillisecondsToHHMMSS(durationMs));
            }
        });
        viewModel.getEnablePlayTransLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enable) {
                binding.ivAutoPlay.setImageResource(enable ? R.drawable.ai_ic_speaker_selected : R.drawable.ai_ic_speaker_mute);
            }
        });
        viewModel.getEnableRecordLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enable) {
                // The button shows as selected when recording is off, and unselected when it is
                // on.
                binding.ivUnmuteOrMute.setSelected(!enable);
            }
        });
        viewModel.getDelayLiveData().observe(this, ms -> {
            if (null == ms) {
                return;
            }
            binding.tvDelay.setText(String.valueOf(ms) + "ms");
            // Colours are ARGB: 80 ms turns green, 110 ms yellow, and 120 ms or more red.
            if (ms < 100) {
                binding.tvDelay.setTextColor(0xff00ff00);
            } else if (ms < 120) {
                binding.tvDelay.setTextColor(0xffffff00);
            } else {
                binding.tvDelay.setTextColor(0xffff0000);
            }
        });
        viewModel.getDeviceCmdLiveData().observe(this, cmd -> {
            if (cmd == null) {
                return;
            }
            // 1: start, 2: stop
            if (cmd == 1) {
                startCallTrans();
            } else if (cmd == 2) {
                stopCallTrans();
            }
        });
        viewModel.getDeviceStateInfoLiveData().observe(this, new Observer<StateInfo>() {
            @Override
            public void onChanged(StateInfo stateInfo) {
                switch (stateInfo.getState()) {
                    case IDLE:
                        switchIdleUI();
                        break;

                    // The loading dialog stays up until RUNNING, START_FAILED or STOPPED hides it.
                    case STARTING:
                        showLoadingDialog();
                        break;

                    case RUNNING:
                        // A new run may be saved again when it stops.
                        isSaved = false;
                        hideLoadingDialog();
                        switchRunningUI();
                        break;

                    case START_FAILED:
                        hideLoadingDialog();
                        break;

                    case STOPPED:
                        hideLoadingDialog();
                        switchIdleUI();
                        // The floating window closes with each stop, whatever stopped it.
                        CallTransFloatWindowService.stopService(CallTranslationActivity.this);
                        // Short recordings are not offered for saving, and isSaved stops a
                        // repeated STOPPED from opening the dialog twice.
                        if (!viewModel.isRecordTooShort() && !isSaved) {
                            isSaved = true;
                            showRecordNameDialog();

                            // Covers stops that did not go through stopCallTrans, such as a device
                            // command; if stopCallTrans already reported, startTime is 0 and
                            // nothing is sent twice.
                            if (startTime != 0) {
                                DataReportManager.getInstance().reportCallTranslationDuration((System.currentTimeMillis() - startTime) / 1000);
                                startTime = 0;
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        });
        viewModel.getLoadingLiveData().observe(this, state -> {
            if (state == null) {
                return;
            }
            if (state) {
                showLoadingDialog();
            } else {
                hideLoadingDialog();
            }
        });

        // Reads the stored toggle values so their observers set the icons on first display.
        viewModel.fetchEnablePlayTrans();
        viewModel.fetchEnableRecord();
    }

    @Override
    protected void initListener() {
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        binding.ivBack.setOnClickListener(v -> {
            // Same rule as the system back callback: while recognition runs, leaving must be
            // confirmed.
            if (viewModel.isRTASRRunning()) {
                showRecordingDialog();
                return;
            }
            finish();
        });

        binding.llLanguageIn.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                showLanguagePop(LanguageSide.SRC);
            }
        });

        binding.llLanguageOut.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                showLanguagePop(LanguageSide.OUT);
            }
        });

        binding.ivFloatWindow.setOnClickListener(new DebounceListener(300) {
            @Override
            protected void onClick() {
                // Without overlay permission, opens the system settings page for this package
                // instead of showing the window.
                if (!Settings.canDrawOverlays(CallTranslationActivity.this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1001);
                } else {
                    // Switches the floating window service and sets the icon to the opposite
                    // action.
                    if (CallTransFloatWindowService.isWindowShowing()) {
                        binding.ivFloatWindow.setImageResource(R.drawable.ai_ic_window_show);
                        CallTransFloatWindowService.stopService(CallTranslationActivity.this);
                    } else {
                        binding.ivFloatWindow.setImageResource(R.drawable.ai_ic_window_hide);
                        CallTransFloatWindowService.startService(CallTranslationActivity.this);
                    }
                }
            }
        });

        // The 1000 ms debounce on start and stop keeps quick double taps from firing twice.
        binding.ivRecordStart.setOnClickListener(new DebounceListener(1000) {
            @Override
            protected void onClick() {
                startCallTrans();
            }
        });
        binding.lavRecordEnd.setOnClickListener(new DebounceListener(1000) {
            @Override
            protected void onClick() {
                stopCallTrans();
            }
        });

        binding.ivAutoPlay.setOnClickListener(new DebounceListener(300) {
            @Override
            protected void onClick() {
                // A null value counts as off, so the first tap turns playback on.
                Boolean enable = viewModel.getEnablePlayTransLiveData().getValue();
                viewModel.setEnablePlayTrans(!Boolean.TRUE.equals(enable));
            }
        });

        binding.ivUnmuteOrMute.setOnClickListener(new DebounceListener(300) {
            @Override
            protected void onClick() {
                // Same rule for recording: null counts as off, so a tap sets it to on.
                Boolean enable = viewModel.getEnableRecordLiveData().getValue();
                viewModel.setEnableRecord(!Boolean.TRUE.equals(enable));
            }
        });

        binding.ivList.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                ActivityUtil.jump(CallTranslationActivity.this, CallTransInfoListActivity.class);
            }
        });
    }

    @Override
    protected void initView() {
        // Keeps the display on while this screen is visible, so a long call is not cut by screen
        // timeout.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        callChatListAdapter = new CallChatListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(callChatListAdapter);
        // Fixed size and no item animator keep frequent list submissions from animating and
        // relaying out the list.
        binding.rvContent.setHasFixedSize(true);
        binding.rvContent.setItemAnimator(null);

        // Chooses the idle illustration by the configured device type.
        binding.ivRecordReady.setImageResource(SettingsManager.getInstance().getDeviceType() == Constant.DEVICE_TYPE_RECORD_CARD ? R.drawable.ai_ic_call_trans_2 : R.drawable.ai_ic_call_trans);
    }

    /**
     * Enabled from creation, so system back always goes through the recording check.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (viewModel.isRTASRRunning()) {
                showRecordingDialog();
                return;
            }
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued polls and scrolls so none run after the activity is destroyed.
        HandlerUtil.getInstance().removeTaskOnMainThread(checkCallStatusTask);
        HandlerUtil.getInstance().removeTaskOnMainThread(scrollToEndTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the registered device implementation, if any, that the screen left the foreground.
        ICallTransDevice impl = AiOpenInterface.getInstance().getCallTransDeviceImpl();
        if (null != impl) {
            impl.uiExit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The matching call when the screen comes back to the foreground.
        ICallTransDevice impl = AiOpenInterface.getInstance().getCallTransDeviceImpl();
        if (null != impl) {
            impl.uiEnter();
        }
    }

}
