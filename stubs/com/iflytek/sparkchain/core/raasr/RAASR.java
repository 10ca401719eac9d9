// Stand-in for SparkChain's RAASR (com.iflytek.sparkchain, a cloud file transcription service
// served by no registry). uploadAsync reads the file at once: WAV, ADTS AAC (its frames weighed by
// size, not decoded) or else raw 16 kHz 16-bit PCM, and cuts it into sentences at pauses of 800 ms
// or after 10 s (SpeechStandIn). The upload answers with the order (status 0), and
// getResultOnceAsync with its transcript (status 4, task status "4"): "lattice" items whose
// "json_1best" holds st.bg, st.ed and the words in st.rt[].ws[].cw[].w. A path that is no readable
// file is an error. Callbacks come from a worker thread; onProcess is not fired.
package com.iflytek.sparkchain.core.raasr;

import com.iflytek.sparkchain.core.SpeechStandIn;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public class RAASR {

    private final ExecutorService worker = SpeechStandIn.worker("RAASR");
    private final Map<String, RaAsrResult> orders = new ConcurrentHashMap<>();
    private RAASRCallbacks callbacks;
    private String taskType = "";

    public RAASR(String apiKey) {
    }

    public void registerCallbacks(RAASRCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void language(String language) {
    }

    public void roleType(int roleType) {
    }

    public void transLanguage(String transLanguage) {
    }

    public void OstTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void OstNunum(int nunum) {
    }

    public int uploadAsync(String path, String taskName, Object usrTag) {
        RAASRCallbacks cb = callbacks;
        worker.execute(() -> {
            if (cb == null) {
                return;
            }
            byte[] audio;
            try {
                audio = Files.readAllBytes(new File(path).toPath());
            } catch (IOException | RuntimeException e) {
                cb.onError(new RaAsrError(1, -1, null), usrTag);
                return;
            }
            String orderId = SpeechStandIn.sid("order");
            RaAsrResult done = transcribe(orderId, audio);
            orders.put(orderId, done);
            cb.onResult(new RaAsrResult(orderId, 0, "1", null, done.originalDuration, done.realDuration, taskType), usrTag);
        });
        return 0;
    }

    public int getResultOnceAsync(String orderId, Object usrTag) {
        RAASRCallbacks cb = callbacks;
        worker.execute(() -> {
            RaAsrResult result = orders.get(orderId);
            if (cb == null) {
                return;
            } else if (result == null) {
                cb.onError(new RaAsrError(2, -1, orderId), usrTag);
            } else {
                cb.onResult(result, usrTag);
            }
        });
        return 0;
    }

    private RaAsrResult transcribe(String orderId, byte[] audio) {
        StringBuilder lattice = new StringBuilder();
        long[] speech = new long[1];
        SpeechStandIn.Segmenter segmenter;
        int start = 0;
        int bytesPerSecond = 32000;
        boolean wav = audio.length > 44 && new String(audio, 0, 4).equals("RIFF");
        boolean adts = audio.length > 7 && (audio[0] & 0xff) == 0xff && (audio[1] & 0xf0) == 0xf0;
        if (wav) {
            // the fmt chunk of a plain WAV header: byte rate at 28, data from 44
            bytesPerSecond = (audio[28] & 0xff) | (audio[29] & 0xff) << 8 | (audio[30] & 0xff) << 16;
            start = 44;
        }
        segmenter = new SpeechStandIn.Segmenter(adts ? 0 : bytesPerSecond, 800, 10000, (state, begin, end, level) -> {
            if (state != 2) {
                return;
            }
            speech[0] += end - begin;
            StringBuilder ws = new StringBuilder();
            for (String word : SpeechStandIn.text(begin, end).split("(?<= )")) {
                ws.append(ws.length() == 0 ? "" : ",").append("{\"cw\":[{\"w\":").append(JSONObject.quote(word)).append("}]}");
            }
            String best = "{\"st\":{\"bg\":\"" + begin + "\",\"ed\":\"" + end + "\",\"rt\":[{\"ws\":[" + ws + "]}]}}";
            lattice.append(lattice.length() == 0 ? "" : ",").append("{\"json_1best\":").append(JSONObject.quote(best)).append("}");
        });
        if (adts) {
            int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
            for (int at = 0; at + 7 <= audio.length && (audio[at] & 0xff) == 0xff; ) {
                int length = (audio[at + 3] & 3) << 11 | (audio[at + 4] & 0xff) << 3 | (audio[at + 5] & 0xff) >> 5;
                segmenter.frame(1024 * 1000L / rates[Math.min(12, (audio[at + 2] >> 2) & 0xf)], length);
                at += Math.max(7, length);
            }
        } else {
            segmenter.write(Arrays.copyOfRange(audio, start, audio.length));
        }
        segmenter.flush();
        return new RaAsrResult(orderId, 4, "4", "{\"lattice\":[" + lattice + "]}", segmenter.position(), speech[0], taskType);
    }

    public static class RaAsrResult {
        private final String orderId;
        private final int status;
        private final String taskStatus;
        private final String orderResult;
        private final long originalDuration;
        private final long realDuration;
        private final String taskType;

        private RaAsrResult(String orderId, int status, String taskStatus, String orderResult,
                            long originalDuration, long realDuration, String taskType) {
            this.orderId = orderId;
            this.status = status;
            this.taskStatus = taskStatus;
            this.orderResult = orderResult;
            this.originalDuration = originalDuration;
            this.realDuration = realDuration;
            this.taskType = taskType;
        }

        /** 0: no error. */
        public int getCode() {
            return 0;
        }

        /** 0 uploaded, 4 transcribed. */
        public int getStatus() {
            return status;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderResult() {
            return orderResult;
        }

        /** Length of the audio, ms. */
        public long getOriginalDuration() {
            return originalDuration;
        }

        /** Length of the speech in it, ms. */
        public long getRealDuration() {
            return realDuration;
        }

        /** The stand-in transcribes at upload: nothing is left to wait for. */
        public int getTaskEstimateTime() {
            return 0;
        }

        public String getOstSid() {
            return orderId;
        }

        public String getOstTaskId() {
            return orderId;
        }

        public String getOstTaskStatus() {
            return taskStatus;
        }

        public String getOstTaskType() {
            return taskType;
        }
    }

    public static class RaAsrError {
        private final int code;
        private final int failType;
        private final String orderId;

        private RaAsrError(int code, int failType, String orderId) {
            this.code = code;
            this.failType = failType;
            this.orderId = orderId;
        }

        public int getCode() {
            return code;
        }

        public int getFailType() {
            return failType;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}
