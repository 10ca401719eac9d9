/*
 * Two levels: the outer error code and a nested LoginData with token and user. Neither level has
 * setters, and on a plain new instance data is null.
 */
package com.daltetor.audio.bean;

/**
 * Reply of the login call: the token and the signed-in user.
 */
public class LoginResponse {
    private int errorCode;
    private LoginData data;

    public int getErrorCode() {
        return errorCode;
    }

    public LoginData getData() {
        return data;
    }

    public static class LoginData {
        private String token;
        private UserInfo userInfo;

        public String getToken() {
            return token;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }
}
