// Stand-in for SparkChain's LLM (com.iflytek.sparkchain, a cloud large language model served by no
// registry). A chat answer restates the message (at most maxToken characters), sent from a worker
// thread in frames of 8 characters; tokens are counted as characters, the prompt's with the rounds
// kept in the memory window. Asked about an image, the answer adds the image's size, and an image
// that doesn't decode is an error. An image generation answers with a PNG of the asked size in
// bands, one per character of the prompt, coloured by it. stop() ends the answers under way.
package com.iflytek.sparkchain.core;

import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class LLM {

    private static final int FRAME = 8;
    private final ExecutorService worker = SpeechStandIn.worker("LLM");
    private final Deque<String> history = new ArrayDeque<>();
    private final int maxToken;
    private final int rounds;
    private final int width;
    private final int height;
    private LLMCallbacks callbacks;
    private volatile int run;

    LLM(LLMConfig config, Memory memory, int width, int height) {
        this.maxToken = config == null ? Integer.MAX_VALUE : config.maxToken;
        this.rounds = memory == null ? 0 : memory.rounds;
        this.width = width;
        this.height = height;
    }

    public void registerLLMCallbacks(LLMCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public int arun(String text, Object usrContext) {
        return arun(text, null, usrContext);
    }

    public int arun(String text, byte[] image, Object usrContext) {
        if (text == null || text.isEmpty()) {
            return 1;
        }
        LLMCallbacks cb = callbacks;
        int id = run;
        String sid = SpeechStandIn.sid("llm");
        worker.execute(() -> {
            if (cb == null || id != run) {
                return;
            }
            int prompt = text.codePointCount(0, text.length());
            synchronized (history) {
                for (String turn : history) {
                    prompt += turn.codePointCount(0, turn.length());
                }
            }
            if (width > 0) {
                cb.onLLMResult(new LLMResult(sid, 2, "", png(width, height, text), prompt, 0), usrContext);
                return;
            }
            String answer = text;
            if (image != null) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(image, 0, image.length, bounds);
                if (bounds.outWidth <= 0) {
                    cb.onLLMError(new LLMError(sid, 2, "image of " + image.length + " bytes not decoded"), usrContext);
                    return;
                }
                answer = String.format(Locale.ROOT, "%s\n(%d x %d, %d bytes)", text, bounds.outWidth,
                        bounds.outHeight, image.length);
            }
            int[] chars = answer.codePoints().limit(maxToken).toArray();
            for (int at = 0; at < chars.length; at += FRAME) {
                try {
                    Thread.sleep(at == 0 ? 300 : 20); // the answer's first frame comes after the service's delay
                } catch (InterruptedException e) {
                    return;
                }
                if (id != run) {
                    return;
                }
                int n = Math.min(FRAME, chars.length - at);
                int status = at + n >= chars.length ? 2 : at == 0 ? 0 : 1;
                cb.onLLMResult(new LLMResult(sid, status, new String(chars, at, n), null, prompt, at + n), usrContext);
            }
            synchronized (history) {
                history.add(text);
                history.add(new String(chars, 0, chars.length));
                while (history.size() > 2 * rounds) {
                    history.removeFirst();
                }
            }
        });
        return 0;
    }

    public void clearHistory() {
        synchronized (history) {
            history.clear();
        }
    }

    public void stop() {
        run++;
    }

    private static byte[] png(int width, int height, String prompt) {
        int[] chars = prompt.codePoints().toArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DataOutputStream png = new DataOutputStream(out)) {
            png.writeLong(0x89504E470D0A1A0AL);
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream ihdr = new DataOutputStream(header);
            ihdr.writeInt(width);
            ihdr.writeInt(height);
            ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
            chunk(png, "IHDR", header.toByteArray());
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
                byte[] row = new byte[1 + width * 3];
                for (int y = 0; y < height; y++) {
                    int colour = chars[y * chars.length / height] * 0x9E3779B1;
                    for (int x = 0; x < width; x++) {
                        row[1 + 3 * x] = (byte) (colour >> 16);
                        row[2 + 3 * x] = (byte) (colour >> 8);
                        row[3 + 3 * x] = (byte) colour;
                    }
                    deflater.write(row);
                }
            }
            chunk(png, "IDAT", pixels.toByteArray());
            chunk(png, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream png, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        png.writeInt(data.length);
        png.write(name);
        png.write(data);
        png.writeInt((int) crc.getValue());
    }
}
