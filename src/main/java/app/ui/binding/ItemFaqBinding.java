/*
 * Binds the single question text of one FAQ row; bind throws if question_text is missing or if the
 * root is not a LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import app.R;
import views.ChildViewFinder;

/**
 * Holds the views of R.layout.item_faq, one question of the FAQ list.
 */
public final class ItemFaqBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView questionText;

    private ItemFaqBinding(LinearLayout rootView, TextView questionText) {
        this.rootView = rootView;
        this.questionText = questionText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemFaqBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflated detached and attached afterwards only on request; attachToParent true with a null
     * parent throws NullPointerException.
     */
    public static ItemFaqBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_faq, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemFaqBinding bind(View rootView) {
        TextView questionText = require(rootView, R.id.question_text);
        return new ItemFaqBinding((LinearLayout) rootView, questionText);
    }

    /**
     * Throws NullPointerException naming the missing id's resource, so a layout that loses
     * question_text fails as soon as a row is bound.
     */
    private static <T extends View> T require(View rootView, int id) {
        T view = ChildViewFinder.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
