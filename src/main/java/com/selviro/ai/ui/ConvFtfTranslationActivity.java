/*
 * Runs a two-sided face-to-face speech translation screen. The bottom panel records the speaker of
 * srcLanguage (Role A) and the top panel records the speaker of tranLanguage (Role B). Both
 * RecyclerViews show the same chat list from ConvTransViewModel, each in a different display
 * language. Taps move nowRole between null (idle), A and B; each change updates the controls and
 * the ripple animation, sends the role and its ordered language pair to the view model's ASR, and
 * on stop picks a playback route from the stored play type. Language choices persist under
 * ct_lang_in and ct_lang_out, and the chat list is fetched on resume and saved on stop, close and
 * back.
 */
package com.selviro.ai.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daasuu.bl.BubbleLayout;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.LanguageSide;
import com.selviro.ai.constant.Role;
import com.selviro.ai.databinding.ActivityConvFtfTranslationBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.language.StringConstant;
import com.selviro.ai.manager.AudioSourceManager;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.adapter.ChatFtfListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.DisplayUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.ConvTransViewModel;

import java.util.List;

import y3.b_2;

public class ConvFtfTranslationActivity extends BaseActivity<ActivityConvFtfTranslationBinding> {

    /**
     * Null while idle, Role.A while the bottom panel records and Role.B while the top one does.
     * The talk handlers read it to decide whether a tap starts, stops or is ignored, and startASR
     * sends its name to the view model.
     */
    private Role                    nowRole;
    private PopupWindow             morePopupWindow;
    private ChatFtfListAdapter       chatBottomAdapter;
    private ChatFtfListAdapter       chatTopAdapter;
    private ConvTransViewModel       viewModel;
    /**
     * The chat observer posts the same Runnable instance with a 100 ms delay, so each list update
     * schedules one scroll of both lists to their ends.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable scrollToEndTask = this::scrollToEnd;

    /**
     * One dialog instance is shared by the delete, recording and usage dialogs. Each caller
     * therefore checks isAdded and then sets its own title, message or configuration before
     * showing it.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    /**
     * Set when a recording starts. The stop branches report (now - startTime) / 1000 as whole
     * seconds; for example, 5900 ms is reported as 5.
     */
    private long startTime;

    /**
     * Registered enabled in initListener, so the system back action takes the same path as the
     * close icon: it shows the warning while recording, and otherwise saves the chat list and
     * finishes.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (viewModel.isRecording()) {
                showRecordingDialog();
                return;
            }
            viewModel.savaChatList();
            finish();
        }
    };
    /**
     * These defaults only hold until initLanguage replaces them with the stored choices.
     */
    private String  srcLanguage     = LanguageHelper.getDefaultChineseLang();
    private String  tranLanguage    = LanguageHelper.getDefaultEnglishLang();
    /**
     * The language pair actually handed to the ASR. It is (src, tran) for Role A, and
     * startRoleBASR reverses it for Role B.
     */
    private String  tempSrcLanguage = LanguageHelper.getDefaultChineseLang();
    private String  tempTranLanguage = LanguageHelper.getDefaultEnglishLang();
    /**
     * Kept per panel so that stopRipple cancels the animation started for the same side.
     */
    private AnimatorSet topRippleAnimatorSet;
    private AnimatorSet bottomRippleAnimatorSet;

    /**
     * Scrolls both lists to their last item on the UI thread, and does nothing when binding is
     * null at the moment the delayed task runs.
     */
    private void scrollToEnd() {
        runOnUiThread(() -> {
            if (binding != null) {
                // getItemCount() - 1 is -1 for an empty list, which the helper treats as nothing
                // to scroll.
                scrollToEnd(binding.rvConvTop, chatTopAdapter.getItemCount() - 1);
                scrollToEnd(binding.rvConvBottom, chatBottomAdapter.getItemCount() - 1);
            }
        });
    }

