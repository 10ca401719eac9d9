/*
 * Holds one string, which Gson writes under the capitalised key Text.
 */
package com.selviro.ai.data.request;

import com.google.gson.annotations.SerializedName;

/** One element of an Azure translator request body: the text to translate. */
public class Text {

    @SerializedName("Text")
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
