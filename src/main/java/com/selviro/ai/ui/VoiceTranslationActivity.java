/*
 * Push-to-talk voice translation screen. Holding the talk button starts recording and speech
 * recognition through VoiceTransViewModel, and releasing it stops them. The view model's LiveData
 * feeds back into the chat list, a sound-level icon and error toasts. The source and target
 * languages and the playback route are stored in SpUtil and reread at start, so a swap or a pick
 * from the bottom sheet is saved at once. Tapping an item plays its translation through
 * TTSManager, whose callbacks toggle that item's play state. While recording, the language
 * controls, clear and back are dimmed and disabled, and the chat list is saved in onStop.
 */
package com.selviro.ai.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.LanguageSide;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.databinding.ActivityVoiceTranslationBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.AudioSourceManager;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.adapter.VoiceTransListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.VoiceTransViewModel;

import java.util.List;

public class VoiceTranslationActivity extends BaseActivity<ActivityVoiceTranslationBinding> {

    /**
     * Both initial values are replaced in initLanguage by the values stored under "vt_lang_in" and
     * "vt_lang_out", which fall back to these same defaults.
     */
    private String srcLanguage = LanguageHelper.getDefaultChineseLang(); // 输入语言，默认中文
    private String tranLanguage = LanguageHelper.getDefaultEnglishLang(); // 输出语言，默认英文

    private VoiceTransListAdapter voiceTransListAdapter;

    /**
     * Set true by startRecordAndASR and false by stopRecordAndASR; the delayed loading callback
     * reads it, so the talk overlay only appears if the button is still held when the delay ends.
     */
    private boolean isAsrUI;  // asr 是否在运作

    private VoiceTransViewModel viewModel;

    /**
     * Size of the last non-empty list seen by the chat observer; the list scrolls only when the
     * size changes, so updates that keep the size, such as play state changes, do not move the
     * view.
     */
    private int lastItemCount;

    /**
     * Time of the last accepted ACTION_DOWN; a press less than DEBOUNCE_INTERVAL after it is
     * ignored, e.g. accepted at 5000 ms, ignored at 5600 ms, accepted again at 6200 ms.
     */
    private long lastActionDownTime = 0;
    private final long DEBOUNCE_INTERVAL = 1000;
    /**
     * Set on each accepted press; ACTION_UP reports (end - startTime) / 1000 with integer
     * division, so a 2500 ms hold reports 2.
     */
    private long startTime;

    @Override
    protected ActivityVoiceTranslationBinding getViewBinding() {
        return ActivityVoiceTranslationBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        voiceTransListAdapter = new VoiceTransListAdapter();
        binding.rvConv.setLayoutManager(new LinearLayoutManager(this));
        binding.rvConv.setAdapter(voiceTransListAdapter);
        binding.rvConv.setItemAnimator(null);
    }

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportVoiceTranslationEnter();

        // 初始化语言
        initLanguage();

        // 初始化播音状态
        switchPlayType();

        // Scoped to this activity, so the observers below follow its lifecycle and the same
        // instance survives configuration changes.
        viewModel = new ViewModelProvider(this).get(VoiceTransViewModel.class);

        viewModel.getChatListLiveData().observe(this, chatList -> {
            voiceTransListAdapter.submitList(chatList);

            // An empty list shows the no-record placeholder and returns before the scroll logic,
            // leaving lastItemCount unchanged.
            if (chatList.isEmpty()) {
                binding.llNoRecord.setVisibility(View.VISIBLE);
                binding.rvConv.setVisibility(View.INVISIBLE);
                return;
            }

            binding.llNoRecord.setVisibility(View.INVISIBLE);
            binding.rvConv.setVisibility(View.VISIBLE);

            final int itemCount = chatList.size();
            if (lastItemCount != itemCount) {
                lastItemCount = itemCount;
                binding.rvConv.smoothScrollToPosition(itemCount);
            }
        });

        // Maps the level to one of four icons with thresholds 50, 60 and 70: 49 gives level 0, 55
        // level 1, 65 level 2, and 70 or more level 3.
        viewModel.getDbValueLiveData().observe(this, dbValue -> {
            // 设置波段
            if (dbValue < 50) {
                binding.ivVoiceLevel.setImageResource(R.drawable.image_voice_level_0);
            } else if (dbValue < 60) {
                binding.ivVoiceLevel.setImageResource(R.drawable.image_voice_level_1);
            } else if (dbValue < 70) {
                binding.ivVoiceLevel.setImageResource(R.drawable.image_voice_level_2);
            } else {
                binding.ivVoiceLevel.setImageResource(R.drawable.image_voice_level_3);
            }
        });

