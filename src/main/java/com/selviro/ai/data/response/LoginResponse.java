/*
 * Common-envelope login reply: data nests the token beside a UserInfo, and both are unreachable
 * when data is null.
 */
package com.selviro.ai.data.response;

/** Answer of the account server's logins: the session token and the signed-in user. */
public class LoginResponse extends CommonResponse<LoginResponse.Data> {

    public static class Data {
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
