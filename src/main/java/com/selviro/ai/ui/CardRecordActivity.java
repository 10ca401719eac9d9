/*
 * Runs the card recording screen, where the user starts, pauses, resumes, names and saves audio,
 * or leaves and discards the draft, with a chosen recognition language stored under "cr_lang".
 * Clicks are forwarded to CardRecordViewModel, and its LiveData drives the screen: the recording
 * and paused flags drive the PCM visualizer, the record state drives the button set and the
 * language prompt, the duration drives the time text, and loading shows a blocking dialog. Four
 * boolean fields decide whether a saved id coming from the view model should open the summary
 * screen. onResume calls uiEnter and onDestroy calls uiExit on the view model.
 */
package com.selviro.ai.ui;

import android.view.View;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.selviro.ai.R;
import com.selviro.ai.databinding.AiActivityCardRecordBinding;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.EditDialogFragment;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.CardRecordViewModel;

import java.util.List;

/**
 * 名片录音页
 */
public class CardRecordActivity extends BaseActivity<AiActivityCardRecordBinding> {
    private final static String TAG = "CardRecordActivity";
    private CardRecordViewModel viewModel;
    private String currentLang;
    /**
     * One instance is shared by the leave-while-recording prompt and the in-call prompt, so the
     * isAdded checks let only one of them be on screen at a time.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();
    private final LanguageSelectorBottomSheet selectBottomSheet = LanguageSelectorBottomSheet.newInstance();
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();

    /**
     * Set once the user chooses to leave and drop the draft, so any saved id delivered afterwards
     * is ignored.
     */
    private boolean isDiscarded = false;
    /**
     * Set when a save is started from this screen, either by the name dialog or by the saved-id
     * observer, so the observer never opens the summary screen a second time.
     */
    private boolean isSaved = false;
    /**
     * True only when END arrives with neither a discard nor a manual save, meaning the screen
     * expects the view model to report a saved id on its own.
     */
    private boolean isWaitingForBackgroundSave = false;
    /**
     * Becomes true the first time isRecording is TRUE, so a saved id delivered when observation
     * starts, before anything was recorded here, does not open the summary screen.
     */
    private boolean hasObservedActiveRecording = false;

