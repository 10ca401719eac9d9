/*
 * Binds the four views of one settings cell and hands them out as typed fields; the layout root
 * must be a ConstraintLayout holding all four ids, or bind throws.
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
 * Holds the views of R.layout.cell_item: a device settings cell with an icon, a title, a value and an action icon.
 */
public final class CellBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView iconView;
    /**
     * Field names differ from the ids: contentLayout is cell_text, ringView is cell_value and
     * closeIcon is cell_action.
     */
    public final TextView contentLayout;
    public final TextView ringView;
    public final ImageView closeIcon;

    private CellBinding(ConstraintLayout rootView, ImageView iconView, TextView contentLayout, TextView ringView, ImageView closeIcon) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.contentLayout = contentLayout;
        this.ringView = ringView;
        this.closeIcon = closeIcon;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static CellBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches; when attachToParent is true the root is added to parent
     * afterwards, which needs a non-null parent.
     */
    public static CellBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cell_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in field order, so the first missing id is the one named in the thrown
     * exception.
     */
    public static CellBinding bind(View rootView) {
        ImageView iconView = require(rootView, R.id.cell_icon);
        TextView contentLayout = require(rootView, R.id.cell_text);
        TextView ringView = require(rootView, R.id.cell_value);
        ImageView closeIcon = require(rootView, R.id.cell_action);
        return new CellBinding((ConstraintLayout) rootView, iconView, contentLayout, ringView, closeIcon);
    }

    /**
     * Returns the child with the given id, or throws NullPointerException carrying the id's
     * resource name.
     */
    private static <T extends View> T require(View rootView, int id) {
        T view = ChildViewFinder.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
