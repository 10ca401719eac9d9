/*
 * Entry of VideoListResponse's page: two address strings and no title.
 */
package com.selviro.ai.data.response;

/**
 * A video: its cover picture and the video file.
 */
public class VideoData {
    private String image;
    private String filePath;

    public String getImage() {
        return image;
    }

    public String getFilePath() {
        return filePath;
    }
}
