/*
 * Common envelope whose data nests a UserInfo, reached through getData().getUserInfo().
 */
package com.selviro.ai.data.response;

public class UserInfoResponse extends CommonResponse<UserInfoResponse.Data> {

    public static class Data {
        private UserInfo userInfo;

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }
}
