/*
 * Returns only the language part of a locale, so a regional locale such as Chinese in Taiwan still
 * yields zh, and returns the English code when the locale is null.
 */
package language;

import java.util.Locale;

/**
 * The language code the account server takes for a locale: its ISO 639 language, e.g. "zh" or
 * "en".
 */
public final class LanguageCodeMapper {
    private LanguageCodeMapper() {
    }

    public static String getLanguageCode(Locale locale) {
        return locale == null ? Locale.ENGLISH.getLanguage() : locale.getLanguage();
    }
}
