/*
 * Lazily builds a single Retrofit IflySolService on a fixed base URL; its client stamps each
 * request with tenant ID, signature, millisecond timestamp and an encoded device ID. One
 * millisecond reading feeds both the signature and the ts header, and its string form also keys
 * the device ID encoding. The signature is an HMAC-SHA1, keyed with the API key, over the
 * lowercase hex MD5 of tenant ID plus timestamp. The device ID is the Android ID with each byte
 * lowered by a timestamp-derived key, then Base64 encoded.
 */
package com.selviro.ai.api;

import com.selviro.ai.constant.Key;
import com.selviro.ai.util.AppUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Base64;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class IflySolApi {
    private static final String TAG = "IflySolApi";

    private static final String BASE_URL = "https://jiyao-api.xfyun.cn";

    /**
     * Null until the first create call; afterwards the same service is returned.
     */
    private static IflySolService iflySolService;

    // 请求头参数
    private static final String HEADER_TENANT_ID  = "tenantId";
    private static final String HEADER_SIGNATURE  = "signature";
    private static final String HEADER_TIMESTAMP  = "ts";
    private static final String HEADER_DEVICE_ID  = "deviceId";



    public static IflySolService create() {
        if (iflySolService == null) {
            // 创建HTTP日志拦截器
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> {
                LogUtil.info(TAG, message);
            });
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            // DNS, timeouts and logging are added to the shared static builder itself. Its header
            // interceptor was registered at field initialization, so it runs before the logger.
            OkHttpClient okHttpClient = okHttpClientBuilder
                    .dns(new IPv4PreferDns())
                    .connectTimeout(100, TimeUnit.SECONDS)
                    .readTimeout(100, TimeUnit.SECONDS)
                    .writeTimeout(100, TimeUnit.SECONDS)
                    .addInterceptor(logging)
                    .build();

            iflySolService = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(IflySolService.class);
        }
        return iflySolService;
    }

    /**
     * Initialized when the class initializes, before create can run, even though it is declared
     * after create.
     */
    private static final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient()
            .newBuilder()
            .addInterceptor(chain -> {
                // This single millis value is used for the signature and, as a string, for the ts
                // header and the device ID key, so all three stay consistent.
                long millis = System.currentTimeMillis();
                String timestamp = String.valueOf(millis);
                // Without a key (none decrypted), the tenant and the signature go out empty.
                String tenantId = Objects.toString(Key.getIflySolTenantId(), "");

                Request build = chain
                        .request()
                        .newBuilder()
                        .addHeader(HEADER_TENANT_ID, tenantId)
                        .addHeader(HEADER_SIGNATURE, generateSignature(tenantId, Objects.toString(Key.getIflySolApiKey(), ""), millis))
                        .addHeader(HEADER_TIMESTAMP, timestamp)
                        .addHeader(HEADER_DEVICE_ID, encodeDeviceId(AppUtil.getAndroidId(ContextUtil.getAppContext()), timestamp))
                        .build();
                Response proceed = chain.proceed(build);
                return proceed;
            });

    // 生成签名
    private static String generateSignature(String tenantId, String apiSecret, long timestamp) {
        // Any hashing or HMAC failure is rethrown unchecked, so it escapes the interceptor and the
        // request fails.
        try {
            String signatureStr = md5(tenantId + timestamp);
            return hmacSHA1Encrypt(signatureStr, apiSecret);
        } catch (Exception e) {
            throw new RuntimeException("\u2f63\u6210\u7b7e\u540d\u5931\u8d25", e);
        }
    }

    // hmacSHA1加密数据
    private static String hmacSHA1Encrypt(String value, String secret) throws SignatureException {
        // Checked crypto failures become SignatureException carrying the original message. On
        // success the result is standard Base64 of the 20-byte HMAC-SHA1, which is 28 characters
        // with padding.
        byte[] rawHmac;
        if (secret.isEmpty()) { // no key: no signature (SecretKeySpec refuses an empty key)
            return "";
        }
        try {
            byte[] data = secret.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec key = new SecretKeySpec(data, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(key);
            byte[] text = value.getBytes(StandardCharsets.UTF_8);
            rawHmac = mac.doFinal(text);
        } catch (InvalidKeyException e) {
            throw new SignatureException("InvalidKeyException:" + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            throw new SignatureException("NoSuchAlgorithmException:" + e.getMessage());
        }
        return new String(Base64.getEncoder().encode(rawHmac));
    }

    // md5加密
    private static String md5(String data) throws NoSuchAlgorithmException {
        final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        byte[] source = data.getBytes();
        MessageDigest mdTemp = MessageDigest.getInstance("MD5");
        mdTemp.update(source);
        byte[] md = mdTemp.digest();
        // Each of the 16 MD5 bytes becomes two hex digits, giving a 32-character lowercase string.
        int j = md.length;
        char str[] = new char[j * 2];
        int k = 0;
        for (byte byte0 : md) {
            // byte0 is sign-extended to int, but the shift followed by the 0xf mask still isolates
            // the high nibble; for example, byte -1 (0xFF) yields f then f.
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }
        return new String(str);
    }

    // 生成加密后的设备ID
    private static String encodeDeviceId(String deviceId, String timestamp) {
        // The difference is computed as an int and then truncated to its low 8 bits, so only key
        // mod 256 matters. For example, with key 149 the byte 'a' (97) becomes 97 - 149 = -52,
        // stored as 0xCC.
        int key = computeKey(timestamp);
        byte[] deviceIdBytes = deviceId.getBytes(StandardCharsets.UTF_8);
        byte[] result = new byte[deviceIdBytes.length];

        for (int i = 0; i < deviceIdBytes.length; i++) {
            result[i] = (byte) (deviceIdBytes[i] - key);
        }

        // The output has the same byte count as the ID before Base64, so an empty ID gives an
        // empty string.
        return Base64.getEncoder().encodeToString(result);
    }

    //  根据 ts ，计算 key
    private static int computeKey(String ts) {
        int key = 0;
        byte[] tsBytes = ts.getBytes(StandardCharsets.UTF_8);
        int mask = 0x7B; // 01111011
        for (byte b : tsBytes) {
            // Digits '0' to '9' (0x30 to 0x39) XOR 0x7B to values from 66 to 79; for example, '1'
            // gives 0x4A = 74 and '0' gives 75. So ts "10" yields key 149, and a 13-digit
            // timestamp yields between 858 and 1027.
            key += (b & 0xFF) ^ mask;
        }
        return key;
    }
}
