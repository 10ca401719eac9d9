// Helper of the SparkChain and AIKit stand-ins (not a class of either SDK): the local work that
// stands in for the cloud engines. Speech is found in 16-bit PCM by its level; the text of a piece
// of speech states where it lies in the audio; a translation marks the text with its target
// language; synthesized speech is one tone per character, so its length follows the text.
package com.iflytek.sparkchain.core;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class SpeechStandIn {

    /**
     * Encoded audio (speex, opus) isn't decoded: each write of it counts as one 40 ms frame, the
     * 1280 bytes of 16 kHz PCM that the callers encode per write, and as speech unless it is under
     * half the size of the largest frame so far (codecs spend fewer bytes on silence).
     */
    public static final int ENCODED_FRAME_MS = 40;
    /** RMS of a 20 ms slice from which it counts as speech. */
    public static final int SPEECH_LEVEL = 500;
    private static final AtomicInteger SIDS = new AtomicInteger();

    private SpeechStandIn() {
    }

    /** One worker thread that runs tasks in turn, like the SDK's own callback thread. */
    public static ExecutorService worker(String name) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), r -> {
                    Thread thread = new Thread(r, name);
                    thread.setDaemon(true);
                    return thread;
                });
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static String sid(String prefix) {
        return String.format(Locale.ROOT, "%s%04x%08x", prefix, SIDS.incrementAndGet() & 0xffff,
                System.currentTimeMillis() & 0xffffffffL);
    }

    /** The text of speech from beginMs to endMs of the audio. */
    public static String text(long beginMs, long endMs) {
        return String.format(Locale.ROOT, "Speech from %.1f s to %.1f s.", beginMs / 1000.0, endMs / 1000.0);
    }

    /** Text into language to: marked with it; unchanged when there is no other target. */
    public static String translate(String text, String from, String to) {
        if (text == null || text.isEmpty() || to == null || to.isEmpty() || to.equals(from)) {
            return text;
        }
        return "[" + to + "] " + text;
    }

    /** 1 for the louder voice, 2 for the softer one: the stand-in's way to tell speakers apart. */
    public static int speaker(int level) {
        return level >= 4 * SPEECH_LEVEL ? 1 : 2;
    }

    /**
     * 16-bit mono PCM at rate: per character 300 - 2 * speed ms (speed 0..100), a tone whose
     * height follows the character and pitch for letters and digits, silence for the rest.
     */
    public static byte[] synthesize(String text, int rate, int speed, int pitch) {
        int perChar = rate * Math.max(50, 300 - 2 * speed) / 1000;
        int[] chars = text.codePoints().toArray();
        byte[] pcm = new byte[chars.length * perChar * 2];
        for (int c = 0; c < chars.length; c++) {
            if (!Character.isLetterOrDigit(chars[c])) {
                continue;
            }
            double freq = (150 + 3 * pitch) * Math.pow(2, (chars[c] % 12) / 12.0);
            for (int i = 0; i < perChar; i++) {
                int s = (int) (8000 * Math.sin(2 * Math.PI * freq * i / rate));
                int at = (c * perChar + i) * 2;
                pcm[at] = (byte) s;
                pcm[at + 1] = (byte) (s >> 8);
            }
        }
        return pcm;
    }

    /** Cuts written audio into pieces of speech at pauses of gapMs, and at maxMs of speech. */
    public static final class Segmenter {

        public interface Listener {
            /**
             * state 0: speech began; 1: another second of it; 2: it ended. level: its mean RMS.
             */
            void onSpeech(int state, long beginMs, long endMs, int level);
        }

        private final int bytesPerSecond;
        private final long gapMs;
        private final long maxMs;
        private final Listener listener;
        private long bytes;
        private long encodedMs;
        private int largest;
        private long begin = -1;
        private long lastSpeech;
        private long lastReport;
        private long levelSum;
        private long speechMs;

        /** bytesPerSecond of the PCM, or 0 for encoded frames. */
        public Segmenter(int bytesPerSecond, long gapMs, long maxMs, Listener listener) {
            this.bytesPerSecond = bytesPerSecond;
            this.gapMs = gapMs;
            this.maxMs = maxMs;
            this.listener = listener;
        }

        /** Audio taken so far, in ms. */
        public long position() {
            return bytesPerSecond > 0 ? bytes * 1000 / bytesPerSecond : encodedMs;
        }

        /** Takes PCM, or one encoded frame when the audio is encoded. */
        public void write(byte[] data) {
            if (bytesPerSecond <= 0) {
                frame(ENCODED_FRAME_MS, data.length);
                return;
            }
            int slice = Math.max(2, bytesPerSecond / 50 & ~1);
            for (int off = 0; off + 1 < data.length; off += slice) {
                int n = Math.min(slice, data.length - off) & ~1;
                double sum = 0;
                for (int i = off; i < off + n; i += 2) {
                    int s = (short) ((data[i] & 0xff) | data[i + 1] << 8);
                    sum += (double) s * s;
                }
                long start = position();
                bytes += n;
                step(start, position(), (int) Math.sqrt(sum / (n / 2)));
            }
        }

        /** Takes an encoded frame of ms: speech unless under half the size of the largest so far. */
        public void frame(long ms, int size) {
            largest = Math.max(largest, size);
            long start = position();
            encodedMs += ms;
            step(start, encodedMs, size * 2 >= largest ? SPEECH_LEVEL : 0);
        }

        /** Ends the speech under way, as at the end of the audio. */
        public void flush() {
            if (begin >= 0) {
                finish(lastSpeech);
            }
        }

        private void step(long start, long end, int level) {
            if (level >= SPEECH_LEVEL) {
                if (begin < 0) {
                    begin = start;
                    lastReport = start;
                    levelSum = 0;
                    speechMs = 0;
                    listener.onSpeech(0, begin, end, level);
                }
                lastSpeech = end;
                levelSum += level * (end - start);
                speechMs += end - start;
                if (end - lastReport >= 1000) {
                    lastReport = end;
                    listener.onSpeech(1, begin, end, (int) (levelSum / speechMs));
                }
                if (end - begin >= maxMs) {
                    finish(end);
                }
            } else if (begin >= 0 && end - lastSpeech >= gapMs) {
                finish(lastSpeech);
            }
        }

        private void finish(long end) {
            long b = begin;
            begin = -1;
            listener.onSpeech(2, b, end, speechMs == 0 ? 0 : (int) (levelSum / speechMs));
        }
    }
}
