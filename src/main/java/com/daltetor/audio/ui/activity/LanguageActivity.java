/*
 * Offers a single language row whose icon opens a picker listing English and Chinese, with the
 * current language preselected. Choosing an item changes the app language through
 * MultiLanguageUtil and then recreates every activity in ActivityStack so their text reloads.
 */
package com.daltetor.audio.ui.activity;

import android.view.View;

import com.daltetor.audio.base.BaseActivity;
import com.daltetor.audio.ui.dialog.PickerDialogFragment;
import com.selviro.ai.util.MultiLanguageUtil;

import app.manager.ActivityStack;
import app.ui.binding.CardItemBinding;

import res.DrawableRes;
import res.StringRes2;

import java.util.List;
import java.util.Locale;

/**
 * @ui 语言/地区选择页面。
 */
public class LanguageActivity extends BaseActivity<CardItemBinding> {
    private final PickerDialogFragment pickerDialog = new PickerDialogFragment();

    /**
     * Order matters: index 0 is English and index 1 is Chinese, which is what showLanguageDialog
     * uses for its default position.
     */
    private List<String> languageOptions;

    @Override
    protected CardItemBinding getViewBinding() {
        return CardItemBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        // The option names are read in the current language, and dealLanguageSwitch compares the
        // picked item against these same strings.
        languageOptions = List.of(
                getString(StringRes2.languageEnglish),
                getString(StringRes2.languageChinese));
    }

    @Override
    protected void initListener() {
        binding.item.iconEnd.setOnClickListener(this::onLanguageSettingClicked);
    }

    @Override
    protected void initView() {
        binding.item.iconStart.setImageResource(DrawableRes.iconLanguage);
        binding.item.panel.setText(StringRes2.languageSetting);
    }

    private void onLanguageSettingClicked(View view) {
        openLanguageDialog();
    }

    private void openLanguageDialog() {
        showLanguageDialog();
    }

    private void showLanguageDialog() {
        if (pickerDialog.isAdded()) {
            return;
        }
        pickerDialog.setData(languageOptions);
        pickerDialog.setOnSelectedListener(this::dealLanguageSwitch);

        Locale locale = MultiLanguageUtil.getLanguageSetting();
        int defaultPosition = 0;
        // Only a Chinese locale preselects index 1; English and any other language preselect index
        // 0. For example, "zh" gives 1 and "fr" gives 0.
        if (!locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                defaultPosition = 1;
            }
        }
        pickerDialog.setDefaultPosition(defaultPosition);
        pickerDialog.show(getSupportFragmentManager(), tag);
    }

    private void dealLanguageSwitch(int index, String item) {
        // The choice is matched by its display text, not by its index.
        if (item.equals(getString(StringRes2.languageChinese))) {
            MultiLanguageUtil.changeLanguage(getActivity(), Locale.CHINESE.getLanguage(), Locale.CHINESE.getCountry());
        }
        if (item.equals(getString(StringRes2.languageEnglish))) {
            MultiLanguageUtil.changeLanguage(getActivity(), Locale.ENGLISH.getLanguage(), Locale.ENGLISH.getCountry());
        }
        // Runs for any selection, including the language that is already active.
        ActivityStack.getInstance().recreateAll();
    }
}