        viewModel.getErrorMsgLiveData().observe(this, errorMsg -> {
            ToastUtil.showToast(this, errorMsg.toString());
        });

        // Requested after all three observers are registered, so the cached list reaches the chat
        // observer.
        viewModel.fetchCacheChatList();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListener() {
        // Back is routed through onBackPressedCallback, which checks the view model's recording
        // state before finishing.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        binding.ivBack.setOnClickListener(v -> {
            finish();
        });

        binding.llTalk.setOnTouchListener((v, event) -> {
            // Each failed language check shows a tip and returns false, so the touch is not
            // consumed and no recording starts for that gesture.
            if (StringUtil.isEqual(srcLanguage, tranLanguage)) {
                ToastUtil.showToast(this, getString(R.string.ysai_language_same_tip));
                return false;
            }

            // The two isValidExclusivePair checks apply the same call to "cn_tibetan" and
            // "cn_uyghur", each paired with "cn"; a rejection shows the only-Chinese tip.
            if (!StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_tibetan", "cn")) {
                ToastUtil.showToast(this, getString(R.string.ysai_language_only_chinese_tip));
                return false;
            }

            if (!StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_uyghur", "cn")) {
                ToastUtil.showToast(this, getString(R.string.ysai_language_only_chinese_tip));
                return false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    long currentTime = System.currentTimeMillis();
                    // Within the interval the press is neither reported nor recorded, but UP or
                    // CANCEL still runs stopRecordAndASR.
                    if (currentTime - lastActionDownTime >= DEBOUNCE_INTERVAL) {
                        lastActionDownTime = currentTime;

                        DataReportManager.getInstance().reportVoiceTranslationUse();

                        startTime = System.currentTimeMillis();

                        startRecordAndASR();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                // A cancelled gesture stops recording without reporting a duration.
                case MotionEvent.ACTION_CANCEL:
                    stopRecordAndASR();
                    break;
                case MotionEvent.ACTION_UP:
                    long endTime = System.currentTimeMillis();

                    DataReportManager.getInstance().reportVoiceTranslationDuration((endTime - startTime) / 1000);

                    stopRecordAndASR();
                    break;
            }
            return true;
        });

        binding.ivChange.setOnClickListener(v -> {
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

        binding.ivClear.setOnClickListener(v -> showDeleteDialog());

        voiceTransListAdapter.setOnItemClickListener(new VoiceTransListAdapter.OnItemClickListener() {
            @Override
            public void onPlay(ChatListItem chatListItem) {
                // Registering the callback and starting playback are wrapped together so both can
                // run after a pause when speech is already playing.
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // The listener marks this item as playing on start and, on end, clears the
                        // flag and unregisters itself, so listeners do not pile up across taps.
                        TTSManager.getInstance().addTTSCallbackListener(new TTSManager.TTSCallbackListener() {

                            @Override
                            public void onPlayStart(String ttsId) {
                                viewModel.setChatListItemPlayState(chatListItem.getId(), true);
                            }

                            @Override
                            public void onPlayEnd(String ttsId) {
                                TTSManager.getInstance().removeTTSCallbackListener(this);
                                viewModel.setChatListItemPlayState(chatListItem.getId(), false);
                            }

                        });

                        TTSManager.getInstance().playTTSNoQueue(TAG, chatListItem.getTrans(), chatListItem.getTransLang());
                    }
                };

                // Speech that is already playing is stopped first, and the new one starts 100 ms
                // later on the main thread; otherwise it starts on the main thread right away.
                if (TTSManager.getInstance().isTts()) {
                    TTSManager.getInstance().stopTTS();
                    HandlerUtil.getInstance().runDelayTaskOnMainThread(task, 100);
                } else {
                    HandlerUtil.getInstance().runTaskOnMainThread(task);
                }
            }

            @Override
            public void onStop(ChatListItem chatListItem) {
                TTSManager.getInstance().stopTTS();
            }
        });

        binding.ivPlayType.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // The stored "vt_play_type" flips between PLAY_TYPE_BT and PLAY_TYPE_SPEAKER,
                // defaulting to PLAY_TYPE_BT when nothing is stored; switchPlayType then applies
                // it to the icon and the audio route.
                if (SpUtil.getInstance().getInt("vt_play_type", Constant.PLAY_TYPE_BT) == Constant.PLAY_TYPE_BT) {
                    SpUtil.getInstance().putInt("vt_play_type", Constant.PLAY_TYPE_SPEAKER);
                } else {
                    SpUtil.getInstance().putInt("vt_play_type", Constant.PLAY_TYPE_BT);
                }

                switchPlayType();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Leaving the screen stops any speech and routes playback to Bluetooth whatever play type
        // is stored.
        TTSManager.getInstance().stopTTS();
        AudioSourceManager.getInstance().routePlaybackToBluetooth();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Persists the chat list each time the activity stops being visible.
        viewModel.savaChatList();
    }

    /**
     * Passed to the view model by its name; every start resets it to Role.A.
     */
    private Role nowRole = Role.A;

    /**
     * 开启录音和ASR
     */
    private void startRecordAndASR() {
        // The progress bar shows for 500 ms; the talk overlay and cancel tip then appear only if
        // isAsrUI is still true, so a press released earlier leaves them hidden.
        showLoadingDialog(500, () -> {
            if (isAsrUI) {
                binding.flTalk.setVisibility(View.VISIBLE);
                binding.tvCancelTip.setVisibility(View.VISIBLE);
            }
        });

        binding.llLanguageSelect.setAlpha(0.35f);
        binding.llLanguageIn.setEnabled(false);
        binding.llLanguageOut.setEnabled(false);
        binding.ivChange.setEnabled(false);

        binding.llTalk.setAlpha(0.35f);

        binding.ivClear.setAlpha(0.35f);
        binding.ivClear.setEnabled(false);

        binding.ivBack.setAlpha(0.35f);
        binding.ivBack.setEnabled(false);

        // Set after the controls are disabled and before startASR; the delayed overlay callback
        // depends on it.
        isAsrUI = true;

        nowRole = Role.A;

        // Any playing speech is stopped so it does not overlap the recording.
        TTSManager.getInstance().stopTTS();

        startASR();
    }

    /**
     * 关闭录音和ASR
     */
    private void stopRecordAndASR() {
        // Restores every control that startRecordAndASR dimmed or disabled and hides the overlay,
        // even if it never appeared.
        binding.flTalk.setVisibility(View.GONE);
        binding.tvCancelTip.setVisibility(View.GONE);

        binding.llLanguageSelect.setAlpha(1);
        binding.llLanguageIn.setEnabled(true);
        binding.llLanguageOut.setEnabled(true);
        binding.ivChange.setEnabled(true);

        binding.llTalk.setAlpha(1);

        binding.ivClear.setAlpha(1);
        binding.ivClear.setEnabled(true);

        binding.ivBack.setAlpha(1);
        binding.ivBack.setEnabled(true);

        isAsrUI = false;

        stopASR();
    }

    private void startASR() {
        LogUtil.debug(TAG, "startASR");

        // Usage is checked first with the value 2. Only onPass starts recognition with the role
        // name and both languages; onNeedPay shows the usage-exceeded dialog and nothing is
        // recorded.
        viewModel.checkDeviceUsageSafe(2, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
            @Override
            public void onPass() {
                viewModel.startASR(nowRole.name(), srcLanguage, tranLanguage);
            }

            @Override
            public void onNeedPay() {
                showUsageExceededDialog();
            }
        });
    }

    private void stopASR() {
        viewModel.stopASR();
    }

    /**
     * 切换播放类型
     */
    private void switchPlayType() {
        // Reads "vt_play_type" with PLAY_TYPE_BT as the default; any other stored value is treated
        // as speaker.
        int playType = SpUtil.getInstance().getInt("vt_play_type", Constant.PLAY_TYPE_BT);

        if (playType == Constant.PLAY_TYPE_BT) {
            binding.ivPlayType.setImageResource(R.drawable.ai_ic_play_bt);
            AudioSourceManager.getInstance().routePlaybackToBluetooth();
        } else {
            binding.ivPlayType.setImageResource(R.drawable.ai_ic_play_speaker);
            AudioSourceManager.getInstance().routePlaybackToSpeaker();
        }
    }

    /**
     * 初始化语言
     */
    private void initLanguage() {
        // Stored values take precedence over the field defaults, and both labels are set from the
        // resolved language symbols.
        srcLanguage = SpUtil.getInstance().getString("vt_lang_in", LanguageHelper.getDefaultChineseLang());
        tranLanguage = SpUtil.getInstance().getString("vt_lang_out", LanguageHelper.getDefaultEnglishLang());

        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
    }

    /**
     * 交换语言
     */
    private void exchangeLanguage() {
        String oldLangIn = srcLanguage;
        srcLanguage = tranLanguage;
        tranLanguage = oldLangIn;

        // Both keys are rewritten, so the swap survives a restart of the screen.
        saveLanguage();

        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
    }

    /**
     * 修改语言
     *
     * @param languageSide   左侧右侧
     * @param languageSymbol 语言标识符
     */
    private void changeLanguage(LanguageSide languageSide, String languageSymbol) {
        if (languageSide == LanguageSide.SRC) {
            srcLanguage = languageSymbol;
            binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, languageSymbol));
        } else {
            tranLanguage = languageSymbol;
            binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, languageSymbol));
        }

        // saveLanguage writes both sides even though only one changed.
        saveLanguage();
    }

    private void saveLanguage() {
        SpUtil.getInstance().putString("vt_lang_in", srcLanguage);
        SpUtil.getInstance().putString("vt_lang_out", tranLanguage);
    }

    /**
     * 显示loading
     *
     * @param duration 持续时间，不会因为关闭loading而中断
     */
    private void showLoadingDialog(long duration, Runnable runnable) {
        // Posted to the UI thread. With a duration of 0 or less, the bar stays visible and
        // runnable never runs; otherwise, after duration ms, the bar is hidden and runnable, if
        // non-null, is run.
        runOnUiThread(() -> {
            binding.pbLoading.setVisibility(View.VISIBLE);

            if (duration > 0) {
                HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> {
                    binding.pbLoading.setVisibility(View.GONE);

                    if (runnable != null) {
                        runnable.run();
                    }
                }, duration);
            }
        });
    }

    /**
     * 隐藏loading
     */
    private void hideLoadingDialog() {
        runOnUiThread(() -> {
            binding.pbLoading.setVisibility(View.GONE);
        });
    }

    /**
     * 弹出语言选择框
     */
    private void showLanguagePop(LanguageSide languageSide) {
        // Lists the recognition languages, marking as selected only the one equal to the current
        // symbol for the chosen side; picking one calls changeLanguage for that same side.
        LanguageSelectorBottomSheet languageSelectorBottomSheet = LanguageSelectorBottomSheet.newInstance();
        List<LanguageListItem> languageList = LanguageHelper.getAsrLanguageList();

        String nowLangSymbol = languageSide == LanguageSide.SRC ? srcLanguage : tranLanguage;

        for (LanguageListItem languageListItem : languageList) {
            languageListItem.setIsSelect(languageListItem.getLang().equals(nowLangSymbol));
        }

        languageSelectorBottomSheet.setLanguageList(languageList);

        languageSelectorBottomSheet.setOnLanguageSelectListener(language -> {
            changeLanguage(languageSide, language.getLang());
        });

        languageSelectorBottomSheet.show(getSupportFragmentManager(), "LanguageSelectorBottomSheet");
    }

    /**
     * 显示删除聊天列表弹窗
     */
    private void showDeleteDialog() {
        // Reads the current LiveData value; null or empty shows the no-record toast instead of a
        // dialog.
        List<ChatListItem> chatList = viewModel.getChatListLiveData().getValue();
        if (chatList == null || chatList.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.ysai_no_record));
            return;
        }

        // If the shared dialog is already added, the call returns; otherwise its title, message
        // and click handler are overwritten before showing.
        if (msgDialogFragment.isAdded()) return;

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                viewModel.clearChatList();

                ToastUtil.showToast(VoiceTranslationActivity.this, getString(R.string.ysai_delete_success));
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Single dialog instance reused by the delete, recording and usage-exceeded dialogs, so only
     * one of them can be showing at a time.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    private void showRecordingDialog() {
        if (msgDialogFragment.isAdded()) return;

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_record_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // Confirming the recording warning finishes the activity; cancel does nothing.
                finish();
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showUsageExceededDialog() {
        if (msgDialogFragment.isAdded()) return;

        // The helper fills the shared dialog for the usage-exceeded case, using the same 2 passed
        // to checkDeviceUsageSafe.
        UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment, 2);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Enabled from creation; while the view model reports recording, back shows the confirmation
     * dialog instead of finishing.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (viewModel.isRecording()) {
                // 正在录音中
                showRecordingDialog();
            } else {
                finish();
            }
        }
    };

}
