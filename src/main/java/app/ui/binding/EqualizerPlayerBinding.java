/*
 * Wraps the view tree of R.layout.equalizer_player and gives callers typed references to fourteen
 * views looked up by id, a YsEqualizerView among them, plus the root. inflate turns the layout
 * into a tree, optionally adds it to a parent and passes it to bind, which can also take a tree
 * inflated elsewhere. bind fetches each required id in a fixed order and throws as soon as a
 * lookup returns null, naming that id, so every field of a finished binding is non-null. The root
 * is stored twice: once as the private value behind getRoot and once as the public contentLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.R;

import com.daltetor.audio.ui.weight.YsEqualizerView;

import views.ChildViewFinder;

public final class EqualizerPlayerBinding implements ViewBinding {
    /**
     * Same object as contentLayout; both are assigned from the single cast of rootView in bind.
     */
    private final ConstraintLayout rootLayout;

    public final TextView titleView;

    public final YsEqualizerView equalizerView;

    public final TextView subtitleView;

    public final ImageView leftImage;

    public final ImageView rightImage;

    public final TextView labelView;

    /**
     * Not a lookup: this is the root view itself, so this field and getRoot() both act on the same
     * layout.
     */
    public final ConstraintLayout contentLayout;

    public final TextView timeView;

    public final TextView durationView;

    public final GridLayout gridLayout;

    public final TextView valueView;

    public final TextView unitView;

    public final TextView captionView;

    public final ConstraintLayout footerLayout;

    /**
     * Holds the view found under R.id.title_text, the same id that ImageListBinding.titleView and
     * InputFormBinding.label5 read from their own layouts.
     */
    public final TextView footerView;

    /**
     * Called only from bind, with rootLayout and contentLayout receiving the same reference.
     */
    private EqualizerPlayerBinding(ConstraintLayout rootLayout, TextView titleView,
            YsEqualizerView equalizerView, TextView subtitleView, ImageView leftImage,
            ImageView rightImage, TextView labelView, ConstraintLayout contentLayout,
            TextView timeView, TextView durationView, GridLayout gridLayout, TextView valueView,
            TextView unitView, TextView captionView, ConstraintLayout footerLayout,
            TextView footerView) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.equalizerView = equalizerView;
        this.subtitleView = subtitleView;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.labelView = labelView;
        this.contentLayout = contentLayout;
        this.timeView = timeView;
        this.durationView = durationView;
        this.gridLayout = gridLayout;
        this.valueView = valueView;
        this.unitView = unitView;
        this.captionView = captionView;
        this.footerLayout = footerLayout;
        this.footerView = footerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static EqualizerPlayerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EqualizerPlayerBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets the inflater give the root layout params from it, while
        // attaching stays under the control of the flag below.
        View root = inflater.inflate(R.layout.equalizer_player, parent, false);
        if (attachToParent) {
            // With attachToParent true and a null parent, this call throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each cast needs the found view to be of its field's type; a mismatch throws
     * ClassCastException rather than the missing-view error.
     */
    public static EqualizerPlayerBinding bind(View rootView) {
        int id;
        // Left with the id of the first required view that is missing.
        missingId: {
            id = R.id.equalizer_title;
            TextView titleView = (TextView) ChildViewFinder.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.equalizer_view;
            // The view under equalizer_view must be a YsEqualizerView or a subclass of it for this
            // cast to pass.
            YsEqualizerView equalizerView = (YsEqualizerView) ChildViewFinder.findChildViewById(rootView, id);
            if (equalizerView == null) {
                break missingId;
            }

            id = R.id.equalizer_subtitle;
            TextView subtitleView = (TextView) ChildViewFinder.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            id = R.id.left_image;
            ImageView leftImage = (ImageView) ChildViewFinder.findChildViewById(rootView, id);
            if (leftImage == null) {
                break missingId;
            }

            id = R.id.right_image;
            ImageView rightImage = (ImageView) ChildViewFinder.findChildViewById(rootView, id);
            if (rightImage == null) {
                break missingId;
            }

            id = R.id.equalizer_label;
            TextView labelView = (TextView) ChildViewFinder.findChildViewById(rootView, id);
            if (labelView == null) {
                break missingId;
            }

            // The cast comes between the label and time lookups, so a root that is not a
            // ConstraintLayout throws ClassCastException only after the first six views are found,
            // and before the rest are checked.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = R.id.equalizer_time;
            TextView timeView = (TextView) ChildViewFinder.findChildViewById(rootView, id);
            if (timeView == null) {
                break missingId;
            }

            id = R.id.equalizer_duration;
            TextView durationView = (TextView) ChildViewFinder.findChildViewById(rootView, id);
            if (durationView == null) {
                break missingId;
            }

            id = R.id.equalizer_grid;
            GridLayout gridLayout = (GridLayout) ChildViewFinder.findChildViewById(rootView, id);
            if (gridLayout == null) {
                break missingId;
            }

            id = R.id.equalizer_value;
            TextView valueView = (TextView) ChildViewFinder.findChildViewById(rootView, id);
            if (valueView == null) {
                break missingId;
            }

            id = R.id.equalizer_unit;
            TextView unitView = (TextView) ChildViewFinder.findChildViewById(rootView, id);
            if (unitView == null) {
                break missingId;
            }

            id = R.id.equalizer_caption;
            TextView captionView = (TextView) ChildViewFinder.findChildViewById(rootView, id);
            if (captionView == null) {
                break missingId;
            }

            id = R.id.footer_layout;
            ConstraintLayout footerLayout = (ConstraintLayout) ChildViewFinder.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView footerView = (TextView) ChildViewFinder.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }

            // contentLayout is passed for both the root parameter and the contentLayout parameter.
            return new EqualizerPlayerBinding(contentLayout, titleView,
                    equalizerView, subtitleView, leftImage, rightImage, labelView, contentLayout,
                    timeView, durationView, gridLayout, valueView, unitView, captionView,
                    footerLayout, footerView);
        }
        // If every view through equalizer_grid is found but equalizer_value is not, the block
        // exits with id equal to R.id.equalizer_value. getResourceName then turns it into the
        // package:type/entry string that ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
