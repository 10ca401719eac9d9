/*
 * Runs a voice assistant dialog that listens with speech recognition. Final text is either routed
 * to a matching task or sent to the language model, and model replies are spoken aloud. onResume
 * can play a welcome phrase, then starts recognition on a single-thread executor and a one-minute
 * auto-dismiss timer, which each final result or reply restarts. A final result stops recognition;
 * wakeupAgain restarts it after a delay on a separate handler thread. The flags isTranslate and
 * isRTASRRunning are shared between these threads so that recognition does not start twice.
 * onDestroyView cancels timers and stops chat, speech and recognition.
 */
package com.selviro.ai.ui.dialog;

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
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selviro.ai.R;
import com.selviro.ai.data.VoiceAssistantTask;
import com.selviro.ai.databinding.DialogVoiceAssistantBinding;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.VoiceAssistantTaskManager;
import com.selviro.ai.model.ASRModel;
import com.selviro.ai.model.LLMModel;
import com.selviro.ai.util.LanguageIdentifierUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VoiceAssistantCommonDialogFragment extends DialogFragment {
    private static final String TAG = "VoiceAssistantCommonDialogFragment";
    /**
     * 1 * 60 * 1000 = 60,000 ms, so the dialog closes itself one minute after the last restart of
     * the countdown.
     */
    private static final long DISMISS_TIME = 1 * 60 * 1000;
    private DialogVoiceAssistantBinding binding;
    /**
     * True while a recognition session is starting or active; startRTASR returns early while it is
     * set, so repeated startASR calls do not open a second session.
     */
    private volatile boolean isTranslate = false;
    /**
     * True only after startASR reports the model running; wakeupAgainTask reads it on the handler
     * thread to decide whether to start again.
     */
    private volatile boolean isRTASRRunning = false;
    private final ASRModel asrModel;
    private final LLMModel llmModel;
    private OnDialogListener onDialogListener;
    /**
     * When true, the welcome phrase plays on every onResume, not just the first; onDestroyView
     * resets it.
     */
    private boolean isPlayWelcome;
    /**
     * 主线程
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 单线程线程池
     */
    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * 子线程
     */
    private final Handler handler;
    /**
     * dismiss task
     */
    private final Runnable dismissTask = () -> {
        // Runs on the main thread; it is skipped once the fragment is no longer added. It may run
        // after the state is saved, with the app in the background.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    };

    /**
     * wakeup again
     */
    private final Runnable wakeupAgainTask = () -> {
        // Runs on the handler thread, plays the welcome phrase in the default Chinese locale, and
        // restarts listening only if no session is running.
        String welcomeMsg = getString(R.string.ysai_ivw_welcome_word);
        String locale = LanguageHelper.getDefaultChineseLang();
        TTSManager.getInstance().playTTS(TAG, welcomeMsg, locale); // 播放欢迎词

        if (!isRTASRRunning) {
            startASR();
        }
    };

    /**
     * The LLM listener is attached here, so replies are handled for the whole life of the
     * instance. The handler thread carries only the wake-up timer.
     */
    public VoiceAssistantCommonDialogFragment(ASRModel asrModel, LLMModel llmModel) {
        this.asrModel = asrModel;
        this.llmModel = llmModel;
        initLLM();
        // The thread is started before getLooper is called, because getLooper returns null for a
        // thread that was never started.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * 设置布局属性
     */
    private void initCommonStyle(AlertDialog.Builder builder) {
        // 获取Dialog关联的Activity的布局填充器
        binding = DialogVoiceAssistantBinding.inflate(requireActivity().getLayoutInflater());
        builder.setView(binding.getRoot());

        // Each jump view dismisses first and then reports its fixed index: 0, 1 or 2.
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

    /**
     * init llm
     */
    private void initLLM() {
        llmModel.setLLMTextListener(textData -> {
            // llm done
            if (textData.getState() == 2) {
                String data = textData.getText();
                LogUtil.debug(TAG, "LLM content: " + data);
                if (!StringUtil.isNullOrEmpty(data)) {
                    // Language identification completes asynchronously; the countdown below
                    // restarts at once, without waiting for the speech to begin.
                    LanguageIdentifierUtil.getLanguageIdentifier().identifyLanguage(data).addOnSuccessListener(bcp47Code -> {
                        LogUtil.debug(TAG, "语言代码：" + bcp47Code);
                        TTSManager.getInstance().playTTS(TAG, data, bcp47Code);
                    }).addOnFailureListener(e -> {
                        // 如果识别失败, 使用默认英语语言代码
                        String locale = LanguageHelper.getDefaultEnglishLang();
                        TTSManager.getInstance().playTTS(TAG, data, locale);//播放调用LLM获得的内容
                    });
                    
                    // llm result received, restart dismiss countdown
                    startDismissTask();
                }
            }
        });

        // llm error
        llmModel.setErrorListener(errorMsg -> LogUtil.error(TAG, "LLM error: " + errorMsg.getMessage()));
    }

    /**
     * notify task
     */
    private void notifyTask(VoiceAssistantTask task) {
        // Does nothing once onDestroyView has cleared the listener, so a delayed notification that
        // arrives after closing reports nothing.
        if (task == null || onDialogListener == null) {
            return;
        }
        // The dialog is dismissed before the host receives the task.
        dismiss();
        onDialogListener.onListenEnd(task);
    }

    /**
     * 开始asr
     */
    private void startASR() {
        // The start is queued on the executor, after any earlier start or stop.
        singleThreadExecutor.execute(this::startRTASR);
    }

    /**
     * 开始对话
     */
    private void startChat(String message) {
        // A new question is dropped, with only a log line, while an earlier reply is still in
        // progress.
        if (llmModel.isChatting()) {
            LogUtil.error(TAG, "session not finished");
            return;
        }
        
        llmModel.chat(message);
    }

    /**
     * 开始倒计时销毁
     */
    private void startDismissTask() {
        // Removing the pending task first makes each call a restart: a reply at 40 s moves the
        // close to 100 s, not 60 s.
        mainHandler.removeCallbacks(dismissTask);
        mainHandler.postDelayed(dismissTask, DISMISS_TIME);
    }

    /**
     * 开始实时转写
     */
    private void startRTASR() {
        // startRTASR runs only on the single-thread executor, so two queued starts cannot both
        // pass this check.
        if (isTranslate) {
            LogUtil.debug(TAG, "isTranslate");
            return;
        }
        
        isTranslate = true;

        // Set RT-ASR model error callback
        asrModel.setErrorListener(errorMsg -> {
            LogUtil.error(TAG, "ASR error: " + errorMsg);
            isTranslate = false;
            isRTASRRunning = false;
        });

        asrModel.setASRTextListener(data -> {
            // 转写成功
            if (data != null) {
                int state = data.getState();
                String text = data.getText();
                LogUtil.debug(TAG, "-----------------------------------");
                LogUtil.debug(TAG, "data:" + text);
                LogUtil.debug(TAG, "data status:" + state);
                LogUtil.debug(TAG, "-----------------------------------");

                // Only non-final states 0 and 1 update the tip, and only while attached, since
                // requireActivity throws otherwise.
                if (state >= 0 && state <= 1 && isAdded()) {
                    // Leading punctuation and spaces are removed; a result that becomes empty
                    // leaves the previous tip unchanged.
                    String str = StringUtil.removeLeadingPunctuationAndSpaces(text);
                    if (!StringUtil.isNullOrEmpty(str)) {
                        // The view change is posted to the UI thread instead of running on the
                        // listener's thread.
                        requireActivity().runOnUiThread(() -> binding.tvContentTip.setText(str));
                    }
                }

                // asr recognition final
                if (state == 2) {
                    // Unmatched text goes to the model only while attached; matched text is stored
                    // on the task.
                    VoiceAssistantTask task = VoiceAssistantTaskManager.getInstance().getTask(text);
                    if (task == null) {
                        if (isAdded()) {
                            startChat(text);
                        }
                    } else {
                        task.setContent(text);

                        // stop
                        if (task.getTaskCode() == 5) {
                            // Task code 5 only closes the dialog, without onListenEnd; other tasks
                            // are reported one second later through notifyTask.
                            dismiss();
                        } else {
                            // 延迟1秒，再通知任务处理
                            mainHandler.postDelayed(() -> notifyTask(task), 1000);
                        }
                    }
                    
                    // user asked a question, restart dismiss countdown
                    startDismissTask();
                }

                // If recognition ended, stop ASR
                if (state == 2) {
                    // Every final result ends the session; listening resumes only through
                    // wakeupAgain or the next onResume.
                    stopASR();
                    LogUtil.info(TAG, "ASR ended");
                }
            }
        });
        LogUtil.info(TAG, "Starting ASR with auto language detection");
        asrModel.startASR();

        // Success is judged by isASRRunning right after startASR returns; on failure both flags
        // are cleared so a later start can try again.
        if (asrModel.isASRRunning()) {
            isRTASRRunning = true;
            LogUtil.debug(TAG, "ASR started successfully");
        } else {
            isRTASRRunning = false;
            isTranslate = false;
            LogUtil.error(TAG, "Failed to start ASR");
        }
    }

    /**
     * 停止实时转写
     */
    private void stopASR() {
        // Clearing both flags lets the next startRTASR pass its guard.
        if (asrModel != null) {
            asrModel.stopASR();
            isRTASRRunning = false;
            isTranslate = false;
        }
    }

    /**
     * 停止Llm
     */
    private void stopChat() {
        llmModel.stopChat();
    }

    /**
     * 停止倒计时销毁
     */
    private void stopDismissTask() {
        mainHandler.removeCallbacks(dismissTask);
    }

    public ASRModel getAsrModel() {
        return asrModel;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        initCommonStyle(builder);

        AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0.4f);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is cleared first, so delayed notifyTask calls and later dismiss callbacks
        // report nothing to the host.
        onDialogListener = null;
        isPlayWelcome = false;
        
        stopDismissTask();
        // Removes a pending wake-up so it cannot restart listening after the view is gone; one
        // that has already begun running is not stopped.
        handler.removeCallbacks(wakeupAgainTask);
        
        // These stops wait behind any queued start, so a start submitted just before cannot leave
        // recognition running.
        singleThreadExecutor.execute(() -> {
            stopChat();
            TTSManager.getInstance().stopTTS();// 停止TTS
            stopASR();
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
    public void onResume() {
        super.onResume();
        if (isPlayWelcome) {
            // 播放欢迎词
            String welcomeMsg = getString(R.string.ysai_ivw_welcome_word);
            String locale = LanguageHelper.getDefaultChineseLang();
            TTSManager.getInstance().playTTS(TAG, welcomeMsg, locale, 50); // 播放欢迎词
        }
        // Listening and the countdown restart on each resume; the isTranslate guard stops a resume
        // during an active session from opening a second one.
        startASR();
        startDismissTask(); // 开始等待自动销毁
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set here, in onStart, because the dialog window exists by this
        // point.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                //设置背景透明(圆角)
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // 设置窗口样式
                DisplayMetrics dm = new DisplayMetrics();
                requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams params = window.getAttributes();

                // 设置底部居中
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

                // Pinned to the bottom edge with no offset, at full width and a height that fits
                // the content.
                params.x = 0;
                params.y = 0;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);

                // 设置状态栏为浅色模式，图标为深色
                ThemeUtil.setStatusBarLightMode(window, true);
            }
        }
    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    public void setPlayWelcome(boolean playWelcome) {
        isPlayWelcome = playWelcome;
    }

    /**
     * wake up again
     */
    public void wakeupAgain() {
        // Ignored when the fragment is not attached. Otherwise it stops the reply and speech,
        // restarts the one-minute countdown, and schedules the welcome phrase and listening 500 ms
        // later; a second call within that time replaces the pending one.
        if (!isAdded()) {
            return;
        }
        
        stopChat();
        TTSManager.getInstance().stopTTS();// 停止TTS
        startDismissTask(); // 开始等待自动销毁
        
        handler.removeCallbacks(wakeupAgainTask);
        handler.postDelayed(wakeupAgainTask, 500);
    }

    /**
     * onListenEnd gets a matched task with its content set, onItemClick gets index 0 to 2, and
     * onDismiss runs on each dismissal while a listener is set.
     */
    public interface OnDialogListener {
        // 倾听结束
        void onListenEnd(VoiceAssistantTask task);

        void onItemClick(int position);

        void onDismiss();
    }

}
