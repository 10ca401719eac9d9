/*
 * Wraps the ai_dialog_lang_select layout: a RecyclerView for the content plus title, OK and cancel
 * texts. inflate creates the tree and passes it to bind. bind resolves the four children in order
 * and returns a holder only if every one is found, and otherwise it throws naming the missing one.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selviro.ai.R;

import views.ChildViewFinder;

public final class AiDialogLangSelectBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView rvContent;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvOk;

    @NonNull
    public final TextView tvTitle;

    /**
     * Shortcut that inflates with no parent. The root gets no parent layout params and stays
     * detached.
     */
    @NonNull
    public static AiDialogLangSelectBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static AiDialogLangSelectBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The inflater is told not to attach, so the returned view is the layout root that bind
        // needs. attachToParent true requires a non-null viewGroup.
        View root = layoutInflater.inflate(R.layout.ai_dialog_lang_select, viewGroup, false);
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

    /**
     * Private, so instances exist only through bind and always hold four found views.
     */
    private AiDialogLangSelectBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView rvContent, @NonNull TextView tvCancel,
            @NonNull TextView tvOk, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.rvContent = rvContent;
        this.tvCancel = tvCancel;
        this.tvOk = tvOk;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static AiDialogLangSelectBinding bind(@NonNull View view) {
        // The order is list, cancel, OK, then title. The first null skips the rest and falls
        // through to the throw.
        int id = R.id.rv_content;
        RecyclerView rvContent = (RecyclerView) ChildViewFinder.findChildView(view, id);
        if (rvContent != null) {
            id = R.id.tv_cancel;
            TextView tvCancel = (TextView) ChildViewFinder.findChildView(view, id);
            if (tvCancel != null) {
                id = R.id.tv_ok;
                TextView tvOk = (TextView) ChildViewFinder.findChildView(view, id);
                if (tvOk != null) {
                    id = R.id.tv_title;
                    TextView tvTitle = (TextView) ChildViewFinder.findChildView(view, id);
                    if (tvTitle != null) {
                        // The root passed to bind must be a ConstraintLayout, or this cast throws
                        // ClassCastException.
                        return new AiDialogLangSelectBinding((ConstraintLayout) view, rvContent,
                                tvCancel, tvOk, tvTitle);
                    }
                }
            }
        }
        // For example, if rv_content and tv_cancel are found but tv_ok is not, the message names
        // tv_ok and tv_title is never checked.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
