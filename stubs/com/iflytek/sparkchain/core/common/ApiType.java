// Stand-in for SparkChain's ApiType (com.iflytek.sparkchain, served by no registry): the service
// region the SDK is set up for.
package com.iflytek.sparkchain.core.common;

public enum ApiType {
    TYPE_CH, TYPE_SG
}
