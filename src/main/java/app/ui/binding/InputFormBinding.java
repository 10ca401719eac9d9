/*
 * Wraps the view tree of R.layout.input_form and gives callers twenty-four views looked up by id,
 * plus the root. These are three ConstraintLayout sections, two text inputs, ten icons, three
 * LinearLayout rows, a container and five labels. inflate produces the tree, adds it to a parent
 * if asked, and passes it to bind; bind can also be given a tree inflated elsewhere. bind checks
 * every id in the order the fields are declared and stops at the first null, throwing with that
 * id's resource name, so a returned binding never holds a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.R;

import com.hjq.shape.view.ShapeEditText;

import views.ChildViewFinder;

public final class InputFormBinding implements ViewBinding {
    /**
     * Root view returned by getRoot; bind casts it to ConstraintLayout last, after all twenty-four
     * lookups.
     */
    private final ConstraintLayout rootLayout;

    public final ConstraintLayout topLayout;

    public final ConstraintLayout middleLayout;

    public final ConstraintLayout bottomLayout;

    /**
     * Found under R.id.input_field; a view of another type there makes bind throw
     * ClassCastException.
     */
    public final EditText inputField;

    /**
     * bind casts the view under R.id.shape_input_field to ShapeEditText, so that id must carry
     * one.
     */
    public final ShapeEditText shapeInputField;

    /**
     * icon1 through icon10 come from ids icon_one through icon_ten in that order; a missing one is
     * reported before any later icon is looked up.
     */
    public final ImageView icon1;

    public final ImageView icon2;

    public final ImageView icon3;

    public final ImageView icon4;

    public final ImageView icon5;

    public final ImageView icon6;

    public final ImageView icon7;

    public final ImageView icon8;

    public final ImageView icon9;

    public final ImageView icon10;

    public final LinearLayout rowOne;

    public final LinearLayout rowTwo;

    public final LinearLayout rowThree;

    /**
     * Found under R.id.container_layout, the same id ImageListBinding uses for its emptyLayout.
     */
    public final ConstraintLayout containerLayout;

    public final TextView label1;

    public final TextView label2;

    public final TextView label3;

    public final TextView label4;

    /**
     * Read from R.id.title_text; the other four labels come from label_one through label_four.
     */
    public final TextView label5;

    /**
     * Takes the twenty-five views in field order; only bind calls it, after every lookup has
     * returned non-null.
     */
    private InputFormBinding(ConstraintLayout rootLayout, ConstraintLayout topLayout,
            ConstraintLayout middleLayout, ConstraintLayout bottomLayout, EditText inputField,
            ShapeEditText shapeInputField, ImageView icon1, ImageView icon2, ImageView icon3,
            ImageView icon4, ImageView icon5, ImageView icon6, ImageView icon7, ImageView icon8,
            ImageView icon9, ImageView icon10, LinearLayout rowOne, LinearLayout rowTwo,
            LinearLayout rowThree, ConstraintLayout containerLayout, TextView label1,
            TextView label2, TextView label3, TextView label4, TextView label5) {
        this.rootLayout = rootLayout;
        this.topLayout = topLayout;
        this.middleLayout = middleLayout;
        this.bottomLayout = bottomLayout;
        this.inputField = inputField;
        this.shapeInputField = shapeInputField;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
        this.icon6 = icon6;
        this.icon7 = icon7;
        this.icon8 = icon8;
        this.icon9 = icon9;
        this.icon10 = icon10;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.containerLayout = containerLayout;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static InputFormBinding inflate(LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): there is no parent, so the root gets no layout
        // params from one and is not attached.
        return inflate(inflater, null, false);
    }

    public static InputFormBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed at false; the parent only shapes the root's layout params, and the
        // flag below decides attachment.
        View root = inflater.inflate(R.layout.input_form, parent, false);
        if (attachToParent) {
            // A true flag with a null parent makes this call throw NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each field has one lookup and one break in this block; a view added to the binding needs its
     * field, its constructor parameter and a step here, in matching order.
     */
    public static InputFormBinding bind(View rootView) {
        int id;
        // Left with the id of the first required view that is missing.
        missingId: {
            id = R.id.form_top_layout;
            ConstraintLayout topLayout = (ConstraintLayout) ChildViewFinder.findChildViewById(rootView, id);
            if (topLayout == null) {
                break missingId;
            }

            id = R.id.form_middle_layout;
            ConstraintLayout middleLayout = (ConstraintLayout) ChildViewFinder.findChildViewById(rootView, id);
            if (middleLayout == null) {
                break missingId;
            }

            id = R.id.form_bottom_layout;
            ConstraintLayout bottomLayout = (ConstraintLayout) ChildViewFinder.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.input_field;
            EditText inputField = (EditText) ChildViewFinder.findChildViewById(rootView, id);
            if (inputField == null) {
                break missingId;
            }

            id = R.id.shape_input_field;
            ShapeEditText shapeInputField = (ShapeEditText) ChildViewFinder.findChildViewById(rootView, id);
            if (shapeInputField == null) {
                break missingId;
            }

            // Ten ImageView lookups run from here; if icon_seven is the first null, id is
            // R.id.icon_seven at the break, and icon_eight to icon_ten are never looked up.
            id = R.id.icon_one;
            ImageView icon1 = (ImageView) ChildViewFinder.findChildViewById(rootView, id);
            if (icon1 == null) {
                break missingId;
            }

            id = R.id.icon_two;
            ImageView icon2 = (ImageView) ChildViewFinder.findChildViewById(rootView, id);
            if (icon2 == null) {
                break missingId;
            }

            id = R.id.icon_three;
            ImageView icon3 = (ImageView) ChildViewFinder.findChildViewById(rootView, id);
            if (icon3 == null) {
                break missingId;
            }

            id = R.id.icon_four;
            ImageView icon4 = (ImageView) ChildViewFinder.findChildViewById(rootView, id);
            if (icon4 == null) {
                break missingId;
            }

            id = R.id.icon_five;
            ImageView icon5 = (ImageView) ChildViewFinder.findChildViewById(rootView, id);
            if (icon5 == null) {
                break missingId;
            }

            id = R.id.icon_six;
            ImageView icon6 = (ImageView) ChildViewFinder.findChildViewById(rootView, id);
            if (icon6 == null) {
                break missingId;
            }

            id = R.id.icon_seven;
            ImageView icon7 = (ImageView) ChildViewFinder.findChildViewById(rootView, id);
            if (icon7 == null) {
                break missingId;
            }

            id = R.id.icon_eight;
            ImageView icon8 = (ImageView) ChildViewFinder.findChildViewById(rootView, id);
            if (icon8 == null) {
                break missingId;
            }

            id = R.id.icon_nine;
            ImageView icon9 = (ImageView) ChildViewFinder.findChildViewById(rootView, id);
            if (icon9 == null) {
                break missingId;
            }

            id = R.id.icon_ten;
            ImageView icon10 = (ImageView) ChildViewFinder.findChildViewById(rootView, id);
            if (icon10 == null) {
                break missingId;
            }

            // The three rows must be LinearLayout instances; a different view type under these ids
            // throws ClassCastException rather than the missing-view error.
            id = R.id.row_one;
            LinearLayout rowOne = (LinearLayout) ChildViewFinder.findChildViewById(rootView, id);
            if (rowOne == null) {
                break missingId;
            }

            id = R.id.row_two;
            LinearLayout rowTwo = (LinearLayout) ChildViewFinder.findChildViewById(rootView, id);
            if (rowTwo == null) {
                break missingId;
            }

            id = R.id.row_three;
            LinearLayout rowThree = (LinearLayout) ChildViewFinder.findChildViewById(rootView, id);
            if (rowThree == null) {
                break missingId;
            }

            id = R.id.container_layout;
            ConstraintLayout containerLayout = (ConstraintLayout) ChildViewFinder.findChildViewById(rootView, id);
            if (containerLayout == null) {
                break missingId;
            }

            id = R.id.label_one;
            TextView label1 = (TextView) ChildViewFinder.findChildViewById(rootView, id);
            if (label1 == null) {
                break missingId;
            }

            id = R.id.label_two;
            TextView label2 = (TextView) ChildViewFinder.findChildViewById(rootView, id);
            if (label2 == null) {
                break missingId;
            }

            id = R.id.label_three;
            TextView label3 = (TextView) ChildViewFinder.findChildViewById(rootView, id);
            if (label3 == null) {
                break missingId;
            }

            id = R.id.label_four;
            TextView label4 = (TextView) ChildViewFinder.findChildViewById(rootView, id);
            if (label4 == null) {
                break missingId;
            }

            // This is the last lookup; once it passes, every local is non-null and the constructor
            // below can run.
            id = R.id.title_text;
            TextView label5 = (TextView) ChildViewFinder.findChildViewById(rootView, id);
            if (label5 == null) {
                break missingId;
            }

            // The cast of rootView happens here, so a root that is not a ConstraintLayout fails
            // only after all twenty-four views were found.
            return new InputFormBinding((ConstraintLayout) rootView, topLayout, middleLayout,
                    bottomLayout, inputField, shapeInputField, icon1, icon2, icon3, icon4, icon5,
                    icon6, icon7, icon8, icon9, icon10, rowOne, rowTwo, rowThree, containerLayout,
                    label1, label2, label3, label4, label5);
        }
        // getResourceName converts the int id to its package:type/entry name, so the message shows
        // which layout id was absent instead of a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
