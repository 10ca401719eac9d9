/*
 * Binds the ai_dialog_float layout, which holds an up-arrow image and a RecyclerView for a
 * language list. inflate feeds its new root to bind, which looks up both children and throws if
 * either is missing. Otherwise bind returns a holder with fixed references.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selviro.ai.R;

import views.ChildViewFinder;

public final class AiDialogFloatBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivArrowUp;

    @NonNull
    public final RecyclerView rvLanguageList;

    /**
     * Same as the three-argument form with no parent and no attaching.
     */
    @NonNull
    public static AiDialogFloatBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static AiDialogFloatBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // false keeps the return value as the inflated root. The parent, if any, only supplies
        // layout params unless attachToParent asks for addView.
        View root = layoutInflater.inflate(R.layout.ai_dialog_float, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private AiDialogFloatBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivArrowUp, @NonNull RecyclerView rvLanguageList) {
        this.rootView = rootView;
        this.ivArrowUp = ivArrowUp;
        this.rvLanguageList = rvLanguageList;
    }

    @NonNull
    public static AiDialogFloatBinding bind(@NonNull View view) {
        // Only two lookups happen here. If iv_arrow_up is missing, rv_language_list is never
        // searched and the error names iv_arrow_up.
        int id = R.id.iv_arrow_up;
        ImageView ivArrowUp = (ImageView) ChildViewFinder.findChildView(view, id);
        if (ivArrowUp != null) {
            id = R.id.rv_language_list;
            RecyclerView rvLanguageList = (RecyclerView) ChildViewFinder.findChildView(view, id);
            if (rvLanguageList != null) {
                // Both children were found, and the root is cast on the assumption that it is the
                // layout's ConstraintLayout.
                return new AiDialogFloatBinding((ConstraintLayout) view, ivArrowUp, rvLanguageList);
            }
        }
        // id is whichever of the two lookups returned null, turned into its resource name for the
        // message.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
