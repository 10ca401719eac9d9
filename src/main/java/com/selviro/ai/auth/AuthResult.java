/*
 * Wraps one reply from the license service: a numeric error code, a message and the returned
 * license list. A null message becomes an empty string and a null list becomes an empty list, so
 * getMessage and getLicenses never return null. findFeature picks a LicenseInfo for a feature
 * type, first by exact type and then by a bit mask on entries whose type is negative.
 */
package com.selviro.ai.auth;

import androidx.annotation.Nullable;

import com.selviro.ai.data.LicenseInfo;

import java.util.Collections;
import java.util.List;

/**
 * 授权请求结果
 */
public final class AuthResult {
    private final int errorCode;
    private final String message;
    private final List<LicenseInfo> licenses;

    public AuthResult(int errorCode, String message, @Nullable List<LicenseInfo> licenses) {
        this.errorCode = errorCode;
        this.message = message == null ? "" : message;
        // A non-null list is stored as passed, so any change made by whoever holds that list shows
        // through getLicenses.
        this.licenses = licenses == null ? Collections.emptyList() : licenses;
    }

    // 功能类型对应的 featureMask 位,未知类型返回 0
    private int featureMaskFor(int featureType) {
        switch (featureType) {
            case 0:
                return 7;
            case 1:
                return 8;
            case 2:
                return 16;
            case 3:
                return 32;
            case 4:
                return 64;
            default:
                return 0;
        }
    }

    /**
     * @return 按功能类型查找授权信息,未找到返回 null
     * 第一轮:按 featureType 精确匹配
     * 第二轮:在 featureType 为负的条目中按 featureMask 位匹配
     */
    @Nullable
    public LicenseInfo findFeature(int featureType) {
        for (LicenseInfo info : licenses) {
            if (info != null && info.getFeatureType() == featureType) {
                return info;
            }
        }
        // Example: findFeature(2) with no entry of type 2 uses mask 16. An entry with type -1 and
        // featureMask 24 gives 24 & 16 = 16, so it matches. Type 9 gives mask 0 and returns null.
        int mask = featureMaskFor(featureType);
        if (mask == 0) {
            return null;
        }
        for (LicenseInfo info : licenses) {
            if (info != null && info.getFeatureType() < 0 && (info.getFeatureMask() & mask) != 0) {
                return info;
            }
        }
        return null;
    }

    @Nullable
    public LicenseInfo firstLicense() {
        return licenses.isEmpty() ? null : licenses.get(0);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<LicenseInfo> getLicenses() {
        return licenses;
    }

    /**
     * @return 授权服务返回的提示信息
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return 授权接口是否返回成功状态
     */
    public boolean isSuccess() {
        return errorCode == 0;
    }
}
