/*
 * Unlike CommonResponse subclasses, maps only data, a list of MusicData.
 */
package com.selviro.ai.data.response;

import java.util.List;

/**
 * Reply of the white-noise track list call.
 */
public class MusicListResponse {
    private List<MusicData> data;

    public List<MusicData> getData() {
        return data;
    }
}
