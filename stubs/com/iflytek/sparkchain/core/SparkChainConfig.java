// Stand-in for SparkChain's SparkChainConfig (com.iflytek.sparkchain, served by no registry): the
// SDK's set-up; the stand-ins need none of it.
package com.iflytek.sparkchain.core;

import com.iflytek.sparkchain.core.common.ApiType;

public class SparkChainConfig {

    public static SparkChainConfig builder() {
        return new SparkChainConfig();
    }

    public SparkChainConfig appID(String appId) {
        return this;
    }

    public SparkChainConfig apiKey(String apiKey) {
        return this;
    }

    public SparkChainConfig apiSecret(String apiSecret) {
        return this;
    }

    public SparkChainConfig uid(String uid) {
        return this;
    }

    public SparkChainConfig apiType(ApiType apiType) {
        return this;
    }

    public SparkChainConfig logPath(String logPath) {
        return this;
    }

    public SparkChainConfig logLevel(int logLevel) {
        return this;
    }
}
