/*
 * Keeps one process-wide record of the device's licence and runs activation against an
 * AuthValidator backend. checkLicenseAndAuth is the main entry. It accepts a fresh cached licence
 * for the current featureType. Otherwise it waits for KeyManager to initialise, asks the backend
 * for the device's licences, and, when none fits, routes the caller by authType to code entry,
 * device activation or payment. The enroll, extend and code-based calls build an AuthRequest from
 * stored or passed values and hand results to handleWriteResult. That method stores the whole
 * licence list per deviceId in SpUtil with a seconds timestamp, copies the matching entry into
 * fields and notifies listeners.
 */
package com.selviro.ai.manager;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.R;
import com.selviro.ai.auth.AuthRequest;
import com.selviro.ai.auth.AuthResult;
import com.selviro.ai.auth.AuthValidator;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.SpConstant;
import com.selviro.ai.data.AuthCodeLimit;
import com.selviro.ai.data.LicenseInfo;
import com.selviro.ai.util.AppUtil;
import com.selviro.ai.util.BluetoothUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.IntUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 授权管理类
 */
public class AuthManager {

    private static final String TAG = "AuthManager";

    /**
     * Gson needs this token to keep the generic List<LicenseInfo> type; the same token is used
     * both to write and to read the cached list.
     */
    private static final Type LICENSE_LIST_TYPE =
            new TypeToken<List<LicenseInfo>>() {}.getType();

    /**
     * Seconds: 24 × 60 × 60 × 30 = 2,592,000, or 30 days. It is the cache window for non-pay
     * authTypes, compared against the stored activation time in isLicenseCacheFresh.
     */
    private static final long COMMON_EXPIRE_TIME = 24 * 60 * 60 * 30L;
    /**
     * Seconds: 86,400, or one day. It is the cache window used when isPayAuthType is true.
     */
    private static final long PAY_EXPIRE_TIME = 24 * 60 * 60L;

    private AuthManager() {}

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialisation guarantees it is built once.
     */
    private static final class SingleTon {
        public static final AuthManager instance = new AuthManager();
    }

    public static AuthManager getInstance() {
        return SingleTon.instance;
    }

    private AuthValidator authValidator;

    /**
     * Lazily builds a default validator. Both accessors are synchronized so a validator swapped in
     * by the setter is seen by the next request; setting null makes the next call create a fresh
     * default.
     */
    private synchronized AuthValidator getAuthValidator() {
        if (authValidator == null) {
            authValidator = new AuthValidator();
        }
        return authValidator;
    }

    public synchronized void setAuthValidator(@Nullable AuthValidator authValidator) {
        this.authValidator = authValidator;
    }

    /**
     * In the shown code, 0 and 4 lead to code entry, 1 and 3 to device activation, and 2 to Ifly
     * payment. Values 2–4 use the one-day cache window, and 3 and 4 also trigger bindMsPayDevice.
     */
    private int authType;

    /**
     * Key for every SpUtil cache entry and the mac sent in each request; while it is empty, isAuth
     * is false and no cache is read.
     */
    private String deviceId = "";

    /**
     * If cid, bid and pid are all empty, createRequest sends "-1" for each; a partly filled set is
     * sent as is and then rejected by hasRequiredWriteParams.
     */
    private String deviceCid = "";
    private String deviceBid = "";
    private String devicePid = "";
    private String deviceLicense = "";
    private String deviceName = "";

    /**
     * Licence of the applied entry; isAuth resets it to empty when the fresh cache has no usable
     * entry for featureType.
     */
    private String license = "";

    private int licenseType = Constant.LICENSE_TYPE_CHINA;

    // 授权激活时间（秒）
    private long activeTime = 0;

    // 通话翻译支持类型
    private int callTransType = Constant.LICENSE_CALLTRANS_TYPE_NOT_SUPPORT;

    // 按位表示支持的 AI 平台：位1 科大讯飞，位2 微软，位3 移动
    private int aiPlatform = 1;

    /**
     * Parsed from the entry's expiry string; 0 when the value is missing or not an integer.
     */
    private int licenseExpires = 0;

    /**
     * authBid, authPid and authLicense are the fallbacks createRequest uses when a caller passes
     * empty values, and startDeviceAuth requires all three.
     */
    private String authBid = "";

    private String authPid = "";

    private String authLicense = "";
    /**
     * Selects which entry of the cached licence list applies; any value other than 0 narrows the
     * accepted authTypes to 0 and 1.
     */
    private int featureType = 0;
    /**
     * When a licence list exists but lacks the current feature, true reports onNeedExtend; false
     * falls through to dispatchAuthRequired.
     */
    private boolean allowExtendPrompt = true;

    /**
     * A HashSet, so adding the same listener twice registers it once, and notification order is
     * unspecified.
     */
    private final Set<IAuthEventListener> authEventListeners = new HashSet<>();

