/*
 * Lazily builds one Retrofit KeyService with 15-second timeouts, IPv4-preferring DNS and a
 * RetryInterceptor, then returns that same instance on later calls.
 */
package com.selviro.ai.api;

import com.selviro.ai.util.LogUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 引用现成的 key 服务。
 *
 */
public class KeyApi {
    private static final String TAG = "KeyApi";
    private static KeyService keyService;


    public static KeyService create() {
        if (keyService == null) {
            // 创建HTTP日志拦截器
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> {
                LogUtil.info(TAG, message);
            });
            // At level NONE the logging interceptor writes nothing, although it remains in the
            // chain.
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);

            // OkHttp's own retry on connection failure is off, leaving RetryInterceptor(3, 500,
            // 8000) as the only retry configured here. The pool keeps zero idle connections with a
            // one-second keep-alive, so connections are not held for reuse once idle.
            OkHttpClient okHttpClient = new OkHttpClient
                    .Builder()
                    .dns(new IPv4PreferDns())
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout   (15, TimeUnit.SECONDS)
                    .writeTimeout  (15, TimeUnit.SECONDS)
                    .addInterceptor(new RetryInterceptor(3, 500, 8000))
                    .retryOnConnectionFailure(false)
                    .connectionPool (new ConnectionPool(0,1, TimeUnit.SECONDS))
                    .addInterceptor(logging)
                    .build();

            // Responses are parsed with a default Gson converter.
            keyService = new Retrofit
                    .Builder()
                    .client(okHttpClient)
                    .baseUrl("https://audio-api.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(KeyService.class);
        }
        return keyService;
    }

}
