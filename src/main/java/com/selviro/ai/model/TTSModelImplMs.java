/*
 * Speaks text through the Speech SDK one request at a time, handing raw 16 kHz 16-bit mono PCM to
 * listeners in chunks. startTTS appends the request on a one-thread executor and calls
 * processNextTTS, which passes it to playTTS only while isTts is false. playTTS sets isTts and
 * queues the synthesizer setup on that same executor. Synthesizing events feed audio to the
 * listeners. Completed or Canceled calls nextRequest, which after 100 ms closes the SDK objects,
 * ends the request and starts the next. stopTTS and nextRequest both test currentSynthesizer, so
 * they do not both report an end for one synthesizer.
 */
package com.selviro.ai.model;

import android.text.TextUtils;

import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisCancellationDetails;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisOutputFormat;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisResult;
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer;
import com.microsoft.cognitiveservices.speech.util.EventHandler;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.TTSRequest;
import com.selviro.ai.util.LogUtil;

import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TTSModelImplMs implements TTSModel {
    private final String TAG = "TTSModelImplMs";

    /**
     * Set and cleared only on the executor thread. nextRequest compares against it to learn
     * whether stopTTS already ended that request.
     */
    private SpeechSynthesizer currentSynthesizer; // 跟踪当前的 synthesizer
    /**
     * Set true in playTTS before the executor task runs, so a later processNextTTS cannot start a
     * second request. Cleared by nextRequest, stopTTS or the error paths.
     */
    private volatile boolean isTts;
    /**
     * Its single thread runs enqueues, synthesizer setup, the delayed teardown and stopTTS, so
     * none of these overlap.
     */
    private final ScheduledExecutorService singleThreadExecutor;// 单线程处理 TTS 请求队列
    private final Queue<TTSRequest> ttsQueue;
    /**
     * The handlers are kept in fields so stopTTS can detach them from currentSynthesizer. Each
     * playTTS run overwrites them.
     */
    private EventHandler<SpeechSynthesisEventArgs> mSynthesisStartedEventHandler;
    private EventHandler<SpeechSynthesisEventArgs> mSynthesizingEventHandler;
    private EventHandler<SpeechSynthesisEventArgs> mSynthesisCompletedEventHandler;
    private EventHandler<SpeechSynthesisEventArgs> mSynthesisCanceledEventHandler;
    private final Set<TTSCallbackListener> listeners; // 监听器列表

    public TTSModelImplMs() {
        //启动延时线程池
        this.singleThreadExecutor = Executors.newScheduledThreadPool(1);
        this.ttsQueue = new ConcurrentLinkedQueue<>();
        this.listeners = new CopyOnWriteArraySet<>(); // 线程安全的监听器集合
    }

    /**
     * 1.关闭SpeechSynthesizer
     * 2.异步处理下一个TTS请求
     * 延迟100毫秒关闭资源（单线程处理）然后处理下一个
     */
    private void nextRequest(String tag, SpeechSynthesizer synthesizer, SpeechConfig speechConfig) {
        // Runs on the executor thread, so the teardown never overlaps a stopTTS or a setup task.
        singleThreadExecutor.schedule(() -> {
            // 关闭 synthesizer
            try {
                // Closing happens whether or not the request is still current, and a failure
                // closing one object does not skip closing the other.
                synthesizer.close();
            } catch (Exception e) {
                LogUtil.error(TAG, "Error closing synthesizer: " + e.getMessage());
            }

            // 关闭 speechConfig
            try {
                speechConfig.close();
            } catch (Exception e) {
                LogUtil.error(TAG, "Error closing speechConfig: " + e.getMessage());
            }
            // stopTTS has already ended this request, and a newer one may be playing.
            if (currentSynthesizer != synthesizer) {
                return;
            }
            currentSynthesizer = null;
            notifyPlayEnd(tag);
            LogUtil.debug(TAG, "TTS end normal");
            // Cleared before processNextTTS, whose isTts check would otherwise keep the next
            // request from starting.
            isTts = false;
            processNextTTS();
        }, 100, TimeUnit.MILLISECONDS);
    }

    private synchronized void notifyPlay(String tag, byte[] data) {
        for (TTSCallbackListener listener : listeners) {
            // Each call is wrapped so that one throwing listener neither stops the others nor
            // escapes into the SDK event callback.
            try {
                listener.onPlay(tag, data);
            } catch (Exception e) {
                LogUtil.error(TAG, "Error in onPlay callback: " + e.getMessage());
            }
        }
    }

    private synchronized void notifyPlayEnd(String tag) {
        LogUtil.debug(TAG, "notifyPlayEnd tag = " + tag);
        for (TTSCallbackListener listener : listeners) {
            try {
                listener.onPlayEnd(tag);
            } catch (Exception e) {
                LogUtil.error(TAG, "Error in onPlayEnd callback: " + e.getMessage());
            }
        }
    }

    private synchronized void notifyPlayStart(String tag) {
        LogUtil.debug(TAG, "notifyPlayStart tag = " + tag);
        for (TTSCallbackListener listener : listeners) {
            try {
                listener.onPlayStart(tag);
            } catch (Exception e) {
                LogUtil.error(TAG, "Error in onPlayStart callback: " + e.getMessage());
            }
        }
    }

    /* --------------------- TTS 播放相关 --------------------- */
    private synchronized void playTTS(String tag, String input, String spokenMan, int ttsSpeed) {
        // From processNextTTS this is reached only while nothing plays, so isTts true means a
        // startTTSNoQueue call during playback, which is logged and dropped. With empty text,
        // processNextTTS takes the next queued request.
        if (isTts || TextUtils.isEmpty(input)) {
            LogUtil.error(TAG, "isTts: " + isTts + ", text empty: " + TextUtils.isEmpty(input));
            processNextTTS();
            return;
        }
        // A request without a voice name is skipped the same way, with no onPlayStart or
        // onPlayEnd.
        if (TextUtils.isEmpty(spokenMan)) {
            LogUtil.debug(TAG, "spokenMan is null");
            processNextTTS();
            return;
        }
        LogUtil.debug(TAG, "playTTS text = " + input + " spokenMan = " + spokenMan);
        // Set under the lock before the work is queued, which covers the gap until the executor
        // task creates the synthesizer.
        isTts = true;
        // The SDK setup runs on the executor, so callers of playTTS, including startTTSNoQueue,
        // return at once.
        singleThreadExecutor.execute(() -> {
            SpeechConfig speechConfig = null;
            SpeechSynthesizer synthesizer = null;
            try {
                // 初始化 SpeechConfig
                String apiSubscript = Key.getAzureApiKey();
                // Without a subscription key the request ends at once with onPlayEnd, though
                // onPlayStart was never sent.
                if (TextUtils.isEmpty(apiSubscript)) {
                    LogUtil.error(TAG, "Azure subscription key is empty");
                    isTts = false;
                    notifyPlayEnd(tag);
                    processNextTTS();
                    return;
                }
                speechConfig = SpeechConfig.fromSubscription(apiSubscript, Key.getAzureRegion());

                speechConfig.setSpeechSynthesisVoiceName(spokenMan);
                // Headerless 16 kHz 16-bit mono samples, the PCM shape each Synthesizing chunk
                // delivers to listeners.
                speechConfig.setSpeechSynthesisOutputFormat(
                        SpeechSynthesisOutputFormat.Raw16Khz16BitMonoPcm);

                // 创建 synthesizer
                synthesizer = new SpeechSynthesizer(speechConfig, null);

                // 保存 synthesizer 实例
                currentSynthesizer = synthesizer;

                // Sent only once the synthesizer exists and currentSynthesizer points to it. No
                // audio config was passed, so audio reaches listeners only through the
                // Synthesizing handler.
                notifyPlayStart(tag);

                // 设置事件处理程序
                mSynthesisStartedEventHandler = (o, stateEventArgs) -> {
                    LogUtil.debug(TAG, "Synthesis started");
                };

                mSynthesizingEventHandler = (o, stateEventArgs) -> {
                    byte[] audioData = stateEventArgs.getResult().getAudioData();
                    // Empty chunks are skipped.
                    if (audioData != null && audioData.length > 0) {
                        notifyPlay(tag, audioData);
                    }
                };

                // These copies exist because the handlers cannot capture speechConfig and
                // synthesizer directly: both are reassigned after their null start and are not
                // effectively final.
                final SpeechConfig finalSpeechConfig = speechConfig;
                final SpeechSynthesizer finalSynthesizer = synthesizer;

                // Success and cancellation both end in nextRequest, so the queue advances either
                // way; the result is closed first.
                mSynthesisCompletedEventHandler = (o, stateEventArgs) -> {
                    LogUtil.debug(TAG, "Synthesis completed");
                    SpeechSynthesisResult result = stateEventArgs.getResult();

                    if (result.getReason() == ResultReason.SynthesizingAudioCompleted) {
                        LogUtil.debug(TAG, "Speech synthesis completed successfully");
                    } else if (result.getReason() == ResultReason.Canceled) {
                        SpeechSynthesisCancellationDetails cancellation =
                                SpeechSynthesisCancellationDetails.fromResult(result);
                        LogUtil.error(TAG, "Speech synthesis canceled: " +
                                cancellation.getReason() + ", ErrorDetails: " + cancellation.getErrorDetails());
                    }

                    result.close();
                    nextRequest(tag, finalSynthesizer, finalSpeechConfig);
                };

                // If both Completed and Canceled fire for one synthesizer, the second nextRequest
                // finds currentSynthesizer no longer equal to it and only closes again.
                mSynthesisCanceledEventHandler = (o, stateEventArgs) -> {
                    LogUtil.debug(TAG, "Synthesis canceled");
                    SpeechSynthesisResult result = stateEventArgs.getResult();

                    if (result.getReason() == ResultReason.Canceled) {
                        SpeechSynthesisCancellationDetails details =
                                SpeechSynthesisCancellationDetails.fromResult(result);
                        LogUtil.error(TAG, "Speech synthesis canceled: " +
                                details.getReason() + ", ErrorDetails: " + details.getErrorDetails());
                    }

                    result.close();
                    nextRequest(tag, finalSynthesizer, finalSpeechConfig);
                };

                // 添加事件监听器
                synthesizer.SynthesisStarted.addEventListener(mSynthesisStartedEventHandler);
                synthesizer.Synthesizing.addEventListener(mSynthesizingEventHandler);
                synthesizer.SynthesisCompleted.addEventListener(mSynthesisCompletedEventHandler);
                // The handlers are attached before SpeakTextAsync so no early event is missed. Its
                // future is not awaited, and completion arrives through the handlers.
                synthesizer.SynthesisCanceled.addEventListener(mSynthesisCanceledEventHandler);

                // 开始语音合成
                synthesizer.SpeakTextAsync(input);

            } catch (Exception e) {
                // A setup failure closes whatever was created and clears currentSynthesizer only
                // if a synthesizer was built. onPlayStart may or may not have been sent.
                LogUtil.error(TAG, "Error in playTTS: " + e.getMessage());

                // 异常情况下清理资源
                if (synthesizer != null) {
                    try {
                        synthesizer.close();
                    } catch (Exception closeEx) {
                        LogUtil.error(TAG, "Error closing synthesizer on error: " + closeEx.getMessage());
                    }
                    currentSynthesizer = null;
                }

                if (speechConfig != null) {
                    try {
                        speechConfig.close();
                    } catch (Exception closeEx) {
                        LogUtil.error(TAG, "Error closing speechConfig on error: " + closeEx.getMessage());
                    }
                }

                // 重置状态并处理下一个请求
                notifyPlayEnd(tag);
                // Cleared after onPlayEnd and before processNextTTS so the next request can start.
                isTts = false;
                processNextTTS();
            }
        });
    }

    private synchronized void processNextTTS() {
        // Shares the lock with playTTS, so checking isTts, polling, and marking the next request
        // active happen together.
        if (isTts || ttsQueue.isEmpty()) {
            LogUtil.debug(TAG, "isTts: " + isTts + ", queueEmpty: " + ttsQueue.isEmpty());
            return;
        }
        TTSRequest request = ttsQueue.poll();
        if (request != null) {
            playTTS(request.getTag(), request.getText(), request.getSpokenMan(), request.getSpeed());
        }
    }

    /* --------------------- 对外接口 --------------------- */
    @Override
    public synchronized void startTTS(TTSRequest request) {
        // The enqueue and the start check run on the executor thread, so requests start in the
        // order they were submitted.
        if (request == null) return;
        // 提交到线程池，自动排队
        singleThreadExecutor.execute(() -> {
            ttsQueue.add(request);
            processNextTTS();
        });
    }

    @Override
    public void startTTSNoQueue(TTSRequest request) {
        // Skips the queue but not the isTts check in playTTS, so while something plays this
        // request is dropped.
        if (request != null) {
            playTTS(request.getTag(), request.getText(), request.getSpokenMan(), request.getSpeed());
        }
    }

    @Override
    public void stopTTS() {
        // The stop waits behind any setup task already submitted, so a synthesizer still being
        // created is stopped once it exists. If nothing is playing, the task does nothing and the
        // queue is left as it is.
        if (singleThreadExecutor != null && !singleThreadExecutor.isShutdown()) {
            singleThreadExecutor.execute(() -> {
                if (currentSynthesizer != null) {
                    LogUtil.info(TAG, "stopTTS");
                    try {
                        isTts = false;
                        ttsQueue.clear();
                        // onPlayEnd carries the class TAG rather than the request's tag.
                        notifyPlayEnd(TAG);
                        // Handlers are detached before close, so later events from this
                        // synthesizer no longer reach listeners or call nextRequest.
                        currentSynthesizer.SynthesisStarted.removeEventListener(mSynthesisStartedEventHandler);
                        currentSynthesizer.Synthesizing.removeEventListener(mSynthesizingEventHandler);
                        currentSynthesizer.SynthesisCompleted.removeEventListener(mSynthesisCompletedEventHandler);
                        currentSynthesizer.SynthesisCanceled.removeEventListener(mSynthesisCanceledEventHandler);

                        // 关闭 synthesizer
                        currentSynthesizer.close();
                        // With this null, a teardown that nextRequest already scheduled for this
                        // synthesizer returns before reporting a second end.
                        currentSynthesizer = null;
                    } catch (Exception e) {
                        LogUtil.error(TAG, "Error stopping synthesizer: " + e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void addListener(TTSCallbackListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(TTSCallbackListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onClean() {
        stopTTS();

        // 清理线程池
        if (singleThreadExecutor != null && !singleThreadExecutor.isShutdown()) {
            // shutdown still runs tasks already queued, including the stop task from stopTTS
            // above; later startTTS calls are rejected by the executor.
            singleThreadExecutor.shutdown();
        }

        // 清空队列，防止继续播报
        ttsQueue.clear();

        // 清理监听器
        listeners.clear();
    }

    @Override
    public boolean isTTSing() {
        return isTts;
    }

}
