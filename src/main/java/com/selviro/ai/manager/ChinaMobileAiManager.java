/*
 * Reports a device's details to a remote voice-AI service and caches that device's registration
 * data. uploadDeviceInfo throttles reports with a per-key timestamp in SharedPreferences and a set
 * of keys in flight, then calls reportDeviceInfo. reportDeviceInfo first obtains the device info
 * through getDeviceInfo, which tries memory, then stored JSON, then the network, and only then
 * posts the report. Every network step goes through enqueueCall, which folds a Retrofit response
 * into one (result, error) callback. Until init is called, nothing reaches disk: report timestamps
 * are neither read nor written, and device info lives only in memory.
 */
package com.selviro.ai.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.selviro.ai.api.ChinaMobileApi;
import com.selviro.ai.callback.Cancellable;
import com.selviro.ai.data.ChinaMobileAiConfig;
import com.selviro.ai.data.request.ChinaMobileDeviceInfoRequestBody;
import com.selviro.ai.data.request.ChinaMobileReportDeviceInfoRequestBody;
import com.selviro.ai.data.response.ChinaMobileCommonResponse;
import com.selviro.ai.data.response.ChinaMobileDeviceInfo;
import com.selviro.ai.data.response.ChinaMobileReportResult;
import com.selviro.ai.util.AppUtil;
import com.selviro.ai.util.LogUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.Function;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <pre>
 *      desc   : 中国移动语音AI算法联动
 *      </pre>
 */
public class ChinaMobileAiManager {
    private static final String TAG = "ChinaMobileAiManager";
    private final static String PREF_NAME = "cmcc_ivs_cache";
    private final static String PREF_KEY_REPORT_MARK = "report_mark_";
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, used when the config gives no positive expiry for
     * stored device info.
     */
    private static final long DEF_EXPIRY_DEVICE_INFO = 7L * 24 * 60 * 60 * 1000;  // 7天
    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms, used when the config's report interval is zero or
     * negative.
     */
    private static final long DEF_REPORT_INTERVAL = 12L * 60 * 60 * 1000;        // 12小时（毫秒）

    private ChinaMobileAiManager() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is built lazily and exactly
     * once under JVM class-initialisation rules.
     */
    public static ChinaMobileAiManager getInstance() {
        return SingleTon.instance;
    }

    private static final class SingleTon {
        public final static ChinaMobileAiManager instance = new ChinaMobileAiManager();
    }

    /**
     * Read only by isConfigValid and getAiConfigNo; the upload, report and fetch methods use the
     * config passed to them instead.
     */
    private ChinaMobileAiConfig config = new ChinaMobileAiConfig();
    private LocalCache localCache = null;
    private final Gson gson = new Gson();
    /**
     * Keyed by buildCacheKey; entries here never expire, even after the stored copy's expiry has
     * passed.
     */
    private final Map<String, ChinaMobileDeviceInfo> memoryCache = new ConcurrentHashMap<>();
    private final Object cacheLock = new Object();

    /**
     * Holds cache keys of uploads in flight so a second upload for the same key is dropped until
     * the first finishes or is cancelled.
     */
    private final Set<String> reportingSns = Collections.synchronizedSet(new HashSet<>());

    /**
     * 初始化存储
     */
    public void init(Context context) {
        // The lock makes concurrent init calls create a single LocalCache; later calls, even with
        // another context, change nothing.
        synchronized (cacheLock) {
            if (localCache == null) {
                localCache = new LocalCache(context, PREF_NAME);
            }
        }
    }

    /**
     * config是否有效
     */
    public boolean isConfigValid() {
        return config != null && config.isValid();
    }

    /**
     * 当前配置的设备号（类型：号码）
     */
    @NonNull
    public String getAiConfigNo() {
        String deviceNoType = config == null ? null : config.getDeviceNoType();
        String deviceNo = config == null ? null : config.getDeviceNo();
        // Example: type "A" and number "123" give "A：123" with a full-width colon; a null type
        // gives "" even when a number is set, and a null number gives "A：null".
        return (deviceNoType == null ? "" : deviceNoType + "：" + deviceNo);
    }

