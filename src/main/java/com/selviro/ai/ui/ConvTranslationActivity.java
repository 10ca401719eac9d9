/*
 * Runs a two-speaker translation screen: speaker A talks in the source language and speaker B in
 * the target language. Each speaker starts and stops speech recognition with their own button, and
 * the other controls stay locked while one of them records. Recognized and translated turns arrive
 * from ConvTransViewModel as a chat list, which this activity shows and scrolls to the end;
 * tapping an entry replays its translation through TTSManager. Language choices and the playback
 * route are kept in SpUtil under the ct_ keys and reloaded in onResume, and the chat list is saved
 * in onStop. nowRole is the shared state that decides what each talk button does next.
 */
package com.selviro.ai.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import y3.b_2;
import y3.a_2;

import com.daasuu.bl.BubbleLayout;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.LanguageSide;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.databinding.ActivityConvTranslationBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.AudioSourceManager;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.adapter.ChatListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.PickerDialogFragment;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.DisplayUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.ConvTransViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * initData's observer and initListener both use chatListAdapter, so initView, which creates it,
 * must have run before either of them touches it.
 */
public class ConvTranslationActivity extends BaseActivity<ActivityConvTranslationBinding> {

    private ConvTransViewModel viewModel;
    /**
     * Posts the delayed scroll that follows each chat list update.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ChatListAdapter chatListAdapter;

    /**
     * Wall-clock millis when a role began recording; stopping divides the elapsed time by 1000
     * with long division, so 12 500 ms is reported as 12 seconds.
     */
    private long startTime;
    /**
     * Adapter position last scrolled to, so scrollToEnd only scrolls when the last index has
     * changed.
     */
    private int lastItem;
    /**
     * Picker labels in the order auto, device, phone; showPlaySettingDialog maps stored play types
     * to positions 0, 1 and 2 by this order.
     */
    private List<String> playTypeList;
    /**
     * Null while idle, otherwise the role whose recognition is running; both talk-button handlers
     * branch on it to start, stop or ignore a press.
     */
    private Role nowRole;

    /**
     * One dialog instance shared by the delete, recording and usage-exceeded prompts; each caller
     * checks isAdded and sets its own title, message and click handler before showing it.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final PickerDialogFragment pickerDialogFragment = new PickerDialogFragment();
    /**
     * While recording, system back asks for confirmation instead of closing at once; the back icon
     * does the same.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (viewModel.isRecording()) {
                showRecordingDialog();
            } else {
                finish();
            }
        }
    };

    /**
     * These four defaults hold only until onResume runs initLanguage, which reloads the pair from
     * preferences.
     */
    private String srcLanguage = LanguageHelper.getDefaultChineseLang();
    private String tranLanguage = LanguageHelper.getDefaultEnglishLang();
    /**
     * The direction actually passed to recognition: equal to src/tran for role A, and reversed for
     * role B by startRoleBASR.
     */
    private String tempSrcLanguage = LanguageHelper.getDefaultChineseLang();
    private String tempTranLanguage = LanguageHelper.getDefaultEnglishLang();

