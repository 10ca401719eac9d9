// Stand-in for the Baidu map SDK's start-up (com.baidu.mapapi, not served by any registry): the
// stand-in map needs no engine to load, and coordinates pass through as given, so there is nothing
// to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void setAgreePrivacy(Context context, boolean agree) {
    }

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
    }
}
