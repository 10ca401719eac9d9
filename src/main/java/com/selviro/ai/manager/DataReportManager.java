/*
 * Sends feature-usage events to the Umeng analytics SDK through one shared instance. Callers set
 * the app key and the enable flag, then call init with a Context. init stores that Context and
 * starts Umeng only when reporting is enabled and the key is non-empty. Each report method returns
 * at once when the flag is off; otherwise it builds a one-entry map holding either a count of 1 or
 * a caller-supplied duration. It then picks an event id from SettingsManager flags and passes both
 * to MobclickAgent.onEventObject with the stored Context.
 */
package com.selviro.ai.manager;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.selviro.ai.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class DataReportManager {
    /**
     * Set only by init and passed to every onEventObject call, so report methods rely on init
     * having run first; it stays null until then.
     */
    private Context context;
    /**
     * Umeng app key read by initUm; a null or empty value makes initUm skip all SDK setup.
     */
    private String umAppKey;
    /**
     * Master switch, false by default, so initUm and every report method do nothing until
     * setUseUmReport(true) is called.
     */
    private boolean isUseUmReport;


    /**
     * Holder class: the JVM initializes it once, on the first getInstance call, so the instance is
     * created lazily without explicit locking.
     */
    private static final class SingleTon {
        public static final DataReportManager instance = new DataReportManager();
    }

    public static DataReportManager getInstance() {
        return DataReportManager.SingleTon.instance;
    }

    /**
     * Private so the holder's field is the only instance; fields start at their defaults (null
     * key, reporting off).
     */
    private DataReportManager() {

    }

    public String getUmAppKey() {
        return umAppKey;
    }

    /**
     * The Context is stored before initUm runs, so report calls have it even when initUm returns
     * early. The key and flag must already be set, because initUm reads them now and is not re-run
     * by the setters.
     */
    public void init(Context context) {
        this.context = context;
        initUm(context);
    }


    /**
     * 初始化聚合
     */
    public void initUm(Context context) {
        // Both conditions must pass: the flag is true and the key is non-null and non-empty. For
        // example, the flag true with key "" returns here without touching Umeng.
        if (!isUseUmReport || StringUtil.isNullOrEmpty(umAppKey)) {
            return;
        }
        // preInit is called before init with the same key and the "Umeng" channel string; init
        // then registers as a phone-type device.
        UMConfigure.preInit(context, umAppKey, "Umeng");
        UMConfigure.init(context, umAppKey, "Umeng",
                UMConfigure.DEVICE_TYPE_PHONE, "");
    }


    /**
     * 是否使用收集数据 外部sdk
     */
    public boolean isUseUmReport() {
        // Reflects only the flag; it does not tell whether a key was set or Umeng was initialized.
        return isUseUmReport;
    }

    /**
     * 上报Ai聊天通话时长
     */
    public void reportAiChatCallDuration(long duration) {
        // The same gate opens every report method. Unlike initUm it checks only the flag, not the
        // key, so events reach MobclickAgent whenever the flag is true.
        if (!isUseUmReport) {
            return;
        }
        // Read on every call rather than cached, so a change in SettingsManager alters the event
        // id of the next report without re-initializing anything.
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        // The duration is stored as given, boxed to a Long; no unit conversion or range check is
        // applied, so zero or negative values are sent unchanged.
        map.put("duration", duration);
        // With the Microsoft flag true the event is "ai_chat_call_duration_microsoft", otherwise
        // "ai_chat_call_duration".
        MobclickAgent.onEventObject(context, isUseMicrosift ? "ai_chat_call_duration_microsoft" : "ai_chat_call_duration", map);
    }

    /**
     * 上报Ai聊天进入页面数量
     */
    public void reportAiChatEnter() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        // uiMode matters only on the Microsoft branch below; the plain event ignores it.
        int uiMode = SettingsManager.getInstance().getUiMode();
        Map<String, Object> map = new HashMap<>();
        // Each call records a single occurrence with the value 1 under the key "count".
        map.put("count", 1);
        // Despite its name, this variable holds the Umeng event id; the empty start value is
        // always replaced by one of the three branches.
        String packageName = "";
        if (isUseMicrosift) {
            // Trace: Microsoft true with uiMode 2 gives "ai_chat_enter_microsoft_simple";
            // Microsoft true with uiMode 0 or negative gives "ai_chat_enter_microsoft"; Microsoft
            // false gives "ai_chat_enter" for any uiMode.
            if (uiMode > 0) {
                packageName = "ai_chat_enter_microsoft_simple";
            } else {
                packageName = "ai_chat_enter_microsoft";
            }
        } else {
            packageName = "ai_chat_enter";
        }
        MobclickAgent.onEventObject(context, packageName, map);

    }

    /**
     * 上报Ai聊天使用次数
     */
    public void reportAiChatUse() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        // Same three-way choice as reportAiChatEnter, but with the "ai_chat_use" base name.
        int uiMode = SettingsManager.getInstance().getUiMode();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        String packageName = "";
        if (isUseMicrosift) {
            // Only a positive uiMode selects the "_simple" suffix, so uiMode -1 falls to
            // "ai_chat_use_microsoft".
            if (uiMode > 0) {
                packageName = "ai_chat_use_microsoft_simple";
            } else {
                packageName = "ai_chat_use_microsoft";
            }
        } else {
            packageName = "ai_chat_use";
        }
        MobclickAgent.onEventObject(context, packageName, map);

    }

    /**
     * 上报Ai绘画进入页面次数
     */
    public void reportAiPaintingEnter() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // Two-way choice only: painting events have no "_simple" variant, so uiMode is not read
        // here.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "ai_painting_enter_microsoft" : "ai_painting_enter", map);

    }

    /**
     * 上报Ai绘画使用次数
     */
    public void reportAiPaintingUse() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // Example: Microsoft false sends "ai_painting_use" with {count=1}.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "ai_painting_use_microsoft" : "ai_painting_use", map);

    }

    /**
     * 上报Ai翻译进入页面次数
     */
    public void reportAiTranslationEnter() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // Only an enter event is reported for AI translation; no use or duration variant is sent
        // from here.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "ai_translation_enter_microsoft" : "ai_translation_enter", map);
    }

    /**
     * 上报通话翻译时长
     */
    public void reportCallTranslationDuration(long duration) {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        // Same duration payload shape as reportAiChatCallDuration; only the event id base differs.
        map.put("duration", duration);
        MobclickAgent.onEventObject(context, isUseMicrosift ? "call_translation_duration_microsoft" : "call_translation_duration", map);
    }

    /**
     * 上报通话翻译进入页面次数
     */
    public void reportCallTranslationEnter() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // The two ids differ only in the "_microsoft" suffix, so the Umeng console shows the two
        // backends as separate events.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "call_translation_enter_microsoft" : "call_translation_enter", map);
    }

    /**
     * 上报通话翻译使用次数
     */
    public void reportCallTranslationUse() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        MobclickAgent.onEventObject(context, isUseMicrosift ? "call_translation_use_microsoft" : "call_translation_use", map);
    }

    /**
     * 上报对话翻译时间
     */
    public void reportChatTranslationDuration(long duration) {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        // Chat translation duration is the one duration event that also branches on uiMode.
        int uiMode = SettingsManager.getInstance().getUiMode();
        Map<String, Object> map = new HashMap<>();
        map.put("duration", duration);
        String packageName = "";
        if (isUseMicrosift) {
            // Example: Microsoft true, uiMode 1, duration 3000 sends
            // "chat_translation_duration_microsoft_simple" with {duration=3000}.
            if (uiMode > 0) {
                packageName = "chat_translation_duration_microsoft_simple";
            } else {
                packageName = "chat_translation_duration_microsoft";
            }
        } else {
            packageName = "chat_translation_duration";
        }
        MobclickAgent.onEventObject(context, packageName, map);

    }

    /**
     * 上报对话翻译进入页面次数
     */
    public void reportChatTranslationEnter() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        int uiMode = SettingsManager.getInstance().getUiMode();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        String packageName = "";
        if (isUseMicrosift) {
            // Same positive-uiMode test as the other three-way methods; changing the threshold
            // here would split the counts differently from the chat-translation duration and use
            // events.
            if (uiMode > 0) {
                packageName = "chat_translation_enter_microsoft_simple";
            } else {
                packageName = "chat_translation_enter_microsoft";
            }
        } else {
            packageName = "chat_translation_enter";
        }
        MobclickAgent.onEventObject(context, packageName, map);
    }

    /**
     * 上报对话翻译使用次数
     */
    public void reportChatTranslationUse() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        int uiMode = SettingsManager.getInstance().getUiMode();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        String packageName = "";
        if (isUseMicrosift) {
            // Keeps the same suffix order as the enter event ("_microsoft" then "_simple"), so the
            // ids stay parallel across enter, use and duration.
            if (uiMode > 0) {
                packageName = "chat_translation_use_microsoft_simple";
            } else {
                packageName = "chat_translation_use_microsoft";
            }
        } else {
            packageName = "chat_translation_use";
        }
        MobclickAgent.onEventObject(context, packageName, map);
    }

    /**
     * 上报deepseek 进入页面次数
     */
    public void reportDeepseekEnter() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // The id is taken from the Microsoft flag only, so the same page logs to two ids depending
        // on that setting.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "deepseek_enter_microsoft" : "deepseek_enter", map);
    }

    /**
     * 上报deepseek 使用次数
     */
    public void reportDeepseekUse() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // Paired with reportDeepseekEnter; comparing the enter and use counts with the same suffix
        // gives a use-per-visit ratio.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "deepseek_use_microsoft" : "deepseek_use", map);
    }

    /**
     * 上报设备激活进入界面次数
     */
    public void reportDeviceActivationEnter() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // Entry point of the device-activation sequence reported by the methods below: enter,
        // payment page, payment click, then success or failure.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "device_activation_enter_microsoft" : "device_activation_enter", map);
    }

    /**
     * 上报设备激活-立即支付点击次数
     */
    public void reportDeviceActivationPaymentClick() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // Reported as a count, independent of whether the payment later succeeds.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "device_activation_payment_click_microsoft" : "device_activation_payment_click", map);
    }

    /**
     * 上报设备激活-进入支付页面次数
     */
    public void reportDeviceActivationPaymentEnter() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // Each activation step is its own event id; none of these methods keep state between
        // calls, so ordering is up to the caller.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "device_activation_payment_enter_microsoft" : "device_activation_payment_enter", map);
    }


    /**
     * 上报设备激活-支付失败次数
     */
    public void reportDeviceActivationPaymentFailure() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // Failure and success are separate events rather than one event with a result field; every
        // call sends {count=1}.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "device_activation_payment_failure_microsoft" : "device_activation_payment_failure", map);
    }

    /**
     * 上报设备激活-支付成功
     */
    public void reportDeviceActivationPaymentSuccess() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // Example: Microsoft true sends "device_activation_payment_success_microsoft".
        MobclickAgent.onEventObject(context, isUseMicrosift ? "device_activation_payment_success_microsoft" : "device_activation_payment_success", map);

    }

    /**
     * 上报自由对话时长
     */
    public void reportFreeChatDuration(long duration) {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("duration", duration);
        // Free chat reports duration without a uiMode split, unlike chat translation.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "free_chat_duration_microsoft" : "free_chat_duration", map);
    }

    /**
     * 上报自由对话 进入页面次数
     */
    public void reportFreeChatEnter() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // Same enter and use pair pattern as the other features, gated only by the flag.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "free_chat_enter_microsoft" : "free_chat_enter", map);
    }

    /**
     * 上报自由对话 使用次数
     */
    public void reportFreeChatUse() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // One call per use; the map is built fresh on each call and not reused.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "free_chat_use_microsoft" : "free_chat_use", map);
    }

    /**
     * 上报图片识别失败
     */
    public void reportImageRecognitionFailure() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // Recognition failure, success and use are three independent counters; callers report use
        // and then either result.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "image_recognition_failure_microsoft" : "image_recognition_failure", map);
    }

    /**
     * 上报图片识别成功
     */
    public void reportImageRecognitionSuccess() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // Example: Microsoft false sends "image_recognition_success" with {count=1}.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "image_recognition_success_microsoft" : "image_recognition_success", map);
    }

    /**
     * 上报识别图片次数
     */
    public void reportImageRecognitionUse() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // Counted separately from the outcome events, so success plus failure can be compared
        // against it.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "image_recognition_use_microsoft" : "image_recognition_use", map);
    }

    /**
     * 上报录音摘要 时长
     */
    public void reportRecordingSummaryDuration(long duration) {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("duration", duration);
        // The recording summary duration is sent as given, with the usual Microsoft suffix choice.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "recording_summary_duration_microsoft" : "recording_summary_duration", map);
    }

    /**
     * 上报录音摘要 进入次数
     */
    public void reportRecordingSummaryEnter() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // Counts entries to the recording summary page.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "recording_summary_enter_microsoft" : "recording_summary_enter", map);
    }

    /**
     * 上报录音摘要 离线
     */
    public void reportRecordingSummaryUseLocal() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // The local and realtime variants below are distinct ids, so each recording mode is
        // counted separately.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "recording_summary_use_local_microsoft" : "recording_summary_use_local", map);
    }

    /**
     * 上报录音摘要 实时翻译
     */
    public void reportRecordingSummaryUseRealtime() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // Example: Microsoft true sends "recording_summary_use_realtime_microsoft".
        MobclickAgent.onEventObject(context, isUseMicrosift ? "recording_summary_use_realtime_microsoft" : "recording_summary_use_realtime", map);
    }

    /**
     * 上报同声翻译时间
     */
    public void reportSimultaneousTranslationDuration(long duration) {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("duration", duration);
        // Same duration payload as the other duration reports; no uiMode split.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "simultaneous_translation_duration_microsoft" : "simultaneous_translation_duration", map);
    }

    /**
     * 上报同声翻译进入次数
     */
    public void reportSimultaneousTranslationEnter() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // Enter and use ids share the "simultaneous_translation_" prefix and differ only in the
        // action word.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "simultaneous_translation_enter_microsoft" : "simultaneous_translation_enter", map);
    }

    /**
     * 上报同声翻译使用次数
     */
    public void reportSimultaneousTranslationUse() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // Two-way choice on the Microsoft flag only.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "simultaneous_translation_use_microsoft" : "simultaneous_translation_use", map);
    }

    /**
     * 上报文本翻译页面page
     */
    public void reportTextTranslationEnter() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        // Text translation enter and use branch on uiMode, like AI chat and chat translation.
        int uiMode = SettingsManager.getInstance().getUiMode();
        String packageName = "";
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        if (isUseMicrosift) {
            // Trace: Microsoft true, uiMode 0 gives "text_translation_enter_microsoft"; uiMode 3
            // gives "text_translation_enter_microsoft_simple".
            if (uiMode > 0) {
                packageName = "text_translation_enter_microsoft_simple";
            } else {
                packageName = "text_translation_enter_microsoft";
            }
        } else {
            packageName = "text_translation_enter";
        }
        MobclickAgent.onEventObject(context, packageName, map);
    }

    /**
     * 上报文本翻译使用次数
     */
    public void reportTextTranslationUse() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        int uiMode = SettingsManager.getInstance().getUiMode();
        String packageName = "";
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        if (isUseMicrosift) {
            // Mirrors the enter method's branching so the enter and use ids stay paired for each
            // mode.
            if (uiMode > 0) {
                packageName = "text_translation_use_microsoft_simple";
            } else {
                packageName = "text_translation_use_microsoft";
            }
        } else {
            packageName = "text_translation_use";
        }
        MobclickAgent.onEventObject(context, packageName, map);

    }

    /**
     * 上报视频翻译时间
     */
    public void reportVideoTranslationDuration(long duration) {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("duration", duration);
        // Example: Microsoft false, duration 120 sends "video_translation_duration" with
        // {duration=120}.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "video_translation_duration_microsoft" : "video_translation_duration", map);
    }

    /**
     * 上报视频翻译进入页面次数
     */
    public void reportVideoTranslationEnter() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // Video translation has enter, use and duration events, all with a Microsoft suffix choice
        // and no uiMode split.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "video_translation_enter_microsoft" : "video_translation_enter", map);
    }

    /**
     * 上报视频翻译使用次数
     */
    public void reportVideoTranslationUse() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // One call records one use with the value 1.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "video_translation_use_microsoft" : "video_translation_use", map);
    }


    /**
     * 上报语音翻译时间
     */
    public void reportVoiceTranslationDuration(long duration) {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("duration", duration);
        // Voice translation duration follows the same payload and id pattern as video translation.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "voice_translation_duration_microsoft" : "voice_translation_duration", map);
    }

    /**
     * 上报语音翻译进入页面次数
     */
    public void reportVoiceTranslationEnter() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // Counts page entries separately from uses, as the other features do.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "voice_translation_enter_microsoft" : "voice_translation_enter", map);
    }

    /**
     * 上报语音翻译使用次数
     */
    public void reportVoiceTranslationUse() {
        if (!isUseUmReport) {
            return;
        }
        boolean isUseMicrosift = SettingsManager.getInstance().isUseMsTranslation();
        Map<String, Object> map = new HashMap<>();
        map.put("count", 1);
        // The last report method; like every one above, it depends on the Context stored by init.
        MobclickAgent.onEventObject(context, isUseMicrosift ? "voice_translation_use_microsoft" : "voice_translation_use", map);
    }


    /**
     * 设置友盟聚合appKey
     */
    public void setUmAppKey(String umAppKey) {
        // Does not call initUm, so setting the key after init leaves Umeng uninitialized until
        // init or initUm runs again.
        this.umAppKey = umAppKey;
    }

    /**
     * 设置是否使用 统计数据收集
     */
    public void setUseUmReport(boolean useUmReport) {
        // Report methods read the field on each call, so the change applies to the next report at
        // once. Umeng is not started here; init or initUm must follow.
        isUseUmReport = useUmReport;
    }


}
