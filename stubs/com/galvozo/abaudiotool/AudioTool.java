// Stand-in for the headset SDK's native Opus codec wrapper (a JNI library that no registry serves):
// the same calls, each handing on to the pure-Java Opus codec io.github.jaredmdobson:concentus.
// The bitrate given is a channel's, and frames are coded at a fixed bitrate, so 20 ms of 16 kHz
// stereo at 16000 each comes out as the 80-byte frames that the headset sends.
package com.galvozo.abaudiotool;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AudioTool {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Map<Long, OpusEncoder> ENCODERS = new ConcurrentHashMap<>();
    private static final Map<Long, OpusDecoder> DECODERS = new ConcurrentHashMap<>();

    private AudioTool() {
    }

    /** An encoder's id, or 0 when the codec refuses the settings. application: Opus's 2048/2049/2051. */
    public static long createEncoder(int sampleRate, int channels, long bitrate, int application) {
        try {
            OpusEncoder encoder = new OpusEncoder(sampleRate, channels, application == 2048
                    ? OpusApplication.OPUS_APPLICATION_VOIP : application == 2049
                    ? OpusApplication.OPUS_APPLICATION_AUDIO : OpusApplication.OPUS_APPLICATION_RESTRICTED_LOWDELAY);
            encoder.setBitrate((int) bitrate * channels);
            encoder.setUseVBR(false);
            long id = NEXT_ID.getAndIncrement();
            ENCODERS.put(id, encoder);
            return id;
        } catch (OpusException | IllegalArgumentException e) {
            return 0;
        }
    }

    public static long createDecoder(int sampleRate, int channels) {
        try {
            OpusDecoder decoder = new OpusDecoder(sampleRate, channels);
            long id = NEXT_ID.getAndIncrement();
            DECODERS.put(id, decoder);
            return id;
        } catch (OpusException | IllegalArgumentException e) {
            return 0;
        }
    }

    /** Encodes frameSize samples a channel into out; the packet's length, or -1 for a bad call. */
    public static int encode(long id, short[] pcm, int frameSize, byte[] out) {
        OpusEncoder encoder = ENCODERS.get(id);
        if (encoder == null || pcm == null || out == null) return -1;
        try {
            return encoder.encode(pcm, 0, frameSize, out, 0, out.length);
        } catch (OpusException | RuntimeException e) {
            return -1;
        }
    }

    /** Decodes one packet into frameSize samples a channel; their count, or -1 for a bad call. */
    public static int decode(long id, byte[] in, int length, short[] out, int frameSize, boolean fec) {
        OpusDecoder decoder = DECODERS.get(id);
        if (decoder == null || in == null || out == null) return -1;
        try {
            return decoder.decode(in, 0, length, out, 0, frameSize, fec);
        } catch (OpusException | RuntimeException e) {
            return -1;
        }
    }

    public static void destroyEncoder(long id) {
        ENCODERS.remove(id);
    }

    public static void destroyDecoder(long id) {
        DECODERS.remove(id);
    }
}
