// Stand-in for SparkChain's ITS TransType (com.iflytek.sparkchain, served by no registry): the
// translation engine asked for.
package com.iflytek.sparkchain.core.its;

public enum TransType {
    ITRANS, GTRANS
}
