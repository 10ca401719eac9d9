package com.selviro.ai.model;

import android.text.TextUtils;

import com.microsoft.cognitiveservices.speech.AutoDetectSourceLanguageConfig;
import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechRecognizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.audio.AudioInputStream;
import com.microsoft.cognitiveservices.speech.audio.PushAudioInputStream;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ASRData;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.language.MsLanguageConstant;
import com.selviro.ai.util.AudioRecordUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Microsoft Azure Speech SDK impl
 */
public class ASRModelImplMs implements ASRModel {
    private static final String TAG = "ASRModelImplMs";
    // asr engine
    private SpeechConfig speechConfig;
    private AudioConfig audioConfig;
    private SpeechRecognizer recognizer;
    // record util
    private final AudioRecordUtil audioRecordUtil = new AudioRecordUtil();
    // thread pool executor
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    // listener that report recognition result
    private ASRModel.IDataCallback<ASRData> asrTextListener;
    // listener that report error
    private ASRModel.IDataCallback<ErrorMsg> errorListener;
    // status fields
    private volatile boolean isASRRunning;
    private volatile boolean isRecording;
    // push audio stream
    private PushAudioInputStream pushStream;
    private AutoDetectSourceLanguageConfig autoDetectConfig;


    @Override
    public void startASR() {
        startASR(null);
    }

