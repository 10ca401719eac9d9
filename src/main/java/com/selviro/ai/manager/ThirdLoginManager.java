/*
 * Handles WeChat login through the OAuth code flow and reports the result to registered callbacks.
 * initWeChat registers the app and enables weChatLogin, which sends an authorization request and
 * records when it started. The caller passes WeChat's reply to handleWeChatResp. On success, that
 * triggers two chained asynchronous HTTP requests: getWechatToken exchanges the code for an access
 * token and openid, then getWeChatUserInfo fetches the profile. Every outcome ends in
 * onThirdLoginSuccess or onThirdLoginFail, which clear the start time and notify each callback;
 * network results arrive on OkHttp callback threads.
 */
package com.selviro.ai.manager;

import android.content.Context;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginManager {
    private IWXAPI iwxapi;
    /**
     * weChatLogin checks this flag, and it becomes true only after a successful initWeChat.
     */
    private boolean isWeChatInit;
    private Set<ThirdLoginCallback> callbacks = new HashSet<>();
    private String wechatAppId;

    private String wechatAppSecret;
    private static final String TAG = "ThirdLoginManager";

    /**
     * Zero means no login is pending. It is set when a request is sent, and cleared by init,
     * success, failure and resetWechatLoginStartTime. It is static, so the value is shared at
     * class level.
     */
    private static long sWechatLoginStartTime;

    private ThirdLoginManager() {
    }

    private static final class SingleTon {
        public static final ThirdLoginManager instance = new ThirdLoginManager();
    }

    public static ThirdLoginManager getInstance() {
        return SingleTon.instance;
    }

    /**
     * With a null context or an empty appId, the method returns without changing the earlier
     * state. The secret is stored as given, without a check, and is later used in the token
     * request.
     */
    public synchronized void initWeChat(Context context, String appId, String appSecret) {
        if (context == null || StringUtil.isNullOrEmpty(appId)) {
            return;
        }
        wechatAppId = appId;
        wechatAppSecret = appSecret;
        iwxapi = WXAPIFactory.createWXAPI(context, appId);
        iwxapi.registerApp(appId);
        isWeChatInit = true;
        sWechatLoginStartTime = 0;
    }

    public boolean isWeChatInstalled() {
        // Before init there is no API object, so the answer is simply false.
        if (iwxapi == null) {
            return false;
        }
        return iwxapi.isWXAppInstalled();
    }

    /**
     * Returns false before init; otherwise it returns sendReq's result. The start time is stamped
     * before sending, so it is set even when sendReq returns false.
     */
    public boolean weChatLogin() {
        if (!isWeChatInit) {
            return false;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        sWechatLoginStartTime = System.currentTimeMillis();
        return iwxapi.sendReq(req);
    }

    public long getWechatLoginStartTime() {
        return sWechatLoginStartTime;
    }

    public void resetWechatLoginStartTime() {
        sWechatLoginStartTime = 0;
    }

    public void addThirdLoginCallback(ThirdLoginCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void removeThirdLoginCallback(ThirdLoginCallback callback) {
        if (callback != null) {
            callbacks.remove(callback);
        }
    }


    /**
     * Clearing the start time first means callbacks see no pending login when they run.
     */
    public void onThirdLoginSuccess(ThirdLoginType type, ThirdUserInfo userInfo) {
        sWechatLoginStartTime = 0;
        for (ThirdLoginCallback callback : callbacks) {
            callback.onSuccess(type, userInfo);
        }
    }

    public void onThirdLoginFail(ThirdLoginType type, String errorMsg) {
        sWechatLoginStartTime = 0;
        for (ThirdLoginCallback callback : callbacks) {
            callback.onFail(type, errorMsg);
        }
    }

    public enum ThirdLoginType {
        WECHAT,
    }

    public static class ThirdUserInfo {

        private String openId;
        private String nickName;
        private String iconUrl;

        public ThirdUserInfo(String openId, String nickName, String iconUrl) {
            this.openId = openId;
            this.nickName = nickName;
            this.iconUrl = iconUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public String getOpenId() {
            return openId;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        @Override
        public String toString() {
            return "ThirdUserInfo{" +
                    "openId='" + openId + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    '}';
        }
    }

    /**
     * Callers extend this class to receive the final success or failure of a login attempt.
     */
    public static abstract class ThirdLoginCallback {
        public abstract void onSuccess(ThirdLoginType type, ThirdUserInfo userInfo);

        public abstract void onFail(ThirdLoginType type, String errorMsg);
    }


    public void handleWeChatResp(BaseResp baseResp) {
        // Responses of other types are ignored, and no callback fires for them.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // On ERR_OK the response is a SendAuth.Resp, and its one-time code starts the
                    // token exchange.
                    String code = ((SendAuth.Resp) baseResp).code;
                    getWechatToken(code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    LogUtil.debug(TAG, "用户取消授权");
                    onThirdLoginFail(ThirdLoginType.WECHAT, "微信用户取消授权");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    LogUtil.debug(TAG, "用户拒绝授权");
                    onThirdLoginFail(ThirdLoginType.WECHAT, "微信用户拒绝授权");
                    break;
                // Any other error code ends as a generic authorization failure.
                default:
                    LogUtil.debug(TAG, "授权失败");
                    onThirdLoginFail(ThirdLoginType.WECHAT, "微信授权失败");
                    break;
            }
        }
    }

    /**
     * Builds the token query from the appId, secret and code stored at init, and sends it
     * asynchronously with a new OkHttpClient.
     */
    private void getWechatToken(String code) {
        LogUtil.debug(TAG, "code received");
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + wechatAppId +
                "&secret=" + wechatAppSecret + "&code=" + code + "&grant_type=authorization_code";

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onThirdLoginFail(ThirdLoginType.WECHAT, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    try {
                        // 解析JSON响应
                        JSONObject jsonObject = new JSONObject(responseData);
                        // getString throws JSONException when a key is missing, for example in an
                        // error body without access_token, and the exception message becomes the
                        // failure reason.
                        String accessToken = jsonObject.getString("access_token");
                        String openId = jsonObject.getString("openid");
                        // 继续获取用户信息
                        getWeChatUserInfo(accessToken, openId);
                    } catch (JSONException e) {
                        onThirdLoginFail(ThirdLoginType.WECHAT, e.getMessage());
                    }
                } else {
                    // A non-2xx HTTP status fails without reading the body.
                    onThirdLoginFail(ThirdLoginType.WECHAT, "获取微信token请求失败");
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getWeChatUserInfo(String accessToken, String openId) {
        LogUtil.debug("accessToken", "received");
        // The second step uses the token and openid from the first step to fetch the profile.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken
                + "&openid=" + openId;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onThirdLoginFail(ThirdLoginType.WECHAT, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        // 解析响应数据
                        String openId = jsonObject.getString("openid");
                        String nickname = jsonObject.getString("nickname");
                        // All three fields are required; if any is missing, the login fails
                        // instead of succeeding with partial data.
                        String headImgUrl = jsonObject.getString("headimgurl");
                        onThirdLoginSuccess(ThirdLoginType.WECHAT, new ThirdUserInfo(openId, nickname, headImgUrl));
                    } catch (JSONException e) {
                        LogUtil.error(TAG, "WECHAT LOGIN ERROR " + e.getMessage());
                        onThirdLoginFail(ThirdLoginType.WECHAT, e.getMessage());
                    }
                } else {
                    onThirdLoginFail(ThirdLoginType.WECHAT, "获取用户信息异常");
                }
            }
        });
    }
}
