/*
 * Builds one shared, read-only list of LanguageListItem from the fixed table of tag, name resource
 * and voice name, and answers lookups on it. all() fills the list on its first call and returns
 * the same list after that. Every per-feature getter returns that one list, so speech-to-text,
 * free talk, simultaneous interpretation, text translation and TTS all offer the same languages.
 * Tag lookups go to IflyLanguageConstant.getLanguageListItem over that list, and the voice and
 * name getters read the item that lookup finds.
 */
package com.selviro.ai.language;

import com.selviro.ai.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The language catalogue of the Microsoft speech and translator services (overseas mode): BCP-47
 * tags such as "en-US", with the neural voice that speaks each.
 */
public class MsLanguageConstant {

    /** tag, name, voice. */
    private static final Object[][] LANGUAGES = {
            {"zh-CN", R.string.ysai_language_select_chinese_simplified, "zh-CN-XiaoxiaoNeural"},
            {"zh-TW", R.string.ysai_language_select_chinese_traditional, "zh-TW-HsiaoChenNeural"},
            {"en-US", R.string.ysai_language_select_english, "en-US-JennyNeural"},
            {"ja-JP", R.string.ysai_language_select_japanese, "ja-JP-NanamiNeural"},
            {"ko-KR", R.string.ysai_language_select_korean, "ko-KR-SunHiNeural"},
            {"fr-FR", R.string.ysai_language_select_french, "fr-FR-DeniseNeural"},
            {"es-ES", R.string.ysai_language_select_spanish, "es-ES-ElviraNeural"},
            {"de-DE", R.string.ysai_language_select_german, "de-DE-KatjaNeural"},
            {"ru-RU", R.string.ysai_language_select_russian, "ru-RU-SvetlanaNeural"},
            {"it-IT", R.string.ysai_language_select_italian, "it-IT-ElsaNeural"},
            {"pt-PT", R.string.ysai_language_select_portuguese, "pt-PT-RaquelNeural"},
            {"ar-SA", R.string.ysai_language_select_arabic, "ar-SA-ZariyahNeural"},
            {"th-TH", R.string.ysai_language_select_thai, "th-TH-PremwadeeNeural"},
            {"vi-VN", R.string.ysai_language_select_vietnamese, "vi-VN-HoaiMyNeural"},
            {"id-ID", R.string.ysai_language_select_indonesian, "id-ID-GadisNeural"},
            {"hi-IN", R.string.ysai_language_select_hindi, "hi-IN-SwaraNeural"},
            {"tr-TR", R.string.ysai_language_select_turkish, "tr-TR-EmelNeural"},
            {"nl-NL", R.string.ysai_language_select_dutch, "nl-NL-ColetteNeural"},
            {"pl-PL", R.string.ysai_language_select_polish, "pl-PL-ZofiaNeural"},
            {"uk-UA", R.string.ysai_language_select_ukrainian, "uk-UA-PolinaNeural"},
    };

    /**
     * Null until all() first runs, then set once and never replaced.
     */
    private static List<LanguageListItem> list;

    /**
     * Synchronized on the class so two threads calling first at the same time cannot both build
     * the list; later calls just return the cached list.
     */
    private static synchronized List<LanguageListItem> all() {
        if (list == null) {
            List<LanguageListItem> items = new ArrayList<>();
            for (Object[] l : LANGUAGES) {
                // Each row is read by position: 0 is the tag string, 1 the string resource id and
                // 2 the voice name. A row holding the wrong type at a position fails here with a
                // ClassCastException.
                LanguageListItem item = new LanguageListItem(Bcp47LanguageTag.parse((String) l[0]), (Integer) l[1], 0);
                item.setSpokesman((String) l[2]);
                // itsLang takes whatever language part the parsed tag reports, while aiAsrLang
                // keeps the full tag exactly as written in the table.
                item.setItsLang(item.getBcp47LanguageTag().getLanguage());
                item.setAiAsrLang((String) l[0]);
                items.add(item);
            }
            // Wrapped as unmodifiable because every caller shares this one list; add or remove on
            // it throws UnsupportedOperationException.
            list = Collections.unmodifiableList(items);
        }
        return list;
    }

    /**
     * All five feature getters return the very same list instance.
     */
    public static List<LanguageListItem> getSttLanguageList() {
        return all();
    }

    public static List<LanguageListItem> getFreeTalkLanguageList() {
        return all();
    }

    public static List<LanguageListItem> getSimulInterpLanguageList() {
        return all();
    }

    public static List<LanguageListItem> getTextTransLanguageList() {
        return all();
    }

    public static List<LanguageListItem> getTtsLanguageList() {
        return all();
    }

    /** The item with this tag in the list, or null: the same lookup as the Ifly catalogue's. */
    public static LanguageListItem getLanguageListItem(String language, List<LanguageListItem> languageList) {
        return IflyLanguageConstant.getLanguageListItem(language, languageList);
    }

    public static String getLanguageSpokesman(String language) {
        // Returns null for a tag that is not in the table; for example, "en-US" gives
        // "en-US-JennyNeural".
        LanguageListItem item = getLanguageListItem(language, all());
        return item == null ? null : item.getSpokesman();
    }

    public static String getVoiceName(String language) {
        return getLanguageSpokesman(language);
    }

    /**
     * True only when the tag is found in the shared list.
     */
    public static boolean isSttSupported(String language) {
        return getLanguageListItem(language, getSttLanguageList()) != null;
    }

    /** The name of the language; a tag not in the catalogue gets the "unknown language" name. */
    public static int getLangStrResId(String language) {
        // For example, "xx-XX" is not in the table, so this returns ysai_language_unknown.
        LanguageListItem item = getLanguageListItem(language, all());
        return item == null ? R.string.ysai_language_unknown : item.getLangNameResId();
    }
}
