/*
 * Typed holder for the ai_dialog_disconut layout, exposing two images, a LinearLayout content
 * block and two text views. inflate creates the tree and optionally attaches it, then bind
 * resolves the five children in field order and wraps them. Any absent child stops binding with a
 * NullPointerException that names it, so a returned instance has every field set.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selviro.ai.R;

import views.ChildViewFinder;

public final class AiDialogDisconutBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivCancel;

    @NonNull
    public final ImageView ivTopLogo;

    @NonNull
    public final LinearLayout llContent;

    @NonNull
    public final TextView tvActivateNow;

    @NonNull
    public final TextView tvDiscountText;

    /**
     * Delegates with a null parent and attachToParent false, so the caller owns placing the
     * returned root.
     */
    @NonNull
    public static AiDialogDisconutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static AiDialogDisconutBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent only informs layout params here. Attaching is left to the explicit addView
        // below, so that the inflater returns the root and not the parent.
        View root = layoutInflater.inflate(R.layout.ai_dialog_disconut, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the root that bind was called with. Its child fields all belong to this same tree.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Reached only from bind after all five lookups have succeeded, so no argument is null.
     */
    private AiDialogDisconutBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivCancel, @NonNull ImageView ivTopLogo,
            @NonNull LinearLayout llContent, @NonNull TextView tvActivateNow,
            @NonNull TextView tvDiscountText) {
        this.rootView = rootView;
        this.ivCancel = ivCancel;
        this.ivTopLogo = ivTopLogo;
        this.llContent = llContent;
        this.tvActivateNow = tvActivateNow;
        this.tvDiscountText = tvDiscountText;
    }

    @NonNull
    public static AiDialogDisconutBinding bind(@NonNull View view) {
        // Images come first, then the LinearLayout, then the texts. Each step runs only if the one
        // before it found its view.
        int id = R.id.iv_cancel;
        ImageView ivCancel = (ImageView) ChildViewFinder.findChildView(view, id);
        if (ivCancel != null) {
            id = R.id.iv_top_logo;
            ImageView ivTopLogo = (ImageView) ChildViewFinder.findChildView(view, id);
            if (ivTopLogo != null) {
                id = R.id.ll_content;
                // ll_content must be a LinearLayout in the layout. Any other ViewGroup type under
                // this id would throw ClassCastException here.
                LinearLayout llContent = (LinearLayout) ChildViewFinder.findChildView(view, id);
                if (llContent != null) {
                    id = R.id.tv_activate_now;
                    TextView tvActivateNow = (TextView) ChildViewFinder.findChildView(view, id);
                    if (tvActivateNow != null) {
                        id = R.id.tv_discount_text;
                        TextView tvDiscountText = (TextView) ChildViewFinder.findChildView(view, id);
                        if (tvDiscountText != null) {
                            // The root itself is cast to ConstraintLayout, so bind must receive
                            // the layout's top view.
                            return new AiDialogDisconutBinding((ConstraintLayout) view, ivCancel,
                                    ivTopLogo, llContent, tvActivateNow, tvDiscountText);
                        }
                    }
                }
            }
        }
        // For example, if both images and ll_content are found but tv_activate_now is not, the
        // message names tv_activate_now and tv_discount_text is left unchecked.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
