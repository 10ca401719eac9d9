// Stand-in for com.zqc.opencc.android.lib.ChineseConverter of the OpenCC Android library (no registry
// serves it). The conversion itself is done by opencc4j (com.github.houbb:opencc4j), which carries
// the OpenCC dictionaries for the JVM.
package com.zqc.opencc.android.lib;

import android.content.Context;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.github.houbb.opencc4j.util.ZhTwConverterUtil;

public class ChineseConverter {

    /** Converts text as the conversion type says; the context is not needed by opencc4j. */
    public static String convert(String text, ConversionType conversionType, Context context) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        switch (conversionType) {
            case S2T:
                return ZhConverterUtil.toTraditional(text);
            case S2TW:
                return ZhTwConverterUtil.toTraditional(text);
            case T2S:
                return ZhConverterUtil.toSimple(text);
            case TW2S:
                return ZhTwConverterUtil.toSimple(text);
            case T2TW:
                // characters already traditional are kept; the Taiwan variants are applied
                return ZhTwConverterUtil.toTraditional(text);
            case TW2T:
                // opencc4j has no direct Taiwan-to-traditional table: through simplified
                return ZhConverterUtil.toTraditional(ZhTwConverterUtil.toSimple(text));
            default:
                return text;
        }
    }
}
