// Stand-in for the Baidu map SDK's distance tool (com.baidu.mapapi, not served by any registry): the
// great-circle distance in meters, by Android's Location.distanceBetween.
package com.baidu.mapapi.utils;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {

    public static double getDistance(LatLng from, LatLng to) {
        if (from == null || to == null) return -1;
        float[] result = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result);
        return result[0];
    }
}
