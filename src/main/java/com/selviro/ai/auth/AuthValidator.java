/*
 * Checks AuthRequest fields locally, then calls the license service through CommonService to check
 * device activation, bind a license or extend one. Every public operation ignores a null callback.
 * A null request or incomplete fields are reported through onFailure(1, ...). Otherwise the
 * operation goes through executeWhenReady, which waits for KeyManager.checkInit to succeed before
 * creating and enqueuing the Retrofit call. A parsed reply goes to onResult even when its error
 * code is nonzero, while transport errors, HTTP errors and empty bodies go to onFailure.
 */
package com.selviro.ai.auth;

import com.selviro.ai.api.CommonApi;
import com.selviro.ai.api.CommonService;
import com.selviro.ai.constant.ErrorCode;
import com.selviro.ai.data.LicenseInfo;
import com.selviro.ai.data.response.LicensesResponse;
import com.selviro.ai.manager.KeyManager;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DeviceIdentityUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AuthValidator {

    /**
     * 授权流程异步回调接口
     */
    public interface Callback {
        /**
         * Receives every parsed reply body, whether it reports success or not, so callers must
         * check AuthResult.isSuccess.
         */
        void onResult(AuthResult result);

        /**
         * Local check errors and initialization failures use code 1. HTTP failures use the status
         * code.
         */
        void onFailure(int errorCode, String message);
    }

    private final CommonService service;

    public AuthValidator() {
        this(CommonApi.create());
    }

    public AuthValidator(CommonService service) {
        // Rejects a null service at construction time, so the operations never need to check it.
        if (service == null) {
            throw new IllegalArgumentException("CommonService must not be null");
        }
        this.service = service;
    }

    /**
     * 执行授权请求并把响应转换为 AuthResult
     */
    private void execute(Call<LicensesResponse> call, Callback callback) {
        // Guards against a null Call from the factory and reports it as code 1.
        if (call == null) {
            callback.onFailure(1, "授权请求为空");
            return;
        }
        call.enqueue(new retrofit2.Callback<LicensesResponse>() {
            @Override
            public void onResponse(Call<LicensesResponse> call, Response<LicensesResponse> response) {
                // A non-2xx status, or a 2xx with no body, is a failure that uses the HTTP status
                // as its code; for example, a 500 gives onFailure(500, ...). A status of 0 is
                // mapped to 1, so the code never equals 0, the success value in AuthResult.
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onFailure(response.code() == 0 ? 1 : response.code(), "授权服务响应异常");
                    return;
                }
                LicensesResponse body = response.body();
                // ListHolder reads the list from the body's data and tolerates a missing data
                // object. AuthResult then turns a null list into an empty one.
                ListHolder holder = new ListHolder(body);
                int errorCode = body.getErrorCode();
                // The message comes from looking up errorCode through ErrorCode with the
                // application context, not from the body's text.
                String message = ErrorCode.getCodeStr(ContextUtil.getAppContext(), errorCode);

                callback.onResult(new AuthResult(errorCode, message, holder.licenses));
            }

            @Override
            public void onFailure(Call<LicensesResponse> call, Throwable t) {
                // Network or conversion failure: the throwable's message is used when present,
                // otherwise a fixed text.
                callback.onFailure(1,
                        t == null || t.getMessage() == null ? "授权请求异常" : t.getMessage());
            }
        });
    }

    /**
     * 先完成 KeyManager 初始化检查再发起请求
     * 初始化失败或抛出的 RuntimeException 统一转为失败回调
     */
    private void executeWhenReady(Callback callback, CallFactory callFactory) {
        // The outer catch handles exceptions thrown synchronously by getInstance or checkInit.
        try {
            KeyManager.getInstance().checkInit(new KeyManager.IKeyCallback() {
                @Override
                public void onSuccess() {
                    try {
                        // The factory runs only here, so the service method and the device token
                        // call are evaluated after initialization succeeds, not when the operation
                        // was invoked. A RuntimeException from execute is caught as well.
                        execute(callFactory.create(), callback);
                    } catch (RuntimeException e) {
                        callback.onFailure(1,
                                e.getMessage() == null ? "授权初始化失败" : e.getMessage());
                    }
                }

                @Override
                public void onFail() {
                    callback.onFailure(1, "授权初始化失败");
                }
            });
        } catch (RuntimeException e) {
            callback.onFailure(1,
                    e.getMessage() == null ? "授权初始化失败" : e.getMessage());
        }
    }

    /**
     * Requires a non-blank MAC and all three device ids, then applies the triple rule. The
     * notEmpty checks run first, so isValidDeviceIdentity never calls trim on null.
     */
    private boolean hasDeviceParams(AuthRequest request) {
        return notEmpty(request.getMac())
                && notEmpty(request.getDeviceCid())
                && notEmpty(request.getDeviceBid())
                && notEmpty(request.getDevicePid())
                && isValidDeviceIdentity(request.getDeviceCid(), request.getDeviceBid(), request.getDevicePid());
    }

    private boolean hasWriteParams(AuthRequest request) {
        // Example: featureType 5 or -1 fails, while 0 to 4 pass. License, bid, pid and the device
        // parameters must also be present.
        return request.getFeatureType() >= 0
                && request.getFeatureType() <= 4
                && notEmpty(request.getLicense())
                && notEmpty(request.getBid())
                && notEmpty(request.getPid())
                && hasDeviceParams(request);
    }

    /**
     * 校验设备身份三元组(cid/bid/pid)的合法性:
     * <ul>
     *   <li>三者均须能解析为整数</li>
     *   <li>三者要么全为 -1,要么全部大于 0;其他组合均视为非法</li>
     * </ul>
     */
    private boolean isValidDeviceIdentity(String cid, String bid, String pid) {
        try {
            // Examples: " 12 ", "3", "7" pass because trim runs before parsing, and "-1", "-1",
            // "-1" passes. "-1", "5", "5" and any "0" fail.
            long cidValue = Long.parseLong(cid.trim());
            long bidValue = Long.parseLong(bid.trim());
            long pidValue = Long.parseLong(pid.trim());
            boolean allUninitialized = cidValue == -1 && bidValue == -1 && pidValue == -1;
            boolean allValid = cidValue > 0 && bidValue > 0 && pidValue > 0;
            return allUninitialized || allValid;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private boolean notEmpty(String str) {
        // A string containing only whitespace counts as empty.
        return str != null && !str.trim().isEmpty();
    }

    public void bindLicense(AuthRequest request, Callback callback) {
        enroll(request, callback);
    }

    public void checkDeviceActivation(AuthRequest request, Callback callback) {
        deviceState(request, callback);
    }

    /**
     * 校验设备激活状态
     *
     * @param request  授权设备参数
     * @param callback 回调
     */
    public void deviceState(AuthRequest request, Callback callback) {
        if (callback == null) {
            return;
        }
        if (request == null) {
            callback.onFailure(1, "授权参数为空");
            return;
        }
        if (!hasDeviceParams(request)) {
            callback.onFailure(1, "校验失败,参数不完整");
            return;
        }
        // The activation check needs only the device parameters; feature type, license, bid and
        // pid are neither validated nor sent.
        executeWhenReady(callback, () -> service.checkDeviceActivation(
                request.getMac(),
                request.getDeviceCid(),
                request.getDeviceBid(),
                request.getDevicePid(),
                DeviceIdentityUtil.getDeviceTokenEncrypt()));
    }

    /**
     * 以当前设备身份为对象绑定授权码
     */
    public void enroll(AuthRequest request, Callback callback) {
        if (callback == null) {
            return;
        }
        if (request == null) {
            callback.onFailure(1, "授权参数为空");
            return;
        }
        if (!hasWriteParams(request)) {
            callback.onFailure(1, "校验失败,参数不完整");
            return;
        }
        // featureType is sent as its decimal string. deviceName is sent but never validated, so it
        // may be null.
        executeWhenReady(callback, () -> service.bindLicense(
                String.valueOf(request.getFeatureType()),
                request.getLicense(),
                request.getBid(),
                request.getPid(),
                request.getMac(),
                request.getDeviceCid(),
                request.getDeviceBid(),
                request.getDevicePid(),
                request.getDeviceName()));
    }

    /**
     * 为当前设备身份续期授权
     */
    public void extend(AuthRequest request, Callback callback) {
        if (callback == null) {
            return;
        }
        if (request == null) {
            callback.onFailure(1, "授权参数为空");
            return;
        }
        if (!hasWriteParams(request)) {
            callback.onFailure(1, "校验失败,参数不完整");
            return;
        }
        // Sends the same fields as enroll except the device name.
        executeWhenReady(callback, () -> service.extendLicense(
                String.valueOf(request.getFeatureType()),
                request.getLicense(),
                request.getBid(),
                request.getPid(),
                request.getMac(),
                request.getDeviceCid(),
                request.getDeviceBid(),
                request.getDevicePid()));
    }

    /**
     * 与 extend() 相同
     */
    public void extendLicense(AuthRequest request, Callback callback) {
        extend(request, callback);
    }

    /**
     * Delays creating the Call so executeWhenReady decides when the service method runs.
     */
    private interface CallFactory {
        Call<LicensesResponse> create();
    }

    private static final class ListHolder {
        private final List<LicenseInfo> licenses;

        private ListHolder(LicensesResponse body) {
            // Stays null when the body has no data object or that object holds no list.
            this.licenses = body.getData() == null ? null : body.getData().getLicenses();
        }
    }

}
