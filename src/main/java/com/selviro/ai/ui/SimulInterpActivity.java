/*
 * Runs a live simultaneous-interpretation screen: the user picks a source and target language,
 * which are stored in preferences under "si_lang_in" and "si_lang_out". A record control first
 * checks the device usage quota through the view model, then starts or stops recognition. The view
 * model's LiveData streams list items, error messages and elapsed record time back into the
 * RecyclerView and labels. startRecordTime is shared by the record toggle, error and save handlers
 * to report session duration; only the first start sets it, and only save resets it to 0. The
 * cached list is saved in every onStop.
 */
package com.selviro.ai.ui;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.R;
import com.selviro.ai.constant.LanguageSide;
import com.selviro.ai.databinding.ActivitySimulInterpBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.adapter.SimulInterpListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.ActivityUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.SimulInterpViewModel;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 同传
 */
public class SimulInterpActivity extends BaseActivity<ActivitySimulInterpBinding> {

    /**
     * Created in initData; the back callback, every click listener and onStop call into it.
     */
    private SimulInterpViewModel viewModel;
    private SimulInterpListAdapter simulInterpListAdapter;

    /**
     * Defaults only until initLanguage replaces both values with the stored pair.
     */
    private String srcLanguage = LanguageHelper.getDefaultChineseLang();
    private String tranLanguage = LanguageHelper.getDefaultEnglishLang();
    /**
     * Set by the list observer; when not recording it chooses between the "pause" text and the
     * "click to start" text plus tip.
     */
    private boolean hasRecordContent;
    /**
     * One dialog instance serves both the exit-while-recording and the usage-exceeded prompts, so
     * the isAdded guards stop either from being shown while the other is up.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private boolean isAutoPlay;
    /**
     * 0 means no session has started since the last save; durations are reported in whole seconds,
     * e.g. 90500 ms elapsed gives 90.
     */
    private long startRecordTime;

