/*
 * Wraps the view tree of R.layout.wheel_picker_dialog and exposes two ShapeTextViews, a message
 * TextView, two dividers and an OptionWheelLayout from the wheelpicker library. inflate builds the
 * tree, adds it to a parent on request and passes it to bind, which looks up six ids in a fixed
 * order. The first null lookup ends the search and is thrown as a NullPointerException naming that
 * id, so a returned binding has all six views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.R;

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.hjq.shape.view.ShapeTextView;

import views.ChildViewFinder;

public final class WheelPickerDialogBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    /**
     * Read from R.id.primary_text, the id DetailPanelBinding uses for its nameView; here the view
     * must be a ShapeTextView.
     */
    public final ShapeTextView primaryButton;

    public final TextView messageView;

    /**
     * From R.id.secondary_text, which must also be a ShapeTextView in this layout.
     */
    public final ShapeTextView secondaryButton;

    /**
     * firstDivider and secondDivider are plain Views, so bind only checks that they exist.
     */
    public final View firstDivider;

    public final View secondDivider;

    public final OptionWheelLayout wheelPicker;

    private WheelPickerDialogBinding(ConstraintLayout rootLayout, ShapeTextView primaryButton,
            TextView messageView, ShapeTextView secondaryButton, View firstDivider,
            View secondDivider, OptionWheelLayout wheelPicker) {
        this.rootLayout = rootLayout;
        this.primaryButton = primaryButton;
        this.messageView = messageView;
        this.secondaryButton = secondaryButton;
        this.firstDivider = firstDivider;
        this.secondDivider = secondDivider;
        this.wheelPicker = wheelPicker;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static WheelPickerDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WheelPickerDialogBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent gives the root its layout params; attachment is left to the flag below.
        View root = inflater.inflate(R.layout.wheel_picker_dialog, parent, false);
        if (attachToParent) {
            // With attachToParent true, a null parent makes addView throw NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static WheelPickerDialogBinding bind(View rootView) {
        int id;
        // Left with the id of the first required view that is missing.
        missingId: {
            id = R.id.primary_text;
            ShapeTextView primaryButton = (ShapeTextView) ChildViewFinder.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = R.id.message_text;
            TextView messageView = (TextView) ChildViewFinder.findChildViewById(rootView, id);
            if (messageView == null) {
                break missingId;
            }

            id = R.id.secondary_text;
            ShapeTextView secondaryButton = (ShapeTextView) ChildViewFinder.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = R.id.first_divider;
            View firstDivider = ChildViewFinder.findChildViewById(rootView, id);
            if (firstDivider == null) {
                break missingId;
            }

            id = R.id.second_divider;
            View secondDivider = ChildViewFinder.findChildViewById(rootView, id);
            if (secondDivider == null) {
                break missingId;
            }

            id = R.id.wheel_picker;
            // This is the last lookup; the view must be an OptionWheelLayout, and another type
            // throws ClassCastException.
            OptionWheelLayout wheelPicker = (OptionWheelLayout) ChildViewFinder.findChildViewById(rootView, id);
            if (wheelPicker == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after all six lookups succeed.
            return new WheelPickerDialogBinding((ConstraintLayout) rootView, primaryButton,
                    messageView, secondaryButton, firstDivider, secondDivider, wheelPicker);
        }
        // If first_divider is the first missing view, id is R.id.first_divider, and second_divider
        // and wheel_picker are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
