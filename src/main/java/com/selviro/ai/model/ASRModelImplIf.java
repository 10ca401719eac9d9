/*
 * Runs speech recognition on microphone audio. startASR resolves a language entry, either from the
 * given code or from the default candidates, and then, on a single-thread executor, builds the
 * engine, registers callbacks, starts it and begins recording, writing each audio buffer into the
 * engine. Engine results come back through the callbacks, where a final result may have its text
 * replaced by joined segment text, and are passed to the text listener. The volatile running flag
 * blocks overlapping starts and is cleared on a failed lookup, a failed start, a final result, an
 * error or a stop. stopASR and onClean queue their teardown on the same executor, so it runs after
 * any pending start task.
 */
package com.selviro.ai.model;

import com.iflytek.sparkchain.core.asr.ASR;
import com.iflytek.sparkchain.core.asr.AsrCallbacks;
import com.iflytek.sparkchain.core.asr.AudioAttributes;
import com.iflytek.sparkchain.core.asr.Segment;
import com.iflytek.sparkchain.core.asr.Transcription;
import com.selviro.ai.data.ASRData;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.util.AudioRecordUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ASRModel backed by the ValdaTor ASR engine, fed with audio from AudioRecordUtil. Start and
 * stop both run on one single-thread executor, so they happen in the order they were requested.
 */
public class ASRModelImplIf implements ASRModel {

    public static final String TAG = "ASRModelImplIf";
    /**
     * Replaced by each start task and read by the stop task on the same executor thread, so stop
     * always acts on the most recently created engine.
     */
    private ASR asr;
    private final AudioRecordUtil audioRecordUtil = new AudioRecordUtil();
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Volatile because it is set by callers of start and stop and cleared inside engine callbacks,
     * which may run on other threads.
     */
    private volatile boolean isASRRunning = false;
    /**
     * Null listeners are allowed; notifications are then dropped.
     */
    private IDataCallback<ErrorMsg> errorListener;
    private IDataCallback<ASRData> asrTextListener;


    @Override
    public void startASR() {
        // Delegates with an empty language code.
        startASR("");
    }

