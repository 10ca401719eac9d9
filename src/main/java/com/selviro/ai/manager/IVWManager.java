/*
 * Runs keyword wake-up detection on microphone audio through the AIKit engine. initIVW sets up a
 * 16 kHz mono 16-bit recorder, registers the engine listener and writes the wake-up keywords to
 * keyword.txt. startIVW then runs preRecord, which loads the keyword data, selects the data set
 * and starts a session, and after that starts recording. Each recorded buffer goes through
 * recordListener into dealAudio, which feeds it to the session in frames. The engine reports hits
 * to ivwResponseListener, which passes them to the registered IIVWCallback. stopIVW stops
 * recording and ends the session, and every step needs initIVW to have run first.
 */
package com.selviro.ai.manager;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder;

import com.iflytek.aikit.core.AiAudio;
import com.iflytek.aikit.core.AiHandle;
import com.iflytek.aikit.core.AiHelper;
import com.iflytek.aikit.core.AiListener;
import com.iflytek.aikit.core.AiRequest;
import com.iflytek.aikit.core.AiResponse;
import com.iflytek.aikit.core.AiStatus;
import com.iflytek.aikit.core.LogLvl;
import com.selviro.ai.util.AudioRecordUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;

public class IVWManager {

    private static final String TAG = "IVWManager";


    private String keywordPath;
    private String keywordBinPath;
    /**
     * Index used by loadData, preProcess and specifyDataSet for the keyword data set. preRecord
     * increments it only after a successful start, so the sessions use 0, then 1, and so on.
     */
    private int ivwIndex = 0;
    private final AudioRecordUtil audioRecordUtil = new AudioRecordUtil();
    /**
     * Set as the last step of initIVW and cleared by unInit. readByte, preRecord, startIVW and
     * stopIVW all check it before touching the engine.
     */
    private volatile boolean isIVWInit = false;


    private static final class Singleton {
        private static final IVWManager INSTANCE = new IVWManager();
    }

    /**
     * Session handle returned by start. It is null before preRecord succeeds, after a failed start
     * and after endAction, and dealAudio drops audio while it is null.
     */
    private AiHandle ivwHandle;

    private IIVWCallback ivwCallback ;




    public interface IIVWCallback {

        void onWakeUp(String result);
    }

