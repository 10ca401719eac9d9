// Stand-in for SparkChain's ASR (com.iflytek.sparkchain, a cloud dictation engine served by no
// registry). One session takes one utterance: it ends at a pause of vgap ms (2000 unless set) or
// after vadEos ms (60000) of speech. Its text states where the speech lies in the audio
// (SpeechStandIn); with dwa "wpgs" a result follows each second of speech. Callbacks come from the
// session's worker thread; the volume callback is not fired.
package com.iflytek.sparkchain.core.asr;

import com.iflytek.sparkchain.core.SpeechStandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class ASR {

    private final String lg;
    private AsrCallbacks callbacks;
    private String dwa = "";
    private int vgap = 2000;
    private int vadEos = 60000;
    private Session session;

    /**
     * This stub ignores domain and accent and uses only the language, while SparkChain's ASR sends
     * all three to its cloud engine to choose how to recognize the speech.
     */
    public ASR(String language, String domain, String accent) {
        String lang = language == null ? "" : language;
        // a multilingual model can't be told which language was spoken: Chinese, the models' default
        lg = lang.startsWith("mul") || lang.startsWith("mq") ? "zh" : lang.split("_")[0];
    }

    public void registerCallbacks(AsrCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void dwa(String dwa) {
        this.dwa = dwa;
    }

    public void vgap(int ms) {
        this.vgap = ms;
    }

    public void vadEos(int ms) {
        this.vadEos = ms;
    }

    public synchronized int start(AudioAttributes attributes, Object usrTag) {
        if (session != null) {
            return 1;
        }
        session = new Session(attributes == null ? 32000 : attributes.bytesPerSecond(), usrTag);
        return 0;
    }

    public synchronized int write(byte[] data) {
        if (session == null || data == null) {
            return 1;
        }
        Session s = session;
        byte[] copy = data.clone();
        s.worker.execute(() -> {
            if (!s.ended) {
                s.segmenter.write(copy);
            }
        });
        return 0;
    }

    /** immediately: drop what is under way; else it is recognized first. */
    public synchronized void stop(boolean immediately) {
        Session s = session;
        session = null;
        if (s == null) {
            return;
        }
        if (immediately) {
            s.ended = true;
        } else {
            s.worker.execute(() -> {
                if (!s.ended) {
                    s.segmenter.flush();
                }
            });
        }
        s.worker.shutdown();
    }

    private final class Session implements SpeechStandIn.Segmenter.Listener {
        final ExecutorService worker = SpeechStandIn.worker("ASR");
        final SpeechStandIn.Segmenter segmenter;
        final AsrCallbacks cb = callbacks;
        final Object tag;
        final String sid = SpeechStandIn.sid("iat");
        final boolean wpgs = "wpgs".equals(dwa);
        volatile boolean ended;
        int results;

        Session(int bytesPerSecond, Object tag) {
            this.tag = tag;
            segmenter = new SpeechStandIn.Segmenter(bytesPerSecond, vgap, vadEos, this);
        }

        @Override
        public void onSpeech(int state, long begin, long end, int level) {
            if (cb == null) {
                return;
            }
            String text = SpeechStandIn.text(begin, end);
            if (state == 0) {
                cb.onBeginOfSpeech();
            } else if (state == 1) {
                if (wpgs) {
                    deliver(results == 0 ? 0 : 1, text, begin, end, Collections.emptyList());
                }
            } else {
                cb.onEndOfSpeech();
                List<Segment> words = new ArrayList<>();
                for (String word : text.split("(?<= )")) {
                    words.add(new Segment(word, lg));
                }
                List<Transcription> transcriptions = Collections.singletonList(new Transcription(words));
                deliver(results == 0 ? 0 : 1, text, begin, end, transcriptions);
                deliver(2, text, begin, end, transcriptions);
                ended = true;
            }
        }

        private void deliver(int status, String text, long begin, long end, List<Transcription> transcriptions) {
            results++;
            cb.onResult(new ASRResult(sid, status, text, (int) begin, (int) end, transcriptions), tag);
        }
    }

    public static class ASRResult {
        private final String sid;
        private final int status;
        private final String bestMatchText;
        private final int begin;
        private final int end;
        private final List<Transcription> transcriptions;

        private ASRResult(String sid, int status, String bestMatchText, int begin, int end,
                          List<Transcription> transcriptions) {
            this.sid = sid;
            this.status = status;
            this.bestMatchText = bestMatchText;
            this.begin = begin;
            this.end = end;
            this.transcriptions = transcriptions;
        }

        public String getSid() {
            return sid;
        }

        /** 0 first result, 1 a later one, 2 the last of the session. */
        public int getStatus() {
            return status;
        }

        public String getBestMatchText() {
            return bestMatchText;
        }

        public int getBegin() {
            return begin;
        }

        public int getEnd() {
            return end;
        }

        public List<Transcription> getTranscriptions() {
            return transcriptions;
        }
    }

    /**
     * This stub never builds an ASRError, so onError never fires, unlike SparkChain's ASR, which
     * reports failed sessions through it.
     */
    public static class ASRError {
        private final int code;

        ASRError(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
