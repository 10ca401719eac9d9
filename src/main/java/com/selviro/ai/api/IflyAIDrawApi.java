/*
 * Supplies a cached IflyAIDrawService whose POST calls carry an HMAC-SHA256 signature in the query
 * string. create() assembles an OkHttp client with IPv4-first DNS, 60-second timeouts, the signing
 * interceptor followed by basic logging, and a base URL built from IflyApiHost.getHostAse(). For
 * each POST, the interceptor builds a GMT date and a SHA-256 digest of the body, signs them with
 * the host and request line using the API secret, and appends the credentials as query parameters.
 */
package com.selviro.ai.api;

import android.util.Base64;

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

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class IflyAIDrawApi {

    private static final String TAG = "IflyAIDrawApi";
    private static IflyAIDrawService iflyAIDrawService;
    private static final String SCHEME = "https";

    /**
     * The first call builds and stores the service and later calls return it. Logging comes after
     * signing in the chain, so logged URLs show the added authentication parameters.
     */
    public static IflyAIDrawService create() {
        if (iflyAIDrawService == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> LogUtil.debug(TAG, message));
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient okHttpClient = new OkHttpClient
                    .Builder()
                    .dns(new IPv4PreferDns())       //优选 IPv4
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new SignatureInterceptor())   //签名拦截
                    .addInterceptor(loggingInterceptor)
                    .build();

            Retrofit retrofit = new Retrofit
                    .Builder()
                    .baseUrl(SCHEME + "://" + IflyApiHost.getHostAse())
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            iflyAIDrawService = retrofit.create(IflyAIDrawService.class);
        }
        return iflyAIDrawService;
    }

    /**
     * Each POST gets a fresh GMT date, so sending the same body twice produces two different
     * signatures.
     */
    private static class SignatureInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();

            // 只处理POST请求
            if (!"POST".equals(originalRequest.method())) {
                return chain.proceed(originalRequest);
            }

            try {
                // 获取配置信息
                String authApiKeyAse = Key.getIflyApiKey(true);
                String authApiSecretAse = Key.getIflyApiSecret(true);
                String hostAse = IflyApiHost.getHostAse();

                // 生成RFC1123格式的GMT时间
                SimpleDateFormat gmtFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                // Locale.US keeps day and month names in English and the GMT zone fixes the
                // offset, so the date is formatted the same way on every device.
                gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                String dateString = gmtFormat.format(Calendar.getInstance().getTime());

                // 获取请求体内容并计算Digest
                RequestBody requestBody = originalRequest.body();
                // With no body, the empty string is hashed, so the digest parameter is always
                // present.
                String body = "";
                if (requestBody != null) {
                    okio.Buffer buffer = new okio.Buffer();
                    requestBody.writeTo(buffer);
                    body = buffer.readUtf8();
                }

                // 计算SHA-256的Digest值
                String digestHeader = calculateDigest(body);

                // 获取请求路径
                String fullPath = originalRequest.url().encodedPath();

                // 构建待签名字符串（按照API文档要求的格式）
                String signatureOrigin = "host: " + hostAse + "\n" +
                        "date: " + dateString + "\n" +
                        originalRequest.method() + " " + fullPath + " HTTP/1.1\n" +
                        "digest: " + digestHeader;

                // 使用HMAC-SHA256算法生成签名
                String signature = calculateHmacSha256(signatureOrigin, authApiSecretAse);

                // 生成authorization头部
                String authOrigin = String.format(
                        "api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"",
                        authApiKeyAse,
                        "hmac-sha256",
                        "host date request-line digest",
                        signature
                );

                // 构建新的URL，添加认证参数
                HttpUrl newUrl = originalRequest.url().newBuilder()
                        .scheme(SCHEME)
                        .host(hostAse)
                        .addQueryParameter(
                                "authorization",
                                Base64.encodeToString(
                                        authOrigin.getBytes(StandardCharsets.UTF_8),
                                        Base64.NO_WRAP
                                )
                        )
                        .addQueryParameter("date", dateString)
                        .addQueryParameter("host", hostAse)
                        .addQueryParameter("digest", digestHeader)
                        .build();

                // 构建新的请求
                Request newRequest = originalRequest.newBuilder()
                        .url(newUrl)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Accept", "application/json")
                        .build();

                // The request line uses only the encoded path, without the query parameters added
                // here. The URL host is reset to hostAse so it matches the signed host line, and
                // NO_WRAP keeps the Base64 authorization value free of line breaks.
                return chain.proceed(newRequest);

            } catch (IOException e) {
                // Network IOExceptions from proceed pass through untouched. Other exceptions, such
                // as a missing algorithm or a rejected key, are wrapped so callers see a single
                // IOException type.
                throw e;
            } catch (Exception e) {
                // Failures are logged and reported to the caller; the request is not sent unsigned.
                LogUtil.error(TAG, "SignatureInterceptor error: " + e.getMessage());
                throw new IOException("SignatureInterceptor error: " + e.getMessage(), e);
            }
        }

        // 计算SHA-256的Digest值
        private String calculateDigest(String string) throws NoSuchAlgorithmException {
            // SHA-256 gives 32 bytes, which Base64 encodes as 44 characters with one trailing '='.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] sha256String = digest.digest(string.getBytes(StandardCharsets.UTF_8));
            return "SHA-256=" + Base64.encodeToString(sha256String, Base64.NO_WRAP);
        }

        // 使用HMAC-SHA256算法生成签名
        private String calculateHmacSha256(String string, String key) throws Exception {
            // The key is the secret's UTF-8 bytes; the 32-byte MAC is Base64-encoded without line
            // breaks so it can be embedded in the quoted signature field.
            Mac mac = Mac.getInstance("HmacSHA256");
            String hmacKey = key;
            SecretKeySpec spec = new SecretKeySpec(
                    hmacKey.getBytes(StandardCharsets.UTF_8),
                    "HmacSHA256"
            );
            mac.init(spec);
            byte[] hexDigits = mac.doFinal(string.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hexDigits, Base64.NO_WRAP);
        }
    }

}
