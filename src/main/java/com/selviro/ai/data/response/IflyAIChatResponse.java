/*
 * Models a reply nested as header, with code and message, and payload, then output, then text.
 * Each level is its own object and stays null when the reply omits it, so callers must check every
 * step. The two drawing replies extend Header or hold this Payload.
 */
package com.selviro.ai.data.response;

/**
 * An Ifly API answer: header code (0 = success) and message, and the Base64 output text.
 * IflyAIDrawResponse and IflyAIDrawQueryResponse add the drawing task's id and state.
 */
public class IflyAIChatResponse {

    private Header header;
    private Payload payload;

    public Header getHeader() {
        return header;
    }

    public Payload getPayload() {
        return payload;
    }

    public static class Header {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class Payload {
        private Output output;

        public Output getOutput() {
            return output;
        }
    }

    public static class Output {
        private String text;

        public String getText() {
            return text;
        }
    }
}