    /**
     * Only the func_wake_up and func_pre_wakeup keys are handled, and entries with null values are
     * skipped. Both keys decode the bytes with the platform default charset and pass the text
     * unchanged to onWakeUp, so the callback gets no sign of which key fired.
     */
    private final AiListener ivwResponseListener = new AiListener() {

        @Override
        public void onResult(int i, List<AiResponse> list, Object usrContext) {
            LogUtil.debug(TAG, "onResult:handleID:" + i
                    + ",size:" + list.size());
            if (!list.isEmpty()) {
                for (int ii = 0; ii < list.size(); ii++) {

                    String key = list.get(ii).getKey();
                    byte[] value = list.get(ii).getValue();
                    if (value != null) {
                        String str = new String(value);
                        if ("func_wake_up".equals(key)) {

                            LogUtil.debug(TAG, "onResult: " +key+": \n "+str);
                            if (ivwCallback!= null){
                                ivwCallback.onWakeUp(str);
                            }
                        } else if ("func_pre_wakeup".equals(key)) {
                            LogUtil.debug(TAG, "onResult: " +key+": \n "+str);
                            if (ivwCallback!= null){
                                ivwCallback.onWakeUp(str);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onEvent(int i, int i1, List<AiResponse> list, Object o) {

        }

        @Override
        public void onError(int i, int i1, String s, Object o) {

        }
    };

    private final AudioRecordUtil.OnRecordListener recordListener = new AudioRecordUtil.OnRecordListener() {

        @Override
        public void isStart() {

        }

        @Override
        public void isEnd() {

        }

        @Override
        public void readByte(byte[] audioData, int bufferReadResult) {
            // Audio is dropped while SDKInitManager reports it is still initializing, before
            // initIVW has finished, and for empty buffers.
            if (!SDKInitManager.getInstance().isInInit() && isIVWInit && audioData != null && audioData.length != 0) {

                dealAudio(audioData, ivwHandle);
            }
        }

        @Override
        public void onDecibelReport(double decibel) {

        }
    };

    // Writes the audio in 320-byte frames and reads the result after each frame
    private void dealAudio(byte[] audioData, AiHandle aiHandle) {
        if (audioData == null || audioData.length == 0) {
            return;
        }
        if (aiHandle == null) {
            return;
        }
        int count = audioData.length;

        // Worked case for a 1000-byte buffer: frames at offsets 0, 320 and 640 are sent with
        // BEGIN, CONTINUE, CONTINUE, which leaves count at 40. Frame 3 then takes bytes 960 to 999
        // with END and sets count to 0. Each call starts again at i 0, so every buffer opens with
        // a BEGIN frame.
        for (int i = 0; count > 0; i++) {
            if (count <= 320) {
                int startOffset = i * 320;
                byte[] temArray = Arrays.copyOfRange(audioData, startOffset, startOffset + count);
                AiRequest.Builder audioBuilder = AiRequest.builder();
                AiAudio.Holder audioHolder = AiAudio.get("wav").data(temArray);
                // A buffer of 320 bytes or fewer is sent as one frame, and i is 0 there, so that
                // frame is marked BEGIN.
                if (i == 0) {
                    audioHolder.status(AiStatus.BEGIN);
                } else {
                    audioHolder.status(AiStatus.END);
                }
                audioBuilder.payload(audioHolder.valid());
                int ret = AiHelper.getInst().write(audioBuilder.build(), aiHandle);
                // A nonzero write or read code abandons the rest of this buffer. The next buffer
                // is still processed from its own first frame.
                if (ret != 0) {
                    LogUtil.error(TAG, "write失败：" + ret);
                    return;
                }

                // Reads engine output for this handle after every frame, so that results can reach
                // ivwResponseListener while audio is still arriving.
                ret = AiHelper.getInst().read("e867a88f2", aiHandle);
                if (ret != 0) {
                    LogUtil.error(TAG, "read失败：" + ret);
                    return;
                }
                //最后一块数据
                count = 0;
            } else {
                int startOffset = i * 320;
                byte[] tempArray = Arrays.copyOfRange(audioData, startOffset, startOffset + 320);
                AiRequest.Builder audioBuilder = AiRequest.builder();
                AiAudio.Holder audioHolder = AiAudio.get("wav").data(tempArray);
                if (i == 0) {
                    audioHolder.status(AiStatus.BEGIN);
                } else {
                    audioHolder.status(AiStatus.CONTINUE);
                }

                audioBuilder.payload(audioHolder.valid());
                int ret = AiHelper.getInst().write(audioBuilder.build(), aiHandle);
                if (ret != 0) {
                    LogUtil.error(TAG, "write失败：" + ret);
                    return;
                }
                ret = AiHelper.getInst().read("e867a88f2", aiHandle);
                if (ret != 0) {
                    LogUtil.error(TAG, "read失败：" + ret);
                    return;
                }
                count = count - 320;
            }
        }
    }


    private IVWManager() {

    }

    /**
     * Ends the current session and clears ivwHandle, so readByte stops feeding audio. It returns
     * the engine's end code.
     */
    private int endAction() {
        int ret;
        ret = AiHelper.getInst().end(ivwHandle);
        ivwHandle = null;
        return ret;
    }


    public static IVWManager getInstance() {
        return Singleton.INSTANCE;
    }


    /**
     * Deletes both keyword.txt and keyword.bin, then rewrites keyword.txt in UTF-8. Both the ASCII
     * comma and the full-width comma split the entries, and each entry is written as "word;" on
     * its own line. For example, "a，b" becomes the lines "a;" and "b;". A null or empty input
     * falls back to a built-in default keyword. It returns false after logging if any file step
     * throws IOException, such as a missing ivw directory.
     */
    private boolean keyword2File(String content) {
        try {
            File file = new File(keywordPath);
            if (file.exists()) {
                file.delete();
            }


            File binFile = new File(keywordBinPath);
            if (binFile.exists()) {
                binFile.delete();
            }


            if (content == null || content.isEmpty()) {
                content = "小星小星";
            }

            String key = content.replace("，", ",");
            String[] arr = key.split(",");

            if (!file.exists()) {
                file.createNewFile();
            }
            OutputStreamWriter outputStream = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            BufferedWriter bufferedWriter = new BufferedWriter(outputStream);

            for (String word : arr) {
                bufferedWriter.write(word);
                bufferedWriter.write(";");
                bufferedWriter.newLine(); // keyword之间以回车为分隔;
            }
            bufferedWriter.close();
            return true;
        } catch (IOException e) {
            LogUtil.error(TAG, "keyword2File error:" + e.getMessage());
            return false;
        }
    }

    /**
     * Loads keyword.txt under key_word at ivwIndex, then runs preProcess with keyword.bin at the
     * same index. It returns the loadData code if that code is nonzero, otherwise the preProcess
     * code.
     */
    private int loadData() {
        int ret;
        AiRequest.Builder paramBuilder = AiRequest.builder();
        paramBuilder.customText("key_word", keywordPath, ivwIndex);
        ret = AiHelper.getInst().loadData("e867a88f2", paramBuilder.build());
        //loadData失败，直接结束
        if (ret != 0) {
            LogUtil.debug(TAG, "loadData 失败：" + ret);
            return ret;
        }
        LogUtil.debug(TAG, "loadData 成功: " + ret);
        AiRequest.Builder builder = AiRequest.builder();
        builder.customText("key_word", keywordBinPath, ivwIndex);
        ret = AiHelper.getInst().preProcess("e867a88f2", builder.build());
        if (ret != 0) {
            LogUtil.debug(TAG, "preProcess 失败：" + ret);
        }
        LogUtil.debug(TAG, "preProcess 成功: " + ret);
        return ret;
    }

    /**
     * Sets up the engine in order: load keyword data, select it by ivwIndex, then start a session.
     * Returns false, with ivwHandle null, when not initialized, when loading the keyword data
     * fails, or when start reports a nonzero code.
     */
    private boolean preRecord() {
        if (!isIVWInit) {
            return false;
        }
        //1、加载数据
        if (loadData() != 0) {
            return false;
        }

        //2、指定数据集
        //This refers to the kw index of preprocess
        int index[] = new int[]{ivwIndex};
        // Uses the same ivwIndex that loadData just used, because the increment happens only after
        // start succeeds.
        int ret = AiHelper.getInst().specifyDataSet("e867a88f2", "key_word", index);

        //3、配置阈值
        AiRequest.Builder setParamBuilder = AiRequest.builder();
        setParamBuilder.param("wdec_param_nCmThreshold", "0 0:800");

        setParamBuilder.param("gramLoad", true);
        // Success of start is read from getCode on the returned handle, where 0 means success. On
        // failure the handle is cleared so dealAudio ignores audio.
        ivwHandle = AiHelper.getInst().start("e867a88f2", setParamBuilder.build(), null);
        if (ivwHandle.getCode() != 0) {
            LogUtil.debug(TAG, "start失败：" + ivwHandle.getCode());
            ivwHandle = null;
            return false;
        }
        LogUtil.debug(TAG, "start success code: " + ret);
        ivwIndex++;
        return true;
    }


    /**
     * Synchronized and guarded by isIVWInit, so a repeated call does nothing. With no app context
     * it returns without setting the flag, so a later call can try again. The flag is set after
     * the keyword file is written, even if writing it failed.
     */
    public synchronized void initIVW() {
        if (isIVWInit) {
            LogUtil.debug(TAG, "initIVW already");
            return;
        }

        Context context = ContextUtil.getAppContext();
        if (context == null) {
            LogUtil.error(TAG, "initIVW context is null");
            return;
        }
        // Records 16 kHz mono 16-bit PCM from the microphone; the last argument is passed through
        // as given.
        audioRecordUtil.initAudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 1000);
        keywordPath = context.getFilesDir() + File.separator + "iflytek" + File.separator + "ivw" + "/keyword.txt";
        keywordBinPath = context.getFilesDir() + File.separator + "iflytek" + File.separator + "ivw" + "/keyword.bin";
        String logDir = context.getFilesDir() + File.separator + "iflytek" + File.separator + "ivw";
        AiHelper.getInst().registerListener("e867a88f2", ivwResponseListener);
        AiHelper.getInst().setLogInfo(LogLvl.DEBUG, 1, logDir);

        audioRecordUtil.setOnRecordListener(recordListener);

        boolean b = keyword2File(SettingsManager.getInstance().getWakeUpKeyWord());

        LogUtil.debug(TAG, "keyword2File " + b);
        isIVWInit = true;


    }

    public void setIVWCallback(IIVWCallback callback) {
        this.ivwCallback = callback;
    }

    /**
     * Does nothing when voice wake-up is off in settings, before initIVW, or while already
     * recording, which keeps a second call from opening a second session. Recording starts only
     * after preRecord succeeds.
     */
    public void startIVW() {

        if (!SettingsManager.getInstance().isVoiceWakeUp()) {
            return;
        }

        if (!isIVWInit) {
            LogUtil.error(TAG, "initIVW first");
            return;
        }

        boolean recording = audioRecordUtil.isRecording();
        if (recording) {
            return;
        }

        boolean pre = preRecord();
        if (pre) {
            audioRecordUtil.startRecord();
            LogUtil.debug(TAG, "开始录音");
        }
    }

    /**
     * Stops the recorder even before init, but ends the engine session only when initialized.
     */
    public void stopIVW() {
        int ret;

        audioRecordUtil.stopRecord();
        if (!isIVWInit) {
            return;
        }
        ret = endAction();
        LogUtil.info(TAG, "stopIVW end ret：" + ret);
    }

    /**
     * Clearing the flag after stopIVW lets a later initIVW run its full setup again, including
     * rewriting the keyword file.
     */
    public void unInit() {
        stopIVW();
        isIVWInit = false;
    }

}
