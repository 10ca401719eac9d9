// Stand-in for the Baidu map SDK's gesture settings (com.baidu.mapapi, not served by any registry):
// the stand-in map answers taps on markers only, no gestures, so there is nothing to switch.
package com.baidu.mapapi.map;

public class UiSettings {

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
