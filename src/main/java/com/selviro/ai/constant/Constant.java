/*
 * Holds the shared numeric codes, path fragments, wake words and prompt text for the AI feature,
 * and other classes in this package compare against them. Some groups must stay aligned with
 * literals elsewhere: IflyApiHost branches on the SERVER_TYPE values, and Key tests the same
 * numbers as the SERVER_NODE_MS values. Renumbering one side without the other changes which
 * server or key is picked.
 */
package com.selviro.ai.constant;

import java.io.File;

public class Constant {
    public static final String DATABASE_NAME = "feature_ai_database";
    /**
     * With File.separator on both ends, this is appended directly to a base directory, giving base
     * + "/record_audio/" on Android with no extra separator needed.
     */
    public static final String RECORD_AUDIO_PATH = File.separator + "record_audio" + File.separator;
    public static final String IMAGE_FILE_CACHE = "/images/ai/";
    public static final int AI_CHAT_TYPE_TEXT = 0;
    public static final int AI_CHAT_TYPE_IMAGE = 1;
    /**
     * IflyApiHost has no branch for AUTO or CHINA, so both resolve to the SG hosts there.
     */
    public static int SERVER_TYPE_AUTO = 0;
    public static int SERVER_TYPE_CHINA = 1;
    public static int SERVER_TYPE_SG = 2;
    public static int SERVER_TYPE_MEXICO = 3;
    public static int SERVER_TYPE_IRELAND = 4;
    public static int SERVER_TYPE_BRAZIL = 5;
    public static int SERVER_TYPE_RIYADH = 6;
    public static int PLAY_TYPE_SPEAKER = 1;
    public static int PLAY_TYPE_BT = 2;
    public static int PLAY_TYPE_AUTO = 3;
    public static int LICENSE_TYPE_CHINA = 0;
    public static int LICENSE_TYPE_ALL = 1;
    public static int LICENSE_TYPE_OVERSEA = 2;
    public static int LICENSE_CALLTRANS_TYPE_SUPPORT = 1;
    public static int LICENSE_CALLTRANS_TYPE_NOT_SUPPORT = 0;
    public static int SP_NOT_GET = -1;
    public static int DEVICE_TYPE_EARPHONE = 0;
    public static int DEVICE_TYPE_SPEAKER = 1;
    public static int DEVICE_TYPE_RECORD_CARD = 2;

    public static final String SDK_LIST_ZH = "https://portal.vendor.example/index.php/home/web/information?lang=zh";
    public static final String SDK_LIST_EN = "https://portal.vendor.example/index.php/home/web/information?lang=en";
    public static final String INFO_LIST_ZH = "https://portal.vendor.example/index.php/home/web/inventory?lang=zh";
    public static final String INFO_LIST_EN = "https://portal.vendor.example/index.php/home/web/inventory?lang=en";

    public static final String VOICE_ASSISTANT_PROMPT_TIP_CN = "以下是回答的要求和额外信息:1.100字以内;2.回答文字要用提问文字的语言;(回答中不要提及本句)";
    public static final String VOICE_ASSISTANT_PROMPT_TIP_EN = "Please provide a normal answer to the following content, within 100 words (do not mention this sentence in your answer; use the language of the question):";

    /**
     * Returns the Chinese tip in every case, so VOICE_ASSISTANT_PROMPT_TIP_EN is not consulted and
     * editing it has no effect through this method.
     */
    public static String getVoiceAssistantPromptTip() {
        return VOICE_ASSISTANT_PROMPT_TIP_CN;
    }

    public static final String MAC_TO_LICENSE_BID = "39";
    public static final String MAC_TO_LICENSE_PID = "1";
    /****
     * @description 授权AI平台
     */
    /**************AI******************/
    public static final int LICENSE_AI_PLATFORM_IFLY_ONLY = 1;
    public static final int LICENSE_AI_PLATFORM_MS_ONLY = 2;

