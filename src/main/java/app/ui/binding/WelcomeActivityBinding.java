/*
 * Gives the welcome page typed access to its login, register and guest buttons. inflate always
 * inflates detached, adds the root to the parent only on request, and then binds. bind resolves
 * the three buttons in order and throws at the first one missing, so a returned binding always has
 * all three.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import app.R;
import views.ChildViewFinder;

/**
 * Holds the views of R.layout.activity_welcome: log in, register or continue as a guest.
 */
public final class WelcomeActivityBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Button loginButton;
    public final Button registerButton;
    public final Button guestButton;

    private WelcomeActivityBinding(LinearLayout rootView, Button loginButton, Button registerButton, Button guestButton) {
        this.rootView = rootView;
        this.loginButton = loginButton;
        this.registerButton = registerButton;
        this.guestButton = guestButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WelcomeActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating detached and adding by hand lets bind work on the page's own root. When
     * attachToParent is true, the parent must not be null.
     */
    public static WelcomeActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_welcome, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WelcomeActivityBinding bind(View rootView) {
        // Each id must resolve to a Button. A view of another type under the same id would fail
        // when the generic result is assigned.
        Button loginButton = require(rootView, R.id.login_button);
        Button registerButton = require(rootView, R.id.register_button);
        Button guestButton = require(rootView, R.id.guest_button);
        // The page's root must be a LinearLayout, or this cast throws.
        return new WelcomeActivityBinding((LinearLayout) rootView, loginButton, registerButton, guestButton);
    }

    /**
     * A missing id throws with its resource name, so the welcome page fails to bind instead of
     * failing on a later click.
     */
    private static <T extends View> T require(View rootView, int id) {
        T view = ChildViewFinder.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
