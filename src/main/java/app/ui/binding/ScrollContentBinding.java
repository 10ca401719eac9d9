/*
 * Wraps the view tree of R.layout.scroll_content, whose root must be a ShapeLinearLayout, and
 * exposes its title text, an inner LinearLayout and a NestedScrollView. inflate creates the tree,
 * attaches it when asked and passes it to bind. bind looks up the three ids in order and throws,
 * naming the first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import app.R;

import com.hjq.shape.layout.ShapeLinearLayout;

import views.ChildViewFinder;

public final class ScrollContentBinding implements ViewBinding {
    /**
     * Typed as ShapeLinearLayout, so bind's cast fails with ClassCastException for a root of any
     * other type.
     */
    private final ShapeLinearLayout rootLayout;

    public final TextView titleView;

    public final LinearLayout contentLayout;

    public final NestedScrollView scrollView;

    private ScrollContentBinding(ShapeLinearLayout rootLayout, TextView titleView,
            LinearLayout contentLayout, NestedScrollView scrollView) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
    }

    @Override
    public ShapeLinearLayout getRoot() {
        return rootLayout;
    }

    public static ScrollContentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ScrollContentBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent only provides layout params; attachment is done below when the flag is set.
        View root = inflater.inflate(R.layout.scroll_content, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScrollContentBinding bind(View rootView) {
        int id;
        // Left with the id of the first required view that is missing.
        missingId: {
            id = R.id.scroll_title;
            TextView titleView = (TextView) ChildViewFinder.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.content_layout;
            LinearLayout contentLayout = (LinearLayout) ChildViewFinder.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            NestedScrollView scrollView = (NestedScrollView) ChildViewFinder.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // The root cast happens after all three lookups, so a missing view is reported first.
            return new ScrollContentBinding((ShapeLinearLayout) rootView, titleView, contentLayout,
                    scrollView);
        }
        // If scroll_title is found but content_layout is not, id is R.id.content_layout and
        // scroll_view is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
