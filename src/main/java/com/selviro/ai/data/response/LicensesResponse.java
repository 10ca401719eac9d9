/*
 * Common envelope whose data holds a list of LicenseInfo; the list is null, not empty, when never
 * set.
 */
package com.selviro.ai.data.response;

import com.selviro.ai.data.LicenseInfo;

import java.util.List;

/** The licence server's answer: the device's licences, one per feature. */
public class LicensesResponse extends CommonResponse<LicensesResponse.Data> {

    public static class Data {
        private List<LicenseInfo> licenses;

        public List<LicenseInfo> getLicenses() {
            return licenses;
        }
    }
}