    @Override
    public void startASR(String language) {
        // This check runs on the caller's thread, but the flag is only set on the worker thread
        // after recognition has started, so it reads false while a start task is still queued or
        // running.
        if (isASRRunning) {
            LogUtil.debug(TAG, "ASR is already running");
            return;
        }

        // The single-thread executor runs start and stop tasks one at a time in submission order,
        // so a stopASR queued after this task tears down only after the setup below has finished
        // or failed.
        executorService.execute(() -> {
            try {
                // create speech config with subscription and region
                String azureApiKey = Key.getAzureApiKey();
                // An empty key reports error code 5 and returns before any SDK object is created,
                // leaving both status flags false.
                if (TextUtils.isEmpty(azureApiKey)) {
                    LogUtil.error(TAG, "Azure subscription key is empty");
                    notifyError(new ErrorMsg(TAG, 5, "Azure subscription key is empty"));
                    return;
                }

                // release objects and recorder left by an earlier session that ended without stopASR
                releaseASR();
                speechConfig = SpeechConfig.fromSubscription(azureApiKey, Key.getAzureRegion());

                // create push audio input stream
                pushStream = AudioInputStream.createPushStream();
                audioConfig = AudioConfig.fromStreamInput(pushStream);

                // if language is specified, use it; otherwise use the candidate languages
                if (!TextUtils.isEmpty(language)) {
                    // A code that cannot be converted does not fail the start; it falls through to
                    // auto-detection over the candidate list.
                    String msSttCode = convertToMsAsrLanguageCode(language);
                    if (!TextUtils.isEmpty(msSttCode)) {
                        // The language must be set on the config before the recognizer is built,
                        // because the recognizer takes the config at construction.
                        speechConfig.setSpeechRecognitionLanguage(msSttCode);
                        LogUtil.debug(TAG, "Set recognition language: " + msSttCode + " (from: " + language + ")");

                        // create recognizer with specific language
                        recognizer = new SpeechRecognizer(speechConfig, audioConfig);
                    } else {
                        // fallback to auto-detection if language conversion failed
                        LogUtil.warn(TAG, "Failed to convert language code: " + language + ", using auto-detect");
                        // Kept in a field so stopASR can close it; it stays null when a fixed
                        // language is used.
                        autoDetectConfig = AutoDetectSourceLanguageConfig.fromLanguages(LanguageHelper.getCandidateLanguagesList());
                        recognizer = new SpeechRecognizer(speechConfig, autoDetectConfig, audioConfig);
                    }
                } else {
                    // no language specified, use auto-detection with candidate languages
                    LogUtil.debug(TAG, "No language specified, using auto-detect with candidate languages");
                    autoDetectConfig = AutoDetectSourceLanguageConfig.fromLanguages(LanguageHelper.getCandidateLanguagesList());
                    recognizer = new SpeechRecognizer(speechConfig, autoDetectConfig, audioConfig);
                }

                // register event listeners
                recognizer.recognizing.addEventListener((s, e) -> {
                    // Partial hypotheses go out as type 0; empty partial text is dropped.
                    if (e.getResult().getReason() == ResultReason.RecognizingSpeech) {
                        String text = e.getResult().getText();
                        if (!TextUtils.isEmpty(text)) {
                            notifyASRData(new ASRData(0, text));
                        }
                    }
                });

                // A final segment is sent twice, first as type 1 and then as type 2 with the same
                // text, so the listener gets two calls per segment in that order.
                recognizer.recognized.addEventListener((s, e) -> {
                    if (e.getResult().getReason() == ResultReason.RecognizedSpeech) {
                        String text = e.getResult().getText();
                        if (!TextUtils.isEmpty(text)) {
                            // report the final text with both result types 1 and 2
                            notifyASRData(new ASRData(1, text));
                            notifyASRData(new ASRData(2, text));
                        }
                    } else if (e.getResult().getReason() == ResultReason.NoMatch) {
                        LogUtil.debug(TAG, "No speech recognized");
                    }
                });

                // Both flags are cleared for every cancellation reason, but only an Error
                // cancellation reaches the error listener. The recognizer and streams stay open
                // until stopASR or the next startASR closes them.
                recognizer.canceled.addEventListener((s, e) -> {
                    LogUtil.error(TAG, "Recognition canceled: " + e.getReason());
                    if (e.getReason() == CancellationReason.Error) {
                        String errorDetails = e.getErrorDetails();
                        LogUtil.error(TAG, "Error details: " + errorDetails);
                        // The SDK's numeric error code is passed through as the ErrorMsg code, in
                        // the same field as the codes 1 and 5 used in this class.
                        notifyError(new ErrorMsg(TAG, e.getErrorCode().getValue(), errorDetails));
                    }
                    isASRRunning = false;
                    isRecording = false;
                });

                recognizer.sessionStarted.addEventListener((s, e) -> {
                    LogUtil.debug(TAG, "Session started");
                });

                // Clears the flags without releasing any SDK objects; cleanup happens in
                // stopASR or the next startASR.
                recognizer.sessionStopped.addEventListener((s, e) -> {
                    LogUtil.debug(TAG, "Session stopped");
                    isASRRunning = false;
                    isRecording = false;
                });

                // start continuous recognition
                recognizer.startContinuousRecognitionAsync().get();
                // Set only after the start future completes, so isASRRunning is never true before
                // the service session is open. If get() throws, the catch below resets it.
                isASRRunning = true;
                LogUtil.info(TAG, "Continuous recognition started");

                // start audio recording
                audioRecordUtil.setOnRecordListener(new AudioRecordUtil.OnRecordListener() {
                    @Override
                    public void onDecibelReport(double decibel) {
                        // no-op
                    }

                    @Override
                    public void readByte(byte[] data, int size) {
                        // stopASR sets pushStream to null on the executor thread, so audio
                        // delivered by the recorder after teardown is dropped here.
                        if (pushStream != null && data != null && size > 0) {
                            // write audio data to push stream
                            pushStream.write(data);
                        }
                    }

                    @Override
                    public void isStart() {
                        // isRecording comes from the recorder's own start callback, not from the
                        // startRecord call below.
                        isRecording = true;
                        LogUtil.debug(TAG, "Audio recording started");
                    }

                    @Override
                    public void isEnd() {
                        isRecording = false;
                        LogUtil.debug(TAG, "Audio recording ended");
                    }
                });
                // Recording starts only after continuous recognition is running, so no audio is
                // pushed before the recognizer is listening.
                audioRecordUtil.startRecord();

            } catch (Exception e) {
                // Any failure during setup reports code 1. SDK objects created before the failure
                // stay in their fields until stopASR or the next startASR closes them.
                LogUtil.error(TAG, "Error starting ASR: " + e.getMessage());
                isASRRunning = false;
                isRecording = false;
                notifyError(new ErrorMsg(TAG, 1, "Failed to start ASR: " + e.getMessage()));
            }
        });
    }

