/*
 * Provides two lazily built Retrofit OriginalSoundService instances on the same base URL: one for
 * ordinary calls and one with longer timeouts for file uploads. Both clients start from a copy of
 * a shared builder whose interceptor adds timestamp, sign, token, lang and packageName headers to
 * every request. The sign value comes from SecretUtil using the service key and a timestamp in
 * whole seconds. lang is reduced to zh or en from the app's language setting.
 */
package com.selviro.ai.api;

import android.content.Context;
import android.text.TextUtils;

import com.selviro.ai.constant.Key;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.lib.util.SecretUtil;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OriginalSoundApi {
    private static final String TAG = "OriginalSoundApi";
    private static final String LANG_ZH = "zh";
    private static final String LANG_EN = "en";

    private static final String HEADER_TIME = "timestamp";     // 请求时间戳
    private static final String HEADER_SIGN = "sign";          // 签名
    private static final String HEADER_TOKEN = "token";        // 用户Token
    private static final String HEADER_LANG = "lang";          // 语言
    private static final String HEADER_PACKAGE_NAME = "packageName";  // 应用包名

    /**
     * Two separate caches, each null until its own create method first runs.
     */
    private static OriginalSoundService originalSoundService = null;
    private static OriginalSoundService fileUploadService    = null;


    public static OriginalSoundService create() {
        if (originalSoundService == null) {
            // 创建HTTP日志拦截器
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> {
                LogUtil.info(TAG, message);
            });
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            // These settings are applied to a copy of the shared builder, which already contains the
            // signing interceptor, so signing runs before retry and logging.
            OkHttpClient okHttpClient = okHttpClientBuilder.build().newBuilder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout   (15, TimeUnit.SECONDS)
                    .writeTimeout  (15, TimeUnit.SECONDS)
                    .addInterceptor(new RetryInterceptor(3, 500, 8000))
                    .retryOnConnectionFailure(false)
                    .connectionPool(new ConnectionPool(0, 1, TimeUnit.SECONDS))
                    .addInterceptor(logging)
                    .build();

            // Unlike the upload client, this client sets no DNS override and keeps OkHttp's
            // default resolver.
            originalSoundService = new Retrofit
                    .Builder()
                    .client(okHttpClient)
                    .baseUrl("https://audio-api.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(OriginalSoundService.class);
        }
        return originalSoundService;
    }

    /**
     * 这个Api主要用于文件上传接口
     */
    public static OriginalSoundService createForFileUpload() {
        // Uses the same header signing as create, but with 120-second read and write timeouts,
        // IPv4-preferring DNS and RetryInterceptor(2, 1000, 10000) instead of (3, 500, 8000).
        if (fileUploadService == null) {
            // 创建HTTP日志拦截器
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> {
                LogUtil.info(TAG, message);
            });
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // Working on a fresh copy means the retry and logging interceptors added here do not
            // appear in the other client's chain.
            OkHttpClient okHttpClient = okHttpClientBuilder.build().newBuilder()
                    .dns(new IPv4PreferDns())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout   (120, TimeUnit.SECONDS)
                    .writeTimeout  (120, TimeUnit.SECONDS)
                    .addInterceptor(new RetryInterceptor(2, 1000, 10000))
                    .retryOnConnectionFailure(false)
                    .connectionPool(new ConnectionPool(0, 1, TimeUnit.SECONDS))
                    .addInterceptor(logging)
                    .build();

            fileUploadService = new Retrofit
                    .Builder()
                    .client(okHttpClient)
                    .baseUrl("https://audio-api.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(OriginalSoundService.class);
        }
        return fileUploadService;
    }

    /**
     * Initialized when the class initializes, before either create method runs. It holds only the
     * header interceptor and is never changed directly, because both methods configure copies.
     */
    private static final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient()
            .newBuilder()
            .addInterceptor(chain -> {
                // Whole seconds by integer division, e.g. 12345 ms gives 12; this one value feeds
                // both the sign input and the timestamp header.
                long timestamp = System.currentTimeMillis() / 1000;
                // The service key serves as both the message prefix and the HMAC key; for example,
                // key K at second 12 signs the text K12.
                String sign = SecretUtil.genHmacSha1(Key.getServiceKey() + timestamp, Key.getServiceKey());
                String token = LoginManager.getInstance().getUserToken();

                Request build = chain
                        .request()
                        .newBuilder()
                        .addHeader(HEADER_TIME, String.valueOf(timestamp))
                        .addHeader(HEADER_SIGN, sign)
                        .addHeader(HEADER_TOKEN, token)
                        .addHeader(HEADER_LANG, getLang())
                        .addHeader(HEADER_PACKAGE_NAME, getPackageName())
                        .build();
                Response proceed = chain.proceed(build);
                return proceed;
            });

    /**
     * 获取当前客户端的语言
     *
     */
    public static String getLang() {
        // Uses the language chosen in the app, falling back to the system preferred locale when
        // that language is empty. Only Chinese, in any region, yields zh; for example, zh-TW gives
        // zh and fr gives en.
        Locale lan = MultiLanguageUtil.getLanguageSetting();
        if (TextUtils.isEmpty(lan.getLanguage())) {
            lan = MultiLanguageUtil.getSysPreferredLocale();
        }
        if (Locale.CHINESE.getLanguage().equals(lan.getLanguage())) {
            return LANG_ZH;
        }
        return LANG_EN;
    }

    private static String getPackageName() {
        Context ctx = ContextUtil.getAppContext();
        // Without an application context the packageName header is sent as an empty string.
        if (ctx == null) {
            return "";
        } else {
            return ctx.getPackageName();
        }
    }
}
