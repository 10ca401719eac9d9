/*
 * Gives typed access to a settings row, whose views are a start icon, a label, a value and an end
 * icon. inflate always inflates detached and adds the root to the parent on request; bind then
 * resolves all four children. The first missing child stops binding with an exception, so every
 * field of a binding is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import app.R;
import views.ChildViewFinder;

/**
 * Holds the views of R.layout.row_item: a settings row with an icon, a label, a value and an end icon.
 */
public final class RowItemBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView iconStart;
    /**
     * Bound to R.id.row_label, the row's label text.
     */
    public final TextView panel;
    public final TextView valueText;
    public final ImageView iconEnd;

    private RowItemBinding(ConstraintLayout rootView, ImageView iconStart, TextView panel, TextView valueText, ImageView iconEnd) {
        this.rootView = rootView;
        this.iconStart = iconStart;
        this.panel = panel;
        this.valueText = valueText;
        this.iconEnd = iconEnd;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static RowItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The row is inflated detached against the parent for its layout params, then added by hand
     * when attachToParent is true. In that case the parent must not be null.
     */
    public static RowItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookups run in field order, and only the first missing id ends up in the exception
     * message.
     */
    public static RowItemBinding bind(View rootView) {
        ImageView iconStart = require(rootView, R.id.row_icon_start);
        TextView panel = require(rootView, R.id.row_label);
        TextView valueText = require(rootView, R.id.row_value);
        ImageView iconEnd = require(rootView, R.id.row_icon_end);
        // The row's root must be a ConstraintLayout, or this cast throws.
        return new RowItemBinding((ConstraintLayout) rootView, iconStart, panel, valueText, iconEnd);
    }

    /**
     * This throws a NullPointerException that names the missing id's resource, so a layout change
     * that drops a view fails fast.
     */
    private static <T extends View> T require(View rootView, int id) {
        T view = ChildViewFinder.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