    /**
     * 上报设备信息；同一天内未到上报间隔则跳过（forceReport 为 true 时不检查）
     */
    public Cancellable uploadDeviceInfo(ChinaMobileAiConfig aiConfig, boolean forceReport) {
        if (aiConfig == null || !aiConfig.isValid()) {
            String invalidTip = (aiConfig == null ? "Config is null" : aiConfig.getInvalidTip());
            LogUtil.warn(TAG, "Invalid config " + invalidTip);
            return () -> {
            };
        }

        // The report mark is stored under the prefix plus this key, so it sits beside the cached
        // device info for the same key without clashing.
        String sn = aiConfig.buildCacheKey();
        String reportKey = PREF_KEY_REPORT_MARK + sn;
        long reportInterval = aiConfig.getReportInterval() > 0
                ? aiConfig.getReportInterval()
                : DEF_REPORT_INTERVAL;
        // A forced report, or a missing localCache, skips the throttle entirely.
        if (!forceReport && localCache != null) {
            long tsReport = -1L;
            try {
                // A missing or unparsable value leaves tsReport at -1, so the report goes ahead.
                String sTimestamp = localCache.safeGet(reportKey, null);
                if (sTimestamp != null) tsReport = Long.parseLong(sTimestamp);
            } catch (Exception ignored) {
            }
            // A report is skipped only when the last success was on the same calendar day and less
            // than the interval ago. With the default 12 h: last at 08:00 and now 15:00 gives 7 h,
            // so skip; now 21:00 gives 13 h, so report; last at 23:00 and now 01:00 the next day
            // is a different day, so report after only 2 h.
            if (tsReport > 0) {
                long now = System.currentTimeMillis();

                // ① 同一天（防跨天）
                boolean sameDay = isSameDay(tsReport, now);

                // ② 距离上次上报时间 >= reportInterval（默认12小时）
                boolean intervalOk = (now - tsReport >= reportInterval);

                // 同天且未到间隔 → 跳过
                if (sameDay && !intervalOk) {
                    LogUtil.debug(TAG, "Device " + sn + " already reported today and within 12h, skip.");
                    return () -> {
                    };
                }
            }
        }
        // The check and the add are separate calls, not one atomic step.
        if (reportingSns.contains(sn)) {
            LogUtil.debug(TAG, "Device " + sn + " is reporting, skip.");
            return () -> {
            };
        }
        reportingSns.add(sn);
        LogUtil.debug(TAG, "Ready to report device info for: " + sn);
        // The timestamp is written only on success and with no expiry (-1). A failure keeps the
        // previous mark, so the next call is judged against the last success.
        Cancellable cancellable = reportDeviceInfo(aiConfig, (result, throwable) -> {
            try {
                if (throwable == null && result != null) {
                    LogUtil.info(TAG, "Report success for: " + sn);
                    if (localCache != null) {
                        localCache.safePut(reportKey, String.valueOf(System.currentTimeMillis()), -1);
                    }
                } else {
                    String errMsg = (throwable != null ? throwable.getMessage() : "unknown");
                    LogUtil.error(TAG, "Report failed for " + sn + ": " + errMsg);
                }
            } finally {
                // ✅ 不管成功失败，结束后移除锁（使用 finally 确保）
                reportingSns.remove(sn);
            }
        });
        // Removing the key here lets a new upload for the same key start without waiting for the
        // cancelled request's callback.
        return () -> {
            LogUtil.debug(TAG, "Cancelling upload for: " + sn);
            cancellable.cancel();
            // 取消时手动移除锁
            reportingSns.remove(sn);
        };
    }

    /**
     * 判断两个时间戳是否在同一天
     */
    private boolean isSameDay(long timestamp1, long timestamp2) {
        // Calendar.getInstance uses the default time zone, so "same day" follows local midnight.
        java.util.Calendar calendar1 = java.util.Calendar.getInstance();
        calendar1.setTimeInMillis(timestamp1);
        java.util.Calendar calendar2 = java.util.Calendar.getInstance();
        calendar2.setTimeInMillis(timestamp2);
        return calendar1.get(java.util.Calendar.YEAR) == calendar2.get(java.util.Calendar.YEAR) &&
                calendar1.get(java.util.Calendar.DAY_OF_YEAR) == calendar2.get(java.util.Calendar.DAY_OF_YEAR);
    }