    /**
     * Failure codes used here: 1 for local parameter problems, 501 for a null backend response,
     * 3121 for a successful response without a usable licence for the feature; other codes come
     * from the backend.
     */
    public interface IAuthCallback {
        void onFail(int code, String msg);
        void onPass();
    }

    /**
     * checkLicenseAndAuth and its helpers report their outcome through these methods; the four
     * onNeed* methods tell the caller which user action is still required.
     */
    public interface IAuthFlowCallback {
        void onNeedExtend();
        void onNeedPayIfly();
        void onNeedPayMs();

        void onNeedAuthCode();

        void onAuthFail(int code, String msg);
        void onAuthReady();
    }

    /**
     * Abstract class with an empty default, so a listener overrides only the events it cares
     * about.
     */
    public abstract static class IAuthEventListener {
        public void onAuthInfoChange(String deviceId, String license, int licenseType) {}
    }

    /**
     * Order matters: the feature/authType check comes first, then the cached fast path, and the
     * backend is reached only after KeyManager initialises. A null callback is logged and the call
     * ends.
     */
    public void checkLicenseAndAuth(IAuthFlowCallback checkCb) {

        if (checkCb == null) {
            LogUtil.error(TAG, "checkLicenseAndAuth callback is null");
            return;
        }

        if (!isAuthTypeSupportedForFeature()) {
            checkCb.onAuthFail(1, "当前 featureType 仅支持扫码激活或设备激活");
            return;
        }

        // isAuth also reloads the licence fields from the cache, so they are current before
        // onAuthReady fires.
        if (isAuth()) {
            checkCb.onAuthReady();
            bindMsPayDevice(checkCb);
            return;
        }

        // A key initialisation failure is reported as a network activation error, and no backend
        // query is made.
        KeyManager.getInstance().checkInit(new KeyManager.IKeyCallback() {
            @Override
            public void onFail() {
                checkCb.onAuthFail(1, ContextUtil.getAppContext().getString(R.string.ysai_activation_failed_network_error));
            }

            @Override
            public void onSuccess() {
                checkDeviceLicense(checkCb);
            }
        });
    }

    /**
     * With a fresh, non-empty cache the decision is made offline. If the list lacks the current
     * feature, the caller goes to the extend prompt or dispatchAuthRequired without asking the
     * backend again.
     */
    private void checkDeviceLicense(IAuthFlowCallback checkCb) {

        List<LicenseInfo> cachedLicenses = getCachedLicenses(deviceId);
        if (isLicenseCacheFresh(deviceId) && !cachedLicenses.isEmpty()) {
            LicenseInfo cachedLicense = findCachedLicense(featureType);
            if (cachedLicense != null && !StringUtil.isNullOrEmpty(cachedLicense.getLicense())) {
                applyLicenseInfo(cachedLicense, SpUtil.getInstance().getLong(SpConstant.getLicenseSpActiveTime(deviceId), 0));
                checkCb.onAuthReady();
                bindMsPayDevice(checkCb);
            } else if (allowExtendPrompt) {
                checkCb.onNeedExtend();
            } else {
                dispatchAuthRequired(checkCb);
            }
            return;
        }

        // Cache missing or stale: ask the backend. Code 3121 means the backend answered but gave
        // no licence for this feature, which is the one case offered as an extension.
        getLicenseFromDeviceId(new IAuthCallback() {
            @Override
            public void onFail(int code, String msg) {
                if (code == 3121 && allowExtendPrompt) {
                    checkCb.onNeedExtend();
                } else {
                    dispatchAuthRequired(checkCb);
                }
            }

            @Override
            public void onPass() {
                checkCb.onAuthReady();
                bindMsPayDevice(checkCb);
            }
        });
    }

    // 按授权方式决定后续流程：1、3 走设备激活，2 走讯飞付费，其余需要授权码
    private void dispatchAuthRequired(IAuthFlowCallback checkCb) {
        // The value is read once, so every branch below tests the same authType even if it is
        // changed meanwhile.
        int authTypeSnapshot = getAuthType();
        // Type 4 shares the pay cache window and trial binding with 3 but starts with code entry
        // rather than device activation.
        if (authTypeSnapshot == 0 || authTypeSnapshot == 4) {
            checkCb.onNeedAuthCode();
        } else if (authTypeSnapshot == 1) {
            // Device activation for type 1 does not bind the trial quota; type 3 below does the
            // same activation and then binds.
            startDeviceAuth(new IAuthCallback() {
                @Override
                public void onFail(int code, String msg) {
                    checkCb.onAuthFail(code, msg);
                }

                @Override
                public void onPass() {
                    checkCb.onAuthReady();
                }
            });
        } else if (authTypeSnapshot == 2) {
            checkCb.onNeedPayIfly();
        } else if (authTypeSnapshot == 3) {
            startDeviceAuth(new IAuthCallback() {
                @Override
                public void onFail(int code, String msg) {
                    checkCb.onAuthFail(code, msg);
                }

                @Override
                public void onPass() {
                    checkCb.onAuthReady();
                    bindMsPayDevice(checkCb);
                }
            });
        } else {
            // Any authType not matched above, such as 5, also falls back to asking for a code.
            checkCb.onNeedAuthCode();
        }

    }