    /**
     * The INDEX values reuse 1 and 2 from the ONLY values above for the same platforms, and only
     * this group has a third entry.
     */
    public static final int LICENSE_AI_PLATFORM_INDEX_IFLY = 1;
    public static final int LICENSE_AI_PLATFORM_INDEX_MS = 2;
    public static final int LICENSE_AI_PLATFORM_INDEX_CMCC = 3;


    /**************功能**********************/
    public static final int FEATURE_TYPE_AI = 0;
    public static final int FEATURE_TYPE_MUSIC = 1;
    public static final int FEATURE_TYPE_SLEEP = 2;
    public static final int FEATURE_TYPE_ELECTRONIC_BEEP = 3;
    public static final int FEATURE_TYPE_LOBSTER = 4;

    /**
     * The masks split one bit field. AI takes the three low bits (7 = 1 | 2 | 4), and each of
     * types 1 to 4 gets the single bit 1 << (type + 2); for example, SLEEP 2 gives 16. A flags
     * value of 72 (64 + 8) has MUSIC and LOBSTER set and no AI bits.
     */
    public static final int FEATURE_MASK_AI = 7;
    public static final int FEATURE_MASK_MUSIC = 8;
    public static final int FEATURE_MASK_SLEEP = 16;
    public static final int FEATURE_MASK_ELECTRONIC_BEEP = 32;
    public static final int FEATURE_MASK_LOBSTER = 64;


    /****
     * @description 授权有过期时间或永久
     */
    public static final int LICENSE_EXPIRES_FOREVER = 0;


    /****
     * @description 角色
     */
    public static final int ROLE_USER = 0;
    public static final int ROLE_SYSTEM = 1;

    /****
     * @description 鉴权类型
     */
    public static final int AUTH_TYPE_CODE = 0;
    public static final int AUTH_TYPE_DEVICE = 1;
    public static final int AUTH_TYPE_PAY_IFY = 2;
    public static final int AUTH_TYPE_DEVICE_PAY_MS = 3;
    public static final int AUTH_TYPE_CODE_PAY_MS = 4;


    /**
     * The default sits midway, 20 above SLOW and 20 below FAST.
     */
    public static final int TTS_VOICE_SPEED_DEFAULT = 50;
    public static final int TTS_VOICE_SPEED_SLOW = 30;
    public static final int TTS_VOICE_SPEED_FAST = 70;


    /****唤醒关键词**********/
    public static final String IVW_ABILITY_ID = "e867a88f2";
    /**
     * IVW_KEY_WORD and IVW_KEY_WORD_LOCAL hold the same wake phrase, once in Chinese characters
     * and once in pinyin.
     */
    public static final String IVW_KEY_WORD = "小星小星";
    public static final String IVW_KEY_WORD_LOCAL = "XiaoXing XiaoXing";

    /****录音策略**********/
    public static final int RECORDING_STRATEGY_DEFAULT = 0;
    public static final int RECORDING_STRATEGY_PHONE = 1;
    public static final int RECORDING_STRATEGY_SCO = 2;
    public static final int RECORDING_STRATEGY_OPUS = 3;

    /****微软服务节点**********/
    public static final int SERVER_NODE_MS_AUTO = 0;
    public static final int SERVER_NODE_MS_EAST_US = 1;
    public static final int SERVER_NODE_MS_WEST_EU = 2;
    public static final int SERVER_NODE_MS_EAST_ASIA = 3;
    public static final int SERVER_NODE_MS_SOUTHEAST_ASIA = 4;
    public static final int SERVER_NODE_MS_BRAZIL_SOUTH = 5;
    public static final int SERVER_NODE_MS_UK_SOUTH = 6;
    public static final int SERVER_NODE_MS_UAE_NORTH = 7;

    /****主题模式**********/
    public static final int THEME_MODE_FOLLOW_SYSTEM = 0;
    public static final int THEME_MODE_LIGHT = 1;
    public static final int THEME_MODE_DARK = 2;
}
