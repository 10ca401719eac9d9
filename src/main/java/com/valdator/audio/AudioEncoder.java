/*
 * Owns one native encoder context through a long handle, where 0 means none: the constructor
 * creates it for a format, bitrate and channel count, encode turns PCM bytes into encoded bytes,
 * and finish and destroy end it. destroy zeroes the handle, so repeat calls do nothing and any
 * later encode throws; finalize calls destroy for encoders never destroyed explicitly.
 */
package com.valdator.audio;

import codec.EncodeFormat;

public class AudioEncoder {
    private long handle;

    public AudioEncoder(EncodeFormat format, int bitrate, int channels) {
        handle = nativeCreate(format.getValue(), bitrate, channels);
        if (handle == 0) throw new RuntimeException("Failed to create encoder");
    }

    public byte[] encode(byte[] inputPcm, boolean flush) {
        if (handle == 0) throw new IllegalStateException("Encoder destroyed");
        return nativeEncode(handle, inputPcm, flush);
    }

    public void finish() {
        if (handle != 0) nativeFinish(handle);
    }

    public void destroy() {
        if (handle != 0) {
            nativeDestroy(handle);
            handle = 0;
        }
    }

    @Override
    public void finalize() throws Throwable {
        try {
            destroy();
        } finally {
            super.finalize();
        }
    }

    // Native 方法 (the native library's stand-in, AudioCodecJni, serves them on the JVM)
    private long nativeCreate(int format, int bitrate, int channels) { return AudioCodecJni.create(format, bitrate, channels); }
    /**
     * Each wrapper forwards to the matching static AudioCodecJni call, passing the handle as the
     * context pointer.
     */
    private byte[] nativeEncode(long ctxPtr, byte[] inputPcm, boolean flush) { return AudioCodecJni.encode(ctxPtr, inputPcm, flush); }
    private void nativeFinish(long ctxPtr) { AudioCodecJni.finish(ctxPtr); }
    private void nativeDestroy(long ctxPtr) { AudioCodecJni.destroy(ctxPtr); }
}
