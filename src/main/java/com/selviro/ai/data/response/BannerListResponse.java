/*
 * Exposes a banner list that stays null unless filled from outside.
 */
package com.selviro.ai.data.response;

import java.util.List;

/**
 * Reply of the banner list call.
 */
public class BannerListResponse {
    private List<BannerData> data;

    public List<BannerData> getData() {
        return data;
    }
}
