/*
 * Runs a live video translation screen. The user picks a source and target language, which are
 * saved to preferences, and presses one button to start or stop. Starting passes language-pair,
 * usage-quota, overlay-permission and screen-capture checks, then begins recording through the
 * view model and drives FloatingWindowService with intents. The translation LiveData feeds changed
 * items of the current session to the floating window, while the history LiveData feeds the
 * RecyclerView. Dialogs, the language sheet and a close broadcast from the floating window share
 * the isNeedRedisplay, isTranslating and isServiceRestart flags, which decide when the window is
 * hidden, restored or reset.
 */
package com.selviro.ai.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.R;
import com.selviro.ai.constant.LanguageSide;
import com.selviro.ai.data.VideoTranslationListItem;
import com.selviro.ai.databinding.ActivityVideoTranslationBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.service.FloatingWindowService;
import com.selviro.ai.ui.adapter.VideoTranslationListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.VideoTranslationViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Screen for live video translation: it holds the selected languages, the recording session
 * bookkeeping and the floating window flags, and hands recording itself to
 * VideoTranslationViewModel.
 */
public class VideoTranslationActivity extends BaseActivity<ActivityVideoTranslationBinding> {

    /**
     * Assigned in initData; the click handlers, onDestroy and onBackPressed call it without a null
     * check, so they depend on initData having run first.
     */
    private VideoTranslationViewModel viewModel;
    /**
     * Shows the history list, not the live session; live results go to the floating window
     * instead.
     */
    private VideoTranslationListAdapter listAdapter;

    //原语言
    private         String                                srcLanguage           = LanguageHelper.getDefaultChineseLang();
    //目标语言
    private         String                                tranLanguage          = LanguageHelper.getDefaultEnglishLang();
    //录制视频权限
    private         ActivityResultLauncher<Intent>        mediaProjectionLauncher;
    /**
     * Stays null until registerFloatingWindowCloseReceiver runs; the unregister method checks for
     * null so onDestroy cannot unregister a receiver that was never created.
     */
    private         BroadcastReceiver                     floatingWindowCloseReceiver;
    //悬浮窗重新显示
    private         boolean                               isNeedRedisplay       = false;
    //弹窗
    private final   MsgDialogFragment                     msgDialogFragment     = new MsgDialogFragment();
    //录制时长记录
    private         long                                  startRecordTime       = 0;
    //悬浮窗会话起始ID，用于限制只更新本次会话之后的数据
    private         int                                   floatingWindowSessionStartId = 1;
    //悬浮窗显示过的记录快照：旧记录被 VM 原地更新时，用快照比对避免重复推送
    private final   Map<Integer, FloatingWindowItemSnapshot> floatingWindowItemSnapshots = new HashMap<>();
    //正在翻译
    private         boolean                               isTranslating         = false;
    /**
     * Sent to the service as the "is_reset" extra on every show; it starts true, becomes false
     * after a show and becomes true again in stopFloatingWindow, so only the first show after a
     * stop asks for a reset.
     */
    private         boolean                               isServiceRestart      = true;
    //当前是否位于前台
    private static  volatile boolean                      isInForeground        = false;

    /**
     * 是否在前台
     *
     * @return true/false
     */
    public static boolean isInForeground() {
        // Static and volatile so code without a reference to this activity can read the latest
        // value written by onResume or onPause.
        return isInForeground;
    }

