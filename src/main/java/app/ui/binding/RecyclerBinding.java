/*
 * Binds the recycler layout: a ConstraintLayout root with a background image, a RecyclerView, and
 * an empty-state layout with its text. bind requires all four children, checking background_image,
 * recycler_list, empty_layout and empty_text in that order. It throws a NullPointerException
 * naming the first one missing. Both inflate overloads call bind after inflating without
 * attaching, so a returned binding holds non-null views.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.R;
import views.ChildViewFinder;

public final class RecyclerBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView backgroundImage;

    /**
     * emptyLayout and recyclerList are separate views, and nothing in this class switches between
     * them. Showing one or the other is up to callers.
     */
    public final ConstraintLayout emptyLayout;

    public final RecyclerView recyclerList;

    public final TextView emptyText;

    /**
     * The constructor takes recyclerList before emptyLayout, the reverse of the field
     * declarations. bind passes them positionally in this order.
     */
    private RecyclerBinding(ConstraintLayout rootView, ImageView backgroundImage,
            RecyclerView recyclerList, ConstraintLayout emptyLayout, TextView emptyText) {
        this.rootView = rootView;
        this.backgroundImage = backgroundImage;
        this.recyclerList = recyclerList;
        this.emptyLayout = emptyLayout;
        this.emptyText = emptyText;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.background_image;
            ImageView backgroundImage = ChildViewFinder.findChildViewById(rootView, id);
            if (backgroundImage != null) {
                id = R.id.recycler_list;
                RecyclerView recyclerList = ChildViewFinder.findChildViewById(rootView, id);
                if (recyclerList != null) {
                    id = R.id.empty_layout;
                    ConstraintLayout emptyLayout = ChildViewFinder.findChildViewById(rootView, id);
                    if (emptyLayout != null) {
                        id = R.id.empty_text;
                        TextView emptyText = ChildViewFinder.findChildViewById(rootView, id);
                        if (emptyText != null) {
                            return new RecyclerBinding((ConstraintLayout)rootView, backgroundImage, recyclerList, emptyLayout, emptyText);
                        }
                    }
                }
            }
        }
        // id still holds the last id tried. For example, a layout without empty_text reports that
        // id even though the three earlier views were found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RecyclerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout root for bind rather than
        // the parent. attachToParent true then needs a non-null parent.
        View root = inflater.inflate(R.layout.recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