    /**
     * 切换语言
     *
     * @param side 源语言和目标语言
     * @param selectedLanguageName 选择的语言
     */
    private void changeLanguage(LanguageSide side, String selectedLanguageName) {
        // Only the chosen side's field and label change, but saveLanguage always writes both keys.
        if (side == LanguageSide.SRC) {
            srcLanguage = selectedLanguageName;
            binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, selectedLanguageName));
        } else {
            tranLanguage = selectedLanguageName;
            binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, selectedLanguageName));
        }

        saveLanguage();
    }

    /**
     * 交换语言
     */
    private void exchangeLanguage() {
        // The pair is swapped and persisted before the labels are refreshed from the swapped
        // fields.
        String temp = srcLanguage;
        srcLanguage = tranLanguage;
        tranLanguage = temp;
        saveLanguage();
        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
    }

    /**
     * 初始化语言
     */
    private void initLanguage() {
        // Keys must match those written in saveLanguage; missing keys fall back to the
        // Chinese/English defaults.
        srcLanguage = SpUtil.getInstance().getString("si_lang_in", LanguageHelper.getDefaultChineseLang());
        tranLanguage = SpUtil.getInstance().getString("si_lang_out", LanguageHelper.getDefaultEnglishLang());
        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
    }

    /**
     * 保存语言
     */
    private void saveLanguage() {
        SpUtil.getInstance().putString("si_lang_in", srcLanguage);
        SpUtil.getInstance().putString("si_lang_out", tranLanguage);
    }

    /**
     * 选择语言
     *
     * @param side 源语言和目标语言
     */
    private void showLanguagePop(LanguageSide side) {
        LanguageSelectorBottomSheet bottomSheet = LanguageSelectorBottomSheet.newInstance();
        List<LanguageListItem> languageList = LanguageHelper.getSimulInterpLanguageList();
        // When overseas without Microsoft translation, the items with codes "cn_cantonese" and
        // "sw" are removed from the choices.
        if (SettingsManager.getInstance().isOversea() && !SettingsManager.getInstance().isUseMsTranslation()) {
            languageList = languageList.stream().filter(item -> !("cn_cantonese".equals(item.getLang()) || "sw".equals(item.getLang()))).collect(Collectors.toList());
        }

        // The selection flag is recomputed on every open, so exactly the items whose code equals
        // the current side's language are marked.
        String selectLang = side == LanguageSide.SRC ? srcLanguage : tranLanguage;
        for (LanguageListItem language : languageList) {
            language.setIsSelect(language.getLang().equals(selectLang));
        }
        bottomSheet.setLanguageList(languageList);
        // The lambda captures side, so a pick from this sheet updates only the side that opened
        // it.
        bottomSheet.setOnLanguageSelectListener(language -> changeLanguage(side, language.getLang()));

        bottomSheet.show(getSupportFragmentManager(), "LanguageSelectorBottomSheet");
    }

    /**
     * 录音中途退出确认
     */
    private void showRecordingDialog() {
        // A second show of an already added fragment is skipped instead of showing it twice.
        if (msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_record_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // Confirm closes the screen; cancel does nothing, so recording continues.
                finish();
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 使用次数用完
     */
    private void showUsageExceededDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }

        // 使用公共帮助类配置使用次数超限对话框
        UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment, 4);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Enabled from construction, so every system back press goes through this check instead of the
     * default finish.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (viewModel.isRecording()) {
                showRecordingDialog();
                return;
            }
            finish();
        }
    };

    /**
     * 启动ASR
     */
    private void startASR() {
        LogUtil.debug(TAG, "startASR");
        // The current pair is read at call time, so language changes made while stopped apply to
        // the next start.
        viewModel.startRecord(srcLanguage, tranLanguage);
    }

    /**
     * 暂停ASR
     */
    private void stopASR() {
        LogUtil.debug(TAG, "stopASR");
        viewModel.stopRecord();
    }

    /**
     * 点击开始后，设置界面不可点击
     */
    private void switchToEndRecordUI() {
        // runOnUiThread lets this be called from any thread, including the usage-check callback.
        runOnUiThread(() -> {
            // While recording, language pickers, the swap button and the history list are disabled
            // and dimmed to 0.35 alpha.
            binding.llLanguageSelect.setAlpha(0.35f);
            binding.llLanguageIn.setEnabled(false);
            binding.llLanguageOut.setEnabled(false);
            binding.ivChange.setEnabled(false);
            binding.ivList.setAlpha(0.35f);
            binding.ivList.setEnabled(false);
            binding.lavRecordEnd.setVisibility(View.VISIBLE);
            updateRecordStatusText(true);
        });
    }

    /**
     * 点击暂停后，设置界面可点击
     */
    private void switchToStartRecordUI() {
        runOnUiThread(() -> {
            binding.llLanguageSelect.setAlpha(1f);
            binding.llLanguageIn.setEnabled(true);
            binding.llLanguageOut.setEnabled(true);
            binding.ivChange.setEnabled(true);
            binding.ivList.setAlpha(1f);
            binding.ivList.setEnabled(true);
            binding.lavRecordEnd.setVisibility(View.GONE);
            updateRecordStatusText(false);
        });
    }

    /**
     * 根据录音状态和内容更新录音状态提示文本
     *
     * @param isRecording 是否正在录音
     */
    private void updateRecordStatusText(boolean isRecording) {
        // Three states: recording, stopped with content, and stopped with no content (the only one
        // that shows tvTip).
        if (isRecording) {
            // 正在录音中
            binding.tvRecordMsg.setText(R.string.ysai_recording_in_progress);
            binding.tvTip.setVisibility(View.GONE);
        } else {
            if (hasRecordContent) {
                // 有内容但未录音：暂停录音
                binding.tvRecordMsg.setText(R.string.ysai_pause_recording);
                binding.tvTip.setVisibility(View.GONE);
            } else {
                // 无内容：点击开始录音
                binding.tvRecordMsg.setText(R.string.ysai_click_start_record);
                binding.tvTip.setText(R.string.ysai_click_start_record);
                binding.tvTip.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected ActivitySimulInterpBinding getViewBinding() {
        return ActivitySimulInterpBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportSimultaneousTranslationEnter();

        initLanguage();
        isAutoPlay = SettingsManager.getInstance().isAutoBroadcast();
        // The speaker icon and the view model start from the stored auto-broadcast setting.
        binding.ivAutoPlay.setImageResource(isAutoPlay ? R.drawable.ai_ic_speaker_selected : R.drawable.ai_ic_speaker_mute);
        viewModel = new ViewModelProvider(this).get(SimulInterpViewModel.class);
        viewModel.setAutoPlay(isAutoPlay);
        viewModel.getSimulInterpListLiveData().observe(this, simulInterpListItems -> {
            // A null or empty list counts as no content; the save icon is INVISIBLE rather than
            // GONE, so the layout keeps its space.
            hasRecordContent = simulInterpListItems != null && !simulInterpListItems.isEmpty();
            if (!hasRecordContent) {
                binding.ivSave.setVisibility(View.INVISIBLE);
                updateRecordStatusText(false);
            } else {
                binding.ivSave.setVisibility(View.VISIBLE);
                updateRecordStatusText(viewModel.isRecording());
            }
            simulInterpListAdapter.submitList(simulInterpListItems);

            // Auto-scroll to the end happens only while the list view reports the user is not
            // viewing content, so reading older lines is not interrupted.
            if (simulInterpListItems != null && !binding.rvContent.isUserViewingContent()) {
                binding.rvContent.smoothScrollToPosition(simulInterpListItems.size());
            }
        });
        // Any error shows a toast and, once a session has started, reports the cumulative
        // duration; only code 6 also stops playback and recognition and restores the idle UI.
        viewModel.getErrorMsgLiveData().observe(this, errorMsg -> {
            ToastUtil.showToast(this, errorMsg.toString());
            if (startRecordTime != 0) {
                DataReportManager.getInstance().reportSimultaneousTranslationDuration((System.currentTimeMillis() - startRecordTime) / 1000);
            }

            if (errorMsg.getCode() == 6) {
                TTSManager.getInstance().stopTTS();
                switchToStartRecordUI();
                stopASR();
            }
        });
        // Elapsed milliseconds are shown in HH:MM:SS form.
        viewModel.getRecordTimeLiveData().observe(this, aLong -> binding.tvRecordTime.setText(DateUtil.convertMillisecondsToHHMMSS(aLong)));

        // Restores the cached list and record time; the list observer then updates the save icon
        // and status text.
        viewModel.fetchCacheList();
        viewModel.fetchCacheRecordTime();
        updateRecordStatusText(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListener() {
        // Tying the callback to this activity removes it automatically when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        binding.ivBack.setOnClickListener(view -> {
            if (viewModel.isRecording()) {
                showRecordingDialog();
                return;
            }
            finish();
        });
        // Swap is refused with a toast while recording, besides ivChange being disabled by the
        // recording UI.
        binding.ivChange.setOnClickListener(view -> {
            if (viewModel.isRecording()) {
                ToastUtil.showToast(this, getString(R.string.ysai_please_stop_record));
                return;
            }
            exchangeLanguage();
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
        // Opens the saved-records list.
        binding.ivList.setOnClickListener(view -> ActivityUtil.jump(this, SimulInterpListActivity.class));

        // 语音输入
        DebounceListener recordListener = new DebounceListener() {
            @Override
            protected void onClick() {
                if (StringUtil.isEqual(srcLanguage, tranLanguage)) {
                    ToastUtil.showToast(SimulInterpActivity.this, getString(R.string.ysai_language_same_tip));
                    return;
                }
                // Both pair checks must pass; failing either blocks recording with the same tip.
                if (!(StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_tibetan", "cn") && StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_uyghur", "cn"))) {
                    // 藏语、维吾尔语只能与中文组合
                    ToastUtil.showToast(SimulInterpActivity.this, getString(R.string.ysai_language_only_chinese_tip));
                    return;
                }

                // Recording toggles only after the quota check passes; otherwise the usage dialog
                // is shown and state is left unchanged.
                viewModel.checkDeviceUsageSafe(4, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
                    @Override
                    public void onNeedPay() {
                        showUsageExceededDialog();
                    }

                    @Override
                    public void onPass() {
                        // The toggle direction follows whether real-time recognition is running,
                        // not the isRecording flag.
                        if (viewModel.isRTASRRunning()) {
                            // 暂停
                            if (startRecordTime != 0) {
                                DataReportManager.getInstance().reportSimultaneousTranslationDuration((System.currentTimeMillis() - startRecordTime) / 1000);
                            }
                            // 正在识别则切换到开始
                            switchToStartRecordUI();
                            stopASR();
                        } else {
                            // 暂停播放
                            TTSManager.getInstance().stopTTS();
                            // 没有识别，则切换到结束录音
                            switchToEndRecordUI();
                            // Only the first start after a save sets the clock.
                            if (startRecordTime == 0) {
                                startRecordTime = System.currentTimeMillis();
                            }
                            startASR();

                            // A use event is reported on every start, including resumes.
                            DataReportManager.getInstance().reportSimultaneousTranslationUse();
                        }
                    }
                });
            }
        };
        binding.ivRecordStart.setOnClickListener(recordListener);
        binding.lavRecordEnd.setOnClickListener(recordListener);

        // 保存
        binding.ivSave.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Save reports the duration, stops playback and any running recognition, saves the
                // list, then resets startRecordTime so the next start begins a new session.
                if (startRecordTime != 0) {
                    DataReportManager.getInstance().reportSimultaneousTranslationDuration((System.currentTimeMillis() - startRecordTime) / 1000);
                }

                TTSManager.getInstance().stopTTS();
                if (viewModel.isRTASRRunning()) {
                    switchToStartRecordUI();
                    stopASR();
                }

                viewModel.saveList();

                ToastUtil.showToast(SimulInterpActivity.this, getString(R.string.ysai_saved));
                startRecordTime = 0;
            }
        });

        // 自动播放
        binding.ivAutoPlay.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Toggles only this screen's flag and the view model; turning it off also stops
                // any current playback.
                isAutoPlay = !isAutoPlay;
                binding.ivAutoPlay.setImageResource(isAutoPlay ? R.drawable.ai_ic_speaker_selected : R.drawable.ai_ic_speaker_mute);
                viewModel.setAutoPlay(isAutoPlay);

                if (isAutoPlay) {
                    ToastUtil.showToast(SimulInterpActivity.this, getString(R.string.ysai_automatic_broadcast_on));
                } else {
                    TTSManager.getInstance().stopTTS();
                    ToastUtil.showToast(SimulInterpActivity.this, getString(R.string.ysai_automatic_broadcast_off));
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Keeps the display on for the whole time this activity is shown.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        simulInterpListAdapter = new SimulInterpListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(simulInterpListAdapter);
        // With no item animator, resubmitted lists update without change animations.
        binding.rvContent.setItemAnimator(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TTSManager.getInstance().stopTTS();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including moving to the background, so the current list survives
        // until the next fetchCacheList.
        viewModel.savaCacheList();
    }
}