    /**
     * 上报Ai算法联动信息
     */
    public Cancellable reportDeviceInfo(ChinaMobileAiConfig aiConfig, BiConsumer<ChinaMobileReportResult, Throwable> callback) {
        // An invalid config is reported synchronously through the callback as an
        // IllegalArgumentException, and a no-op Cancellable is returned.
        if (aiConfig == null || !aiConfig.isValid()) {
            String invalidTip = (aiConfig == null ? "Config is null" : aiConfig.getInvalidTip());
            if (callback != null) {
                callback.accept(null, new IllegalArgumentException("Invalid config " + invalidTip));
            }
            return () -> {
            };
        }

        // 获取调用接口设备信息所需追加的参数
        String reportMac = aiConfig.getMac();
        String reportTypeCode = aiConfig.getPlatform();
        String reportVersion = aiConfig.getFirmwareVersion();

        // The report Call is created only inside the device-info callback, so it is published
        // through callRef. isCancelled is shared between the returned Cancellable and that
        // callback.
        AtomicReference<Call<?>> callRef = new AtomicReference<>();
        AtomicBoolean isCancelled = new AtomicBoolean(false);

        // 先调用设备信息接口(获取最新的 deviceInfo)
        Cancellable infoCancellable = getDeviceInfo(aiConfig, (deviceInfo, throwable) -> {
            // 如果调用方已经取消了整个操作，则不再执行后续逻辑
            if (isCancelled.get()) {
                return;
            }
            // A missing info with no throwable is turned into an IOException, so the callback
            // always receives a non-null error on failure.
            if (throwable != null || deviceInfo == null) {
                if (callback != null) {
                    callback.accept(null, (throwable != null ? throwable : new IOException("Device info is null")));
                }
                return;
            }
            // deviceInfo 获取成功，开始调用上报接口
            Call<ChinaMobileCommonResponse<ChinaMobileReportResult>> reportCall =
                    ChinaMobileApi.create().reportDeviceInfo(
                            ChinaMobileReportDeviceInfoRequestBody.buildRequest(deviceInfo, reportMac, reportTypeCode, reportVersion)
                    );
            // 将上报接口的 Call 对象存入 Ref，以便外部可以取消
            callRef.set(reportCall);
            // 如果在 deviceInfo 返回后、reportCall 初始化前被取消了，立即取消 reportCall
            if (isCancelled.get()) {
                // This covers a cancel that lands between the isCancelled check at the top of the
                // callback and callRef.set.
                reportCall.cancel();
                return;
            }
            // 执行上报接口请求
            enqueueCall(reportCall, s -> s, callback);
        });

        // 返回一个最终的 Cancellable
        return () -> {
            // 标记整个操作已被取消
            isCancelled.set(true);
            // 尝试取消第一个调用
            infoCancellable.cancel();
            // 尝试取消第二个调用
            Call<?> reportCall = callRef.get();
            // callRef is still null when the cancel arrives before device info has come back.
            if (reportCall != null) {
                reportCall.cancel();
            }
        };
    }

