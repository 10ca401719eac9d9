/*
 * Lazily builds one Retrofit UsageReportService on BASE_URL, and its client signs every request.
 * For each request the interceptor reads the current usage token once. It puts a millisecond
 * timestamp and, when present, that token into a map, signs the map through SecretUtil with the
 * usage API key, then adds timestamp, sign and the optional token header. The signing interceptor
 * is registered before RetryInterceptor and a body-level logger.
 */
package com.selviro.ai.api;

import android.text.TextUtils;

import com.selviro.ai.constant.Key;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.lib.util.SecretUtil;
import com.selviro.ai.util.StringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UsageReportApi {
    private final static String TAG                 = "UsageReportApi";

    private static UsageReportService service       ;

    /**
     * Same rule as OriginalSoundApi.getLang: the in-app language, else the system preferred
     * locale; Chinese gives zh and everything else gives en.
     */
    public static String getLang() {
        Locale lan = MultiLanguageUtil.getLanguageSetting();
        if (TextUtils.isEmpty(lan.getLanguage())) {
            lan = MultiLanguageUtil.getSysPreferredLocale();
        }
        if (Locale.CHINESE.getLanguage().equals(lan.getLanguage())) {
            return "zh";
        }
        return "en";
    }

    public final static String BASE_URL = "https://usage-api.example";

    public static UsageReportService create() {
        if (service == null) {
            // 创建HTTP日志拦截器
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> {
                LogUtil.info(TAG, message);
            });
            // BODY level logs headers plus full request and response bodies.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            // 日志中隐藏用户token
            logging.redactHeader("token");

            // Interceptors run in registration order: signing, then RetryInterceptor, then
            // logging, so the logged request already carries the added headers.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .dns(new IPv4PreferDns())
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        // 获取当前token
                        String currentToken = UserDeviceUsageManager.getInstance().getToken();

                        // 获取当前时间戳
                        String timestamp = String.valueOf(System.currentTimeMillis());

                        // 构建签名参数 Map
                        HashMap<String, String> params = new HashMap<>();
                        // The map and the timestamp header share this one string, so the signed
                        // parameters match what is sent.
                        params.put("timestamp", timestamp);

                        // 如果有token，添加到签名参数中
                        if (!StringUtil.isNullOrEmpty(currentToken)) {
                            // The token header below is added under the same test on the same
                            // value, so the signed fields and the sent headers always correspond.
                            params.put("token", currentToken);
                        }

                        // 生成签名
                        String signature = SecretUtil.genSignature(params, Key.getUsagePayApiKey());

                        // 构建新请求
                        Request original = chain.request();
                        Request.Builder requestBuilder = original.newBuilder()
                                .addHeader("timestamp", timestamp)
                                .addHeader("sign", signature);

                        // 如果有token，添加token头部
                        if (!StringUtil.isNullOrEmpty(currentToken)) {
                            requestBuilder.addHeader("token", currentToken);
                        }

                        return chain.proceed(requestBuilder.build());
                    })
                    .addInterceptor(new RetryInterceptor(3, 500, 8000))
                    .retryOnConnectionFailure(false)
                    .connectionPool(new ConnectionPool(0, 1, TimeUnit.SECONDS))
                    .addInterceptor(logging)
                    .build();

            // Responses are parsed with a default Gson converter.
            service = new Retrofit
                    .Builder()
                    .client(okHttpClient)
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(UsageReportService.class);
        }
        return service;
    }

}
