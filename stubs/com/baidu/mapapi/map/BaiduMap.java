// Stand-in for the Baidu map SDK's map (com.baidu.mapapi, not served by any registry): the markers on
// a TextureMapView and its camera (centre and zoom level), which the view draws; camera changes apply
// at once, without animation.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final TextureMapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 12;
    private MyLocationConfiguration myLocationConfiguration;
    private boolean myLocationEnabled;
    OnMarkerClickListener markerClickListener;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    public Overlay addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        marker.map = this;
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    void remove(Overlay overlay) {
        markers.remove(overlay);
        view.invalidate();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        if (update.target != null) target = update.target;
        zoom = update.zoom;
        view.invalidate();
    }

    public LatLng getTarget() {
        return target;
    }

    public float getZoomLevel() {
        return zoom;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    /**
     * Only kept: the SDK's map turns on its my-location layer with this, but this stub never draws
     * one.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
