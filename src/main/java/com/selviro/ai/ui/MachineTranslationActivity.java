/*
 * Runs a text translation screen that turns the input box into translated output through
 * MachineTranslationViewModel. Results and errors come back through its two LiveData observers.
 * srcLanguage and outLanguage are the shared state here. initLanguage loads them from SpUtil
 * ("mt_lang_in"/"mt_lang_out"). The picker, swap button and changeLanguage change them, and
 * saveLanguage writes both back after every change. Before the view model is asked to translate, a
 * click must pass the same-language check, the Chinese-pair checks, a non-empty input check and a
 * device-usage check. The output can be copied, or spoken through TTSManager on a route toggled
 * between Bluetooth and speaker and stored under "mt_play_type".
 */
package com.selviro.ai.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.lifecycle.ViewModelProvider;

import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.LanguageSide;
import com.selviro.ai.databinding.ActivityMachineTranslationBinding;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.AudioSourceManager;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.MachineTranslationViewModel;

import java.util.List;

public class MachineTranslationActivity extends BaseActivity<ActivityMachineTranslationBinding> {
    /**
     * These initializers are only fallbacks: initData calls initLanguage, which overwrites both
     * with stored or API-dependent defaults before any click can use them.
     */
    private String srcLanguage = LanguageHelper.getDefaultChineseLang(); // 输入语言
    private String outLanguage = LanguageHelper.getDefaultEnglishLang(); // 输出语言
    private MachineTranslationViewModel viewModel;
    /**
     * One dialog instance is reused for the whole activity; showUsageExceededDialog checks isAdded
     * so repeated quota failures never stack a second copy.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    @Override
    protected ActivityMachineTranslationBinding getViewBinding() {
        return ActivityMachineTranslationBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportTextTranslationEnter();

        initLanguage();

        // The stored playback route is applied when the screen opens, not only when the toggle is
        // tapped.
        switchPlayType();

        // The ViewModel is scoped to this activity, so both observers below are tied to its
        // lifecycle.
        viewModel = new ViewModelProvider(this).get(MachineTranslationViewModel.class);

        // 观察翻译后文本
        viewModel.getTranslateDataLiveData().observe(
                MachineTranslationActivity.this, data -> {
                    // Each emitted result replaces the whole output text rather than appending to
                    // it.
                    binding.tvOutput.setText(data.getOutText());
                }
        );

        viewModel.getErrorMsgLiveData().observe(
                this, msg -> {
                    ToastUtil.showToast(MachineTranslationActivity.this, msg.toString());
                }
        );
    }

    @Override
    protected void initView() {
        // 初始化选中状态为false
        binding.tvTranslation.setSelected(false);
        // 设置文本变化监听器，控制按钮状态
        binding.etInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also fires on the programmatic setText calls in clear, changeLanguage and
                // exchangeLanguage, so the button look follows those changes too; the click
                // handler still checks for empty input on its own.
                String text = s.toString();
                // 设置按钮的选中状态，根据输入框是否有文本
                binding.tvTranslation.setSelected(!StringUtil.isNullOrEmpty(text));
            }
        });
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());

        // 清除内容
        binding.ivClear.setOnClickListener(
                v -> {
                    // The "no record" toast appears only when both fields are empty; if either
                    // holds text, both are cleared.
                    if (StringUtil.isNullOrEmpty(binding.etInputText.getText().toString()) &&
                            StringUtil.isNullOrEmpty(binding.tvOutput.getText().toString())) {
                        ToastUtil.showToast(MachineTranslationActivity.this, getString(R.string.ysai_no_record));
                        return;
                    }
                    binding.etInputText.setText("");
                    binding.tvOutput.setText("");
                }
        );

        // 点击翻译
        binding.tvTranslation.setOnClickListener(
                new DebounceListener(2000) {
                    @Override
                    protected void onClick() {
                        // Identical source and target codes are rejected before the Chinese-pair
                        // checks, so cn→cn gets the same-language tip, not the Chinese-only tip.
                        if (StringUtil.isEqual(srcLanguage, outLanguage)) {
                            ToastUtil.showToast(MachineTranslationActivity.this, getString(R.string.ysai_language_same_tip));
                            return;
                        }

                        // 检测语种，要求输入语种或者输出语种其中一个是中文
                        if (!StringUtil.isValidExclusivePair(srcLanguage, outLanguage,
                                "cn_tibetan", "cn") ||
                                !StringUtil.isValidExclusivePair(srcLanguage, outLanguage,
                                        "cn_uyghur", "cn")) {
                            // The pair check runs twice, once with "cn_tibetan" and once with
                            // "cn_uyghur"; if either call returns false, translation stops with
                            // the Chinese-only tip.
                            ToastUtil.showToast(MachineTranslationActivity.this,
                                    getString(R.string.ysai_language_only_chinese_tip));
                            return;
                        }

                        // 隐藏输入框的光标
                        binding.etInputText.clearFocus();

                        // 获取翻译内容
                        String srcText = binding.etInputText.getText().toString();

                        // 检测是否有输入翻译内容
                        if (StringUtil.isNullOrEmpty(srcText)) {
                            // 提示输入内容
                            ToastUtil.showToastGravity(MachineTranslationActivity.this,
                                    getString(R.string.ysai_please_input_text_tip));
                            // An empty input ends here without spending a usage check.
                            return;
                        }

                        // 检测设备使用状态
                        viewModel.checkDeviceUsageSafe(5,
                                new UserDeviceUsageManager.SafeDeviceUsageCallback() {
                                    // The translation request and the usage report happen only
                                    // after the device-usage check passes; the 5 given to
                                    // checkDeviceUsageSafe is the same value passed to
                                    // configureUsageExceededDialog.
                                    @Override
                                    public void onPass() {
                                        // 文本翻译
                                        viewModel.translate(TAG, srcLanguage, outLanguage, srcText);

                                        // 数据统计：文本翻译
                                        DataReportManager.getInstance().reportTextTranslationUse();
                                    }

                                    // When usage runs out, no translation is sent; only the pay
                                    // dialog is shown.
                                    @Override
                                    public void onNeedPay() {
                                        // 弹出设备付费弹框
                                        showUsageExceededDialog();
                                    }
                                }
                        );
                    }
                }
        );

        // 复制翻译
        binding.ivCopy.setOnClickListener(
                view -> {
                    // Only the translated output is copied; an empty output stops with a toast and
                    // leaves the clipboard untouched.
                    CharSequence outText = binding.tvOutput.getText();
                    if (StringUtil.isNullOrEmpty(outText.toString())) {
                        // 请先输入文本
                        ToastUtil.showToast(this, getString(R.string.ysai_please_input_text));
                        return;
                    }

                    // 复制文本成功
                    ClipboardManager cmb = (ClipboardManager) getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("", outText);
                    cmb.setPrimaryClip(clipData);
                    ToastUtil.showToast(MachineTranslationActivity.this, getString(R.string.ysai_text_copy_tip));
                }
        );

        // 播放翻译语音
        binding.ivPlay.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Focus is cleared so the cursor and keyboard focus leave the input while audio
                // plays.
                binding.etInputText.clearFocus();

                // 获取要播放的文本
                String text = binding.tvOutput.getText().toString();
                // Playback needs existing output, and the output language must have a speaker from
                // LanguageHelper.getLanguageSpokesman.
                if (StringUtil.isNullOrEmpty(text)) {
                    // 请先翻译
                    ToastUtil.showToast(MachineTranslationActivity.this, getString(R.string.ysai_please_translate_first));
                    return;
                }

                // 判断输出语言是否支持语音播报
                if (StringUtil.isNullOrEmpty(LanguageHelper.getLanguageSpokesman(outLanguage))) {
                    // 不支持TTS播放翻译
                    ToastUtil.showToast(MachineTranslationActivity.this, getString(R.string.ysai_not_tts_tip));
                    return;
                }

                // The button works as a toggle: while TTS is playing a tap stops it, otherwise a
                // fresh listener is registered and playback starts.
                if (TTSManager.getInstance().isTts()) {
                    TTSManager.getInstance().stopTTS();
                } else {
                    // A new listener is added for each playback, and onPlayEnd removes it, so
                    // listeners do not pile up across taps.
                    TTSManager.getInstance().addTTSCallbackListener(new TTSManager.TTSCallbackListener() {
                        @Override
                        public void onPlayStart(String s) {
                            // Callbacks may arrive after the activity is gone; the isDestroyed
                            // guard skips view work, and runOnUiThread moves the icon change onto
                            // the UI thread whichever thread calls back.
                            if (isDestroyed()) return;

                            runOnUiThread(
                                    () -> binding.ivPlay.setImageResource(R.drawable.ai_ic_speaker_selected));
                        }

                        @Override
                        public void onPlayEnd(String s) {
                            // Removal comes before the destroyed check, so the listener is
                            // unregistered even when the screen has already closed.
                            TTSManager.getInstance().removeTTSCallbackListener(this);

                            if (isDestroyed()) return;

                            runOnUiThread(
                                    () -> binding.ivPlay.setImageResource(R.drawable.ai_ic_speaker));
                        }
                    });

                    // 翻译文本合成
                    TTSManager.getInstance().playTTSNoQueue(TAG, text, outLanguage);
                }
            }
        });

        // 交换语言
        binding.ivChange.setOnClickListener(v -> exchangeLanguage());

        // 点击选择左侧语言
        binding.llLanguageIn.setOnClickListener(
                new DebounceListener() {
                    @Override
                    protected void onClick() {
                        showLanguagePop(LanguageSide.SRC);
                    }
                }
        );

        // 点击选择右侧语言
        binding.llLanguageOut.setOnClickListener(
                new DebounceListener() {
                    @Override
                    protected void onClick() {
                        showLanguagePop(LanguageSide.OUT);
                    }
                }
        );

        // 点击切换播放类型
        binding.ivPlayType.setOnClickListener(
                new DebounceListener() {
                    @Override
                    protected void onClick() {
                        // Any stored value other than PLAY_TYPE_BT, including an unknown one,
                        // flips to PLAY_TYPE_BT; switchPlayType then applies the new value.
                        int playType = SpUtil.getInstance()
                                .getInt("mt_play_type", Constant.PLAY_TYPE_BT);
                        if (playType == Constant.PLAY_TYPE_BT) {
                            SpUtil.getInstance().putInt("mt_play_type", Constant.PLAY_TYPE_SPEAKER);
                        } else {
                            SpUtil.getInstance().putInt("mt_play_type", Constant.PLAY_TYPE_BT);
                        }
                        switchPlayType();
                    }
                }
        );
    }

    /**
     * 更改语言
     *
     * @param languageSide 左入还是右出
     * @param language     选中的语言
     */
    private void changeLanguage(LanguageSide languageSide, String language) {
        // Changing the source language clears both fields because the old input no longer matches
        // it; changing the target clears only the output.
        if (languageSide == LanguageSide.SRC) {
            srcLanguage = language;

            binding.tvLanguageIn.setText(LanguageHelper.getLanguageStr(MachineTranslationActivity.this,
                    language));

            // 清空一下输入内容
            binding.etInputText.setText("");
            binding.tvOutput.setText("");
        } else {
            outLanguage = language;

            binding.tvLanguageOut.setText(LanguageHelper.getLanguageStr(MachineTranslationActivity.this,
                    language));

            // 清空一下输出内容
            binding.tvOutput.setText("");
        }
        // Both languages are saved even when only one side changed.
        saveLanguage();
    }

