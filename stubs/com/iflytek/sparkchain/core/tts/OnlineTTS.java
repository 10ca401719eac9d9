// Stand-in for SparkChain's OnlineTTS (com.iflytek.sparkchain, a cloud speech synthesis service
// served by no registry): the text becomes 16-bit PCM at the rate of auf, one tone per character
// whose length follows speed (SpeechStandIn), sent from a worker thread in pieces of 200 ms; stop()
// ends the sending. Only raw PCM is made, whatever aue asks; the voice and background sound are not
// heard in it.
package com.iflytek.sparkchain.core.tts;

import com.iflytek.sparkchain.core.SpeechStandIn;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;

public class OnlineTTS extends TTS {

    private final ExecutorService worker = SpeechStandIn.worker("TTS");
    private TTSCallbacks callbacks;
    private int rate = 16000;
    private int speed = 50;
    private int pitch = 50;
    private volatile int run;

    public OnlineTTS(String vcn) {
    }

    public void registerCallbacks(TTSCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** e.g. "audio/L16;rate=16000". */
    public void auf(String auf) {
        int at = auf == null ? -1 : auf.indexOf("rate=");
        if (at >= 0) {
            rate = Integer.parseInt(auf.substring(at + 5).replaceAll("\\D.*", ""));
        }
    }

    public void aue(String aue) {
    }

    public void pitch(int pitch) {
        this.pitch = pitch;
    }

    public void speed(int speed) {
        this.speed = speed;
    }

    public void bgs(int bgs) {
    }

    public int aRun(String text, Object usrTag) {
        if (text == null || text.isEmpty()) {
            return 1;
        }
        TTSCallbacks cb = callbacks;
        int id = ++run;
        byte[] pcm = SpeechStandIn.synthesize(text, rate, speed, pitch);
        worker.execute(() -> {
            int piece = rate / 5 * 2;
            for (int off = 0; off < pcm.length && id == run && cb != null; off += piece) {
                boolean last = off + piece >= pcm.length;
                cb.onResult(new TTSResult(last ? 2 : 1, Arrays.copyOfRange(pcm, off, Math.min(pcm.length, off + piece))), usrTag);
            }
        });
        return 0;
    }

    public void stop() {
        run++;
    }
}
