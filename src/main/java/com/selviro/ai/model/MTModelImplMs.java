package com.selviro.ai.model;

import android.text.TextUtils;

import com.selviro.ai.api.AzureTransApi;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.TranslateData;
import com.selviro.ai.data.request.Text;
import com.selviro.ai.data.response.AzureTranslation;
import com.selviro.ai.data.response.AzureTranslationResponse;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Microsoft Translation implementation.
 * Uses Azure Translation API for text translation.
 */
public class MTModelImplMs implements MTModel {

    private static final String TAG = "MTModelImplMs";

    // wait time
    private static final long MAX_WAIT_TIME = 10000;

    /**
     * Busy gate set when a request is enqueued and cleared in either Retrofit callback. With
     * lastTranslateTime it drops a new request while one is pending, but only for 10 s, so a hung
     * request cannot block translation forever.
     */
    private boolean isTranslate = false;
    private long lastTranslateTime = 0;

    private IDataCallback<ErrorMsg> errorListener;
    private IDataCallback<TranslateData> translateDataListener;

    // Language code mapping table
    private static final Map<String, String> LANGUAGE_CODE_MAP = new HashMap<>();

    static {
        // The map is filled once at class load, and the shown code only reads it afterwards.
        initLanguageCodeMap();
    }

    @Override
    public void translate(String from, final String srcLang, final String outLang, final String srcText) {
        // Convert language codes
        String convertedSrcLang = convertToTextTransLanguageCode(srcLang);
        // Null only for empty input. Unmapped codes pass through unchanged, so the list lookup
        // below is the real support check.
        String convertedOutLang = convertToTextTransLanguageCode(outLang);
        
        // Check if conversion was successful
        if (convertedSrcLang == null || convertedOutLang == null) {
            LogUtil.error(TAG, "Language conversion failed: srcLang=" + srcLang + ", outLang=" + outLang);
            // Goes to errorListener only. This overload has no per-call callback, and success is
            // likewise reported only through translateDataListener.
            notifyError(new ErrorMsg(from, 1, "Language not supported"));
            return;
        }
        
        // Check whether the converted language code is supported by TextTransLanguageList
        LanguageListItem srcItem = com.selviro.ai.language.LanguageHelper.getLanguageListItem(convertedSrcLang, com.selviro.ai.language.LanguageHelper.getTextTransLanguageList());
        LanguageListItem outItem = com.selviro.ai.language.LanguageHelper.getLanguageListItem(convertedOutLang, com.selviro.ai.language.LanguageHelper.getTextTransLanguageList());
        
        // Both codes must exist in the text-translation list. For example "zh-CN" becomes
        // "zh-Hans" and must be found under that converted code.
        if (srcItem == null || outItem == null) {
            LogUtil.error(TAG, "Language not found: srcLang=" + srcLang + " (converted: " + convertedSrcLang + "), outLang=" + outLang + " (converted: " + convertedOutLang + ")");
            notifyError(new ErrorMsg(from, 1, "Language not supported"));
            return;
        }
        
        doTranslation(from, convertedSrcLang, convertedOutLang, srcText, null);
    }

    @Override
    public void translate(String from, final String srcLang, final String outLang, final String srcText, final com.selviro.ai.model.MTModel.IDataCallback<TranslateData> cb) {
        // Convert language codes
        String convertedSrcLang = convertToTextTransLanguageCode(srcLang);
        String convertedOutLang = convertToTextTransLanguageCode(outLang);
        
        // Check if conversion was successful
        if (convertedSrcLang == null || convertedOutLang == null) {
            LogUtil.error(TAG, "Language conversion failed: srcLang=" + srcLang + ", outLang=" + outLang);
            // The failure is sent to errorListener, and cb receives null.
            notifyError(new ErrorMsg(from, 1, "Language not supported"));
            if (cb != null) {
                cb.onResult(null);
            }
            return;
        }
        
        // Check whether the converted language code is supported by TextTransLanguageList
        LanguageListItem srcItem = com.selviro.ai.language.LanguageHelper.getLanguageListItem(convertedSrcLang, com.selviro.ai.language.LanguageHelper.getTextTransLanguageList());
        LanguageListItem outItem = com.selviro.ai.language.LanguageHelper.getLanguageListItem(convertedOutLang, com.selviro.ai.language.LanguageHelper.getTextTransLanguageList());
        
        if (srcItem == null || outItem == null) {
            LogUtil.error(TAG, "Language not found: srcLang=" + srcLang + " (converted: " + convertedSrcLang + "), outLang=" + outLang + " (converted: " + convertedOutLang + ")");
            notifyError(new ErrorMsg(from, 1, "Language not supported"));
            if (cb != null) {
                cb.onResult(null);
            }
            return;
        }
        
        doTranslation(from, convertedSrcLang, convertedOutLang, srcText, cb);
    }

