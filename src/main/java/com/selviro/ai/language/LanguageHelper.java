/*
 * Supplies the language lists and per-language lookups used across the app, choosing a data source
 * from three SettingsManager flags that are read fresh on every call. useMsTranslation is checked
 * first; if it is off, useIflyApi together with isOversea selects MsLanguageConstant data
 * (IflyLanguageConstant data for text translation), trimmed according to the adjusted server type;
 * otherwise the IflyLanguageConstant lists are returned. The per-language helpers (item lookup,
 * spokesman, display string, default Chinese and English codes) use the same flag test. If the
 * flags change between building a list and looking up one of its tags, the lookup goes to the
 * other constant class. The candidate-language methods map the app locale onto the real-time list
 * through getLanguageListItem and fall back to four fixed tags. removeLanguageCache clears the
 * stored per-mode language choices in SpUtil.
 */
package com.selviro.ai.language;

import android.content.Context;
import android.text.TextUtils;

import com.selviro.ai.constant.Constant;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageHelper {
    private static final String TAG = "LanguageConstant";

    /**
     * Builds a comma-separated candidate string from the app locale. It takes the language, adds
     * "-" and the upper-cased country, and looks that key up in languageList; the matched item's
     * own lang is used, not the built key. Example: a ja_JP locale builds "ja-JP", and if an item
     * matches, the result is that item's lang alone. A locale with an empty country builds just
     * the language, e.g. "en".
     */
    public static String getCandidateLanguages(List<LanguageListItem> languageList) {
        List<String> candidateLanguageList = new ArrayList<>();
        // Any exception from reading the locale or matching it is caught and ignored. The list
        // then stays empty, so the defaults below apply.
        try {
            // 获取当前应用的语言设置
            Locale currentLocale = MultiLanguageUtil.getAppLocale(ContextUtil.getAppContext());
            if (currentLocale != null) {
                // 格式转换
                String lang = currentLocale.getLanguage();
                String country = currentLocale.getCountry();
                String find = lang + (TextUtils.isEmpty(country) ? "" : ("-" + country.toUpperCase()));
                LanguageListItem item = getLanguageListItem(find, languageList);
                if (item != null) {
                    candidateLanguageList.add(item.getLang());
                }
            }
        } catch (Exception e) {
        }

        // Reached when the locale is null, no item matches, or an exception was caught. The four
        // defaults are always added in this order.
        if (candidateLanguageList.isEmpty()) {
            candidateLanguageList.add("zh-CN");
            candidateLanguageList.add("en-US");
            candidateLanguageList.add("ja-JP");
            candidateLanguageList.add("ko-KR");
        }

        // Joins the entries with commas and no trailing separator. The defaults give
        // "zh-CN,en-US,ja-JP,ko-KR"; a locale match gives one tag with no comma.
        StringBuilder candidateLanguages = new StringBuilder();
        for (int i = 0; i < candidateLanguageList.size(); i++) {
            candidateLanguages.append(candidateLanguageList.get(i));
            if (i < candidateLanguageList.size() - 1) {
                candidateLanguages.append(",");
            }
        }

        LogUtil.info(TAG, "getCandidateLanguages: " + candidateLanguages);
        return candidateLanguages.toString();
    }

    /**
     * Matches against getRtasrLanguageList for the flags current at call time, so the same locale
     * can give a different result after the settings change.
     */
    public static String getCandidateLanguages() {
        return getCandidateLanguages(getRtasrLanguageList());
    }

    /**
     * Returns the speech-recognition list. Branch order matters: with both useMsTranslation and
     * useIflyApi set, the first branch wins and the adjusted server type is never consulted.
     */
    public static List<LanguageListItem> getAsrLanguageList() {
        boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOversea = SettingsManager.getInstance().isOversea();

        int adjustServerType = SettingsManager.getInstance().getAdjustServerType();
        if (useMsTranslation) {
            List<LanguageListItem> sttLanguageList = MsLanguageConstant.getSttLanguageList();
            List<LanguageListItem> items = new ArrayList<>();
            // Drops items whose tag string is one of six fixed tags. An item with no
            // Bcp47LanguageTag yields "", which matches none of them, so it is kept. The kept
            // items go into a new list.
            for (LanguageListItem item : sttLanguageList) {
                Bcp47LanguageTag bcp47LanguageTag = item.getBcp47LanguageTag();
                String speechRecognitionLanguage = bcp47LanguageTag != null ? bcp47LanguageTag.toTagString() : "";
                if (speechRecognitionLanguage.equals("wuu-CN")
                        || speechRecognitionLanguage.equals("zh-CN-shandong")
                        || speechRecognitionLanguage.equals("zh-CN-sichuan")
                        || speechRecognitionLanguage.equals("as-IN")
                        || speechRecognitionLanguage.equals("or-IN")
                        || speechRecognitionLanguage.equals("jv-ID")
                ) {
                    continue;
                }
                items.add(item);
            }
            return items;

        } else if (useIflyApi && isOversea) {
            // The oversea path starts from the same STT list as the first branch. It filters a
            // different set of four tags, and only when the server type is SERVER_TYPE_MEXICO.
            List<LanguageListItem> asrLanguageList = MsLanguageConstant.getSttLanguageList();

            if (adjustServerType == Constant.SERVER_TYPE_MEXICO) {
                List<LanguageListItem> items = new ArrayList<>();
                for (LanguageListItem item : asrLanguageList) {
                    Bcp47LanguageTag bcp47LanguageTag = item.getBcp47LanguageTag();
                    String speechRecognitionLanguage = bcp47LanguageTag != null ? bcp47LanguageTag.toTagString() : "";
                    if (speechRecognitionLanguage.equals("bg-BG")
                            || speechRecognitionLanguage.equals("mn-MN")
                            || speechRecognitionLanguage.equals("kk-KZ")
                            || speechRecognitionLanguage.equals("mr-IN")
                    ) {
                        continue;
                    }
                    items.add(item);
                }
                return items;
            }

            // For any server type other than SERVER_TYPE_MEXICO, the list is returned as
            // MsLanguageConstant gave it, with no new list built here.
            return asrLanguageList;

        } else {
            // Reached when useMsTranslation is off and useIflyApi and isOversea are not both true.
            return IflyLanguageConstant.getAsrLanguageList();
        }
    }

    /**
     * Same locale matching and fallback as getCandidateLanguages, but it always matches against
     * getRtasrLanguageList and returns the entries as a new list. Given the same settings and
     * locale, its entries equal the comma-separated parts of getCandidateLanguages().
     */
    public static List<String> getCandidateLanguagesList() {
        List<String> candidateLanguageList = new ArrayList<>();
        try {
            // 获取当前应用的语言设置
            Locale currentLocale = MultiLanguageUtil.getAppLocale(ContextUtil.getAppContext());
            if (currentLocale != null) {
                // 格式转换
                String lang = currentLocale.getLanguage();
                String country = currentLocale.getCountry();
                String find = lang + (TextUtils.isEmpty(country) ? "" : ("-" + country.toUpperCase()));
                LanguageListItem item = getLanguageListItem(find, getRtasrLanguageList());
                if (item != null) {
                    candidateLanguageList.add(item.getLang());
                }
            }
        } catch (Exception e) {
        }

        if (candidateLanguageList.isEmpty()) {
            candidateLanguageList.add("zh-CN");
            candidateLanguageList.add("en-US");
            candidateLanguageList.add("ja-JP");
            candidateLanguageList.add("ko-KR");
        }

        LogUtil.info(TAG, "getCandidateLanguagesList: " + candidateLanguageList);
        return candidateLanguageList;
    }

    /**
     * Returns "zh-CN" under the same condition that routes lookups to MsLanguageConstant, and "cn"
     * otherwise. A default obtained here is therefore in the form the current lookup path uses.
     */
    public static String getDefaultChineseLang() {
        boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOversea = SettingsManager.getInstance().isOversea();
        return useMsTranslation || (useIflyApi && isOversea) ? "zh-CN" : "cn";
    }

    /**
     * Same condition as getDefaultChineseLang: "en-US" on the MsLanguageConstant path, "en"
     * otherwise.
     */
    public static String getDefaultEnglishLang() {
        boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOversea = SettingsManager.getInstance().isOversea();
        return useMsTranslation || (useIflyApi && isOversea) ? "en-US" : "en";
    }

    /**
     * Returns the free-talk list. Both of the first two branches filter MsLanguageConstant's
     * free-talk list. In the oversea branch, SERVER_TYPE_SG and SERVER_TYPE_RIYADH drop two tags,
     * SERVER_TYPE_MEXICO and SERVER_TYPE_BRAZIL drop six, and any other server type keeps every
     * item. Example: under SERVER_TYPE_BRAZIL an item tagged "mr-IN" is skipped and one tagged
     * "en-US" is kept.
     */
    public static List<LanguageListItem> getFreeTalkLanguageList() {
        boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOversea = SettingsManager.getInstance().isOversea();

        int adjustServerType = SettingsManager.getInstance().getAdjustServerType();

        // Fetched before branching. The third branch replaces it and returns early, so items stays
        // unused there.
        List<LanguageListItem> freeTalkLanguageList = MsLanguageConstant.getFreeTalkLanguageList();
        List<LanguageListItem> items = new ArrayList<>();
        if (useMsTranslation) {
            for (LanguageListItem item : freeTalkLanguageList) {
                Bcp47LanguageTag bcp47LanguageTag = item.getBcp47LanguageTag();
                String speechRecognitionLanguage = bcp47LanguageTag != null ? bcp47LanguageTag.toTagString() : "";
                if (speechRecognitionLanguage.equals("wuu-CN")
                        || speechRecognitionLanguage.equals("zh-CN-shandong")
                        || speechRecognitionLanguage.equals("zh-CN-sichuan")
                        || speechRecognitionLanguage.equals("as-IN")
                        || speechRecognitionLanguage.equals("or-IN")
                        || speechRecognitionLanguage.equals("jv-ID")
                ) {
                    continue;
                }
                items.add(item);
            }

        } else if (useIflyApi && isOversea) {
            for (LanguageListItem item : freeTalkLanguageList) {
                Bcp47LanguageTag bcp47LanguageTag = item.getBcp47LanguageTag();
                String speechRecognitionLanguage = bcp47LanguageTag != null ? bcp47LanguageTag.toTagString() : "";
                // The server type is tested for each item inside the loop. Items without a tag
                // give "" and are always kept.
                if (adjustServerType == Constant.SERVER_TYPE_SG
                        || adjustServerType == Constant.SERVER_TYPE_RIYADH
                ) {
                    if (speechRecognitionLanguage.equals("as-IN")
                            || speechRecognitionLanguage.equals("or-IN")
                    ) {
                        continue;
                    }
                } else if (adjustServerType == Constant.SERVER_TYPE_MEXICO
                        || adjustServerType == Constant.SERVER_TYPE_BRAZIL
                ) {
                    if (speechRecognitionLanguage.equals("bg-BG")
                            || speechRecognitionLanguage.equals("mn-MN")
                            || speechRecognitionLanguage.equals("kk-KZ")
                            || speechRecognitionLanguage.equals("mr-IN")
                            || speechRecognitionLanguage.equals("as-IN")
                            || speechRecognitionLanguage.equals("or-IN")
                    ) {
                        continue;
                    }
                }
                items.add(item);
            }

        } else {
            // The IflyLanguageConstant free-talk list is returned directly, bypassing the items
            // list.
            freeTalkLanguageList = IflyLanguageConstant.getFreeTalkLanguageList();
            return freeTalkLanguageList;
        }
        return items;
    }

    /**
     * Delegates matching to MsLanguageConstant or IflyLanguageConstant under the same flag test as
     * the list methods. Returns whatever that class returns, including null; the candidate methods
     * above null-check the result before reading getLang().
     */
    public static LanguageListItem getLanguageListItem(String language, List<LanguageListItem> languageList) {
        boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOversea = SettingsManager.getInstance().isOversea();

        LanguageListItem languageListItem = null;
        if (useMsTranslation || (useIflyApi && isOversea)) {
            languageListItem = MsLanguageConstant.getLanguageListItem(language, languageList);
        } else {
            languageListItem = IflyLanguageConstant.getLanguageListItem(language, languageList);
        }
        return languageListItem;
    }

    /**
     * 用于发音人
     */
    public static String getLanguageSpokesman(String language) {
        boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOversea = SettingsManager.getInstance().isOversea();

        String spokesman = null;
        LogUtil.debug(TAG, "getLanguageSpokesman language = " + language);
        // Uses the same flag test as getLanguageListItem, so the language passed in should be in
        // the form that the current path's lists use.
        if (useMsTranslation || (useIflyApi && isOversea)) {
            spokesman = MsLanguageConstant.getLanguageSpokesman(language);

        } else {
            spokesman = IflyLanguageConstant.getLanguageSpokesman(language);
        }
        return spokesman;
    }

    /**
     * On the MsLanguageConstant path, the language is turned into a string resource id that
     * context.getString resolves. On the other path, context and language are handed to
     * IflyLanguageConstant. Both paths use context.
     */
    public static String getLanguageStr(Context context, String language) {
        boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOversea = SettingsManager.getInstance().isOversea();

        String languageStr = null;
        if (useMsTranslation || (useIflyApi && isOversea)) {
            languageStr = context.getString(MsLanguageConstant.getLangStrResId(language));

        } else {
            languageStr = IflyLanguageConstant.getLanguageStr(context, language);
        }
        return languageStr;
    }

    /**
     * Only useMsTranslation decides here. useIflyApi and isOversea are not consulted, so the
     * oversea case gets the IflyLanguageConstant list, unlike getRtasrLanguageList.
     */
    public static List<LanguageListItem> getRaasrLanguageList() {
        List<LanguageListItem> languageListItem = null;
        if (SettingsManager.getInstance().isUseMsTranslation()) {
            languageListItem = MsLanguageConstant.getSttLanguageList();
        } else {
            languageListItem = IflyLanguageConstant.getRaasrLanguageList();
        }
        return languageListItem;
    }

    /**
     * Same branches and tag filters as getAsrLanguageList, except that the last branch returns
     * IflyLanguageConstant.getRtasrLanguageList. The two filter sets are written out separately,
     * so a change to one is not reflected in the other.
     */
    public static List<LanguageListItem> getRtasrLanguageList() {
        boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOversea = SettingsManager.getInstance().isOversea();

        int adjustServerType = SettingsManager.getInstance().getAdjustServerType();
        if (useMsTranslation) {
            List<LanguageListItem> sttLanguageList = MsLanguageConstant.getSttLanguageList();
            List<LanguageListItem> items = new ArrayList<>();
            for (LanguageListItem item : sttLanguageList) {
                Bcp47LanguageTag bcp47LanguageTag = item.getBcp47LanguageTag();
                String speechRecognitionLanguage = bcp47LanguageTag != null ? bcp47LanguageTag.toTagString() : "";
                if (speechRecognitionLanguage.equals("wuu-CN")
                        || speechRecognitionLanguage.equals("zh-CN-shandong")
                        || speechRecognitionLanguage.equals("zh-CN-sichuan")
                        || speechRecognitionLanguage.equals("as-IN")
                        || speechRecognitionLanguage.equals("or-IN")
                        || speechRecognitionLanguage.equals("jv-ID")
                ) {
                    continue;
                }
                items.add(item);
            }
            return items;

        } else if (useIflyApi && isOversea) {
            List<LanguageListItem> asrLanguageList = MsLanguageConstant.getSttLanguageList();

            if (adjustServerType == Constant.SERVER_TYPE_MEXICO) {
                List<LanguageListItem> items = new ArrayList<>();
                for (LanguageListItem item : asrLanguageList) {
                    Bcp47LanguageTag bcp47LanguageTag = item.getBcp47LanguageTag();
                    String speechRecognitionLanguage = bcp47LanguageTag != null ? bcp47LanguageTag.toTagString() : "";
                    if (speechRecognitionLanguage.equals("bg-BG")
                            || speechRecognitionLanguage.equals("mn-MN")
                            || speechRecognitionLanguage.equals("kk-KZ")
                            || speechRecognitionLanguage.equals("mr-IN")
                    ) {
                        continue;
                    }
                    items.add(item);
                }
                return items;
            }

            return asrLanguageList;

        } else {
            return IflyLanguageConstant.getRtasrLanguageList();
        }
    }

    /**
     * Returns the simultaneous-interpretation list. The first branch filters MsLanguageConstant's
     * list of that kind by the six fixed tags. The oversea branch filters the STT list by server
     * type, exactly as getFreeTalkLanguageList does. The last branch returns
     * IflyLanguageConstant's real-time list.
     */
    public static List<LanguageListItem> getSimulInterpLanguageList() {
        boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOversea = SettingsManager.getInstance().isOversea();

        int adjustServerType = SettingsManager.getInstance().getAdjustServerType();
        if (useMsTranslation) {
            List<LanguageListItem> languageList = MsLanguageConstant.getSimulInterpLanguageList();
            List<LanguageListItem> items = new ArrayList<>();
            for (LanguageListItem item : languageList) {
                Bcp47LanguageTag bcp47LanguageTag = item.getBcp47LanguageTag();
                String speechRecognitionLanguage = bcp47LanguageTag != null ? bcp47LanguageTag.toTagString() : "";
                if (speechRecognitionLanguage.equals("wuu-CN")
                        || speechRecognitionLanguage.equals("zh-CN-shandong")
                        || speechRecognitionLanguage.equals("zh-CN-sichuan")
                        || speechRecognitionLanguage.equals("as-IN")
                        || speechRecognitionLanguage.equals("or-IN")
                        || speechRecognitionLanguage.equals("jv-ID")
                ) {
                    continue;
                }
                items.add(item);
            }
            return items;

        } else if (useIflyApi && isOversea) {
            List<LanguageListItem> languageList = MsLanguageConstant.getSttLanguageList();

            List<LanguageListItem> items = new ArrayList<>();
            for (LanguageListItem item : languageList) {
                Bcp47LanguageTag bcp47LanguageTag = item.getBcp47LanguageTag();
                String speechRecognitionLanguage = bcp47LanguageTag != null ? bcp47LanguageTag.toTagString() : "";
                if (adjustServerType == Constant.SERVER_TYPE_SG
                        || adjustServerType == Constant.SERVER_TYPE_RIYADH
                ) {
                    if (speechRecognitionLanguage.equals("as-IN")
                            || speechRecognitionLanguage.equals("or-IN")
                    ) {
                        continue;
                    }
                } else if (adjustServerType == Constant.SERVER_TYPE_MEXICO
                        || adjustServerType == Constant.SERVER_TYPE_BRAZIL
                ) {
                    if (speechRecognitionLanguage.equals("bg-BG")
                            || speechRecognitionLanguage.equals("mn-MN")
                            || speechRecognitionLanguage.equals("kk-KZ")
                            || speechRecognitionLanguage.equals("mr-IN")
                            || speechRecognitionLanguage.equals("as-IN")
                            || speechRecognitionLanguage.equals("or-IN")
                    ) {
                        continue;
                    }
                }
                items.add(item);
            }

            return items;

        } else {
            return IflyLanguageConstant.getRtasrLanguageList();
        }
    }

    /**
     * Returns the text-translation list. useMsTranslation returns MsLanguageConstant's list
     * unfiltered. The oversea branch starts from IflyLanguageConstant's list, unlike the other
     * methods here.
     */
    public static List<LanguageListItem> getTextTransLanguageList() {
        boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOversea = SettingsManager.getInstance().isOversea();

        int adjustServerType = SettingsManager.getInstance().getAdjustServerType();
        if (useMsTranslation) {
            return MsLanguageConstant.getTextTransLanguageList();
        } else if (useIflyApi && isOversea) {
            List<LanguageListItem> textTransLanguageList = IflyLanguageConstant.getTextTransLanguageList();
            if (adjustServerType == Constant.SERVER_TYPE_MEXICO) {
                List<LanguageListItem> items = new ArrayList<>();
                for (LanguageListItem item : textTransLanguageList) {
                    // IflyLanguageConstant items are compared by their plain lang code rather than
                    // a BCP 47 tag. Only SERVER_TYPE_MEXICO removes these five codes.
                    String lang = item.getLang();
                    if (lang.equals("bg")
                            || lang.equals("kka")
                            || lang.equals("mn")
                            || lang.equals("mr")
                            || lang.equals("yo")
                    ) {
                        continue;
                    }
                    items.add(item);
                }
                return items;
            }
            return textTransLanguageList;
        } else {
            return IflyLanguageConstant.getTextTransLanguageList();
        }
    }

    /**
     * Returns MsLanguageConstant's TTS list when useMsTranslation is set. Otherwise it returns
     * IflyLanguageConstant's text-translation list; there is no separate oversea branch.
     */
    public static List<LanguageListItem> getTtsLanguageList() {
        List<LanguageListItem> languageListItem = null;
        if (SettingsManager.getInstance().isUseMsTranslation()) {
            languageListItem = MsLanguageConstant.getTtsLanguageList();
        } else {
            languageListItem = IflyLanguageConstant.getTextTransLanguageList();
        }
        return languageListItem;
    }

    /**
     * Branches, source lists and filters are identical to getSimulInterpLanguageList, written out
     * separately.
     */
    public static List<LanguageListItem> getVideoTranslationLanguageList() {
        boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOversea = SettingsManager.getInstance().isOversea();

        int adjustServerType = SettingsManager.getInstance().getAdjustServerType();
        if (useMsTranslation) {
            List<LanguageListItem> languageList = MsLanguageConstant.getSimulInterpLanguageList();
            List<LanguageListItem> items = new ArrayList<>();
            for (LanguageListItem item : languageList) {
                Bcp47LanguageTag bcp47LanguageTag = item.getBcp47LanguageTag();
                String speechRecognitionLanguage = bcp47LanguageTag != null ? bcp47LanguageTag.toTagString() : "";
                if (speechRecognitionLanguage.equals("wuu-CN")
                        || speechRecognitionLanguage.equals("zh-CN-shandong")
                        || speechRecognitionLanguage.equals("zh-CN-sichuan")
                        || speechRecognitionLanguage.equals("as-IN")
                        || speechRecognitionLanguage.equals("or-IN")
                        || speechRecognitionLanguage.equals("jv-ID")
                ) {
                    continue;
                }
                items.add(item);
            }
            return items;

        } else if (useIflyApi && isOversea) {
            List<LanguageListItem> languageList = MsLanguageConstant.getSttLanguageList();

            List<LanguageListItem> items = new ArrayList<>();
            for (LanguageListItem item : languageList) {
                Bcp47LanguageTag bcp47LanguageTag = item.getBcp47LanguageTag();
                String speechRecognitionLanguage = bcp47LanguageTag != null ? bcp47LanguageTag.toTagString() : "";
                if (adjustServerType == Constant.SERVER_TYPE_SG
                        || adjustServerType == Constant.SERVER_TYPE_RIYADH
                ) {
                    if (speechRecognitionLanguage.equals("as-IN")
                            || speechRecognitionLanguage.equals("or-IN")
                    ) {
                        continue;
                    }
                } else if (adjustServerType == Constant.SERVER_TYPE_MEXICO
                        || adjustServerType == Constant.SERVER_TYPE_BRAZIL
                ) {
                    if (speechRecognitionLanguage.equals("bg-BG")
                            || speechRecognitionLanguage.equals("mn-MN")
                            || speechRecognitionLanguage.equals("kk-KZ")
                            || speechRecognitionLanguage.equals("mr-IN")
                            || speechRecognitionLanguage.equals("as-IN")
                            || speechRecognitionLanguage.equals("or-IN")
                    ) {
                        continue;
                    }
                }
                items.add(item);
            }

            return items;

        } else {
            return IflyLanguageConstant.getRtasrLanguageList();
        }
    }

    /**
     * Does nothing when SpUtil is not initialised. Otherwise it removes fifteen keys: in/out pairs
     * for seven prefixes, plus the single cr_lang key.
     */
    public static void removeLanguageCache() {
        if (!SpUtil.getInstance().isInit()) {
            return;
        }
        SpUtil.getInstance().remove("mt_lang_in");
        SpUtil.getInstance().remove("mt_lang_out");
        SpUtil.getInstance().remove("ct_lang_in");
        SpUtil.getInstance().remove("ct_lang_out");
        SpUtil.getInstance().remove("vt_lang_in");
        SpUtil.getInstance().remove("vt_lang_out");
        SpUtil.getInstance().remove("si_lang_in");
        SpUtil.getInstance().remove("si_lang_out");
        SpUtil.getInstance().remove("ft_lang_in");
        SpUtil.getInstance().remove("ft_lang_out");
        SpUtil.getInstance().remove("cat_lang_in");
        SpUtil.getInstance().remove("cat_lang_out");
        SpUtil.getInstance().remove("video_lang_in");
        SpUtil.getInstance().remove("video_lang_out");
        SpUtil.getInstance().remove("cr_lang");
    }
}
