/*
 * Runs streaming speech recognition on microphone audio and passes the results and errors to the
 * registered listeners. startASR queues setup on one worker thread: it builds the engine with
 * callbacks, sets it to mono 16 kHz 16-bit speex-wb input, starts it, and only then starts
 * recording. Each recorded PCM buffer is cut into chunks, Speex-encoded and written to the engine.
 * The volatile isASRRunning flag is shared by callers, the worker, the recorder callback and the
 * engine callbacks; it blocks a second start and gates feeding audio. Setup, stop and encoder
 * cleanup all run on the same executor, so they happen in the order they were submitted.
 */
package com.selviro.ai.model;

import codec.EncodeFormat;

import com.iflytek.sparkchain.core.asr.ASR;
import com.iflytek.sparkchain.core.asr.AsrCallbacks;
import com.iflytek.sparkchain.core.asr.AudioAttributes;
import com.valdator.audio.AudioEncoder;
import com.selviro.ai.data.ASRData;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.util.AudioRecordUtil;
import com.selviro.ai.util.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ASRModelImplIfOversea implements ASRModel {
    public static final String TAG = "ASRModelImplIfOversea";
    private ASR asr;
    private IDataCallback<ASRData> asrTextListener;
    private IDataCallback<ErrorMsg> errorListener;
    private volatile boolean isASRRunning;
    private final AudioRecordUtil audioRecordUtil = new AudioRecordUtil();
    /**
     * With one thread, a stop submitted while setup is still queued runs only after that setup has
     * finished.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * The encoder is shared across sessions and finished only in onClean.
     */
    public AudioEncoder encoder = new AudioEncoder(EncodeFormat.SPEEX_WB, 16000, 7);

    @Override
    public void startASR() {
        startASR("");
    }

    @Override
    public void startASR(String tag) {
        if (isASRRunning) {
            return;
        }
        // The flag is set before the task runs, so a second call made while setup is still queued
        // returns at once.
        isASRRunning = true;
        executorService.execute(() -> {
            // Each session builds a new engine and overwrites this field, which stopASR later
            // reads.
            asr = new ASR("mq_cbm", "iat", "mandarin");
            asr.registerCallbacks(new AsrCallbacks() {  //注册回调类（重写onResult方法）

                @Override
                public void onResult(ASR.ASRResult result, Object usrTag) {             //识别过程及结果在该回调中获取
                    // 端点位置、数据流状态、结果文本及usrTag
                    LogUtil.debug(TAG, "onASRResult begin = " + result.getBegin());
                    LogUtil.debug(TAG, "onASRResult end = " + result.getEnd());
                    LogUtil.debug(TAG, "onASRResult status = " + result.getStatus());
                    LogUtil.debug(TAG, "onASRResult bestMatchText = " + result.getBestMatchText());
                    LogUtil.debug(TAG, "onASRResult tag = " + usrTag);
                    notifyASRData(new ASRData(result.getStatus(), result.getBestMatchText()));
                    // On status 2 the flag is cleared first, so recorder buffers stop reaching the
                    // engine before the queued stop runs.
                    if (result.getStatus() == 2) {
                        isASRRunning = false;
                        stopASR();
                    }
                }

                @Override
                public void onBeginOfSpeech() {
                }

                @Override
                public void onEndOfSpeech() {
                }

                @Override
                public void onError(ASR.ASRError error, Object usrTag) {
                    LogUtil.debug(TAG, "ASR.ASRError error " + error.getCode());
                    // The engine's error code goes into the message text; the flag is cleared so
                    // startASR can run again.
                    notifyError(new ErrorMsg(TAG, 1, "asr error:" + error.getCode()));
                    isASRRunning = false;
                    stopASR();
                }

                @Override
                public void onRecordVolume(double volume, int usrTag) {
                }
            });

            // 参数配置
            AudioAttributes audioAttributes = new AudioAttributes();
            audioAttributes.setChannels(1);               // 设置单声道
            audioAttributes.setEncoding("speex-wb");             // 设置音频编码格式
            audioAttributes.setSampleRate(16000);         // 设置采样率为16000hz
            audioAttributes.setBitdepth(16);              // 设置采样位深为16

            asr.vgap(1000);         // 设置合并vad的间隔时长为1000ms
            asr.vadEos(60000);      // 设置静默超时时长为1分钟

            // 开始识别，返回0时启动成功，结果通过onResult接收，错误在onError中处理
            int ret = asr.start(audioAttributes, "ASRModelImplIfOversea"); //填入自定义tag用以在回调中区分
            LogUtil.debug(TAG, "asr.arun ret:" + ret);
            // Recording starts only when start returns 0; any other value resets the flag and
            // reports the code.
            if (ret == 0) {
                audioRecordUtil.setOnRecordListener(new AudioRecordUtil.OnRecordListener() {
                    @Override
                    public void isStart() {

                    }

                    @Override
                    public void isEnd() {

                    }

                    @Override
                    public void readByte(byte[] bytes, int len) {
                        // Buffers that arrive after a stop or error are dropped here; the whole
                        // array is encoded.
                        if (isASRRunning && bytes != null && bytes.length != 0) {
                            dealPCMData(bytes, bytes.length);
                        }
                    }

                    @Override
                    public void onDecibelReport(double db) {

                    }
                });
                audioRecordUtil.startRecord();
            } else {
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, "run error:" + ret));
            }
        });
    }

    /**
     * Splits the buffer into chunks of at most 1280 bytes, copies each one, encodes it with false
     * as the second argument, and writes a copy of the result; for example, len 3000 gives chunks
     * of 1280, 1280 and 440. A null result from the encoder writes nothing for that chunk.
     */
    private void dealPCMData(byte[] bytes, int len) {
        int offset = 0;
        while (offset < len) {
            int bytesToRead = Math.min(1280, len - offset);
            byte[] speexBytes = new byte[bytesToRead];
            System.arraycopy(bytes, offset, speexBytes, 0, bytesToRead);

            byte[] encodeSpeexData = encoder.encode(speexBytes, false);
            if (encodeSpeexData != null) {
                asr.write(encodeSpeexData.clone());
            }
            offset += bytesToRead;
        }
    }

    private void notifyASRData(ASRData data) {
        if (data != null) {
            // Reading the field once into a local means the null check and the call see the same
            // listener even if the setter runs in between.
            IDataCallback<ASRData> asrTextListener = this.asrTextListener;
            if (asrTextListener != null) {
                asrTextListener.onResult(data);
            }
        }
    }

    private void notifyError(ErrorMsg errorMsg) {
        IDataCallback<ErrorMsg> errorListener = this.errorListener;
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }

    @Override
    public boolean isASRRunning() {
        return isASRRunning;
    }

    @Override
    public boolean isRecording() {
        // Right after stopASR this can still be true while isASRRunning is false, because the
        // recorder stops later on the executor.
        return audioRecordUtil.isRecording();
    }

    @Override
    public void onClean() {
        // The stop is queued before the encoder finish. After shutdown, queued tasks still run,
        // but a later startASR or stopASR cannot submit work and gets RejectedExecutionException.
        if (isASRRunning) {
            stopASR();
        }
        executorService.execute(encoder::finish);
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
        // The flag clears at once; the recorder and ASR stop on the executor afterwards.
        isASRRunning = false;
        // Running on the executor makes the stop wait for any pending setup; asr is still null if
        // no setup has run yet.
        executorService.execute(() -> {
            audioRecordUtil.stopRecord();
            ASR asr = this.asr;
            if (asr != null) {
                asr.stop(true);
            }
        });
    }
}
