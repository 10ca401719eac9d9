// Stand-in for AIKit's AiAudio (com.iflytek.aikit, served by no registry): a piece of audio input.
package com.iflytek.aikit.core;

public class AiAudio {

    final byte[] data;
    final AiStatus status;

    private AiAudio(byte[] data, AiStatus status) {
        this.data = data;
        this.status = status;
    }

    public static Holder get(String type) {
        // The type is ignored here; AIKit uses it as the name of the request's audio input.
        return new Holder();
    }

    public static class Holder {
        private byte[] data = new byte[0];
        private AiStatus status = AiStatus.CONTINUE;

        public Holder data(byte[] data) {
            this.data = data;
            return this;
        }

        public Holder status(AiStatus status) {
            this.status = status;
            return this;
        }

        public AiAudio valid() {
            return new AiAudio(data, status);
        }
    }
}
