/*
 * Defines integer result codes and turns a code into a localized user message through getCodeStr.
 * The codes fall into three groups: generic outcomes 0 to 6, license-server errors in the 3100s,
 * and request-level errors 500 to 502. getCodeStr keeps no state and only reads string resources
 * through the Context it is given. Several codes deliberately share one message, so adding a
 * message or code means adding a case to the switch.
 */
package com.selviro.ai.constant;

import android.content.Context;

import com.selviro.ai.R;

/**
 * @description: 错误码
 **/
public class ErrorCode {
    public static final int FAIL = 1;
    public static final int SUCCESS = 0;
    public static final int UNKNOWN = 2;

    // 超时
    public static final int TIMEOUT = 3;

    // 取消
    public static final int CANCEL = 4;

    //无权限
    public static final int UNAUTHORIZED = 5;

    //网络错误
    public static final int NETWORK_ERROR = 6;

    //================================
    //--------------LICENSE 授权错误码----------
    //================================
    public static final int LICENSE_ERROR_INCORRECT = 3101;           //授权码不正确
    public static final int LICENSE_ERROR_ALREADY_USED = 3102;        //授权码已使用
    public static final int LICENSE_ERROR_MAC_NOT_ACTIVE = 3103;      //设备未激活
    public static final int LICENSE_ERROR_PARAM = 3104;               //参数错误
    public static final int LICENSE_ERROR_FORMAT = 3106;              //授权码格式错误
    public static final int LICENSE_ERROR_BID_PID = 3107;             //BID或PID错误
    public static final int LICENSE_ERROR_MAC_OVER_LIMIT = 3112;      //授权设备数量超限
    public static final int LICENSE_ERROR_REMOTE_CHECK = 3111;        //远程校验失败
    public static final int LICENSE_ERROR_HEADER = 3113;//请求头错误
    public static final int LICENSE_ERROR_SIGN = 3114;//签名错误
    public static final int LICENSE_ERROR_TIMESTAMP = 3115;//时间戳错误

    public static final int LICENSE_ERROR_DEVICE_ACTIVE = 3120;          //设备已激活
    public static final int LICENSE_ERROR_FUNCTION_NOT_SUPPORT = 3121;          //功能不支持
    public static final int LICENSE_ERROR_DEVICE_INACTIVE = 3122;          //设备未激活
    public static final int LICENSE_ERROR_DEVICE_TOKEN_INVALID = 3124;          //token无效
    public static final int LICENSE_ERROR_BURN_RESTRICTED = 3125;          //设备无烧录权限



    /**
     * These three numbers fall in the HTTP status range, but getCodeStr treats them as ordinary
     * codes, each with its own message.
     */
    public static final int LICENSE_ERROR_NETWORK = 500;//网络请求错误
    public static final int LICENSE_ERROR_REMOTE_RESPONSE = 501;//远程响应错误
    public static final int LICENSE_ERROR_SYSTEM_BUSY = 502;//系统繁忙



    /**
     * Any code without a case falls to the unknown-error text after the switch, including FAIL,
     * UNKNOWN, TIMEOUT, CANCEL, UNAUTHORIZED and NETWORK_ERROR. For example, 3112 returns the
     * device-limit message and 4 returns the unknown one. Every path calls context.getString, so a
     * null context throws NullPointerException.
     */
    public static String getCodeStr(Context context, int code) {
        switch (code) {
            case SUCCESS:
                return context.getString(R.string.ysai_auth_success);
            //===================
            //       授权相关
            //===================
            case LICENSE_ERROR_INCORRECT:
                return context.getString(R.string.ysai_error_license_incorrect);
            case LICENSE_ERROR_ALREADY_USED:
                return context.getString(R.string.ysai_error_license_already_used);
            // 3103 and 3122 share one stacked case and one message, so putting a return between
            // the two labels would split them.
            case LICENSE_ERROR_MAC_NOT_ACTIVE:
            case LICENSE_ERROR_DEVICE_INACTIVE:
                return context.getString(R.string.ysai_error_device_inactive);
            case LICENSE_ERROR_PARAM:
                return context.getString(R.string.ysai_error_param);
            case LICENSE_ERROR_FORMAT:
                return context.getString(R.string.ysai_error_license_format);
            case LICENSE_ERROR_BID_PID:
                return context.getString(R.string.ysai_error_bid_pid);
            case LICENSE_ERROR_REMOTE_CHECK:
                return context.getString(R.string.ysai_error_remote_state);
            case LICENSE_ERROR_MAC_OVER_LIMIT:
                return context.getString(R.string.ysai_error_license_mac_over_limit);
            case LICENSE_ERROR_FUNCTION_NOT_SUPPORT:
                return context.getString(R.string.ysai_error_license_not_support);
            case LICENSE_ERROR_NETWORK:
                return context.getString(R.string.ysai_error_remote_request);
            case LICENSE_ERROR_REMOTE_RESPONSE:
                return context.getString(R.string.ysai_error_remote_response);
            case LICENSE_ERROR_SYSTEM_BUSY:
                return context.getString(R.string.ysai_error_remote_busy);
            case LICENSE_ERROR_HEADER:
                return context.getString(R.string.ysai_error_header);
            case LICENSE_ERROR_SIGN:
                return context.getString(R.string.ysai_error_sign);
            case LICENSE_ERROR_TIMESTAMP:
                return context.getString(R.string.ysai_error_timestamp);

            // 3120 gets the same unknown-error text as the fallback, so dropping this case would
            // not change the result.
            case LICENSE_ERROR_DEVICE_ACTIVE:
                return context.getString(R.string.ysai_error_unknown);
            case LICENSE_ERROR_DEVICE_TOKEN_INVALID:
                return context.getString(R.string.ysai_error_device_token_invalid);
            // 3125 reuses the already-used license message instead of a message of its own.
            case LICENSE_ERROR_BURN_RESTRICTED:
                return context.getString(R.string.ysai_error_license_already_used);
        }
        return context.getString(R.string.ysai_error_unknown);
    }
}
