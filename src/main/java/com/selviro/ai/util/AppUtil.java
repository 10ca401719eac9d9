package com.selviro.ai.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.selviro.ai.R;
import com.selviro.ai.manager.SettingsManager;

public class AppUtil {

    /** The AI part's in-app browser (ui/WebActivity), named so that this utility does not wait for the screens. */
    private static final String WEB_ACTIVITY = "com.selviro.ai.ui.WebActivity";

    /** Pages shipped in the app's assets: the SDK and personal-information lists and the white-noise player. */
    private static final String ASSET_PAGES = "file:///android_asset/ai/";

    /** The public DeepSeek chat page that the home's DeepSeek entry opens. */
    private static final String DEEPSEEK_URL = "https://chat.deepseek.com/";

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Opens this app's page in the system settings (to grant refused permissions). */
    public static void openAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void jumpSDKListPage(Context context) {
        jumpInnerWeb(context, "", ASSET_PAGES + "sdk_list.html", true);
    }

    public static void jumpInfoListPage(Context context) {
        jumpInnerWeb(context, "", ASSET_PAGES + "info_list.html", true);
    }

    public static void jumpDeepSeekPage(Context context) {
        jumpInnerWeb(context, "DeepSeek", DEEPSEEK_URL);
    }

    /** The white-noise page, in the app's dark or light theme. */
    public static String getWhiteNoiseWebUrl(Context context) {
        return ASSET_PAGES + "white_noise.html?theme=" + (ThemeUtil.isDarkMode(context) ? "dark" : "light");
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static void jumpInnerWeb(Context context, String title, String url) {
        jumpInnerWeb(context, title, url, false);
    }

    /** @param isDayAndNight the page's background follows the app's dark mode (WebActivity's "is_day_and_night") */
    public static void jumpInnerWeb(Context context, String title, String url, boolean isDayAndNight) {
        Intent intent = new Intent().setClassName(context, WEB_ACTIVITY)
                .putExtra("title", title)
                .putExtra("url", url)
                .putExtra("is_day_and_night", isDayAndNight);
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
