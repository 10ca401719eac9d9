/*
 * Binds the cover image and the name of one product row; bind needs both ids under a LinearLayout
 * root and throws on the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import app.R;
import views.ChildViewFinder;

/**
 * Holds the views of R.layout.item_product_info, one product of the product list.
 */
public final class ItemProductInfoBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView coverImage;
    public final TextView nameText;

    private ItemProductInfoBinding(LinearLayout rootView, ImageView coverImage, TextView nameText) {
        this.rootView = rootView;
        this.coverImage = coverImage;
        this.nameText = nameText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemProductInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches; the root is added to parent only when attachToParent is true,
     * which then needs a non-null parent.
     */
    public static ItemProductInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_product_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * cover_image is looked up before name_text, so when both are missing the exception names
     * cover_image.
     */
    public static ItemProductInfoBinding bind(View rootView) {
        ImageView coverImage = require(rootView, R.id.cover_image);
        TextView nameText = require(rootView, R.id.name_text);
        return new ItemProductInfoBinding((LinearLayout) rootView, coverImage, nameText);
    }

    /**
     * Finds the view with the given id under rootView through ChildViewFinder, and throws
     * NullPointerException with the id's resource name when it is absent.
     */
    private static <T extends View> T require(View rootView, int id) {
        T view = ChildViewFinder.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
