// Stand-in for com.zqc.opencc.android.lib.ConversionType of the OpenCC Android library (no registry
// serves it): the conversions the app asks ChineseConverter for.
package com.zqc.opencc.android.lib;

public enum ConversionType {
    /** Simplified to Traditional Chinese. */
    S2T,
    /** Simplified to Traditional Chinese, Taiwan standard. */
    S2TW,
    /** Traditional to Simplified Chinese. */
    T2S,
    /** Traditional Chinese, Taiwan standard, to Simplified. */
    TW2S,
    /** Traditional Chinese to its Taiwan standard. */
    T2TW,
    /** Traditional Chinese, Taiwan standard, to Traditional Chinese. */
    TW2T
}
