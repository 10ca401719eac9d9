// Stand-in for SparkChain's RegionType (com.iflytek.sparkchain, served by no registry): the service
// region of an RTASR or AST session.
package com.iflytek.sparkchain.core.asr;

public enum RegionType {
    CN_LLM_TYPE, SG_TYPE, EU_TYPE
}
