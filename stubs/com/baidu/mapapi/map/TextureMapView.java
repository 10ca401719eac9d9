// Stand-in for the Baidu map SDK's map view (com.baidu.mapapi, not served by any registry; no map
// engine or tiles): a plain view that inflates from XML and holds a BaiduMap. It draws a blank map
// with the markers placed around the camera's centre (Web Mercator at the camera's zoom level) and
// reports a tap on a marker to the map's marker click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class TextureMapView extends View {
    private final BaiduMap map = new BaiduMap(this);

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here, and likewise onResume, onPause and onSaveInstanceState: the SDK's view needs
     * these passed on from the activity's lifecycle to run its map engine, but this stub has no
     * engine to run.
     */
    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.markers.clear();
    }

    /**
     * Ignored: this stub draws no zoom buttons at all, while the SDK's view shows them until this
     * is called with false.
     */
    public void showZoomControls(boolean show) {
    }

    /** Position on the view of a coordinate, in pixels from the top left. */
    private PointF toScreen(LatLng p) {
        double world = 256 * Math.pow(2, map.getZoomLevel());
        return new PointF((float) ((mercatorX(p) - mercatorX(map.getTarget())) * world + getWidth() / 2f),
                (float) ((mercatorY(p) - mercatorY(map.getTarget())) * world + getHeight() / 2f));
    }

    private static double mercatorX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double mercatorY(LatLng p) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xEC, 0xE4));
        for (Marker marker : map.markers) {
            if (marker.position == null || marker.icon == null) continue;
            Bitmap icon = marker.icon.bitmap;
            PointF at = toScreen(marker.position);
            canvas.drawBitmap(icon, at.x - icon.getWidth() / 2f, at.y - icon.getHeight(), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP || map.markerClickListener == null) return false;
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (marker.position == null || marker.icon == null) continue;
            PointF at = toScreen(marker.position);
            Bitmap icon = marker.icon.bitmap;
            if (Math.abs(event.getX() - at.x) <= icon.getWidth() / 2f && event.getY() <= at.y
                    && event.getY() >= at.y - icon.getHeight()) {
                return map.markerClickListener.onMarkerClick(marker);
            }
        }
        return false;
    }
}
