/*
 * Provides a lazily built ChinaMobileService bound to a fixed HTTPS host on port 11443, plus a
 * helper that reduces the app language to "zh" or "en". On its first call, create() configures the
 * shared static builder with IPv4-first DNS, 15-second timeouts, RetryInterceptor, a pool that
 * keeps no idle connections and basic logging. It then caches the Retrofit service so later calls
 * reuse it.
 */
package com.selviro.ai.api;

import android.text.TextUtils;

import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChinaMobileApi {

    private static final String TAG = "ChinaMobileApi";
    private static ChinaMobileService commonService;

    private static final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient()
            .newBuilder()
            ;

    public static ChinaMobileService create() {
        if (commonService == null) {

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> LogUtil.info(TAG, message));
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // RetryInterceptor sits ahead of the logging interceptor in the application chain.
            // OkHttp's built-in connection retry is switched off, so it adds no attempts of its
            // own.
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
                    .baseUrl("https://ivs.chinamobiledevice.com:11443")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            commonService = retrofit.create(ChinaMobileService.class);
        }
        return commonService;
    }

    /**
     * Uses the app's language setting, falling back to the system preferred locale when that
     * setting's language is empty. Any Chinese locale, such as zh-TW or zh-CN, gives "zh";
     * anything else, for example fr, gives "en".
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
