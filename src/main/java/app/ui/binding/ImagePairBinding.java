/*
 * Binds the image_pair layout, whose ShapeConstraintLayout root holds a left ImageView, a right
 * ImageView and a caption TextView. bind checks left_img, right_img and caption_text in that order
 * and throws a NullPointerException with the resource name of the first missing id, so a returned
 * binding never holds a null view. inflate builds the view without attaching it, attaches it by
 * hand when asked, then calls bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.R;
import com.hjq.shape.layout.ShapeConstraintLayout;
import views.ChildViewFinder;

public final class ImagePairBinding implements ViewBinding {
    private final ShapeConstraintLayout rootView;

    public final TextView captionText;

    public final ImageView leftImage;

    public final ImageView rightImage;

    private ImagePairBinding(ShapeConstraintLayout rootView, ImageView leftImage,
            ImageView rightImage, TextView captionText) {
        this.rootView = rootView;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.captionText = captionText;
    }

    @NonNull
    @Override
    public ShapeConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImagePairBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.left_img;
            ImageView leftImage = ChildViewFinder.findChildViewById(rootView, id);
            if (leftImage != null) {
                id = R.id.right_img;
                ImageView rightImage = ChildViewFinder.findChildViewById(rootView, id);
                if (rightImage != null) {
                    id = R.id.caption_text;
                    TextView captionText = ChildViewFinder.findChildViewById(rootView, id);
                    if (captionText != null) {
                        // The root is cast only after all three children are found. If the layout
                        // root is not a ShapeConstraintLayout, this throws ClassCastException
                        // rather than the missing-view exception.
                        return new ImagePairBinding((ShapeConstraintLayout)rootView, leftImage, rightImage, captionText);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ImagePairBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false applies its layout params without attaching,
        // so the returned view is the layout root. attachToParent true then calls addView, so
        // parent must be non-null.
        View root = inflater.inflate(R.layout.image_pair, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