    /**
     * Checks run in a fixed order: with no view model, or while the view model is finalizing, it
     * just finishes. A recording or paused session gets a confirmation first, and an idle screen
     * drops the draft and finishes.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (viewModel == null) {
                finish();
                return;
            }
            // 结束流程中允许直接返回
            if (viewModel.isFinalizing()) {
                finish();
                return;
            }

            if (viewModel.isRecording() || viewModel.isPaused()) {
                showRecordingDialog();
            } else {
                // The flag is set before discardDraft so that a saved id reported during the
                // discard is already filtered out.
                isDiscarded = true;
                viewModel.discardDraft();
                finish();
            }
        }
    };

    @Override
    protected AiActivityCardRecordBinding getViewBinding() {
        return AiActivityCardRecordBinding.inflate(getLayoutInflater());
    }

    /**
     * 显示语言引擎选择
     */
    private void showLangSelectDialog(List<LanguageListItem> list, LanguageSelectorBottomSheet.OnLanguageSelectListener callback) {
        // Showing a fragment that is already added would fail, so a repeat request while the sheet
        // is open does nothing.
        if (selectBottomSheet.isAdded()) {
            return;
        }
        selectBottomSheet.setLanguageList(list);
        selectBottomSheet.setOnLanguageSelectListener(callback);
        selectBottomSheet.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 隐藏加载中弹窗
     */
    private void hideLoadingDialog() {
        if (!loadingDialogFragment.isAdded()) {
            return;
        }
        loadingDialogFragment.dismiss();
    }

    /**
     * 保存录音
     */
    private void saveRecord(String name) {
        if (viewModel == null) {
            return;
        }
        // The callback treats a null id or -1 as failure and keeps the user on this screen. Any
        // other id opens the summary for that record and closes this screen.
        viewModel.saveRecord(name, id -> {
            LogUtil.debug(TAG, "saveRecord id: " + id);
            if (id == null || id == -1) {
                ToastUtil.showToast(CardRecordActivity.this, "保存录音失败");
                return;
            }
            CardRecordSummaryActivity.startActivity(CardRecordActivity.this, id);
            finish();
        });
    }

    /**
     * 对话中弹窗
     */
    private void showCallingDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_calling_not_record_tip));
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 加载中弹窗
     */
    private void showLoadingDialog() {
        if (loadingDialogFragment.isAdded()) {
            return;
        }
        // The dialog cannot be cancelled by the user, so it only goes away when the loading
        // LiveData reports false.
        loadingDialogFragment.setCancelable(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 录音命名弹窗
     */
    private void showRecordNameDialog() {
        if (editDialogFragment.isAdded()) {
            return;
        }
        editDialogFragment.setTitle(getString(R.string.ysai_record_name));
        editDialogFragment.setHintText(getString(R.string.ysai_please_input_record_name));
        editDialogFragment.setOnDialogClick(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(String data) {
                // isSaved is set before saving so that the saved-id observer skips this record and
                // only saveRecord's callback navigates.
                isSaved = true;
                saveRecord(data);
            }
        });
        editDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 录音结束弹窗
     */
    private void showRecordingDialog() {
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
                // isDiscarded is set before discarding for the same reason as on system back: a
                // saved id that arrives later must not open the summary.
                isDiscarded = true;
                // 确认后先删除草稿，再离开页面。
                if (viewModel != null) {
                    viewModel.discardDraft();
                }
                finish();
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 为暂停录音切换UI
     */
    private void switchOnPausedUI() {
        binding.ivPlay.setVisibility(View.VISIBLE);
        binding.lavRecordEnd.setVisibility(View.INVISIBLE);
    }

    /**
     * 为录音中切换UI
     */
    private void switchOnRecordingUI() {
        binding.ivPlay.setVisibility(View.INVISIBLE);
        binding.lavRecordEnd.setVisibility(View.VISIBLE);
    }

    /**
     * 为未录音切换UI
     */
    private void switchOnStoppedUI() {
        binding.ivPlay.setVisibility(View.VISIBLE);
        binding.lavRecordEnd.setVisibility(View.INVISIBLE);
        // The stopped state also resets the timer text, which the paused state keeps.
        binding.tvTime.setText("00:00");
    }

    /**
     * 更新语言UI
     */
    private void updateLanguageUI() {
        String s = LanguageHelper.getLanguageStr(this, currentLang);
        binding.tvLanguage.setText(s);
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(CardRecordViewModel.class);

        // The stored language, or the default Chinese one, is pushed to the view model before any
        // observer is attached.
        currentLang = SpUtil.getInstance().getString("cr_lang", LanguageHelper.getDefaultChineseLang());
        updateLanguageUI();
        viewModel.setLanguage(currentLang);

        viewModel.getIsRecordingLiveData().observe(this, isRecording -> {
            if (Boolean.TRUE.equals(isRecording)) {
                hasObservedActiveRecording = true;
                binding.pcmVisualizer.start();
                binding.tvLanguage.setVisibility(View.INVISIBLE);
            } else {
                binding.pcmVisualizer.stop();
                binding.tvLanguage.setVisibility(View.VISIBLE);
            }
        });

        viewModel.getIsPausedLiveData().observe(this, isPaused -> {
            if (Boolean.TRUE.equals(isPaused)) {
                binding.pcmVisualizer.pause();
            } else if (viewModel.isRecording()) {
                binding.pcmVisualizer.resume();
            }
        });

        viewModel.getRecordDurationLiveData().observe(this, duration -> {
            if (duration == null) {
                return;
            }
            binding.tvTime.setText(DateUtil.convertMillisecondsToMMSS(duration));
        });

        viewModel.getPcmDataLiveData().observe(this, pcmData -> {
            // Empty frames are skipped. A null frame while paused tells the visualizer to draw
            // silence.
            if (pcmData == null || pcmData.length <= 0) {
                if (pcmData == null && viewModel.isPaused()) {
                    binding.pcmVisualizer.onSilent();
                }
                return;
            }
            binding.pcmVisualizer.onPcmFrame(pcmData, pcmData.length);
        });

        viewModel.getRecordStateLiveData().observe(this, state -> {
            LogUtil.debug(TAG, "Record state changed: " + state);
            if (state == null) {
                return;
            }

            switch (state) {
                case IDLE:
                    switchOnStoppedUI();
                    break;

                case RECORDING:
                    switchOnRecordingUI();
                    break;

                case PAUSED:
                    switchOnPausedUI();
                    break;

                case END:
                    // 进入结束态时记录是否需要等待后台保存结果
                    isWaitingForBackgroundSave = !isDiscarded && !isSaved;
                    break;

                case NEED_LANG:
                    showLangSelectDialog();
                    break;
            }
        });

        viewModel.getSavedRecordIdLiveData().observe(this, id -> {
            // When this screen opens, a redelivered id finds both flags false and is ignored.
            // After a recording ends without a manual save, the first valid id opens the summary,
            // and setting isSaved stops repeats.
            if (!isWaitingForBackgroundSave
                    && !hasObservedActiveRecording) {
                return;
            }

            if (isDiscarded
                    || isSaved
                    || id == null
                    || id == -1) {
                return;
            }

            isWaitingForBackgroundSave = false;
            isSaved = true;
            CardRecordSummaryActivity.startActivity(CardRecordActivity.this, id);
            finish();
        });

        viewModel.getLoadingLiveData().observe(this, isLoading -> {
            if (isLoading == null) {
                return;
            }

            if (isLoading) {
                showLoadingDialog();
            } else {
                hideLoadingDialog();
            }
        });
    }

    /**
     * 显示语言选择弹窗
     */
    private void showLangSelectDialog() {
        // Only the item whose lang matches currentLang is marked selected, and every other item is
        // cleared. This runs both for the NEED_LANG state and for a tap on the language label.
        List<LanguageListItem> rtasrLanguageList = LanguageHelper.getRtasrLanguageList();
        for (LanguageListItem languageListItem : rtasrLanguageList) {
            languageListItem.setIsSelect(StringUtil.isEqual(languageListItem.getLang(), currentLang));
        }
        showLangSelectDialog(rtasrLanguageList, selectedLanguage -> {
            if (viewModel == null) {
                return;
            }
            currentLang = selectedLanguage.getLang();
            // The choice is stored so the next visit starts with it. The label and the view model
            // are then updated to match.
            SpUtil.getInstance().putString("cr_lang", currentLang);
            updateLanguageUI();

            viewModel.setLanguage(currentLang);
        });
    }

    /**
     * 设置点击事件
     */
    @Override
    protected void initListener() {
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        binding.tvLanguage.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // The language cannot be changed while a session is recording or paused.
                if (viewModel != null && (viewModel.isRecording() || viewModel.isPaused())) {
                    return;
                }

                showLangSelectDialog();
            }
        });
        // This mirrors the back callback, except that the idle case finishes without calling
        // discardDraft or setting isDiscarded.
        binding.ivBack.setOnClickListener(v -> {
            if (viewModel != null && viewModel.isFinalizing()) {
                finish();
            } else if (viewModel != null && (viewModel.isRecording() || viewModel.isPaused())) {
                showRecordingDialog();
            } else {
                finish();
            }
        });
        binding.flPlayPause.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (viewModel == null || viewModel.isFinalizing()) {
                    return;
                }

                // When recording and paused, it resumes; when recording and not paused, it pauses;
                // when not recording, it starts. An active call blocks start and resume with a
                // prompt, but never blocks pause.
                boolean isCalling = viewModel.isCalling();
                if (viewModel.isRecording()) {
                    if (viewModel.isPaused()) {
                        if (isCalling) {
                            showCallingDialog();
                        } else {
                            viewModel.resumeRecord();
                        }
                    } else {
                        viewModel.pauseRecord();
                    }
                } else {
                    if (isCalling) {
                        showCallingDialog();
                    } else {
                        viewModel.startRecord();
                    }
                }
            }
        });
        binding.tvSave.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (viewModel == null || viewModel.isFinalizing()) {
                    return;
                }

                // With nothing recording and a duration of 0 there is nothing to save. A paused
                // session or any nonzero duration goes on to the name dialog.
                long recordDuration = viewModel.getRecordDuration();
                if (!viewModel.isRecording() && recordDuration == 0) {
                    ToastUtil.showToast(CardRecordActivity.this, getString(R.string.ysai_record_too_short));
                    return;
                }
                // Active audio is paused first so nothing more is captured while the user types a
                // name.
                if (viewModel.isRecording() && !viewModel.isPaused()) {
                    viewModel.pauseRecord();
                }

                showRecordNameDialog();
            }
        });
    }

    @Override
    protected void initView() {
        // The screen stays on for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding.pcmVisualizer.setWaveColor(ContextCompat.getColor(this, R.color.ai_primary_color));
    }

    @Override
    protected void onDestroy() {
        // uiExit runs before super.onDestroy, matching the uiEnter call made after super.onResume.
        if (viewModel != null) {
            viewModel.uiExit();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (viewModel != null) {
            viewModel.uiEnter();
        }
    }
}
