// Stand-in for SparkChain's ITS (com.iflytek.sparkchain, a cloud text translation service served
// by no registry): the translation is the text marked with the target language (SpeechStandIn),
// answered from a worker thread to the callbacks registered when arun was called.
package com.iflytek.sparkchain.core.its;

import com.iflytek.sparkchain.core.SpeechStandIn;

import java.util.concurrent.ExecutorService;

public class ITS {

    private final String from;
    private final String to;
    private final ExecutorService worker = SpeechStandIn.worker("ITS");
    private ITSCallbacks callbacks;

    public ITS(String from, String to, TransType type) {
        this.from = from;
        this.to = to;
    }

    public void registerCallbacks(ITSCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public int arun(String text, Object usrTag) {
        ITSCallbacks cb = callbacks;
        String sid = SpeechStandIn.sid("its");
        worker.execute(() -> {
            if (cb == null) {
                return;
            }
            if (text == null || text.trim().isEmpty()) {
                cb.onError(new ITSError(1, sid), usrTag);
            } else {
                cb.onResult(new ITSResult(sid, new TransResult(text, SpeechStandIn.translate(text, from, to))), usrTag);
            }
        });
        return 0;
    }

    public static class ITSResult {
        private final String sid;
        private final TransResult transResult;

        private ITSResult(String sid, TransResult transResult) {
            this.sid = sid;
            this.transResult = transResult;
        }

        public String getSid() {
            return sid;
        }

        /** 2: the whole translation. */
        public int getStatus() {
            return 2;
        }

        public TransResult getTransResult() {
            return transResult;
        }
    }

    public static class TransResult {
        private final String src;
        private final String dst;

        private TransResult(String src, String dst) {
            this.src = src;
            this.dst = dst;
        }

        public String getSrc() {
            return src;
        }

        public String getDst() {
            return dst;
        }
    }

    public static class ITSError {
        private final int code;
        private final String sid;

        private ITSError(int code, String sid) {
            this.code = code;
            this.sid = sid;
        }

        public int getCode() {
            return code;
        }

        public String getSid() {
            return sid;
        }
    }
}
