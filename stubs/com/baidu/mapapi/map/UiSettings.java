// Stand-in for the Baidu map SDK's gesture settings (com.baidu.mapapi, not served by any registry):
// kept by the map; the stand-in map answers taps on markers only, no gestures.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean zoomGestures = true, scrollGestures = true, rotateGestures = true, overlookingGestures = true, compass = true;

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }
}
