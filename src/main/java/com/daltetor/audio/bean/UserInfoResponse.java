/*
 * Reply in two layers: the error code, then UserInfoData wrapping the user. With no setters, a
 * plain new instance has null data.
 */
package com.daltetor.audio.bean;

/**
 * Reply of the user-info call.
 */
public class UserInfoResponse {
    private int errorCode;
    private UserInfoData data;

    public int getErrorCode() {
        return errorCode;
    }

    public UserInfoData getData() {
        return data;
    }

    public static class UserInfoData {
        private UserInfo userInfo;

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }
}