    @Override
    public void startASR(String language) {
        // The flag is set before the lookup and the queued task, so a second call made meanwhile
        // returns without starting a second session.
        if (isASRRunning) {
            return;
        }
        isASRRunning = true;

        LanguageListItem languageItem;


        if (StringUtil.isNullOrEmpty(language)) {
            // The default candidates are taken from the helper's list and then matched against the
            // engine's supported list.
            String asrDefaultLanguages = IflyLanguageConstant.getCandidateLanguages(LanguageHelper.getAsrLanguageList());
            languageItem = IflyLanguageConstant.getLanguageListItem(asrDefaultLanguages, IflyLanguageConstant.getAsrLanguageList());
        } else {
            languageItem = IflyLanguageConstant.getLanguageListItem(language, IflyLanguageConstant.getAsrLanguageList());
        }


        // The flag is reset here so that a later call with another language can still start.
        if (languageItem == null) {
            isASRRunning = false;
            notifyError(new ErrorMsg(TAG, 1, "not find language"));
            return;
        }

        executorService.execute(() -> {

            // A new engine is built for each session from the entry's language, domain and accent.
            asr = new ASR(languageItem.getLanguage(), languageItem.getDomain(), languageItem.getAccent());

            //SparkChain的自定义回调，主要用于接收处理云端返回的结果以及错误信息。
            AsrCallbacks mAsrCallbacks = new AsrCallbacks() {
                @Override
                public void onResult(ASR.ASRResult result, Object usrTag) {

                    LogUtil.debug(TAG, "onASRResult begin = " + result.getBegin());
                    LogUtil.debug(TAG, "onASRResult end = " + result.getEnd());
                    LogUtil.debug(TAG, "onASRResult status = " + result.getStatus());

                    String bestMatchText = result.getBestMatchText();
                    String finalText = bestMatchText;

                    // 当 status == 2（最终结果）且文本非空时，检查 transcriptions 中的语言分布
                    if (result.getStatus() == 2 && bestMatchText != null && !bestMatchText.isEmpty()) {

                        // Only final results (status 2) with non-empty best-match text reach this
                        // check; interim results keep the best-match text.
                        List<Transcription> transcriptions = result.getTranscriptions();

                        if (transcriptions != null && !transcriptions.isEmpty()) {
                            StringBuilder textBuilder = new StringBuilder();
                            Map<String, Integer> languageCount = new HashMap<>();

                            // 遍历每个 Transcription 的 segments
                            for (Transcription transcription : transcriptions) {
                                List<Segment> segments = transcription.getSegments();

                                if (segments != null) {

                                    for (Segment segment : segments) {
                                        String text = segment.getText();
                                        String lg = segment.getLg();

                                        // 统计语言
                                        if (lg != null && !lg.isEmpty()) {
                                            // Segments with no language tag add their text but are
                                            // not counted.
                                            languageCount.merge(lg, 1, Integer::sum);
                                        }

                                        // 累加文本
                                        if (text != null) {
                                            textBuilder.append(text);
                                        }
                                    }
                                }
                            }

                            // 智能判断：如果大部分是中文，使用 bestMatchText；否则使用 segments 的文本
                            int chineseCount = languageCount.getOrDefault("zh", 0) +
                                    languageCount.getOrDefault("cn", 0);
                            // Only segments tagged zh or cn count as Chinese. For example, zh:1
                            // and en:3 give 1/4 = 0.25 below 0.3, so the joined segment text is
                            // used; zh:2 and en:3 give 0.4, so the best-match text stays. With no
                            // tagged segments, totalCount is 0 and the best-match text is kept.
                            int totalCount = languageCount.values().stream().mapToInt(Integer::intValue).sum();

                            if (totalCount > 0 && (double) chineseCount / totalCount < 0.3) {
                                // 非中文占优时使用组合文本
                                finalText = textBuilder.toString();
                                LogUtil.warn(TAG, "Detected non-Chinese dominant language, using combined text");
                            }
                        }
                    }

                    LogUtil.debug(TAG, "onASRResult bestMatchText = " + bestMatchText);
                    LogUtil.debug(TAG, "onASRResult finalText = " + finalText);
                    LogUtil.debug(TAG, "onASRResult tag = " + usrTag);

                    // Every result, interim or final, is forwarded with its status so the listener
                    // can tell partial text from final text.
                    notifyASRData(new ASRData(result.getStatus(), finalText));

                    // A final result ends the session: the flag clears and teardown of the
                    // recorder and engine is queued.
                    if (result.getStatus() == 2) {
                        isASRRunning = false;
                        stopASR();
                    }
                }

                @Override
                public void onError(ASR.ASRError error, Object usrTag) {
                    LogUtil.debug(TAG, "ASR.ASRError error " + error.getCode());
                    // The engine's code is carried only in the message text; the numeric code
                    // passed is always 1.
                    notifyError(new ErrorMsg(TAG, 1, "asr error:" + error.getCode()));
                    isASRRunning = false;
                    stopASR();
                }

                @Override
                public void onBeginOfSpeech() {

                }

                @Override
                public void onEndOfSpeech() {

                }

                @Override
                public void onRecordVolume(double vol, int beam) {

                }

            };
            // 注册识别回调监听器
            asr.registerCallbacks(mAsrCallbacks);

            //使用自定义音频源需要使用该实例
            AudioAttributes audioAttrs = new AudioAttributes();

            // 开始识别
            int ret = asr.start(audioAttrs, TAG);
            LogUtil.debug(TAG, "asr.arun ret:" + ret);
            // Recording starts only when the engine returns 0; any other value is reported as an
            // error and frees the flag for a new start.
            if (ret == 0) {

                audioRecordUtil.setOnRecordListener(new AudioRecordUtil.OnRecordListener() {
                    @Override
                    public void readByte(byte[] audioData, int size) {
                        // Null or empty buffers are skipped so the engine only receives audio
                        // data.
                        if (audioData != null && audioData.length != 0) {
                            asr.write(audioData);
                        }
                    }

                    @Override
                    public void onDecibelReport(double decibel) {

                    }

                    @Override
                    public void isStart() {

                    }

                    @Override
                    public void isEnd() {

                    }
                });
                // Audio now flows from the recorder through readByte into the engine until stopASR
                // stops the recorder.
                audioRecordUtil.startRecord();
            } else {
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, "run error:" + ret));
            }

        });

    }

    /**
     * Results are delivered on whichever thread invoked the engine callback.
     */
    private void notifyASRData(ASRData asrData) {
        if (asrData != null) {
            if (asrTextListener != null) {
                asrTextListener.onResult(asrData);
            }
        }
    }

    private void notifyError(ErrorMsg errorData) {
        if (errorListener != null && errorData != null) {
            errorListener.onResult(errorData);
        }
    }


    @Override
    public boolean isASRRunning() {
        return isASRRunning;
    }

    @Override
    public boolean isRecording() {
        return audioRecordUtil.isRecording();
    }

    @Override
    public void onClean() {
        // A stop is queued only while the executor still accepts tasks; shutdown still lets that
        // queued stop and any pending start run before the thread ends.
        if (!executorService.isShutdown()) {
            stopASR();
        }
        executorService.shutdown();
    }


    @Override
    public void setASRTextListener(IDataCallback<ASRData> asrTextListener) {
        this.asrTextListener = asrTextListener;
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void stopASR() {
        // Queued on the same executor so it runs after any pending start task. The flag clears at
        // once, so a stop still queued cannot clear the flag of a session started after it.
        isASRRunning = false;
        executorService.execute(() -> {
            audioRecordUtil.stopRecord();

            // asr stays null until the first start task has created an engine.
            if (asr != null) {
                asr.stop(true);
            }
        });
    }

}
