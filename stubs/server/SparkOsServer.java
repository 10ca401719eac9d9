// Stand-in for the voice-interaction server wss://sparkos.xfyun.cn/v1/openapi/chat (speech in; recognised
// text, the LLM's answer and its synthesized speech out, over one WebSocket), which can't be had here. It
// is reached through the proxy tunnel of ContentServer and VendorServers, which hand it the upgrade request
// of that host. The signed URL must carry authorization, date and host (the signature isn't verified).
// It reads the app's JSON text frames (16-bit PCM base64 in payload.audio.audio; header.status 2 ends the
// audio) and answers in binary frames {header:{code,message,sid}, payload:{...}}: event Bos and Eos where
// speech begins and ends (found by its loudness, SpeechStandIn.Segmenter, the pause that ends a sentence
// being iat.vgap in tens of ms), then iat: the recognised text (it states the speech's times; words in
// text.ws[].cw[].w), nlp: the answer, restating the text 8 characters a frame 20 ms apart (status 0, 1,
// 2) as the LLM stand-in does, and tts: the answer spoken as the TTS stand-in speaks it (SpeechStandIn.
// synthesize at the tts parameters' sample_rate, speed and pitch), 8000 bytes a frame, the last one status
// 2. A frame without audio gets header code 400. The WebSocket handshake and frames (RFC 6455) are written
// here by hand.
package server;

