/*
 * Registration reply in the usage server's envelope, so success is code 200; data holds a token.
 */
package com.selviro.ai.data.response;

public class UserRegisteredResponse extends UsageApiResponse<UserRegisteredResponse.Data> {

    public static class Data {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
