/*
 * Keeps the user's token and profile in memory and in SpUtil storage. init loads both from storage
 * and hands the profile to UserDeviceUsageManager. When a stored profile with a uid and a non-null
 * token exist, it then requests fresh user info, and a zero error code marks the user logged in
 * and stores the new profile. The login flag lives only in memory and starts false, and logout
 * clears it and stores an empty token.
 */
package com.selviro.ai.manager;

import com.selviro.ai.api.OriginalSoundApi;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.data.response.UserInfoResponse;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginManager {

    private static final String TAG = "LoginManager";
    private boolean isLogin;
    private UserInfo userInfo;
    private String userToken;

    private LoginManager() {
    }

    private static final class SingleTon {
        public static final LoginManager instance = new LoginManager();
    }

    public static LoginManager getInstance() {
        return SingleTon.instance;
    }

    /**
     * Needs a loaded profile with a uid and a non-null token, otherwise no request is sent. The
     * result arrives asynchronously through the callback.
     */
    private void getUserInfoFromNet() {

        if (userInfo == null) {
            return;
        }
        // A stored empty token passes this check, because only null stops the request.
        if (userToken == null) {
            return;
        }
        String uid = userInfo.getUid();
        if (StringUtil.isNullOrEmpty(uid)) {
            return;
        }
        OriginalSoundApi.create().getUserInfo(uid).enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                LogUtil.info(TAG, "getUserInfoFromNet response = " + response);
                if (response.isSuccessful()) {
                    UserInfoResponse info = response.body();
                    if (info == null) {
                        LogUtil.error(TAG, "getUserInfoFromNet error");
                        return;
                    }
                    LogUtil.info(TAG, "getUserInfoFromNet info  " + info);

                    // A failed HTTP status or a nonzero error code leaves the login flag as it
                    // was. Only a transport failure in onFailure sets it to false.
                    if (info.getErrorCode() == 0) {
                        setLogin(true);
                        setUserInfo(info.getData().getUserInfo());
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                LogUtil.error(TAG, "getUserInfoFromNet error");
                setLogin(false);
            }
        });

    }

    private UserInfo getUserInfoFromSp() {
        String json = SpUtil.getInstance().getString("user_info", "");
        return GsonUtil.fromJson(json, UserInfo.class);
    }

    private String getUserTokenFromSp() {
        return SpUtil.getInstance().getString("user_token", "");
    }


    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = getUserInfoFromSp();
        }
        return userInfo;
    }

    public String getUserToken() {
        // Loads lazily from storage on first access, and later calls reuse the cached value.
        if (userToken == null) {
            userToken = getUserTokenFromSp();
        }
        return userToken;
    }

    public void init() {

        userToken = getUserTokenFromSp();
        userInfo = getUserInfoFromSp();


        UserDeviceUsageManager.getInstance().setUserInfo(userInfo);


        getUserInfoFromNet();

    }

    public boolean isLogin() {
        return isLogin;
    }

    public void logout() {
        setLogin(false);
        // Only the token is cleared; the stored profile and the in-memory userInfo stay.
        setUserToken("");
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setUserInfo(UserInfo userInfo) {
        // A null profile is ignored, so it can never overwrite the stored one. A new profile is
        // saved as JSON and also passed on to UserDeviceUsageManager.
        if (userInfo == null) return;
        this.userInfo = userInfo;
        SpUtil.getInstance().putString("user_info", GsonUtil.toJson(userInfo));

        UserDeviceUsageManager.getInstance().setUserInfo(userInfo);

    }

    public void setUserToken(String userToken) {
        // A null token is ignored, while an empty string is stored, which is how logout clears the
        // token.
        if (userToken == null) return;
        this.userToken = userToken;
        SpUtil.getInstance().putString("user_token", userToken);
    }

}
