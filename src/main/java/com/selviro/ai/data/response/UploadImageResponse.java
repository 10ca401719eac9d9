/*
 * Same envelope as the file upload, but here the picture's location arrives as path, not url.
 */
package com.selviro.ai.data.response;

/** Answer of the picture upload: where the server keeps the picture. */
public class UploadImageResponse extends CommonResponse<UploadImageResponse.Data> {

    public static class Data {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
