/*
 * Provides a process-wide singleton that passes authorization settings and device data through to
 * AuthManager and launches AuthProxyActivity. Getters and setters hand off directly to the
 * delegate, and the setters return this so calls can be chained. startWithCallback stores the
 * caller's callback under a random UUID and sends that id in the intent extra AUTH_CALLBACK_ID.
 * dispatchCallback later removes the callback by that id and fires it. The two launch methods
 * share one debounce rule, but each keeps its own timestamp.
 */
package com.selviro.ai.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.annotation.RestrictTo;

import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.ui.AuthProxyActivity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

// 授权入口管理器
// 统一处理: 设备信息,模式,设备码,授权弹窗,授权回调
public final class AuthHub {

    /**
     * Outcome of one startWithCallback request. onSuccess runs when the callback is dispatched
     * with true. onFail runs when it is dispatched with false, when the context is null, or when
     * startActivity throws.
     */
    public interface Callback {
        void onSuccess();

        void onFail();
    }

    /**
     * Minimum gap between two accepted launches of the same kind. It is measured with
     * SystemClock.elapsedRealtime, which keeps counting during sleep and ignores wall-clock
     * changes.
     */
    private static final long START_DEBOUNCE_INTERVAL_MS = 1000L;

    /**
     * Lazy holder: the JVM creates INSTANCE, and so calls AuthManager.getInstance(), only on the
     * first getInstance() call. Class-initialization locking makes that creation thread-safe.
     */
    private static final class Holder {
        private static final AuthHub INSTANCE = new AuthHub();
    }

    private final AuthManager delegate;
    /**
     * Concurrent map, so put, remove and containsKey from different threads need no extra locking.
     * It holds each callback from launch until it is dispatched.
     */
    private final Map<String, Callback> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * -1 means no launch has been accepted yet, because tryAcquireStart only debounces against
     * non-negative values.
     */
    private final AtomicLong lastCallbackStartTimeMs = new AtomicLong(-1L);
    private final AtomicLong lastProxyStartTimeMs = new AtomicLong(-1L);

    private AuthHub() {
        delegate = AuthManager.getInstance();
    }

    // 授权的单例
    public static AuthHub getInstance() {
        return Holder.INSTANCE;
    }

    // 防抖: 距上次启动不足 START_DEBOUNCE_INTERVAL_MS 时拒绝本次启动
    private boolean tryAcquireStart(AtomicLong startTimeRef) {
        long nowMs = SystemClock.elapsedRealtime();
        // Retry loop: if another thread changes the timestamp between get and compareAndSet, the
        // CAS fails and the check runs again against the new value. This stops two
        // near-simultaneous callers from both passing.
        while (true) {
            long lastStartMs = startTimeRef.get();
            // Example: a last start at 5000 ms and now at 5600 ms gives 600 < 1000, so the launch
            // is rejected. At 6000 ms the gap is exactly 1000, so the launch is accepted.
            if (lastStartMs >= 0 && nowMs - lastStartMs < START_DEBOUNCE_INTERVAL_MS) {
                return false;
            }
            if (startTimeRef.compareAndSet(lastStartMs, nowMs)) {
                return true;
            }
        }
    }

    // 清除授权信息
    public AuthHub clearAuthInfo(String mac) {
        delegate.cleanAuthInfo(mac);
        return this;
    }

    /**
     * 分发并移除 callbackId 对应的待处理回调
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void dispatchCallback(String callbackId, boolean resultTag) {
        Callback cb = null;
        // The null guard matters because ConcurrentHashMap throws NullPointerException for null
        // keys.
        if (callbackId != null) {
            cb = pendingCallbacks.remove(callbackId);
        }
        // Unknown ids and ids that were already dispatched do nothing. remove makes sure only one
        // dispatch can take a given callback.
        if (cb == null) {
            return;
        }
        if (resultTag) {
            cb.onSuccess();
        } else {
            cb.onFail();
        }
    }

    public String getAuthBid() {
        return delegate.getAuthBid();
    }

    public String getAuthPid() {
        return delegate.getAuthPid();
    }

    // 获取之前配置的授权模式
    //@return 授权模式
    public int getAuthType() {
        return delegate.getAuthType();
    }

    public String getDeviceBid() {
        return delegate.getDeviceBid();
    }

    public String getDeviceCid() {
        return delegate.getDeviceCid();
    }

    // 获取授权设备的标识
    // @return 设备标识
    public String getDeviceId() {
        return delegate.getDeviceId();
    }

    // 获取已授权的状态信息
    // @return 授权设备使用的授权序列号
    public String getDeviceLicense() {
        return delegate.getDeviceLicense();
    }

    public String getDeviceName() {
        return delegate.getDeviceName();
    }

    public String getDevicePid() {
        return delegate.getDevicePid();
    }

    public int getFeatureType() {
        return delegate.getFeatureType();
    }

    public String getLicense() {
        return delegate.getLicense();
    }

    // 获取当前使用的授权过期时间
    public int getLicenseExpires() {
        return delegate.getLicenseExpires();
    }

    /**
     * 查询是否存在指定 callbackId 的待分发回调
     *
     * @param callbackId 回调id
     * @return true 存在待分发回调; false 不存在或已分发
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public boolean hasPendingCallback(String callbackId) {
        // The null check comes first because containsKey on a ConcurrentHashMap throws for a null
        // key.
        return callbackId != null && pendingCallbacks.containsKey(callbackId);
    }

    // 是否允许在授权过期时弹窗提示续期
    //@return true: 过期自动提示续期，false: 不提示
    //@see #setAllowExtendPrompt(boolean)
    public boolean isAllowExtendPrompt() {
        return delegate.isAllowExtendPrompt();
    }

    /**
     * 设置是否允许在授权过期时弹出续期确认框
     * true: 过期自动提示续期
     * false: 不提示
     */
    public AuthHub setAllowExtendPrompt(boolean allowExtendPrompt) {
        delegate.setAllowExtendPrompt(allowExtendPrompt);
        return this;
    }

