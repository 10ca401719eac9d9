/*
 * Builds and caches the CommonService client for the vendor API and signs every request with a
 * language and a timestamp. The static builder's first interceptor computes a signature from those
 * two values with the license API secret and sends all three as headers. create() then adds
 * IPv4-first DNS, 15-second timeouts, RetryInterceptor, a pool that keeps no idle connections and
 * basic logging before creating the Retrofit service once. getLang() supplies both the header
 * value and the signed parameter, so the two always agree.
 */
package com.selviro.ai.api;

import android.text.TextUtils;

import com.selviro.ai.constant.Key;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.lib.util.SecretUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CommonApi {

    private static final String TAG = "CommonApi";
    private static CommonService commonService;

    private static final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient()
            .newBuilder()
            .addInterceptor(chain -> {
                // A fresh millisecond timestamp and language are taken per request, so the
                // signature differs from call to call. The same lang string goes into both the
                // signed map and the header.
                String timestamp = String.valueOf(System.currentTimeMillis());
                String lang = getLang();

                HashMap<String, String> params = new HashMap<>();
                params.put("timestamp", timestamp);
                params.put("lang", lang);
                // Only the timestamp and lang entries are signed; the request path, query and body
                // are not part of the signature input.
                String signature = SecretUtil.genSignature(params, Key.getLicenseApiSecret());

                Request request = chain.request()
                        .newBuilder()
                        .addHeader("lang", lang)
                        .addHeader("timestamp", timestamp)
                        .addHeader("sign", signature)
                        .build();
                return chain.proceed(request);
            });

    public static CommonService create() {
        if (commonService == null) {

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> LogUtil.info(TAG, message));
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            OkHttpClient okHttpClient = okHttpClientBuilder
                    .dns(new IPv4PreferDns())  // 优先使用IPv4
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new RetryInterceptor(3, 500, 8000))  // 重試 3 次
                    .retryOnConnectionFailure(false)  // 禁用自動重試
                    .connectionPool(new ConnectionPool(
                            0,  // 最大空閒連接數（0 = 不保持空閒連接）
                            1,  // 保持連接時間
                            TimeUnit.SECONDS
                    ))
                    .addInterceptor(loggingInterceptor)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl("https://api.vendor.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            commonService = retrofit.create(CommonService.class);
        }
        return commonService;
    }

    /**
     * An empty language setting falls back to the system preferred locale. Then any Chinese locale
     * maps to "zh" and anything else, for example de, maps to "en".
     */
    public static String getLang() {
        Locale locale = MultiLanguageUtil.getLanguageSetting();
        if (TextUtils.isEmpty(locale.getLanguage())) {
            locale = MultiLanguageUtil.getSysPreferredLocale();
        }
        if (Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
            return "zh";
        }
        return "en";
    }

}
