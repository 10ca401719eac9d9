// Stand-in for SparkChain's AudioAttributes (com.iflytek.sparkchain, served by no registry): the
// format of the audio written to an ASR session; raw 16 kHz 16-bit mono unless set.
package com.iflytek.sparkchain.core.asr;

public class AudioAttributes {

    private String encoding = "raw";
    private int sampleRate = 16000;
    private int bitdepth = 16;
    private int channels = 1;

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setBitdepth(int bitdepth) {
        this.bitdepth = bitdepth;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    /** Bytes per second of PCM, or 0 for an encoded format. */
    int bytesPerSecond() {
        boolean pcm = encoding == null || encoding.equals("raw") || encoding.startsWith("pcm");
        return pcm ? sampleRate * bitdepth / 8 * channels : 0;
    }
}