    /**
     * 显示选择语言弹框
     *
     * @param languageSide 左入还是右出
     */
    private void showLanguagePop(LanguageSide languageSide) {
        LanguageSelectorBottomSheet languageSelectorBottomSheet =
                LanguageSelectorBottomSheet.newInstance();
        // The selection flags are set in place on the returned items, so exactly those whose code
        // equals the current side's language show as selected.
        List<LanguageListItem> list = LanguageHelper.getTextTransLanguageList();
        String selectedLang = languageSide == LanguageSide.SRC ? srcLanguage : outLanguage;
        for (LanguageListItem item : list) {
            if (item.getLang().equals(selectedLang)) {
                item.setIsSelect(true);
            } else {
                item.setIsSelect(false);
            }
        }
        languageSelectorBottomSheet.setLanguageList(list);
        // The side is captured from this call, so a pick from the SRC sheet can only change
        // srcLanguage.
        languageSelectorBottomSheet.setOnLanguageSelectListener(language -> {
            changeLanguage(languageSide, language.getLang());
        });
        languageSelectorBottomSheet.show(getSupportFragmentManager(),
                LanguageSelectorBottomSheet.class.getSimpleName());
    }

    /**
     * 交换语言
     */
    private void exchangeLanguage() {
        // 交换语种
        String tempLang = srcLanguage;
        // Languages and texts are swapped together: cn→en with "你好"/"Hello" becomes en→cn with
        // "Hello" as input and "你好" as output.
        srcLanguage = outLanguage;
        outLanguage = tempLang;

        binding.tvLanguageIn.setText(
                LanguageHelper.getLanguageStr(MachineTranslationActivity.this, srcLanguage));
        binding.tvLanguageOut.setText(
                LanguageHelper.getLanguageStr(MachineTranslationActivity.this, outLanguage));

        // 交换文本
        String inputText = binding.etInputText.getText().toString();
        String outputText = binding.tvOutput.getText().toString();
        binding.etInputText.setText(outputText);
        binding.tvOutput.setText(inputText);

        // The swapped pair is saved at once, so the next launch opens with the reversed direction.
        saveLanguage();
    }

