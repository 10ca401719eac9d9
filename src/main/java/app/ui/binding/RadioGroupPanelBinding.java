/*
 * Wraps the view tree of R.layout.radio_group_panel and exposes a ShapeRadioGroup, a FrameLayout
 * and four RadioButtons, plus the root under two names. inflate builds the tree, optionally
 * attaches it and delegates to bind. bind looks up six ids in order and throws a
 * NullPointerException naming the first one that returns null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.R;

import com.hjq.shape.layout.ShapeRadioGroup;

import views.ChildViewFinder;

public final class RadioGroupPanelBinding implements ViewBinding {
    /**
     * Same object as contentLayout; bind passes the one cast root to both.
     */
    private final ConstraintLayout rootLayout;

    public final ShapeRadioGroup radioGroup;

    public final FrameLayout frameLayout;

    /**
     * Not looked up by id: this is rootView cast to ConstraintLayout.
     */
    public final ConstraintLayout contentLayout;

    /**
     * radioButton1 to radioButton4 come from radio_button_one to radio_button_four, checked in
     * that order.
     */
    public final RadioButton radioButton1;

    public final RadioButton radioButton2;

    public final RadioButton radioButton3;

    public final RadioButton radioButton4;

    private RadioGroupPanelBinding(ConstraintLayout rootLayout, ShapeRadioGroup radioGroup,
            FrameLayout frameLayout, ConstraintLayout contentLayout, RadioButton radioButton1,
            RadioButton radioButton2, RadioButton radioButton3, RadioButton radioButton4) {
        this.rootLayout = rootLayout;
        this.radioGroup = radioGroup;
        this.frameLayout = frameLayout;
        this.contentLayout = contentLayout;
        this.radioButton1 = radioButton1;
        this.radioButton2 = radioButton2;
        this.radioButton3 = radioButton3;
        this.radioButton4 = radioButton4;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static RadioGroupPanelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RadioGroupPanelBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; whether the root is added to it depends on
        // attachToParent.
        View root = inflater.inflate(R.layout.radio_group_panel, parent, false);
        if (attachToParent) {
            // With attachToParent true, a null parent makes this call throw NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static RadioGroupPanelBinding bind(View rootView) {
        int id;
        // Left with the id of the first required view that is missing.
        missingId: {
            id = R.id.radio_group;
            ShapeRadioGroup radioGroup = (ShapeRadioGroup) ChildViewFinder.findChildViewById(rootView, id);
            if (radioGroup == null) {
                break missingId;
            }

            id = R.id.frame_layout;
            FrameLayout frameLayout = (FrameLayout) ChildViewFinder.findChildViewById(rootView, id);
            if (frameLayout == null) {
                break missingId;
            }

            // The cast comes between the frame_layout and radio_button_one lookups, so a root of
            // another type throws ClassCastException once the first two views are found, before
            // the buttons are checked.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = R.id.radio_button_one;
            RadioButton radioButton1 = (RadioButton) ChildViewFinder.findChildViewById(rootView, id);
            if (radioButton1 == null) {
                break missingId;
            }

            id = R.id.radio_button_two;
            RadioButton radioButton2 = (RadioButton) ChildViewFinder.findChildViewById(rootView, id);
            if (radioButton2 == null) {
                break missingId;
            }

            id = R.id.radio_button_three;
            RadioButton radioButton3 = (RadioButton) ChildViewFinder.findChildViewById(rootView, id);
            if (radioButton3 == null) {
                break missingId;
            }

            id = R.id.radio_button_four;
            RadioButton radioButton4 = (RadioButton) ChildViewFinder.findChildViewById(rootView, id);
            if (radioButton4 == null) {
                break missingId;
            }

            // The first and fourth arguments are the same reference, so getRoot() == contentLayout
            // holds for every binding this returns.
            return new RadioGroupPanelBinding(contentLayout, radioGroup, frameLayout,
                    contentLayout, radioButton1, radioButton2, radioButton3, radioButton4);
        }
        // If radio_button_three is the first null, id holds R.id.radio_button_three here, and the
        // message ends with that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