    /**
     * Only authTypes 3 and 4 bind. The result callbacks are empty, so a failed quota grant changes
     * nothing here and the caller has already received onAuthReady.
     */
    private void bindMsPayDevice(IAuthFlowCallback checkCb) {
        if (getAuthType() != 3 && getAuthType() != 4) {
            return;
        }

        UserDeviceUsageManager.getInstance().checkAndGrantTrialQuota(new UserDeviceUsageManager.IBindResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    public boolean isAuthTypeSupported() {
        return isAuthTypeSupportedForFeature();
    }


    /**
     * featureType 0 accepts authType 0–4; any other feature accepts only 0 or 1, so featureType 2
     * with authType 3 returns false.
     */
    private boolean isAuthTypeSupportedForFeature() {
        if (featureType == 0) {
            return authType >= 0 && authType <= 4;
        }
        return authType == 0 || authType == 1;
    }

    /**
     * Requires the stored deviceId to equal this phone's Android ID and isAuth to pass, so it has
     * isAuth's side effects on the cache and fields.
     */
    public boolean isAndroidIdActive() {
        return deviceId.equals(AppUtil.getAndroidId(ContextUtil.getAppContext())) && isAuth();
    }

    /**
     * Not a pure check: a stale cache is deleted from SpUtil, a missing feature entry clears
     * license, and a match reloads every licence field from the cache.
     */
    public boolean isAuth() {
        if (StringUtil.isNullOrEmpty(deviceId)) {
            return false;
        }
        // Deleting the stale list makes the next checkDeviceLicense go to the backend instead of
        // reusing old entries.
        if (!isLicenseCacheFresh(deviceId)) {
            removeAuthResult(deviceId);
            return false;
        }

        LicenseInfo cached = findCachedLicense(featureType);
        if (cached == null || StringUtil.isNullOrEmpty(cached.getLicense())) {
            license = "";
            return false;
        }

        applyLicenseInfo(cached, SpUtil.getInstance().getLong(SpConstant.getLicenseSpActiveTime(deviceId), 0));
        LogUtil.debug(TAG, String.format(Locale.getDefault(),
            "isAuth deviceId=%s featureType=%s license=%s cacheSize=%s",
            deviceId, featureType, license, getCachedLicenses(deviceId).size()));
        return true;
    }

    public String getAuthInfoStr() {
        return getAuthInfoStr(authBid, authPid, deviceId, license);
    }

    /**
     * Multi-line diagnostic appended to failure messages. Bid, pid, id and licence come from the
     * arguments, but the DevInfo line always reads the current device fields.
     */
    private String getAuthInfoStr(String bid, String pid, String deviceId, String license) {
        StringBuilder sb = new StringBuilder();
        sb.append("BID：").append(bid).append("\n");
        sb.append("PID：").append(pid).append("\n");
        sb.append("MAC：").append(deviceId).append("\n");
        sb.append("License：").append(license).append("\n");
        sb.append("DevInfo：").append(deviceCid).append(",").append(deviceBid).append(",").append(devicePid);
        return sb.toString();
    }

    public int getLicenseType() {
        return licenseType;
    }

    private void setLicenseType(int licenseType) {
        this.licenseType = licenseType;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setAuthType(int authType) {
        LogUtil.debug(TAG, "setAuthType " + authType);
        this.authType = authType;
    }

    public int getAuthType() {
        return authType;
    }

    public void setDeviceId(String deviceId) {
        LogUtil.debug(TAG, "setDeviceId " + deviceId);
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isSupportCallTrans() {
        LogUtil.debug(TAG, "isSupportCallTrans " + callTransType);
        return callTransType != Constant.LICENSE_CALLTRANS_TYPE_NOT_SUPPORT;
    }

    public int getCallTransType() {
        return callTransType;
    }

    public void setCallTransType(int callTransType) {
        this.callTransType = callTransType;
    }

    /**
     * Bit positions follow the aiPlatform field comment. The default of 1 means only Ifly, and the
     * "Only" checks compare the whole value, so 0b0011 passes neither of them.
     */
    public boolean isAiPlatformSupportIfly() {
        return IntUtil.getBit(aiPlatform, 1);
    }

    public boolean isAiPlatformSupportIflyOnly() {
        return aiPlatform == 0b0001;
    }

    public boolean isAiPlatformSupportMs() {
        return IntUtil.getBit(aiPlatform, 2);
    }

    public boolean isAiPlatformSupportMsOnly() {
        return aiPlatform == 0b0010;
    }

    public boolean isAiPlatformSupportCmcc() {
        return IntUtil.getBit(aiPlatform, 3);
    }

    public int getAiPlatform() {
        return aiPlatform;
    }

    public void setAiPlatform(int aiPlatform) {
        this.aiPlatform = aiPlatform;
    }

    public String getDeviceLicense() {
        return deviceLicense;
    }

    public void setDeviceLicense(String deviceLicense) {
        this.deviceLicense = deviceLicense;
    }

    public int getLicenseExpires() {
        return licenseExpires;
    }

    public void setLicenseExpires(int licenseExpires) {
        this.licenseExpires = licenseExpires;
    }

    public String getAuthBid() {
        return authBid;
    }

    public void setAuthBid(String authBid) {
        this.authBid = authBid;
    }

    public String getAuthPid() {
        return authPid;
    }

    public void setAuthPid(String authPid) {
        this.authPid = authPid;
    }

    public void setAuthLicense(String authLicense) {
        this.authLicense = authLicense;
    }

    /**
     * Stores the device identity later copied into every request; leaving cid, bid and pid all
     * empty makes createRequest send "-1" placeholders.
     */
    public void setAuthDeviceParams(String deviceCid, String deviceBid, String devicePid, String deviceName) {
        this.setDeviceCid(deviceCid);
        this.setDeviceBid(deviceBid);
        this.setDevicePid(devicePid);
        this.setDeviceName(deviceName);
    }

    public void setAuthFeatureType(int featureType) {
        this.setFeatureType(featureType);
    }

    public String getDeviceCid() {
        return deviceCid;
    }

    public void setDeviceCid(String deviceCid) {
        this.deviceCid = deviceCid;
    }

    public String getDeviceBid() {
        return deviceBid;
    }

    public void setDeviceBid(String deviceBid) {
        this.deviceBid = deviceBid;
    }

    public String getDevicePid() {
        return devicePid;
    }

    public void setDevicePid(String devicePid) {
        this.devicePid = devicePid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getFeatureType() {
        return featureType;
    }

    /**
     * Values outside 0–4 are logged and ignored, so setFeatureType(5) keeps the previous feature;
     * setAuthFeatureType goes through this check as well.
     */
    public void setFeatureType(int featureType) {
        if (featureType < 0 || featureType > 4) {
            LogUtil.warn(TAG, "Unsupported featureType " + featureType);
            return;
        }
        this.featureType = featureType;
    }

    public void setAllowExtendPrompt(boolean allowExtendPrompt) {
        this.allowExtendPrompt = allowExtendPrompt;
    }

    public void setExtendEnabled(boolean enabled) {
        setAllowExtendPrompt(enabled);
    }

    public boolean isAllowExtendPrompt() {
        return allowExtendPrompt;
    }

    /**
     * Re-parses the SpUtil cache on every call and wraps it read-only; it is empty when deviceId
     * or the cache is missing, or the stored JSON fails to parse.
     */
    public List<LicenseInfo> getLicenses() {
        return Collections.unmodifiableList(getCachedLicenses(deviceId));
    }

    /**
     * Reads the licence list from the backend using only stored fields. A null callback ends the
     * call silently, and an empty deviceId fails with code 1 before any request is sent.
     */
    public void getLicenseFromDeviceId(IAuthCallback authCallback) {
        if (authCallback == null) {
            return;
        }

        AuthRequest upReq = createRequest(null, null, null);
        if (StringUtil.isNullOrEmpty(upReq.getMac())) {
            authCallback.onFail(1, "设备id为空");
            return;
        }

        // featureType is captured at request time, so a setFeatureType call made while the request
        // is pending does not change which entry is applied.
        final int requestedFeatureType = upReq.getFeatureType();
        final AuthRequest payloadReq = upReq;
        getAuthValidator().deviceState(payloadReq, new AuthValidator.Callback() {
            @Override
            public void onResult(AuthResult authResult) {
                if (authResult == null) {
                    authCallback.onFail(501, "授权响应为空");
                    return;
                }
                // Only a successful response overwrites the cache, stamped with the current time
                // in seconds, which restarts the freshness window.
                if (authResult.isSuccess()) {
                    deviceId = payloadReq.getMac();
                    saveLicenseInfos(getDeviceId(), authResult.getLicenses(), System.currentTimeMillis() / 1000);
                }
                LicenseInfo currentFeatureLicense = authResult.findFeature(requestedFeatureType);
                // A failed response passes the backend code through; a success without a usable
                // entry for the feature becomes 3121, which checkDeviceLicense treats as the
                // extend case.
                if (!authResult.isSuccess() || currentFeatureLicense == null || StringUtil.isNullOrEmpty(currentFeatureLicense.getLicense())) {
                    if (authResult.isSuccess()) {
                        authCallback.onFail(3121,
                            authResult.getMessage());
                    } else {
                        authCallback.onFail(authResult.getErrorCode(), authResult.getMessage());
                    }
                    return;
                }

                featureType = requestedFeatureType;
                // The activation time is read back from SpUtil, so it is the timestamp just saved
                // above.
                applyLicenseInfo(currentFeatureLicense, SpUtil.getInstance().getLong(SpConstant.getLicenseSpActiveTime(getDeviceId()), 0));
                // Only feature 0 triggers the settings refresh of the AI platform.
                if (requestedFeatureType == 0) {
                    SettingsManager.getInstance().refreshAiPlatform();
                }
                notifyAuthInfoChange(payloadReq.getMac(), currentFeatureLicense.getLicense(), parseInt(currentFeatureLicense.getLicenseType(), Constant.LICENSE_TYPE_CHINA));
                authCallback.onPass();
            }

            @Override
            public void onFailure(int code, String message) {
                authCallback.onFail(code, message);
            }
        });
    }

    /**
     * checkDeviceState, deviceState and checkDeviceActivation are three names for the same raw
     * backend call; nothing is cached or applied here, so the caller must handle the AuthResult
     * itself.
     */
    public void checkDeviceState(AuthRequest req, AuthValidator.Callback callback) {
        getAuthValidator().deviceState(req, callback);
    }

    public void deviceState(AuthRequest req, AuthValidator.Callback callback) {
        checkDeviceState(req, callback);
    }

    public void checkDeviceActivation(AuthRequest req, AuthValidator.Callback callback) {
        deviceState(req, callback);
    }

    public void bindLicense(AuthRequest req, IAuthCallback authCallback) {
        enroll(req, authCallback);
    }

    /**
     * A null callback, or a null request with a callback (code 1), ends the call before
     * hasRequiredWriteParams runs, which avoids reading fields of a null request; incomplete
     * fields are reported by that check.
     */
    public void enroll(AuthRequest req, IAuthCallback authCallback) {
        if (!(authCallback != null && req != null && hasRequiredWriteParams(req, authCallback))) {
            if (authCallback != null && req == null) {
                authCallback.onFail(1, "激活参数为空");
            }
            return;
        }
        getAuthValidator().enroll(req, new AuthValidator.Callback() {
            @Override
            public void onResult(AuthResult authResult) {
                handleWriteResult(req, authResult, authCallback, req.getFeatureType());
            }

            @Override
            public void onFailure(int code, String message) {
                authCallback.onFail(code, message);
            }
        });
    }

    /**
     * Same guards and result handling as enroll, but it calls the validator's extend endpoint.
     */
    public void extend(AuthRequest req, IAuthCallback authCallback) {
        if (!(authCallback != null && req != null && hasRequiredWriteParams(req, authCallback))) {
            if (authCallback != null && req == null) {
                authCallback.onFail(1, "激活参数为空");
            }
            return;
        }
        getAuthValidator().extend(req, new AuthValidator.Callback() {
            @Override
            public void onResult(AuthResult authResult) {
                handleWriteResult(req, authResult, authCallback, req.getFeatureType());
            }

            @Override
            public void onFailure(int code, String message) {
                authCallback.onFail(code, message);
            }
        });
    }

    public void extendLicense(AuthRequest req, IAuthCallback authCallback) {
        extend(req, authCallback);
    }

    /**
     * Empty bid, pid or license fall back to the stored auth values in createRequest. The failure
     * text still shows the arguments as passed, not the fallbacks.
     */
    public void startAuth(String bid, String pid, String license, IAuthCallback authCallback) {
        if (authCallback == null) {
            return;
        }

        final AuthRequest upReq = createRequest(bid, pid, license);
        if (!hasRequiredWriteParams(upReq, authCallback)) {
            return;
        }

        getAuthValidator().enroll(upReq, new AuthValidator.Callback() {
            @Override
            public void onResult(AuthResult authResult) {
                handleWriteResult(upReq, authResult, authCallback, upReq.getFeatureType());
            }

            @Override
            public void onFailure(int code, String message) {
                authCallback.onFail(code, message + "\n" + getAuthInfoStr(bid, pid, deviceId, license));
            }
        });
    }

    /**
     * Checks run in order: feature support, authType 1 or 3, then all of authBid, authPid,
     * authLicense and deviceId present; only then is enrolment started with the stored values.
     */
    public void startDeviceAuth(IAuthCallback authCallback) {
        if (authCallback == null) {
            return;
        }

        if (!isAuthTypeSupportedForFeature()) {
            authCallback.onFail(1, "当前 featureType 仅支持扫码激活或设备激活");
            return;
        }

        if (authType != 1 && authType != 3) {
            authCallback.onFail(1, "校验方式不是设备激活");
            return;
        }

        if (StringUtil.isNullOrEmpty(authBid) || StringUtil.isNullOrEmpty(authPid) || StringUtil.isNullOrEmpty(authLicense) || StringUtil.isNullOrEmpty(deviceId)) {
            authCallback.onFail(1, "设备激活参数存在空值\n" + getAuthInfoStr(authBid, authPid, deviceId, license));
            return;
        }

        startAuth(authBid, authPid, authLicense, authCallback);
    }

    /**
     * The scanned text must be "bid,pid,licence[,…]"; the third field becomes the licence and any
     * later fields are ignored.
     */
    public void startCodeAuth(String data, IAuthCallback authCallback) {
        CodeResult codeResult = getCodeResult(data, authCallback);
        if (codeResult == null) {
            return;
        }
        startAuth(codeResult.bid, codeResult.pid, codeResult.split[2], authCallback);
    }

    @Nullable
    private static CodeResult getCodeResult(String data, IAuthCallback authCallback) {
        if (StringUtil.isNullOrEmpty(data) || authCallback == null) {
            return null;
        }

        // String.split drops trailing empty fields, so "A,B," yields two parts and is rejected,
        // while "A,B,C" gives bid A, pid B, licence C.
        String[] split = data.split(",");
        if (split.length < 3) {
            authCallback.onFail(1, "二维码数据异常：" + data);
            return null;
        }

        // An empty limit list allows any bid/pid; otherwise the pair must exactly match one entry
        // or the code-error string is reported.
        List<AuthCodeLimit> list = SettingsManager.getInstance().getAuthCodeLimitList();
        final String bid = split[0];
        final String pid = split[1];

        if (!list.isEmpty()) {
            boolean find = false;
            for (AuthCodeLimit authCodeLimit : list) {
                if (authCodeLimit.getBid().equals(bid) &&
                    authCodeLimit.getPid().equals(pid)) {
                    find = true;
                    break;
                }
            }

            if (!find) {
                authCallback.onFail(1, ContextUtil.getAppContext().getString(R.string.ysai_avtive_code_error));
                return null;
            }
        }

        return new CodeResult(split, bid, pid);
    }

    private static class CodeResult {
        public final String[] split;

        public final String bid;

        public final String pid;

        public CodeResult(String[] split, String bid, String pid) {
            this.split = split;
            this.bid = bid;
            this.pid = pid;
        }
    }

    /**
     * Extension by scanned code is the same as switching licence: both send the parsed values to
     * the validator's extend endpoint.
     */
    public void startExtend(String data, IAuthCallback authCallback) {
        startSwitchLicense(data, authCallback);
    }

    public void startSwitchLicense(String data, IAuthCallback authCallback) {
        CodeResult codeResult = getCodeResult(data, authCallback);
        if (codeResult == null) {
            return;
        }
        switchLicense(codeResult.bid, codeResult.pid, codeResult.split[2], authCallback);
    }

    public void switchLicense(String bid, String pid, String license, IAuthCallback authCallback) {
        if (authCallback == null) {
            return;
        }

        final AuthRequest upReq = createRequest(bid, pid, license);
        if (!hasRequiredWriteParams(upReq, authCallback)) {
            return;
        }

        getAuthValidator().extend(upReq, new AuthValidator.Callback() {
            @Override
            public void onResult(AuthResult authResult) {
                handleWriteResult(upReq, authResult, authCallback, upReq.getFeatureType());
            }

            @Override
            public void onFailure(int code, String message) {
                authCallback.onFail(code, message + "\n" + getAuthInfoStr(bid, pid, deviceId, license));
            }
        });
    }

    public void addAuthEventListener(final IAuthEventListener listener) {
        authEventListeners.add(listener);
    }

    public void removeAuthEventListener(final IAuthEventListener listener) {
        authEventListeners.remove(listener);
    }

    /**
     * Clears the usage cache for each cached licence and for the licence under the older
     * single-licence key, removes the list, and resets the licence fields to defaults. deviceId,
     * authType and the stored auth values are kept. Listeners get an empty licence.
     */
    public void cleanAuthInfo(String deviceId) {
        LogUtil.debug(TAG, "cleanAuthInfo " + deviceId);
        if (StringUtil.isNullOrEmpty(deviceId)) {
            return;
        }

        List<LicenseInfo> licenses = getCachedLicenses(deviceId);
        for (LicenseInfo licenseInfo : licenses) {
            if (licenseInfo != null && !StringUtil.isNullOrEmpty(licenseInfo.getLicense())) {
                UserDeviceUsageManager.getInstance().clearLicenseCache(licenseInfo.getLicense());
            }
        }

        String legacyLicense = SpUtil.getInstance().getString(SpConstant.getLicenseSpKey(deviceId), "");
        if (!StringUtil.isNullOrEmpty(legacyLicense)) {
            UserDeviceUsageManager.getInstance().clearLicenseCache(legacyLicense);
        }
        removeAuthResult(deviceId);
        license = "";
        licenseType = Constant.LICENSE_TYPE_CHINA;
        activeTime = 0;
        callTransType = Constant.LICENSE_CALLTRANS_TYPE_NOT_SUPPORT;
        aiPlatform = 1;
        licenseExpires = 0;
        featureType = 0;
        notifyAuthInfoChange(deviceId, "", Constant.LICENSE_TYPE_CHINA);
    }

    /**
     * Runs only when settings enable it; "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff", sent with the
     * fixed bid and pid shown. The outcome is only logged.
     */
    public void bindMacToLicense(String btMac) {
        if (!SettingsManager.getInstance().isEnableMacToLicense()) {
            return;
        }

        this.startAuth("39", "1", btMac.replace(":", "").toLowerCase(Locale.ROOT), new IAuthCallback() {
            @Override
            public void onFail(int code, String msg) {
                LogUtil.debug(TAG, "bindMacToLicense Auth Fail");
            }

            @Override
            public void onPass() {
                LogUtil.debug(TAG, "bindMacToLicense Auth Pass");
            }
        });
    }

    /**
     * Merges arguments with stored state. Empty arguments take the stored auth values, and an
     * empty device name is looked up over Bluetooth from deviceId when one is set.
     */
    private AuthRequest createRequest(String bid, String pid, String license) {
        String finalBid = StringUtil.isNullOrEmpty(bid) ? authBid : bid;
        String finalPid = StringUtil.isNullOrEmpty(pid) ? authPid : pid;
        String finalLicense = StringUtil.isNullOrEmpty(license) ? authLicense : license;
        String finalDeviceCid = deviceCid;
        String finalDeviceBid = deviceBid;
        String finalDevicePid = devicePid;
        String finalDeviceName = deviceName;
        if (StringUtil.isNullOrEmpty(finalDeviceCid) && StringUtil.isNullOrEmpty(finalDeviceBid) && StringUtil.isNullOrEmpty(finalDevicePid)) {
            finalDeviceCid = "-1";
            finalDeviceBid = "-1";
            finalDevicePid = "-1";
        }
        if (StringUtil.isNullOrEmpty(finalDeviceName) && !StringUtil.isNullOrEmpty(deviceId)) {
            finalDeviceName = BluetoothUtil.getBluetoothDeviceName(deviceId);
        }

        return AuthRequest.builder()
                .setFeatureType(featureType)
            .setLicense(finalLicense)
                .setBid(finalBid)
                .setPid(finalPid)
                .setMac(deviceId)
            .setDeviceIdentity(finalDeviceCid, finalDeviceBid, finalDevicePid)
            .setDeviceName(finalDeviceName)
                .build();
    }

    /**
     * All seven fields must be non-empty before any network call; the device name is not required.
     * A failure is reported as code 1 with the diagnostic text.
     */
    private boolean hasRequiredWriteParams(AuthRequest request, IAuthCallback authCallback) {
        if (authCallback == null) {
            return false;
        }
        if (StringUtil.isNullOrEmpty(request.getBid())
            || StringUtil.isNullOrEmpty(request.getPid())
            || StringUtil.isNullOrEmpty(request.getLicense())
            || StringUtil.isNullOrEmpty(request.getMac())
            || StringUtil.isNullOrEmpty(request.getDeviceCid())
            || StringUtil.isNullOrEmpty(request.getDeviceBid())
            || StringUtil.isNullOrEmpty(request.getDevicePid())) {
            authCallback.onFail(1, "激活参数存在空值\n" + getAuthInfoStr(request.getBid(), request.getPid(), request.getMac(), request.getLicense()));
            return false;
        }
        return true;
    }

    /**
     * Shared by enroll, extend, startAuth and switchLicense. deviceId is overwritten only when the
     * request carried a mac, and the full list is saved before the feature check. A success
     * without the feature therefore still refreshes the cache and returns 3121.
     */
    private void handleWriteResult(AuthRequest request, AuthResult authResult, IAuthCallback authCallback, int requestedFeatureType) {
        if (authResult == null) {
            authCallback.onFail(501, "授权响应为空");
            return;
        }

        if (!authResult.isSuccess()) {
            authCallback.onFail(authResult.getErrorCode(), authResult.getMessage() + "\n" + getAuthInfoStr(request.getBid(), request.getPid(), request.getMac(), request.getLicense()));
            return;
        }

        if (!StringUtil.isNullOrEmpty(request.getMac())) {
            deviceId = request.getMac();
        }
        saveLicenseInfos(getDeviceId(), authResult.getLicenses(), System.currentTimeMillis() / 1000);

        LicenseInfo currentFeatureLicense = authResult.findFeature(requestedFeatureType);
        if (currentFeatureLicense == null || StringUtil.isNullOrEmpty(currentFeatureLicense.getLicense())) {
            authCallback.onFail(3121,
                "授权响应未返回当前 featureType 的有效 license");
            return;
        }

        featureType = requestedFeatureType;
        applyLicenseInfo(currentFeatureLicense, SpUtil.getInstance().getLong(SpConstant.getLicenseSpActiveTime(getDeviceId()), 0));
        if (requestedFeatureType == 0) {
            SettingsManager.getInstance().refreshAiPlatform();
        }
        // licenseType here has just been set by applyLicenseInfo, so listeners get the same parsed
        // value as getLicenseType.
        notifyAuthInfoChange(getDeviceId(), currentFeatureLicense.getLicense(), licenseType);
        authCallback.onPass();
    }

    /**
     * Fresh means a stored list string, a positive timestamp, and now ≤ activeTime + window. With
     * authType 2 and activeTime 1,000,000, it stays fresh through 1,086,400. The window follows
     * the current authType, not the one active when the cache was saved.
     */
    private boolean isLicenseCacheFresh(String deviceId) {
        if (StringUtil.isNullOrEmpty(deviceId)) {
            return false;
        }

        String raw = SpUtil.getInstance().getString(SpConstant.getLicenseSpList(deviceId), "");
        if (StringUtil.isNullOrEmpty(raw)) {
            return false;
        }

        long activeTime = SpUtil.getInstance().getLong(SpConstant.getLicenseSpActiveTime(deviceId), 0);
        if (activeTime <= 0) {
            return false;
        }

        long expireTime = isPayAuthType() ? PAY_EXPIRE_TIME : COMMON_EXPIRE_TIME;
        return System.currentTimeMillis() / 1000 <= activeTime + expireTime;
    }

    // 授权方式 2、3、4 为付费授权，缓存有效期较短
    private boolean isPayAuthType() {
        return authType == 2
            || authType == 3
            || authType == 4;
    }

    /**
     * Both keys are written together so the freshness check always sees a timestamp belonging to
     * the stored list; a null list or empty deviceId writes nothing.
     */
    private void saveLicenseInfos(String deviceId, List<LicenseInfo> licenses, long activeTime) {
        if (StringUtil.isNullOrEmpty(deviceId)
            || licenses == null) {
            return;
        }

        SpUtil.getInstance().putString(SpConstant.getLicenseSpList(deviceId), GsonUtil.toJson(licenses, LICENSE_LIST_TYPE));
        SpUtil.getInstance().putLong(SpConstant.getLicenseSpActiveTime(deviceId), activeTime);
    }

    /**
     * A parse error deletes both keys, so the next check sees no cache and goes to the backend
     * instead of failing again.
     */
    private List<LicenseInfo> getCachedLicenses(String deviceId) {
        if (StringUtil.isNullOrEmpty(deviceId)) {
            return Collections.emptyList();
        }

        String raw = SpUtil.getInstance().getString(SpConstant.getLicenseSpList(deviceId), "");
        if (StringUtil.isNullOrEmpty(raw)) {
            return Collections.emptyList();
        }

        try {
            List<LicenseInfo> stored = GsonUtil.fromJson(raw, LICENSE_LIST_TYPE);
            return stored == null ? Collections.emptyList() : stored;
        } catch (RuntimeException e) {
            LogUtil.warn(TAG, "授权缓存解析失败，清理本地缓存");
            removeAuthResult(deviceId);
            return Collections.emptyList();
        }
    }

    /**
     * Wraps the cached list in a throwaway AuthResult (code 0, empty message) to reuse its
     * findFeature lookup.
     */
    private LicenseInfo findCachedLicense(int featureType) {
        return new AuthResult(0, "", getCachedLicenses(deviceId)).findFeature(featureType);
    }

    /**
     * Every numeric string falls back to a default, so an isTranslation of "abc" leaves call
     * translation unsupported and a missing platform leaves Ifly only (1).
     */
    private void applyLicenseInfo(LicenseInfo licenseInfo, long activeTime) {
        this.license = licenseInfo.getLicense();
        this.licenseType = parseInt(licenseInfo.getLicenseType(), Constant.LICENSE_TYPE_CHINA);
        this.activeTime = activeTime;
        this.callTransType = parseInt(licenseInfo.getIsTranslation(), Constant.LICENSE_CALLTRANS_TYPE_NOT_SUPPORT);
        this.aiPlatform = parseInt(licenseInfo.getLicenseAiPlatform(), 1);
        this.licenseExpires = parseInt(licenseInfo.getLicenseExpiresAt(), 0);
    }

    /**
     * Null, empty or non-integer text gives the default: "7" gives 7, while "7.0" or "7 " give
     * defaultValue.
     */
    private int parseInt(String value, int defaultValue) {
        if (StringUtil.isNullOrEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }

    /**
     * Removes only the list and timestamp keys; the older single-licence key read in cleanAuthInfo
     * is left as it is.
     */
    private void removeAuthResult(String deviceId) {
        if (StringUtil.isNullOrEmpty(deviceId)) {
            return;
        }
        SpUtil.getInstance().remove(SpConstant.getLicenseSpList(deviceId));
        SpUtil.getInstance().remove(SpConstant.getLicenseSpActiveTime(deviceId));
    }

    /**
     * Listeners are called synchronously on the caller's thread, in HashSet iteration order.
     */
    public void notifyAuthInfoChange(String deviceId, String license, int licenseType) {
        for (IAuthEventListener listener : authEventListeners) {
            listener.onAuthInfoChange(deviceId, license, licenseType);
        }
    }

}
