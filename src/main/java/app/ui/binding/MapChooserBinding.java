/*
 * Gives the map chooser dialog typed access to its four map-app entries and its cancel entry.
 * inflate always inflates detached, optionally adds the root to the parent, and then calls bind.
 * bind resolves each child in turn and stops at the first missing one with an exception, so
 * callers either get every view or none.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import app.R;
import views.ChildViewFinder;

/**
 * Holds the views of R.layout.dialog_map_chooser: the map apps to navigate with.
 */
public final class MapChooserBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView google;
    public final TextView amap;
    public final TextView baidu;
    public final TextView tencent;
    public final TextView cancel;

    private MapChooserBinding(LinearLayout rootView, TextView google, TextView amap, TextView baidu, TextView tencent, TextView cancel) {
        this.rootView = rootView;
        this.google = google;
        this.amap = amap;
        this.baidu = baidu;
        this.tencent = tencent;
        this.cancel = cancel;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static MapChooserBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view is inflated with attach false and added afterwards, so bind always gets the
     * dialog's own root. attachToParent true requires a non-null parent.
     */
    public static MapChooserBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_map_chooser, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in field order, so only the first missing id is reported. If both baidu and
     * cancel were absent, the message would name baidu alone.
     */
    public static MapChooserBinding bind(View rootView) {
        TextView google = require(rootView, R.id.google);
        TextView amap = require(rootView, R.id.amap);
        TextView baidu = require(rootView, R.id.baidu);
        TextView tencent = require(rootView, R.id.tencent);
        TextView cancel = require(rootView, R.id.cancel);
        // The root must be a LinearLayout, or this cast throws.
        return new MapChooserBinding((LinearLayout) rootView, google, amap, baidu, tencent, cancel);
    }

    /**
     * Turns a missing child into a NullPointerException that carries the id's resource name, which
     * makes a broken layout easy to trace.
     */
    private static <T extends View> T require(View rootView, int id) {
        T view = ChildViewFinder.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
