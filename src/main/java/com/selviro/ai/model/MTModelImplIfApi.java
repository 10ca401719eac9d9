/*
 * Translates text through a remote HTTP translation service, one request at a time. translate maps
 * app language codes to service codes through IflyLanguageConstant and returns the source text
 * unchanged when both sides map to the same code; otherwise doTranslation queues a
 * PendingTranslation and schedules an 8-second deadline on a single-thread scheduler.
 * startNextTranslation makes the head of the queue active and sends a Retrofit call. Every outcome
 * (response, failure, deadline or request-building error) ends in finishTranslation, whose
 * completed flag lets only the first outcome reach the listeners before the next queued item
 * starts. translationLock guards activeTranslation and the queue, and onClean stops everything
 * without firing callbacks.
 */
package com.selviro.ai.model;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.selviro.ai.api.IflyMTApi;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.TranslateData;
import com.selviro.ai.data.request.IflyMTRequest;
import com.selviro.ai.data.response.IflyMTResponse;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MTModelImplIfApi implements MTModel {

    private static final String TAG = "MTModelImplIfApi";

    private MTModel.IDataCallback<ErrorMsg> errorListener;
    private MTModel.IDataCallback<TranslateData> translateDataListener;

    /**
     * The one request now in flight; while it is non-null, startNextTranslation does nothing, so
     * at most one call runs at a time. It is read and written under translationLock.
     */
    private PendingTranslation activeTranslation;
    private final Queue<PendingTranslation> translationQueue = new ArrayDeque<>();
    private final ScheduledExecutorService timeoutExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Volatile because translate and finishTranslation read it without the lock, while onClean
     * sets it inside the lock.
     */
    private volatile boolean cleaned;
    /**
     * The deadline counts from enqueue time, so it covers time spent waiting in the queue as well
     * as network time.
     */
    private static final long TRANSLATION_TIMEOUT_MS = 8000L;

    private final Object translationLock = new Object();


    @Override
    public void translate(String tag, String srcLanguage, String outLanguage, String srcText) {
        this.translate(tag, srcLanguage, outLanguage, srcText, null);
    }

    @Override
    public void translate(String tag, String srcLanguage, String outLanguage, String srcText, IDataCallback<TranslateData> listener) {
        // After onClean, requests return at once and neither listener is called.
        if (cleaned) {
            return;
        }
        LogUtil.debug(TAG, "translate " + tag + " " + srcLanguage + " " + outLanguage + " " + srcText);
        LanguageListItem curSourceLanguageItem = IflyLanguageConstant
                .getLanguageListItem(srcLanguage, IflyLanguageConstant.getTextTransLanguageList());
        LanguageListItem curOutputLanguageItem = IflyLanguageConstant
                .getLanguageListItem(outLanguage, IflyLanguageConstant.getTextTransLanguageList());

        // An unsupported language reports through the error listener and hands the per-call
        // listener a null result.
        if (curSourceLanguageItem == null || curOutputLanguageItem == null) {
            notifyError(new ErrorMsg(tag, 1, "Language not supported"));
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }
        String apiSrcLang = curSourceLanguageItem.getItsLang();
        String apiOutLang = curOutputLanguageItem.getItsLang();

        // When both app codes map to the same service code, the output equals the input and no
        // request is sent. This result keeps the app language codes, while network results carry
        // service codes.
        if (StringUtil.isEqual(apiSrcLang, apiOutLang)) {
            //直接输出原文
            TranslateData data = new TranslateData();
            data.setTag(tag);
            data.setSrcLang(srcLanguage);
            data.setOutLang(outLanguage);
            data.setSrcText(srcText);
            data.setOutText(srcText);
            notifyTranslationData(data);
            if (listener != null) {
                listener.onResult(data);
            }
            return;
        }
        doTranslation(tag, apiSrcLang, apiOutLang, srcText, listener);
    }

    private void doTranslation(String tag, String apiSrcLang, String apiOutLang, String text, IDataCallback<TranslateData> listener) {
        // Null or empty text is rejected here, before anything is queued.
        if (TextUtils.isEmpty(text)) {
            notifyError(new ErrorMsg(tag, 1, "Translation text is empty"));
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }

        PendingTranslation translation = new PendingTranslation(tag, apiSrcLang, apiOutLang, text, listener);
        // cleaned is checked again inside the lock, so an item cannot be added after onClean has
        // already cleared the queue.
        synchronized (translationLock) {
            if (cleaned) {
                return;
            }
            translationQueue.offer(translation);
        }

        try {
            // The deadline is scheduled after queuing. If scheduling throws (for example, the
            // executor was shut down by onClean), the item is taken back out and dropped without
            // any callback.
            translation.deadlineFuture = timeoutExecutor.schedule(
                    () -> expireTranslation(translation),
                    TRANSLATION_TIMEOUT_MS,
                    TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            synchronized (translationLock) {
                translationQueue.remove(translation);
            }
            return;
        }
        // This starts the item only if nothing else is active; otherwise it waits until
        // finishTranslation of the current item calls this again.
        startNextTranslation();
    }

    /**
     * Runs on the scheduler thread when the deadline fires, or directly from startNextTranslation
     * for an item that went stale in the queue.
     */
    private void expireTranslation(PendingTranslation translation) {
        if (translation.completed.get()) {
            return;
        }

        Call<IflyMTResponse> callToCancel = null;
        synchronized (translationLock) {
            // An active item has its call cancelled, and a queued one is removed. If neither
            // applies, the item already started and finished or was cleared by onClean, so nothing
            // is done.
            if (activeTranslation == translation) {
                callToCancel = translation.call;
            } else if (!translationQueue.remove(translation)) {
                return;
            }
        }

        // Set before cancelling so that onFailure for the cancelled call reports a timeout. Both
        // paths then reach finishTranslation, and only the first one counts.
        translation.timedOut.set(true);
        LogUtil.error(TAG, "Translation timeout tag=" + translation.tag);
        if (callToCancel != null) {
            callToCancel.cancel();
        }
        finishTranslation(translation, null, new ErrorMsg(
                translation.tag,
                3,
                "Translation timeout after " + TRANSLATION_TIMEOUT_MS + " ms"));
    }

    private void finishTranslation(PendingTranslation translation, TranslateData result, ErrorMsg error) {
        // This makes finishing idempotent: a late onResponse after a timeout, or an item already
        // cancelled by cancelSilently, is ignored here.
        if (!translation.completed.compareAndSet(false, true)) {
            return;
        }

        if (translation.deadlineFuture != null) {
            // cancel(false) does not interrupt, which matters when this runs on the scheduler
            // thread inside the deadline task itself.
            translation.deadlineFuture.cancel(false);
        }

        synchronized (translationLock) {
            if (activeTranslation == translation) {
                activeTranslation = null;
            }
        }

        // After onClean the state is still reset, but no listener fires and the queue is not
        // advanced.
        if (cleaned) {
            return;
        }

        // Listener exceptions are caught so that the queue still advances below.
        try {
            if (error != null) {
                notifyError(error);
            } else if (result != null) {
                notifyTranslationData(result);
            }
            if (translation.listener != null) {
                // The per-call listener gets the result on success and null on any error.
                translation.listener.onResult(result);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "Translation callback error: " + e.getMessage());
        }

        startNextTranslation();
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

    /**
     * Returns an empty string when there is no body, at most 1024 characters of it otherwise, and
     * a marker text if reading fails.
     */
    private String readErrorBody(Response<?> response) {
        if (response.errorBody() == null) {
            return "";
        }
        try {
            String errorBody = response.errorBody().string();
            if (errorBody.length() > 1024) {
                return errorBody.substring(0, 1024);
            }
            return errorBody;
        } catch (Exception e) {
            return "<unreadable: " + e.getMessage() + ">";
        }
    }

    private void startNextTranslation() {
        PendingTranslation translation;
        synchronized (translationLock) {
            if (cleaned || activeTranslation != null) {
                return;
            }

            translation = translationQueue.poll();
            if (translation == null) {
                return;
            }
            activeTranslation = translation;
        }

        // Example: an item waits behind a call that takes 9000 ms, so when it is polled, elapsed ≥
        // 8000. expireTranslation then finds it active with no call yet and finishes it with
        // timeout code 3 without sending anything.
        if (System.currentTimeMillis() - translation.enqueueTimeMs >= TRANSLATION_TIMEOUT_MS) {
            expireTranslation(translation);
            return;
        }

        try {
            // The text is sent as Base64 of its UTF-8 bytes; NO_WRAP keeps line breaks out of the
            // encoded value.
            String encodedSrcText = Base64.encodeToString(
                    translation.apiText.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

            IflyMTRequest request = new IflyMTRequest(
                    Key.getIflyAppId(true),
                    translation.apiSrcLang,
                    translation.apiOutLang,
                    encodedSrcText);

            Call<IflyMTResponse> call = IflyMTApi.create().translate(request);
            translation.call = call;
            // The deadline can fire between activation and this assignment. expireTranslation then
            // saw no call to cancel, so the call is cancelled here instead of being enqueued.
            if (translation.completed.get()) {
                call.cancel();
                return;
            }

            call.enqueue(new Callback<IflyMTResponse>() {
                @Override
                public void onResponse(@NonNull Call<IflyMTResponse> call,
                                       @NonNull Response<IflyMTResponse> response) {
                    // Success needs an HTTP 2xx status, a body, service code 0 and a non-empty
                    // dst. Otherwise the body's code and message become the error.
                    if (response.isSuccessful() && response.body() != null) {
                        IflyMTResponse body = response.body();
                        IflyMTResponse.TransResult transResult = body.getData() != null && body.getData().getResult() != null
                                ? body.getData().getResult().getTransResult()
                                : null;
                        if (body.getCode() == 0 && transResult != null
                                && !TextUtils.isEmpty(transResult.getDst())) {
                            TranslateData result = new TranslateData();
                            result.setTag(translation.tag);
                            // Network results carry service language codes, not the app codes
                            // passed to translate.
                            result.setSrcLang(translation.apiSrcLang);
                            result.setOutLang(translation.apiOutLang);
                            result.setSrcText(translation.apiText);
                            result.setOutText(transResult.getDst());
                            finishTranslation(translation, result, null);
                        } else {
                            finishTranslation(translation, null, new ErrorMsg(
                                    translation.tag,
                                    body.getCode(),
                                    body.getMessage()));
                        }
                    } else {
                        // For HTTP errors the body is only logged; the ErrorMsg carries the HTTP
                        // status and reason phrase.
                        String errorBody = readErrorBody(response);
                        String errorMessage = "Translation API error: " + response.message();
                        if (!TextUtils.isEmpty(errorBody)) {
                            LogUtil.error(TAG, "Translation API error tag=" + translation.tag
                                    + ", code=" + response.code() + ", body=" + errorBody);
                        }

                        finishTranslation(translation, null, new ErrorMsg(
                                translation.tag,
                                response.code(),
                                errorMessage));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<IflyMTResponse> call, @NonNull Throwable t) {
                    // A cancel caused by the deadline yields the same timeout error as
                    // expireTranslation, and finishTranslation keeps whichever arrives first.
                    if (call.isCanceled() && translation.timedOut.get()) {
                        finishTranslation(translation, null, new ErrorMsg(
                                translation.tag,
                                3,
                                "Translation timeout after " + TRANSLATION_TIMEOUT_MS + " ms"));
                        return;
                    }

                    LogUtil.error(TAG, "Translation error: " + t.getMessage());

                    // Any other transport failure is reported with error code 6.
                    finishTranslation(translation, null, new ErrorMsg(
                            translation.tag,
                            6,
                            t.getMessage()));
                }
            });

        } catch (Exception e) {
            // Failures while building or sending the request become code 1, and finishTranslation
            // then moves on to the next queued item.
            finishTranslation(translation, null, new ErrorMsg(
                    translation.tag,
                    1,
                    "Translation request failed: " + e.getMessage()));
        }
    }


    /**
     * Sets cleaned inside the lock so that doTranslation and startNextTranslation see it. It drops
     * queued items without callbacks, cancels the active one silently, and shutdownNow discards
     * pending deadlines, so later requests end with no callback.
     */
    @Override
    public void onClean() {
        PendingTranslation pendingTranslation;
        synchronized (translationLock) {
            cleaned = true;
            pendingTranslation = activeTranslation;
            activeTranslation = null;
            translationQueue.clear();
        }

        cancelSilently(pendingTranslation);
        timeoutExecutor.shutdownNow();
    }

    private void cancelSilently(PendingTranslation translation) {
        // Marking the item completed makes any late response or deadline skip finishTranslation,
        // so no listener fires.
        if (translation == null || !translation.completed.compareAndSet(false, true)) {
            return;
        }

        if (translation.deadlineFuture != null) {
            translation.deadlineFuture.cancel(false);
        }
        if (translation.call != null) {
            translation.call.cancel();
        }
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        this.errorListener = listener;
    }


    @Override
    public void setTranslationResultListener(IDataCallback<TranslateData> listener) {
        this.translateDataListener = listener;
    }

    /**
     * Holds one request's state. completed guards single delivery, timedOut tells a deadline
     * cancel apart from other failures, and call and deadlineFuture are volatile because they are
     * set on one thread and read on others.
     */
    private static final class PendingTranslation {
        private final String tag;
        private final String apiSrcLang;
        private final String apiOutLang;
        private final String apiText;
        private final long enqueueTimeMs;
        private final IDataCallback<TranslateData> listener;
        private final AtomicBoolean completed;
        private final AtomicBoolean timedOut;
        private volatile Call<IflyMTResponse> call;
        private volatile ScheduledFuture<?> deadlineFuture;

        private PendingTranslation(String tag, String apiSrcLang, String apiOutLang, String apiText,
                                    IDataCallback<TranslateData> listener) {
            this.tag = tag;
            this.apiSrcLang = apiSrcLang;
            this.apiOutLang = apiOutLang;
            this.apiText = apiText;
            // Taken at construction, just before the item is queued, which is what the stale check
            // in startNextTranslation compares against.
            this.enqueueTimeMs = System.currentTimeMillis();
            this.listener = listener;
            this.completed = new AtomicBoolean(false);
            this.timedOut = new AtomicBoolean(false);
        }
    }

}
