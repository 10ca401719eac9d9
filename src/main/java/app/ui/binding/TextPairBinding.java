/*
 * Binds the text_pair layout, a ConstraintLayout root holding four TextViews, and exposes the root
 * a second time as contentView. bind casts the root first, then checks fourth_text, first_text,
 * second_text and third_text in that order. It throws a NullPointerException with the resource
 * name of the first missing id. Both inflate overloads inflate without attaching and end in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.R;
import views.ChildViewFinder;

public final class TextPairBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ConstraintLayout contentView;

    public final TextView fourthText;

    public final TextView firstText;

    public final TextView secondText;

    public final TextView thirdText;

    /**
     * fourthText comes right after contentView in the parameter list, matching bind's lookup
     * order. All four text arguments are TextViews, so swapping two would compile but bind the
     * wrong views.
     */
    private TextPairBinding(ConstraintLayout rootView, ConstraintLayout contentView,
            TextView fourthText, TextView firstText, TextView secondText, TextView thirdText) {
        this.rootView = rootView;
        this.contentView = contentView;
        this.fourthText = fourthText;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextPairBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The cast runs before any lookup, so a root of another type throws ClassCastException
            // even when all four texts exist. contentView and rootView end up as the same object.
            ConstraintLayout contentView = (ConstraintLayout) rootView;
            id = R.id.fourth_text;
            TextView fourthText = ChildViewFinder.findChildViewById(rootView, id);
            if (fourthText != null) {
                id = R.id.first_text;
                TextView firstText = ChildViewFinder.findChildViewById(rootView, id);
                if (firstText != null) {
                    id = R.id.second_text;
                    TextView secondText = ChildViewFinder.findChildViewById(rootView, id);
                    if (secondText != null) {
                        id = R.id.third_text;
                        TextView thirdText = ChildViewFinder.findChildViewById(rootView, id);
                        if (thirdText != null) {
                            return new TextPairBinding((ConstraintLayout)rootView, contentView, fourthText, firstText, secondText, thirdText);
                        }
                    }
                }
            }
        }
        // For instance, if second_text is missing, fourth_text and first_text pass and id is left
        // at R.id.second_text. third_text is then never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TextPairBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextPairBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view as the layout root for bind. With
        // attachToParent true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.text_pair, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
