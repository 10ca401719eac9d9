/*
 * Holds one lazily created ML Kit language identifier for the process. close() releases it and
 * clears the slot, so the next get creates a fresh client, and both methods lock the class.
 */
package com.selviro.ai.util;

import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.google.mlkit.nl.languageid.LanguageIdentifier;

public class LanguageIdentifierUtil {
    private static LanguageIdentifier languageIdentifier;

    public static synchronized void close() {
        if (languageIdentifier != null) {
            languageIdentifier.close();
            languageIdentifier = null;
        }
    }

    public static synchronized LanguageIdentifier getLanguageIdentifier() {
        if (languageIdentifier == null) {
            languageIdentifier = LanguageIdentification.getClient();
        }
        return languageIdentifier;
    }
}
