/*
 * Gives typed access to the marker image inside the map's device marker. inflate always inflates
 * detached, attaches to the parent only on request, and then binds. bind fails with an exception
 * when the image is missing, so a binding always holds both its root and its image.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.viewbinding.ViewBinding;
import app.R;
import views.ChildViewFinder;

/**
 * Holds the views of R.layout.marker_view, the device marker drawn on the map.
 */
public final class MarkerViewBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final ImageView markerImage;

    private MarkerViewBinding(FrameLayout rootView, ImageView markerImage) {
        this.rootView = rootView;
        this.markerImage = markerImage;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static MarkerViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with attach false and adding afterwards means bind always receives the marker's
     * own root; attachToParent true requires a parent.
     */
    public static MarkerViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.marker_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MarkerViewBinding bind(View rootView) {
        ImageView markerImage = require(rootView, R.id.marker_image);
        // The layout's root must be a FrameLayout; any other root fails this cast.
        return new MarkerViewBinding((FrameLayout) rootView, markerImage);
    }

    /**
     * A missing id throws with its resource name, so the layout error shows up at bind time.
     */
    private static <T extends View> T require(View rootView, int id) {
        T view = ChildViewFinder.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
