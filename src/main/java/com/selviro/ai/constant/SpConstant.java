/*
 * Defines the name of one SharedPreferences file and the key strings stored in it, grouped by
 * feature (language pairs, play types, caches, theme, user data, keys). Fixed keys are used as
 * they are. The builder methods append a value to a prefix so that each device, account or user
 * gets its own entry. Most builders append the value's String.hashCode(), but the usage-report
 * token key appends the raw account text.
 */
package com.selviro.ai.constant;

public class SpConstant {

    /**
     * All keys here share one namespace under this file name, so two equal key strings would read
     * and write the same entry.
     */
    public static final String SHARED_PREFERENCES_NAME = "shared_preferences_ai";

    public static final String LICENSE_SP_KEY = "license_validate";
    public static final String LICENSE_SP_TYPE = "license_type";
    public static final String LICENSE_SP_CALLTRANS_TYPE = "license_calltrans_type";
    public static final String LICENSE_SP_AI_PLATFORM = "license_ai_platform";
    public static final String LICENSE_SP_EXPIRES = "license_expires";
    public static final String LICENSE_SP_ACTIVE_TIME = "license_active_time";
    public static final String LICENSE_SP_LIST = "license_list";

    public static final String SERVER_NODE_MICROSOFT = "server_node_microsoft";
    public static final String SERVER_TYPE = "server_type";

    public static final String CT_LANG_IN = "ct_lang_in";
    public static final String CT_LANG_OUT = "ct_lang_out";
    public static final String CT_PLAY_TYPE = "ct_play_type";
    public static final String CT_PLAY_SETTING = "ct_play_setting";

    public static final String FT_LANG_IN = "ft_lang_in";
    public static final String FT_LANG_OUT = "ft_lang_out";

    public static final String SI_LANG_IN = "si_lang_in";
    public static final String SI_LANG_OUT = "si_lang_out";
    public static final String SI_RECORD_TIME = "si_record_time";

    public static final String VT_LANG_IN = "vt_lang_in";
    public static final String VT_LANG_OUT = "vt_lang_out";
    public static final String VT_PLAY_TYPE = "vt_play_type";

    public static final String MT_LANG_IN = "mt_lang_in";
    public static final String MT_LANG_OUT = "mt_lang_out";
    public static final String MT_PLAY_TYPE = "mt_play_type";

    public static final String VIDEOT_LANG_IN = "video_lang_in";
    public static final String VIDEOT_LANG_OUT = "video_lang_out";

    // AI Chat settings
    public static final String CAT_LANG_IN = "cat_lang_in";
    public static final String CAT_LANG_OUT = "cat_lang_out";
    public static final String AI_CHAT_PLAY_TYPE = "ai_chat_play_type";

    public static final String CR_LANG = "cr_lang";

    public static final String TTS_VOICE_SPEED = "tts_voice_speed";

    public static final String VOICE_TRANS_CACHE = "voice_trans_cache";
    public static final String CONV_TRANS_CACHE = "conv_trans_cache";
    public static final String AI_CHAT_CACHE = "ai_chat_cache";
    public static final String AI_DRAW_CACHE = "ai_draw_cache";
    public static final String SIMUL_INTERP_CACHE = "simul_interp_cache";
    public static final String FREE_TALK_CACHE = "free_talk_cache";
    public static final String VIDEOT_CACHE = "videot_cache";

    public static final String THEME_MODE = "theme_mode";
    public static final String VOICE_WAKE_UP = "voice_wake_up";
    public static final String VOICE_ASSISTANT_SHOW = "voice_assistant_show";
    public static final String AUTO_BROADCAST = "auto_broadcast";

    public static final String USER_TOKEN = "user_token";
    public static final String USER_INFO = "user_info";

    public static final String SECRET_KEY_SALT = "secret_key_salt";
    public static final String SECRET_KEY_LIST = "secret_key_list";

    public static final String USAGE_REPORT_ACCOUNT = "payment_user_account";
    /**
     * Private, so the full key is formed only by getUsageReportTokenKey.
     */
    private static final String USAGE_REPORT_TOKEN_PREFIX = "payment_user_token_";

    /**
     * Private; reached only through getUserDiscount.
     */
    private static final String USER_DISCOUNT_SP_KEY = "user_discount";

    /**
     * Public prefix with no builder in this class, so the caller appends the suffix itself; the
     * same holds for MIND_MAP_TASK_ID_PREFIX below.
     */
    public static final String SUMMARY_TASK_ID_PREFIX = "summary_task_id_";

    public static final String MIND_MAP_TASK_ID_PREFIX = "mind_map_task_id_";

    public static final String GRANT_TRIAL_QUOTA_PREFIX = "grant_trial_quota_";

    /**
     * Appends the decimal hashCode of mac. For example, "abc" hashes to 96354, so the key is
     * "license_validate96354". A negative hash keeps its minus sign, such as
     * "license_validate-42". A null mac throws NullPointerException, and two strings with equal
     * hashes map to the same key. The other mac-based builders below follow the same pattern with
     * their own prefix.
     */
    public static String getLicenseSpKey(String mac) {
        return LICENSE_SP_KEY + mac.hashCode();
    }

    public static String getLicenseSpType(String mac) {
        return LICENSE_SP_TYPE + mac.hashCode();
    }

    public static String getLicenseSpCallTransType(String mac) {
        return LICENSE_SP_CALLTRANS_TYPE + mac.hashCode();
    }

    public static String getLicenseSpAiPlatform(String mac) {
        return LICENSE_SP_AI_PLATFORM + mac.hashCode();
    }

    public static String getLicenseSpExpires(String mac) {
        return LICENSE_SP_EXPIRES + mac.hashCode();
    }

    public static String getLicenseSpActiveTime(String mac) {
        return LICENSE_SP_ACTIVE_TIME + mac.hashCode();
    }

    public static String getLicenseSpList(String mac) {
        return LICENSE_SP_LIST + mac.hashCode();
    }

    /**
     * Unlike the other builders, appends the account text itself rather than its hash, so the key
     * contains the account as written; a null account yields "payment_user_token_null" by string
     * concatenation.
     */
    public static String getUsageReportTokenKey(String account) {
        return USAGE_REPORT_TOKEN_PREFIX + account;
    }

    public static String getUserDiscount(String mac) {
        return USER_DISCOUNT_SP_KEY + mac.hashCode();
    }

    /**
     * Hashes userId like the license keys, so a null userId throws NullPointerException.
     */
    public static String getGrantTrialQuotaKey(String userId) {
        return GRANT_TRIAL_QUOTA_PREFIX + userId.hashCode();
    }

}
