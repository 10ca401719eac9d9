package com.selviro.ai.util;

import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/** Colours a word inside a text. */
public class SpanColorUtil {

    /** The text with the first occurrence of keyword in the given colour; unchanged when it is absent. */
    public static SpannableStringBuilder colorizeKeyword(String text, String keyword, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = StringUtil.isNullOrEmpty(keyword) ? -1 : text.indexOf(keyword);
        if (start >= 0) {
            builder.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
