/*
 * Runs a live speech-recognition-and-translation screen: the user picks a source and a target
 * language, taps the talk button, and the chat list LiveData from FreeTalkViewModel fills a
 * RecyclerView. The language pair is saved to SpUtil on every change and read back in initData.
 * Starting a session passes through language-pair validation, an asynchronous device-usage check
 * and then viewModel.startASR. The recording-state LiveData then drives the UI, the
 * freeTalkStartRequested flag and the usage reports. A controller registered with AiService lets
 * outside code query, start or stop a session on the UI thread while the page is resumed.
 */
package com.selviro.ai.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.AiService;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.LanguageSide;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.databinding.ActivityFreeTalkBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.adapter.ChatListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.FreeTalkViewModel;

import java.util.List;

public class FreeTalkActivity extends BaseActivity<ActivityFreeTalkBinding> {

    /**
     * One loading dialog instance is reused for the page's life, and showLoadingDialog skips
     * showing it while it is already added.
     */
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();

    /**
     * Shared by the recording, usage-exceeded and delete dialogs. Each caller reconfigures its
     * text and callbacks, and the isAdded guards let only one of them show at a time.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    private FreeTalkViewModel viewModel;

    private ChatListAdapter chatListAdapter;

    /**
     * While recording, back asks for confirmation instead of leaving. Confirming in that dialog
     * calls finish().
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
     * Placeholder defaults used only until initLanguage replaces them with the saved pair.
     */
    private String srcLanguage = LanguageHelper.getDefaultChineseLang();
    private String tranLanguage = LanguageHelper.getDefaultEnglishLang();


    /**
     * Time of the last switch into recording. 0 means no session has started, so no duration is
     * reported on the first idle state.
     */
    private long lastUseTime = 0;

    /**
     * Recording strategy captured in initData and written back in onDestroy.
     */
    private int lastRecordingStrategy;

    /**
     * True from the moment a start passes the usage check until recording ends, stops or errors.
     * It blocks duplicate starts and makes the talk button act as stop while the start is pending.
     * It is volatile so writes from callbacks are seen across threads.
     */
    private volatile boolean freeTalkStartRequested;


    private void initLanguage() {
        // Same keys that saveLanguage writes, so the pair survives leaving the page.
        srcLanguage = SpUtil.getInstance().getString("ft_lang_in", LanguageHelper.getDefaultChineseLang());
        tranLanguage = SpUtil.getInstance().getString("ft_lang_out", LanguageHelper.getDefaultEnglishLang());

        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
    }

    private void saveLanguage() {
        SpUtil.getInstance().putString("ft_lang_in", srcLanguage);
        SpUtil.getInstance().putString("ft_lang_out", tranLanguage);
    }


    /**
     * LanguageSide.SRC updates the source language and any other side updates the target. Each
     * change is persisted at once.
     */
    private void changeLanguage(LanguageSide side, String language) {
        if (side == LanguageSide.SRC) {
            srcLanguage = language;
            binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        } else {
            tranLanguage = language;
            binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
        }

        saveLanguage();
    }