    @Override
    public void onClean() {
        // Nothing to clean up for network translation
    }

    /**
     * Convert the language code to the code used by text translation
     *
     * @param language original language code
     * @return mapped language code, or the original code if not mapped; null if empty
     */
    private String convertToTextTransLanguageCode(String language) {
        // Empty or null becomes null, which both translate overloads treat as an unsupported
        // language.
        if (TextUtils.isEmpty(language)) {
            return null;
        }

        // First try to find directly in the mapping table
        String mappedCode = LANGUAGE_CODE_MAP.get(language);
        // Lookup is exact and case-sensitive, so "zh-cn" is not mapped and is returned as given.
        if (mappedCode != null) {
            LogUtil.debug(TAG, "Mapped language code: " + language + " -> " + mappedCode);
            return mappedCode;
        }

        // If the mapping table does not have it, return the original code (assuming it is in the correct format)
        return language;
    }

    /**
     * Execute translation logic
     *
     * @param from     caller identifier
     * @param srcLang  source language
     * @param outLang  output language
     * @param srcText  source text
     * @param cb       callback
     */
    private void doTranslation(String from, final String srcLang, final String outLang, final String srcText, final com.selviro.ai.model.MTModel.IDataCallback<TranslateData> cb) {
        // Returns without notifying errorListener or cb, so a caller waiting on cb gets no answer.
        if (TextUtils.isEmpty(srcText)) {
            LogUtil.error(TAG, "srcText is null");
            return;
        }

        // With a request started at t=0 and still pending, a call at t=4000 is dropped silently
        // with no callback. At t=10000 or later it proceeds even though isTranslate is still true.
        // When isTranslate is false it always proceeds.
        if (isTranslate && System.currentTimeMillis() - lastTranslateTime < MAX_WAIT_TIME) {
            LogUtil.error(TAG, "isTranslate");
            return;
        }

        // Taken before enqueueing, so the 10 s window counts from the start of the previous
        // request.
        lastTranslateTime = System.currentTimeMillis();

        translationNormal(from, srcLang, outLang, srcText, cb);
    }

    /**
     * init language code mapping table
     */
    private static void initLanguageCodeMap() {
        Map<String, String> map = LANGUAGE_CODE_MAP;

        // Simplified Chinese
        map.put("zh-CN", "zh-Hans");

        // Traditional Chinese
        map.put("zh-TW", "zh-Hant");
        // Taiwan and Hong Kong both map to the same Traditional script code.
        map.put("zh-HK", "zh-Hant");

        // Cantonese
        map.put("yue-HK", "yue");

        // Compatible with other possible formats
        map.put("cn", "zh-Hans");
    }