    /**
     * language code helper
     */

    /**
     * Convert user language code to Microsoft STT language code
     * This method handles both already-completed codes (zh-CN) and simple codes (zh)
     * 
     * @param language User language code (can be "zh", "zh-CN", etc.)
     * @return Microsoft STT language code (e.g., "zh-CN", "ja-JP"), or null if conversion failed
     */
    private String convertToMsAsrLanguageCode(String language) {
        // Lookup order: a code with a region is returned unchanged, then the RT-ASR list, then the
        // text-translation list through addDefaultRegion, and finally addDefaultRegion on the raw
        // input.
        if (TextUtils.isEmpty(language)) {
            return null;
        }

        // step 1: a script code is mapped to its region; a code that already contains a region is used as-is
        if (language.contains("-")) {
            String scriptMapped = addDefaultRegion(language);
            if (scriptMapped != null) {
                return scriptMapped;
            }
            LogUtil.debug(TAG, "Language code already has region: " + language);
            return language;
        }
        // step 2: for simple codes, look them up in the language lists
        // First try to find in RT-ASR list (which has msSttCode)
        LanguageListItem rtAsrItem = LanguageHelper.getLanguageListItem(
                language, LanguageHelper.getRtasrLanguageList());
        if (rtAsrItem != null) {
            String msSttCode = rtAsrItem.getLang();
            if (!TextUtils.isEmpty(msSttCode)) {
                LogUtil.debug(TAG, "Found msSttCode: " + msSttCode + " (from: " + language + ")");
                return msSttCode;
            }
        }

        // Try to find in text trans list (for fallback conversion)
        LanguageListItem textTransItem = LanguageHelper.getLanguageListItem(
                language, LanguageHelper.getTextTransLanguageList());
        if (textTransItem != null) {
            // try to convert text trans code to STT code
            String textTransCode = textTransItem.getLang();
            if (!TextUtils.isEmpty(textTransCode)) {
                // A text-translation code such as "zh-Hant" becomes "zh-TW" here; a code with no
                // mapping falls through to the direct attempt below.
                String convertedSttCode = addDefaultRegion(textTransCode);
                if (convertedSttCode != null) {
                    LogUtil.debug(TAG, "Converted text trans code to STT code: " + textTransCode + " -> " + convertedSttCode);
                    return convertedSttCode;
                }
            }
        }

        // fallback: try to add default region directly
        String defaultCode = addDefaultRegion(language);
        if (defaultCode != null) {
            LogUtil.debug(TAG, "Added default region directly: " + language + " -> " + defaultCode);
            return defaultCode;
        }

        LogUtil.error(TAG, "Failed to convert language code: " + language);
        return null;
    }

