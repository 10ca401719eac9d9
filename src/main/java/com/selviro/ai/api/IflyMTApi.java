/*
 * Lazily builds a single Retrofit IflyMTService whose OkHttp client signs every POST request
 * before it is sent. SignatureInterceptor hashes the request body into a Digest header. It then
 * signs host, date, request line and digest with HMAC-SHA256 using the key pair from Key, and
 * rewrites the URL to https on the host from IflyApiHost. The same host value feeds the URL
 * rewrite, the signed text and the Host header, so they agree. Non-POST requests pass through
 * unchanged and unsigned.
 */
package com.selviro.ai.api;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.selviro.ai.constant.IflyApiHost;
import com.selviro.ai.constant.Key;
import com.selviro.ai.util.LogUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class IflyMTApi {
    private static final String TAG = "IflyMTApi";
    /**
     * Cached service, null until the first create call; later calls return this same instance.
     */
    private static IflyMTService          iflyMTService             ;
    private static final String SCHEME = "https";

    /**
     * The signing interceptor is added before the logger, so the logger sees the rewritten, signed
     * request. BASIC level logs only request and response lines, not headers or bodies.
     */
    public static IflyMTService create() {
        if (iflyMTService == null) {
            // 创建HTTP日志拦截器
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> {
                LogUtil.debug(TAG, message);
            });
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .dns(new IPv4PreferDns())
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new SignatureInterceptor())
                    .addInterceptor(logging)
                    .build();

            // The interceptor re-reads the host on every POST and overwrites scheme and host.
            // POSTs therefore go to whatever IflyApiHost returns at request time, with the path
            // built from this base URL and the service method.
            iflyMTService = new Retrofit.Builder()
                    .baseUrl(SCHEME + "://" + IflyApiHost.getHostIts())
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(IflyMTService.class);
        }
        return iflyMTService;
    }


    private static class SignatureInterceptor implements Interceptor {

        @Override
        @NonNull
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();

            // 仅处理 POST 请求
            if (!"POST".equals(original.method())) {
                return chain.proceed(original);
            }

            try {
                // 生成签名相关头信息
                String apiKey = Key.getIflyApiKey(true);
                String apiSecret = Key.getIflyApiSecret(true);
                // These literals are announced in the Authorization header. The headers value
                // lists the signed fields in the same order that signatureOrigin builds them
                // below, so a change to one must be matched in the other.
                String algorithm = "hmac-sha256";
                String headers = "host date request-line digest";

                // GMT 时间
                String date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US) {{
                    // Each request gets a new formatter fixed to GMT and the US locale. Day and
                    // month names are therefore English whatever the device locale, and no
                    // SimpleDateFormat instance is shared between threads.
                    setTimeZone(TimeZone.getTimeZone("GMT"));
                }}.format(Calendar.getInstance().getTime());


                // 构造请求体摘要
                RequestBody body = original.body();
                String bodyStr = "";
                // The body is copied into an in-memory buffer and read as UTF-8 text. A null body
                // counts as an empty string, so its digest is the SHA-256 of zero bytes.
                if (body != null) {
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    bodyStr = buffer.readUtf8();
                }
                String digest = calculateDigest(bodyStr);

                // Only the encoded path, without the query, enters the request line; for example,
                // path /v1/x gives POST /v1/x HTTP/1.1.
                String path = original.url().encodedPath();
                String host = IflyApiHost.getHostIts();
                String requestLine = "POST " + path + " HTTP/1.1";
                // The lines are joined by single newlines with no trailing newline, and any extra
                // character changes the HMAC.
                String signatureOrigin = "host: " + host + "\n" +
                        "date: " + date + "\n" +
                        requestLine + "\n" +
                        "digest: " + digest;
                String signature = calculateHmacSha256(signatureOrigin, apiSecret);

                String authorization = String.format(
                        "api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"",
                        apiKey, algorithm, headers, signature
                );

                // 构建新的 Request
                HttpUrl serverUrl = original.url().newBuilder()
                        .scheme(SCHEME)
                        .host(host)
                        .build();

                // Date and Digest carry exactly the strings used in signatureOrigin, so the
                // signature can be recomputed from the headers actually sent.
                Request request = original.newBuilder()
                        .url(serverUrl)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Accept", "application/json,version=1.0")
                        .addHeader("Host", host)
                        .addHeader("Date", date)
                        .addHeader("Digest", digest)
                        .addHeader("Authorization", authorization)
                        .build();

                return chain.proceed(request);
            } catch (IOException e) {
                // IOExceptions from copying the body or from proceed are rethrown with their type
                // unchanged, so only non-IO signing failures reach the wrapping branch.
                throw e;
            } catch (Exception e) {
                LogUtil.error(TAG, "SignatureInterceptor error: " + e.getMessage());
                // On any signing error the request is not sent and the error is passed to the
                // caller.
                throw new IOException("SignatureInterceptor error", e);
            }
        }

        /**
         * Returns SHA-256= followed by the unwrapped Base64 of the UTF-8 body hash. This exact
         * string is used both in the Digest header and in the signed text.
         */
        private String calculateDigest(String body) throws NoSuchAlgorithmException {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(body.getBytes(StandardCharsets.UTF_8));
            return "SHA-256=" + Base64.encodeToString(hash, Base64.NO_WRAP);
        }

        /**
         * Keys HmacSHA256 with the secret's UTF-8 bytes and returns unwrapped Base64. An empty
         * secret makes SecretKeySpec throw IllegalArgumentException, which intercept converts into
         * an IOException.
         */
        private String calculateHmacSha256(String data, String secret) throws Exception {
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKey = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
            mac.init(secretKey);
            byte[] signature = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature, Base64.NO_WRAP);
        }
    }
}
