/*
 * Gives the in-app web page typed access to its back icon, title and web view. inflate always
 * inflates detached, optionally adds the root to the parent, and calls bind. bind resolves the
 * three children and throws at the first missing one, so the activity never holds a partial
 * binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import app.R;
import views.ChildViewFinder;

/**
 * Holds the views of R.layout.activity_web: a title bar over a web view.
 */
public final class WebActivityBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView leftIcon;
    public final TextView titleText;
    public final WebView webView;

    private WebActivityBinding(ConstraintLayout rootView, ImageView leftIcon, TextView titleText, WebView webView) {
        this.rootView = rootView;
        this.leftIcon = leftIcon;
        this.titleText = titleText;
        this.webView = webView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static WebActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflated with attach false so that bind gets the page's own root; when attachToParent is
     * true the parent must be non-null.
     */
    public static WebActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The order of the lookups decides which missing id is reported first; with both title_text
     * and web_view absent, only title_text is named.
     */
    public static WebActivityBinding bind(View rootView) {
        ImageView leftIcon = require(rootView, R.id.left_icon);
        TextView titleText = require(rootView, R.id.title_text);
        WebView webView = require(rootView, R.id.web_view);
        // The page's root must be a ConstraintLayout, or this cast throws.
        return new WebActivityBinding((ConstraintLayout) rootView, leftIcon, titleText, webView);
    }

    /**
     * Turns a missing child into a NullPointerException with the id's resource name, so a broken
     * layout shows up as soon as the page binds.
     */
    private static <T extends View> T require(View rootView, int id) {
        T view = ChildViewFinder.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