    @Override
    protected ActivityConvTranslationBinding getViewBinding() {
        return ActivityConvTranslationBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportChatTranslationEnter();
        viewModel = new ViewModelProvider(this).get(ConvTransViewModel.class);
        // The no-record hint shows only for a null or empty list; the list is still submitted
        // either way.
        viewModel.getChatListLiveData().observe(this, list -> {
            if (list != null && !list.isEmpty()) {
                binding.llNoRecord.setVisibility(View.INVISIBLE);
            } else {
                binding.llNoRecord.setVisibility(View.VISIBLE);
            }
            chatListAdapter.submitList(list);
            // Scrolling is posted 100 ms later rather than run at once, so scrollToEnd reads the
            // item count after submitList has had time to apply.
            mainHandler.postDelayed(scrollToEndTask, 100);
        });
        viewModel.getDbValueLiveData().observe(this, dbValue -> {

        });
        viewModel.getErrorMsgLiveData().observe(this, msg -> {
            // Error values arrive as objects and are shown as their toString text.
            ToastUtil.showToast(this, msg.toString());
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListener() {
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        binding.ivBack.setOnClickListener(v -> {
            if (viewModel.isRecording()) {
                showRecordingDialog();
            } else {
                finish();
            }
        });

        binding.ivTalkA.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // A press is refused when both sides use the same language.
                if (StringUtil.isEqual(srcLanguage, tranLanguage)) {
                    ToastUtil.showToast(ConvTranslationActivity.this, getString(R.string.ysai_language_same_tip));
                    return;
                }
                // The pair is refused with the only-Chinese toast when either exclusive-pair check
                // (Tibetan or Uyghur against cn) fails.
                if (!StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_tibetan", "cn")
                        || !StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_uyghur", "cn")) {
                    ToastUtil.showToast(ConvTranslationActivity.this, getString(R.string.ysai_language_only_chinese_tip));
                    return;
                }
                // Only speaker A's button goes through the device usage check; onNeedPay opens the
                // exceeded dialog instead of recording.
                viewModel.checkDeviceUsageSafe(3, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
                    @Override
                    public void onNeedPay() {
                        showUsageExceededDialog();
                    }

                    @Override
                    public void onPass() {
                        // Idle: any TTS playback is stopped before recording starts, and the
                        // session start time is recorded for the duration report.
                        if (nowRole == null) {
                            TTSManager.getInstance().stopTTS();
                            startRoleAASR();
                            //埋点 - 双向翻译 使用
                            DataReportManager.getInstance().reportChatTranslationUse();
                            startTime = System.currentTimeMillis();
                        } else if (nowRole == Role.B) {
                        } else if (nowRole == Role.A) {
                            // A press while A records stops it, reports the elapsed seconds, then
                            // routes playback for role A; a press while B records falls into the
                            // empty branch and does nothing.
                            stopRoleAASR();
                            //埋点 - 双向翻译 时长
                            DataReportManager.getInstance().reportChatTranslationDuration((System.currentTimeMillis() - startTime) / 1000);
                            switchPlayType(Role.A);
                        }
                    }
                });

            }
        });