    /**
     * 获取Ai算法联动信息，优先读取缓存
     */
    public Cancellable getDeviceInfo(ChinaMobileAiConfig aiConfig, BiConsumer<ChinaMobileDeviceInfo, Throwable> callback) {
        if (aiConfig == null || !aiConfig.isValid()) {
            String invalidTip = (aiConfig == null ? "Config is null" : aiConfig.getInvalidTip());
            if (callback != null) {
                callback.accept(null, new IllegalArgumentException("Invalid config " + invalidTip));
            }
            return () -> {
            };
        }
        String cacheKey = aiConfig.buildCacheKey();
        // Only the stored copy uses this expiry; the memory copy has none.
        long oExpiry = (aiConfig.getExpiryDeviceInfo() > 0 ? aiConfig.getExpiryDeviceInfo() : DEF_EXPIRY_DEVICE_INFO);
        // 查缓存
        ChinaMobileDeviceInfo cachedInfo = getFromCache(cacheKey);
        // On a hit the callback runs synchronously on the caller's thread before this method
        // returns, and no request is made.
        if (cachedInfo != null) {
            if (callback != null) {
                callback.accept(cachedInfo, null);
            }
            // 命中缓存，返回一个空的 Cancellable，因为没有真正启动异步调用
            return () -> {
            };
        }
        // 缓存未命中，发起网络请求
        ChinaMobileDeviceInfoRequestBody reqBody = ChinaMobileDeviceInfoRequestBody.buildRequest(
                aiConfig.getProductId(), aiConfig.getProductKey(),
                aiConfig.getDeviceNo(), aiConfig.getDeviceNoType()
        );
        Call<ChinaMobileCommonResponse<ChinaMobileDeviceInfo>> call =
                ChinaMobileApi.create().getDeviceInfo(reqBody);
        // The mapper runs inside onResponse. It applies fillData with the request body and caches
        // the result, so a later hit returns the same filled object.
        enqueueCall(call, info -> {
            if (info != null) {
                info.fillData(reqBody);
                saveToCache(cacheKey, info, oExpiry);
            }
            return info;
        }, callback);
        // Cancelling this Call makes Retrofit report a failure through onFailure, which still
        // reaches the callback.
        return call::cancel;
    }

    /**
     * 打开ai配置界面(H5)
     */
    public void openAiUI(Context context, String title, ChinaMobileDeviceInfo deviceInfo) {
        // Parameter values are appended by plain concatenation, so a null getter becomes the text
        // "null".
        StringBuilder builder = new StringBuilder("https://ai.company.example/otherai/cmcc/yyxl?");
        builder.append("deviceNo").append("=").append(deviceInfo.getDeviceNo()).append("&")
                .append("deviceNoType").append("=").append(deviceInfo.getDeviceNoType()).append("&")
                .append("deviceId").append("=").append(deviceInfo.getDeviceId()).append("&")
                .append("productId").append("=").append(deviceInfo.getProductId()).append("&")
                .append("productKey").append("=").append(deviceInfo.getProductKey()).append("&")
                .append("deviceSecret").append("=").append(deviceInfo.getDeviceSecret()).append("&")
                .append("lang").append("=").append(ChinaMobileApi.getLang());
        String url = builder.toString();
        AppUtil.jumpInnerWeb(context, title, url);
    }

    /**
     * 设置AI服务联调参数配置
     */
    public void setConfig(ChinaMobileAiConfig config) {
        // null is accepted; isConfigValid then returns false and getAiConfigNo returns "".
        this.config = config;
    }

    /**
     * 获取AI服务联调参数配置
     */
    public ChinaMobileAiConfig getConfig() {
        return this.config;
    }

