/*
 * Turns a fixed table of twelve languages, once, into one shared read-only list that every list
 * getter returns. Rows are read by column position, so the table's column order and the indices
 * used in all() must stay in step. Lookups match a short code ignoring case, and
 * getCandidateLanguages picks a default from the app locale.
 */
package com.selviro.ai.language;

import android.content.Context;

import com.selviro.ai.R;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.MultiLanguageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The language catalogue of the iFlytek engines (China mode): short codes such as "cn" and "en",
 * with the speech engine's language/accent/domain, the text-translation code, and the TTS voice.
 */
public class IflyLanguageConstant {

    /** code, name, ASR language, accent, translation code, TTS voice, long-audio channel. */
    private static final Object[][] LANGUAGES = {
            {"cn", R.string.ysai_language_select_chinese_simplified, "zh_cn", "mandarin", "cn", "xiaoyan", "iflyrec_voice_cn_10m_ed"},
            {"en", R.string.ysai_language_select_english, "en_us", "mandarin", "en", "catherine", "iflyrec_voice_en_10m_ed"},
            {"ja", R.string.ysai_language_select_japanese, "ja_jp", "mandarin", "ja", "qianhui", "iflyrec_voice_ja_10m_ed"},
            {"ko", R.string.ysai_language_select_korean, "ko_kr", "mandarin", "ko", "kyuri", "iflyrec_voice_ko_10m_ed"},
            {"fr", R.string.ysai_language_select_french, "fr_fr", "mandarin", "fr", "mariane", "iflyrec_voice_fr_10m_ed"},
            {"es", R.string.ysai_language_select_spanish, "es_es", "mandarin", "es", "aurora", "iflyrec_voice_es_10m_ed"},
            {"de", R.string.ysai_language_select_german, "de_de", "mandarin", "de", "leonie", "iflyrec_voice_de_10m_ed"},
            {"ru", R.string.ysai_language_select_russian, "ru_ru", "mandarin", "ru", "allabent", "iflyrec_voice_ru_10m_ed"},
            {"it", R.string.ysai_language_select_italian, "it_it", "mandarin", "it", "mariane", "iflyrec_voice_it_10m_ed"},
            {"ar", R.string.ysai_language_select_arabic, "ar_il", "mandarin", "ar", "hussein", "iflyrec_voice_ar_10m_ed"},
            {"th", R.string.ysai_language_select_thai, "th_th", "mandarin", "th", "kanokwan", "iflyrec_voice_th_10m_ed"},
            {"vi", R.string.ysai_language_select_vietnamese, "vi_vn", "mandarin", "vi", "xiaoyun", "iflyrec_voice_vi_10m_ed"},
    };

    /**
     * Null until the first call to all(); afterwards it holds the only list instance, shared by
     * all callers.
     */
    private static List<LanguageListItem> list;

    /**
     * synchronized makes concurrent first calls build the list once; every later call returns the
     * cached list under the same lock.
     */
    private static synchronized List<LanguageListItem> all() {
        if (list == null) {
            List<LanguageListItem> items = new ArrayList<>();
            for (Object[] l : LANGUAGES) {
                // Columns are passed by index: 1 for the name resource, 0 for the code, 5 for the
                // voice, and 2 and 3 for the ASR language and accent. Columns 4 and 6 are applied
                // through setters below.
                LanguageListItem item = new LanguageListItem(0, (Integer) l[1], (String) l[0], (String) l[5],
                        (String) l[2], (String) l[3], "iat");
                item.setItsLang((String) l[4]);
                // the language that multilingual dictation tags its words with ("zh", "en")
                item.setAiAsrLang(((String) l[2]).split("_")[0]);
                item.setRaasrChannel((String) l[6]);
                items.add(item);
            }
            // The unmodifiable wrapper makes add or remove by any caller throw
            // UnsupportedOperationException. The items themselves are shared, so changing one
            // through its setters changes it for every getter.
            list = Collections.unmodifiableList(items);
        }
        return list;
    }

    public static List<LanguageListItem> getAsrLanguageList() {
        return all();
    }

    public static List<LanguageListItem> getFreeTalkLanguageList() {
        return all();
    }

    public static List<LanguageListItem> getRaasrLanguageList() {
        return all();
    }

    public static List<LanguageListItem> getRtasrLanguageList() {
        return all();
    }

    public static List<LanguageListItem> getTextTransLanguageList() {
        return all();
    }

    /** The item with this code in the list, or null. */
    public static LanguageListItem getLanguageListItem(String language, List<LanguageListItem> languageList) {
        // A null code or a null list gives null. Otherwise the first item whose code matches,
        // ignoring case, is returned, so EN finds the en row.
        if (language == null || languageList == null) {
            return null;
        }
        for (LanguageListItem item : languageList) {
            if (language.equalsIgnoreCase(item.getLang())) {
                return item;
            }
        }
        return null;
    }

    public static String getLanguageSpokesman(String language) {
        LanguageListItem item = getLanguageListItem(language, all());
        return item == null ? null : item.getSpokesman();
    }

    public static String getLanguageStr(Context context, String language) {
        LanguageListItem item = getLanguageListItem(language, all());
        // An unknown code falls back to the code itself, so xx yields xx. A known code is resolved
        // through context, so the name follows that context's locale.
        return item == null ? language : context.getString(item.getLangNameResId());
    }

    /** The code in the list of the app's language (the language its speech is tagged with), else of its first. */
    public static String getCandidateLanguages(List<LanguageListItem> languageList) {
        // The locale's language code is compared exactly with each derived prefix, so a ja locale
        // returns ja and a zh locale returns cn.
        String app = MultiLanguageUtil.getAppLocale(ContextUtil.getAppContext()).getLanguage();
        for (LanguageListItem item : languageList) {
            if (app.equals(item.getAiAsrLang())) {
                return item.getLang();
            }
        }
        // With no match the first item is used, which is cn for the built-in list; an empty list
        // throws IndexOutOfBoundsException here.
        return languageList.get(0).getLang();
    }
}
