// Stand-in for com.google.mlkit.nl.languageid.LanguageIdentifier of ML Kit language identification
// (served only with Google Play services). It identifies the language of a text from its script:
// kana -> "ja", hangul -> "ko", else the script of most letters (Han -> "zh", Cyrillic -> "ru",
// Arabic -> "ar", Thai -> "th", Devanagari -> "hi", Greek -> "el", Hebrew -> "he", Latin -> "en",
// as the script cannot tell Latin-script languages apart); "und" (ML Kit's code for undetermined)
// when the text has no letter of these. The result comes as a play-services-tasks Task.
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.EnumMap;
import java.util.Map;

/**
 * ML Kit declares LanguageIdentifier as an interface that also offers identifyPossibleLanguages;
 * this class has only identifyLanguage and close.
 */
public class LanguageIdentifier {

    private static final String UNDETERMINED_LANGUAGE_TAG = "und";

    private static final Map<Character.UnicodeScript, String> LANGUAGES =
            new EnumMap<>(Character.UnicodeScript.class);

    static {
        LANGUAGES.put(Character.UnicodeScript.HAN, "zh");
        LANGUAGES.put(Character.UnicodeScript.HIRAGANA, "ja");
        LANGUAGES.put(Character.UnicodeScript.KATAKANA, "ja");
        LANGUAGES.put(Character.UnicodeScript.HANGUL, "ko");
        LANGUAGES.put(Character.UnicodeScript.CYRILLIC, "ru");
        LANGUAGES.put(Character.UnicodeScript.ARABIC, "ar");
        LANGUAGES.put(Character.UnicodeScript.THAI, "th");
        LANGUAGES.put(Character.UnicodeScript.DEVANAGARI, "hi");
        LANGUAGES.put(Character.UnicodeScript.GREEK, "el");
        LANGUAGES.put(Character.UnicodeScript.HEBREW, "he");
        LANGUAGES.put(Character.UnicodeScript.LATIN, "en");
    }

    LanguageIdentifier() {
    }

    public Task<String> identifyLanguage(String text) {
        // The Task is already complete when it is returned, while ML Kit runs the identification
        // in the background and completes the Task later.
        return Tasks.forResult(identify(text));
    }

    /**
     * Nothing is released here; in ML Kit, close frees the identifier's model resources.
     */
    public void close() {
    }

    private static String identify(String text) {
        Map<Character.UnicodeScript, Integer> counts = new EnumMap<>(Character.UnicodeScript.class);
        if (text != null) {
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                i += Character.charCount(cp);
                Character.UnicodeScript script = Character.UnicodeScript.of(cp);
                if (LANGUAGES.containsKey(script)) {
                    counts.merge(script, 1, Integer::sum);
                }
            }
        }
        // Japanese and Korean text mixes in Han characters, so its own script decides.
        if (counts.containsKey(Character.UnicodeScript.HIRAGANA)
                || counts.containsKey(Character.UnicodeScript.KATAKANA)) {
            return "ja";
        }
        if (counts.containsKey(Character.UnicodeScript.HANGUL)) {
            return "ko";
        }
        Character.UnicodeScript best = null;
        for (Map.Entry<Character.UnicodeScript, Integer> e : counts.entrySet()) {
            if (best == null || e.getValue() > counts.get(best)) {
                best = e.getKey();
            }
        }
        return best == null ? UNDETERMINED_LANGUAGE_TAG : LANGUAGES.get(best);
    }
}
