/*
 * Binds the image_only layout: a ConstraintLayout root holding a single ImageView with id
 * image_view. bind throws a NullPointerException naming that id if it is absent. Only the
 * three-argument inflate exists, so callers always state a parent, which may be null, and whether
 * to attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.R;
import views.ChildViewFinder;

public final class ImageOnlyBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView imageView;

    private ImageOnlyBinding(ConstraintLayout rootView, ImageView imageView) {
        this.rootView = rootView;
        this.imageView = imageView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageOnlyBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.image_view;
            ImageView imageView = ChildViewFinder.findChildViewById(rootView, id);
            if (imageView != null) {
                return new ImageOnlyBinding((ConstraintLayout)rootView, imageView);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ImageOnlyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true the view is added after inflation, so parent must then be
        // non-null. A null parent with false yields a detached view whose XML layout params are
        // not applied.
        View root = inflater.inflate(R.layout.image_only, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
