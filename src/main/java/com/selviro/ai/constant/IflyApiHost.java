/*
 * Returns regional service hostnames for four API families. Each getter reads the adjusted server
 * type from SettingsManager on every call and runs the same comparison chain over
 * Constant.SERVER_TYPE_*. The fallback is the SG host, so AUTO (0), CHINA (1) and any unrecognized
 * value all resolve to SG. Nothing is cached, so a changed setting applies to the next lookup.
 * Adding a region means adding a host constant and a branch to all four getters.
 */
package com.selviro.ai.constant;

import com.selviro.ai.manager.SettingsManager;

public class IflyApiHost {
    private static final String TAG = "IflyApiHost";

    private static final String HOST_ASE_SG = "ase-api-gp.xf-yun.com";
    /**
     * The Ireland ASE host differs from the single Ireland host that IST, TTS and ITS share below.
     */
    private static final String HOST_ASE_IRELAND = "eu-central-1.aicloudapi.com";

    private static final String HOST_ASE_MEXICO = "ase-api-la.aicloudapi.com";
    private static final String HOST_ASE_BRAZIL = "ase-ws-br.aicloudapi.com";
    private static final String HOST_ASE_RIYADH = "ase-api-me.aicloudapi.com";

    private static final String HOST_IST_SG = "ist-api-sg.xf-yun.com";
    /**
     * HOST_IST_IRELAND, HOST_TTS_IRELAND and HOST_ITS_IRELAND hold the same string. Editing one
     * alone would split services that now reach the same host.
     */
    private static final String HOST_IST_IRELAND = "eu.aicloudapi.com";

    private static final String HOST_IST_MEXICO = "ist-api-la.aicloudapi.com";
    private static final String HOST_IST_BRAZIL = "ist-api-br.aicloudapi.com";
    private static final String HOST_IST_RIYADH = "me-east-1.aicloudapi.com";

    private static final String HOST_TTS_SG = "tts-api-sg.xf-yun.com";
    private static final String HOST_TTS_IRELAND = "eu.aicloudapi.com";

    private static final String HOST_TTS_MEXICO = "tts-api-la.aicloudapi.com";
    private static final String HOST_TTS_BRAZIL = "tts-api-br.aicloudapi.com";
    private static final String HOST_TTS_RIYADH = "tts-api-me.aicloudapi.com";

    private static final String HOST_ITS_SG = "its-api-sea.xf-yun.com";
    private static final String HOST_ITS_IRELAND = "eu.aicloudapi.com";

    private static final String HOST_ITS_MEXICO = "its-api-la.aicloudapi.com";
    private static final String HOST_ITS_BRAZIL = "its-api-br.aicloudapi.com";
    private static final String HOST_ITS_RIYADH = "its-api-me.aicloudapi.com";

    /**
     * Picks the ASE host for the adjusted server type. For example, type 4 returns
     * HOST_ASE_IRELAND, while 0 or 1 match no branch and return HOST_ASE_SG.
     */
    public static String getHostAse() {
        int adjustServerType = SettingsManager.getInstance().getAdjustServerType();
        if (adjustServerType == Constant.SERVER_TYPE_SG) {
            return HOST_ASE_SG;
        } else if (adjustServerType == Constant.SERVER_TYPE_MEXICO) {
            return HOST_ASE_MEXICO;
        } else if (adjustServerType == Constant.SERVER_TYPE_IRELAND) {
            return HOST_ASE_IRELAND;
        } else if (adjustServerType == Constant.SERVER_TYPE_BRAZIL) {
            return HOST_ASE_BRAZIL;
        } else if (adjustServerType == Constant.SERVER_TYPE_RIYADH) {
            return HOST_ASE_RIYADH;
        }
        // Reached for AUTO, CHINA and any unknown type.
        return HOST_ASE_SG;
    }

    /**
     * Same chain as getHostAse, over the IST constants.
     */
    public static String getHostIst() {
        int adjustServerType = SettingsManager.getInstance().getAdjustServerType();
        if (adjustServerType == Constant.SERVER_TYPE_SG) {
            return HOST_IST_SG;
        } else if (adjustServerType == Constant.SERVER_TYPE_MEXICO) {
            return HOST_IST_MEXICO;
        } else if (adjustServerType == Constant.SERVER_TYPE_IRELAND) {
            return HOST_IST_IRELAND;
        } else if (adjustServerType == Constant.SERVER_TYPE_BRAZIL) {
            return HOST_IST_BRAZIL;
        } else if (adjustServerType == Constant.SERVER_TYPE_RIYADH) {
            return HOST_IST_RIYADH;
        }
        return HOST_IST_SG;
    }

    /**
     * Same chain, over the ITS constants.
     */
    public static String getHostIts() {
        int adjustServerType = SettingsManager.getInstance().getAdjustServerType();
        if (adjustServerType == Constant.SERVER_TYPE_SG) {
            return HOST_ITS_SG;
        } else if (adjustServerType == Constant.SERVER_TYPE_MEXICO) {
            return HOST_ITS_MEXICO;
        } else if (adjustServerType == Constant.SERVER_TYPE_IRELAND) {
            return HOST_ITS_IRELAND;
        } else if (adjustServerType == Constant.SERVER_TYPE_BRAZIL) {
            return HOST_ITS_BRAZIL;
        } else if (adjustServerType == Constant.SERVER_TYPE_RIYADH) {
            return HOST_ITS_RIYADH;
        }
        return HOST_ITS_SG;
    }

    /**
     * Same chain, over the TTS constants.
     */
    public static String getHostTts() {
        int adjustServerType = SettingsManager.getInstance().getAdjustServerType();
        if (adjustServerType == Constant.SERVER_TYPE_SG) {
            return HOST_TTS_SG;
        } else if (adjustServerType == Constant.SERVER_TYPE_MEXICO) {
            return HOST_TTS_MEXICO;
        } else if (adjustServerType == Constant.SERVER_TYPE_IRELAND) {
            return HOST_TTS_IRELAND;
        } else if (adjustServerType == Constant.SERVER_TYPE_BRAZIL) {
            return HOST_TTS_BRAZIL;
        } else if (adjustServerType == Constant.SERVER_TYPE_RIYADH) {
            return HOST_TTS_RIYADH;
        }
        return HOST_TTS_SG;
    }
}
