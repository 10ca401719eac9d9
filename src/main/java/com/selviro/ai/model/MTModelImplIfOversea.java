/*
 * Translates text through the SDK's ITS engine, keeping one ITS instance per source/target pair in
 * a map. Both translate overloads map app language codes to service codes and hand off to
 * doTranslation. Unknown languages, empty text and a busy engine are only logged, with no
 * callback. A busy flag plus a timestamp rejects new requests for up to 10 seconds while one is
 * pending, and the flag clears on a result, an error or a failed start. Results go to both the
 * model's result listener and the per-call listener, while errors go only to the error listener.
 */
package com.selviro.ai.model;

import android.text.TextUtils;

import com.iflytek.sparkchain.core.its.ITS;
import com.iflytek.sparkchain.core.its.ITSCallbacks;
import com.iflytek.sparkchain.core.its.TransType;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.TranslateData;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class MTModelImplIfOversea implements MTModel {

    private static final String TAG = "MTModelImplIfOversea";

    private MTModel.IDataCallback<ErrorMsg> errorListener;
    private IDataCallback<TranslateData> translateDataListener;


    /**
     * The busy flag is set in translationNormal and cleared by either callback or by a non-zero
     * arun return.
     */
    private boolean isTranslate = false;
    private long lastTranslateTime;
    private static final long MAX_WAIT_TIME = 10000;
    private final Map<String, ITS> itsPool = new HashMap<>();


    @Override
    public void translate(String tag, String srcLanguage, String outLanguage, String srcText) {
        LanguageListItem curSourceLanguageItem = IflyLanguageConstant
                .getLanguageListItem(srcLanguage, IflyLanguageConstant.getTextTransLanguageList());
        LanguageListItem curOutputLanguageItem = IflyLanguageConstant
                .getLanguageListItem(outLanguage, IflyLanguageConstant.getTextTransLanguageList());

        if (curSourceLanguageItem == null || curOutputLanguageItem == null) {
            LogUtil.error(TAG, "not find lang src=" + srcLanguage + " out=" + outLanguage);
            return;
        }
        String apiSrcLang = curSourceLanguageItem.getItsLang();
        String apiOutLang = curOutputLanguageItem.getItsLang();
        doTranslation(tag, apiSrcLang, apiOutLang, srcText, null);
    }

    @Override
    public void translate(String tag, String srcLanguage, String outLanguage, String srcText, IDataCallback<TranslateData> listener) {
        LanguageListItem curSourceLanguageItem = IflyLanguageConstant
                .getLanguageListItem(srcLanguage, IflyLanguageConstant.getTextTransLanguageList());
        LanguageListItem curOutputLanguageItem = IflyLanguageConstant
                .getLanguageListItem(outLanguage, IflyLanguageConstant.getTextTransLanguageList());

        if (curSourceLanguageItem == null || curOutputLanguageItem == null) {
            LogUtil.error(TAG, "not find lang src=" + srcLanguage + " out=" + outLanguage);
            return;
        }
        String apiSrcLang = curSourceLanguageItem.getItsLang();
        String apiOutLang = curOutputLanguageItem.getItsLang();
        doTranslation(tag, apiSrcLang, apiOutLang, srcText, listener);
    }

    private void doTranslation(String tag, String srcLanguage, String outLanguage, String srcText, IDataCallback<TranslateData> listener) {
        if (TextUtils.isEmpty(srcText)) {
            LogUtil.error(TAG, "srcText is null");
            return;
        }

        if (isTranslate) {
            // Example: a request at t=0 is still pending and a new one at t=3000 is rejected, but
            // one at t=12000 is accepted and resets the timestamp even if the first never
            // answered.
            if (System.currentTimeMillis() - lastTranslateTime < MAX_WAIT_TIME) {
                LogUtil.error(TAG, "isTranslate");
                return;
            }
        }
        lastTranslateTime = System.currentTimeMillis();
        translationNormal(tag, srcLanguage, outLanguage, srcText, listener);
    }

    /**
     * Pool key: source and target codes joined by an underscore, so "a" and "b" give "a_b".
     */
    private String generateKey(String srcLanguage, String outLanguage) {
        return srcLanguage + "_" + outLanguage;
    }


    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }

    private void notifyTranslationData(TranslateData data) {
        if (translateDataListener != null && data != null) {
            translateDataListener.onResult(data);
        }
    }


    private void translationNormal(String tag, String srcLanguage, String outLanguage, String srcText, IDataCallback<TranslateData> listener) {
        isTranslate = true;
        LogUtil.debug(TAG, "srcLanguage " + srcLanguage + " outLanguage " + outLanguage);
        LogUtil.debug(TAG, "srcText " + srcText);

        ITS its = getOrCreateITS(srcLanguage, outLanguage);

        // 注册回调
        its.registerCallbacks(new ITSCallbacks() {
            @Override
            public void onError(ITS.ITSError error, Object usrContext) {
                LogUtil.error(TAG, "error " + "sid:" + error.getSid());
                LogUtil.error(TAG, "error " + "code:" + error.getCode());
                LogUtil.error(TAG, "error " + "tag:" + (String) usrContext);
                // Errors log, clear the busy flag and are reported to the error listener.
                isTranslate = false;
                // This ErrorMsg uses the class TAG as its tag; the request tag appears only in the
                // log line above.
                notifyError(new ErrorMsg(TAG, 1, "its error:" + error.getCode() + " sid:" + error.getSid()));
            }

            @Override
            public void onResult(ITS.ITSResult result, Object usrContext) {
                String srcResult = result.getTransResult().getSrc();
                String dstResult = result.getTransResult().getDst();
                String printResult =
                        "sid:" + result.getSid() + "\n" +
                                "src:" + srcResult + "\n" +
                                "dst:" + dstResult + "\n" +
                                "status:" + result.getStatus() + "\n";

                LogUtil.debug(TAG, "Translation result " + printResult);

                // When dst is non-empty, a fixed substring is replaced before delivery; a null or
                // empty dst passes through unchanged.
                String translateResult = !StringUtil.isNullOrEmpty(dstResult) ? dstResult.replace("习近平", "习") : dstResult;
                TranslateData data = new TranslateData();
                // The request tag comes back through usrContext, which is the second argument
                // given to arun.
                data.setTag((String) usrContext);
                data.setSrcLang(srcLanguage);
                data.setOutLang(outLanguage);
                // The source text is the one echoed back in the service result, not the caller's
                // original argument.
                data.setSrcText(srcResult);
                data.setOutText(translateResult);
                notifyTranslationData(data);
                if (listener != null) {
                    listener.onResult(data);
                }
                isTranslate = false;
            }
        });

        // Starts the request asynchronously with the tag as user context; a non-zero return means
        // it did not start, so the busy flag is cleared and an error is reported.
        int ret = its.arun(srcText, tag);
        LogUtil.debug(TAG, "its.arun ret:" + ret);

        if (ret != 0) {
            isTranslate = false;
            notifyError(new ErrorMsg(TAG, 1, "run error:" + ret));
        }
    }

    /**
     * Creates an ITS lazily on the first use of each language pair and then reuses it; entries are
     * never removed from the pool.
     */
    public ITS getOrCreateITS(String srcLanguage, String outLanguage) {
        String key = generateKey(srcLanguage, outLanguage);
        ITS its = itsPool.get(key);

        if (its == null) {
            its = new ITS(srcLanguage, outLanguage, TransType.GTRANS);
            itsPool.put(key, its);
            LogUtil.debug(TAG, "Created new ITS for: " + key);
        }

        return its;
    }

    @Override
    public void onClean() {

    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        this.errorListener = listener;
    }

    @Override
    public void setTranslationResultListener(IDataCallback<TranslateData> listener) {
        this.translateDataListener = listener;
    }
}
