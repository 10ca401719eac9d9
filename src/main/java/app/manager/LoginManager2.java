/*
 * Holds the session token, a cached user profile and an in-memory logged-in flag, persisting token
 * and profile to shared preferences. Token and profile are loaded lazily or by reload, which then
 * asks the server for fresh profile data; the reply marks the session logged in and saves the
 * profile, or logs out on error code 1003. The flag is never persisted and stays false until a
 * refresh succeeds.
 */
package app.manager;

import com.daltetor.audio.bean.UserInfo;
import com.daltetor.audio.bean.UserInfoResponse;
import com.selviro.lib.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.lib.util.SpUtil;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginManager2 {
    private String token;
    private UserInfo userInfo;
    private boolean loggedIn;

    private static abstract class LoginManagerHolder {
        /**
         * Created on the first getInstance call through class initialisation, which the JVM runs
         * once.
         */
        public static final LoginManager2 instance = new LoginManager2();
    }

    public static LoginManager2 getInstance() {
        return LoginManagerHolder.instance;
    }

    private LoginManager2() {
    }

    private UserInfo loadUserInfoFromPrefs() {
        String value = SpUtil.getInstance().getString("user_info", "");
        return GsonUtil.fromJson(value, UserInfo.class);
    }

    private String loadTokenFromPrefs() {
        return SpUtil.getInstance().getString("user_token", "");
    }

    public UserInfo getUserInfo2() {
        if (userInfo == null) {
            userInfo = loadUserInfoFromPrefs();
        }
        return userInfo;
    }

    public void refreshUserInfo() {
        // Checks only the in-memory fields, so until getToken or reload has run the token is null
        // and no request is sent; after logout the token is the empty string, not null, so a
        // refresh still goes out.
        if (userInfo != null && token != null) {
            Call<UserInfoResponse> call2 = ApiClient.getApi().getUserInfo(userInfo.getUid());
            call2.enqueue(new Callback<UserInfoResponse>() {
                @Override
                public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                    LogUtil.error("LoginManager", "getUserInfoFromNet error");
                    setLoggedIn(false);
                }

                @Override
                public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                    LogUtil.info("LoginManager", "getUserInfoFromNet response = " + response);
                    // A non-2xx status or an empty body leaves loggedIn unchanged; a transport
                    // failure in onFailure sets it false.
                    if (response.isSuccessful()) {
                        UserInfoResponse responseBody = response.body();
                        if (responseBody == null) {
                            LogUtil.error("LoginManager", "getUserInfoFromNet error");
                            return;
                        }
                        LogUtil.info("LoginManager", "getUserInfoFromNet info  " + responseBody);
                        if (responseBody.getErrorCode() == 0) {
                            setLoggedIn(true);
                            saveUserInfo(responseBody.getData().getUserInfo());
                        } else if (responseBody.getErrorCode() == 1003) {
                            logout();
                        }
                    }
                }
            });
        }
    }

    public String getToken() {
        if (token == null) {
            token = loadTokenFromPrefs();
        }
        return token;
    }

    public void reload() {
        token = loadTokenFromPrefs();
        userInfo = loadUserInfoFromPrefs();
        refreshUserInfo();
    }


    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void logout() {
        // Clears only the token; the cached and stored profile remain, so getUserInfo2 still
        // returns the last user.
        setLoggedIn(false);
        saveToken("");
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void saveUserInfo(UserInfo userInfo) {
        // Null input is ignored, keeping the previous profile both in memory and in preferences.
        if (userInfo == null) {
            return;
        }
        this.userInfo = userInfo;
        String value = GsonUtil.toJson(userInfo);
        SpUtil.getInstance().putString("user_info", value);
    }

    public void saveToken(String token) {
        if (token == null) {
            return;
        }
        this.token = token;
        SpUtil.getInstance().putString("user_token", token);
    }
}