    // 设置 bid/pid/license 授权参数
    //@param bid     bid id
    //@param pid     产品 pid
    //@param license 授权码
    public AuthHub setAuthInfo(String bid, String pid, String license) {
        delegate.setAuthBid(bid);
        delegate.setAuthPid(pid);
        delegate.setAuthLicense(license);
        return this;
    }

    // 设置授权模式
    //@param type 授权模式
    public AuthHub setAuthType(int type) {
        delegate.setAuthType(type);
        return this;
    }

    // 设置授权设备的标识
    // @param deviceId 设备标识
    public AuthHub setDeviceId(String deviceId) {
        delegate.setDeviceId(deviceId);
        return this;
    }

    // 主动设置设备已授权的序列号
    // @param deviceLicense 授权的序列号
    public AuthHub setDeviceLicense(String deviceLicense) {
        delegate.setDeviceLicense(deviceLicense);
        return this;
    }

    // 设置设备参数
    //
    // @param mac 设备 MAC 地址
    public AuthHub setDeviceParams(String mac, String cid, String bid, String pid) {
        // setAuthDeviceParams takes (cid, bid, pid, deviceName); the MAC is the device id.
        delegate.setDeviceId(mac);
        // Passes the delegate's current device name back in, so the name argument keeps its stored
        // value.
        delegate.setAuthDeviceParams(cid, bid, pid, delegate.getDeviceName());
        return this;
    }

    // 设置授权功能类型
    // @param type 功能类型
    public AuthHub setFeatureType(int type) {
        delegate.setFeatureType(type);
        return this;
    }

    // 携带回调的方式通过 AuthProxyActivity 启动授权流程
    public void startWithCallback(Context context, Callback callback) {
        // With no callback nothing can be reported, so no launch is attempted.
        if (callback == null) {
            return;
        }

        if (context == null) {
            callback.onFail();
            return;
        }
        // A launch within one second of the previous accepted one returns without storing the
        // callback or invoking it.
        if (!tryAcquireStart(lastCallbackStartTimeMs)) {
            return;
        }
        // 生成唯一ID
        String callbackId = UUID.randomUUID().toString();
        // 将回调存入Map，等待分发
        pendingCallbacks.put(callbackId, callback);

        // The id travels in the extra AUTH_CALLBACK_ID. Calling dispatchCallback with that same id
        // is what fires the stored callback.
        Intent intent = new Intent(context, AuthProxyActivity.class);
        intent.putExtra("AUTH_CALLBACK_ID", callbackId);

        // A non-Activity context, such as the application context, has no task to start into.
        // Without FLAG_ACTIVITY_NEW_TASK, startActivity would throw.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // RuntimeException covers ActivityNotFoundException and SecurityException from
        // startActivity.
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // 启动失败时清理并走失败分支,避免 pendingCallbacks 残留
            pendingCallbacks.remove(callbackId);
            // The debounce timestamp stays set, so a retry within one second of this failure is
            // ignored.
            callback.onFail();
        }
    }

    // 通过 AuthProxyActivity 转发启动目标 Intent
    public void startWithProxy(Context context, Intent intent) {
        // Null arguments return early, before any debounce timestamp is taken.
        if (context == null || intent == null) {
            return;
        }
        // Proxy launches use their own timestamp, so they never block callback launches, or the
        // reverse.
        if (!tryAcquireStart(lastProxyStartTimeMs)) {
            return;
        }
        // Intent is Parcelable, so the target intent rides inside the proxy intent as the extra
        // TARGET_INTENT.
        Intent proxyIntent = new Intent(context, AuthProxyActivity.class)
                .putExtra("TARGET_INTENT", intent);
        if (!(context instanceof Activity)) {
            proxyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Unlike startWithCallback, this call has no catch, so exceptions from startActivity reach
        // the caller.
        context.startActivity(proxyIntent);
    }
}
