/*
 * A bottom-anchored dialog that records microphone audio, streams it to a real-time speech
 * recognizer and acts on each final recognition result. Audio reaches the recognizer through the
 * record listener only while recognition is running and neither the language model nor TTS is
 * active; for one server type it is Speex-encoded first. A final result is matched against the
 * task manager: a match goes to the dialog listener or closes the dialog, and anything else goes
 * to the language model, whose finished reply is spoken through TTS. A 60-second dismiss timer
 * restarts on each reply and each final result, and recognition start and teardown run in order on
 * one single-thread executor.
 */
package com.selviro.ai.ui.dialog;

import codec.EncodeFormat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.iflytek.sparkchain.core.asr.RegionType;
import com.iflytek.sparkchain.core.rtasr.RTASR;
import com.iflytek.sparkchain.core.rtasr.RTASRCallbacks;
import com.valdator.audio.AudioEncoder;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.VoiceAssistantTask;
import com.selviro.ai.databinding.DialogVoiceAssistantBinding;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.VoiceAssistantTaskManager;
import com.selviro.ai.model.LLMModel;
import com.selviro.ai.model.LLMModelImplGptAzure;
import com.selviro.ai.ui.base.SafeDialogFragment;
import com.selviro.ai.util.AudioRecordUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VoiceAssistantOverseaDialogFragment extends SafeDialogFragment {

    private static final String TAG = "VoiceAssistantOverseaDialogFragment";
    /**
     * 1分钟后自动关闭
     */
    private static final long DISMISS_TIME = 60 * 1000L;

    private DialogVoiceAssistantBinding binding;

    /**
     * Guards startRTASR so a second recognizer is not created while one is open; it is cleared
     * only by onError or a status-3 result, both of which run in recognizer callbacks, hence
     * volatile.
     */
    private volatile boolean isTranslate = false;

    /**
     * Set only when start() returns 0; gates audio forwarding in readByte and the restart check in
     * wakeupAgainTask.
     */
    private volatile boolean isRTASRRunning = false;

    private OnDialogListener onDialogListener;

    private RTASR mRTASR;

    /**
     * Fixed language code, used both for the recognizer language lookup and for every TTS call.
     */
    private final String srcLanguage = "cn";

    /**
     * Read in onResume and cleared in onDestroyView, so the welcome plays only when setPlayWelcome
     * sets it again.
     */
    private boolean isPlayWelcome;

    private final AudioRecordUtil audioRecordUtil;

    private final LLMModel llmModel;

    /**
     * Carries the dismiss timer and the delayed task notification.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on its own HandlerThread, so wakeupAgainTask runs off the main thread.
     */
    private final Handler handler;

    /**
     * Runs startASR and the teardown from onDestroyView one at a time in submission order, so a
     * stop never overtakes a start queued before it.
     */
    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Wires the model listeners, the record listener, the background handler and the encoder
     * before any lifecycle callback can use them.
     */
    public VoiceAssistantOverseaDialogFragment() {
        llmModel = new LLMModelImplGptAzure();

        initLLM();

        audioRecordUtil = new AudioRecordUtil();
        audioRecordUtil.setOnRecordListener(new AudioRecordUtil.OnRecordListener() {

            @Override
            public void isStart() {

            }

            @Override
            public void isEnd() {

            }

            @Override
            public void readByte(byte[] data, int count) {
                if (data == null || data.length == 0) {
                    return;
                }
                boolean isChatting = llmModel.isChatting();

                boolean isTts = TTSManager.getInstance().isTts();

                // Buffers are dropped while a model reply is pending or TTS is speaking, so that
                // audio never reaches the recognizer.
                if (mRTASR != null && isRTASRRunning && !isChatting && !isTts) {
                    // For SERVER_TYPE_SG the PCM is encoded first, matching OstEncoding("speex")
                    // set in startRTASR for the same type; every other server type gets raw PCM.
                    if (SettingsManager.getInstance().getServerType() == Constant.SERVER_TYPE_SG) {
                        dealPCMData(data, data.length);
                    } else {
                        mRTASR.write(data);
                    }
                }
            }

            @Override
            public void onDecibelReport(double decibel) {

            }
        });
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
        //编码初始化
        encoder = new AudioEncoder(EncodeFormat.SPEEX_WB,
                16000,
                7);
    }

    public AudioEncoder encoder;

    /**
     * Splits the buffer into frames of at most 1280 bytes and encodes each; for example, 3000
     * bytes become chunks of 1280, 1280 and 440. A null result from encode is skipped, so a frame
     * may produce no write.
     */
    private void dealPCMData(byte[] data, int size) {
        int offset = 0;
        int framesize = 1280;
        while (offset < size) {
            int chunkSize = Math.min(framesize, size - offset);
            byte[] chunk = new byte[chunkSize];
            System.arraycopy(data, offset, chunk, 0, chunkSize);
            byte[] encoderByte = encoder.encode(chunk, false);

            if (encoderByte != null) {

                // Array clone gives the recognizer its own copy of the encoded bytes.
                mRTASR.write(encoderByte.clone());
            }
            offset += chunkSize;
        }
    }

    /**
     * Inflates the layout into the builder; each of the three jump views dismisses the dialog,
     * then reports position 0, 1 or 2 to the listener if one is set.
     */
    private void initCommonStyle(AlertDialog.Builder builder) {
        binding = DialogVoiceAssistantBinding.inflate(requireActivity().getLayoutInflater());
        builder.setView(binding.getRoot());

        binding.tvJump1.setOnClickListener(v -> {
            dismiss();
            if (onDialogListener != null) {
                onDialogListener.onItemClick(0);
            }
        });

        binding.tvJump2.setOnClickListener(v -> {
            dismiss();
            if (onDialogListener != null) {
                onDialogListener.onItemClick(1);
            }
        });

        binding.tvJump3.setOnClickListener(v -> {
            dismiss();
            if (onDialogListener != null) {
                onDialogListener.onItemClick(2);
            }
        });

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        initCommonStyle(builder);
        AlertDialog dialog = builder.create();

        // A touch outside cancels the dialog; the window is transparent and dims what lies behind
        // it to 0.4.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.4f);
        return dialog;
    }

    /**
     * Only updates with state 2 are acted on: non-empty text is spoken in srcLanguage, and the
     * dismiss timer restarts so the dialog stays open 60 s after the reply. Model errors are only
     * logged.
     */
    private void initLLM() {
        llmModel.setLLMTextListener(data -> {
            if (data.getState() == 2) {
                String content = data.getText();
                LogUtil.debug(TAG, "LLM content: " + content);
                if (!StringUtil.isNullOrEmpty(content)) {
                    TTSManager.getInstance().playTTS(TAG, content, srcLanguage);
                    startDismissTask();
                }
            }

        });
        llmModel.setErrorListener(error -> {
            LogUtil.error(TAG, "LLM error: " + error.getMessage());
        });
    }

    @Override
    public void onDestroyView() {
        // Main-thread timers and the pending wakeup are removed here, while chat, TTS, recognizer
        // and encoder teardown is queued on the executor behind any start still waiting there.
        super.onDestroyView();
        onDialogListener = null;
        isPlayWelcome = false;
        stopDismissTask();
        handler.removeCallbacks(wakeupAgainTask);

        singleThreadExecutor.execute(() -> {
            stopChat();
            TTSManager.getInstance().stopTTS();
            stopASR();
            encoder.finish();
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDialogListener != null) {
            onDialogListener.onDismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Anchors the window to the bottom centre at full width and content height, with a light
        // status bar.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                DisplayMetrics dm = new DisplayMetrics();
                requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                WindowManager.LayoutParams p = window.getAttributes();
                p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                p.x = 0;
                p.y = 0;
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;

                p.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                window.setAttributes(p);
                ThemeUtil.setStatusBarLightMode(window, true);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The welcome plays only when setPlayWelcome(true) was called before this resume.
        if (isPlayWelcome) {
            TTSManager.getInstance().playTTS(TAG, getString(R.string.ysai_ivw_welcome_word), srcLanguage, 50);
        }
        // Every resume starts recognition and a fresh 60-second timer.
        startASR();
        startDismissTask();
    }

    private void notifyTask(VoiceAssistantTask task) {
        // A null task or a missing listener leaves the dialog open; otherwise the dialog is
        // dismissed before the task is handed over.
        if (task == null || onDialogListener == null) {
            return;
        }
        dismiss();
        onDialogListener.onListenEnd(task);
    }

    private final Runnable dismissTask = () -> {
        // Runs on the main thread, possibly after the state is saved. Dismiss is skipped if the
        // fragment is no longer added.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    };

    private void startDismissTask() {
        // Removing before posting keeps at most one pending timer, so each call restarts the full
        // 60 s.
        mainHandler.removeCallbacks(dismissTask);
        mainHandler.postDelayed(dismissTask, DISMISS_TIME);
    }

    private void stopDismissTask() {
        mainHandler.removeCallbacks(dismissTask);
    }

    /**
     * Runs on the background handler thread 500 ms after wakeupAgain; recognition restarts only if
     * it is not already running.
     */
    private final Runnable wakeupAgainTask = () -> {
        TTSManager.getInstance().playTTS(TAG, getString(R.string.ysai_ivw_welcome_word), srcLanguage);
        if (!isRTASRRunning) {
            startASR();
        }
    };

    public void wakeupAgain() {
        // Ignored once the fragment is not added. Removing before posting means several calls
        // within 500 ms produce one wakeup.
        if (!isAdded()) {
            return;
        }
        stopChat();
        TTSManager.getInstance().stopTTS();
        startDismissTask();
        handler.removeCallbacks(wakeupAgainTask);
        handler.postDelayed(wakeupAgainTask, 500);
    }

    private void startASR() {
        // The recognizer is created before recording starts on the same executor thread, so early
        // buffers meet an existing mRTASR, though forwarding still waits for isRTASRRunning.
        singleThreadExecutor.execute(() -> {
            startRTASR();
            audioRecordUtil.startRecord();
        });

    }

    private void stopASR() {
        // Recording stops before the recognizer; an exception from stop() is logged, and mRTASR is
        // cleared either way.
        audioRecordUtil.stopRecord();
        if (mRTASR != null) {
            try {
                mRTASR.stop();
            } catch (Exception e) {
                LogUtil.error(TAG, "stopASR ERROR " + e.getMessage());
            }
            mRTASR = null;
        }
    }

    private void startRTASR() {
        // When the flag is already set the call does nothing.
        if (!isTranslate) {
            isTranslate = true;
            // SERVER_TYPE_IRELAND selects EU_TYPE; every other server type selects SG_TYPE.
            if (SettingsManager.getInstance().getServerType() == Constant.SERVER_TYPE_IRELAND) {
                mRTASR = new RTASR(null, RegionType.EU_TYPE);
            } else {
                mRTASR = new RTASR(null, RegionType.SG_TYPE);
            }
            mRTASR.registerCallbacks(new RTASRCallbacks() {
                @Override
                public void onError(RTASR.RtAsrError error, Object usrTag) {
                    LogUtil.debug(TAG, "errorcode:" + error.getCode());
                    LogUtil.debug(TAG, "errortag:" + usrTag);
                    // Clearing both flags lets a later startRTASR or wakeup create a new session.
                    isTranslate = false;
                    isRTASRRunning = false;
                }

                @Override
                public void onBeginOfSpeech() {

                }

                @Override
                public void onEndOfSpeech() {

                }

                @Override
                public void onResult(RTASR.RtAsrResult result, Object usrTag) {
                    LogUtil.debug(TAG, "-----------------------------------");
                    LogUtil.debug(TAG, "data:" + result.getData());
                    LogUtil.debug(TAG, "RawResult:" + result.getRawResult());
                    LogUtil.debug(TAG, "data status:" + result.getStatus());
                    LogUtil.debug(TAG, "src:" + result.getTransResult().getSrc());
                    LogUtil.debug(TAG, "dst:" + result.getTransResult().getDst());
                    LogUtil.debug(TAG, "transstatus:" + result.getTransResult().getStatus());
                    LogUtil.debug(TAG, "sid:" + result.getSid());
                    LogUtil.debug(TAG, "tag:" + usrTag);
                    LogUtil.debug(TAG, "-----------------------------------");
                    int status = result.getStatus();
                    String content = result.getData();
                    // Any positive status updates the tip text on the UI thread with leading
                    // punctuation and spaces removed; an empty result keeps the previous text.
                    if (status > 0 && isAdded()) {
                        final String text = StringUtil.removeLeadingPunctuationAndSpaces(content);
                        if (!StringUtil.isNullOrEmpty(text)) {
                            requireActivity().runOnUiThread(() -> binding.tvContentTip.setText(text));
                        }
                    }

                    // Status 2 is the only one that triggers task lookup or chat, and it also
                    // restarts the dismiss timer.
                    if (status == 2) {
                        VoiceAssistantTask task = VoiceAssistantTaskManager.getInstance().getTask(content);
                        if (task == null) {
                            if (isAdded()) {
                                startChat(content);
                            }
                        } else {
                            task.setContent(content);

                            // Task code 5 closes the dialog at once; any other task reaches the
                            // listener 1 s later through notifyTask.
                            if (task.getTaskCode() == 5) {
                                dismiss();
                            } else {
                                mainHandler.postDelayed(() -> {
                                    notifyTask(task);
                                }, 1000);
                            }
                        }

                        startDismissTask();
                    }

                    // Status 3 clears both flags so the next start opens a new session.
                    if (status == 3) {
                        isTranslate = false;
                        isRTASRRunning = false;
                        LogUtil.info(TAG, "isEnd");
                    }
                }

            });
            LanguageListItem list = IflyLanguageConstant.getLanguageListItem(srcLanguage, IflyLanguageConstant.getRtasrLanguageList());
            // Settings and start() apply only when the lookup finds an entry; with null the
            // recognizer is created but never started, and isTranslate stays set.
            if (list != null) {
                //小语种配置
                mRTASR.lang(list.getLanguage());
                mRTASR.OstAccent(list.getAccent());
                mRTASR.OstDomain(list.getDomain());
                mRTASR.vadMdn(2);
                mRTASR.OstDwa("wpgs");
                if (SettingsManager.getInstance().getServerType() == Constant.SERVER_TYPE_SG) {
                    mRTASR.OstEncoding("speex");
                }
                LogUtil.info(TAG, "lang = " + srcLanguage);
                int ret = mRTASR.start(TAG);
                LogUtil.debug(TAG, "mRTASR.start ret:" + ret);
                // Any non-zero return leaves isRTASRRunning false, so readByte forwards nothing.
                if (ret == 0) {
                    isRTASRRunning = true;
                } else {
                    isRTASRRunning = false;
                }
            }
        }
    }

    private void startChat(String text) {
        // Text arriving while a reply is in progress is dropped with an error log, not queued.
        if (llmModel.isChatting()) {
            LogUtil.error(TAG, "session not finished");
            return;
        }
        llmModel.chat(text);
    }

    /**
     * 中断大模型
     */
    private void stopChat() {
        llmModel.stopChat();
    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    public void setPlayWelcome(boolean playWelcome) {
        isPlayWelcome = playWelcome;
    }

    /**
     * onDismiss follows the dialog closing, onItemClick receives 0 to 2 from the jump views, and
     * onListenEnd receives a matched task with its content set.
     */
    public interface OnDialogListener {
        void onDismiss();

        void onItemClick(int position);

        void onListenEnd(VoiceAssistantTask task);
    }
}
