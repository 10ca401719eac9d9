// Stand-in for AIKit's BaseLibrary (com.iflytek.aikit, served by no registry): holds the
// parameters of the SDK's start-up.
package com.iflytek.aikit.core;

public class BaseLibrary {

    public static class Params {
        private Params() {
        }

        public static Builder builder() {
            return new Builder();
        }

        /**
         * Each setter ignores its value and build returns empty Params, unlike AIKit, which keeps
         * them for authorization.
         */
        public static class Builder {
            public Builder appId(String appId) {
                return this;
            }

            public Builder apiKey(String apiKey) {
                return this;
            }

            public Builder apiSecret(String apiSecret) {
                return this;
            }

            public Builder workDir(String workDir) {
                return this;
            }

            public Builder customDeviceId(String deviceId) {
                return this;
            }

            public Builder authInterval(int seconds) {
                return this;
            }

            public Params build() {
                return new Params();
            }
        }
    }
}
