/*
 * Turns a stream of fixed-size PCM frames into speech segments. It uses a native WebRTC VAD handle
 * that the constructor creates and release frees. For each frame passed to process, the native
 * detector gives a speech verdict. handleState then runs a two-state machine: it needs
 * START_SPEECH_MS of consecutive speech to enter SPEAKING and END_SPEECH_MS of consecutive silence
 * to leave it, firing the callback at each change and for speech frames in between. State and
 * counters are plain fields that nothing here synchronizes apart from the released flag.
 */
package com.selviro.ai.webrtc;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * VAD 管理器，基于 WebRTC VAD 检测是否有声。
 *
 * 功能：
 * - 输入 short[] PCM（10/20/30ms 帧）
 * - 平滑：起始断言 100ms（连续计数），尾部静音 600ms 视为结束
 * - 回调：有声起段回调；在有声段中逐帧回调 short[]；段结束回调
 */
public class VadManager {
    // 起始断言时长（ms）
    public static final int START_SPEECH_MS = 100;
    // 视作结束所需静音时长（ms）
    public static final int END_SPEECH_MS = 600;

    // 固定模式为 3
    private static final int VAD_MODE = 3;

    public interface Callback {
        /** 连续有声时长达到起段阈值 */
        void onSpeechStart();
        /** 处于有声阶段时逐帧回调 */
        void onSpeechFrame(short[] frame);
        /** 有声阶段随尾部静音达到结束阈值 */
        void onSpeechEnd();
    }

    private final int sampleRate;
    private final int frameSamples;       // 每帧采样点
    private final Callback callback;
    private State state = State.SILENCE;
    private int speechFrames = 0;         // 起段累计帧
    private int silenceFrames = 0;        // 尾段累计静音帧
    private int frameMs = 10;

    private final AtomicBoolean released = new AtomicBoolean(false);
    private long vadHandle = 0;

    public enum State { SILENCE, SPEAKING }


    public VadManager(int sampleRate, int frameMs, Callback callback) {
        this.sampleRate = sampleRate;
        // Samples per frame, e.g. 16000 Hz and 20 ms give 320; process and isSpeech ignore any
        // frame of another length.
        this.frameSamples = (sampleRate * frameMs) / 1000;
        this.callback = callback;

        // The check runs before the native handle is created, so a rejected frame length allocates
        // nothing native.
        if (frameMs != 10 && frameMs != 20 && frameMs != 30) {
            throw new IllegalArgumentException("WebRTC VAD only supports 10/20/30 ms frames");
        } else {
            this.frameMs = frameMs;
        }

        this.vadHandle = NativeVad.nativeCreate();
        NativeVad.nativeInit(vadHandle);
        NativeVad.nativeSetMode(vadHandle, VAD_MODE);
    }

    public State getState() {
        return state;
    }

    /** 是否为有声（单帧判定） */
    public boolean isSpeech(short[] frame) {
        if (released.get()) return false;
        if (frame == null || frame.length != frameSamples) return false;
        // Uses the same native handle as process but leaves the state machine and counters
        // untouched.
        return NativeVad.nativeProcess(vadHandle, sampleRate, frame, frame.length) == 1;
    }

    /** 逐帧处理，驱动状态机并触发回调 */
    public void process(short[] frame) {
        if (released.get()) return;
        if (frame == null || frame.length != frameSamples) return;
        boolean speech = NativeVad.nativeProcess(vadHandle, sampleRate, frame, frame.length) == 1;
        handleState(speech, frame);
    }

    /** 资源释放 */
    public void release() {
        // compareAndSet makes the native free run at most once even if release is called
        // repeatedly or concurrently; afterwards process and isSpeech return early.
        if (released.compareAndSet(false, true)) {
            NativeVad.nativeFree(vadHandle);
            vadHandle = 0;
        }
    }

    private void handleState(boolean speech, short[] frame) {
        switch (state) {
            case SILENCE:
                if (speech) {
                    // 累积起段有声
                    speechFrames++;
                    // With 20 ms frames the fifth consecutive speech frame reaches 100 ms; with 30
                    // ms frames it takes four (120 ms). The frames counted here, including the one
                    // that triggers the start, are never passed to onSpeechFrame.
                    int speechMs = speechFrames * frameMs;
                    if (speechMs >= START_SPEECH_MS) {
                        // 断言有声
                        state = State.SPEAKING;
                        speechFrames = 0;
                        silenceFrames = 0;
                        if (callback != null) callback.onSpeechStart();
                    }
                } else {
                    // 归零起段计数
                    speechFrames = 0;
                }
                break;
            case SPEAKING:
                if (speech) {
                    silenceFrames = 0; // 有声复位尾静音
                    // Only speech frames are delivered while SPEAKING; silent frames in a trailing
                    // gap are dropped even if speech resumes before the end threshold.
                    if (callback != null) callback.onSpeechFrame(frame);
                } else {
                    silenceFrames++;
                    int silenceMs = silenceFrames * frameMs;
                    // 600 ms is 30 silent frames at 20 ms or 60 at 10 ms; any speech frame in
                    // between resets the count to zero.
                    if (silenceMs >= END_SPEECH_MS) {
                        state = State.SILENCE;
                        silenceFrames = 0;
                        speechFrames = 0;
                        if (callback != null) callback.onSpeechEnd();
                    }
                }
                break;
        }
    }
}
