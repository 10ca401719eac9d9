/*
 * Gives callers typed access to the video item's cover image. inflate always inflates detached,
 * adds the root to the parent only on request, then hands it to bind. bind looks up each required
 * child and throws at once if one is missing, so a half-filled binding never exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import app.R;
import views.ChildViewFinder;

/**
 * Holds the views of R.layout.item_video, one video cover.
 */
public final class ItemVideoBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView coverImage;

    private ItemVideoBinding(LinearLayout rootView, ImageView coverImage) {
        this.rootView = rootView;
        this.coverImage = coverImage;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemVideoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating detached but against the parent keeps the parent's layout params, and it lets bind
     * receive the item's own root rather than the parent. attachToParent true needs a non-null
     * parent.
     */
    public static ItemVideoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemVideoBinding bind(View rootView) {
        ImageView coverImage = require(rootView, R.id.cover_image);
        // The layout's root must be a LinearLayout; any other root type fails this cast.
        return new ItemVideoBinding((LinearLayout) rootView, coverImage);
    }

    /**
     * If an id is missing, this throws with the resource name in the message, so a layout that
     * drops the view fails at bind time rather than on first use.
     */
    private static <T extends View> T require(View rootView, int id) {
        T view = ChildViewFinder.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