import com.iflytek.sparkchain.core.SpeechStandIn;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SparkOsServer {
    public static final String HOST = "sparkos.xfyun.cn";
    private static final String PATH = "/v1/openapi/chat";
    private static final int TEXT_FRAME = 8;
    private static final int AUDIO_FRAME = 8000;

    private final OutputStream out;
    private final ExecutorService worker = SpeechStandIn.worker("sparkos");
    private final String sid = SpeechStandIn.sid("sos");
    private SpeechStandIn.Segmenter segmenter;
    private int rate = 16000;
    private int speed = 50;
    private int pitch = 50;
    private int seq;

    private SparkOsServer(OutputStream out) {
        this.out = out;
    }

    /** Serves one upgrade request (target: path and query; key: Sec-WebSocket-Key) until the client closes. */
    static void serve(String target, String key, InputStream in, OutputStream out) throws IOException {
        String path = target.split("\\?")[0];
        String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
        String refused = !path.equals(PATH) ? "404 Not Found"
                : !query.matches("(.*&)?authorization=[^&]+.*") || !query.matches("(.*&)?date=[^&]+.*")
                || !query.matches("(.*&)?host=[^&]+.*") ? "401 Unauthorized" : key == null ? "400 Bad Request" : null;
        if (refused != null) {
            byte[] body = ("{\"message\":\"" + refused + "\"}").getBytes(StandardCharsets.UTF_8);
            out.write(("HTTP/1.1 " + refused + "\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
            return;
        }
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key.trim() + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        SparkOsServer session = new SparkOsServer(out);
        try {
            session.read(new DataInputStream(in));
        } finally {
            session.worker.shutdownNow();
        }
    }

    private void read(DataInputStream in) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            int b0 = in.readUnsignedByte();
            int b1 = in.readUnsignedByte();
            long length = b1 & 0x7f;
            if (length == 126) {
                length = in.readUnsignedShort();
            } else if (length == 127) {
                length = in.readLong();
            }
            byte[] mask = new byte[4];
            if ((b1 & 0x80) != 0) {
                in.readFully(mask);
            }
            byte[] data = new byte[(int) length];
            in.readFully(data);
            for (int i = 0; i < data.length; i++) {
                data[i] ^= mask[i % 4];
            }
            int opcode = b0 & 0x0f;
            if (opcode == 8) { // close: answered with the same code, then the connection ends
                send(8, data);
                return;
            } else if (opcode == 9) {
                send(10, data);
            } else if (opcode <= 2) { // text, binary, or a continuation of either
                message.write(data);
                if ((b0 & 0x80) != 0) {
                    take(message.toString(StandardCharsets.UTF_8));
                    message.reset();
                }
            }
        }
    }

    /** One frame of the app: its audio goes to the speech finder; status 2 ends the speech under way. */
    private void take(String json) {
        if (segmenter == null) {
            long gap = Long.parseLong(field(json, "vgap", "80")) * 10;
            speed = Integer.parseInt(field(json, "speed", "50"));
            pitch = Integer.parseInt(field(json, "pitch", "50"));
            rate = Integer.parseInt(field(json, "sample_rate", "16000")); // the first is the tts parameter's
            String audioRate = field(json.substring(Math.max(0, json.indexOf("\"payload\""))), "sample_rate", "16000");
            segmenter = new SpeechStandIn.Segmenter(Integer.parseInt(audioRate) * 2, gap, 60_000, this::onSpeech);
        }
        String audio = field(json, "audio", null);
        if (audio == null) {
            send(error(400, "payload.audio missing"));
            return;
        }
        segmenter.write(Base64.getDecoder().decode(audio.replace("\\u003d", "=").replace("\\/", "/")));
        if (field(json, "status", "1").equals("2")) {
            segmenter.flush();
        }
    }

    private void onSpeech(int state, long begin, long end, int level) {
        if (state == 0) {
            worker.execute(() -> event("Bos"));
        } else if (state == 2) {
            String text = SpeechStandIn.text(begin, end);
            worker.execute(() -> {
                event("Eos");
                answer(text);
            });
        }
    }

    private void event(String key) {
        send(message("event", 2, Map.of("text", base64("{\"key\":\"" + key + "\"}"))));
    }

    /** The recognised text, then the answer that restates it, as text and as speech. */
    private void answer(String text) {
        List<Object> words = new ArrayList<>();
        for (String word : text.split("(?<= )")) {
            words.add(Map.of("cw", List.of(Map.of("w", word))));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("sn", ++seq);
        result.put("ls", true);
        result.put("ws", words);
        send(message("iat", 2, Map.of("text", base64(ContentServer.Json.write(Map.of("text", result))))));
        int[] chars = text.codePoints().toArray();
        for (int at = 0; at < chars.length; at += TEXT_FRAME) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            int n = Math.min(TEXT_FRAME, chars.length - at);
            int status = at + n >= chars.length ? 2 : at == 0 ? 0 : 1;
            send(message("nlp", status, Map.of("text", base64(new String(chars, at, n)))));
        }
        byte[] pcm = SpeechStandIn.synthesize(text, rate, speed, pitch);
        for (int at = 0; at < pcm.length; at += AUDIO_FRAME) {
            int n = Math.min(AUDIO_FRAME, pcm.length - at);
            int status = at + n >= pcm.length ? 2 : at == 0 ? 0 : 1;
            Map<String, Object> tts = new LinkedHashMap<>();
            tts.put("encoding", "raw");
            tts.put("sample_rate", rate);
            tts.put("channels", 1);
            tts.put("bit_depth", 16);
            tts.put("audio", Base64.getEncoder().encodeToString(java.util.Arrays.copyOfRange(pcm, at, at + n)));
            send(message("tts", status, tts));
        }
    }

    private String message(String kind, int status, Map<String, Object> fields) {
        Map<String, Object> part = new LinkedHashMap<>(fields);
        part.put("status", status);
        part.put("seq", seq);
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("code", 0);
        header.put("message", "success");
        header.put("sid", sid);
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("header", header);
        root.put("payload", Map.of(kind, part));
        return ContentServer.Json.write(root);
    }

    private String error(int code, String text) {
        return ContentServer.Json.write(Map.of("header", Map.of("code", code, "message", text, "sid", sid)));
    }

    private void send(String json) {
        try {
            send(2, json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /** One unmasked frame, as a server sends it. */
    private synchronized void send(int opcode, byte[] data) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (data.length < 126) {
            frame.write(data.length);
        } else if (data.length < 65536) {
            frame.write(126);
            frame.write(data.length >> 8);
            frame.write(data.length);
        } else {
            frame.write(127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                frame.write((int) ((long) data.length >> shift));
            }
        }
        frame.write(data);
        out.write(frame.toByteArray());
        out.flush();
    }

    /** The first value of "name" in the JSON text (a number or a string's raw text), or otherwise. */
    private static String field(String json, String name, String otherwise) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(?:\"([^\"]*)\"|(-?\\d+))").matcher(json);
        return m.find() ? m.group(1) != null ? m.group(1) : m.group(2) : otherwise;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
