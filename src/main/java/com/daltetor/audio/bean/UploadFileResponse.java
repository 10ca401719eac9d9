/*
 * Error code plus a nested UploadFileData holding the stored path. There are no setters at either
 * level, so on a plain new instance data is null.
 */
package com.daltetor.audio.bean;

/**
 * Reply of a file upload: where the server stored the file.
 */
public class UploadFileResponse {
    private int errorCode;
    private UploadFileData data;

    public int getErrorCode() {
        return errorCode;
    }

    public UploadFileData getData() {
        return data;
    }

    public static class UploadFileData {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
