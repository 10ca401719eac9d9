/*
 * Runs a two-way phone-call translation pipeline between an external call device and separate
 * speech-recognition and text-to-speech engines for each side. Opus packets from the device are
 * decoded on receiveExecutor into 16 kHz stereo PCM. The PCM is appended to a temporary file, and
 * each channel is fed to its own recognizer: left for the other party, right for us. Recognized
 * translations are spoken by the matching TTS model and queued in a left or right PCM buffer. An
 * encode thread merges and Opus-encodes those buffers, and a send thread paces the packets back to
 * the device at an interval derived from how many packets the device reports it has queued. The
 * device's RUNNING and STOPPED state callbacks build and tear down the executors, threads, temp
 * file, duration timer and recognizers, so setLanguage and setOnlyRecord must be called before the
 * device reports RUNNING.
 */
package com.selviro.ai.model;

import android.text.TextUtils;

import com.galvozo.abaudiotool.AudioTool;
import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.TTSRequest;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.StringConstant;
import com.selviro.ai.manager.EventManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.openinterface.ICallTransDevice;
import com.selviro.ai.util.AudioDataUtil;
import com.selviro.ai.util.ByteStreamBuffer;
import com.selviro.ai.util.ByteUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.webrtc.VadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CallTransModelImplAB implements CallTransModel {
    private final static String TAG = "CallTransModelImplAB";
    private ICallTransDevice callTransDevice;
    private RTASRModel callRTASRModelOur, callRTASRModelOther;
    private TTSModel ttsModelOur, ttsModelOther;
    private IDataCallback<Long> delayListener; //delay
    private IDataCallback<StateInfo> deviceStateInfoListener; //设备状态
    private IDeviceCmdCallback deviceCmdCallback; //设备事件
    private IDataCallback<RTASRData> asrDataListener; //转译
    private IDataCallback<Long> recordDurationListener; //录音时长
    private IDataCallback<Boolean> enableRecordListener; //通话翻译录音开启
    private IDataCallback<Boolean> enablePlayTransListener; //是否播放通话翻译的译文语音

    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private ScheduledExecutorService scheduledExecutorService;
    private ExecutorService receiveExecutor; // 接收数据的线程服务
    /**
     * Recomputed from every received packet in dealNotifyAudioData and read by the send thread
     * between sends, so it is volatile.
     */
    private volatile int sendDuration = 20; //发送数据间隔duration ms
    private volatile int lastPackNum;
    private ExecutorService sendExecutor; // 发送数据的线程服务

    private ExecutorService taskExecutor;

    private OutputStream tempPcmOutputStream;
    private long startTime; // 开始录音时间
    private long recordDuration; // 录音时长
    private long lastRecordDuration; // 上次录音时长
    private String ourLanguage, otherLanguage;
    private boolean isPlayTrans = true; //是否播放通话翻译译文
    private boolean isRecordOur =true; //是否开始录音
    private boolean isOnlyRecord = false; //是否仅录音

    private final static String TEMP_AUDIO_PCM_NAME = "temp_record_audio_call.pcm";

    /**
     * Pipeline stages hand audio to each other through these buffers: TTS callbacks fill Left and
     * Right, the encode thread drains both into Opus, and the send thread drains Opus. Every state
     * change and onClean clears all three so no stale speech leaks into a new call.
     */
    private final ByteStreamBuffer ttsAudioDataBufferOpus = new ByteStreamBuffer(3600000); //编码后的译文语音数据，等待发送
    private final ByteStreamBuffer ttsAudioDataBufferLeft = new ByteStreamBuffer(28800000); //对方说的话，翻译后的译文语音缓存,left声道
    private final ByteStreamBuffer ttsAudioDataBufferRight = new ByteStreamBuffer(28800000); //我方说的话，翻译后的译文语音缓存,right声道
    /**
     * All-zero PCM substituted for our channel when the VAD reports no speech, so our recognizer
     * still receives a steady stream.
     */
    private static final byte[] MUTE_AUDIO_DATA = new byte[640]; // 一般应该是640字节（1280/2）

    /**
     * Static and rebuilt in init; 160 bytes, the same size as a real chunk from
     * ttsAudioDataBufferOpus, so the device receives equal-sized packets whether or not translated
     * audio is queued.
     */
    private static byte[] emptyAudioDataOpus; //没有译文时发给设备的空音频数据
    private long encoderId;
    private long decoderId;
    private VadManager vadManager;
    /**
     * The encode and send threads are tied to these flags and the thread fields. Clearing a flag
     * ends its loop on the next pass, and replacing the thread field makes an older thread exit,
     * because it no longer matches currentThread.
     */
    private volatile boolean isSendingAudioData = false;
    private volatile Thread sendThread;
    private volatile boolean isEncoding = false;
    private volatile Thread encodeThread;
    /**
     * Starts at 0, so the first delay reported after construction is the full epoch time rather
     * than a packet interval.
     */
    private long lastReceiveTime = 0; // 上次数据接收时间

    public CallTransModelImplAB() {
        init();
    }

    /**
     * Chooses the recognizer engine from settings: the Microsoft flag wins outright; otherwise
     * oversea builds pick between the API and oversea variants, and all other builds get the
     * default one. init calls this twice, so each side gets its own instance and state.
     */
    private RTASRModel getRTASRModel(){
        boolean isForeign = SettingsManager.getInstance().isOversea();
        boolean isAzure = SettingsManager.getInstance().isUseMsTranslation();
        boolean isUseIflyApi = SettingsManager.getInstance().isUseIflyApi();
        if (isAzure){
            return new RTASRModelImplMs();
        }else {
            if (isForeign){
                if (isUseIflyApi){
                    return new RTASRModelImplIfApi();
                }else {
                    return new RTASRModelImplIfOversea();
                }
            }else{
                return new RTASRModelImplIf();
            }
        }
    }

    /**
     * Same selection order as getRTASRModel, giving each side an independent TTS instance whose
     * output callback routes audio to a fixed channel.
     */
    private TTSModel getTTSModel(){
        boolean isForeign = SettingsManager.getInstance().isOversea();
        boolean isAzure = SettingsManager.getInstance().isUseMsTranslation();
        boolean isUseIflyApi = SettingsManager.getInstance().isUseIflyApi();
        if (isAzure) {
            return new TTSModelImplMs();
        } else {
            if (isForeign) {
                if (isUseIflyApi){
                    return new TTSModelImplIfApi();
                }else{
                    return new TTSModelImplIfOversea();
                }
             } else {
                return new TTSModelImpl();
            }
        }
    }

    /**
     * Builds an 80-byte block with its first three bytes set and the rest zero, then concatenates
     * it with itself to form the 160-byte idle packet.
     */
    private void init() {
        byte[] emptyAudioData = new byte[80];
        emptyAudioData[0] = (byte) 0xBC;
        emptyAudioData[1] = (byte) 0xFF;
        emptyAudioData[2] = (byte) 0xFE;
        emptyAudioDataOpus = ByteUtil.mergeArrays(emptyAudioData,emptyAudioData);

        callTransDevice = AiOpenInterface.getInstance().getCallTransDeviceImpl();
        // Without a device everything below is skipped, leaving the models and codec ids unset;
        // later methods that use them directly assume a device was present.
        if (null == callTransDevice) {
            return;
        }
        //ICallTrans
        callTransDevice.setStateListener(stateListener);
        callTransDevice.setCallDataListener(callDataListener);
        callTransDevice.setDeviceCmdListener(deviceCmdListener);

        //RTASRModel
        callRTASRModelOur = getRTASRModel();
        callRTASRModelOther = getRTASRModel();
        // Both recognizers take PCM pushed through writeAudioData from dealNotifyAudioData rather
        // than capturing audio on their own.
        callRTASRModelOur.setUseExternalAudioData(true);
        callRTASRModelOther.setUseExternalAudioData(true);
        callRTASRModelOur.setRTASRListener(rtasrDataCallbackOur);
        callRTASRModelOther.setRTASRListener(rtasrDataCallbackOther);

        //TTSModel
        ttsModelOur = getTTSModel();
        ttsModelOur.addListener(ttsListenerOur);
        ttsModelOther = getTTSModel();
        ttsModelOther.addListener(ttsListenerOther);

        // One stereo 16 kHz encoder and decoder pair serves the whole call; onClean destroys them
        // only after the threads using them have finished.
        encoderId =  AudioTool.createEncoder(16000, 2, 16000L, 2051);
        decoderId = AudioTool.createDecoder(16000, 2);
        // VAD is applied only to our (right) channel in dealNotifyAudioData; these callbacks only
        // log.
        vadManager = new VadManager(16000, 20, new VadManager.Callback() {
            @Override
            public void onSpeechFrame(short[] pcm) {
            }

            @Override
            public void onSpeechStart() {
                LogUtil.debug(TAG, "开始说话");
            }

            @Override
            public void onSpeechEnd() {
                LogUtil.debug(TAG, "结束说话");
            }
        });
    }

    /**
     * Handles recognition of our own speech. When our recording is disabled, nothing is shown or
     * spoken. Otherwise the text is always published. It is sent to TTS only when it is a finished
     * translation with non-empty text and the model is not in record-only mode. The resulting
     * speech lands in the right channel through ttsListenerOur.
     */
    private final RTASRModel.IDataCallback<RTASRData> rtasrDataCallbackOur = rtasrData -> {
        if (!isRecordOur) {//不录音
            return;
        }
        notifyRTASRData(rtasrData);//显示我说的话+翻译成对方语言的译文
        // A final result (state 2) with empty source text carries nothing to speak.
        if (rtasrData.getDataState() == 2 && TextUtils.isEmpty(rtasrData.getData())) {
            return;
        }
        if (rtasrData.getTranState() != 2) {
            return;
        }
        if (isOnlyRecord) {
            return;
        }
        String data = rtasrData.getTransData();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // The voice is chosen from the translation's language, not from the speaker's language.
        TTSRequest ttsRequest = new TTSRequest(rtasrData.getTag(), data, LanguageHelper.getLanguageSpokesman(rtasrData.getTransLang()), SettingsManager.getInstance().getTtsSpeed());
        ttsModelOur.startTTS(ttsRequest);
    };

    /**
     * Mirror of the handler for our side, except it always publishes, and the translated speech
     * for the other party goes to the left channel only while isPlayTrans is on.
     */
    private final RTASRModel.IDataCallback<RTASRData> rtasrDataCallbackOther = rtasrData -> {
        LogUtil.debug(TAG, "Other RTASRData " + rtasrData.toString());
        notifyRTASRData(rtasrData);//显示对方说的话+翻译成我的语言的译文
        if (rtasrData.getDataState() == 2 && TextUtils.isEmpty(rtasrData.getData())) {
            return;
        }
        if (rtasrData.getTranState() != 2) {
            return;
        }
        if (isOnlyRecord) {
            return;
        }
        String data = rtasrData.getTransData();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        TTSRequest ttsRequest = new TTSRequest(rtasrData.getTag(), data, LanguageHelper.getLanguageSpokesman(rtasrData.getTransLang()), SettingsManager.getInstance().getTtsSpeed());
        if (isPlayTrans) { //开启翻译语音播放
            ttsModelOther.startTTS(ttsRequest);
        }
    };

    private final ICallTransDevice.IDataCallback<byte[]> callDataListener = this::dealNotifyAudioData;
    /**
     * Drives the call lifecycle from device state, then always forwards the state to listeners and
     * the event bus, including states the switch ignores.
     */
    private final ICallTransDevice.IDataCallback<StateInfo> stateListener = stateInfo -> {
        LogUtil.debug(TAG, "stateInfo " + stateInfo.toString());
        switch (stateInfo.getState()) {
            case RUNNING:
                ttsAudioDataBufferOpus.clear();
                ttsAudioDataBufferLeft.clear();
                ttsAudioDataBufferRight.clear();

                // Order matters here: executors must exist before the send thread runs, because it
                // only dispatches through a live sendExecutor. Recognizers start last, because
                // dealNotifyAudioData drops packets until both report running.
                initPcmOutputStream();
                initExecutor();
                initEncodeThread();
                initAudioDataSendThread();
                startTime = System.currentTimeMillis(); // 记录开始时间
                startRecordingDurationTask();
                // Languages are swapped for the other side, so each recognizer translates into the
                // opposite party's language; passing !isOnlyRecord turns translation off in
                // record-only mode.
                callRTASRModelOur.startRTASR(Role.A.name(), ourLanguage, otherLanguage, !isOnlyRecord);
                callRTASRModelOther.startRTASR(Role.B.name(), otherLanguage, ourLanguage, !isOnlyRecord);

                if (!isOnlyRecord) {
                    playVoiceTip(); //开始播放提示语音
                }
                break;
            case STOPPED:
                ttsAudioDataBufferOpus.clear();
                ttsAudioDataBufferLeft.clear();
                ttsAudioDataBufferRight.clear();

                closePcmOutputStream();
                closeEncodeThread();
                closeAudioDataSendThread();

                // Keeps the previous call's length across a repeated STOPPED, so
                // getLastRecordDuration is not reset to zero by a second stop.
                if (recordDuration != 0) { //上次不为0，才赋值
                    lastRecordDuration = recordDuration;
                }
                recordDuration = 0;
                stopRecordingDurationTask();
                notifyRecordDuration();

                ttsModelOur.stopTTS();
                ttsModelOther.stopTTS();
                shutdownExecutor();
                callRTASRModelOur.stopRTASR();
                callRTASRModelOther.stopRTASR();
                break;
            default:
                break;
        }
        notifyStateInfo(stateInfo);
    };

    /**
     * Only clears the flag; the sleeping sender notices within one sendDuration and exits without
     * being interrupted.
     */
    private void closeAudioDataSendThread() {
        isSendingAudioData = false;
    }

    private void closeEncodeThread(){
        isEncoding = false;
        if (null!=encodeThread) {
            encodeThread.interrupt();
        }
    }

    /**
     * Paces output to the device. On each pass it takes a 160-byte chunk if one is ready, or
     * otherwise the idle packet, then sleeps sendDuration. The actual sendCallData call is queued
     * on sendExecutor so a slow device write does not stretch the pacing interval.
     */
    private void initAudioDataSendThread() {
        isSendingAudioData = true;
        sendThread = new Thread(() -> {
            while (isSendingAudioData && Thread.currentThread() == sendThread){
                // A fresh array each pass is required because the send runs later on another
                // thread; reusing one array would let the next get overwrite data still waiting to
                // be sent.
                byte[] opusAudio = new byte[160];
                boolean success = ttsAudioDataBufferOpus.get(opusAudio, 160);
                if (!success){ //没有数据，发送空数据
                    if (null!=sendExecutor && !sendExecutor.isShutdown()) {
                        sendExecutor.execute(()->{
                            callTransDevice.sendCallData(emptyAudioDataOpus, 0);
                        });
                    }
                }else {
                    if (null!=sendExecutor && !sendExecutor.isShutdown()) {
                        sendExecutor.execute(()->{
                            callTransDevice.sendCallData(opusAudio, 0);
                        });
                    }
                }
                try {
                    Thread.sleep(sendDuration);
                } catch (InterruptedException e) {
                    LogUtil.error(TAG, e.getMessage());
                }
            }
        });
        sendThread.start();
    }

    /**
     * Every 8 ms, pulls 640 bytes (320 16-bit samples, 20 ms at 16 kHz) from each channel buffer.
     * It skips the pass only when both are empty, and otherwise encodes one stereo frame. Each
     * frame becomes 80 bytes, so two frames make one 160-byte chunk for the send thread.
     */
    private void initEncodeThread() {
        isEncoding = true ;
        encodeThread = new Thread(() -> {
            while (isEncoding && Thread.currentThread() == encodeThread){
                byte[] leftAudioData = new byte[320*2]; //20ms
                byte[] rightAudioData = new byte[320*2]; //20ms
                boolean leftResult = ttsAudioDataBufferLeft.get(leftAudioData, leftAudioData.length);
                boolean rightResult = ttsAudioDataBufferRight.get(rightAudioData, rightAudioData.length);
                if (!leftResult && !rightResult) { //如果左右声道都没数据
                    try {
                        Thread.sleep(8);
                    } catch (InterruptedException e) {
                        LogUtil.error(TAG, "encodeThread sleep error");
                    }
                    continue;
                }
                byte[] stereoBytes = AudioDataUtil.mergeChannelsToStereo(leftAudioData, rightAudioData);//合并左右通道数据
                //转byte[]转short[]数组
                short[] shorts = AudioDataUtil.bytesToShortsByteBuffer(stereoBytes);
                byte[] opusData = new byte[80];
                // 320 is the per-channel frame count; the interleaved short array holds 640
                // values.
                AudioTool.encode(encoderId,shorts,320,opusData);
                //放入ttsAudioDataBufferOpus等待发送给设备
                ttsAudioDataBufferOpus.put(opusData, 80);
                try {
                    Thread.sleep(8);
                } catch (InterruptedException e) {
                    LogUtil.error(TAG, "encodeThread sleep error");
                }
            }
        });
        encodeThread.start();
    }


    /**
     * Device buttons only notify the app through deviceCmdCallback; starting or stopping the
     * pipeline is left to that callback. Codes other than 3 and 4 are logged and ignored.
     */
    private final ICallTransDevice.IDeviceCmd deviceCmdListener = cmd -> {
        LogUtil.debug(TAG, "deviceCmd " + cmd);
        switch (cmd) {
            case 4: { //结束通话翻译
                if (deviceCmdCallback != null) {
                    deviceCmdCallback.onBtnStopCallTrans();
                }
                break;
            }
            case 3: //开始通话翻译
                if (deviceCmdCallback != null) {
                    deviceCmdCallback.onBtnStartCallTrans();
                }
                break;
        }
    };

    /**
     * Byte 0 of each packet is the device's count of queued packets, and the rest is Opus. Packets
     * shorter than 2 bytes are dropped before timing, so they do not affect the delay reading.
     */
    private void dealNotifyAudioData(byte[] audioData) {
        if (audioData == null || audioData.length < 2) {
            return;
        }
        long now = System.currentTimeMillis();
        notifyDelay(now - lastReceiveTime); // 计算数据包间隔
        lastReceiveTime = now;

        lastPackNum = audioData[0] & 0xFF; //获取当前包存量
        if (lastPackNum > 200) {
            LogUtil.debug(TAG, "dealSpeed lastPackNum " + lastPackNum);
        }
        // Logistic curve from 20 ms to 80 ms centred on 50 queued packets, so sending slows as the
        // device backlog grows. Example: n=50 gives 60/(1+1)+20 = 50 ms; n=0 gives 60/(e^5+1)+20 ≈
        // 20.4 → 20 ms; n=100 gives 60/(e^-5+1)+20 ≈ 79.6 → 79 ms.
        sendDuration = (int) (60.0 / (Math.exp((lastPackNum - 50) * -0.1) + 1.0) + 20.0); // 根据包存量计算发送间隔，范围20~80ms
        byte[] cAudioData = ByteUtil.sliceByteArray(audioData, 1, audioData.length - 1); //opus数据
        //判断是否已经进行了语音转译
        if (!isRTASRRunning()) {
            return;
        }

        if (null==receiveExecutor || receiveExecutor.isShutdown()) {
            return;
        }
        //解码opus成PCM
        receiveExecutor.execute(()->{
            if (cAudioData.length >= 10) { //忽略过短的数据
                // 将数据分段处理
                int offset = 0;
                // Splits the payload into 80-byte Opus frames of 20 ms each. Example: a 200-byte
                // payload becomes segments of 80, 80 and 40 bytes, with the last one decoded as a
                // short frame.
                while (offset < cAudioData.length) {
                    // 确定当前段的结束位置
                    int segmentEnd = Math.min(offset + 80, cAudioData.length); //每段80字节，对应20ms
                    int segmentSize = segmentEnd - offset;
                    // 提取当前段的数据
                    byte[] segment = new byte[segmentSize];
                    System.arraycopy(cAudioData, offset, segment, 0, segmentSize);

                    //Opus转PCM
                    short[] decodedData = new short[320*2]; //20ms
                    AudioTool.decode(decoderId, segment, segmentSize, decodedData, 320,false);
                    byte[] bytesDecodedData = AudioDataUtil.shortsToBytesByteBuffer(decodedData);
                    if (pcmDataListener!=null) {
                        pcmDataListener.onResult(decodedData);
                    }
                    // The temp file stores the decoded stereo stream exactly as received;
                    // getAudioFile later converts it as 16 kHz, 2-channel audio.
                    writePcmData(bytesDecodedData, 0, bytesDecodedData.length);
                    //提取对方讲话数据
                    byte[] leftData = AudioDataUtil.extractMonoChannel(bytesDecodedData,0);
                    //提取我方讲话数据
                    byte[] rightData = AudioDataUtil.extractMonoChannel(bytesDecodedData,1);
                    //VAD判断
                    rightData = vadManager.isSpeech(AudioDataUtil.bytesToShortsByteBuffer(rightData))  ? rightData : MUTE_AUDIO_DATA;
                    //双方PCM数据分别发送给各自的转写模型
                    callRTASRModelOur.writeAudioData(rightData);
                    callRTASRModelOther.writeAudioData(leftData);
                    offset =  segmentEnd;
                }
            }
        });
    }

    /**
     * Greets the other party in their language through ttsModelOur, so the tip is heard on the
     * right channel. It also publishes a synthetic final result carrying the tip in both languages
     * with a random pid, so it shows up in the transcript.
     */
    private void playVoiceTip() {
        TTSRequest ttsRequest = new TTSRequest(Role.A.name(), StringConstant.getCallTransVoiceTipStr(otherLanguage), LanguageHelper.getLanguageSpokesman(otherLanguage), SettingsManager.getInstance().getTtsSpeed());
        ttsModelOur.startTTS(ttsRequest);

        RTASRData rtasrDataOur = new RTASRData(Role.A.name(), "", 2, ourLanguage, StringConstant.getCallTransVoiceTipStr(ourLanguage), 2, otherLanguage, StringConstant.getCallTransVoiceTipStr(otherLanguage));
        rtasrDataOur.setPid(UUID.randomUUID().toString());
        notifyRTASRData(rtasrDataOur);
    }

    /**
     * Writes are queued on the same single thread that getAudioFile uses, so every write queued
     * before a getAudioFile call finishes before the stream is closed and converted. Writes that
     * arrive after closing find a null stream and are dropped.
     */
    private void writePcmData(byte[] data, int offset, int length) {
        if (executorService == null) {
            return;
        }
        executorService.execute(() -> {
            if (tempPcmOutputStream != null) {
                try {
                    tempPcmOutputStream.write(data, offset, length);
                } catch (IOException e) {
                    LogUtil.error(TAG, "writePcmData error " + e.getMessage());
                }
            }
        });
    }

    private void initPcmOutputStream() {
        // Opening a new FileOutputStream truncates the previous call's PCM, so each RUNNING starts
        // a fresh recording unless getAudioFile has already consumed it.
        File pcmFile = new File(ContextUtil.getAppContext().getCacheDir(), TEMP_AUDIO_PCM_NAME);
        try {
            tempPcmOutputStream = new FileOutputStream(pcmFile);
            LogUtil.debug(TAG, "initPcmOutputStream");
        } catch (IOException e) {
            LogUtil.error(TAG, "initPcmOutputStream error " + e.getMessage());
        }
    }

    private void closePcmOutputStream() {
        if (tempPcmOutputStream != null) {
            try {
                tempPcmOutputStream.close();
                tempPcmOutputStream = null;
                LogUtil.debug(TAG, "closePcmOutputStream");
            } catch (IOException e) {
                LogUtil.debug(TAG, "closePcmOutputStream error " + e.getMessage());
            }
        }
    }

    private final TTSModel.TTSCallbackListener ttsListenerOur = new TTSModel.TTSCallbackListener() {
        @Override
        public void onPlayStart(String tag) {
            LogUtil.debug(TAG, "onPlayStart tag = " + tag);
        }

        @Override
        public void onPlay(String tag, byte[] audioData) {
            // convertType is computed only for the log line; the audio always goes to the right
            // channel regardless of tag.
            int convertType = Role.valueOf(tag) == Role.A ? 0 : 1;
            LogUtil.debug(TAG, "onPlay tag = " + tag + " dataSize =" + audioData.length + " convertType " + convertType);
            ttsAudioDataBufferRight.put(audioData, audioData.length); //放入right声道缓存，等待编码
        }

        @Override
        public void onPlayEnd(String tag) {
            LogUtil.debug(TAG, "onPlayEnd tag = " + tag);
        }
    };

    private final TTSModel.TTSCallbackListener ttsListenerOther = new TTSModel.TTSCallbackListener() {
        @Override
        public void onPlayStart(String tag) {
            LogUtil.debug(TAG, "onPlayStart tag = " + tag);
        }

        @Override
        public void onPlay(String tag, byte[] audioData) {
            int convertType = Role.valueOf(tag) == Role.A ? 0 : 1;
            LogUtil.debug(TAG, "onPlay tag = " + tag + " dataSize =" + audioData.length + " convertType " + convertType);
            // The left channel is the one carrying the other party's speech, both on decode and
            // here for their translated playback.
            ttsAudioDataBufferLeft.put(audioData, audioData.length); //放入left声道缓存，等待编码
        }

        @Override
        public void onPlayEnd(String tag) {
            LogUtil.debug(TAG, "onPlayEnd tag = " + tag);
        }
    };

    /**
     * 设置 是否开始录音
     *
     * @param isEnable true表示开启 false表示关闭
     */
    @Override
    public void setEnableRecord(boolean isEnable) {
        // Gates only our recognizer callback; audio is still decoded, written to file and fed to
        // recognition.
        isRecordOur = isEnable;
        if (enableRecordListener!=null){
            enableRecordListener.onResult(isEnable);
        }
    }

    /**
     * 设置 通话翻译时候，播放翻译对方的语音
     * @param isPlayTrans true表示开启 false表示关闭
     */
    @Override
    public void setEnablePlayTrans(boolean isPlayTrans) {
        // Takes effect for the next completed translation from the other side; speech already
        // queued in the left buffer still plays.
        this.isPlayTrans = isPlayTrans;
        if (enablePlayTransListener!=null) {
            enablePlayTransListener.onResult(isPlayTrans);
        }
    }

    /**
     * 获取 开启通话翻译录音状态
     */
    @Override
    public void fetchEnableRecord() {
        if (enableRecordListener!=null) {
            enableRecordListener.onResult(isRecordOur);
        }
    }

    /**
     * 获取 翻译对方语音播放状态
     */
    @Override
    public void fetchEnablePlayTrans() {
        if (enablePlayTransListener!=null){
            enablePlayTransListener.onResult(isPlayTrans);
        }
    }

    @Override
    public void setEnableRecordListener(IDataCallback<Boolean> enableRecordListener) {
        this.enableRecordListener = enableRecordListener;
    }

    @Override
    public void setEnablePlayTransListener(IDataCallback<Boolean> enablePlayTransListener) {
        this.enablePlayTransListener = enablePlayTransListener;
    }

    /**
     * shutdownNow drops queued decode and send tasks; the fields are nulled so the checks in
     * dealNotifyAudioData and the send thread stop dispatching.
     */
    private void shutdownExecutor() {
        if (this.receiveExecutor != null) {
            this.receiveExecutor.shutdownNow();
            this.receiveExecutor = null;
        }
        if (this.sendExecutor != null) {
            this.sendExecutor.shutdownNow();
            this.sendExecutor = null;
        }

        if (taskExecutor != null) {
            taskExecutor.shutdownNow();
            taskExecutor = null;
        }
    }

    /**
     * Each executor is single-threaded so that decode order and send order match arrival order.
     */
    private void initExecutor() {
        receiveExecutor = Executors.newSingleThreadExecutor();
        sendExecutor = Executors.newSingleThreadExecutor();
        taskExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void setOnlyRecord(boolean isOnlyRecord) {
        // Stored even without a device; it is read when RUNNING starts the recognizers and in the
        // recognizer callbacks. Mode 3 selects record-only and 0 selects translation on the
        // device.
        this.isOnlyRecord = isOnlyRecord;
        if (callTransDevice == null) {
            return;
        }
        if (isOnlyRecord) {
            callTransDevice.setCallTransMode(3); //仅录音
        } else {
            callTransDevice.setCallTransMode(0); //通话翻译
        }
    }

    @Override
    public void setLanguage(String ourLanguage, String otherLanguage) {
        this.ourLanguage = ourLanguage;
        this.otherLanguage = otherLanguage;
    }

    @Override
    public void setDeviceCmdListener(IDeviceCmdCallback listener) {
        this.deviceCmdCallback = listener;
    }

    /**
     * Only asks the device to start; the pipeline is built in stateListener when the device
     * reports RUNNING.
     */
    @Override
    public void startCallTrans() {
        LogUtil.debug(TAG, "startCallTrans");
        callTransDevice.startCallTrans();
    }

    /**
     * Stops timing and the temp file locally before telling the device, then halts executors,
     * recognizers and TTS. The encode and send threads are ended by the STOPPED branch of
     * stateListener or by onClean.
     */
    @Override
    public void stopCallTrans() {
        LogUtil.debug(TAG, "stopCallTrans");
        closePcmOutputStream();

        if (recordDuration != 0) { //上次不为0，才赋值
            lastRecordDuration = recordDuration;
        }
        recordDuration = 0;
        stopRecordingDurationTask();
        notifyRecordDuration();

        callTransDevice.stopCallTrans();
        shutdownExecutor();
        callRTASRModelOur.stopRTASR();
        callRTASRModelOther.stopRTASR();
        ttsModelOur.stopTTS();
        ttsModelOther.stopTTS();
    }

    @Override
    public long getLastRecordDuration() {
        return lastRecordDuration;
    }

    @Override
    public boolean isCalling() {
        return callTransDevice != null && callTransDevice.isCalling();
    }

    @Override
    public boolean isRTASRRunning() {
        // True only when both sides are running; incoming audio is ignored until then.
        return callRTASRModelOur != null && callRTASRModelOur.isRTASRRunning() && callRTASRModelOther != null && callRTASRModelOther.isRTASRRunning();
    }

    @Override
    public void setDeviceStateListener(IDataCallback<StateInfo> listener) {
        this.deviceStateInfoListener = listener;
    }

    @Override
    public void setDelayListener(IDataCallback<Long> listener) {
        this.delayListener = listener;
    }

    private void notifyDelay(long delay) {
        if (delayListener != null) {
            delayListener.onResult(delay);
        }
    }
    //设备状态通知
    private void notifyStateInfo(StateInfo stateInfo) {
        if (deviceStateInfoListener != null) {
            deviceStateInfoListener.onResult(stateInfo);
        }
        EventManager.getInstance().pushEvent(new EventManager.Event<StateInfo>() {
            @Override
            public StateInfo getMsg() {
                return stateInfo;
            }

            @Override
            public int getEventCode() {
                return 0;
            }

            @Override
            public int getType() {
                return 200; //通话状态事件
            }
        });
    }

    @Override
    public void setRTASRListener(IDataCallback<RTASRData> listener) {
        this.asrDataListener = listener;
    }

    /**
     * Strips leading punctuation and spaces from both texts in place, so the direct listener and
     * the type 201 event get the same cleaned object.
     */
    private void notifyRTASRData(RTASRData rtasrData) {
        if (rtasrData == null) {
            return;
        }
        rtasrData.setData(StringUtil.removeLeadingPunctuationAndSpaces(rtasrData.getData()));
        rtasrData.setTransData(StringUtil.removeLeadingPunctuationAndSpaces(rtasrData.getTransData()));
        if (asrDataListener != null) {
            asrDataListener.onResult(rtasrData);
        }
        EventManager.getInstance().pushEvent(new EventManager.Event<RTASRData>() {
            @Override
            public RTASRData getMsg() {
                return rtasrData;
            }

            @Override
            public int getEventCode() {
                return 0;
            }

            @Override
            public int getType() {
                return 201; //转译数据事件
            }
        });
    }

    private void notifyRecordDuration() {
        if (recordDurationListener != null) {
            recordDurationListener.onResult(recordDuration);
        }
    }

    @Override
    public void setRecordDurationListener(IDataCallback<Long> listener) {
        recordDurationListener = listener;
    }

    /**
     * Replaces any previous timer, then every second adds the real elapsed time since startTime
     * and moves startTime forward. Example: ticks at 0, 1.003 and 2.001 s give 0, 1003 and 2001
     * ms, so scheduling jitter does not accumulate.
     */
    private void startRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            long currentTime = System.currentTimeMillis();
            recordDuration += currentTime - startTime;
            startTime = currentTime;
            notifyRecordDuration();
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void stopRecordingDurationTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    private IDataCallback<short[]> pcmDataListener;

    @Override
    public void setPcmDataListener(IDataCallback<short[]> listener) {
        this.pcmDataListener = listener;
    }


    /**
     * 获取录制的音频文件的路径
     */
    @Override
    public void getAudioFile(IDataCallback<String> callback) {
        // Runs on the same thread as writePcmData, so pending writes land before the stream is
        // closed. After this, further PCM for the call is discarded until the next RUNNING reopens
        // the file.
        executorService.execute(() -> {
            closePcmOutputStream();
            String tempPcmPath = ContextUtil.getAppContext().getCacheDir() + File.separator + TEMP_AUDIO_PCM_NAME;
            // The file name uses the current time, so repeated calls produce separate AAC files.
            String aacPath = ContextUtil.getAppContext().getFilesDir() + Constant.RECORD_AUDIO_PATH + DateUtil.convertAbsoluteTime(System.currentTimeMillis()) + ".aac";
            File aacFile = new File(aacPath);
            if (!aacFile.exists()) {
                boolean mkDirs = aacFile.getParentFile().mkdirs();
                LogUtil.debug(TAG, "mkdirs result " + mkDirs);
            }
            // The temp PCM is deleted only after a successful conversion, so a failed call leaves
            // it in place and the callback receives null.
            boolean result = PcmToAacUtil.convertAudioFiles(tempPcmPath, aacPath, 16000, 2);
            if (result) {
                File file = new File(tempPcmPath);
                if (file.exists()) {
                    file.delete();
                }
                callback.onResult(aacPath);
            } else {
                callback.onResult(null);
            }
        });
    }

    /**
     * Stops everything in an order that protects the native codec. receiveExecutor is captured
     * before shutdownExecutor nulls it, so its decode tasks can still be awaited. The encode
     * thread is joined as well, and only then are the encoder and decoder destroyed.
     */
    @Override
    public void onClean() {
        ttsAudioDataBufferOpus.clear();
        ttsAudioDataBufferLeft.clear();
        ttsAudioDataBufferRight.clear();

        closePcmOutputStream();
        closeEncodeThread();
        closeAudioDataSendThread();
        stopRecordingDurationTask();
        if (callTransDevice != null) {
            callTransDevice.onClean();
            callRTASRModelOur.onClean();
            callRTASRModelOther.onClean();
            ttsModelOur.onClean();
            ttsModelOther.onClean();
        }
        ExecutorService decodeExecutor = receiveExecutor;
        shutdownExecutor();
        try {
            if (encodeThread != null) {
                encodeThread.join();
            }
            if (decodeExecutor != null) {
                decodeExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            LogUtil.error(TAG, "onClean wait error");
            // Restores the interrupt flag for the caller; the codecs are still destroyed
            // afterwards.
            Thread.currentThread().interrupt();
        }

        AudioTool.destroyEncoder(encoderId);
        AudioTool.destroyDecoder(decoderId);
        if (vadManager!=null){
            vadManager.release();
        }
    }
}
