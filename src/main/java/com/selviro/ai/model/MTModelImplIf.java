/*
 * Translates text between language codes by mapping them to ITS language codes and choosing one of
 * four routes: a direct ITS call, a local OpenCC script conversion, a two-step ITS call through
 * "cn", or OpenCC conversion wrapped around one ITS call. Results reach the shared
 * translateDataListener and any per-call listener, and errors reach errorListener. The isTranslate
 * flag and lastTranslateTime drop new requests while one is in flight, unless it began at least
 * MAX_WAIT_TIME ms earlier. ITS instances are cached per language pair in itsPool and reused
 * across calls.
 */
package com.selviro.ai.model;

import android.text.TextUtils;

import com.zqc.opencc.android.lib.ConversionType;

import com.iflytek.sparkchain.core.its.ITS;
import com.iflytek.sparkchain.core.its.ITSCallbacks;
import com.iflytek.sparkchain.core.its.TransType;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.TranslateData;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;
import com.zqc.opencc.android.lib.ChineseConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * Text translation backed by ValdaTor ITS. Results go to the shared translateDataListener and,
 * when given, a per-call listener. The isTranslate flag lets only one request run at a time.
 */
public class MTModelImplIf implements MTModel {
    private static final String TAG                     = "MTModelImplIf";
    /**
     * Milliseconds after which a still-set isTranslate flag no longer blocks a new request, so a
     * lost callback cannot block translation forever.
     */
    private static final long   MAX_WAIT_TIME           = 10000;
    /**
     * Start time of the most recently accepted request, in System.currentTimeMillis() terms; only
     * compared against MAX_WAIT_TIME in doTranslation.
     */
    private              long   lastTranslateTime;

    
    private IDataCallback<ErrorMsg>      errorListener;
    private IDataCallback<TranslateData> translateDataListener;
    /**
     * Set when a route starts and cleared on its result, its error or a non-zero arun return;
     * while set and recent, doTranslation drops new requests.
     */
    private       boolean            isTranslate = false;
    /**
     * Cache of ITS engines keyed by generateKey, for example "en_cn", filled lazily by
     * getOrCreateITS and never emptied here.
     */
    private final Map<String, ITS>   itsPool     = new HashMap<>();


    /**
     * Does nothing, so the cached ITS instances in itsPool and the registered listeners stay in
     * place.
     */
    @Override
    public void onClean() {

    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        errorListener = listener;
    }

    /**
     * Variant that reports only through translateDataListener, plus errorListener on failure.
     */
    @Override
    public void translate(String tag, String srcLanguage, String outLanguage, String srcText) {
        LogUtil.debug(TAG, "translate " + tag + " " + srcLanguage + " " + outLanguage + " " + srcText);

        // Both codes are looked up in the text-translation list; an unknown code makes the call
        // return without any callback or error.
        LanguageListItem srcItem = IflyLanguageConstant.getLanguageListItem(srcLanguage, IflyLanguageConstant.getTextTransLanguageList());
        LanguageListItem outItem = IflyLanguageConstant.getLanguageListItem(outLanguage, IflyLanguageConstant.getTextTransLanguageList());

        if (srcItem == null || outItem == null) {
            return;
        }

        String srcLang = srcItem.getItsLang();
        String outLang = outItem.getItsLang();


        // Equal ITS codes skip the engine: the source text is echoed as output, tagged with the
        // caller's language codes rather than the ITS codes.
        if (StringUtil.isEqual(srcLang, outLang)) {
            TranslateData data = new TranslateData();
            data.setTag(tag);
            data.setSrcLang(srcLanguage);
            data.setOutLang(outLanguage);
            data.setSrcText(srcText);
            data.setOutText(srcText);

            notifyTranslationData(data);

            return;
        }
        // From here on, the ITS codes rather than the caller's codes are passed, so TranslateData
        // built downstream carries ITS codes in srcLang and outLang.
        doTranslation(tag, srcLang, outLang, srcText, null);
    }

