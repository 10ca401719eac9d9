// Stand-in for SparkChain's RTASR (com.iflytek.sparkchain, a cloud real-time transcription and
// translation service served by no registry). Audio is cut into sentences at pauses of 800 ms or
// after 10 s (SpeechStandIn); each second of a sentence gives a result of status 0 (its first) or
// 1, its end one of status 2, then, with a target language, its translation (status 0, translation
// status 2). stop() ends with a result of status 3. The raw result carries the speaker (the louder
// or softer voice) when role separation is on, in the form of the region: a JSON string in "data"
// at home, an object abroad, and words with their language for the CN_LLM_TYPE model, which
// takes the first of its recognized_language for the louder voice. Speex audio is weighed by frame
// size, not decoded. Callbacks come from the session's worker thread.
package com.iflytek.sparkchain.core.rtasr;

import com.iflytek.sparkchain.core.SpeechStandIn;
import com.iflytek.sparkchain.core.asr.RegionType;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class RTASR {

    private final RegionType region;
    private final Map<String, String> params = new HashMap<>();
    private RTASRCallbacks callbacks;
    private String lang = "";
    private String targetLang = "";
    private boolean encoded;
    private boolean roles;
    private Session session;

    public RTASR(String apiKey) {
        this(apiKey, null);
    }

    public RTASR(String apiKey, RegionType region) {
        this.region = region;
    }

    public void registerCallbacks(RTASRCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void lang(String lang) {
        this.lang = lang;
    }

    public void targetLang(String targetLang) {
        this.targetLang = targetLang == null ? "" : targetLang;
    }

    public void transType(String transType) {
    }

    public void transStrategy(int strategy) {
    }

    public void vadMdn(int mode) {
    }

    public void roleType(int roleType) {
        roles = roleType == 2;
    }

    public void OstSpkdia(int spkdia) {
        roles = spkdia == 2;
    }

    public void OstEncoding(String encoding) {
        encoded = !"raw".equals(encoding);
    }

    public void OstAccent(String accent) {
    }

    public void OstDomain(String domain) {
    }

    public void OstDwa(String dwa) {
    }

    public void OstLanguageType(int type) {
    }

    public void setParams(String key, String value) {
        params.put(key, value);
    }

    public synchronized int start(Object usrTag) {
        if (session != null) {
            return 1;
        }
        String encode = params.get("audio_encode");
        int rate = Integer.parseInt(params.getOrDefault("samplerate", "16000"));
        session = new Session(encoded || encode != null && !encode.startsWith("pcm") ? 0 : rate * 2, usrTag);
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

    public synchronized int stop() {
        Session s = session;
        session = null;
        if (s == null) {
            return 1;
        }
        s.worker.execute(() -> {
            s.segmenter.flush();
            s.deliver(3, "", 0, "", "{}");
        });
        s.worker.shutdown();
        return 0;
    }

    private final class Session implements SpeechStandIn.Segmenter.Listener {
        final ExecutorService worker = SpeechStandIn.worker("RTASR");
        final SpeechStandIn.Segmenter segmenter;
        final RTASRCallbacks cb = callbacks;
        final Object tag;
        final String sid = SpeechStandIn.sid("rta");
        final String from = lang;
        final String to = targetLang;
        final String[] languages = params.getOrDefault("recognized_language", lang).split(",");
        final boolean withRoles = roles;
        int partials;

        Session(int bytesPerSecond, Object tag) {
            this.tag = tag;
            segmenter = new SpeechStandIn.Segmenter(bytesPerSecond, 800, 10000, this);
        }

        @Override
        public void onSpeech(int state, long begin, long end, int level) {
            if (cb == null) {
                return;
            }
            String text = SpeechStandIn.text(begin, end);
            String raw = raw(text, begin, end, SpeechStandIn.speaker(level));
            if (state == 0) {
                cb.onBeginOfSpeech();
            } else if (state == 1) {
                deliver(partials++ == 0 ? 0 : 1, text, 0, "", raw);
            } else {
                cb.onEndOfSpeech();
                partials = 0;
                deliver(2, text, 0, "", raw);
                if (!to.isEmpty()) {
                    deliver(0, text, 2, SpeechStandIn.translate(text, from, to), raw);
                }
            }
        }

        void deliver(int status, String text, int transStatus, String dst, String raw) {
            if (cb != null) {
                cb.onResult(new RtAsrResult(sid, status, text, raw, new TransResult(transStatus, text, dst)), tag);
            }
        }

        private String raw(String text, long begin, long end, int speaker) {
            String times = "\"bg\":" + begin + ",\"ed\":" + end;
            if (region == RegionType.CN_LLM_TYPE) {
                String lg = JSONObject.quote(languages[Math.min(speaker, languages.length) - 1]);
                StringBuilder ws = new StringBuilder();
                for (String word : text.split("(?<= )")) {
                    ws.append(ws.length() == 0 ? "" : ",").append("{\"cw\":[{\"w\":")
                            .append(JSONObject.quote(word)).append(",\"lg\":").append(lg).append("}]}");
                }
                return "{\"data\":{\"cn\":{\"st\":{" + times + ",\"rt\":[{\"ws\":[" + ws + "]}]}}}}";
            }
            if (region == null) {
                String role = withRoles ? ",\"role\":\"" + speaker + "\"" : "";
                return "{\"data\":" + JSONObject.quote("{" + times + role + "}") + "}";
            }
            return "{\"data\":{" + times + (withRoles ? ",\"role\":" + speaker : "") + "}}";
        }
    }

    public static class RtAsrResult {
        private final String sid;
        private final int status;
        private final String data;
        private final String rawResult;
        private final TransResult transResult;

        private RtAsrResult(String sid, int status, String data, String rawResult, TransResult transResult) {
            this.sid = sid;
            this.status = status;
            this.data = data;
            this.rawResult = rawResult;
            this.transResult = transResult;
        }

        public String getSid() {
            return sid;
        }

        /** 0 a sentence's first result, 1 a later one, 2 its end, 3 the end of the session. */
        public int getStatus() {
            return status;
        }

        public String getData() {
            return data;
        }

        public String getRawResult() {
            return rawResult;
        }

        public TransResult getTransResult() {
            return transResult;
        }
    }

    public static class TransResult {
        private final int status;
        private final String src;
        private final String dst;

        private TransResult(int status, String src, String dst) {
            this.status = status;
            this.src = src;
            this.dst = dst;
        }

        /** 0 no translation, 2 the translation of a sentence. */
        public int getStatus() {
            return status;
        }

        public String getSrc() {
            return src;
        }

        public String getDst() {
            return dst;
        }
    }

    public static class RtAsrError {
        private final int code;

        RtAsrError(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
