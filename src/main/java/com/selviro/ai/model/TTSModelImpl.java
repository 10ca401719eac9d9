/*
 * Plays text-to-speech requests one at a time through SparkChain OnlineTTS and streams the
 * synthesized audio chunks to the registered listeners. startTTS puts a request on a queue, and
 * processNextTTS starts the next one only while nothing is playing. The engine's end, error or
 * launch-failure paths clear the playing flag and pull the next request. A one-thread scheduled
 * executor orders queueing, the delayed end handling and stop requests. The lastTTS identity check
 * lets a delayed end from a superseded engine do nothing.
 */
package com.selviro.ai.model;

import android.text.TextUtils;

import com.iflytek.sparkchain.core.tts.OnlineTTS;
import com.iflytek.sparkchain.core.tts.TTS;
import com.iflytek.sparkchain.core.tts.TTSCallbacks;
import com.selviro.ai.data.TTSRequest;
import com.selviro.ai.util.LogUtil;

import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TTSModelImpl implements TTSModel {
    /**
     * Also used as the tag in the end notification sent by stopTTS, so listeners get this string
     * rather than a request tag there.
     */
    private final String TAG = "TTSModelImpl";

    private final ScheduledExecutorService singleThreadExecutor;
    private final Queue<TTSRequest> ttsQueue;
    private final Set<TTSModel.TTSCallbackListener> listeners;
    /**
     * True from engine launch until its end, error or stop; while set, no other request can start.
     */
    private volatile boolean isTts;
    private OnlineTTS lastTTS;

    public TTSModelImpl() {
        singleThreadExecutor = Executors.newScheduledThreadPool(1);
        ttsQueue = new ConcurrentLinkedQueue<>();
        listeners = new CopyOnWriteArraySet<>();
    }

    /**
     * 播放TTS
     *
     * @param text 文字
     */
    private synchronized void playTTS(String tag, String text, String languageSpokesman, int speed) {
        // A request that arrives while another plays is not queued again. processNextTTS then
        // returns at once, so a startTTSNoQueue request is dropped.
        if (isTts || TextUtils.isEmpty(text)) {
            LogUtil.error(TAG, "is TTS or text is null");
            processNextTTS();
            return;
        }
        if (TextUtils.isEmpty(languageSpokesman)) {
            LogUtil.debug(TAG, "languageSpokesman is null");
            processNextTTS();
            return;
        }
        LogUtil.debug(TAG, "playTTS text = " + text + " languageSpokesman = " + languageSpokesman);
        isTts = true;
        OnlineTTS tts = new OnlineTTS(languageSpokesman);
        lastTTS = tts;
        LogUtil.info(TAG, "TTS = " + tts);
        // Start is announced before launch, so a failed aRun still gives listeners a matching
        // start and end pair.
        notifyPlayStart(tag);

        tts.registerCallbacks(new TTSCallbacks() {
            @Override
            public void onResult(TTS.TTSResult result, Object usrTag) {
                String usrTagStr = (String) usrTag;

                int status = result.getStatus();

                byte[] data = result.getData();

                notifyPlay(usrTagStr, data);

                if (status == 2) {// 数据已经结束
                    if (singleThreadExecutor != null && !singleThreadExecutor.isShutdown()) {
                        // End handling waits one second, then stops the engine, sends the end and
                        // starts the next request.
                        singleThreadExecutor.schedule(() -> {
                            synchronized (TTSModelImpl.this) {
                                // Skips the end handling when another engine has been created
                                // since, so a late end cannot clear the flag for newer playback.
                                if (lastTTS != tts) {
                                    return;
                                }
                            }
                            tts.stop();
                            notifyPlayEnd(usrTagStr);
                            LogUtil.debug(TAG, "TTS end normal");
                            isTts = false;
                            processNextTTS();
                        }, 1, TimeUnit.SECONDS);
                    }
                }
            }

            @Override
            public void onError(TTS.TTSError error, Object usrTag) {
                tts.stop();
                notifyPlayEnd(tag);
                LogUtil.debug(TAG, "TTS.TTSError error " + error.getCode());
                isTts = false;
                processNextTTS();
            }
        });

        // 设置合成音频的格式。
        tts.auf("audio/L16;rate=16000");//16K采样率
        tts.aue("raw");

        // 设置合成音调
        tts.pitch(50);
        // The speed comes from the request, while pitch and background sound are fixed.
        tts.speed(speed);
        // 设置背景音
        tts.bgs(0);

        LogUtil.debug(TAG, "tts.arun start");
        // The tag goes in as the user tag, so the result callback reports chunks under the
        // request's own tag.
        int ret = tts.aRun(text, tag);
        LogUtil.debug(TAG, "tts.arun ret:" + ret);
        if (ret != 0) {
            tts.stop();
            notifyPlayEnd(tag);
            isTts = false;
            processNextTTS();
        }
    }

    private synchronized void notifyPlay(String tag, byte[] ret) {
        for (TTSModel.TTSCallbackListener listener : listeners) {
            listener.onPlay(tag, ret);
        }
    }

    private synchronized void notifyPlayEnd(String tag) {
        LogUtil.debug(TAG, "notifyPlayEnd tag = " + tag);
        for (TTSCallbackListener listener : listeners) {
            listener.onPlayEnd(tag);
        }
    }

    private synchronized void notifyPlayStart(String tag) {
        LogUtil.debug(TAG, "notifyPlayStart tag = " + tag);
        for (TTSCallbackListener listener : listeners) {
            listener.onPlayStart(tag);
        }
    }

    private synchronized void processNextTTS() {
        // Returns while playing or with an empty queue. The finishing paths call this again, which
        // drains the queue one request at a time.
        if (isTts || ttsQueue.isEmpty()) {
            LogUtil.error(TAG, "is TTS");
            return;
        }
        TTSRequest ttsRequest = ttsQueue.poll();
        if (ttsRequest != null) {
            playTTS(ttsRequest.getTag(), ttsRequest.getText(), ttsRequest.getSpokenMan(), ttsRequest.getSpeed());
        }
    }


    @Override
    public void addListener(TTSCallbackListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean isTTSing() {
        return isTts;
    }

    @Override
    public void onClean() {
        stopTTS();
        singleThreadExecutor.shutdown();
        ttsQueue.clear();
        listeners.clear();
    }

    @Override
    public void removeListener(TTSCallbackListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized void startTTS(TTSRequest ttsRequest) {
        if (ttsRequest == null) {
            return;
        }
        // Queueing runs on the executor so it is ordered with stop requests; a stop that runs
        // first leaves this request to play, and one that runs after clears it from the queue.
        singleThreadExecutor.execute(() -> {
            ttsQueue.add(ttsRequest);
            processNextTTS();
        });
    }

    @Override
    public void startTTSNoQueue(TTSRequest ttsRequest) {
        if(ttsRequest == null) {
            return;
        }
        // Bypasses the queue and the executor and runs on the caller's thread; it only starts if
        // nothing is playing.
        playTTS(ttsRequest.getTag(), ttsRequest.getText(), ttsRequest.getSpokenMan(), ttsRequest.getSpeed());
    }

    @Override
    public void stopTTS() {
        if (singleThreadExecutor != null && !singleThreadExecutor.isShutdown()) {
            // Stops the latest engine, clears the flag and drops every queued request. Running on
            // the executor orders it after earlier startTTS calls.
            singleThreadExecutor.execute(() -> {
                if (lastTTS != null) {
                    LogUtil.info(TAG, "stopTTS = " + lastTTS);
                    lastTTS.stop();
                }
                isTts = false;
                ttsQueue.clear();
                notifyPlayEnd(TAG);
            });
        }
    }
}
