/*
 * Read-only holder of one text, set only from outside.
 */
package com.selviro.ai.data.response;

/** One translation in an Azure translator answer: the translated text. */
public class AzureTranslation {

    private String text;

    public String getText() {
        return text;
    }
}
