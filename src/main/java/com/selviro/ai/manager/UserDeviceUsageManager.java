/*
 * Keeps per-device usage, threshold and quota data from the usage report service and uses it to
 * decide whether a feature may run. An account string is built from profile data and stored in
 * shared preferences. It is then registered with the service to get a token, which every usage
 * fetch and trial grant needs first. Fetched results go into an in-memory map keyed by MAC and by
 * device id. checkDeviceUsage and getCurrentUsageLimitType read that map by the current device id.
 * All network calls are asynchronous Retrofit enqueues, so the map and the stored token change
 * only after the responses arrive.
 */
package com.selviro.ai.manager;

import com.selviro.ai.api.UsageReportApi;
import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.constant.SpConstant;
import com.selviro.ai.data.DeviceUsageInfo;
import com.selviro.ai.data.UsageQuotaInfo;
import com.selviro.ai.data.response.GrantTrialQuotaResponse;
import com.selviro.ai.data.response.UsageInfoResponse;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.data.response.UserRegisteredResponse;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserDeviceUsageManager {
    private static final String TAG = "UserUsageManager";
    /**
     * Holds the same DeviceUsageInfo instance under two keys, the MAC and the decimal device id,
     * so a later update replaces both. Entries are never removed in this class, and the map stays
     * empty until a usage response arrives.
     */
    private final Map<String, DeviceUsageInfo> deviceUsageInfoMap = new HashMap<>();
    /**
     * Time in milliseconds of the last fetch that passed the throttle and translation checks; zero
     * means none yet, which lets the first call through.
     */
    private long lastFetchTime = 0;

    private UserDeviceUsageManager() {
    }

    public static UserDeviceUsageManager getInstance() {
        return SingleTon.getInstance();
    }

    /**
     * Initialization-on-demand holder: the instance is created when this class is first loaded by
     * getInstance, and JVM class initialization makes that happen once even across threads.
     */
    private static final class SingleTon {
        private static final UserDeviceUsageManager instance = new UserDeviceUsageManager();

        public static UserDeviceUsageManager getInstance() {
            return instance;
        }
    }

    public void fetchDeviceUsage() {
        // Reads the device identifiers from AuthHub at call time, so each refresh targets the
        // currently bound device.
        fetchDeviceUsage(AuthHub.getInstance().getDeviceCid(), AuthHub.getInstance().getDeviceBid(),
                AuthHub.getInstance().getDevicePid(), AuthHub.getInstance().getDeviceId());
    }

    public void fetchDeviceUsageLimit() {
        // Throttles refreshes to one per 10 seconds: after a fetch at t=0 a call at t=4 s is
        // skipped and one at t=12 s goes through.
        if (lastFetchTime > 0 && System.currentTimeMillis() - lastFetchTime < 10 * 1000L) {
            LogUtil.debug(TAG, "fetchDeviceUsageLimit: skip");
            return;
        }

        // Returning here leaves lastFetchTime untouched, so turning the setting on allows an
        // immediate fetch.
        if (!SettingsManager.getInstance().isUseMsTranslation()) {
            return;
        }

        fetchDeviceUsage();

        // The timestamp is set even when fetchDeviceUsage returns early for lack of a token, so
        // that case is throttled too.
        lastFetchTime = System.currentTimeMillis();
    }

    public void registerIfNeeded() {
        // Registration is skipped when no account is stored or a token for it already exists, so
        // once a token is saved no further request is made for that account.
        String acc = getAccount();
        if (StringUtil.isNullOrEmpty(acc)) {
            LogUtil.warn(TAG, "registerIfNeeded skipped: account empty");
            return;
        }
        if (!StringUtil.isNullOrEmpty(getToken(acc))) {
            LogUtil.debug(TAG, "registerIfNeeded skipped: token already exists for account=" + acc);
            return;
        }
        String phone = acc.split("#")[0];
        if (!phone.contains("-") || phone.length() > 16) {
            phone = null;
        }
        LogUtil.debug(TAG, "registerIfNeeded: account=" + acc + ", mobile=" + phone);

        Call<UserRegisteredResponse> c =
                StringUtil.isNullOrEmpty(phone)
                        ? UsageReportApi.create().isUserRegistered(acc)
                        : UsageReportApi.create().isUserRegistered(acc, phone);
        c.enqueue(new Callback<UserRegisteredResponse>() {
            @Override
            public void onResponse(Call<UserRegisteredResponse> call, Response<UserRegisteredResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UserRegisteredResponse body = response.body();
                    // An HTTP success whose body code is not 200 counts as a failure and nothing
                    // is stored.
                    if (body.getCode() != 200) {
                        LogUtil.error(TAG, "isUserRegistered code=" + body.getCode() + ", msg=" + body.getMsg());
                        return;
                    }
                    // The token is saved under the key getToken reads; a 200 reply without a token
                    // stores nothing, so the next call registers again.
                    if (body.getData() != null && !StringUtil.isNullOrEmpty(body.getData().getToken())) {
                        SpUtil.getInstance().putString(
                                SpConstant.getUsageReportTokenKey(acc),
                                body.getData().getToken());
                        LogUtil.info(TAG, "isUserRegistered ok, account=" + acc + ", token saved");
                    }
                } else {
                    LogUtil.error(TAG, "isUserRegistered failed: " + response);
                }
            }

            @Override
            public void onFailure(Call<UserRegisteredResponse> call, Throwable t) {
                LogUtil.error(TAG, "isUserRegistered onFailure: " + t.getMessage());
            }
        });
    }

    public String getAccount() {
        // Returns an empty string, not null, when no account has been saved.
        return SpUtil.getInstance().getString("payment_user_account", "");
    }

    public void setAccount(String account) {
        if (!StringUtil.isNullOrEmpty(account)) {
            // Saves the account when it differs from the stored one or has no token yet. The save
            // must come first because registerIfNeeded reads the account back from preferences.
            if (!StringUtil.isEqual(getAccount(), account)
                    || StringUtil.isNullOrEmpty(getToken(account))) {
                SpUtil.getInstance().putString("payment_user_account", account);
                if (StringUtil.isNullOrEmpty(getToken(account))) {
                    registerIfNeeded();
                }
            }
        }
    }

    public void setUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            String uuid = userInfo.getUid();
            if (!StringUtil.isNullOrEmpty(userInfo.getUserName())) {
                // The account is an identifier plus '#' plus the uid. The identifier is the first
                // non-empty of phone (area code, dash, user name), email, openId and uuid; with
                // none of them set, nothing is saved.
                setAccount(userInfo.getAreaCode() + "-" + userInfo.getUserName() + "#" + uuid);
            } else if (!StringUtil.isNullOrEmpty(userInfo.getEmail())) {
                setAccount(userInfo.getEmail() + "#" + uuid);
            } else if (!StringUtil.isNullOrEmpty(userInfo.getOpenId())) {
                setAccount(userInfo.getOpenId() + "#" + uuid);
            } else if (!StringUtil.isNullOrEmpty(userInfo.getUuid())) {
                setAccount(userInfo.getUuid() + "#" + uuid);
            }
        }
    }

    public String getToken(String account) {
        // An empty account, or one with no stored token, gives an empty string, which callers
        // treat as not registered.
        if (StringUtil.isNullOrEmpty(account)) {
            return "";
        }
        return SpUtil.getInstance().getString(SpConstant.getUsageReportTokenKey(account), "");
    }

    public void updateDeviceUsageInfo(int deviceId, String mac, String deviceName, int durationUsage, int tokenUsage, int photoUsage, int durationThreshold, int tokenThreshold, int photoThreshold, int billingModel, long licenseExpiresAt) {
        updateDeviceUsageInfo(deviceId, mac, deviceName, durationUsage, tokenUsage, photoUsage,
                durationThreshold, tokenThreshold, photoThreshold, billingModel, licenseExpiresAt, null);
    }

    public void updateDeviceUsageInfo(int deviceId, String mac, String deviceName, int durationUsage, int tokenUsage, int photoUsage, int durationThreshold, int tokenThreshold, int photoThreshold, int billingModel, long licenseExpiresAt, UsageQuotaInfo quota) {
        DeviceUsageInfo info = new DeviceUsageInfo(deviceId, mac, deviceName, durationUsage, tokenUsage, photoUsage, durationThreshold, tokenThreshold, photoThreshold, billingModel, licenseExpiresAt, quota);
        // An entry without a MAC or with a device id of zero or below is stored only under its
        // valid key; with neither, the info is dropped.
        if (!StringUtil.isNullOrEmpty(mac)) {
            deviceUsageInfoMap.put(mac, info);
        }
        if (deviceId > 0) {
            deviceUsageInfoMap.put(String.valueOf(deviceId), info);
        }
    }

    public String getToken() {
        // Token for the currently stored account; when it is empty, usage fetches and trial grants
        // are refused.
        return getToken(getAccount());
    }

    public UsageLimitType getCurrentUsageLimitType(int featureId) {
        String deviceId = AuthHub.getInstance().getDeviceId();
        DeviceUsageInfo usageInfo = deviceUsageInfoMap.get(deviceId);
        // Only billing model 0 uses membership quota, so a missing entry or any other model
        // reports NONE.
        if (usageInfo == null || usageInfo.getBillingModel() != 0) {
            return UsageLimitType.NONE;
        }

        return getMembershipLimitType(usageInfo, featureId);
    }

    private void fetchDeviceUsage(String cid, String bid, String pid, String deviceId) {
        // Without a token no request is sent and the map keeps its old data.
        if (StringUtil.isNullOrEmpty(getToken())) {
            LogUtil.warn(TAG, "fetchDeviceUsage: token empty");
            return;
        }
        Call<UsageInfoResponse> c = UsageReportApi.create().getDeviceUsage(cid, bid, pid, deviceId);
        c.enqueue(new Callback<UsageInfoResponse>() {
            @Override
            public void onResponse(Call<UsageInfoResponse> call, Response<UsageInfoResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UsageInfoResponse body = response.body();
                    UsageInfoResponse.Data data = body.getData();
                    // The map is updated only when the device, usage, threshold and billing
                    // sections are all present. Quota may still be null, which later makes
                    // membership checks report NONE.
                    if(data != null && data.getDevice() != null && data.getUsage() != null && data.getThreshold() != null && data.getBilling() != null) {
                        LogUtil.info(TAG, "User usage fetched " + data);

                        updateDeviceUsageInfo(data.getDevice().getDeviceId(), data.getDevice().getMac(), data.getDevice().getDeviceName(), data.getUsage().getDurationUsage(), data.getUsage().getTokenUsage(), data.getUsage().getPhotoUsage(), data.getThreshold().getDurationThreshold(), data.getThreshold().getTokenThreshold(), data.getThreshold().getPhotoThreshold(), data.getBilling().getBillingModel(), data.getBilling().getLicenseExpiresAt(), data.getQuota());
                    } else {
                        LogUtil.error(TAG, "getDeviceUsage code=" + body.getCode() + ", msg=" + body.getMsg());
                    }
                } else {
                    LogUtil.error(TAG, "getDeviceUsage response not successful");
                }
            }

            @Override
            public void onFailure(Call<UsageInfoResponse> call, Throwable t) {
                LogUtil.error(TAG, "getDeviceUsage onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * 查询设备是否满足功能使用条件.
     *
     * @param featureId 功能 ID：1-4、8-11 按时长计，5、6 按 Token 计，7 按照片数量计
     * @param callback  回调结果
     */
    private void checkDeviceUsage(int featureId, IDeviceUsageCallback callback) {
        int authType = AuthManager.getInstance().getAuthType();
        // Only auth types 3 and 4 are metered; every other type, and a missing device id, passes
        // at once.
        if (authType != 3 && authType != 4) {
            callback.onPass();
            return;
        }

        String deviceId = AuthHub.getInstance().getDeviceId();
        if (StringUtil.isNullOrEmpty(deviceId)) {
            callback.onPass();
            return;
        }
        DeviceUsageInfo deviceUsageInfo = deviceUsageInfoMap.get(deviceId);
        // No fetched data for this device gives onFail with code 1, which a
        // SafeDeviceUsageCallback turns into a pass.
        if (deviceUsageInfo == null) {
            callback.onFail(1, "deviceUsageInfo empty");
            return;
        }

        // 0：按会员配额判断，1：按用量阈值判断
        if (deviceUsageInfo.getBillingModel() == 0) {
            UsageLimitType limitType = getMembershipLimitType(deviceUsageInfo, featureId);
            if (limitType != UsageLimitType.NONE) {
                LogUtil.warn(TAG, "checkDeviceUsage: membership quota exhausted, featureId=" + featureId
                        + ", limitType=" + limitType + ", info=" + deviceUsageInfo);
                // Passes the limit type on; callbacks that do not override this overload fall back
                // to plain onNeedPay.
                callback.onNeedPay(limitType);
            } else {
                callback.onPass();
            }
            return;
        }
        if (deviceUsageInfo.getBillingModel() == 1) {
            boolean needPay = false;
            // Each feature is compared only with its own metric. An id outside 1 to 11 matches no
            // branch, so needPay stays false and the check passes.
            if (isDurationFeature(featureId)) {
                needPay = deviceUsageInfo.getDurationThreshold() >= 0
                        && deviceUsageInfo.getDurationUsage() <= deviceUsageInfo.getDurationThreshold();
            } else if (isTokenFeature(featureId)) {
                needPay = deviceUsageInfo.getTokenThreshold() >= 0
                        && deviceUsageInfo.getTokenUsage() <= deviceUsageInfo.getTokenThreshold();
            } else if (isPhotoFeature(featureId)) {
                needPay = deviceUsageInfo.getPhotoThreshold() >= 0
                        && deviceUsageInfo.getPhotoUsage() <= deviceUsageInfo.getPhotoThreshold();
            }
            if (needPay) {
                LogUtil.warn(TAG, "checkDeviceUsage: usage exceeded, featureId=" + featureId
                        + ", info=" + deviceUsageInfo);
                callback.onNeedPay();
            } else {
                callback.onPass();
            }
            return;
        }
        // Billing models other than 0 and 1 are logged and allowed.
        LogUtil.warn(TAG, "checkDeviceUsage: unknown billing model=" + deviceUsageInfo.getBillingModel());
        callback.onPass();
    }

    /**
     * 查询设备是否满足功能使用条件（安全版本，查询失败时放行）.
     *
     * @param featureId 功能 ID：1-4、8-11 按时长计，5、6 按 Token 计，7 按照片数量计
     * @param callback  回调结果
     */
    public void checkDeviceUsageSafe(int featureId, SafeDeviceUsageCallback callback) {
        // Takes only SafeDeviceUsageCallback, so unless a subclass overrides onFail, the
        // missing-data failure reaches the caller as onPass.
        checkDeviceUsage(featureId, callback);
    }

    private static boolean isDurationFeature(int featureId) {
        // Features 1 to 4 and 8 to 11 are metered by duration.
        return featureId == 1 || featureId == 2 || featureId == 3 || featureId == 4
                || featureId == 11 || featureId == 9 || featureId == 10 || featureId == 8;
    }

    private static boolean isPhotoFeature(int featureId) {
        return featureId == 7;
    }

    private static boolean isTokenFeature(int featureId) {
        return featureId == 6 || featureId == 5;
    }

    /**
     * Combines the daily and total scopes. For feature 2, daily remaining duration 0 with total
     * remaining 30 gives DAILY, and both at 0 give DAILY_AND_TOTAL; no quota object gives NONE.
     */
    static UsageLimitType getMembershipLimitType(DeviceUsageInfo deviceUsageInfo, int featureId) {
        UsageQuotaInfo quota = deviceUsageInfo.getQuota();
        if (quota == null) {
            return UsageLimitType.NONE;
        }
        boolean dailyExhausted = isQuotaExhausted(quota.getDaily(), featureId);
        boolean totalExhausted = isQuotaExhausted(quota.getTotal(), featureId);
        if (dailyExhausted && totalExhausted) {
            return UsageLimitType.DAILY_AND_TOTAL;
        }
        if (dailyExhausted) {
            return UsageLimitType.DAILY;
        }
        if (totalExhausted) {
            return UsageLimitType.TOTAL;
        }
        return UsageLimitType.NONE;
    }

    static boolean isQuotaExhausted(UsageQuotaInfo.Scope scope, int featureId) {
        // A missing, disabled or empty scope never counts as exhausted, so only scopes the server
        // enables can block a feature.
        if (scope == null || !scope.isEnabled() || scope.getRemaining() == null) {
            return false;
        }
        UsageQuotaInfo.Values remaining = scope.getRemaining();
        if (isDurationFeature(featureId)) {
            // Zero or a negative remaining value counts as exhausted.
            return remaining.getDuration() <= 0;
        }
        if (isTokenFeature(featureId)) {
            return remaining.getToken() <= 0;
        }
        if (isPhotoFeature(featureId)) {
            return remaining.getPhoto() <= 0;
        }
        return false;
    }

    public void clearLicenseCache(String license) {
        // Removing the stored flag for this license makes the next checkAndGrantTrialQuota send
        // the grant request again.
        SpUtil.getInstance().remove(SpConstant.getGrantTrialQuotaKey(license));
    }

    /**
     * 授权并添加试用配额（如果当前授权码未使用过）
     */
    public void checkAndGrantTrialQuota(IBindResultCallback callback) {
        // Preconditions are checked in order (token, authentication, then license), and each fails
        // with code 1 before any network call.
        if (StringUtil.isNullOrEmpty(getToken())) {
            LogUtil.warn(TAG, "Grant trial quota skipped: token is empty");
            callback.onFail(1, "token is empty");
            return;
        }

        if (!AuthManager.getInstance().isAuth()) {
            LogUtil.warn(TAG, "Grant trial quota skipped: device not authenticated");
            callback.onFail(1, "device not authenticated");
            return;
        }

        String license = AuthManager.getInstance().getLicense();
        if (StringUtil.isNullOrEmpty(license)) {
            LogUtil.warn(TAG, "Grant trial quota skipped: license is empty");
            callback.onFail(1, "license is empty");
            return;
        }

        String key = SpConstant.getGrantTrialQuotaKey(license);
        // A license already flagged as granted succeeds locally without contacting the server.
        if (SpUtil.getInstance().getBoolean(key, false)) {
            LogUtil.debug(TAG, "Trial quota already granted for license: " + license);
            callback.onSuccess();
            return;
        }

        String cid = AuthHub.getInstance().getDeviceCid();
        String bid = AuthHub.getInstance().getDeviceBid();
        String pid = AuthHub.getInstance().getDevicePid();
        String deviceId = AuthHub.getInstance().getDeviceId();
        String deviceName = AuthHub.getInstance().getDeviceName();
        String authBid = AuthHub.getInstance().getAuthBid();
        String authPid = AuthHub.getInstance().getAuthPid();
        int licenseExpires = AuthHub.getInstance().getLicenseExpires();

        LogUtil.debug(TAG, "Attempting to grant trial quota...");
        UsageReportApi.create().grantTrialQuota("1", cid, bid, pid, deviceId, license, authBid, authPid, deviceName, licenseExpires).enqueue(new Callback<GrantTrialQuotaResponse>() {
            @Override
            public void onResponse(Call<GrantTrialQuotaResponse> call, Response<GrantTrialQuotaResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    GrantTrialQuotaResponse body = response.body();
                    LogUtil.info(TAG, "Grant trial quota response: code=" + body.getCode() + ", msg=" + body.getMsg());

                    GrantTrialQuotaResponse.Data data = body.getData();
                    if ((data != null && data.isIs_delivered()) || body.getCode() == 104004 || body.getCode() == 104002) {
                        // 已发放或服务端返回 104004/104002 时，记录到 SP
                        SpUtil.getInstance().putBoolean(key, true);
                        LogUtil.info(TAG, "Trial quota granted successfully, saved to SP");
                        callback.onSuccess();
                        // Refreshes usage so the granted quota reaches the map; calling
                        // fetchDeviceUsage directly bypasses the 10-second throttle.
                        fetchDeviceUsage();
                        return;
                    } else {
                        LogUtil.warn(TAG, "Grant trial quota failed: " + body.getMsg());
                    }
                    // Any other body code is handed to the caller unchanged with its message.
                    callback.onFail(body.getCode(), body.getMsg());
                } else {
                    LogUtil.error(TAG, "Grant trial quota failed: " + response);
                    // An HTTP failure or an empty body is reported with code 1.
                    callback.onFail(1, "request fail");
                }
            }

            @Override
            public void onFailure(Call<GrantTrialQuotaResponse> call, Throwable t) {
                LogUtil.error(TAG, "Grant trial quota onFailure: " + t.getMessage());
            }
        });
    }

    public interface IBindResultCallback {
        void onSuccess();
        void onFail(int code, String message);
    }

    public interface IDeviceUsageCallback {
        void onPass();

        void onFail(int code, String message);

        void onNeedPay();

        /**
         * Lets membership checks report which quota ran out while implementers only have to supply
         * the plain onNeedPay.
         */
        default void onNeedPay(UsageLimitType limitType) {
            onNeedPay();
        }
    }

    /**
     * 安全版本的回调接口，查询失败时默认放行
     */
    public static abstract class SafeDeviceUsageCallback implements IDeviceUsageCallback {
        /**
         * Subclasses still implement onPass and onNeedPay; only failures are redirected to onPass.
         */
        @Override
        public void onFail(int code, String message) {
            onPass();
        }
    }

    /**
     * NONE means not limited; the other values name which membership scope (daily, total or both)
     * has nothing left for the feature.
     */
    public enum UsageLimitType {
        NONE,
        DAILY,
        TOTAL,
        DAILY_AND_TOTAL
    }
}
