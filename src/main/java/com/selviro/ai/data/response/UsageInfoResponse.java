/*
 * Its Data adds nothing to UsageReportingResponse.Data, so both replies parse into the same
 * fields.
 */
package com.selviro.ai.data.response;

/** The usage server's answer to a usage query; same body as a usage report's. */
public class UsageInfoResponse extends UsageApiResponse<UsageInfoResponse.Data> {

    public static class Data extends UsageReportingResponse.Data {
    }
}
