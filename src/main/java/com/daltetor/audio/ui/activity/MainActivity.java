/*
 * Launch page that shows a privacy notice with clickable policy and agreement links, unless
 * consent is already stored as "privacyAgreed" in "AppPrefs". Once consent is given, now or
 * earlier, the page initializes the crash reporting, analytics, map and AI SDKs, hides itself and
 * navigates after one second. Navigation finishes at once if a home or login page is already open;
 * otherwise it goes home for a logged-in user or for guest mode, and to login for anyone else.
 * Declining closes the task. Consent can later be withdrawn through the AI client callback, which
 * clears the flag so the notice appears again.
 */
package com.daltetor.audio.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.daltetor.audio.base.BaseActivity;
import com.daltetor.audio.ui.activity.login.LoginActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.daltetor.audio.model.EarphoneAiDevice;
import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.FeatureAi;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.util.ContextUtil;
import com.selviro.lib.util.SpUtil;

import res.StringRes2;

import app.manager.ActivityStack;
import app.manager.LoginManager2;
import app.ui.binding.TextPairBinding;
import app.util.AppNavigator;

import java.util.Locale;

/**
 * @ui 主页面。
 * 应用主入口，显示隐私声明弹窗和应用标题。
 * 负责检查用户是否同意隐私政策，并在同意后初始化第三方SDK和导航到下一页面。
 */
public class MainActivity extends BaseActivity<TextPairBinding> {

    /**
     * These alias binding views and are assigned in initView; initListener uses the two buttons,
     * so it relies on initView having run first.
     */
    private TextView privacyText;
    private TextView titleView;
    private TextView agreeButton;
    private TextView disagreeButton;

    @Override
    protected TextPairBinding getViewBinding() {
        return TextPairBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        agreeButton.setOnClickListener(this::onPrivacyAgreed);
        disagreeButton.setOnClickListener(this::onPrivacyDisagreed);
    }

    @Override
    protected void initView() {
        titleView = binding.fourthText;
        privacyText = binding.thirdText;
        agreeButton = binding.firstText;
        disagreeButton = binding.secondText;
        // The notice text is built even when consent already exists and the page is about to be
        // hidden.
        setupPrivacyText();
        checkPrivacyAgreed();
    }

