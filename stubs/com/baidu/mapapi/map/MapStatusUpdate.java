// Stand-in for the Baidu map SDK's camera change (com.baidu.mapapi, not served by any registry): a new
// centre (or none, to keep it) and a zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng target;
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