    @Override
    protected ActivityVideoTranslationBinding getViewBinding() {
        // Inflated with this activity's own inflater; the result becomes the binding field used by
        // every other method.
        return ActivityVideoTranslationBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        // Reported each time initData runs, before any view model or list setup.
        DataReportManager.getInstance().reportVideoTranslationEnter();
        // Must run before the buttons can be used, because it overwrites the field defaults with
        // the saved codes and fills the two language labels.
        initLanguage();
        // Scoped to this activity, so the same view model instance is returned while the activity
        // lives.
        viewModel = new ViewModelProvider(this).get(VideoTranslationViewModel.class);
        viewModel.setAutoPlay(false);
        listAdapter = new VideoTranslationListAdapter();
        binding.rvList.setLayoutManager(new LinearLayoutManager(this));
        binding.rvList.setAdapter(listAdapter);

        // observeForever is not tied to the lifecycle, so translation updates keep reaching the
        // floating window while the activity is paused; onDestroy removes this observer.
        viewModel.getVideoTranslationListLiveData().observeForever(translationObserver);

        // Lifecycle-bound, so the history RecyclerView updates only while the activity is at least
        // started.
        viewModel.getHistoryListLiveData().observe(this, this::updateHistoryList);

        // Any error from the view model shows a toast and ends the session, which also closes the
        // floating window.
        viewModel.getErrorMsgLiveData().observe(this, errorMsg -> {
            ToastUtil.showToast(this, errorMsg.toString());
            stopVideoTranslation();
        });
        // Loads the saved history; the result arrives through the history LiveData observed above.
        viewModel.fetchCacheList();

        // 注册悬浮窗关闭广播接收器
        registerFloatingWindowCloseReceiver();
    }

    /**
     * Pulls the current history value instead of waiting for LiveData; used after clearing and on
     * resume.
     */
    private void updateHistoryList() {
        List<VideoTranslationListItem> newList = viewModel.getHistoryListLiveData().getValue();
        updateHistoryList(newList);
    }

    private void updateHistoryList(List<VideoTranslationListItem> newList) {
        // A null list and an empty list are treated alike: the RecyclerView is hidden and the
        // placeholder image is shown.
        boolean isHasData = (newList != null && !newList.isEmpty());
        binding.rvList.setVisibility(isHasData ? View.VISIBLE : View.GONE);
        binding.ivCenterImage.setVisibility(isHasData ? View.GONE : View.VISIBLE);
        //提交新集合，保证列表刷新
        if (isHasData) {
            listAdapter.submitList(new ArrayList<>(newList));
        } else {
            listAdapter.submitList(new ArrayList<>());
        }
        //移到最底部
        binding.rvList.scrollToPosition(listAdapter.getItemCount() - 1);
    }

    /**
     * Built in a field initializer before initData assigns viewModel, hence the null check;
     * updates that arrive while not recording are dropped so nothing reaches a closed window.
     */
    private final Observer<List<VideoTranslationListItem>> translationObserver = newList -> {
        if (viewModel == null || !viewModel.isVideoRecording()) {
            return;
        }
        //更新悬浮窗
        updateFloatingWindow(newList);
    };