    /**
     * 检查用户是否已同意隐私政策。
     * 如果已同意，则直接初始化SDK并进入下一页面；否则显示隐私声明弹窗。
     */
    private void checkPrivacyAgreed() {
        // Mode 0 is MODE_PRIVATE; the default of false makes a first launch show the notice.
        boolean agreed = getSharedPreferences("AppPrefs", 0).getBoolean("privacyAgreed", false);
        if (agreed) {
            // The root is hidden so the notice is not shown to a user who has already agreed.
            binding.getRoot().setVisibility(View.GONE);
            initThirdPartySdks();
            scheduleNavigation();
        } else {
            binding.getRoot().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化第三方 SDK。
     * 包括 Bugly 崩溃上报、Umeng 统计、百度地图 SDK 和 FeatureAi 语音助手。
     */
    private void initThirdPartySdks() {
        // The final argument turns off Bugly's debug mode.
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);

        // Umeng's preInit is called before its full init, both with the application context.
        UMConfigure.preInit(ContextUtil.getAppContext(), "YOUR_UMENG_APP_KEY", "Umeng");
        UMConfigure.init(ContextUtil.getAppContext(), "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");

        // Baidu's privacy consent is set before SDKInitializer.initialize, and LocationClient gets
        // its own consent flag as well.
        SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
        SDKInitializer.initialize(getApplicationContext());
        LocationClient.setAgreePrivacy(true);
        // The map SDK is set to BD09LL coordinates.
        SDKInitializer.setCoordType(CoordType.BD09LL);

        // One earphone device instance is registered for both call translation and record card.
        EarphoneAiDevice earphone = new EarphoneAiDevice(getApplicationContext());
        AiOpenInterface.getInstance().setCallTransDeviceImpl(earphone);
        AiOpenInterface.getInstance().setRecordCardDeviceImpl(earphone);
        FeatureAi.getInstance().setWakeUpKeyWord("小原").setWakeUpKeyWordLocal("xiao yuan")
                .setShowRecordSummary(true).setShowContactUs(false).setShowFeedback(false).init(getApplicationContext());
        // The AI part's policy and agreement are the app's own pages, in both of the app's languages.
        for (String language : new String[] {Locale.ENGLISH.getLanguage(), Locale.CHINESE.getLanguage()}) {
            SettingsManager.getInstance().addPolicyUrl(language, AppNavigator.PRIVACY_POLICY_URL);
            SettingsManager.getInstance().addAgreementUrl(language, AppNavigator.SERVICE_AGREEMENT_URL);
        }
        // Withdrawing consent on the AI part's about screen clears the agreement and closes the app,
        // as declining it does.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("AppPrefs", 0);
        AiOpenInterface.getInstance().setClient(() -> {
            // The application-context preferences captured above are written here, so clearing
            // consent works from whichever activity is on top.
            prefs.edit().putBoolean("privacyAgreed", false).apply();
            Activity top = ActivityStack.getInstance().getTopActivity();
            // If no activity is on top, the flag is still cleared but nothing is closed.
            if (top != null) {
                top.finishAffinity();
            }
        });
    }

    private void onPrivacyAgreed(View v) {
        SharedPreferences.Editor editor = getSharedPreferences("AppPrefs", 0).edit();
        // Consent is saved before the SDKs start; apply writes asynchronously.
        editor.putBoolean("privacyAgreed", true);
        editor.apply();
        initThirdPartySdks();
        scheduleNavigation();
    }

    private void onPrivacyDisagreed(View v) {
        // Every activity in this task's affinity closes, and the flag stays false, so the notice
        // appears on the next launch.
        finishAffinity();
    }

    private void navigateToNextPage() {
        // When the app is already running behind this page, this page just finishes and the
        // existing page is shown again.
        boolean ls = ActivityStack.getInstance().hasActivity(HomeActivity.class) || ActivityStack.getInstance().hasActivity(LoginActivity.class);
        if (ls) {
            finish();
            return;
        }
        LoginManager2 manager = LoginManager2.getInstance();
        if (manager.isLoggedIn()) {
            AppNavigator.restartToHome(getActivity());
            return;
        }

        // Guest mode is a boolean stored in SpUtil under "GUEST_MODE", false by default.
        boolean decide = SpUtil.getInstance().getBoolean("GUEST_MODE", false);
        if (decide) {
            AppNavigator.restartToHome(getActivity());
            return;
        }

        openActivity(LoginActivity.class);
        finish();
    }

    private void scheduleNavigation() {
        binding.getRoot().setVisibility(View.GONE);
        // The Handler uses the current thread's Looper, so navigation runs about 1000 ms later on
        // that thread.
        new Handler().postDelayed(this::navigateToNextPage, 1000);
    }

    /**
     * 设置隐私声明文本，包含可点击的隐私政策和服务协议链接。
     */
    private void setupPrivacyText() {
        String privacyPolicy = getString(StringRes2.privacyPolicy);
        String serviceAgreement = getString(StringRes2.serviceAgreement);
        String content = getString(StringRes2.privacyNotice, privacyPolicy, serviceAgreement);

        SpannableStringBuilder spannable = new SpannableStringBuilder(content);

        // indexOf finds the first occurrence of the link text in the formatted notice; at -1 that
        // link is simply not added. If the policy name starts at 10 and has 6 characters, the span
        // covers positions 10 to 16, end exclusive.
        int privacyStart = content.indexOf(privacyPolicy);
        if (privacyStart != -1) {
            ClickableSpan privacySpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AppNavigator.openPrivacyPolicy(getActivity());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Both links are drawn the same way: this color, bold, and no underline.
                    ds.setColor(Color.parseColor("#EE1D23"));
                    ds.setUnderlineText(false);
                    ds.setTypeface(Typeface.DEFAULT_BOLD);
                }
            };
            spannable.setSpan(privacySpan, privacyStart, privacyStart + privacyPolicy.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int agreementStart = content.indexOf(serviceAgreement);
        if (agreementStart != -1) {
            ClickableSpan serviceSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AppNavigator.openServiceAgreement(getActivity());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#EE1D23"));
                    ds.setUnderlineText(false);
                    ds.setTypeface(Typeface.DEFAULT_BOLD);
                }
            };
            spannable.setSpan(serviceSpan, agreementStart, agreementStart + serviceAgreement.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        privacyText.setText(spannable);
        // LinkMovementMethod is what makes taps on the ClickableSpans reach their onClick.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        // A highlight color of 0 is fully transparent, so a tapped link shows no press highlight.
        privacyText.setHighlightColor(0);
    }
}
