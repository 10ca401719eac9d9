/*
 * Gives typed access to the back button and the recycler list of the video-list layout. Both
 * inflate overloads end in bind, which looks up each child by id. When a child is missing, bind
 * fails at once with the id's resource name, so a layout edit that drops or renames an id breaks
 * at bind time rather than on first use.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.R;
import views.ChildViewFinder;

/**
 * Holds the views of R.layout.activity_video_list.
 */
public final class VideoListBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView backButton;
    public final RecyclerView recyclerList;

    private VideoListBinding(ConstraintLayout rootView, ImageView backButton, RecyclerView recyclerList) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.recyclerList = recyclerList;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static VideoListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static VideoListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own root, not the parent, which
        // is what bind needs; attaching is then done by hand.
        View root = inflater.inflate(R.layout.activity_video_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VideoListBinding bind(View rootView) {
        ImageView backButton = require(rootView, R.id.back_button);
        RecyclerView recyclerList = require(rootView, R.id.recycler_list);
        // The layout's root must be a ConstraintLayout, otherwise this cast throws
        // ClassCastException.
        return new VideoListBinding((ConstraintLayout) rootView, backButton, recyclerList);
    }

    private static <T extends View> T require(View rootView, int id) {
        T view = ChildViewFinder.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
