// Stand-in for the native WebRTC voice activity detector (a JNI library that no registry serves as
// Java): the same calls, with a plain energy detector written in Java in place of WebRTC's model.
package com.selviro.ai.webrtc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class NativeVad {
    /** Frame level in dBFS at or above which a frame counts as speech, for modes 0 to 3. */
    private static final double[] SPEECH_DBFS = {-50, -45, -40, -35};

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Integer> MODES = new ConcurrentHashMap<>();

    private NativeVad() {
    }

    public static long nativeCreate() {
        long handle = NEXT_HANDLE.getAndIncrement();
        MODES.put(handle, 0);
        return handle;
    }

    public static int nativeInit(long handle) {
        return MODES.replace(handle, 0) == null ? -1 : 0;
    }

    public static int nativeSetMode(long handle, int mode) {
        if (mode < 0 || mode >= SPEECH_DBFS.length) return -1;
        return MODES.replace(handle, mode) == null ? -1 : 0;
    }

    /** 1 for speech, 0 for none, -1 for an unknown handle or a frame that is not 10, 20 or 30 ms. */
    public static int nativeProcess(long handle, int sampleRate, short[] frame, int length) {
        Integer mode = MODES.get(handle);
        if (mode == null || frame == null || length > frame.length || sampleRate <= 0
                || (length * 1000L) % sampleRate != 0) {
            return -1;
        }
        long ms = length * 1000L / sampleRate;
        if (ms != 10 && ms != 20 && ms != 30) return -1;
        double sum = 0;
        for (int i = 0; i < length; i++) {
            sum += (double) frame[i] * frame[i];
        }
        double rms = Math.sqrt(sum / length);
        double dbfs = rms == 0 ? Double.NEGATIVE_INFINITY : 20 * Math.log10(rms / 32768.0);
        return dbfs >= SPEECH_DBFS[mode] ? 1 : 0;
    }

    public static void nativeFree(long handle) {
        MODES.remove(handle);
    }
}
