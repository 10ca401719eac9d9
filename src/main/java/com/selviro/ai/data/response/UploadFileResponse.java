/*
 * Common envelope; url is null when data lacks it, and data is null when the reply does.
 */
package com.selviro.ai.data.response;

/** Answer of the file upload: the address of the stored file. */
public class UploadFileResponse extends CommonResponse<UploadFileResponse.Data> {

    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
