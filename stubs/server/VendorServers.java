// Stand-in for the maker's servers that the AI part calls (they can't be had): the licence server
// (CommonService, api.vendor.example), which always refuses; the key server (KeyService,
// audio-api.example), which hands out no key; and the order server of the device activation shop on
// the same host (OriginalSoundService), which offers plans of months and a year and a signed-in user
// with no licence a 7-day free trial, whose orders stay unpaid and whose free trial is refused;
// and the transcript summary service (IflySolService, jiyao-api.xfyun.cn), which takes a transcript,
// hands out a task id and, when polled, answers a summary or a mind map made from that transcript;
// and the usage server (UsageReportService, usage-api.example), which gives each account that signs up
// a token and answers that a device has bought no usage; and the oral-training page's token route
// (HongEnWebActivity, device-api-online.service.example), which makes a token for the device id that
// the request carries and refuses one without (400).
// The code's URLs stay: start() points them here by the JVM's settings https.proxyHost/Port (this
// machine) and javax.net.ssl.trustStore (a certificate that keytool makes for these hosts). Any
// other host or path gets 404.
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class VendorServers {
    private static final String PASS = "standin";
    private static final AtomicLong ORDERS = new AtomicLong();
    private static final AtomicLong TASKS = new AtomicLong();
    private static final AtomicLong TOKENS = new AtomicLong();
    /** The HTTP status of an answer: 404 for none, 400 for BAD_REQUEST, else 200. */
    static int status(String answer) {
        return answer == null ? 404 : answer.equals(BAD_REQUEST) ? 400 : 200;
    }

    /** The answer sent with status 400: the request lacks what the route needs. */
    static final String BAD_REQUEST = "{\"code\":400,\"message\":\"device_id required\"}";
    static final String TOKEN_HOST = "device-api-online.service.example";
    /** Summary tasks: id -> {route, transcript}. */
    private static final Map<String, String[]> SUMMARY_TASKS = new ConcurrentHashMap<>();
    /** The usage server's accounts: account -> token. */
    private static final Map<String, String> USAGE_TOKENS = new ConcurrentHashMap<>();
    private static SSLContext tls;
    private static int port;

    private VendorServers() {
    }

    /** Starts once per process and returns the port; later calls return the same port. */
    public static synchronized int start() throws Exception {
        if (tls != null) {
            return port;
        }
        File store = File.createTempFile("vendor-servers", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "vendor", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=api.vendor.example",
                "-ext", "SAN=dns:api.vendor.example,dns:audio-api.example,dns:jiyao-api.xfyun.cn,dns:sparkos.xfyun.cn,dns:usage-api.example,dns:" + TOKEN_HOST,
                "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", PASS, "-keypass", PASS).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        port = server.getLocalPort();
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket), "vendor-servers").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "vendor-servers-accept");
        accept.setDaemon(true);
        accept.start();
        return port;
    }

    /** A proxy tunnel (CONNECT host:443), then TLS as that host, then one request. */
    private static void serve(Socket socket) {
        try (Socket raw = socket) {
            String[] connect = readHead(raw.getInputStream()).split(" ");
            OutputStream out = raw.getOutputStream();
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            String host = connect[1].substring(0, connect[1].lastIndexOf(':'));
            SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(raw, host, 443, true);
            ssl.setUseClientMode(false);
            InputStream in = ssl.getInputStream();
            String head = readHead(in);
            if (host.equals(SparkOsServer.HOST) && head.toLowerCase().contains("upgrade: websocket")) {
                SparkOsServer.serve(head.split(" ")[1], head.replaceAll("(?is).*sec-websocket-key:\\s*([^\r\n]+).*", "$1"),
                        in, ssl.getOutputStream());
                return;
            }
            int length = 0;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            String body = answer(host, head.split(" ")[1], in.readNBytes(length));
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            int code = status(body);
            String status = code + (code == 404 ? " Not Found" : code == 400 ? " Bad Request" : " OK");
            OutputStream tlsOut = ssl.getOutputStream();
            tlsOut.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            tlsOut.write(bytes);
            tlsOut.flush();
            ssl.close();
        } catch (Exception ignored) {
            // The client went away; nothing to answer.
        }
    }

    /** The answer to a request for host and target (path and query) with its body, or null (404). */
    static String answer(String host, String target, byte[] body) {
        int query = target.indexOf('?');
        String path = query < 0 ? target : target.substring(0, query);
        if (host.equals("usage-api.example")) {
            return usage(path, (query < 0 ? "" : target.substring(query + 1)) + "&" + new String(body, StandardCharsets.UTF_8));
        }
        if (host.equals(TOKEN_HOST)) {
            if (!path.equals("/api/translator/auth/token")) {
                return null;
            }
            // {"device_id":..,"platform":..}
            List<String> ids = stringFields(body, "device_id");
            if (ids.isEmpty() || ids.get(0).isEmpty()) {
                return BAD_REQUEST;
            }
            String device = ids.get(0);
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("token", "tt-" + Base64.getUrlEncoder().withoutPadding()
                    .encodeToString((device + ":" + TOKENS.incrementAndGet()).getBytes(StandardCharsets.UTF_8)));
            token.put("device_id", device);
            token.put("expires_in", 7200);
            return ContentServer.Json.write(token);
        }
        if (host.equals("audio-api.example") && path.equals("/index.php/home/charge/isUserEligibleForTrial")) {
            // a signed-in user whose device holds no licence may try (the trial, taken, is refused)
            Map<String, String> form = ContentServer.parseForm(new String(body, StandardCharsets.UTF_8));
            return form.getOrDefault("uid", "").isEmpty() || !form.getOrDefault("license", "").isEmpty()
                    ? "{\"errorCode\":1,\"message\":\"not eligible\"}"
                    : "{\"errorCode\":0,\"data\":{\"chargeId\":\"0\",\"timeType\":\"2\",\"timeCount\":\"7\","
                    + "\"salePrice\":\"0\",\"oldPrice\":\"0\",\"isDiscount\":\"0\"}}";
        }
        if (!host.equals("jiyao-api.xfyun.cn")) {
            return answer(host, path);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        if (path.equals("/textTemplateSummary") || path.equals("/mindMapSummary")) {
            // {"lang":..,"paragraphs":[{"ws":"..."},..],"templateId":..}: the transcript is the paragraphs' words
            StringBuilder text = new StringBuilder();
            for (String words : stringFields(body, "ws")) {
                text.append(words).append('\n');
            }
            if (sentences(text.toString()).isEmpty()) {
                reply.put("code", 20003); // too short to summarise
                reply.put("message", "text too short");
                return ContentServer.Json.write(reply);
            }
            String id = "task-" + TASKS.incrementAndGet();
            SUMMARY_TASKS.put(id, new String[] {path, text.toString()});
            reply.put("code", 0);
            reply.put("message", "success");
            reply.put("data", id);
            return ContentServer.Json.write(reply);
        }
        if (!path.equals("/getTextSummaryResult")) {
            return null;
        }
        String id = ContentServer.parseForm(query < 0 ? "" : target.substring(query + 1)).getOrDefault("taskId", "");
        String[] task = SUMMARY_TASKS.get(id);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("taskId", id);
        info.put("status", task == null ? "failed" : "done");
        Map<String, Object> result = new LinkedHashMap<>();
        if (task != null) {
            result.put(task[0].equals("/mindMapSummary") ? "mindMap" : "templateSummary",
                    task[0].equals("/mindMapSummary") ? mindMap(sentences(task[1])) : summary(sentences(task[1])));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("taskInfo", info);
        data.put("taskResult", result);
        reply.put("code", task == null ? 9 : 0); // 9: the task failed (here: unknown)
        reply.put("message", task == null ? "no such task" : "success");
        reply.put("data", ContentServer.Json.write(data)); // the task data is sent as JSON text
        return ContentServer.Json.write(reply);
    }

    /** The transcript's sentences: ended by . ! ? (not a point before a digit), their full-width forms or a line end. */
    private static List<String> sentences(String text) {
        List<String> out = new ArrayList<>();
        for (String s : text.split("(?<=[.!?])(?!\\d)|(?<=[\u3002\uff01\uff1f])|\n")) {
            if (!s.isBlank()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /** A markdown summary: the opening sentences, then up to five key lines, the longest, in spoken order. */
    private static String summary(List<String> sentences) {
        StringBuilder md = new StringBuilder("## Summary\n\n")
                .append(String.join(" ", sentences.subList(0, Math.min(2, sentences.size())))).append("\n\n## Key points\n");
        List<String> longest = new ArrayList<>(sentences);
        longest.sort((a, b) -> b.length() - a.length());
        for (String s : sentences) {
            if (longest.indexOf(s) < 5) {
                md.append("\n- ").append(s);
            }
        }
        return md.toString();
    }

    /** A markmap: the first sentence's opening words as the root, each sentence a branch, its clauses leaves. */
    private static String mindMap(List<String> sentences) {
        String[] words = sentences.get(0).split("\\s+");
        String root = words.length > 1 ? String.join(" ", Arrays.copyOf(words, Math.min(6, words.length)))
                : sentences.get(0).substring(0, Math.min(12, sentences.get(0).length()));
        StringBuilder md = new StringBuilder("# ").append(root);
        for (String s : sentences) {
            md.append("\n\n## ").append(s);
            String[] clauses = s.split("\\s*[,;:\uff0c\uff1b]\\s*");
            for (int i = 0; clauses.length > 1 && i < clauses.length; i++) {
                md.append("\n### ").append(clauses[i]);
            }
        }
        return md.toString();
    }

    /** The texts of the JSON's string fields of this name, in order. */
    private static List<String> stringFields(byte[] json, String name) {
        Matcher field = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"")
                .matcher(new String(json, StandardCharsets.UTF_8));
        List<String> texts = new ArrayList<>();
        while (field.find()) {
            texts.add(unescape(field.group(1)));
        }
        return texts;
    }

    /** A JSON string's text: its escapes undone. */
    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                out.append(c);
                continue;
            }
            c = s.charAt(++i);
            if (c == 'u') {
                out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                out.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
            }
        }
        return out.toString();
    }

    /** The usage server's answer to the path with its query and form fields, or null (404). */
    private static String usage(String path, String fields) {
        Map<String, String> field = ContentServer.parseForm(fields);
        if (path.equals("/api/user/registered") && field.containsKey("account")) {
            String token = USAGE_TOKENS.computeIfAbsent(field.get("account"), a -> "usage-" + (USAGE_TOKENS.size() + 1));
            return "{\"code\":200,\"data\":{\"token\":\"" + token + "\"}}";
        }
        if (path.equals("/api/device/usage")) { // billed by use, and none bought: nothing left to use
            return "{\"code\":200,\"data\":{\"device\":{\"mac\":\"" + field.getOrDefault("mac", "") + "\"},"
                    + "\"usage\":{},\"threshold\":{},\"billing\":{\"billing_model\":1}}}";
        }
        return null;
    }

    /** The answer to a request for host and path, or null (404); ContentServer hands these routes on here. */
    static String answer(String host, String path) {
        if (host.equals("api.vendor.example") && path.startsWith("/api/license/")) {
            // Never a licence: the device is not activated and no code is accepted.
            return path.endsWith("/state") ? "{\"errorCode\":3103,\"message\":\"device not activated\"}"
                    : "{\"errorCode\":3101,\"message\":\"licence refused\"}";
        }
        if (!host.equals("audio-api.example")) {
            return null;
        }
        switch (path) {
            case "/api/secret/key/list":
                return "{\"errorCode\":0,\"message\":\"ok\",\"data\":{\"secretKeyList\":[]}}";
            case "/index.php/home/charge/getChargeList":
                // Four plans (1, 3, 6 months: timeType 3; a year: 4), then the same four at the discount price.
                StringBuilder plans = new StringBuilder("{\"errorCode\":0,\"data\":[");
                for (int i = 0; i < 8; i++) {
                    int months = new int[] {1, 3, 6, 12}[i % 4];
                    plans.append(i == 0 ? "" : ",").append("{\"chargeId\":\"").append(i + 1)
                            .append("\",\"timeType\":\"").append(months < 12 ? 3 : 4).append("\",\"timeCount\":\"")
                            .append(months < 12 ? months : 1)
                            .append("\",\"salePrice\":\"").append(months * (i < 4 ? 10 : 8))
                            .append("\",\"oldPrice\":\"").append(months * 10).append("\",\"isDiscount\":\"")
                            .append(i < 4 ? 0 : 1).append("\"}");
                }
                return plans.append("]}").toString();
            case "/index.php/home/charge/getPayData":
                return "{\"errorCode\":0,\"data\":{\"orderId\":\"" + ORDERS.incrementAndGet()
                        + "\",\"payData\":{\"appId\":\"\",\"partnerId\":\"\",\"prepayId\":\"\"}}}";
            case "/index.php/home/charge/getOrderInfo":
                return "{\"errorCode\":0,\"data\":{\"status\":\"0\"}}";
            case "/index.php/home/charge/getAuthDeviceList": // no device holds a paid licence
                return "{\"errorCode\":0,\"data\":[]}";
            case "/index.php/home/charge/userTrialActivation":
                return "{\"errorCode\":1,\"message\":\"trial refused\"}";
            default:
                return "{\"errorCode\":1,\"message\":\"not served\"}";
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            head.write(b);
            byte[] h = head.toByteArray();
            int n = h.length;
            if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                break;
            }
        }
        return head.toString(StandardCharsets.US_ASCII);
    }
}
