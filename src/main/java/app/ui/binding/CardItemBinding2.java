/*
 * Wraps an inflated card_item2 view tree and keeps its icon, title and layout views as final
 * fields, so callers reach them without repeated lookups. Callers either inflate through one of
 * the inflate overloads, which both end in bind, or pass an existing root to bind directly. bind
 * throws a NullPointerException naming the first required id it cannot find, so a returned binding
 * never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.R;
import views.ChildViewFinder;

public final class CardItemBinding2 implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ConstraintLayout cardLayout;

    public final ConstraintLayout contentLayout;

    public final ImageView iconImage;

    public final TextView titleText;

    private CardItemBinding2(ConstraintLayout rootView, ConstraintLayout cardLayout,
            ConstraintLayout contentLayout, ImageView iconImage, TextView titleText) {
        this.rootView = rootView;
        this.cardLayout = cardLayout;
        this.contentLayout = contentLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Lookups run in the order icon_image, title_text, content_layout. id is reassigned before
     * each one, so when a check fails and control drops out of the nested ifs, id still holds the
     * view that was missing.
     */
    @NonNull
    public static CardItemBinding2 bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.icon_image;
            ImageView iconImage = ChildViewFinder.findChildViewById(rootView, id);
            if (iconImage != null) {
                id = R.id.title_text;
                TextView titleText = ChildViewFinder.findChildViewById(rootView, id);
                if (titleText != null) {
                    // The root itself serves as cardLayout, so cardLayout and rootView are the
                    // same object. The cast throws ClassCastException if the root is not a
                    // ConstraintLayout.
                    ConstraintLayout cardLayout = (ConstraintLayout) rootView;
                    id = R.id.content_layout;
                    ConstraintLayout contentLayout = ChildViewFinder.findChildViewById(rootView, id);
                    if (contentLayout != null) {
                        return new CardItemBinding2((ConstraintLayout)rootView, cardLayout, contentLayout, iconImage, titleText);
                    }
                }
            }
        }
        // getResourceName returns the full package:type/entry name. For example, a missing
        // title_text ends the message with that id's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CardItemBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardItemBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is kept false so that inflate returns the layout root that bind expects,
        // while the parent still supplies layout params. With attachToParent true the view is
        // added by hand, which needs a non-null parent.
        View root = inflater.inflate(R.layout.card_item2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
