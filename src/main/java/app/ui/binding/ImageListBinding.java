/*
 * Wraps the view tree of R.layout.image_list and exposes an icon, a RecyclerView, a nested
 * ConstraintLayout and a title text as final fields next to the root. inflate builds the tree,
 * attaches it on request and hands it to bind. bind looks up the four ids in order and throws a
 * NullPointerException naming the first one that comes back null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.R;

import views.ChildViewFinder;

public final class ImageListBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    /**
     * Filled from R.id.icon_four, the same id InputFormBinding reads for icon4.
     */
    public final ImageView iconView;

    public final RecyclerView listView;

    /**
     * Filled from the view under R.id.container_layout.
     */
    public final ConstraintLayout emptyLayout;

    public final TextView titleView;

    private ImageListBinding(ConstraintLayout rootLayout, ImageView iconView,
            RecyclerView listView, ConstraintLayout emptyLayout, TextView titleView) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.listView = listView;
        this.emptyLayout = emptyLayout;
        this.titleView = titleView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static ImageListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ImageListBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; the root is added to it below, and only
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.image_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root is cast to ConstraintLayout only after all four lookups succeed, so a missing view
     * is reported before a root of the wrong type.
     */
    public static ImageListBinding bind(View rootView) {
        int id;
        // Left with the id of the first required view that is missing.
        missingId: {
            id = R.id.icon_four;
            ImageView iconView = (ImageView) ChildViewFinder.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.list_view;
            RecyclerView listView = (RecyclerView) ChildViewFinder.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.container_layout;
            ConstraintLayout emptyLayout = (ConstraintLayout) ChildViewFinder.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleView = (TextView) ChildViewFinder.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            return new ImageListBinding((ConstraintLayout) rootView, iconView, listView,
                    emptyLayout, titleView);
        }
        // If the RecyclerView under list_view is absent, id is R.id.list_view when the block
        // exits, and that entry name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
