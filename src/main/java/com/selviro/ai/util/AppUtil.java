package com.selviro.ai.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.selviro.ai.R;
import com.selviro.ai.manager.SettingsManager;

public class AppUtil {

    /** The AI part's in-app browser (ui/WebActivity), named so that this utility does not wait for the screens. */
    private static final String WEB_ACTIVITY = "com.selviro.ai.ui.WebActivity";

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static void jumpInnerWeb(Context context, String title, String url) {
        Intent intent = new Intent().setClassName(context, WEB_ACTIVITY)
                .putExtra("title", title)
                .putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the url in the phone's browser. */
    public static void jumpWebBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void jumpPrivacyPolicy(Context context) {
        String lang = MultiLanguageUtil.getAppLocale(context).getLanguage();
        String dark = SettingsManager.getInstance().getDarkPolicyUrl(lang);
        String url = ThemeUtil.isDarkMode(context) && !StringUtil.isNullOrEmpty(dark)
                ? dark : SettingsManager.getInstance().getPolicyUrl(lang);
        jumpInnerWeb(context, context.getString(R.string.ysai_privacy_policy), url);
    }

    public static void jumpUserAgreement(Context context) {
        String lang = MultiLanguageUtil.getAppLocale(context).getLanguage();
        String dark = SettingsManager.getInstance().getDarkAgreementUrl(lang);
        String url = ThemeUtil.isDarkMode(context) && !StringUtil.isNullOrEmpty(dark)
                ? dark : SettingsManager.getInstance().getAgreementUrl(lang);
        jumpInnerWeb(context, context.getString(R.string.ysai_user_agreement), url);
    }

    public static void jumpActiveAgreement(Context context) {
        String lang = MultiLanguageUtil.getAppLocale(context).getLanguage();
        jumpInnerWeb(context, context.getString(R.string.ysai_activation_agreement_span),
                SettingsManager.getInstance().getActiveAgreementUrl(lang));
    }
}
