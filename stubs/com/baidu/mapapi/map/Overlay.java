// Stand-in for the Baidu map SDK's map overlay (com.baidu.mapapi, not served by any registry): an item
// on a BaiduMap that carries the caller's extra info and can take itself off the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
    BaiduMap map;
    private Bundle extraInfo;

    public void remove() {
        if (map != null) map.remove(this);
        map = null;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
