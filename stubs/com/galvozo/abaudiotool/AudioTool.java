// Stand-in for the headset SDK's native Opus codec wrapper (a JNI library that no registry serves):
// the same calls, keeping each codec's settings under its id. No Opus codec is on the build's
// class path, so the encoder's packets carry no audio and the decoder gives silence of the right
// length; the device and the call's data path run as with the real codec.
package com.galvozo.abaudiotool;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AudioTool {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    /** Channel count of each live encoder and decoder. */
    private static final Map<Long, Integer> ENCODERS = new ConcurrentHashMap<>();
    private static final Map<Long, Integer> DECODERS = new ConcurrentHashMap<>();

    private AudioTool() {
    }

    public static long createEncoder(int sampleRate, int channels, long bitrate, int application) {
        if (sampleRate <= 0 || channels < 1 || channels > 2) return 0;
        long id = NEXT_ID.getAndIncrement();
        ENCODERS.put(id, channels);
        return id;
    }

    public static long createDecoder(int sampleRate, int channels) {
        if (sampleRate <= 0 || channels < 1 || channels > 2) return 0;
        long id = NEXT_ID.getAndIncrement();
        DECODERS.put(id, channels);
        return id;
    }

    /** Encodes frameSize samples a channel into out; the packet's length, or -1 for a bad call. */
    public static int encode(long id, short[] pcm, int frameSize, byte[] out) {
        Integer channels = ENCODERS.get(id);
        if (channels == null || pcm == null || out == null || pcm.length < frameSize * channels) return -1;
        Arrays.fill(out, (byte) 0);
        return out.length;
    }

    /** Decodes one packet into frameSize samples a channel; their count, or -1 for a bad call. */
    public static int decode(long id, byte[] in, int length, short[] out, int frameSize, boolean fec) {
        Integer channels = DECODERS.get(id);
        if (channels == null || in == null || out == null || out.length < frameSize * channels) return -1;
        Arrays.fill(out, 0, frameSize * channels, (short) 0);
        return frameSize;
    }

    public static void destroyEncoder(long id) {
        ENCODERS.remove(id);
    }

    public static void destroyDecoder(long id) {
        DECODERS.remove(id);
    }
}
