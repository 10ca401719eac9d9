/*
 * Supplies a cached IflyAIChatService whose POST requests are signed with HMAC-SHA256 before they
 * are sent. create() builds one OkHttp client with IPv4-first DNS, 60-second timeouts, the signing
 * interceptor and then basic logging, and points Retrofit at the host from
 * IflyApiHost.getHostAse(). The interceptor hashes the body and signs host, date, request line and
 * digest with the API secret. It carries the result as query parameters rather than headers.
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

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * IflyAI聊天API服務類
 * 提供HTTP簽名認證功能和日誌記錄功能
 */
public class IflyAIChatApi {

    private static final String TAG = "IflyAIChatApi";
    private static IflyAIChatService iflyAIChatService;
    private static final String SCHEME = "https";

    /**
     * Built on the first call and reused afterwards. Because the signer is added before the
     * logging interceptor, the logged URLs already include the authorization, date, host and
     * digest query parameters.
     */
    public static IflyAIChatService create() {
        if (iflyAIChatService == null) {
            //日志记录
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> LogUtil.debug(TAG, message));
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            OkHttpClient okHttpClient = new OkHttpClient
                    .Builder()
                    .dns(new IPv4PreferDns())       //优选 IPv4
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new SignatureInterceptor())   //签名拦截
                    .addInterceptor(loggingInterceptor)   //日志拦截
                    .build();

            Retrofit retrofit = new Retrofit
                    .Builder()
                    .baseUrl(SCHEME + "://" + IflyApiHost.getHostAse())
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            iflyAIChatService = retrofit.create(IflyAIChatService.class);
        }
        return iflyAIChatService;
    }

    /**
     * 签名拦截器
     * 为每个请求添加HMAC-SHA256签名认证
     */
    private static class SignatureInterceptor implements Interceptor {

        /**
         * Non-POST requests pass through unsigned. For POST, the body is copied into a buffer so
         * its exact UTF-8 text can be hashed. Any failure other than an IOException, including one
         * raised downstream of proceed, is logged and rethrown as an IOException, the only checked
         * type intercept may throw.
         */
        @NonNull
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            Request originalRequest = chain.request();

            if (!"POST".equals(originalRequest.method())) {
                return chain.proceed(originalRequest);
            }

            try {
                // 获取配置参数
                String authApiKeyAse = Key.getIflyApiKey(true);
                String authApiSecretAse = Key.getIflyApiSecret(true);
                String hostAse = IflyApiHost.getHostAse();

                RequestBody requestBody = originalRequest.body();
                // A request without a body is signed as an empty string, whose digest is still a
                // well-formed SHA-256 value.
                String body = "";
                if (requestBody != null) {
                    okio.Buffer buffer = new okio.Buffer();
                    requestBody.writeTo(buffer);
                    body = buffer.readUtf8();
                }

                // 生成RFC1123格式的GMT时间
                SimpleDateFormat gmtFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                // Locale.US fixes English day and month names and the GMT zone fixes the offset,
                // so the date string has the same form whatever the device settings are.
                gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                String dateString = gmtFormat.format(Calendar.getInstance().getTime());

                // 计算请求体的Digest值（SHA-256哈希）
                String digestHeader = calculateDigest(body);

                // Only the encoded path goes into the request line. The query string, including
                // the parameters added below, is left out of what is signed.
                String fullPath = originalRequest.url().encodedPath();   // 請求路徑

                // 构建待签名字符串（按API文档要求的格式）
                String signatureOrigin = "host: " + hostAse + "\n" +
                        "date: " + dateString + "\n" +
                        originalRequest.method() + " " + fullPath + " HTTP/1.1\n" +
                        "digest: " + digestHeader;

                // 使用HMAC-SHA256算法生成签名
                String signature = calculateHmacSha256(signatureOrigin, authApiSecretAse);

                // 构建authorization header值
                String headerValue = String.format(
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
                                        headerValue.getBytes(StandardCharsets.UTF_8),
                                        Base64.NO_WRAP)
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

                // The signed text uses the same host, date and digest values that are sent as
                // query parameters, and its line order follows the listed headers: host, date,
                // request-line, digest. The URL's scheme and host are reset to match the signed
                // host, and NO_WRAP keeps line breaks out of the Base64 authorization parameter.
                return chain.proceed(newRequest);

            } catch (IOException e) {
                // IOExceptions, including those from chain.proceed, are rethrown unchanged so
                // network errors keep their type.
                throw e;
            } catch (Exception e) {
                // Any exception while building the signature is logged and passed to the caller;
                // the request is not sent unsigned.
                LogUtil.error(TAG, "SignatureInterceptor error: " + e.getMessage());
                throw new IOException("SignatureInterceptor error: " + e.getMessage(), e);
            }
        }

        /**
         * 使用SHA-256算法计算Digest值
         *
         * @param string 待计算的字符串
         * @return 返回格式化的digest值（如：SHA-256=base64encodedhash）
         * @throws NoSuchAlgorithmException 当SHA-256算法不可用时抛出异常
         */
        private String calculateDigest(String string) throws NoSuchAlgorithmException {
            // The 32-byte hash becomes 44 Base64 characters ending in one '=', so the result is
            // SHA-256= followed by those 44 characters.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] sha256String = digest.digest(string.getBytes(StandardCharsets.UTF_8));
            return "SHA-256=" + Base64.encodeToString(sha256String, Base64.NO_WRAP);
        }

        /**
         * 使用HMAC-SHA256算法计算签名
         *
         * @param string 待签名的字符串
         * @param key    签名密钥
         * @return 返回Base64编码的签名值
         * @throws Exception 当签名过程出错时抛出异常
         */
        private String calculateHmacSha256(String string, String key) throws Exception {
            // The secret's UTF-8 bytes form the MAC key, and the 32-byte result is Base64-encoded
            // without line wraps so it fits inside the quoted signature field.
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
