/*
 * Wraps the view tree of R.layout.detail_panel and gives callers direct references to eight views
 * looked up by id, plus the root. inflate builds the tree from the layout, adds it to a parent if
 * asked, and passes it to bind. bind can also take a tree inflated elsewhere. It checks each
 * required id in a fixed order and throws at the first lookup that returns null, naming that id,
 * so a binding object exists only when every view was found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.R;

import views.ChildViewFinder;

public final class DetailPanelBinding implements ViewBinding {
    /**
     * Root of the tree, exposed only through getRoot; it is the same object bind received, cast to
     * ConstraintLayout.
     */
    private final ConstraintLayout rootLayout;

    public final ConstraintLayout topLayout;

    public final ConstraintLayout bottomLayout;

    public final TextView nameView;

    public final TextView valueView;

    public final TextView infoView;

    public final TextView statusView;

    /**
     * Holds the view found under R.id.first_divider; it is typed as plain View, so bind does no
     * cast for it.
     */
    public final View dividerView;

    /**
     * Holds the view bind finds under R.id.second_divider, which is also left uncast.
     */
    public final View spacerView;

    /**
     * Only bind calls this, after every lookup has succeeded, so no argument that reaches it is
     * null.
     */
    private DetailPanelBinding(ConstraintLayout rootLayout, ConstraintLayout topLayout,
            ConstraintLayout bottomLayout, TextView nameView, TextView valueView,
            TextView infoView, TextView statusView, View dividerView, View spacerView) {
        this.rootLayout = rootLayout;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.nameView = nameView;
        this.valueView = valueView;
        this.infoView = infoView;
        this.statusView = statusView;
        this.dividerView = dividerView;
        this.spacerView = spacerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static DetailPanelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DetailPanelBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the inflater can build layout params for the root, but
        // attachToRoot stays false and attaching is left to the check below.
        View root = inflater.inflate(R.layout.detail_panel, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A found view of a different type than its field throws ClassCastException at its cast; only
     * a null lookup leads to the NullPointerException at the end.
     */
    public static DetailPanelBinding bind(View rootView) {
        int id;
        // Left with the id of the first required view that is missing.
        missingId: {
            id = R.id.panel_top_layout;
            ConstraintLayout topLayout = (ConstraintLayout) ChildViewFinder.findChildViewById(rootView, id);
            if (topLayout == null) {
                break missingId;
            }

            id = R.id.panel_bottom_layout;
            ConstraintLayout bottomLayout = (ConstraintLayout) ChildViewFinder.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.primary_text;
            TextView nameView = (TextView) ChildViewFinder.findChildViewById(rootView, id);
            if (nameView == null) {
                break missingId;
            }

            id = R.id.value_text;
            TextView valueView = (TextView) ChildViewFinder.findChildViewById(rootView, id);
            if (valueView == null) {
                break missingId;
            }

            id = R.id.message_text;
            TextView infoView = (TextView) ChildViewFinder.findChildViewById(rootView, id);
            if (infoView == null) {
                break missingId;
            }

            id = R.id.secondary_text;
            TextView statusView = (TextView) ChildViewFinder.findChildViewById(rootView, id);
            if (statusView == null) {
                break missingId;
            }

            id = R.id.first_divider;
            View dividerView = ChildViewFinder.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.second_divider;
            View spacerView = ChildViewFinder.findChildViewById(rootView, id);
            if (spacerView == null) {
                break missingId;
            }

            // The root is cast only after all eight lookups succeed, so a missing view is reported
            // before a root of the wrong type.
            return new DetailPanelBinding((ConstraintLayout) rootView, topLayout, bottomLayout,
                    nameView, valueView, infoView, statusView, dividerView, spacerView);
        }
        // For example, if panel_top_layout is found but panel_bottom_layout is not, id still holds
        // R.id.panel_bottom_layout and the message names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
