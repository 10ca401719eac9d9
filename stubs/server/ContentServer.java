/*
 * Stand-in for the maker's sign-in and content server, which can't be had here: the host behind
 * com.daltetor.audio.api.WookService (api.ApiClient, string resource api_base_url) and behind
 * com.selviro.ai.api.OriginalSoundService (OriginalSoundApi, https://audio-api.example). It keeps its
 * own state in memory: accounts, verification codes, sign-in tokens, uploaded files and feedback; the
 * banner, category, product, FAQ, video, music and sound lists and the firmware of each product are
 * loaded from stubs/server/content.tsv. A verification code is random; it is "sent" by printing it to
 * the console and keeping it in an outbox the way a phone or mailbox would show it (outbox(name)).
 * The licence server (api.vendor.example), the summary server (jiyao-api.xfyun.cn), the usage server
 * (usage-api.example), the oral-training page's token host (device-api-online.service.example) and
 * the key and payment routes of the AI part's host are answered by VendorServers, and the AI part's
 * voice WebSocket (sparkos.xfyun.cn) by SparkOsServer, so that one process serves every host of the
 * program.
 * Files named by the lists are made on request (a tone for .wav, a solid image for .png, bytes for the
 * rest) and pages (/pages/...) show the list entry that names them.
 *
 * Plain HTTP, and HTTPS through CONNECT: it is also this machine's proxy for the AI part's fixed host
 * (set https.proxyHost/https.proxyPort to it and trust the certificate it makes, trustStore()).
 * Run: mvn -B -q compile && java -cp target/classes server.ContentServer [port] (default 8080), from the
 * project's root.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class ContentServer {
    // error codes as the apps read them (com.daltetor.audio.bean.ResponseCode); 1003: not signed in
    static final int OK = 0, NOT_SIGNED_IN = 1003, USERNAME_EXISTS = 2002, NO_USER = 2003,
            CODE_TYPE = 2004, ID_FORMAT = 2005, CODE_EXPIRED = 2008, CODE_WRONG = 2009,
            CODE_TOO_OFTEN = 2014, PASSWORD_WRONG = 2025, OLD_PASSWORD_WRONG = 2038, NOT_FOUND = 4004;
    static final long RESEND_MS = 60_000, CODE_LIFE_MS = 10 * 60_000;
    static final String PASS = "standin";

    final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<>(); // by userName
    final Map<String, String> tokens = new ConcurrentHashMap<>();               // token -> userName
    final Map<String, String[]> codes = new ConcurrentHashMap<>();             // name -> code, type, time
    final Map<String, List<String>> outbox = new ConcurrentHashMap<>();
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    final Map<String, List<Map<String, String>>> lists = new LinkedHashMap<>();
    final SecureRandom random = new SecureRandom();
    final java.util.Set<Socket> open = ConcurrentHashMap.newKeySet();
    final ServerSocket socket;
    private SSLContext tls;
    private Path trustStore;
    private int nextUid = 10001;

    public ContentServer(int port, Path seed) throws IOException {
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < cells.length; i++) {
                int eq = cells[i].indexOf('=');
                row.put(cells[i].substring(0, eq), cells[i].substring(eq + 1));
            }
            lists.computeIfAbsent(cells[0], k -> new ArrayList<>()).add(row);
        }
        for (Map<String, String> row : lists.getOrDefault("account", List.of())) {
            Map<String, Object> account = newAccount(row.get("userName"), row.get("areaCode"), row.get("password"));
            account.putAll(row);
            accounts.put(row.get("userName"), account);
        }
        socket = new ServerSocket(port, 50, java.net.InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "content-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts on the port (0: any free one) with the seed lists of stubs/server/content.tsv. */
    public static ContentServer start(int port) throws IOException {
        return new ContentServer(port, Paths.get(System.getProperty("content.seed", "stubs/server/content.tsv")));
    }

    public static void main(String[] args) throws Exception {
        ContentServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("content stand-in on http://localhost:" + server.getPort() + "/ (Ctrl-C stops it)");
        System.out.println("AI part: -Dhttps.proxyHost=localhost -Dhttps.proxyPort=" + server.getPort()
                + " -Djavax.net.ssl.trustStore=" + server.trustStore() + " -Djavax.net.ssl.trustStorePassword=" + PASS);
        Thread.currentThread().join();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** Closes the port and the connections still open. */
    public void stop() throws IOException {
        socket.close();
        for (Socket s : open) {
            s.close();
        }
    }

    /** The messages "sent" to a phone number or email address, oldest first. */
    public List<String> outbox(String userName) {
        return outbox.getOrDefault(userName, new ArrayList<>());
    }

    /** A PKCS12 store holding the certificate this server shows for HTTPS (password "standin"). */
    public synchronized Path trustStore() throws IOException {
        if (trustStore == null) {
            Path file = Files.createTempDirectory("content-server").resolve("standin.p12");
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            try {
                Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "EC",
                        "-dname", "CN=audio-api.example", "-ext", "SAN=dns:audio-api.example,dns:api.vendor.example,dns:jiyao-api.xfyun.cn,dns:sparkos.xfyun.cn,dns:usage-api.example,dns:" + VendorServers.TOKEN_HOST + ",dns:localhost",
                        "-validity", "30", "-storetype", "PKCS12", "-keystore", file.toString(),
                        "-storepass", PASS, "-keypass", PASS).redirectErrorStream(true).start();
                p.getInputStream().readAllBytes();
                if (p.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = Files.newInputStream(file)) {
                    ks.load(in, PASS.toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, PASS.toCharArray());
                tls = SSLContext.getInstance("TLS");
                tls.init(kmf.getKeyManagers(), null, null);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
            trustStore = file;
        }
        return trustStore;
    }

    // ---- transport: HTTP/1.1 with keep-alive; CONNECT opens a TLS tunnel served the same way ----

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                open.add(s);
                Thread t = new Thread(() -> serve(s, "http"), "content-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s, String scheme) {
        try (Socket closing = s) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (true) {
                String line = readLine(in);
                if (line == null || line.isEmpty()) {
                    return;
                }
                String[] start = line.split(" ");
                Map<String, String> headers = new HashMap<>();
                for (String h; !(h = readLine(in)).isEmpty(); ) {
                    int colon = h.indexOf(':');
                    headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                }
                byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                if (start[0].equals("CONNECT")) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    trustStore();
                    SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, "localhost", s.getPort(), false);
                    ssl.setUseClientMode(false);
                    serve(ssl, "https");
                    return;
                }
                if (headers.getOrDefault("host", "").startsWith(SparkOsServer.HOST) && "websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                    SparkOsServer.serve(start[1], headers.get("sec-websocket-key"), in, out); // the AI part's voice WebSocket
                    return;
                }
                String target = start[1];
                if (target.startsWith("http")) { // absolute form, as sent to a proxy
                    target = target.substring(target.indexOf('/', target.indexOf("//") + 2));
                }
                String base = scheme + "://" + headers.getOrDefault("host", "localhost:" + getPort());
                Object[] reply;
                try {
                    reply = handle(start[0], target, headers, body, base);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = new Object[] {500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)};
                }
                byte[] content = (byte[]) reply[2];
                out.write(("HTTP/1.1 " + reply[0] + (reply[0].equals(200) ? " OK" : " Error") + "\r\nContent-Type: "
                        + reply[1] + "\r\nContent-Length: " + content.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(content);
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            open.remove(s);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                if (line.size() == 0) {
                    return null;
                }
                throw new EOFException();
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    // ---- routes ----

    Object[] handle(String method, String target, Map<String, String> headers, byte[] body, String base) {
        String path = target.split("\\?")[0];
        String host = headers.getOrDefault("host", "").split(":")[0];
        if (host.equals("api.vendor.example") || host.equals("jiyao-api.xfyun.cn") || host.equals("usage-api.example")
                || host.equals(VendorServers.TOKEN_HOST)
                || path.startsWith("/api/secret/")
                || path.startsWith("/index.php/home/charge/")) {
            // the licence and summary servers, and the key and payment routes of the AI part's host
            String vendor = VendorServers.answer(host, target, body);
            return vendor == null ? new Object[] {404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)}
                    : new Object[] {VendorServers.status(vendor), "application/json; charset=utf-8", vendor.getBytes(StandardCharsets.UTF_8)};
        }
        if (path.startsWith("/files/")) {
            return new Object[] {200, "application/octet-stream", FileMaker.make(path)};
        }
        if (path.startsWith("/uploads/") && uploads.containsKey(path)) {
            return new Object[] {200, "application/octet-stream", uploads.get(path)};
        }
        if (path.startsWith("/pages/")) {
            return new Object[] {200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8)};
        }
        if (!path.startsWith("/index.php/home/")) {
            return new Object[] {404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)};
        }
        String type = headers.getOrDefault("content-type", "");
        Map<String, String> form = type.startsWith("multipart/") ? new HashMap<>() : parseForm(new String(body, StandardCharsets.UTF_8));
        Map<String, Object> answer;
        synchronized (this) {
            answer = api(path.substring("/index.php/home/".length()).toLowerCase(), form, headers.get("token"),
                    type.startsWith("multipart/") ? multipart(type, body) : null, base);
        }
        return new Object[] {200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8)};
    }

    private Map<String, Object> api(String route, Map<String, String> f, String token, Object[] file, String base) {
        Map<String, Object> user = token == null ? null : accounts.get(tokens.getOrDefault(token, ""));
        switch (route) {
            case "account/sendverify": return sendCode(f.get("userName"), f.get("vcodeType"));
            case "account/register": {
                int check = useCode(f.get("userName"), f.get("vcode"), "1");
                if (check != OK) {
                    return error(check);
                }
                if (accounts.containsKey(f.get("userName"))) {
                    return error(USERNAME_EXISTS);
                }
                Map<String, Object> account = newAccount(f.get("userName"), f.get("areaCode"), f.get("password"));
                accounts.put(f.get("userName"), account);
                return error(OK);
            }
            case "account/login": {
                Map<String, Object> account = accounts.get(f.get("userName"));
                if (account == null) {
                    return error(NO_USER);
                }
                if (!account.get("password").equals(f.get("password"))) {
                    return error(PASSWORD_WRONG);
                }
                String newToken = UUID.randomUUID().toString().replace("-", "");
                tokens.put(newToken, f.get("userName"));
                return data(Map.of("token", newToken, "userInfo", userInfo(account)));
            }
            case "account/forgetpwd": {
                int check = useCode(f.get("userName"), f.get("vcode"), "2");
                if (check != OK) {
                    return error(check);
                }
                if (!accounts.containsKey(f.get("userName"))) {
                    return error(NO_USER);
                }
                accounts.get(f.get("userName")).put("password", f.get("password"));
                return error(OK);
            }
            case "system/picupload": {
                if (file == null) {
                    return error(ID_FORMAT);
                }
                return data(Map.of("path", base + upload(file)));
            }
            case "system/feedback": {
                Map<String, String> entry = new LinkedHashMap<>(f);
                entry.put("user", user == null ? "" : (String) user.get("userName"));
                feedback.add(entry);
                System.out.println("[content stand-in] feedback " + entry.get("type") + " from "
                        + entry.get("contact") + ": " + entry.get("content"));
                return error(OK);
            }
            case "common/goodsbannerlist": return data(rows("banner", base));
            case "product/getcate": return data(rows("cate", base));
            case "product/getproductlist": return data(rows("product", base));
            case "common/getmusiclist": return data(rows("music", base));
            case "common/soundlist": return data(rows("sound", base));
            case "common/questionlist": return data(page(rows("question", base), f));
            case "common/videolist": return data(page(rows("video", base), f));
            case "product/getproductinfo": {
                for (Map<String, Object> fw : rows("firmware", base)) {
                    if (fw.get("pid").equals(f.get("pid"))) {
                        return data(Map.of("firmwareVersion", fw.get("firmwareVersion"), "firmwareUpdateDesc",
                                fw.get("firmwareUpdateDesc"), "firmwareList", List.of(Map.of("url", fw.get("url")))));
                    }
                }
                return error(NOT_FOUND);
            }
            case "common/getipaddress": return data(Map.of("ip", "127.0.0.1", "country", "", "countryCode", ""));
            case "system/textreview": // a plain review: a text passes unless it holds a word of the seed's block list
                return data(Map.of("isThrough", rows("blocked", base).stream()
                        .noneMatch(w -> f.getOrDefault("text", "").toLowerCase().contains((String) w.get("word")))));
            case "system/fileupload": {
                if (file == null) {
                    return error(ID_FORMAT);
                }
                return data(Map.of("url", base + upload(file)));
            }
            case "account/thirdlogin": // third-party sign-in is not offered here
                return error(NOT_FOUND);
            // (the key server and the payment routes of the same host stand in stubs/server/VendorServers)
            default:
                break;
        }
        if (!route.startsWith("user/")) {
            return error(NOT_FOUND);
        }
        if (user == null) {
            return error(NOT_SIGNED_IN);
        }
        switch (route) {
            case "user/getotherinfo": {
                for (Map<String, Object> account : accounts.values()) {
                    if (account.get("uid").equals(f.get("uid"))) {
                        return data(Map.of("userInfo", userInfo(account)));
                    }
                }
                return error(NO_USER);
            }
            case "user/editpassword":
                if (!user.get("password").equals(f.get("oldPassword"))) {
                    return error(OLD_PASSWORD_WRONG);
                }
                user.put("password", f.get("newPassword"));
                return error(OK);
            case "user/edituserinfo":
                for (String key : List.of("nickName", "iconUrl", "profile", "sex", "age", "productName", "birth", "location")) {
                    if (f.containsKey(key)) {
                        user.put(key, f.get(key));
                    }
                }
                return error(OK);
            case "user/editaccount": {
                String name = f.get("userName");
                int check = useCode(name, f.get("vcode"), "3");
                if (check != OK) {
                    return error(check);
                }
                if (accounts.containsKey(name)) {
                    return error(USERNAME_EXISTS);
                }
                accounts.remove((String) user.get("userName"));
                user.put("userName", name);
                if (name.contains("@")) {
                    user.put("email", name);
                } else {
                    user.put("areaCode", f.getOrDefault("areaCode", ""));
                }
                accounts.put(name, user);
                tokens.put(token, name);
                return error(OK);
            }
            case "user/logout":
                tokens.remove(token);
                return error(OK);
            case "user/logoff":
                accounts.remove((String) user.get("userName"));
                tokens.values().removeIf(name -> name.equals(user.get("userName")));
                return error(OK);
            default:
                return error(NOT_FOUND);
        }
    }

    private String upload(Object[] file) {
        String name = "/uploads/" + (uploads.size() + 1) + "-" + ((String) file[0]).replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, (byte[]) file[1]);
        return name;
    }

    /** Types: 1 register (new name), 2 reset password (known name), 3 change account (new name). */
    private Map<String, Object> sendCode(String name, String type) {
        if (name == null || name.isEmpty() || !(name.contains("@") || name.matches("\\d{5,15}"))) {
            return error(ID_FORMAT);
        }
        if (!List.of("1", "2", "3").contains(type)) {
            return error(CODE_TYPE);
        }
        if ((type.equals("1") || type.equals("3")) && accounts.containsKey(name)) {
            return error(USERNAME_EXISTS);
        }
        if (type.equals("2") && !accounts.containsKey(name)) {
            return error(NO_USER);
        }
        String[] last = codes.get(name);
        if (last != null && System.currentTimeMillis() - Long.parseLong(last[2]) < RESEND_MS) {
            return error(CODE_TOO_OFTEN);
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(name, new String[] {code, type, String.valueOf(System.currentTimeMillis())});
        String message = "Your verification code is " + code + " (valid for 10 minutes)";
        outbox.computeIfAbsent(name, k -> new ArrayList<>()).add(message);
        System.out.println("[content stand-in] to " + name + ": " + message);
        return error(OK);
    }

    private Map<String, Object> newAccount(String userName, String areaCode, String password) {
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("uid", String.valueOf(nextUid++));
        account.put("userName", userName);
        account.put("nickName", "User" + account.get("uid"));
        account.put("iconUrl", "");
        account.put("areaCode", areaCode == null ? "" : areaCode);
        account.put("email", userName.contains("@") ? userName : "");
        account.put("password", password);
        return account;
    }

    private int useCode(String name, String code, String type) {
        String[] sent = codes.get(name);
        if (sent == null || !sent[0].equals(code)) {
            return CODE_WRONG;
        }
        if (!sent[1].equals(type)) {
            return CODE_TYPE;
        }
        if (System.currentTimeMillis() - Long.parseLong(sent[2]) > CODE_LIFE_MS) {
            return CODE_EXPIRED;
        }
        codes.remove(name);
        return OK;
    }

    private static Map<String, Object> userInfo(Map<String, Object> account) {
        Map<String, Object> info = new LinkedHashMap<>(account);
        info.remove("password");
        return info;
    }

    /** A list's rows; a path value (leading "/") becomes a URL on this server, "[a,b]" a list. */
    private List<Map<String, Object>> rows(String list, String base) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> row : lists.getOrDefault(list, List.of())) {
            Map<String, Object> item = new LinkedHashMap<>();
            row.forEach((k, v) -> {
                if (v.startsWith("[")) {
                    List<String> values = new ArrayList<>();
                    for (String x : v.substring(1, v.length() - 1).split(",")) {
                        values.add(x.startsWith("/") ? base + x : x);
                    }
                    item.put(k, values);
                } else {
                    item.put(k, v.startsWith("/") ? base + v : v);
                }
            });
            out.add(item);
        }
        return out;
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> f) {
        int index = Math.max(1, Integer.parseInt(f.getOrDefault("pageIndex", "1")));
        int size = Math.max(1, Integer.parseInt(f.getOrDefault("pageSize", "10")));
        int from = Math.min(all.size(), (index - 1) * size);
        return Map.of("allData", all.subList(from, Math.min(all.size(), from + size)), "total", all.size());
    }

    /** A page shows the list entry that names it. */
    private String page(String path) {
        for (List<Map<String, String>> list : lists.values()) {
            for (Map<String, String> row : list) {
                if (row.containsValue(path)) {
                    StringBuilder html = new StringBuilder("<!DOCTYPE html><html><body>");
                    row.forEach((k, v) -> {
                        if (!v.startsWith("/") && !v.startsWith("[")) {
                            html.append("<p>").append(v.replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
                        }
                    });
                    return html.append("</body></html>").toString();
                }
            }
        }
        return "<!DOCTYPE html><html><body><p>" + path + "</p></body></html>";
    }

    private static Map<String, Object> error(int code) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errorCode", code);
        answer.put("message", code == OK ? "success" : "error " + code);
        return answer;
    }

    private static Map<String, Object> data(Object data) {
        Map<String, Object> answer = error(OK);
        answer.put("data", data);
        return answer;
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The first file part of a multipart body: {file name, bytes}. */
    private static Object[] multipart(String type, byte[] body) {
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String b = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(b))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.substring(0, split).contains("filename=\"")) {
                continue;
            }
            String head = part.substring(0, split);
            int n = head.indexOf("filename=\"") + 10;
            String name = new File(head.substring(n, head.indexOf('"', n))).getName();
            String content = part.substring(split + 4, part.length() - 2); // less the CRLF before the boundary
            return new Object[] {name, content.getBytes(StandardCharsets.ISO_8859_1)};
        }
        return null;
    }

    /** Files named by the lists, made from their names. */
    static final class FileMaker {
        static byte[] make(String path) {
            int seed = Math.abs(path.hashCode());
            if (path.endsWith(".wav")) {
                int rate = 8000, samples = rate * 30;
                double freq = 200 + seed % 400;
                ByteArrayOutputStream wav = new ByteArrayOutputStream();
                writeAscii(wav, "RIFF");
                writeInt(wav, 36 + samples * 2, 4);
                writeAscii(wav, "WAVEfmt ");
                writeInt(wav, 16, 4);
                writeInt(wav, 1, 2);
                writeInt(wav, 1, 2);
                writeInt(wav, rate, 4);
                writeInt(wav, rate * 2, 4);
                writeInt(wav, 2, 2);
                writeInt(wav, 16, 2);
                writeAscii(wav, "data");
                writeInt(wav, samples * 2, 4);
                for (int i = 0; i < samples; i++) {
                    writeInt(wav, (int) (8000 * Math.sin(2 * Math.PI * freq * i / rate)), 2);
                }
                return wav.toByteArray();
            }
            if (path.endsWith(".png")) {
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 64; x++) {
                    for (int y = 0; y < 64; y++) {
                        img.setRGB(x, y, 0x404040 | (seed & 0xbfbfbf));
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                try {
                    javax.imageio.ImageIO.write(img, "png", png);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return png.toByteArray();
            }
            byte[] bytes = new byte[4096];
            new java.util.Random(seed).nextBytes(bytes);
            return bytes;
        }

        private static void writeAscii(ByteArrayOutputStream out, String s) {
            out.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
        }

        private static void writeInt(ByteArrayOutputStream out, int v, int bytes) {
            for (int i = 0; i < bytes; i++) {
                out.write(v >> (8 * i));
            }
        }
    }

    /** JSON text of maps, lists, strings, numbers, booleans and null. */
    static final class Json {
        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(o, sb);
            return sb.toString();
        }

        private static void write(Object o, StringBuilder sb) {
            if (o == null || o instanceof Number || o instanceof Boolean) {
                sb.append(o);
            } else if (o instanceof Map) {
                sb.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    sb.append(sep);
                    write(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                    sep = ",";
                }
                sb.append('}');
            } else if (o instanceof Collection) {
                sb.append('[');
                String sep = "";
                for (Object x : (Collection<?>) o) {
                    sb.append(sep);
                    write(x, sb);
                    sep = ",";
                }
                sb.append(']');
            } else {
                sb.append('"');
                for (char c : o.toString().toCharArray()) {
                    if (c == '"' || c == '\\') {
                        sb.append('\\').append(c);
                    } else if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
                sb.append('"');
            }
        }
    }
}