        binding.ivTalkB.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Same language checks as speaker A, but with no usage check before recording.
                if (StringUtil.isEqual(srcLanguage, tranLanguage)) {
                    ToastUtil.showToast(ConvTranslationActivity.this, getString(R.string.ysai_language_same_tip));
                    return;
                }
                if (!StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_tibetan", "cn")
                        || !StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_uyghur", "cn")) {
                    ToastUtil.showToast(ConvTranslationActivity.this, getString(R.string.ysai_language_only_chinese_tip));
                    return;
                }
                // Mirrors speaker A: start when idle, stop and report when B is recording, ignore
                // the press while A records.
                if (nowRole == null) {
                    TTSManager.getInstance().stopTTS();
                    startRoleBASR();
                    //埋点 - 双向翻译 使用
                    DataReportManager.getInstance().reportChatTranslationUse();
                    startTime = System.currentTimeMillis();
                } else if (nowRole == Role.B) {
                    stopRoleBASR();
                    //埋点 - 双向翻译 时长
                    DataReportManager.getInstance().reportChatTranslationDuration((System.currentTimeMillis() - startTime) / 1000);
                    switchPlayType(Role.B);
                } else if (nowRole == Role.A) {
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

        // The more popup offers play-type settings and clearing the chat history.
        binding.ivMore.setOnClickListener(v -> showMorePop(v));

        chatListAdapter.setOnItemClickListener(new ChatListAdapter.OnItemClickListener() {
            @Override
            public void onPlay(ChatListItem chatListItem) {
                // The playback work is wrapped in a Runnable so it can run at once or after a
                // delay, depending on whether TTS is already speaking.
                Runnable playTask = new Runnable() {
                    @Override
                    public void run() {
                        // A new listener is added for every play; it marks this item as playing on
                        // start and removes itself on end, so listeners do not pile up across
                        // taps.
                        TTSManager.getInstance().addTTSCallbackListener(new TTSManager.TTSCallbackListener() {
                            @Override
                            public void onPlayStart(String utteranceId) {
                                viewModel.setChatListItemPlayState(chatListItem.getId(), true);
                            }

                            @Override
                            public void onPlayEnd(String utteranceId) {
                                TTSManager.getInstance().removeTTSCallbackListener(this);
                                viewModel.setChatListItemPlayState(chatListItem.getId(), false);
                            }
                        });
                        // Speaks the translated text in the item's translation language, using the
                        // activity TAG as the caller.
                        TTSManager.getInstance().playTTSNoQueue(TAG,
                                chatListItem.getTrans(), chatListItem.getTransLang());
                    }
                };
                // When speech is already running, it is stopped first and the new playback is
                // posted 100 ms later instead of immediately.
                if (TTSManager.getInstance().isTts()) {
                    TTSManager.getInstance().stopTTS();
                    HandlerUtil.getInstance().runDelayTaskOnMainThread(playTask, 100);
                } else {
                    HandlerUtil.getInstance().runTaskOnMainThread(playTask);
                }

            }

            @Override
            public void onStop(ChatListItem item) {
                TTSManager.getInstance().stopTTS();
            }
        });

        binding.ivCtModeFtf.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // The chat list is saved before switching to the face-to-face screen, so that
                // screen and a later fetchCacheChatList see the current history.
                viewModel.savaChatList();
                startActivity(new Intent(ConvTranslationActivity.this, ConvFtfTranslationActivity.class));
            }
        });
    }

    @Override
    protected void initView() {
        // The add order fixes picker positions 0 auto, 1 device, 2 phone.
        playTypeList = new ArrayList<>();
        playTypeList.add(getString(R.string.ysai_play_type_auto));
        playTypeList.add(getString(R.string.ysai_play_type_device));
        playTypeList.add(getString(R.string.ysai_play_type_phone));

        chatListAdapter = new ChatListAdapter();
        binding.rvConv.setLayoutManager(new LinearLayoutManager(this));
        binding.rvConv.setAdapter(chatListAdapter);
        // With no item animator, list updates and play-state changes redraw rows without
        // animation.
        binding.rvConv.setItemAnimator(null);
        // Sets the talk icons from the stored play type before any recording starts.
        switchPlayTypeUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TTSManager.getInstance().stopTTS();
        // Leaving the screen always routes playback back to Bluetooth, whatever play type was
        // chosen.
        AudioSourceManager.getInstance().routePlaybackToBluetooth();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up language changes made while the activity was in the background.
        initLanguage();
        viewModel.fetchCacheChatList();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Persists the chat list whenever the screen stops being visible, including when another
        // activity opens over it.
        viewModel.savaChatList();
    }


    /**
     * Updates the header label and the matching role label for one side, then refreshes the
     * recognition pair and saves both languages; for example, choosing a new SRC language while
     * OUT stays en sets the temp pair to that language and en.
     */
    private void changeLanguage(LanguageSide languageSide, String language) {
        if (languageSide == LanguageSide.SRC) {
            srcLanguage = language;
            binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, language));
            binding.tvLanguageA.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        } else {
            tranLanguage = language;
            binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, language));
            binding.tvLanguageB.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
        }
        changeASRLanguage(srcLanguage,tranLanguage);
        saveLanguage();
    }

    /**
     * Only records the pair; startASR later reads these fields when it calls the view model.
     */
    private void changeASRLanguage(String srcLanguage, String tranLanguage) {
        tempSrcLanguage = srcLanguage;
        tempTranLanguage = tranLanguage;
    }

    /**
     * Swaps source and target, then refreshes the recognition pair, the preferences and all four
     * labels so header and role labels stay in step.
     */
    private void exchangeLanguage() {
        String temp = srcLanguage;
        srcLanguage = tranLanguage;
        tranLanguage = temp;
        changeASRLanguage(srcLanguage,tranLanguage);
        saveLanguage();

        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));

        binding.tvLanguageA.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageB.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
    }

    /**
     * Reads ct_lang_in and ct_lang_out with the default Chinese and English languages as
     * fallbacks; the temp pair is left alone because each role start sets it again.
     */
    private void initLanguage() {
        srcLanguage = SpUtil.getInstance().getString("ct_lang_in", LanguageHelper.getDefaultChineseLang());
        tranLanguage = SpUtil.getInstance().getString("ct_lang_out", LanguageHelper.getDefaultEnglishLang());

        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));

        binding.tvLanguageA.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageB.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
    }

    /**
     * Writes the current pair under the same keys initLanguage reads.
     */
    private void saveLanguage() {
        SpUtil.getInstance().putString("ct_lang_in", srcLanguage);
        SpUtil.getInstance().putString("ct_lang_out", tranLanguage);
    }

    /**
     * Both sides pick from the same ASR language list; the entry equal to that side's current
     * language is flagged as selected, and the others are cleared.
     */
    private void showLanguagePop(LanguageSide languageSide) {
        LanguageSelectorBottomSheet bottomSheet = LanguageSelectorBottomSheet.newInstance();
        List<LanguageListItem> languageListItems = LanguageHelper.getAsrLanguageList();

        String language;
        if (languageSide == LanguageSide.SRC) {
            language = srcLanguage;
        } else {
            language = tranLanguage;
        }

        for (LanguageListItem item : languageListItems) {
            item.setIsSelect(item.getLang().equals(language));
        }

        bottomSheet.setLanguageList(languageListItems);
        // The listener captures languageSide, so a pick applies only to the side that opened the
        // sheet.
        bottomSheet.setOnLanguageSelectListener(languageListItem -> changeLanguage(languageSide, languageListItem.getLang()));
        bottomSheet.show(getSupportFragmentManager(), "LanguageSelectorBottomSheet");
    }

    private void showPlaySettingDialog() {
        // Returns when the picker is already showing, and only opens it while isVisible is true.
        if (pickerDialogFragment.isAdded()) {
            return;
        }
        if (isVisible) {
            pickerDialogFragment.setData(playTypeList);
            pickerDialogFragment.setSelectedListener(new PickerDialogFragment.OnSelectedListener() {
                @Override
                public void onSelected(int position, String valueStr) {
                    // The chosen label is matched against the same strings used to build
                    // playTypeList; any other value falls back to the Bluetooth play type.
                    if (valueStr.equals(getString(R.string.ysai_play_type_auto))) {
                        SpUtil.getInstance().putInt("ct_play_type", Constant.PLAY_TYPE_AUTO);
                    } else if (valueStr.equals(getString(R.string.ysai_play_type_device))) {
                        SpUtil.getInstance().putInt("ct_play_type", Constant.PLAY_TYPE_BT);
                    } else if (valueStr.equals(getString(R.string.ysai_play_type_phone))) {
                        SpUtil.getInstance().putInt("ct_play_type", Constant.PLAY_TYPE_SPEAKER);
                    } else {
                        SpUtil.getInstance().putInt("ct_play_type", Constant.PLAY_TYPE_BT);
                    }
                    switchPlayTypeUi();
                }
            });

            // The stored type selects the starting position: with the default Bluetooth type the
            // picker opens at position 1, and an unrecognised stored value leaves it at 0.
            int defaultPlayType = SpUtil.getInstance().getInt("ct_play_type", Constant.PLAY_TYPE_BT);
            int defaultPosition = 0;
            if (defaultPlayType == Constant.PLAY_TYPE_AUTO) {
                defaultPosition = 0;
            } else if (defaultPlayType == Constant.PLAY_TYPE_BT) {
                defaultPosition = 1;
            } else if (defaultPlayType == Constant.PLAY_TYPE_SPEAKER) {
                defaultPosition = 2;
            }
            pickerDialogFragment.setDefaultPosition(defaultPosition);
            pickerDialogFragment.show(getSupportFragmentManager(), TAG);
        }
    }

    private void showDeleteDialog() {
        // The confirmation opens only when the current LiveData list has entries; a null or empty
        // list just shows the no-record toast.
        List<ChatListItem> list = viewModel.getChatListLiveData().getValue();
        if (list != null && !list.isEmpty()) {
            if (msgDialogFragment.isAdded()) {
                return;
            }
            msgDialogFragment.setTitle(getString(R.string.ysai_tip));
            msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
            msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    // Clearing goes through the view model, and the observer then shows the
                    // no-record hint for the emptied list.
                    viewModel.clearChatList();
                    ToastUtil.showToast(ConvTranslationActivity.this, getString(R.string.ysai_delete_success));
                }
            });
            msgDialogFragment.show(getSupportFragmentManager(), TAG);
        } else {
            ToastUtil.showToast(this, getString(R.string.ysai_no_record));
        }
    }

    private void scrollToEnd() {
        // Runs on the UI thread and checks binding first, since the delayed task can fire after
        // the views are gone.
        runOnUiThread(() -> {
            if (binding != null) {
                // For example, with 5 items the last position is 4; if lastItem is already 4, no
                // scroll happens, so repeated updates of the same length do not jump the list.
                int lastItemPosition = chatListAdapter.getItemCount() - 1;
                if (lastItem != lastItemPosition) {
                    lastItem = lastItemPosition;
                    binding.rvConv.scrollToPosition(lastItemPosition);
                }
            }
        });

    }

    /**
     * A single Runnable instance, so every list update posts the same object.
     */
    private final Runnable scrollToEndTask = () -> scrollToEnd();

    /**
     * Shown when leaving during a recording; confirming finishes the activity, and cancelling
     * keeps the recording going.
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
                finish();
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showUsageExceededDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        // The helper fills the shared dialog for the exceeded case, using the same 3 as the usage
        // check in speaker A's handler.
        UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment, 3);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showMorePop(View anchorView) {
        // 1. 加载布局
        View popupView = LayoutInflater.from(this).inflate(R.layout.ai_popup_conv_trans, null);
        BubbleLayout bubbleLayout = (BubbleLayout) popupView;
        // 2. 创建PopupWindow
        PopupWindow popupWindow = b_2.a(this, bubbleLayout);

        // 3. 设置点击事件
        TextView tvPlayType = bubbleLayout.findViewById(R.id.tv_play_type_setting);
        TextView tvDelete = bubbleLayout.findViewById(R.id.tv_clear);

        tvPlayType.setOnClickListener(v -> {
            popupWindow.dismiss();
            showPlaySettingDialog();
        });

        tvDelete.setOnClickListener(v -> {
            popupWindow.dismiss();
            showDeleteDialog();
        });

        // 将 popupWindow 显示在 anchorView 下方，靠右对齐
        int[] location = new int[2];
        // The anchor's position in the window sets the popup's vertical offset.
        anchorView.getLocationInWindow(location);
        bubbleLayout.e(a_2.TOP);
        bubbleLayout.f(DisplayUtil.dpToPx(this, 95));
        // Placed from the top-right corner, 8 dp in from the right edge, with y just below the
        // anchor: an anchor top of 120 px and height of 48 px gives y = 168 px.
        popupWindow.showAtLocation(anchorView,
                Gravity.TOP | Gravity.END,
                DisplayUtil.dpToPx(this, 8),
                location[1] + anchorView.getHeight());


    }

    /**
     * Dims and disables the language controls, speaker B's button, the more menu and the mode
     * switch to 0.35 alpha, so nothing else can change while A records.
     */
    private void startRoleAASR() {
        runOnUiThread(() -> {
            binding.lavTalkA.setVisibility(View.VISIBLE);
            binding.ivTalkA.setImageResource(R.drawable.ai_ic_talk_pressed);
            binding.llLanguageSelect.setAlpha(0.35f);
            binding.llLanguageIn.setEnabled(false);
            binding.llLanguageOut.setEnabled(false);
            binding.ivChange.setEnabled(false);
            binding.ivTalkB.setEnabled(false);
            binding.ivTalkB.setAlpha(0.35f);
            binding.tvLanguageB.setAlpha(0.35f);
            binding.ivMore.setAlpha(0.35f);
            binding.ivMore.setEnabled(false);
            binding.ivCtModeFtf.setEnabled(false);
            binding.ivCtModeFtf.setAlpha(0.35f);
        });
        // nowRole must be set before startASR, which sends nowRole.name() to the view model.
        nowRole = Role.A;
        // Speaker A recognises srcLanguage and translates into tranLanguage.
        changeASRLanguage(srcLanguage, tranLanguage);
        startASR();
    }

    private void stopRoleAASR() {
        // Picks speaker A's idle icon in the same way as switchPlayTypeUi: headset for the auto
        // and speaker types, talk icon otherwise.
        int playType = SpUtil.getInstance().getInt("ct_play_type", Constant.PLAY_TYPE_BT);
        int imgId;
        if (playType == Constant.PLAY_TYPE_AUTO) {
            imgId = R.drawable.ai_ic_headset;
        } else if (playType == Constant.PLAY_TYPE_BT) {
            imgId = R.drawable.ai_ic_talk_normal;
        } else if (playType == Constant.PLAY_TYPE_SPEAKER) {
            imgId = R.drawable.ai_ic_headset;
        } else {
            imgId = R.drawable.ai_ic_talk_normal;
        }
        // Restores full alpha and re-enables every control that startRoleAASR locked.
        runOnUiThread(() -> {
            binding.lavTalkA.setVisibility(View.GONE);
            binding.ivTalkA.setImageResource(imgId);
            binding.llLanguageSelect.setAlpha(1f);
            binding.llLanguageIn.setEnabled(true);
            binding.llLanguageOut.setEnabled(true);
            binding.ivChange.setEnabled(true);
            binding.ivTalkB.setEnabled(true);
            binding.ivTalkB.setAlpha(1f);
            binding.tvLanguageB.setAlpha(1f);
            binding.ivMore.setAlpha(1f);
            binding.ivMore.setEnabled(true);
            binding.ivCtModeFtf.setEnabled(true);
            binding.ivCtModeFtf.setAlpha(1f);
        });
        // nowRole is cleared before recognition stops, so the next press of either button starts a
        // new session.
        nowRole = null;
        stopASR();
    }

    private void startRoleBASR() {
        runOnUiThread(() -> {
            // Like startRoleAASR, but locks speaker A's button and label instead of B's; the more
            // menu is not touched.
            binding.lavTalkB.setVisibility(View.VISIBLE);
            binding.ivTalkB.setImageResource(R.drawable.ai_ic_talk_pressed);
            binding.llLanguageSelect.setAlpha(0.35f);
            binding.llLanguageIn.setEnabled(false);
            binding.llLanguageOut.setEnabled(false);
            binding.ivChange.setEnabled(false);
            binding.ivTalkA.setEnabled(false);
            binding.ivTalkA.setAlpha(0.35f);
            binding.tvLanguageA.setAlpha(0.35f);
            binding.ivCtModeFtf.setEnabled(false);
            binding.ivCtModeFtf.setAlpha(0.35f);
        });
        nowRole = Role.B;
        // The pair is reversed: speaker B speaks tranLanguage, and the speech is translated into
        // srcLanguage.
        changeASRLanguage(tranLanguage, srcLanguage);
        startASR();
    }

    private void stopRoleBASR() {
        // Speaker B gets the headset icon only for the speaker type, matching switchPlayTypeUi.
        int playType = SpUtil.getInstance().getInt("ct_play_type", Constant.PLAY_TYPE_BT);
        int imgId;
        if (playType == Constant.PLAY_TYPE_AUTO) {
            imgId = R.drawable.ai_ic_talk_normal;
        } else if (playType == Constant.PLAY_TYPE_BT) {
            imgId=R.drawable.ai_ic_talk_normal;
        } else if (playType == Constant.PLAY_TYPE_SPEAKER) {
            imgId = R.drawable.ai_ic_headset;
        } else {
            imgId = R.drawable.ai_ic_talk_normal;
        }
        runOnUiThread(() -> {
            binding.lavTalkB.setVisibility(View.GONE);
            binding.ivTalkB.setImageResource(imgId);
            binding.llLanguageSelect.setAlpha(1f);
            binding.llLanguageIn.setEnabled(true);
            binding.llLanguageOut.setEnabled(true);
            binding.ivChange.setEnabled(true);
            binding.ivTalkA.setEnabled(true);
            binding.ivTalkA.setAlpha(1f);
            binding.tvLanguageA.setAlpha(1f);
            binding.ivCtModeFtf.setEnabled(true);
            binding.ivCtModeFtf.setAlpha(1f);
        });
        nowRole = null;
        stopASR();
    }

    private void startASR() {
        LogUtil.debug(TAG, "startASR");
        // Sends the role as its enum name, A or B, together with the temp pair set by the role
        // start.
        viewModel.startASR(nowRole.name(), tempSrcLanguage, tempTranLanguage);
    }

    private void stopASR() {
        LogUtil.debug(TAG, "stopASR");
        viewModel.stopASR();
    }

    /**
     * Chooses the output after a role stops, from the stored play type: auto sends role A's
     * translation to the speaker and role B's to Bluetooth, the other types ignore the role, and
     * unknown values use Bluetooth.
     */
    private void switchPlayType(Role role) {
        int playType = SpUtil.getInstance().getInt("ct_play_type", Constant.PLAY_TYPE_BT);

        if (playType == Constant.PLAY_TYPE_AUTO) {
            if (role == Role.A) {
                AudioSourceManager.getInstance().routePlaybackToSpeaker();
            } else if (role == Role.B) {
                AudioSourceManager.getInstance().routePlaybackToBluetooth();
            } else {
                AudioSourceManager.getInstance().routePlaybackToBluetooth();
            }
        } else if (playType == Constant.PLAY_TYPE_BT) {
            AudioSourceManager.getInstance().routePlaybackToBluetooth();
        } else if (playType == Constant.PLAY_TYPE_SPEAKER) {
            AudioSourceManager.getInstance().routePlaybackToSpeaker();
        } else {
            AudioSourceManager.getInstance().routePlaybackToBluetooth();
        }
    }

    /**
     * Sets both talk icons from the stored play type: auto gives A the headset and B the talk
     * icon, speaker gives both the headset, and Bluetooth or unknown values give both the talk
     * icon.
     */
    private void switchPlayTypeUi(){
        int playType = SpUtil.getInstance().getInt("ct_play_type", Constant.PLAY_TYPE_BT);

        if (playType == Constant.PLAY_TYPE_AUTO) {
            binding.ivTalkA.setImageResource(R.drawable.ai_ic_headset);
            binding.ivTalkB.setImageResource(R.drawable.ai_ic_talk_normal);
        } else if (playType == Constant.PLAY_TYPE_BT) {
            binding.ivTalkA.setImageResource(R.drawable.ai_ic_talk_normal);
            binding.ivTalkB.setImageResource(R.drawable.ai_ic_talk_normal);
        } else if (playType == Constant.PLAY_TYPE_SPEAKER) {
            binding.ivTalkA.setImageResource(R.drawable.ai_ic_headset);
            binding.ivTalkB.setImageResource(R.drawable.ai_ic_headset);
        } else {
            binding.ivTalkA.setImageResource(R.drawable.ai_ic_talk_normal);
            binding.ivTalkB.setImageResource(R.drawable.ai_ic_talk_normal);
        }
    }


}
