/*
 * Builds the settings screen: initView labels the rows and shows the current language and app
 * version, and onResume shows the avatar and nickname from LoginManager2. Row taps open pages
 * through AppNavigator or start activities. Tapping the avatar opens the profile when logged in,
 * or else a prompt that leads to login. The language picker changes the locale through
 * MultiLanguageUtil and recreates the activity. The auto pop-up switch is saved in PrefsManager
 * and passed on to AutoPopupManager. The languages list built in initView is shared with the
 * picker, and its order (Chinese, then English) fixes the positions both use.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import o.EnumValueList;

import com.bumptech.glide.Glide;
import com.daltetor.audio.bean.UserInfo;
import com.daltetor.audio.ui.activity.AutoPopupSettingsActivity;
import com.daltetor.audio.ui.activity.FeedbackActivity;
import com.daltetor.audio.ui.activity.login.LoginActivity;
import com.daltetor.audio.ui.activity.user.CustomerActivity;
import com.daltetor.audio.ui.activity.user.UserInfoActivity;
import com.daltetor.audio.ui.dialog.MsgDialogFragment;
import com.daltetor.audio.ui.dialog.PickerDialogFragment;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.StringUtil;

import res.AppImages;
import res.DrawableRes;
import res.StringRes2;

import java.util.List;
import java.util.Locale;

import base.BaseFragment;

import config.AppConstants;

import app.manager.AutoPopupManager;
import app.manager.LoginManager2;
import app.ui.binding.SettingsBinding;
import app.util.AppNavigator;
import app.util.PrefsManager;

/**
 * mine 模块
 */
public class SettingsFragment extends BaseFragment<SettingsBinding> {

    /**
     * Both dialogs are single instances reused for every show; the isAdded checks keep the same
     * fragment from being shown again while it is still attached.
     */
    private final MsgDialogFragment msgDialog = new MsgDialogFragment();
    private final PickerDialogFragment languageDialog = new PickerDialogFragment();

    private AutoPopupManager configManager;
    private PrefsManager prefs;
    /**
     * Filled by initView with the localized names, Chinese at index 0 and English at index 1; the
     * picker and the language row rely on that order.
     */
    private List languages;

    private void onPrivacyClick(View view) {
        openPrivacy();
    }

    private void onProfileClick(View view) {
        openProfileOrLogin();
    }

    /**
     * Writes the same key initData reads, so the switch position survives restarts, then applies
     * the change to AutoPopupManager at once.
     */
    private void onAutoPopupChanged(CompoundButton buttonView, boolean isChecked) {
        prefs.putBoolean2("auto_popup_enabled", isChecked);
        configManager.setEnabled(isChecked);
    }

    private void openPrivacy() {
        AppNavigator.openAboutPage(requireActivity());
    }

    private void openFeedback() {
        openActivity(FeedbackActivity.class);
    }

    private void showLanguagePicker() {
        showLanguageOptions();
    }

    private void openHelp() {
        AppNavigator.openPrivacyPolicy(requireActivity());
    }

    private void openPolicy() {
        AppNavigator.openServiceAgreement(requireActivity());
    }

    private void openProfileOrLogin() {
        if (LoginManager2.getInstance().isLoggedIn()) {
            openActivity(UserInfoActivity.class);
        } else {
            showLoginDialog();
        }
    }

    /**
     * The one dialog instance is set up again on every call, replacing its listener; only confirm
     * goes to LoginActivity, cancel just closes.
     */
    private void showLoginDialog() {
        if (msgDialog.isAdded()) return;
        msgDialog.setTitle(getString(StringRes2.login_dialog_title));
        msgDialog.setMsg(getString(StringRes2.login_dialog_msg));
        msgDialog.setOnDialogClickListener(
                new MsgDialogFragment.OnDialogClick() {
                    @Override
                    public void onConfirm() {
                        // 跳入登录界面
                        openActivity(LoginActivity.class);
                    }

                    @Override
                    public void onCancel() {}
                });
        msgDialog.show(getChildFragmentManager(), tag);
    }

