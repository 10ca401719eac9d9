/*
 * Wraps a translation list that is exposed only through its first element.
 */
package com.selviro.ai.data.response;

import java.util.List;

/** The Azure translator's answer for one input text: its translations, one per target language. */
public class AzureTranslationResponse {

    private List<AzureTranslation> translations;

    /**
     * Returns null both for a missing list and for an empty one.
     */
    public AzureTranslation getFirstTranslation() {
        return translations == null || translations.isEmpty() ? null : translations.get(0);
    }
}
