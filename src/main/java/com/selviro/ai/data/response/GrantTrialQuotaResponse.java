/*
 * Trial-quota grant reply in the usage server's envelope; data holds just the is_delivered flag.
 */
package com.selviro.ai.data.response;

public class GrantTrialQuotaResponse extends UsageApiResponse<GrantTrialQuotaResponse.Data> {

    public static class Data {
        private boolean is_delivered;

        public boolean isIs_delivered() {
            return is_delivered;
        }
    }
}