    /**
     * Preselects the current app language: an English locale maps to position 1, Chinese and any
     * other language to 0, matching the order of languages.
     */
    private void showLanguageOptions() {
        if (languageDialog.isAdded()) return;
        languageDialog.setData(languages);
        languageDialog.setOnSelectedListener(
                (position, item) -> onLanguageSelected(position, item));
        Locale locale = MultiLanguageUtil.getAppLocale(requireContext());
        int defaultPosition = 0;
        if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            defaultPosition = 1;
        } else if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            defaultPosition = 0;
        }
        languageDialog.setDefaultPosition(defaultPosition);
        languageDialog.show(getChildFragmentManager(), tag);
    }

    /**
     * The chosen text is matched against the localized names, not the position. Whatever matched,
     * the global flag is set and the host activity recreated so its views are rebuilt under the
     * new locale.
     */
    private void onLanguageSelected(int position, String item) {
        if (item.equals(getString(StringRes2.language_chinese))) {
            MultiLanguageUtil.changeLanguage(
                    requireActivity(), Locale.CHINESE.getLanguage(), Locale.CHINESE.getCountry());
        }
        if (item.equals(getString(StringRes2.language_english))) {
            MultiLanguageUtil.changeLanguage(
                    requireActivity(), Locale.ENGLISH.getLanguage(), Locale.ENGLISH.getCountry());
        }
        AppConstants.languageChanged = true;
        requireActivity().recreate();
    }

    /**
     * Reads versionName for this package from PackageManager; any lookup failure is logged and
     * yields "Unknown" instead of the empty start value.
     */
    private String getAppVersion() {
        String versionName = "";
        try {
            versionName =
                    requireActivity()
                            .getPackageManager()
                            .getPackageInfo(requireActivity().getPackageName(), 0)
                            .versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "Unknown";
        }
        return versionName;
    }

    private void onLanguageRowClick(View view) {
        showLanguagePicker();
    }

    private void onFeedbackClick(View view) {
        openFeedback();
    }

    private void onHelpClick(View view) {
        openHelp();
    }

    private void onPolicyClick(View view) {
        openPolicy();
    }

    private void onCustomerClick(View view) {
        openActivity(CustomerActivity.class);
    }

    /** The auto pop-up row opens the per-kind settings; its switch keeps its own listener. */
    private void onAutoPopupRowClick(View view) {
        openActivity(AutoPopupSettingsActivity.class);
    }

    @Override
    protected void initData() {
        configManager = AutoPopupManager.getInstance();
        prefs = PrefsManager.getInstance(requireContext());
        // Defaults to enabled when nothing has been saved yet; setChecked also notifies a change
        // listener if one is already attached.
        boolean autoPopupEnabled = prefs.getBoolean("auto_popup_enabled", true);
        binding.toggle.setChecked(autoPopupEnabled);
    }

    @Override
    protected void initListener() {
        // Row targets: itemSecond opens the language picker, itemFourth feedback, itemFirst the
        // privacy policy, itemThird the service agreement, itemFifth the about page. itemSixth,
        // the version row, gets no listener.
        binding.itemSecond.getRoot().setOnClickListener(view -> onLanguageRowClick(view));
        binding.itemFourth.getRoot().setOnClickListener(view -> onFeedbackClick(view));
        binding.itemFirst.getRoot().setOnClickListener(view -> onHelpClick(view));
        binding.itemThird.getRoot().setOnClickListener(view -> onPolicyClick(view));
        binding.itemFifth.getRoot().setOnClickListener(view -> onPrivacyClick(view));
        binding.avatar.setOnClickListener(view -> onProfileClick(view));
        binding.itemCustomer.getRoot().setOnClickListener(view -> onCustomerClick(view));
        binding.deskLyricsPanel.setOnClickListener(view -> onAutoPopupRowClick(view));
        // Every switch change, by hand or through setChecked, goes to onAutoPopupChanged and is
        // persisted.
        binding.toggle.setOnCheckedChangeListener(
                (buttonView, isChecked) -> onAutoPopupChanged(buttonView, isChecked));
    }

    @Override
    protected void initView() {
        // Icons and labels for each row; itemFirst pairs ic_main_language_icon with the privacy
        // policy label, and itemCustomer only gets a label.
        binding.itemSixth.iconStart.setImageResource(DrawableRes.ic_setting_version);
        binding.itemSecond.iconStart.setImageResource(DrawableRes.ic_setting_language);
        binding.itemFourth.iconStart.setImageResource(DrawableRes.ic_setting_feedback);
        binding.itemFirst.iconStart.setImageResource(DrawableRes.ic_main_language_icon);
        binding.itemThird.iconStart.setImageResource(DrawableRes.ic_setting_agreement);
        binding.itemFifth.iconStart.setImageResource(DrawableRes.ic_setting_about);
        binding.itemSixth.panel.setText(StringRes2.setting_version);
        binding.itemCustomer.panel.setText(StringRes2.setting_contact_us);
        binding.itemSecond.panel.setText(StringRes2.setting_language);
        binding.itemFourth.panel.setText(StringRes2.setting_feedback);
        binding.itemFirst.panel.setText(StringRes2.setting_privacy_policy);
        binding.itemThird.panel.setText(StringRes2.setting_service_agreement);
        binding.itemFifth.panel.setText(StringRes2.setting_about);
        // Built from localized strings here, so the names follow the current locale after a
        // recreate.
        languages = EnumValueList.of(getString(StringRes2.language_chinese), getString(StringRes2.language_english));
        // Same rule as showLanguageOptions: an English locale shows languages.get(1) on the row,
        // any other shows languages.get(0).
        Locale locale = MultiLanguageUtil.getAppLocale(requireContext());
        int languagePosition = 0;
        if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            languagePosition = 1;
        } else if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            languagePosition = 0;
        }
        binding.itemSecond.valueText.setText((CharSequence) languages.get(languagePosition));
        // The version is looked up twice, once for the version row and once for titleText after
        // the version_prefix text.
        binding.itemSixth.valueText.setText(getAppVersion());
        // 设置 APP 版本
        binding.titleText.setText(getString(StringRes2.version_prefix) + getAppVersion());
    }

    @Override
    protected SettingsBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        // Inflates with the fragment's own inflater and no parent; the inflater and container
        // arguments are not used.
        return SettingsBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so a login or profile change made in another activity shows
        // when the user returns.
        if (LoginManager2.getInstance().isLoggedIn()) {
            UserInfo userInfo = LoginManager2.getInstance().getUserInfo2();
            // Logged in but no user info yet: avatar and name keep whatever they showed before.
            if (userInfo == null) return;
            if (StringUtil.isNullOrEmpty(userInfo.getIconUrl())) {
                binding.avatar.setImageResource(AppImages.default_avatar);
            } else {
                // Glide.with(this) ties the load to this fragment's lifecycle; a null or empty
                // icon URL uses the default avatar instead.
                Glide.with(this).load(userInfo.getIconUrl()).into(binding.avatar);
            }
            binding.labelThird.setText(userInfo.getNickName());
        } else {
            binding.avatar.setImageResource(AppImages.default_avatar);
            binding.labelThird.setText(getString(StringRes2.not_logged_in));
        }
    }
}