    /**
     * Add default region to a simple language code
     * Converts codes like "zh", "ja" (case-insensitive) to complete codes like "zh-CN", "ja-JP"
     * 
     * @param language Language code (e.g. "zh", "zh-Hans", "yue", "ja")
     * @return Language code with default region (e.g., "zh-CN", "ja-JP"), or null if no mapping exists
     */
    private String addDefaultRegion(String language) {
        if (TextUtils.isEmpty(language)) {
            return null;
        }

        // The match is case-insensitive, so "ZH-HANS" and "zh-hans" both yield "zh-CN".
        String lowerCode = language.toLowerCase();

        // Language to default region mapping
        switch (lowerCode) {
            case "zh-hans":
            case "zh":
                return "zh-CN"; // Chinese Simplified
            case "zh-hant":
                return "zh-TW"; // Chinese Traditional
            case "yue":
                return "zh-HK"; // Cantonese
            case "ar":
                return "ar-SA";
            case "bg":
                return "bg-BG";
            case "bn":
                return "bn-IN";
            case "ca":
                return "ca-ES";
            case "cs":
                return "cs-CZ";
            case "da":
                return "da-DK";
            case "de":
                return "de-DE";
            case "el":
                return "el-GR";
            case "en":
                return "en-US";
            case "es":
                return "es-ES";
            case "et":
                return "et-EE";
            case "fa":
                return "fa-IR";
            case "fi":
                return "fi-FI";
            case "fr":
                return "fr-FR";
            case "gu":
                return "gu-IN";
            case "he":
                return "he-IL";
            case "hi":
                return "hi-IN";
            case "hr":
                return "hr-HR";
            case "hu":
                return "hu-HU";
            case "id":
                return "id-ID";
            case "it":
                return "it-IT";
            case "ja":
                return "ja-JP";
            case "kn":
                return "kn-IN";
            case "ko":
                return "ko-KR";
            case "lt":
                return "lt-LT";
            case "lv":
                return "lv-LV";
            case "ml":
                return "ml-IN";
            case "mr":
                return "mr-IN";
            case "ms":
                return "ms-MY";
            case "nb":
            // "nb" and "no" both map to "nb-NO".
            case "no":
                return "nb-NO"; // Norwegian
            case "nl":
                return "nl-NL";
            case "pa":
                return "pa-IN";
            case "pl":
                return "pl-PL";
            case "pt":
                return "pt-BR";
            case "ro":
                return "ro-RO";
            case "ru":
                return "ru-RU";
            case "sk":
                return "sk-SK";
            case "sl":
                return "sl-SI";
            case "sv":
                return "sv-SE";
            case "ta":
                return "ta-IN";
            case "te":
                return "te-IN";
            case "th":
                return "th-TH";
            case "tr":
                return "tr-TR";
            case "uk":
                return "uk-UA";
            case "ur":
                return "ur-PK";
            case "vi":
                return "vi-VN";
            // Codes outside this table return null, and the caller then falls back to
            // auto-detection.
            default:
                return null;
        }
    }

