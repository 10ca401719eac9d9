/*
 * Defines tagged text translation from a source language to a target language, with results and
 * errors going to listeners.
 */
package com.selviro.ai.model;

import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.TranslateData;

/**
 * Text translation. Results go to the given callback, or to the result listener when none is
 * given; each carries the caller's tag.
 */
public interface MTModel {
    void translate(String tag, String srcLanguage, String outLanguage, String srcText);

    /**
     * The callback given here gets this one result; the four-argument form leaves it to the result
     * listener.
     */
    void translate(String tag, String srcLanguage, String outLanguage, String srcText, IDataCallback<TranslateData> listener);

    void setTranslationResultListener(IDataCallback<TranslateData> listener);

    void setErrorListener(IDataCallback<ErrorMsg> listener);

    void onClean();

    interface IDataCallback<T> {
        void onResult(T data);
    }
}