    /**
     * Notify error callback
     */
    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }

    /**
     * Notify translation data callback
     */
    private void notifyTranslationData(TranslateData data) {
        if (translateDataListener != null && data != null) {
            translateDataListener.onResult(data);
        }
    }

    /**
     * Perform Microsoft Translation via the Azure Translation API
     * 
     * @param from    caller identifier
     * @param srcLang source language code (e.g., zh-Hans, en)
     * @param outLang output language code
     * @param srcText source text to translate
     * @param cb      callback for translation result
     */
    private void translationNormal(String from, final String srcLang, final String outLang, final String srcText, final com.selviro.ai.model.MTModel.IDataCallback<TranslateData> cb) {
        // Set before the call is enqueued. Every branch of onResponse and onFailure clears it.
        isTranslate = true;

        LogUtil.debug(TAG, "Translating: srcLang=" + srcLang + ", outLang=" + outLang + ", text=" + srcText);

        // Build translation request
        List<Text> textList = new ArrayList<>();
        Text text = new Text();
        text.setText(srcText);
        textList.add(text);

        // Call Azure Translation API
        AzureTransApi.create().translate(
                "3.0",
                srcLang,
                outLang,
                textList
        ).enqueue(new Callback<List<AzureTranslationResponse>>() {
            @Override
            public void onResponse(Call<List<AzureTranslationResponse>> call, Response<List<AzureTranslationResponse>> response) {
                // Cleared first, so the next translate can start even if listener code below
                // throws.
                isTranslate = false;

                // A 2xx response with a null body takes the API-error branch, reporting that 2xx
                // code.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        List<AzureTranslationResponse> responseList = response.body();
                        LogUtil.debug(TAG, "Translation response size: " + responseList.size());

                        if (!responseList.isEmpty()) {
                            // Only one Text is sent, so only element 0 is read.
                            AzureTranslationResponse translationResponse = responseList.get(0);
                            AzureTranslation firstTranslation = translationResponse.getFirstTranslation();

                            if (firstTranslation != null && firstTranslation.getText() != null) {
                                String translatedText = firstTranslation.getText();

                                // Build translation result
                                TranslateData data = new TranslateData();
                                data.setTag(from);
                                data.setSrcLang(srcLang);
                                data.setOutLang(outLang);
                                data.setSrcText(srcText);
                                data.setOutText(translatedText);

                                LogUtil.debug(TAG, "Translation success: " + srcText + " -> " + translatedText);

                                // Notify callbacks
                                notifyTranslationData(data);
                                // Success reaches both translateDataListener and cb. Every failure
                                // sends an ErrorMsg to errorListener and null to cb.
                                if (cb != null) {
                                    cb.onResult(data);
                                }

                                if (!TextUtils.isEmpty(srcText)) {
                                    int word = srcText.length();
                                }
                                // Skips the parse-failure reporting below.
                                return;
                            }
                        }

                        // Failed to parse response
                        LogUtil.error(TAG, "Failed to parse translation response: empty or invalid data");
                        ErrorMsg errorMsg2 = new ErrorMsg(from, 1, "Failed to parse translation response");
                        notifyError(errorMsg2);
                        if (cb != null) {
                            cb.onResult(null);
                        }
                    } catch (Exception e) {
                        // Exceptions thrown by the listeners above also land here, so cb can
                        // receive data and then null.
                        LogUtil.error(TAG, "Error parsing translation response: " + e.getMessage());
                        ErrorMsg errorMsg3 = new ErrorMsg(from, 1, "Translation parse error: " + e.getMessage());
                        notifyError(errorMsg3);
                        if (cb != null) {
                            cb.onResult(null);
                        }
                    }
                } else {
                    // API request failed
                    LogUtil.error(TAG, "Translation API error: " + response.code() + " - " + response.message());
                    // Here the error code is the HTTP status. All other failures in this class use
                    // 1.
                    ErrorMsg errorMsg1 = new ErrorMsg(from, response.code(), "Translation API error: " + response.message());
                    notifyError(errorMsg1);
                    if (cb != null) {
                        cb.onResult(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<AzureTranslationResponse>> call, Throwable e) {
                isTranslate = false;

                LogUtil.error(TAG, "Translation request failed: " + e.getMessage());
                ErrorMsg errorMsg = new ErrorMsg(from, 1, "Translation request failed: " + e.getMessage());
                notifyError(errorMsg);
                if (cb != null) {
                    cb.onResult(null);
                }
            }
        });
    }

    @Override
    public void setErrorListener(com.selviro.ai.model.MTModel.IDataCallback<ErrorMsg> l) {
        // Replaces any previous listener; null turns error notification off.
        this.errorListener = l;
    }

    @Override
    public void setTranslationResultListener(com.selviro.ai.model.MTModel.IDataCallback<TranslateData> l) {
        // Replaces any previous listener; null turns result notification off.
        this.translateDataListener = l;
    }
}
