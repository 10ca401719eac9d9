package com.selviro.ai.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** 16-bit little-endian PCM: byte/short conversion and stereo channel split and merge. */
public class AudioDataUtil {

    public static short[] bytesToShortsByteBuffer(byte[] bytes) {
        short[] shorts = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }

    public static byte[] shortsToBytesByteBuffer(short[] shorts) {
        ByteBuffer buffer = ByteBuffer.allocate(shorts.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.asShortBuffer().put(shorts);
        return buffer.array();
    }

    /** One channel (0 left, 1 right) of interleaved stereo frames, as mono PCM. */
    public static byte[] extractMonoChannel(byte[] stereo, int channel) {
        int frames = stereo.length / 4;
        byte[] mono = new byte[frames * 2];
        for (int i = 0; i < frames; i++) {
            mono[i * 2] = stereo[i * 4 + channel * 2];
            mono[i * 2 + 1] = stereo[i * 4 + channel * 2 + 1];
        }
        return mono;
    }

    /** Interleaves two mono channels into stereo frames; the shorter one is padded with silence. */
    public static byte[] mergeChannelsToStereo(byte[] left, byte[] right) {
        int frames = Math.max(left.length, right.length) / 2;
        byte[] stereo = new byte[frames * 4];
        for (int i = 0; i < frames; i++) {
            if (i * 2 + 1 < left.length) {
                stereo[i * 4] = left[i * 2];
                stereo[i * 4 + 1] = left[i * 2 + 1];
            }
            if (i * 2 + 1 < right.length) {
                stereo[i * 4 + 2] = right[i * 2];
                stereo[i * 4 + 3] = right[i * 2 + 1];
            }
        }
        return stereo;
    }
}