    /**
     * 初始化界面语言
     */
    private void initLanguage() {
        // Stored values win when present; only when none are stored do the defaults depend on
        // isUseIflyApi: the literals "cn"/"en" when true, LanguageHelper's defaults otherwise.
        boolean isUseIflyApi = SettingsManager.getInstance().isUseIflyApi();
        srcLanguage =
                SpUtil.getInstance().getString("mt_lang_in",
                        isUseIflyApi ? "cn" : LanguageHelper.getDefaultChineseLang());
        outLanguage =
                SpUtil.getInstance().getString("mt_lang_out",
                        isUseIflyApi ? "en" : LanguageHelper.getDefaultEnglishLang());

        binding.tvLanguageIn.setText(
                LanguageHelper.getLanguageStr(MachineTranslationActivity.this, srcLanguage));
        binding.tvLanguageOut.setText(
                LanguageHelper.getLanguageStr(MachineTranslationActivity.this, outLanguage));
    }

    /** 保存语言设置 */
    private void saveLanguage() {
        SpUtil.getInstance().putString("mt_lang_in", srcLanguage);
        SpUtil.getInstance().putString("mt_lang_out", outLanguage);
    }

    /**
     * Reads the stored type and sets both the icon and the audio route; any value other than
     * PLAY_TYPE_BT routes to the speaker.
     */
    private void switchPlayType() {
        int playType = SpUtil.getInstance()
                .getInt("mt_play_type", Constant.PLAY_TYPE_BT);
        if (playType == Constant.PLAY_TYPE_BT) {
            binding.ivPlayType.setImageResource(R.drawable.ai_ic_play_bt);
            AudioSourceManager.getInstance().routePlaybackToBluetooth();
        } else {
            binding.ivPlayType.setImageResource(R.drawable.ai_ic_play_speaker);
            AudioSourceManager.getInstance().routePlaybackToSpeaker();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // On destroy, speech is stopped and routing returns to Bluetooth whatever the stored
        // choice; the stored choice is applied again the next time switchPlayType runs.
        super.onDestroy();
        // 停止播放语音
        TTSManager.getInstance().stopTTS();

        AudioSourceManager.getInstance().routePlaybackToBluetooth();
    }

    // 显示使用超出限制提示弹框
    private void showUsageExceededDialog() {
        // Guards against showing the same fragment instance twice while it is already attached.
        if (msgDialogFragment.isAdded()) return;
        UsagePayPageHelper.configureUsageExceededDialog(this,
                msgDialogFragment, 5);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }
}
