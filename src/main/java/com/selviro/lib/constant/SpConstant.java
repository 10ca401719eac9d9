/*
 * String names used for SharedPreferences files and keys: user info, token, area, language, night
 * mode, play-stop timing and policy consent.
 */
package com.selviro.lib.constant;

public class SpConstant {
    public static final String USER_INFO = "user_info";
    public static final String APP_SHARED_PREFERENCES = "app_shared_preferences";
    public static final String AREA_SP_KEY = "area";
    public static final String LANGUAGE_SP_KEY = "language";
    public static final String USER_TOKEN = "user_token";

    public static final String NIGHT_MODE_SP_KEY = "night_mode_sp";


    public static final String STOP_PLAY_START_TIME = "STOP_PLAY_START_TIME"; // 开始停止播放的时间
    public static final String STOP_PLAY_DURATION = "STOP_PLAY_DURATION"; // 停止播放的时长

    public static final String IS_AGREE_POLICY = "is_agree_policy"; // 是否同意隐私政策
}