    /**
     * Same routing as the other translate overload, but results go to the given listener as well
     * as to translateDataListener.
     */
    @Override
    public void translate(String tag, String srcLanguage, String outLanguage, String srcText,
                          IDataCallback<TranslateData> listener) {
        LogUtil.debug(TAG, "translate " + tag + " " + srcLanguage + " " + outLanguage + " " + srcText);

        LanguageListItem srcItem = IflyLanguageConstant.getLanguageListItem(srcLanguage, IflyLanguageConstant.getTextTransLanguageList());
        LanguageListItem outItem = IflyLanguageConstant.getLanguageListItem(outLanguage, IflyLanguageConstant.getTextTransLanguageList());

        if (srcItem == null || outItem == null) {
            return;
        }

        String srcLang = srcItem.getItsLang();
        String outLang = outItem.getItsLang();

        if (StringUtil.isEqual(srcLang, outLang)) {
            TranslateData data = new TranslateData();
            data.setTag(tag);
            data.setSrcLang(srcLanguage);
            data.setOutLang(outLanguage);
            data.setSrcText(srcText);
            data.setOutText(srcText);

            // The same-language shortcut reports only to this listener, not to
            // translateDataListener, and calls it without a null check, so listener must be
            // non-null here.
            listener.onResult(data);

            return;
        }
        doTranslation(tag, srcItem.getItsLang(), outItem.getItsLang(), srcText, listener);
    }

    @Override
    public void setTranslationResultListener(IDataCallback<TranslateData> listener) {
        translateDataListener = listener;
    }

    /**
     * Validates the text, applies the busy gate, then picks a route. Routes involving "cn"
     * translate directly. Others pivot through "cn". The variants for "zh-Hant" or "zh-TW" use
     * OpenCC.
     */
    private void doTranslation(String tag, String srcLanguage, String outLanguage, String srcText, IDataCallback<TranslateData> listener) {

        // Empty or null text is only logged: no listener or error callback fires.
        if (TextUtils.isEmpty(srcText)) {
            LogUtil.error(TAG, "srcText is null");
            return;
        }

        // A request arriving while another runs is dropped silently. For example, with
        // lastTranslateTime at 1000 and the clock at 9000, the gap of 8000 is below 10000, so the
        // call returns. At 11000 the stale flag is ignored.
        if (isTranslate) {
            if (System.currentTimeMillis() - lastTranslateTime < MAX_WAIT_TIME) {
                LogUtil.error(TAG, "isTranslate");
                return;
            }
        }
        // Stamped before any route runs, so even a route that finishes synchronously resets the
        // wait window.
        lastTranslateTime = System.currentTimeMillis();

        boolean isTSpecial = false;

        // Traditional-script codes need OpenCC handling, because the direct and pivot routes below
        // hand text straight to ITS.
        if ("zh-Hant".equals(srcLanguage) || "zh-Hant".equals(outLanguage) ||
                "zh-TW".equals(srcLanguage) || "zh-TW".equals(outLanguage)) {
            isTSpecial = true;
        }


        // Because equal codes were filtered earlier, a "cn" pair with a traditional code here is a
        // pure script change, and translationNormalSpecial does it locally.
        if ("cn".equals(srcLanguage) || "cn".equals(outLanguage)) {
            if (isTSpecial) {
                translationNormalSpecial(tag, srcLanguage, outLanguage, srcText, listener);
            } else {
                translationNormal(tag, srcLanguage, outLanguage, srcText, listener);
            }
        } else {
            if (isTSpecial) {
                translationTransferSpecial(tag, srcLanguage, outLanguage, srcText, listener);
            } else {
                translationTransfer(tag, srcLanguage, outLanguage, srcText, listener);
            }
        }
    }

    /**
     * Returns the cached engine for this ordered pair or creates an ITRANS one. The pair is
     * ordered, so "en"→"cn" and "cn"→"en" get separate instances.
     */
    public ITS getOrCreateITS(String srcLang, String outLang) {
        String key = generateKey(srcLang, outLang);
        ITS  its    = itsPool.get(key);

        if (its == null) {
            its = new ITS(srcLang, outLang, TransType.ITRANS);
            itsPool.put(key, its);
            LogUtil.debug(TAG, "Created new ITS for: " + key);
        }

        return its;
    }


