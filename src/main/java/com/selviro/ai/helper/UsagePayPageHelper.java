/*
 * Fills in the usage-exceeded dialog and opens the in-app payment web page.
 * configureUsageExceededDialog sets up a caller-supplied MsgDialogFragment from the current usage
 * limit type of an operation. Members get a single acknowledge button, while non-members get a
 * cancel button and a confirm button that calls jumpUsagePayPage. jumpUsagePayPage builds a signed
 * page URL from the usage token, a millisecond timestamp, device identifiers and the language
 * chosen by getPayPageLang, then starts WebMsUsagePayActivity with it.
 */
package com.selviro.ai.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.selviro.ai.R;
import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.constant.Key;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.WebMsUsagePayActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.lib.util.SecretUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 付费页
 */
public class UsagePayPageHelper {
    private static final String TAG = "UsagePayPageHelper";

    public static void configureUsageExceededDialog(
            FragmentActivity activity, 
            MsgDialogFragment msgDialogFragment,
            int opType
    ) {
        // The limit type is looked up per opType, and NONE is treated as the non-member case
        // below.
        UserDeviceUsageManager.UsageLimitType limitType = UserDeviceUsageManager.getInstance().getCurrentUsageLimitType(opType);
        
        msgDialogFragment.setTitle(activity.getString(R.string.ysai_usage_exceeded_title));
        
        // Any type other than NONE takes the member branch: DAILY gets the daily message, and
        // every other type gets the total message.
        if (limitType != UserDeviceUsageManager.UsageLimitType.NONE) {
            // 会员的情况
            String msg;
            if (limitType == UserDeviceUsageManager.UsageLimitType.DAILY) {
                msg = activity.getString(R.string.ysai_membership_daily_usage_exceeded_msg);
            } else {
                msg = activity.getString(R.string.ysai_membership_total_usage_exceeded_msg);
            }
            msgDialogFragment.setMsg(msg);
            msgDialogFragment.setConfirmText(activity.getString(R.string.ysai_confirm));
            msgDialogFragment.setShowCancel(false);
            // Clears any handler set on this fragment by an earlier call, so a reused fragment
            // does not keep the non-member confirm action.
            msgDialogFragment.setOnDialogClick(null);
        } else {
            // 非会员的情况
            msgDialogFragment.setMsg(activity.getString(R.string.ysai_usage_exceeded_msg));
            msgDialogFragment.setConfirmText(activity.getString(R.string.ysai_go_recharge));
            msgDialogFragment.setShowCancel(true);
            msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
                @Override
                public void onConfirm() {
                    jumpUsagePayPage(activity);
                }
    
                @Override
                public void onCancel() {
    
                }
            });
        }
    }

    /**
     * Uses the app language setting, falling back to the system preferred locale when that
     * setting's language is empty. For example, zh with TW or HK gives zh-Hant, zh_CN or plain zh
     * gives zh-Hans, and en_US gives just en.
     */
    private static String getPayPageLang() {
        Locale locale = MultiLanguageUtil.getLanguageSetting();
        if (StringUtil.isNullOrEmpty(locale.getLanguage())) {
            locale = MultiLanguageUtil.getSysPreferredLocale();
        }
        String country = locale.getCountry();
        if ("zh".equals(locale.getLanguage()) && ("TW".equals(country) || "HK".equals(country))) {
            return "zh-Hant";
        } else if (Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
            return "zh-Hans";
        } else {
            return locale.getLanguage();
        }
    }

    public static void jumpUsagePayPage(Context context) {
        String token = UserDeviceUsageManager.getInstance().getToken();
        // With no token there is nothing to sign, so the method logs a warning and opens nothing.
        if (StringUtil.isNullOrEmpty(token)) {
            LogUtil.warn(TAG, "jumpUsagePayPage: token is empty");
            return;
        }
        String deviceCid = AuthHub.getInstance().getDeviceCid();
        String deviceBid = AuthHub.getInstance().getDeviceBid();
        String devicePid = AuthHub.getInstance().getDevicePid();
        String deviceId = AuthHub.getInstance().getDeviceId();

        // The timestamp is milliseconds since the epoch, and the same string is both signed and
        // sent in the URL.
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("timestamp", timestamp);
        // Only token and timestamp go into the signature; the device and language parameters are
        // appended to the URL unsigned.
        String signature = SecretUtil.genSignature(params, Key.getUsagePayApiKey());
        String payPageLang = getPayPageLang();
        ThemeUtil.isDarkMode(context);

        // Only the device id is passed through Uri.encode; the other values are appended as they
        // are.
        String url = "https://usage-pay.example/pay/#/pages/user/index"
                + "?token=" + token
                + "&timestamp=" + timestamp
                + "&sign=" + signature
                + "&cid=" + deviceCid
                + "&bid=" + deviceBid
                + "&pid=" + devicePid
                + "&mac=" + Uri.encode(deviceId)
                + "&lang=" + payPageLang
                + "&theme=" + "default";

        LogUtil.info(TAG, "jumpUsagePayPage lang: " + payPageLang);

        String title = context.getString(R.string.ysai_ai_translation_usage);

        // Starting an activity from a non-activity Context without FLAG_ACTIVITY_NEW_TASK fails on
        // Android, so callers need an activity context. The dialog path passes its
        // FragmentActivity.
        Intent intent = new Intent(context, WebMsUsagePayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("is_transparent_mode", true);
        context.startActivity(intent);
    }

}
