// Stand-in for SparkChain's ASR Transcription (com.iflytek.sparkchain, served by no registry): the
// words of one piece of speech.
package com.iflytek.sparkchain.core.asr;

import java.util.List;

public class Transcription {

    private final List<Segment> segments;

    Transcription(List<Segment> segments) {
        this.segments = segments;
    }

    public List<Segment> getSegments() {
        return segments;
    }
}