    /**
     * Joins the codes with an underscore, for example "zh-TW" and "cn" give "zh-TW_cn".
     */
    private String generateKey(String srcLang, String outLang) {
        return srcLang + "_" + outLang;
    }


    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }

    private void notifyTranslationData(TranslateData translationData) {
        if (translateDataListener != null && translationData != null) {
            translateDataListener.onResult(translationData);
        }
    }

    /**
     * Makes one asynchronous ITS call. The caller's tag is passed as usrTag, so the result carries
     * it back. onError here clears the busy flag and reports the SDK error through errorListener.
     */
    private void translationNormal(String tag, final String srcLanguage, final String outLanguage,
                                   String srcText, IDataCallback<TranslateData> listener) {
        // Set before arun, so the flag is already up if the callback arrives on another thread
        // before arun returns.
        isTranslate = true;

        LogUtil.debug(TAG, "srcLanguage " + srcLanguage + " outLanguage " + outLanguage);
        LogUtil.debug(TAG, "srcText " + srcText);

        ITS its = getOrCreateITS(srcLanguage, outLanguage);

        // A new callback object is registered on the pooled engine for every request; it captures
        // this request's languages and listener.
        its.registerCallbacks(new ITSCallbacks() {
            @Override
            public void onError(ITS.ITSError error, Object usrTag) {
                LogUtil.error(TAG, "error sid:" + error.getSid());
                LogUtil.error(TAG, "error code:" + error.getCode());
                LogUtil.error(TAG, "error tag:" + usrTag);

                isTranslate = false;
                notifyError(new ErrorMsg(TAG, error.getCode(), "run error:" + error.getSid()));
            }

            @Override
            public void onResult(ITS.ITSResult iTsResult, Object usrTag) {
                String src = iTsResult.getTransResult().getSrc();
                String dst = iTsResult.getTransResult().getDst();
                String log =
                        "sid:" + iTsResult.getSid() + "\nsrc:" + src + "\ndst:" + dst
                                + "\nstatus:" + iTsResult.getStatus() + "\n";
                LogUtil.debug(TAG, "Translation result " + log);

                if (!StringUtil.isNullOrEmpty(dst)) {
                    //Replace the full name with the surname
                    dst = dst.replace("习近平", "习");
                }

                TranslateData data = new TranslateData();
                // usrTag is the tag passed to arun below, cast back to String to identify the
                // request.
                data.setTag((String) usrTag);
                data.setSrcLang(srcLanguage);
                data.setOutLang(outLanguage);
                data.setSrcText(src);
                data.setOutText(dst);

                notifyTranslationData(data);

                if (listener != null) {
                    listener.onResult(data);
                }

                isTranslate = false;
            }
        });

        // The tag is passed as usrTag so the asynchronous result can be matched to the caller's
        // request.
        int ret = its.arun(srcText, tag);

        LogUtil.debug(TAG, "its.arun ret:" + ret);


        // A non-zero return means the request was not started, so no callback will clear the flag;
        // it is cleared here and reported with code 1.
        if (ret != 0) {
            isTranslate = false;
            ErrorMsg errorMsg = new ErrorMsg(TAG, 1, "run error:" + ret);
            notifyError(errorMsg);
        }
    }

    /**
     * Handles simplified/traditional pairs with OpenCC only, so results are delivered
     * synchronously, before this method returns. For example, "cn"→"zh-TW" uses S2TW.
     */
    private void translationNormalSpecial(String tag, String srcLanguage, String outLanguage,
                                          String srcText, IDataCallback<TranslateData> listener) {
        isTranslate = true;
        LogUtil.debug(TAG, "translationNormalSpecial srcLang " + srcLanguage + " outLang " + outLanguage);
        LogUtil.debug(TAG, "srcText " + srcText);

        String src     = srcText;
        String handled = srcText;
        // If none of the four pairs match, handled stays equal to the source text.
        if ("zh-Hant".equals(srcLanguage) && "cn".equals(outLanguage)) {
            handled = ChineseConverter.convert(srcText, ConversionType.T2S, ContextUtil.getAppContext());
        } else if ("zh-TW".equals(srcLanguage) && "cn".equals(outLanguage)) {
            handled = ChineseConverter.convert(srcText, ConversionType.TW2S, ContextUtil.getAppContext());
        } else if ("cn".equals(srcLanguage) && "zh-Hant".equals(outLanguage)) {
            handled = ChineseConverter.convert(srcText, ConversionType.S2T, ContextUtil.getAppContext());
        } else if ("cn".equals(srcLanguage) && "zh-TW".equals(outLanguage)) {
            handled = ChineseConverter.convert(srcText, ConversionType.S2TW, ContextUtil.getAppContext());
        }

        if (!StringUtil.isNullOrEmpty(handled)) {
            //Replace the full name with the surname
            handled = handled.replace("习近平", "习");
        }

        TranslateData data = new TranslateData();
        data.setTag(tag);
        data.setSrcLang(srcLanguage);
        data.setOutLang(outLanguage);
        data.setSrcText(src);
        data.setOutText(handled);

        notifyTranslationData(data);

        if (listener != null) {
            listener.onResult(data);
        }

        isTranslate = false;
    }

    /**
     * Pivot route: its1 translates the source into "cn", and its1's onResult feeds that text to
     * its2 for "cn" to the target. Only its2 produces a TranslateData.
     */
    private void translationTransfer(String tag, String srcLanguage, String outLanguage,
                                     String srcText, IDataCallback<TranslateData> listener) {

        isTranslate = true;
        LogUtil.debug(TAG, "srcLanguage " + srcLanguage + " outLanguage " + outLanguage);
        LogUtil.debug(TAG, "srcText " + srcText);

        // Both engines are fetched up front so that its2 can be captured by its1's callback.
        ITS its1 = getOrCreateITS(srcLanguage, "cn");
        ITS its2 = getOrCreateITS("cn", outLanguage);


        its1.registerCallbacks(new ITSCallbacks() {
            @Override
            public void onError(ITS.ITSError error, Object usrTag) {
                LogUtil.error(TAG, "error sid:" + error.getSid());
                LogUtil.error(TAG, "error code:" + error.getCode());
                LogUtil.error(TAG, "error tag:" + usrTag);

                isTranslate = false;
                notifyError(new ErrorMsg(TAG, error.getCode(), "run error1:" + error.getSid()));
            }

            @Override
            public void onResult(ITS.ITSResult iTsResult, Object usrTag) {
                String dst = iTsResult.getTransResult().getDst();
                String log =
                        "sid:" + iTsResult.getSid() + "\nsrc:" + iTsResult.getTransResult().getSrc()
                                + "\ndst:" + dst + "\nstatus:" + iTsResult.getStatus() + "\n";
                LogUtil.debug(TAG, "Translation result " + log);

                // An empty intermediate result ends the request with the flag cleared but with no
                // result or error callback.
                if (StringUtil.isNullOrEmpty(dst)) {
                    isTranslate = false;
                    return;
                }

                // The second leg starts only from inside the first leg's result, so the two calls
                // are strictly ordered.
                int ret2 = its2.arun(dst, tag);

                LogUtil.debug(TAG, "its.arun ret2:" + ret2);

                // The second leg failed to start: the flag is cleared here and the failure is
                // reported as "run error2" with code 1.
                if (ret2 != 0) {
                    isTranslate = false;

                    ErrorMsg errorMsg = new ErrorMsg(TAG, 1, "run error2:" + ret2);
                    notifyError(errorMsg);
                }
            }
        });

        its2.registerCallbacks(new ITSCallbacks() {
            @Override
            public void onError(ITS.ITSError error, Object usrTag) {
                LogUtil.error(TAG, "error sid:" + error.getSid());
                LogUtil.error(TAG, "error code:" + error.getCode());
                LogUtil.error(TAG, "error tag:" + usrTag);

                isTranslate = false;
                notifyError(new ErrorMsg(TAG, error.getCode(), "run error2:" + error.getSid()));
            }

            @Override
            public void onResult(ITS.ITSResult iTsResult, Object usrTag) {
                String dst = iTsResult.getTransResult().getDst();
                String src = iTsResult.getTransResult().getSrc();
                String log =
                        "sid:" + iTsResult.getSid() + "\nsrc:" + src + "\ndst:" + dst
                                + "\nstatus:" + iTsResult.getStatus() + "\n";
                LogUtil.debug(TAG, "Translation result " + log);

                // Cleared before the listeners run, so a listener may start a new translation from
                // its callback.
                isTranslate = false;

                if (!StringUtil.isNullOrEmpty(dst)) {
                    //Replace the full name with the surname
                    dst = dst.replace("习近平", "习");
                }

                // An empty final result is not delivered at all. Here the per-call listener is
                // notified before the shared one, the reverse of the other routes.
                if (!StringUtil.isNullOrEmpty(dst)) {
                    TranslateData data = new TranslateData();
                    data.setTag((String) usrTag);
                    data.setSrcLang(srcLanguage);
                    data.setOutLang(outLanguage);
                    // srcText is the caller's original text, not the intermediate Chinese from the
                    // first leg.
                    data.setSrcText(srcText);
                    data.setOutText(dst);

                    if (listener != null) {
                        listener.onResult(data);
                    }

                    notifyTranslationData(data);
                }
            }
        });

        int ret1 = its1.arun(srcText, tag);

        LogUtil.debug(TAG, "its.arun ret1:" + ret1);


        if (ret1 != 0) {
            isTranslate = false;
            ErrorMsg errorMsg = new ErrorMsg(TAG, 1, "run error1:" + ret1);
            notifyError(errorMsg);
        }
    }

    /**
     * Handles pairs where at least one side is traditional and neither side is "cn". Traditional
     * source text is simplified first, a traditional target becomes "cn" for ITS, and the ITS
     * output is converted back afterwards.
     */
    private void translationTransferSpecial(String tag, String srcLanguage, String outLanguage,
                                            String srcText, IDataCallback<TranslateData> listener) {
        isTranslate = true;
        LogUtil.debug(TAG, "translationTransferSpecial srcLanguge " + srcLanguage + " outLanguage " + outLanguage);
        LogUtil.debug(TAG, "srcText " + srcText);

        String srcLang = srcLanguage;
        String outLang = outLanguage;

        String handled = srcText;

        // Traditional-to-traditional pairs need only one OpenCC step (T2TW or TW2T) and complete
        // synchronously.
        if (("zh-Hant".equals(srcLanguage) || "zh-TW".equals(srcLanguage)) &&
                ("zh-Hant".equals(outLanguage) || "zh-TW".equals(outLanguage))) {

            if ("zh-Hant".equals(srcLanguage) && "zh-TW".equals(outLanguage)) {
                handled = ChineseConverter.convert(srcText, ConversionType.T2TW, ContextUtil.getAppContext());
            } else if ("zh-TW".equals(srcLanguage) && "zh-Hant".equals(outLanguage)) {
                handled = ChineseConverter.convert(srcText, ConversionType.TW2T, ContextUtil.getAppContext());
            }

            if (!StringUtil.isNullOrEmpty(handled)) {
                //Replace the full name with the surname
                handled = handled.replace("习近平", "习");
            }

            TranslateData data = new TranslateData();
            data.setTag(tag);
            data.setSrcLang(srcLanguage);
            data.setOutLang(outLanguage);
            data.setSrcText(srcText);
            data.setOutText(handled);

            notifyTranslationData(data);

            if (listener != null) {
                listener.onResult(data);
            }

            isTranslate = false;
            return;
        }

        // A traditional source is simplified locally, and srcLang switches to "cn" so ITS receives
        // simplified text. For example, "zh-TW"→"en" becomes a "cn"→"en" call.
        if ("zh-Hant".equals(srcLanguage) || "zh-TW".equals(srcLanguage)) {

            if ("zh-Hant".equals(srcLanguage)) {
                handled = ChineseConverter.convert(srcText, ConversionType.T2S, ContextUtil.getAppContext());
            } else if ("zh-TW".equals(srcLanguage)) {
                handled = ChineseConverter.convert(srcText, ConversionType.TW2S, ContextUtil.getAppContext());
            }

            srcLang = "cn";
        }

        // A traditional target is requested from ITS as "cn" and converted afterwards. For
        // example, "en"→"zh-Hant" runs as "en"→"cn" and is then converted with S2T.
        String checkoutOutLang = outLang;
        if ("zh-Hant".equals(outLanguage) || "zh-TW".equals(outLanguage)) {
            checkoutOutLang = "cn";
        }
        // When source and effective target codes match, the result comes from OpenCC alone, with
        // no ITS call.
        if (srcLang.equals(checkoutOutLang)) {

            if ("zh-Hant".equals(outLanguage)) {
                handled = ChineseConverter.convert(handled, ConversionType.S2T, ContextUtil.getAppContext());
            } else if ("zh-TW".equals(outLanguage)) {
                handled = ChineseConverter.convert(handled, ConversionType.S2TW, ContextUtil.getAppContext());
            }

            if (!StringUtil.isNullOrEmpty(handled)) {
                //Replace the full name with the surname
                handled = handled.replace("习近平", "习");
            }

            TranslateData data = new TranslateData();
            data.setTag(tag);
            data.setSrcLang(srcLanguage);
            data.setOutLang(outLanguage);
            data.setSrcText(srcText);
            data.setOutText(handled);

            notifyTranslationData(data);

            if (listener != null) {
                listener.onResult(data);
            }

            isTranslate = false;
            return;
        }

        // The engine is keyed by the effective codes, so it is shared with plain "cn" routes for
        // the same pair.
        ITS its = getOrCreateITS(srcLang, checkoutOutLang);


        its.registerCallbacks(new ITSCallbacks() {
            @Override
            public void onError(ITS.ITSError error, Object usrTag) {
                LogUtil.error(TAG, "error sid:" + error.getSid());
                LogUtil.error(TAG, "error code:" + error.getCode());

                isTranslate = false;

                // This onError reports the SDK error code and sid through
                // errorListener.
                ErrorMsg errorMsg = new ErrorMsg(TAG, error.getCode(), "run error:" + error.getSid());
                notifyError(errorMsg);
            }

            @Override
            public void onResult(ITS.ITSResult iTsResult, Object usrTag) {
                String dst = iTsResult.getTransResult().getDst();
                String src = iTsResult.getTransResult().getSrc();

                LogUtil.debug(TAG, "Translation result dst: " + dst);

                // Conversion to the traditional target happens after the name replacement, so the
                // replacement works on simplified text.
                if (!StringUtil.isNullOrEmpty(dst)) {
                    //Replace the full name with the surname
                    dst = dst.replace("习近平", "习");

                    if ("zh-Hant".equals(outLanguage)) {
                        dst = ChineseConverter.convert(dst, ConversionType.S2T, ContextUtil.getAppContext());
                    } else if ("zh-TW".equals(outLanguage)) {
                        dst = ChineseConverter.convert(dst, ConversionType.S2TW, ContextUtil.getAppContext());
                    }
                }

                TranslateData data = new TranslateData();
                data.setTag((String) usrTag);
                data.setSrcLang(srcLanguage);
                data.setOutLang(outLanguage);
                data.setSrcText(srcText);
                // Unlike translationTransfer, an empty or null dst is still delivered as the
                // output text.
                data.setOutText(dst);

                notifyTranslationData(data);

                if (listener != null) {
                    listener.onResult(data);
                }

                isTranslate = false;
            }
        });

        // Sends the possibly simplified text, while TranslateData reports the caller's original
        // srcText.
        int ret = its.arun(handled, tag);

        LogUtil.debug(TAG, "its.arun ret:" + ret);


        if (ret != 0) {
            isTranslate = false;
            ErrorMsg errorMsg = new ErrorMsg(TAG, 1, "run error:" + ret);
            notifyError(errorMsg);
        }

    }
}