    private void scrollToEnd(RecyclerView recyclerView, int position) {
        if (position < 0) {
            return;
        }

        // scrollToPosition only brings the item into view, which can leave its bottom cut off.
        // This one-shot listener runs after layout and before drawing, and scrolls by the
        // overflow. Example: a list 1200 px tall with 20 px bottom padding has its visible bottom
        // at 1180, so an item ending at 1250 gets scrollBy(0, 70).
        ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing itself first limits the listener to one frame instead of every redraw.
                recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                View lastVisibleItem = layoutManager == null ? null : layoutManager.findViewByPosition(position);

                if (lastVisibleItem != null) {
                    int rvVisibleBottom = recyclerView.getHeight() - recyclerView.getPaddingBottom();
                    int lastVisibleItemBottom = layoutManager.getDecoratedBottom(lastVisibleItem);
                    int amount = lastVisibleItemBottom - rvVisibleBottom;
                    if (amount > 0) {
                        recyclerView.scrollBy(0, amount);
                    }
                }

                // Returning true lets the current frame draw.
                return true;
            }
        };

        // The listener is added before the scroll request, so it sees the layout pass that the
        // request causes.
        recyclerView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        recyclerView.scrollToPosition(position);
    }

    @Override
    protected ActivityConvFtfTranslationBinding getViewBinding() {
        return ActivityConvFtfTranslationBinding.inflate(getLayoutInflater());
    }

    /**
     * initLanguage calls setDisplayLang on chatTopAdapter and chatBottomAdapter, so initView must
     * already have created both adapters before this runs.
     */
    @Override
    protected void initData() {
        DataReportManager.getInstance().reportChatTranslationEnter();

        initLanguage();

        viewModel = new ViewModelProvider(this).get(ConvTransViewModel.class);

        // Both adapters get the same list and differ only in the display language set on each. The
        // language tips show only while the list is empty.
        viewModel.getChatListLiveData().observe(this, chatList -> {
            if (chatList.isEmpty()) {
                binding.tvLanguageInTip.setVisibility(View.VISIBLE);
                binding.tvLanguageOutTip.setVisibility(View.VISIBLE);
            } else {
                binding.tvLanguageInTip.setVisibility(View.INVISIBLE);
                binding.tvLanguageOutTip.setVisibility(View.INVISIBLE);
            }

            chatTopAdapter.submitList(chatList);
            chatBottomAdapter.submitList(chatList);
            mainHandler.postDelayed(scrollToEndTask, 100);
        });
        viewModel.getDbValueLiveData().observe(this, db -> {

        });
        // Each error is shown as a toast of its toString() text.
        viewModel.getErrorMsgLiveData().observe(this, errorMsg -> {
            ToastUtil.showToast(this, errorMsg.toString());
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListener() {
        // Added with this activity as lifecycle owner, so AndroidX removes the callback when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // Same exit path as the back callback.
        binding.ivClose.setOnClickListener(v -> {
            if (viewModel.isRecording()) {
                showRecordingDialog();
                return;
            }
            viewModel.savaChatList();
            finish();
        });
        binding.ivMore.setOnClickListener(this::showMorePopup);
        // The bottom panel belongs to Role A, who speaks srcLanguage. Identical languages and
        // failed exclusive-pair checks are rejected with a toast before the usage check. Only
        // onPass toggles recording; onNeedPay opens the usage dialog instead.
        binding.llTalkBottom.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (StringUtil.isEqual(srcLanguage, tranLanguage)) {
                    ToastUtil.showToast(ConvFtfTranslationActivity.this, getString(R.string.ysai_language_same_tip));
                    return;
                }
                if (!StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_tibetan", "cn")
                    || !StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_uyghur", "cn")) {
                    ToastUtil.showToast(ConvFtfTranslationActivity.this, getString(R.string.ysai_language_only_chinese_tip));
                    return;
                }
                // In onPass, an idle tap starts Role A, a tap while Role B is active is ignored,
                // and a tap while Role A is active stops recording, reports the duration and
                // routes playback for A.
                viewModel.checkDeviceUsageSafe(3, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
                    @Override
                    public void onNeedPay() {
                        showUsageExceededDialog();
                    }

                    @Override
                    public void onPass() {
                        if (nowRole == null) {
                            // Any TTS playback is stopped before the recognition session starts.
                            TTSManager.getInstance().stopTTS();
                            startRoleAASR();
                            DataReportManager.getInstance().reportChatTranslationUse();
                            startTime = System.currentTimeMillis();
                        } else {
                            if (nowRole == Role.B) {
                                return;
                            }
                            if (nowRole == Role.A) {
                                stopRoleAASR();
                                long now = System.currentTimeMillis();
                                DataReportManager.getInstance().reportChatTranslationDuration((now - startTime) / 1000);
                                switchPlayType(Role.A);
                            }
                        }
                    }
                });
            }
        });
        // The top panel mirrors the bottom one for Role B, who speaks tranLanguage, but it toggles
        // directly without calling checkDeviceUsageSafe.
        binding.llTalkTop.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (StringUtil.isEqual(srcLanguage, tranLanguage)) {
                    ToastUtil.showToast(ConvFtfTranslationActivity.this, getString(R.string.ysai_language_same_tip));
                    return;
                }
                if (!StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_tibetan", "cn")
                    || !StringUtil.isValidExclusivePair(srcLanguage, tranLanguage, "cn_uyghur", "cn")) {
                    ToastUtil.showToast(ConvFtfTranslationActivity.this, getString(R.string.ysai_language_only_chinese_tip));
                    return;
                }
                if (nowRole == null) {
                    TTSManager.getInstance().stopTTS();
                    startRoleBASR();
                    DataReportManager.getInstance().reportChatTranslationUse();
                    startTime = System.currentTimeMillis();
                } else {
                    if (nowRole == Role.A) {
                        return;
                    }
                    if (nowRole == Role.B) {
                        stopRoleBASR();
                        long now = System.currentTimeMillis();
                        DataReportManager.getInstance().reportChatTranslationDuration((now - startTime) / 1000);
                        // Passing Role.B means the auto play type routes playback to Bluetooth
                        // instead of the speaker.
                        switchPlayType(Role.B);
                    }
                }
            }
        });
        binding.ivChange.setOnClickListener(v -> {
            exchangeLanguage();
        });
        // Language pickers for each side. startRoleAASR and startRoleBASR disable them while a
        // role records.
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
    }

    @Override
    protected void initView() {
        // Both lists start with no item animator, so list updates appear without change
        // animations.
        chatTopAdapter = new ChatFtfListAdapter();
        binding.rvConvTop.setLayoutManager(new LinearLayoutManager(this));
        binding.rvConvTop.setAdapter(chatTopAdapter);
        binding.rvConvTop.setItemAnimator(null);

        chatBottomAdapter = new ChatFtfListAdapter();
        binding.rvConvBottom.setLayoutManager(new LinearLayoutManager(this));
        binding.rvConvBottom.setAdapter(chatBottomAdapter);
        binding.rvConvBottom.setItemAnimator(null);

        // This class sets the talk icons from the saved play type only here, so they reflect the
        // setting as it is when the view is created.
        switchPlayTypeUi();
    }

    /**
     * Only records the pair for the next startASR call; it does not change a session that is
     * already running.
     */
    private void changeASRLanguage(String srcLang, String tranLang) {
        tempSrcLanguage = srcLang;
        tempTranLanguage = tranLang;
    }

    /**
     * Marks the entry that equals this side's current language as selected and clears all the
     * others. The chosen language is then applied to the same side captured here.
     */
    private void showLanguagePop(LanguageSide side) {
        LanguageSelectorBottomSheet languageSelectorBottomSheet = LanguageSelectorBottomSheet.newInstance();
        List<LanguageListItem> languages = LanguageHelper.getAsrLanguageList();
        String currentLang = (side == LanguageSide.SRC? srcLanguage : tranLanguage);
        for (LanguageListItem language : languages) {
            language.setIsSelect(language.getLang().equals(currentLang));
        }

        languageSelectorBottomSheet.setLanguageList(languages);
        languageSelectorBottomSheet.setOnLanguageSelectListener(language -> {
            changeLanguage(side, language.getLang());
        });
        languageSelectorBottomSheet.show(getSupportFragmentManager(), "LanguageSelectorBottomSheet");
    }

    /**
     * Updates one side's label, then refreshes the ASR pair, the stored keys, the adapters'
     * display languages and the idle talk text. The top adapter always displays tranLanguage and
     * the bottom adapter srcLanguage.
     */
    private void changeLanguage(LanguageSide side, String lang) {
        if (side == LanguageSide.SRC) {
            srcLanguage = lang;
            binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        } else {
            tranLanguage = lang;
            binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
        }

        changeASRLanguage(srcLanguage, tranLanguage);
        saveLanguage();
        chatTopAdapter.setDisplayLang(tranLanguage);
        chatBottomAdapter.setDisplayLang(srcLanguage);

        updateTalkText();
    }

    /**
     * Swaps the two languages and refreshes the same state that changeLanguage does. Example: a
     * pair X to Y becomes Y to X, so the top list now displays X and the bottom list Y.
     */
    private void exchangeLanguage() {
        String tempLang = srcLanguage;
        srcLanguage = tranLanguage;
        tranLanguage = tempLang;

        changeASRLanguage(srcLanguage, tranLanguage);
        saveLanguage();

        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
        chatTopAdapter.setDisplayLang(tranLanguage);
        chatBottomAdapter.setDisplayLang(srcLanguage);

        updateTalkText();
    }

    /**
     * Restores the pair from the keys that saveLanguage writes, falling back to the default
     * Chinese and English languages. tempSrcLanguage and tempTranLanguage keep their field
     * defaults until a language change or a recording start sets them.
     */
    private void initLanguage() {
        srcLanguage = SpUtil.getInstance().getString("ct_lang_in", LanguageHelper.getDefaultChineseLang());
        tranLanguage = SpUtil.getInstance().getString("ct_lang_out", LanguageHelper.getDefaultEnglishLang());
        binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(this, srcLanguage));
        binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(this, tranLanguage));
        chatTopAdapter.setDisplayLang(tranLanguage);
        chatBottomAdapter.setDisplayLang(srcLanguage);
        updateTalkText();
    }

    private void saveLanguage() {
        SpUtil.getInstance().putString("ct_lang_in", srcLanguage);
        SpUtil.getInstance().putString("ct_lang_out", tranLanguage);
    }

    /**
     * Chooses the playback route after a recording stops. Auto routes Role A to the speaker and
     * any other role to Bluetooth. The Bluetooth and speaker settings ignore the role. An unknown
     * value, and a missing one through the PLAY_TYPE_BT default, fall back to Bluetooth.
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
     * Picks the two talk icons from the same ct_play_type setting, with the same Bluetooth
     * default. In auto mode the bottom (Role A) and top (Role B) panels get different icons.
     */
    private void switchPlayTypeUi() {
        int playType = SpUtil.getInstance().getInt("ct_play_type", Constant.PLAY_TYPE_BT);
        if (playType == Constant.PLAY_TYPE_AUTO) {
            binding.ivTalkBottom.setImageResource(R.drawable.ai_ic_ftf_headset);
            binding.ivTalkTop.setImageResource(R.drawable.ai_ic_ftf_voice);
        } else if (playType == Constant.PLAY_TYPE_BT) {
            binding.ivTalkBottom.setImageResource(R.drawable.ai_ic_ftf_voice);
            binding.ivTalkTop.setImageResource(R.drawable.ai_ic_ftf_voice);
        } else if (playType == Constant.PLAY_TYPE_SPEAKER) {
            binding.ivTalkBottom.setImageResource(R.drawable.ai_ic_ftf_headset);
            binding.ivTalkTop.setImageResource(R.drawable.ai_ic_ftf_headset);
        } else {
            binding.ivTalkBottom.setImageResource(R.drawable.ai_ic_ftf_voice);
            binding.ivTalkTop.setImageResource(R.drawable.ai_ic_ftf_voice);
        }
    }

    private void showMorePopup(View anchor) {
        // The popup is built once and then reused. Its clear item dismisses the popup before
        // opening the delete dialog.
        if (morePopupWindow == null) {
            View contentView = getLayoutInflater().inflate(R.layout.ai_popup_ftf_more, null);
            morePopupWindow = b_2.a(this, (BubbleLayout) contentView);

            contentView.findViewById(R.id.ll_clear).setOnClickListener(v -> {
                morePopupWindow.dismiss();
                showDeleteDialog();
            });
        }

        int xOffset = 0;
        // The negative offset lifts the popup above the anchor. With a 48 px anchor and 16 dp
        // equal to 48 px, yOffset is -48*2 - 48 = -144.
        int yOffset = -anchor.getHeight() * 2 - DisplayUtil.dpToPx(this, 16);

        morePopupWindow.showAsDropDown(anchor, xOffset, yOffset);
    }

    /**
     * Shows a toast instead of the dialog when there is nothing to delete. The LiveData value is
     * cast to List<?> only to test it for null and emptiness.
     */
    private void showDeleteDialog() {
        List<?> chatList = (List<?>) viewModel.getChatListLiveData().getValue();
        if (chatList == null || chatList.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.ysai_no_record));
            return;
        }
        // Returning while the shared fragment is attached prevents showing it a second time.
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
                viewModel.clearChatList();
                ToastUtil.showToast(ConvFtfTranslationActivity.this, getString(R.string.ysai_delete_success));
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Shown when the user leaves during a recording. Confirming finishes the activity; cancelling
     * leaves the recording running.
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

    /**
     * The dialog contents come from UsagePayPageHelper, which is given the same value 3 that is
     * passed to checkDeviceUsageSafe.
     */
    private void showUsageExceededDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        UsagePayPageHelper.configureUsageExceededDialog(this, msgDialogFragment, 3);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Returns the bottom panel to idle: it restores the prompt, the opacity and every control that
     * startRoleAASR disabled, and stops the panel's ripple. nowRole is cleared here, so the next
     * tap starts a new session.
     */
    private void stopRoleAASR() {
        runOnUiThread(() -> {
            String str = StringConstant.getClickToSpeakStr(srcLanguage);
            binding.tvTalkBottom.setText(str);
            binding.llLanguageSelect.setAlpha(1.0f);
            binding.llLanguageIn.setEnabled(true);
            binding.llLanguageOut.setEnabled(true);
            binding.ivChange.setEnabled(true);
            binding.llTalkTop.setEnabled(true);
            binding.llTalkTop.setAlpha(1.0f);
            binding.ivMore.setAlpha(1.0f);
            binding.ivMore.setEnabled(true);
            stopRipple(binding.vRippleBottom1, binding.vRippleBottom2, false);
        });

        nowRole = null;
        stopASR();
    }

    /**
     * Dims and disables the language controls, the swap icon, the more menu and the top panel, so
     * only the bottom panel can stop the session. nowRole is set before startASR, which reads
     * nowRole.name(), and the pair is passed in src, tran order.
     */
    private void startRoleAASR() {
        runOnUiThread(() -> {
            String str = StringConstant.getClickToPauseStr(srcLanguage);
            binding.tvTalkBottom.setText(str);
            binding.llLanguageSelect.setAlpha(0.35f);
            binding.llLanguageIn.setEnabled(false);
            binding.llLanguageOut.setEnabled(false);
            binding.ivChange.setEnabled(false);
            binding.llTalkTop.setEnabled(false);
            binding.llTalkTop.setAlpha(0.35f);
            binding.ivMore.setAlpha(0.35f);
            binding.ivMore.setEnabled(false);
            startRipple(binding.vRippleBottom1, binding.vRippleBottom2, binding.llTalkBottom, false);
        });

        nowRole = Role.A;
        changeASRLanguage(srcLanguage, tranLanguage);
        startASR();
    }

    /**
     * Same as stopRoleAASR, but for the top panel. ivMore is left alone here, matching
     * startRoleBASR, which does not disable it.
     */
    private void stopRoleBASR() {
        runOnUiThread(() -> {
            String str = StringConstant.getClickToSpeakStr(tranLanguage);
            binding.tvTalkTop.setText(str);
            binding.llLanguageSelect.setAlpha(1.0f);
            binding.llLanguageIn.setEnabled(true);
            binding.llLanguageOut.setEnabled(true);
            binding.ivChange.setEnabled(true);
            binding.llTalkBottom.setEnabled(true);
            binding.llTalkBottom.setAlpha(1.0f);
            stopRipple(binding.vRippleTop1, binding.vRippleTop2, true);
        });

        nowRole = null;
        stopASR();
    }

    /**
     * Role B speaks tranLanguage, so the ASR pair is reversed: tran becomes the recognized
     * language and src the target.
     */
    private void startRoleBASR() {
        runOnUiThread(() -> {
            String str = StringConstant.getClickToPauseStr(tranLanguage);
            binding.tvTalkTop.setText(str);
            binding.llLanguageSelect.setAlpha(0.35f);
            binding.llLanguageIn.setEnabled(false);
            binding.llLanguageOut.setEnabled(false);
            binding.ivChange.setEnabled(false);
            binding.llTalkBottom.setEnabled(false);
            binding.llTalkBottom.setAlpha(0.35f);
            startRipple(binding.vRippleTop1, binding.vRippleTop2, binding.llTalkTop, true);
        });

        nowRole = Role.B;
        changeASRLanguage(tranLanguage, srcLanguage);
        startASR();
    }

    /**
     * Runs only when idle, so an active role's pause prompt is not overwritten. The prompts and
     * tips are built from the language codes through StringConstant.
     */
    private void updateTalkText() {
        if (nowRole == null) {
            String s1 = StringConstant.getClickToSpeakStr(srcLanguage);
            String s2 = StringConstant.getClickToSpeakStr(tranLanguage);
            String tip1 = StringConstant.getLanguageName(srcLanguage);
            String tip2 = StringConstant.getLanguageName(tranLanguage);
            binding.tvTalkBottom.setText(s1);
            binding.tvTalkTop.setText(s2);
            binding.tvLanguageInTip.setText(tip1);
            binding.tvLanguageOutTip.setText(tip2);
        }
    }

    /**
     * Needs nowRole to be set, which both start methods do before calling it.
     */
    private void startASR() {
        LogUtil.debug(TAG, "startASR");
        viewModel.startASR(nowRole.name(), tempSrcLanguage, tempTranLanguage);
    }

    private void stopASR() {
        LogUtil.debug(TAG, "stopASR");
        viewModel.stopASR();
    }

    /**
     * Stops TTS and routes playback to Bluetooth whatever play type was chosen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TTSManager.getInstance().stopTTS();
        AudioSourceManager.getInstance().routePlaybackToBluetooth();
    }

    /**
     * The chat list is fetched from the view model's cache on every resume and saved on every
     * stop, in addition to the save done on close and back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        viewModel.fetchCacheChatList();
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewModel.savaChatList();
    }

    /**
     * Grows two ripple views from the panel's size by 24 dp in total while fading them out, in a
     * loop. When the panel has not been measured yet, a size of 160 x 40 dp is used instead.
     */
    private void startRipple(View ripple1, View ripple2, View targetView, boolean isTop) {
        ripple1.setVisibility(View.VISIBLE);
        ripple2.setVisibility(View.VISIBLE);

        int baseWidth = targetView.getWidth();
        int baseHeight = targetView.getHeight();
        if (baseWidth == 0 || baseHeight == 0) {
            baseWidth = DisplayUtil.dpToPx(this, 160);
            baseHeight = DisplayUtil.dpToPx(this, 40);
        }

        // 目标：外扩 12dp/侧，即放大量 24dp
        float scaleXTarget = (baseWidth + DisplayUtil.dpToPx(this, 24)) / (float) baseWidth;
        // Example: a 480 x 120 px panel, at a density where 24 dp is 72 px, gives scaleX 552/480 =
        // 1.15 and scaleY 192/120 = 1.6. The shorter side therefore grows by a larger factor so
        // both sides gain the same 12 dp margin.
        float scaleYTarget = (baseHeight + DisplayUtil.dpToPx(this, 24)) / (float) baseHeight;

        // 创建动画集合
        AnimatorSet animatorSet = new AnimatorSet();

        // 动画1配置
        ValueAnimator scaleX1 = ObjectAnimator.ofFloat(ripple1, "scaleX", 1f, scaleXTarget);
        // Each child loops forever in RESTART mode, so the ripple ends only when stopRipple
        // cancels the set.
        scaleX1.setRepeatCount(ValueAnimator.INFINITE);
        scaleX1.setRepeatMode(ValueAnimator.RESTART);
        ValueAnimator scaleY1 = ObjectAnimator.ofFloat(ripple1, "scaleY", 1f, scaleYTarget);
        scaleY1.setRepeatCount(ValueAnimator.INFINITE);
        scaleY1.setRepeatMode(ValueAnimator.RESTART);
        ValueAnimator alpha1 = ObjectAnimator.ofFloat(ripple1, "alpha", 1f, 0f);
        alpha1.setRepeatCount(ValueAnimator.INFINITE);
        alpha1.setRepeatMode(ValueAnimator.RESTART);

        // 动画2配置
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(ripple2, "scaleX", 1f, scaleXTarget);
        scaleX2.setRepeatCount(ValueAnimator.INFINITE);
        scaleX2.setRepeatMode(ValueAnimator.RESTART);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(ripple2, "scaleY", 1f, scaleYTarget);
        scaleY2.setRepeatCount(ValueAnimator.INFINITE);
        scaleY2.setRepeatMode(ValueAnimator.RESTART);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(ripple2, "alpha", 1f, 0f);
        alpha2.setRepeatCount(ValueAnimator.INFINITE);
        alpha2.setRepeatMode(ValueAnimator.RESTART);
        // The second ripple lags the first by 750 ms of the 2000 ms cycle, so the two rings appear
        // staggered instead of overlapping.
        scaleX2.setStartDelay(750);
        scaleY2.setStartDelay(750);
        alpha2.setStartDelay(750);

        // 将动画1和动画2都添加到AnimatorSet中，playTogether会自动设置它们同时播放
        animatorSet.playTogether(scaleX1, scaleY1, alpha1,
                scaleX2, scaleY2, alpha2);
        // The set's duration is applied to every child, replacing their own durations; their start
        // delays are kept.
        animatorSet.setDuration(2000);
        animatorSet.start();

        // Stored per side so that the matching stopRipple call can cancel it.
        if (isTop) {
            topRippleAnimatorSet = animatorSet;
        } else {
            bottomRippleAnimatorSet = animatorSet;
        }
    }

    /**
     * Cancelling leaves the views at whatever scale and alpha the animation had reached. After
     * hiding them, they are reset to 1 so the next startRipple begins from rest.
     */
    private void stopRipple(View ripple1, View ripple2, boolean isTop) {
        AnimatorSet animatorSet = isTop ? topRippleAnimatorSet : bottomRippleAnimatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        ripple1.setVisibility(View.GONE);
        ripple2.setVisibility(View.GONE);

        ripple1.setScaleX(1f);
        ripple1.setScaleY(1f);
        ripple1.setAlpha(1f);

        ripple2.setScaleX(1f);
        ripple2.setScaleY(1f);
        ripple2.setAlpha(1f);
    }
}
