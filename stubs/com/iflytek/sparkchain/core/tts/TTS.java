// Stand-in for SparkChain's TTS base class (com.iflytek.sparkchain, served by no registry): the
// result and error that a synthesis reports.
package com.iflytek.sparkchain.core.tts;

public abstract class TTS {

    public static class TTSResult {
        private final int status;
        private final byte[] data;

        TTSResult(int status, byte[] data) {
            this.status = status;
            this.data = data;
        }

        /** 1 a piece of the audio, 2 its last piece. */
        public int getStatus() {
            return status;
        }

        public byte[] getData() {
            return data;
        }
    }

    public static class TTSError {
        private final int code;

        TTSError(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
