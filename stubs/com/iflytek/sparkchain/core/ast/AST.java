// Stand-in for SparkChain's AST (com.iflytek.sparkchain, a cloud simultaneous-interpretation
// service served by no registry). Audio is cut into sentences at pauses of 800 ms or after 10 s
// (SpeechStandIn); each second of a sentence gives an "asr" result of status 0 (its first) or 1, its
// end one of status 2, then with target_lang a "trans" result, and with use_tts "true" "tts" results
// with the translation spoken as PCM at the session's rate (status 1, the last 3). stop() ends with
// an "asr" result of status 3 and isEnd 1. Encoded audio (opus, speex) is weighed by frame size, not
// decoded. Callbacks come from the session's worker thread.
package com.iflytek.sparkchain.core.ast;

import com.iflytek.sparkchain.core.SpeechStandIn;
import com.iflytek.sparkchain.core.asr.RegionType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class AST {

    private final Map<String, Object> params = new HashMap<>();
    private ASTCallbacks callbacks;
    private Session session;

    public AST(RegionType region) {
    }

    public void registerCallbacks(ASTCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setParams(String key, String value) {
        params.put(key, value);
    }

    public void setParams(String key, int value) {
        params.put(key, value);
    }

    public synchronized int start(String language, String encoding, int sampleRate, Object usrTag) {
        if (session != null) {
            return 1;
        }
        boolean pcm = encoding == null || encoding.equals("raw") || encoding.startsWith("pcm");
        session = new Session(language, sampleRate, pcm ? sampleRate * 2 : 0, usrTag);
        return 0;
    }

    public synchronized int write(byte[] data) {
        Session s = session;
        if (s == null || data == null) {
            return 1;
        }
        byte[] copy = data.clone();
        s.worker.execute(() -> s.segmenter.write(copy));
        return 0;
    }

    /** immediately: drop what is under way; else it is recognized first. */
    public synchronized int stop(boolean immediately) {
        Session s = session;
        session = null;
        if (s == null) {
            return 1;
        }
        s.worker.execute(() -> {
            if (!immediately) {
                s.segmenter.flush();
            }
            s.asr(3, "", 1);
        });
        s.worker.shutdown();
        return 0;
    }

    private final class Session implements SpeechStandIn.Segmenter.Listener {
        final ExecutorService worker = SpeechStandIn.worker("AST");
        final SpeechStandIn.Segmenter segmenter;
        final ASTCallbacks cb = callbacks;
        final Object tag;
        final String from;
        final int rate;
        final String to = String.valueOf(params.getOrDefault("target_lang", ""));
        final boolean tts = "true".equals(params.get("use_tts"));
        final Object speed = params.getOrDefault("tts_speed", 50);
        int partials;

        Session(String from, int rate, int bytesPerSecond, Object tag) {
            this.from = from;
            this.rate = rate;
            this.tag = tag;
            segmenter = new SpeechStandIn.Segmenter(bytesPerSecond, 800, 10000, this);
        }

        @Override
        public void onSpeech(int state, long begin, long end, int level) {
            String text = SpeechStandIn.text(begin, end);
            if (state == 1) {
                asr(partials++ == 0 ? 0 : 1, text, 0);
            } else if (state == 2) {
                partials = 0;
                asr(2, text, 0);
                if (!to.isEmpty()) {
                    String dst = SpeechStandIn.translate(text, from, to);
                    deliver(new ASTResult("trans", 2, dst, 0, new ASTTransResult(text, dst, from, to), null));
                    if (tts) {
                        speak(dst);
                    }
                }
            }
        }

        private void speak(String text) {
            byte[] pcm = SpeechStandIn.synthesize(text, rate, Integer.parseInt(String.valueOf(speed)), 50);
            int chunk = rate; // half a second
            for (int off = 0; off < pcm.length; off += chunk) {
                byte[] part = Arrays.copyOfRange(pcm, off, Math.min(pcm.length, off + chunk));
                int status = off + chunk >= pcm.length ? 3 : 1;
                deliver(new ASTResult("tts", status, "", 0, null, new ASTTtsResult(status, part)));
            }
        }

        void asr(int status, String text, int isEnd) {
            deliver(new ASTResult("asr", status, text, isEnd, null, null));
        }

        private void deliver(ASTResult result) {
            if (cb != null) {
                cb.onResult(result, tag);
            }
        }
    }

    public static class ASTResult {
        private final String resType;
        private final int status;
        private final String data;
        private final int isEnd;
        private final ASTTransResult transResult;
        private final ASTTtsResult ttsResult;

        private ASTResult(String resType, int status, String data, int isEnd, ASTTransResult transResult,
                          ASTTtsResult ttsResult) {
            this.resType = resType;
            this.status = status;
            this.data = data;
            this.isEnd = isEnd;
            this.transResult = transResult;
            this.ttsResult = ttsResult;
        }

        /** "asr", "trans" or "tts". */
        public String getResType() {
            return resType;
        }

        public int getStatus() {
            return status;
        }

        public String getData() {
            return data;
        }

        public int getIsEnd() {
            return isEnd;
        }

        public ASTTransResult getTransResult() {
            return transResult;
        }

        public ASTTtsResult getTtsResult() {
            return ttsResult;
        }
    }

    public static class ASTTransResult {
        private final String src;
        private final String dst;
        private final String from;
        private final String to;

        private ASTTransResult(String src, String dst, String from, String to) {
            this.src = src;
            this.dst = dst;
            this.from = from;
            this.to = to;
        }

        public String getSrc() {
            return src;
        }

        public String getDst() {
            return dst;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        /** 0: a translation of recognized text. */
        public int getType() {
            return 0;
        }

        /** Each sentence's translation comes whole. */
        public boolean isEnd() {
            return true;
        }
    }

    public static class ASTTtsResult {
        private final int status;
        private final byte[] audio;

        private ASTTtsResult(int status, byte[] audio) {
            this.status = status;
            this.audio = audio;
        }

        public int getStatus() {
            return status;
        }

        public byte[] getAudio() {
            return audio;
        }

        public int getLen() {
            return audio.length;
        }
    }

    public static class ASTError {
        private final String code;
        private final String desc;

        ASTError(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }
}
