/*
 * Binds the customer-support screen's back, call and e-mail controls as typed fields; bind throws
 * if any of the three ids is absent or if the root is not a LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import app.R;
import views.ChildViewFinder;

/**
 * Holds the views of R.layout.activity_customer: call or mail support.
 */
public final class CustomerActivityBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView backButton;
    public final Button callButton;
    public final Button emailButton;

    private CustomerActivityBinding(LinearLayout rootView, ImageView backButton, Button callButton, Button emailButton) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.callButton = callButton;
        this.emailButton = emailButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CustomerActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached, then adds the root to parent only when asked; attachToParent true with a
     * null parent throws NullPointerException.
     */
    public static CustomerActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_customer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each require call throws as soon as one id is missing, so a partly built binding is never
     * returned.
     */
    public static CustomerActivityBinding bind(View rootView) {
        ImageView backButton = require(rootView, R.id.back_button);
        Button callButton = require(rootView, R.id.call_button);
        Button emailButton = require(rootView, R.id.email_button);
        return new CustomerActivityBinding((LinearLayout) rootView, backButton, callButton, emailButton);
    }

    /**
     * The exception message carries the id's resource name, resolved through the root's resources,
     * to show which view is absent.
     */
    private static <T extends View> T require(View rootView, int id) {
        T view = ChildViewFinder.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