    @Override
    protected void initListener() {
        // While recording, back asks for confirmation rather than finishing, so the session is
        // never dropped without stopping it.
        binding.ivBack.setOnClickListener(v -> {
            if (viewModel.isVideoRecording()) {
                showRecordingDialog();
                return;
            }
            finish();
        });

        // Toggles the floating window; showing checks the overlay permission first, and
        // hideFloatingWindow repeats that check itself.
        binding.ivShowFwindow.setOnClickListener(v -> {
            if (FloatingWindowService.isWindowVisible()) {
                hideFloatingWindow();
            } else {
                if (checkOverlayPermission()) {
                    showFloatingWindow();
                }
            }
        });

        binding.ivClear.setOnClickListener(v -> showDeleteDialog());

        // Debounced so rapid taps open only one sheet; changes are refused during recording, which
        // keeps the session on the languages it started with.
        binding.llLanguageIn.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (viewModel.isVideoRecording()) {
                    ToastUtil.showToast(VideoTranslationActivity.this, getString(R.string.ysai_please_stop_record));
                    return;
                }
                showLanguagePop(LanguageSide.SRC);
            }
        });

        // Same guard as the source side, so neither language can change mid-session.
        binding.llLanguageOut.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (viewModel.isVideoRecording()) {
                    ToastUtil.showToast(VideoTranslationActivity.this, getString(R.string.ysai_please_stop_record));
                    return;
                }
                showLanguagePop(LanguageSide.OUT);
            }
        });

        // Swapping is blocked during recording for the same reason as the language pickers.
        binding.ivChange.setOnClickListener(v -> {
            if (viewModel.isVideoRecording()) {
                ToastUtil.showToast(VideoTranslationActivity.this, getString(R.string.ysai_please_stop_record));
                return;
            }
            exchangeLanguage();
        });

        binding.stvStartTranslate.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Identical source and target codes are refused before any other check.
                if (StringUtil.isEqual(srcLanguage, tranLanguage)) {
                    ToastUtil.showToast(VideoTranslationActivity.this, getString(R.string.ysai_language_same_tip));
                    return;
                }
                // Both pair checks must return true; if either fails, the only-Chinese tip is
                // shown and nothing starts.
                boolean isTibetanPass = StringUtil.isValidExclusivePair(
                        srcLanguage, tranLanguage,
                        "cn_tibetan", "cn");
                boolean isUyghurPass = StringUtil.isValidExclusivePair(
                        srcLanguage, tranLanguage,
                        "cn_uyghur", "cn");
                if (!(isTibetanPass && isUyghurPass)) {
                    ToastUtil.showToast(VideoTranslationActivity.this, getString(R.string.ysai_language_only_chinese_tip));
                    return;
                }

                // The usage check runs on every press, including presses meant to stop; onPass
                // toggles, so the same button both starts and stops the session.
                viewModel.checkDeviceUsageSafe(11, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
                    @Override
                    public void onNeedPay() {
                        showUsageExceededDialog();
                    }

                    @Override
                    public void onPass() {
                        if (viewModel.isVideoRecording()) {
                            stopVideoTranslation();
                        } else {
                            startVideoTranslation();
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs the one-time window and launcher setup that must exist before translation can start.
     */
    @Override
    protected void initView() {
        //使手机一直亮屏
        VideoTranslationActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 初始化MediaProjection权限请求器
        initMediaProjectionLauncher();
    }

    /**
     * Same recording guard as the back icon, applied to the system back action.
     */
    @Override
    public void onBackPressed() {
        // 拦截后退按钮
        if (viewModel.isVideoRecording()) {
            showRecordingDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the session first; when nothing is recording this still closes the floating
        // window. Then it drops the receiver and the forever-observer, which would otherwise
        // outlive the activity.
        stopVideoTranslation();
        unregisterFloatingWindowCloseReceiver();
        viewModel.getVideoTranslationListLiveData().removeObserver(translationObserver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so readers see the change as early as possible.
        isInForeground = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // On return, hides the window if the service asks for that, and while recording replays
        // the latest list; the snapshot check means only items that changed while away are pushed
        // again.
        super.onResume();
        isInForeground = true;
        //悬浮窗需要隐藏时将其隐藏
        if (FloatingWindowService.isWindowVisible() && FloatingWindowService.isNeedToHide()) {
            hideFloatingWindow();
        }
        if (viewModel != null && viewModel.isVideoRecording()) {
            List<VideoTranslationListItem> newList = viewModel.getVideoTranslationListLiveData().getValue();
            if (newList != null && !newList.isEmpty()) {
                updateFloatingWindow(newList);
            }
            updateHistoryList();
        }
    }

    /**
     * 交换语言
     */
    private void exchangeLanguage() {
        // Swaps the two codes through a temporary variable and saves both, so the preference keys
        // always hold the pair shown on screen.
        String oldSrc = srcLanguage;
        srcLanguage = tranLanguage;
        tranLanguage = oldSrc;

        saveLanguage();
        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
    }

    /**
     * 初始化 MediaProjection 权限请求器
     */
    private void initMediaProjectionLauncher() {
        // registerForActivityResult must be called before the activity is started, which is why
        // this is set up in initView. A cancel or missing data shows a toast. On success the data
        // is stored and startVideoTranslation is called again, and this time it passes the
        // projection check.
        mediaProjectionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() != RESULT_OK || result.getData() == null) {
                ToastUtil.showToast(this, getString(R.string.ysai_videot_no_mp_permission));
                return;
            }
            viewModel.setMediaProjectionData(result.getResultCode(), result.getData());
            startVideoTranslation();
        });
    }

    /**
     * 切换语言
     *
     * @param type side
     * @param lan  code
     */
    private void changeLanguage(LanguageSide type, String lan) {
        // Changes only the side that opened the sheet, then saves both codes.
        if (type == LanguageSide.SRC) {
            srcLanguage = lan;
            binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, lan));
        } else {
            tranLanguage = lan;
            binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, lan));
        }
        saveLanguage();
    }

    /**
     * 保存语言记录
     */
    private void saveLanguage() {
        // Uses the same keys that initLanguage reads, so the choice survives restarts.
        SpUtil.getInstance().putString("video_lang_in", srcLanguage);
        SpUtil.getInstance().putString("video_lang_out", tranLanguage);
    }

    /**
     * 初始化语言记录
     */
    private void initLanguage() {
        // With no saved value the defaults are the helper's Chinese and English codes, the same
        // values used for the field initializers.
        srcLanguage = SpUtil.getInstance().getString("video_lang_in", LanguageHelper.getDefaultChineseLang());
        tranLanguage = SpUtil.getInstance().getString("video_lang_out", LanguageHelper.getDefaultEnglishLang());

        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
    }

    /**
     * 语言弹窗
     *
     * @param type side
     */
    private void showLanguagePop(LanguageSide type) {
        // Hides the floating window so it does not cover the sheet and sets isNeedRedisplay so the
        // dismiss listener restores it.
        if (FloatingWindowService.isWindowVisible()) {
            isNeedRedisplay = true;
            hideFloatingWindow();
        }
        //底部语言选择弹窗
        LanguageSelectorBottomSheet bottomSheet = LanguageSelectorBottomSheet.newInstance();
        // The full video translation language list; it may be narrowed below.
        List<LanguageListItem> data = LanguageHelper.getVideoTranslationLanguageList();
        //境外且未使用微软翻译时剔除粤语和斯瓦希里语
        if (SettingsManager.getInstance().isOversea() && !SettingsManager.getInstance().isUseMsTranslation()) {
            // When isOversea is true and isUseMsTranslation is false, the codes cn_cantonese and
            // sw are removed from the list offered.
            data = data.stream()
                    .filter(item -> !"cn_cantonese".equals(item.getLang()) && !"sw".equals(item.getLang()))
                    .collect(Collectors.toList());

        }
        // Marks only the entries whose code equals the language currently set on the side that was
        // tapped.
        String curLanguage = type == LanguageSide.SRC ? srcLanguage : tranLanguage;
        for (LanguageListItem item : data) {
            item.setIsSelect(item.getLang().equals(curLanguage));
        }
        bottomSheet.setLanguageList(data);
        // The listener captures type, so a selection always updates the side that opened the
        // sheet.
        bottomSheet.setOnLanguageSelectListener(item -> {
            changeLanguage(type, item.getLang());
        });
        // Restores the window only if this sheet hid it, and clears the flag so the restore
        // happens once.
        bottomSheet.setOnDismissListener(dialog -> {
            if (isNeedRedisplay) {
                isNeedRedisplay = false;
                showFloatingWindow();
            }
        });
        bottomSheet.show(getSupportFragmentManager(), "LanguageSelectorBottomSheet");
    }

    /**
     * 显示删除弹窗
     */
    private void showDeleteDialog() {
        // Nothing to delete means only a toast; no dialog opens and the window is not touched.
        List<VideoTranslationListItem> list = viewModel.getHistoryListLiveData().getValue();
        if (list == null || list.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.ysai_no_record));
            return;
        }
        // The one dialog instance is shared by three flows; if it is already shown, a second show
        // would fail, so the call is ignored.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        if (FloatingWindowService.isWindowVisible()) {
            isNeedRedisplay = true;
            hideFloatingWindow();
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {
                if (isNeedRedisplay) {
                    isNeedRedisplay = false;
                    showFloatingWindow();
                }
            }

            @Override
            public void onConfirm() {
                // Clears the view model cache, empties the adapter at once, then reloads from the
                // LiveData so the visibility of the list and the image matches the new empty
                // state.
                viewModel.clearCacheList();
                listAdapter.submitList(new ArrayList<>());
                updateHistoryList();
                ToastUtil.showToast(VideoTranslationActivity.this, getString(R.string.ysai_delete_success));
                if (isNeedRedisplay) {
                    isNeedRedisplay = false;
                    showFloatingWindow();
                }
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 显示退出确认弹窗
     */
    private void showRecordingDialog() {
        // Returns at once if the shared dialog is already shown.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        if (FloatingWindowService.isWindowVisible()) {
            isNeedRedisplay = true;
            hideFloatingWindow();
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_record_tip));
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {
                if (isNeedRedisplay) {
                    isNeedRedisplay = false;
                    showFloatingWindow();
                }
            }

            // Stops before finishing so the duration is reported and the service is stopped while
            // the activity is still alive.
            @Override
            public void onConfirm() {
                stopVideoTranslation();
                VideoTranslationActivity.this.finish();
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 显示用量超限弹窗
     */
    private void showUsageExceededDialog() {
        // Shares the already-shown guard used by the other dialogs.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        if (FloatingWindowService.isWindowVisible()) {
            isNeedRedisplay = true;
            hideFloatingWindow();
        }
        // The helper configures the dialog text when getCurrentUsageLimitType(11) reports any
        // limit other than NONE; otherwise the generic exceeded dialog below is used.
        if (UserDeviceUsageManager.getInstance().getCurrentUsageLimitType(11)
                != UserDeviceUsageManager.UsageLimitType.NONE) {
            UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment, 11);
            msgDialogFragment.setCancelable(false);
            msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    // Confirming clears isNeedRedisplay, so the hidden floating window is not
                    // brought back.
                    isNeedRedisplay = false;
                }
            });
            msgDialogFragment.show(getSupportFragmentManager(), TAG);
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_usage_exceeded_title));
        msgDialogFragment.setMsg(getString(R.string.ysai_usage_exceeded_msg));
        msgDialogFragment.setConfirmText(getString(R.string.ysai_go_recharge));
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {
                if (isNeedRedisplay) {
                    isNeedRedisplay = false;
                    showFloatingWindow();
                }
            }

            @Override
            public void onConfirm() {
                // Opens the payment page; the floating window stays hidden because confirm does
                // not restore it.
                UsagePayPageHelper.jumpUsagePayPage(VideoTranslationActivity.this);
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 开始录制
     */
    private void startVideoTranslation() {
        // Guards run in order: already recording, overlay permission, then screen-capture consent.
        // A missing consent launches the system prompt and returns; the launcher callback
        // re-enters here.
        if (viewModel.isVideoRecording()) {
            return;
        }
        if (!checkOverlayPermission()) {
            return;
        }
        // 检查MediaProjection是否已初始化
        if (!viewModel.hasMediaProjectionData()) {
            // 需要请求权限
            MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            Intent captureIntent = projectionManager.createScreenCaptureIntent();
            mediaProjectionLauncher.launch(captureIntent);
            return;
        }
        // Set only when zero, and stop resets it to zero, so each session is timed from its own
        // start.
        if (startRecordTime == 0) {
            startRecordTime = System.currentTimeMillis();
        }
        //上报数据
        DataReportManager.getInstance().reportVideoTranslationUse();
        //停止播放tts
        TTSManager.getInstance().stopTTS();

        // isTranslating must be true before showFloatingWindow so the show intent carries the
        // translation action.
        switchToTranslatingUI();
        isTranslating = true;

        //悬浮窗会话起始ID：悬浮窗显示从现在新增的数据开始
        floatingWindowSessionStartId = viewModel.getNextItemId();
        // Cleared so snapshots from an earlier session cannot suppress pushes for reused ids.
        floatingWindowItemSnapshots.clear();
        //显示悬浮窗
        showFloatingWindow();

        // Recording starts last, after the window is shown and the session start id is fixed.
        viewModel.startRecord(srcLanguage, tranLanguage);
    }

    /**
     * 停止录制
     */
    private void stopVideoTranslation() {
        // When not recording, only the window is closed, so onDestroy and the error path can call
        // this safely at any time.
        if (!viewModel.isVideoRecording()) {
            //关闭悬浮窗
            stopFloatingWindow();
            return;
        }
        if (startRecordTime != 0) {
            // Whole seconds by integer division: a session of 95,400 ms reports 95.
            long duration = (System.currentTimeMillis() - startRecordTime) / 1000;
            //上报数据
            DataReportManager.getInstance().reportVideoTranslationDuration(duration);
            startRecordTime = 0;
        }

        //停止播放tts
        TTSManager.getInstance().stopTTS();

        // The UI and isTranslating are reset before stopRecord, so any show that happens later
        // uses the plain show action.
        switchToPrepareUI();
        isTranslating = false;
        viewModel.stopRecord();
        //关闭悬浮窗
        stopFloatingWindow();
    }

    /**
     * 页面切换到准备翻译状态
     */
    private void switchToPrepareUI() {
        // Undoes switchToTranslatingUI: full opacity and the language controls and clear button
        // enabled again.
        binding.llLanguageSelect.setAlpha(1f);
        binding.llLanguageIn.setEnabled(true);
        binding.llLanguageOut.setEnabled(true);
        binding.ivChange.setEnabled(true);
        binding.ivClear.setAlpha(1f);
        binding.ivClear.setEnabled(true);
        binding.stvStartTranslate.setText(R.string.ysai_videot_start);
    }

    /**
     * 页面切换翻译ing页面
     */
    private void switchToTranslatingUI() {
        // Dims to 0.35 and disables the language and clear controls, in addition to the recording
        // checks in their click handlers.
        binding.llLanguageSelect.setAlpha(0.35f);
        binding.llLanguageIn.setEnabled(false);
        binding.llLanguageOut.setEnabled(false);
        binding.ivChange.setEnabled(false);
        binding.ivClear.setAlpha(0.35f);
        binding.ivClear.setEnabled(false);
        binding.stvStartTranslate.setText(R.string.ysai_videot_translating);
    }

    /**
     * 检查悬浮窗权限
     */
    private boolean checkOverlayPermission() {
        // This check has a side effect: each time it returns false it opens the overlay settings
        // page. That applies to show, hide and update alike. A false result means the caller
        // stops, and the user has to repeat the action after granting the permission.
        if (!Settings.canDrawOverlays(this)) {
            // The "package:" URI opens the overlay setting for this app; NEW_TASK lets the
            // settings page start as its own task.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * 显示悬浮窗
     */
    private void showFloatingWindow() {
        // Does nothing without the overlay permission. The action sent depends on isTranslating,
        // the reset extra on isServiceRestart, and the toggle icon changes to its hide state.
        if (!checkOverlayPermission()) {
            return;
        }
        Intent intent = new Intent(this, FloatingWindowService.class);
        if (isTranslating) {
            intent.setAction("com.selviro.ai.service.FLOATING_WINDOW_SHOW_TRANSLATION");
        } else {
            intent.setAction("com.selviro.ai.service.FLOATING_WINDOW_SHOW");
        }
        intent.putExtra("is_reset", isServiceRestart);
        startService(intent);
        binding.ivShowFwindow.setImageResource(R.drawable.ai_ic_videot_hide);
        isServiceRestart = false;
    }

    /**
     * 隐藏悬浮窗
     */
    private void hideFloatingWindow() {
        // Sends the hide action; the service keeps running, unlike stopFloatingWindow, which ends
        // it.
        if (!checkOverlayPermission()) {
            return;
        }
        Intent intent = new Intent(this, FloatingWindowService.class);
        intent.setAction("com.selviro.ai.service.FLOATING_WINDOW_HIDE");
        startService(intent);
        binding.ivShowFwindow.setImageResource(R.drawable.ai_ic_videot_show);
    }

    /**
     * 关闭悬浮窗
     */
    private void stopFloatingWindow() {
        // Checks canDrawOverlays directly instead of calling checkOverlayPermission, so stopping
        // never opens the settings page; without the permission nothing is stopped or reset.
        if (!Settings.canDrawOverlays(this)) {
            return;
        }
        Intent intent = new Intent(this, FloatingWindowService.class);
        stopService(intent);
        binding.ivShowFwindow.setImageResource(R.drawable.ai_ic_videot_show);
        // The next show after a stop sends is_reset as true.
        isServiceRestart = true;
    }

    /**
     * 注册悬浮窗关闭广播接收器
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private void registerFloatingWindowCloseReceiver() {
        // A close broadcast from the floating window ends the session exactly as the stop button
        // would.
        floatingWindowCloseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "com.selviro.ai.ui.FLOATING_WINDOW_CLOSE":
                        stopVideoTranslation();
                        break;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selviro.ai.ui.FLOATING_WINDOW_CLOSE");
        // Android 13+ 必须指定导出标志
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
            registerReceiver(floatingWindowCloseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(floatingWindowCloseReceiver, filter);
        }
    }

    /**
     * 注销悬浮窗关闭广播接收器
     */
    private void unregisterFloatingWindowCloseReceiver() {
        // Called only from onDestroy, and only when registration created the receiver.
        if (floatingWindowCloseReceiver != null) {
            unregisterReceiver(floatingWindowCloseReceiver);
        }
    }

    /**
     * 按编号逐条推送到悬浮窗：只推送本次会话中内容相对快照有变化的条目
     */
    private void updateFloatingWindow(List<VideoTranslationListItem> newList) {
        // Empty input returns before the permission check, so no settings page opens for nothing.
        // For session start 5 and ids 3, 5 and 6: 3 is skipped, 5 is skipped if its snapshot
        // matches, 6 is pushed and its snapshot stored. A later text change on 6 pushes it again.
        if (newList == null || newList.isEmpty()) {
            return;
        }
        if (!checkOverlayPermission()) {
            return;
        }
        for (VideoTranslationListItem item : newList) {
            //只处理本次翻译会话的数据
            if (item.getId() < floatingWindowSessionStartId) {
                continue;
            }
            FloatingWindowItemSnapshot snapshot = floatingWindowItemSnapshots.get(item.getId());
            if (snapshot != null && snapshot.hasSameContent(item)) {
                continue;
            }
            updateFloatingWindowItem(item);
            // The snapshot is stored after the push and replaces any older one, so the next
            // comparison is against what was last sent.
            floatingWindowItemSnapshots.put(item.getId(), new FloatingWindowItemSnapshot(item));
        }
    }

    /**
     * 更新悬浮窗中的翻译记录项（单条指定更新）
     */
    private void updateFloatingWindowItem(VideoTranslationListItem item) {
        // Each item goes to the service as its own intent carrying the id and both texts, so the
        // service can update that one entry.
        Intent intent = new Intent(this, FloatingWindowService.class);
        intent.setAction("com.selviro.ai.service.TRANSLATION_UPDATE");
        intent.putExtra("item_id", item.getId());
        intent.putExtra("original_text", item.getSrc());
        intent.putExtra("translated_text", item.getTran());
        startService(intent);
    }

    /**
     * 悬浮窗已推送条目的内容快照，用于与 VM 最新数据比对判断“是否需要重新推送”
     */
    private static class FloatingWindowItemSnapshot {
        /**
         * Holds the source and translated text exactly as last sent, so items that the view model
         * changes in place can still be compared.
         */
        private final String src;
        private final String tran;

        FloatingWindowItemSnapshot(VideoTranslationListItem item) {
            this.src = item.getSrc();
            this.tran = item.getTran();
        }

        boolean hasSameContent(VideoTranslationListItem item) {
            // Content matches only if both the source and the translated text equal the stored
            // values; a change in either causes a push.
            return item.getSrc().equals(src) && item.getTran().equals(tran);
        }
    }
}