    /**
     * Get fallback language code for auto detection
     * Uses system language or defaults to Japanese
     */
    private String getFallbackLanguage() {
        try {
            Locale systemLocale = MultiLanguageUtil.getSysPreferredLocale();
            if (systemLocale != null) {
                String langCode = systemLocale.getLanguage().toLowerCase();
                // map system language to candidate language
                if (langCode.startsWith("zh")) {
                    return "fr-FR"; // Chinese -> French
                }
                if (langCode.startsWith("ja")) {
                    return "fr-FR"; // Japanese -> French
                }
                if (langCode.startsWith("ko")) {
                    return "fr-FR"; // Korean -> French
                }
                if (langCode.startsWith("ar") || langCode.startsWith("he") || langCode.startsWith("fa")) {
                    return "ja-JP"; // Arabic/Hebrew/Persian -> Japanese
                }
                if (langCode.startsWith("ru") || langCode.startsWith("uk") || langCode.startsWith("pl")) {
                    return "de-DE"; // Russian/Ukrainian/Polish -> German
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "Error getting fallback language: " + e.getMessage());
        }
        return "ja-JP"; // default fallback
    }

    /**
     * Get system language code in Microsoft STT format
     */
    private String getSystemLanguageCode() {
        try {
            Locale systemLocale = MultiLanguageUtil.getSysPreferredLocale();
            if (systemLocale != null) {
                String language = systemLocale.getLanguage();
                String country = systemLocale.getCountry();
                if (!TextUtils.isEmpty(country)) {
                    String msSttCode = language + "-" + country.toUpperCase();
                    if (!TextUtils.isEmpty(msSttCode) && MsLanguageConstant.isSttSupported(msSttCode)) {
                        LogUtil.debug(TAG, "System language: " + language + ", country: " + country + ", converted to: " + msSttCode);
                        return msSttCode;
                    }
                } else {
                    // fallback to default region
                    String msSttCode = addDefaultRegion(language);
                    if (!TextUtils.isEmpty(msSttCode) && MsLanguageConstant.isSttSupported(msSttCode)) {
                        LogUtil.debug(TAG, "System language: " + language + ", country: " + country + ", converted to: " + msSttCode);
                        return msSttCode;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "Error getting system language: " + e.getMessage());
        }
        return null;
    }

    /**
     * notify asr result
     */
    private void notifyASRData(ASRData data) {
        // Called from recognizer event threads, not from the executor, so the listener runs on
        // whichever thread raises the event.
        if (data == null) {
            return;
        }
        if (asrTextListener != null) {
            asrTextListener.onResult(data);
        }
    }

    /**
     * notify error
     */
    private void notifyError(ErrorMsg msg) {
        if (errorListener != null && msg != null) {
            errorListener.onResult(msg);
        }
    }

    /**
     * Override methods
     */

    @Override
    public boolean isASRRunning() {
        return isASRRunning;
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public void onClean() {
        // stopASR only queues its task. shutdown() still lets queued tasks run, so teardown
        // completes after this method returns.
        stopASR();

        if (executorService != null && !executorService.isShutdown()) {
            // After shutdown, any later startASR or stopASR call is rejected by the executor, so
            // this instance cannot be restarted.
            executorService.shutdown();
        }

        // Cleared at once, so results or errors raised while the queued stop task is running are
        // not delivered.
        asrTextListener = null;
        errorListener = null;
    }

    @Override
    public void setASRTextListener(ASRModel.IDataCallback<ASRData> listener) {
        this.asrTextListener = listener;
    }

    @Override
    public void setErrorListener(ASRModel.IDataCallback<ErrorMsg> listener) {
        this.errorListener = listener;
    }

    @Override
    public void stopASR() {
        // Runs on the same executor as startASR, so teardown never overlaps a setup still in
        // progress.
        executorService.execute(this::releaseASR);
    }

    private void releaseASR() {
        // mark as not running
        isASRRunning = false;

        // stop recording
        audioRecordUtil.stopRecord();
        // Recording stops before the recognizer, so no more audio is written to a stream that
        // is about to close.
        isRecording = false;

        // stop recognition
        if (recognizer != null) {
            try {
                // Each stop and close has its own try block, so one failure does not skip
                // releasing the remaining objects.
                recognizer.stopContinuousRecognitionAsync().get();
            } catch (Exception e) {
                LogUtil.error(TAG, "Error stopping recognition: " + e.getMessage());
            }
            try {
                recognizer.close();
            } catch (Exception e) {
                LogUtil.error(TAG, "Error closing recognizer: " + e.getMessage());
            }
            // Fields are nulled after closing, so a repeated stopASR skips these blocks and
            // only calls stopRecord again.
            recognizer = null;
        }

        if (pushStream != null) {
            try {
                // The push stream and configs are closed after the recognizer that was built
                // from them.
                pushStream.close();
            } catch (Exception e) {
                LogUtil.error(TAG, "Error closing push stream: " + e.getMessage());
            }
            pushStream = null;
        }

        if (audioConfig != null) {
            try {
                audioConfig.close();
            } catch (Exception e) {
                LogUtil.error(TAG, "Error closing audio config: " + e.getMessage());
            }
            audioConfig = null;
        }


        if (autoDetectConfig != null) {
            try {
                autoDetectConfig.close();
            } catch (Exception e) {
                LogUtil.error(TAG, "Error closing auto detect config: " + e.getMessage());
            }
            autoDetectConfig = null;
        }

        if (speechConfig != null) {
            try {
                speechConfig.close();
            } catch (Exception e) {
                LogUtil.error(TAG, "Error closing speech config: " + e.getMessage());
            }
            speechConfig = null;
        }
        LogUtil.debug(TAG, "ASR stopped");
    }
}