    /**
     * Swaps the pair and saves it. For example, source A and target B become source B and target
     * A, and both labels are refreshed.
     */
    private void exchangeLanguage() {
        String tempLang = srcLanguage;
        srcLanguage = tranLanguage;
        tranLanguage = tempLang;

        saveLanguage();

        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));

    }


    /**
     * Builds a new sheet each time and marks only the current language of the given side as
     * selected. A pick goes through changeLanguage, so it is saved immediately.
     */
    private void showLanguagePop(LanguageSide side) {
        LanguageSelectorBottomSheet languageSelector = LanguageSelectorBottomSheet.newInstance();

        List<LanguageListItem> languageListItems = LanguageHelper.getFreeTalkLanguageList();
        String language = side == LanguageSide.SRC ? srcLanguage : tranLanguage;

        for (LanguageListItem item : languageListItems) {
            item.setIsSelect(item.getLang().equals(language));
        }

        languageSelector.setLanguageList(languageListItems);

        languageSelector.setOnLanguageSelectListener(item -> changeLanguage(side, item.getLang()));

        languageSelector.show(getSupportFragmentManager(), "LanguageSelectorBottomSheet");
    }


    /**
     * Skips the dialog if it is already added. The actual show is posted to the UI thread.
     */
    private void showLoadingDialog() {
        if (loadingDialogFragment.isAdded()) return;


        loadingDialogFragment.setDismissTime(10 * 1000L);
        runOnUiThread(() -> loadingDialogFragment.showNow(getSupportFragmentManager(), TAG));
    }

    /**
     * Called on every recording-state change whether or not the dialog was shown, so any exception
     * from dismiss is only logged.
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
     * Cancel leaves the session running. Confirm closes the page.
     */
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
                finish();
            }
        });

        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showUsageExceededDialog() {
        if (msgDialogFragment.isAdded()) return;

        UsagePayPageHelper.configureUsageExceededDialog(
                this, msgDialogFragment, 1);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void startASR() {
        LogUtil.debug(TAG, "startASR");

        viewModel.startASR(TAG, srcLanguage, tranLanguage);
    }

    private void stopASR() {
        LogUtil.debug(TAG, "stopASR");

        viewModel.stopASR();
    }

    /**
     * A start is allowed only between onResume and onPause, after the view model exists, and
     * before the activity finishes or is destroyed.
     */
    private boolean canStartFreeTalk() {
        return freeTalkPageActive && viewModel != null && !isFinishing() && !isDestroyed();
    }

    /**
     * The conditions are checked again in onPass because the usage check reports back later, and
     * the page or recording state may have changed by then.
     */
    private void startFreeTalk() {
        if (!canStartFreeTalk() || freeTalkStartRequested || viewModel.isRecording()) {
            return;
        }
        if (!validateLanguagePair()) {
            return;
        }

        // 使用安全版本检查设备使用情况
        viewModel.checkDeviceUsageSafe(1, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
            @Override
            public void onNeedPay() {
                // Dialogs are shown only while visible and before state is saved, since a fragment
                // transaction after onSaveInstanceState throws IllegalStateException.
                if (isVisible && !getSupportFragmentManager().isStateSaved()) {
                    showUsageExceededDialog();
                }
            }

            @Override
            public void onPass() {
                if (!canStartFreeTalk() || freeTalkStartRequested || viewModel.isRecording()) {
                    return;
                }

                // The flag is set before anything else so a second tap or controller call during
                // startup is rejected. Any TTS playback is stopped before recognition starts.
                freeTalkStartRequested = true;
                if (isVisible && !getSupportFragmentManager().isStateSaved()) {
                    showLoadingDialog();
                }
                TTSManager.getInstance().stopTTS();
                startASR();
            }
        });

    }

    /**
     * Does nothing when no start is pending and nothing is recording. The idle UI itself comes
     * from the recording LiveData turning false.
     */
    private void stopFreeTalk() {
        if (viewModel == null || (!freeTalkStartRequested && !viewModel.isRecording())) {
            return;
        }

        freeTalkStartRequested = false;
        stopASR();
    }

    /**
     * Runs from a delayed main-thread task, so binding may already be null. With 5 items it
     * scrolls to position 4, and with an empty list the index is -1 and nothing scrolls.
     */
    private void scrollToEnd() {
        runOnUiThread(() -> {
            if (binding == null) {
                return;
            }

            int i = chatListAdapter.getItemCount() - 1;
            if (i >= 0) {
                binding.rvConv.scrollToPosition(i);
            }
        });

    }

    /**
     * An empty or null list gets a toast instead of a dialog. After a confirmed clear, the chat
     * list observer shows the empty state.
     */
    private void showDeleteDialog() {
        List<ChatListItem> currentList = viewModel.getChatListLiveData().getValue();
        if (currentList == null || currentList.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.ysai_no_record));
            return;
        }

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

                ToastUtil.showToast(FreeTalkActivity.this, getString(R.string.ysai_delete_success));
            }
        });

        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Dims to 0.35 and disables the language controls and the clear button so neither the pair nor
     * the history can change mid-session. updateUIToIdle reverses each of these changes.
     */
    private void updateUIToRecording() {
        binding.lavFreeTalk.setVisibility(View.VISIBLE);
        binding.ivFreeTalk.setImageResource(R.drawable.ai_ic_talk_pressed);
        binding.llLanguageSelect.setAlpha(0.35f);
        binding.llLanguageIn.setEnabled(false);
        binding.llLanguageOut.setEnabled(false);
        binding.ivChange.setEnabled(false);
        binding.ivClear.setAlpha(0.35f);
        binding.ivClear.setEnabled(false);
    }

    private void updateUIToIdle() {
        binding.lavFreeTalk.setVisibility(View.GONE);
        binding.ivFreeTalk.setImageResource(R.drawable.ai_ic_talk_normal);
        binding.llLanguageSelect.setAlpha(1);
        binding.llLanguageIn.setEnabled(true);
        binding.llLanguageOut.setEnabled(true);
        binding.ivChange.setEnabled(true);
        binding.ivClear.setAlpha(1);
        binding.ivClear.setEnabled(true);
    }

    /**
     * Identical languages are rejected first. The pair must then pass
     * StringUtil.isValidExclusivePair against "cn" for both "cn_tibetan" and "cn_uyghur". Either
     * failure shows a toast and blocks the start.
     */
    private boolean validateLanguagePair() {
        if (StringUtil.isEqual(srcLanguage, tranLanguage)) {
            ToastUtil.showToast(this, getString(R.string.ysai_language_same_tip));
            return false;
        }

        boolean validExclusiveInPair = StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_tibetan", "cn");
        boolean validExclusiveOutPair = StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_uyghur", "cn");

        if (!validExclusiveInPair || !validExclusiveOutPair) {
            ToastUtil.showToast(this, getString(R.string.ysai_language_only_chinese_tip));
            return false;
        }

        return true;
    }

    @Override
    protected ActivityFreeTalkBinding getViewBinding() {
        return ActivityFreeTalkBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // Keeps the screen on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        chatListAdapter = new ChatListAdapter();
        binding.rvConv.setLayoutManager(new LinearLayoutManager(this));
        binding.rvConv.setAdapter(chatListAdapter);
        //关闭默认的动画
        binding.rvConv.setItemAnimator(null);

    }

    /**
     * True only between onResume and onPause. It gates starts and is reported to AiService through
     * the controller.
     */
    private volatile boolean freeTalkPageActive;

    /**
     * A single Runnable instance lets removeTaskOnMainThread cancel a pending scroll by identity.
     */
    private final Runnable scrollToEndTask = this::scrollToEnd;

    /**
     * Start and stop requests from AiService are posted to the UI thread and go through the same
     * guards as button taps.
     */
    private final AiService.FreeTalkPageController freeTalkPageController = new AiService.FreeTalkPageController() {
        @Override
        public boolean isPageActive() {
            return freeTalkPageActive;
        }

        @Override
        public boolean isFreeTalking() {
            return viewModel != null && viewModel.isRecording();
        }

        @Override
        public void startFreeTalk() {
            runOnUiThread(FreeTalkActivity.this::startFreeTalk);
        }

        @Override
        public void stopFreeTalk() {
            runOnUiThread(FreeTalkActivity.this::stopFreeTalk);
        }
    };

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportFreeChatEnter();

        initLanguage();

        // The view model must be assigned before the controller is registered and before the
        // observers below use it.
        viewModel = new ViewModelProvider(this).get(FreeTalkViewModel.class);
        AiService.getInstance().registerFreeTalkPageController(freeTalkPageController);


        // Each list update cancels any pending scroll and schedules a new one 100 ms later. For
        // example, three updates 40 ms apart produce one scroll, 100 ms after the last update.
        viewModel.getChatListLiveData().observe(this, chatList -> {
            if (chatList != null && !chatList.isEmpty()) {
                binding.llNoRecord.setVisibility(View.INVISIBLE);
            } else {
                binding.llNoRecord.setVisibility(View.VISIBLE);
            }

            chatListAdapter.submitList(chatList);
            //重置任务;去除主线程旧的任务
            HandlerUtil.getInstance().removeTaskOnMainThread(scrollToEndTask);
            //延迟滚动到底部
            HandlerUtil.getInstance().runDelayTaskOnMainThread(scrollToEndTask, 100);

        });

        viewModel.getDbValueLiveData().observe(this, db -> {

        });


        // Any state change hides the loading dialog. True confirms the start and records the start
        // time.
        viewModel.getIsRecordingLiveData().observe(this, isRecording -> {
            hideLoadingDialog();

            if (isRecording) {
                freeTalkStartRequested = true;
                updateUIToRecording();
                DataReportManager.getInstance().reportFreeChatUse();
                lastUseTime = System.currentTimeMillis();
            } else {
                freeTalkStartRequested = false;
                updateUIToIdle();

                if (lastUseTime != 0) {
                    // Elapsed milliseconds are divided by 1000 in long arithmetic. For example,
                    // 95,400 ms is reported as 95 seconds.
                    DataReportManager.getInstance().reportFreeChatDuration((System.currentTimeMillis() - lastUseTime) / 1000);
                }
            }
        });


        // Clears the pending flag so the next tap can try again. The recording UI is left to the
        // recording LiveData.
        viewModel.getErrorMsgLiveData().observe(this, (ErrorMsg errorMsg) -> {
            freeTalkStartRequested = false;
            ToastUtil.showToast(this, errorMsg.toString());
        });

        // Loads the cached history. onStop writes it back through savaChatList.
        viewModel.fetchCacheChatList();

        lastRecordingStrategy = SettingsManager.getInstance().getRecordingStrategy();
        // On record-card devices the strategy is forced to 2 unless it is already 3. onDestroy
        // restores the captured value.
        if (SettingsManager.getInstance().getDeviceType() == Constant.DEVICE_TYPE_RECORD_CARD && lastRecordingStrategy != 3) {
            SettingsManager.getInstance().setRecordingStrategy(2);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initListener() {
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        binding.ivBack.setOnClickListener(v -> {
            if (viewModel.isRecording()) {
                showRecordingDialog();
                return;
            }

            finish();
        });
        // Starts only when neither recording nor pending. Otherwise it stops, so a tap during a
        // pending start cancels it.
        binding.ivFreeTalk.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (!viewModel.isRecording() && !freeTalkStartRequested) {
                    startFreeTalk();
                } else {
                    stopFreeTalk();
                }
            }
        });
        binding.ivChange.setOnClickListener(v -> exchangeLanguage());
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
        chatListAdapter.setOnItemClickListener(new ChatListAdapter.OnItemClickListener() {
            @Override
            public void onPlay(ChatListItem chatListItem) {
                // Taps are ignored while TTS is busy. A per-playback listener sets the item's play
                // state and removes itself when playback ends, so listeners do not pile up. Only
                // the translated text is spoken, in its translation language.
                if (!TTSManager.getInstance().isTts()) {
                    TTSManager.getInstance().addTTSCallbackListener(new TTSManager.TTSCallbackListener() {
                        @Override
                        public void onPlayStart(String s) {
                            viewModel.setChatListItemPlayState(chatListItem.getId(), true);
                        }

                        @Override
                        public void onPlayEnd(String s) {
                            TTSManager.getInstance().removeTTSCallbackListener(this);
                            viewModel.setChatListItemPlayState(chatListItem.getId(), false);
                        }
                    });
                    TTSManager.getInstance().playTTSNoQueue(TAG, chatListItem.getTrans(), chatListItem.getTransLang());
                }
            }

            @Override
            public void onStop(ChatListItem item) {
                TTSManager.getInstance().stopTTS();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        freeTalkPageActive = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so the controller reports the page as inactive from the
        // start of pausing.
        freeTalkPageActive = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Saves the chat list whenever the page leaves the foreground, not only when it is
        // destroyed.
        viewModel.savaChatList();
    }

    @Override
    protected void onDestroy() {
        // Flags are cleared and the controller is unregistered before super.onDestroy, so
        // AiService no longer reaches this page. TTS is then stopped and the entry recording
        // strategy is restored.
        freeTalkStartRequested = false;
        freeTalkPageActive = false;
        AiService.getInstance().unregisterFreeTalkPageController(freeTalkPageController);
        super.onDestroy();
        //停止TTS
        TTSManager.getInstance().stopTTS();

        SettingsManager.getInstance().setRecordingStrategy(lastRecordingStrategy);
    }


}
