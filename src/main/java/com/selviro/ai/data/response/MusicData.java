/*
 * Track entry of MusicListResponse; image and filePath are plain strings, kept exactly as the
 * reply sends them.
 */
package com.selviro.ai.data.response;

/**
 * A white-noise track: name, cover and audio file.
 */
public class MusicData {
    private String name;
    private String image;
    private String filePath;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getFilePath() {
        return filePath;
    }
}