    /**
     * Collapses transport, HTTP and business outcomes into one callback that receives either a
     * non-null result or a non-null error, never both.
     */
    private <T, R> void enqueueCall(Call<ChinaMobileCommonResponse<T>> call, Function<T, R> dataMapper, BiConsumer<R, Throwable> callback) {
        call.enqueue(new Callback<ChinaMobileCommonResponse<T>>() {
            @Override
            public void onResponse(@NonNull Call<ChinaMobileCommonResponse<T>> call, @NonNull Response<ChinaMobileCommonResponse<T>> response) {
                R result = null;
                Throwable error = null;
                try {
                    // A non-2xx status or an empty body gives "HTTP error: <code>"; a body whose
                    // isSuccess is false gives its message as a business error.
                    if (response.isSuccessful() && response.body() != null) {
                        ChinaMobileCommonResponse<T> body = response.body();
                        if (body.isSuccess()) {
                            // 添加try-catch保护业务逻辑失败
                            result = dataMapper.apply(body.getData());
                        } else {
                            error = new IOException("Business error: " + body.getMessage());
                        }
                    } else {
                        error = new IOException("HTTP error: " + response.code());
                    }
                } catch (Exception e) {
                    // Exceptions thrown by the mapper, including cache writes in getDeviceInfo,
                    // become the callback's error.
                    error = e;
                }
                // 回调结果或错误
                if (callback != null) {
                    // A successful response whose data is null, or a mapper that returns null, is
                    // reported as "Data is null".
                    if (result != null) {
                        callback.accept(result, null);
                    } else {
                        callback.accept(null, error != null ? error : new IOException("Data is null"));
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ChinaMobileCommonResponse<T>> call, @NonNull Throwable error) {
                if (callback != null) {
                    callback.accept(null, error);
                }
            }
        });
    }

    private ChinaMobileDeviceInfo getFromCache(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) return null;
        ChinaMobileDeviceInfo chinaMobileDeviceInfo = memoryCache.get(cacheKey);
        // A memory hit skips the lock and the JSON parse.
        if (chinaMobileDeviceInfo != null) return chinaMobileDeviceInfo;// 1. 查询内存
        synchronized (cacheLock) {// 2. 查询本地缓存
            String cachedJson = null;
            // safeGet returns null for an expired entry and deletes it, so expiry is enforced here
            // on read.
            cachedJson = (localCache == null ? null : localCache.safeGet(cacheKey, null));
            if (!TextUtils.isEmpty(cachedJson)) {
                try {
                    ChinaMobileDeviceInfo result = gson.fromJson(cachedJson, ChinaMobileDeviceInfo.class);
                    if (result == null) return null;
                    // The parsed object is promoted to memory, so later reads skip disk until the
                    // process ends.
                    memoryCache.put(cacheKey, result);
                    return result;
                } catch (Exception e) {
                    // 缓存损坏，清理
                    if (localCache != null) {
                        // JSON that fails to parse is deleted, so the next lookup falls through to
                        // the network.
                        localCache.safeRemove(cacheKey);
                    }
                }
            }
        }
        return null;
    }

    private void saveToCache(String cacheKey, ChinaMobileDeviceInfo deviceInfo, long oExpiry) {
        if (deviceInfo == null || TextUtils.isEmpty(cacheKey)) return;
        synchronized (cacheLock) {
            // The memory copy is stored before serialisation, so it remains even if the disk write
            // throws.
            memoryCache.put(cacheKey, deviceInfo);// 1. 存入内存
            try {// 2. 存入本地缓存
                String json = gson.toJson(deviceInfo);
                // If localCache is null this throws, and the catch below prints the exception and
                // discards it.
                localCache.safePut(cacheKey, json, oExpiry);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void clearCache(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) return;
        synchronized (cacheLock) {
            // Removes both levels under the same lock used by the readers.
            memoryCache.remove(cacheKey);
            if (localCache != null) {
                localCache.safeRemove(cacheKey);
            }
        }
    }

    /**
     * Stores each value under its key and an absolute expiry time under key + "_expiry"; a missing
     * expiry (read as -1) means the value never expires.
     */
    private static class LocalCache {
        private final static String EXPIRY_SUFFIX = "_expiry";
        private final SharedPreferences preferences;

        private LocalCache(Context context, String prefName) {
            this.preferences = context.getApplicationContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }

        public synchronized String safeGet(String key, String defValue) {
            try {
                long expiry = preferences.getLong(key + EXPIRY_SUFFIX, -1);
                // Example: a value put at time t with 604,800,000 ms expiry is returned until t +
                // 604,800,000 inclusive, then deleted on the next read.
                if (expiry == -1 || System.currentTimeMillis() <= expiry) {
                    return preferences.getString(key, defValue);
                }
                safeRemove(key);
            } catch (Throwable ignored) {
            }
            return defValue;
        }

        public synchronized boolean safePut(String key, String value, long expiryMs) {
            try {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(key, value);
                // A non-positive expiry removes any old expiry entry, so overwriting a key with -1
                // makes it permanent.
                if (expiryMs > 0) {
                    editor.putLong(key + EXPIRY_SUFFIX, System.currentTimeMillis() + expiryMs);
                } else {
                    editor.remove(key + EXPIRY_SUFFIX);
                }
                editor.apply();
                return true;
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return false;
        }

        public synchronized boolean safeRemove(String key) {
            try {
                // Removing both entries keeps a stale expiry from outliving its value.
                preferences.edit().remove(key).remove(key + EXPIRY_SUFFIX).apply();
                return true;
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return false;
        }
    }
}
