/*
 * Finds and keeps typed references to the find-device screen's views, and fails at bind time if
 * any required id is missing. inflate always inflates without attaching and then adds the root
 * itself, so bind always receives the layout's own root. bind looks up each id in field order and
 * wraps the included device card in its own ItemInfoBinding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import app.R;
import com.baidu.mapapi.map.TextureMapView;
import views.ChildViewFinder;

/**
 * Holds the views of R.layout.activity_device_find: the map, the device card and the ring and navigation buttons.
 */
public final class ActivityDeviceFindBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView backButton;
    public final TextureMapView mapView;
    /**
     * Wraps the included device_card layout, so its inner views are reached through this nested
     * binding.
     */
    public final ItemInfoBinding deviceCard;
    public final TextView lastRecordText;
    public final TextView locationText;
    public final TextView distanceText;
    public final ToggleButton ringToggle;
    public final Button locateButton;
    public final ImageView myLocationButton;

    private ActivityDeviceFindBinding(ConstraintLayout rootView, ImageView backButton, TextureMapView mapView, ItemInfoBinding deviceCard, TextView lastRecordText, TextView locationText, TextView distanceText, ToggleButton ringToggle, Button locateButton, ImageView myLocationButton) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.mapView = mapView;
        this.deviceCard = deviceCard;
        this.lastRecordText = lastRecordText;
        this.locationText = locationText;
        this.distanceText = distanceText;
        this.ringToggle = ringToggle;
        this.locateButton = locateButton;
        this.myLocationButton = myLocationButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the layout root's XML layout params are not resolved against a
     * container.
     */
    public static ActivityDeviceFindBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityDeviceFindBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_device_find, parent, false);
        // Attaching happens here, not in the inflater; with attachToParent true and a null parent,
        // this throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityDeviceFindBinding bind(View rootView) {
        ImageView backButton = require(rootView, R.id.back_button);
        TextureMapView mapView = require(rootView, R.id.map_view);
        ItemInfoBinding deviceCard = ItemInfoBinding.bind(require(rootView, R.id.device_card));
        TextView lastRecordText = require(rootView, R.id.last_record_text);
        TextView locationText = require(rootView, R.id.location_text);
        TextView distanceText = require(rootView, R.id.distance_text);
        ToggleButton ringToggle = require(rootView, R.id.ring_toggle);
        Button locateButton = require(rootView, R.id.locate_button);
        ImageView myLocationButton = require(rootView, R.id.my_location_button);
        // The root is cast to ConstraintLayout, so a layout whose root is another type fails here
        // with ClassCastException.
        return new ActivityDeviceFindBinding((ConstraintLayout) rootView, backButton, mapView, deviceCard, lastRecordText, locationText, distanceText, ringToggle, locateButton, myLocationButton);
    }

    /**
     * Looks the id up under rootView through ChildViewFinder and throws a NullPointerException
     * naming the id's resource. A layout change that drops a view therefore fails where it is
     * bound, not on first use.
     */
    private static <T extends View> T require(View rootView, int id) {
        T view = ChildViewFinder.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
