// Stand-in for libaudio_codec_jni.so, the native Speex/Opus encoder behind AudioEncoder, which no
// registry serves. No Speex or Opus encoder is on the build's class path, so each context hands
// its PCM on unencoded; the speech stand-ins that receive it take it as it is.
package com.valdator.audio;

import codec.EncodeFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class AudioCodecJni {
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Integer> FORMATS = new ConcurrentHashMap<>();

    private AudioCodecJni() {
    }

    /** A new context's handle, or 0 for an unknown format. */
    static long create(int format, int bitrate, int channels) {
        for (EncodeFormat f : EncodeFormat.values()) {
            if (f.getValue() == format) {
                long handle = NEXT.getAndIncrement();
                FORMATS.put(handle, format);
                return handle;
            }
        }
        return 0;
    }

    /** The frame's data, or null for an empty frame or an unknown context. */
    static byte[] encode(long handle, byte[] inputPcm, boolean flush) {
        if (!FORMATS.containsKey(handle) || inputPcm == null || inputPcm.length == 0) return null;
        return inputPcm.clone();
    }

    static void finish(long handle) {
    }

    static void destroy(long handle) {
        FORMATS.remove(handle);
    }
}
