/*
 * Wraps the ai_dialog_choose_photo layout so callers reach its three text views and its divider
 * through typed fields instead of repeated lookups. Either inflate overload builds the view tree
 * and hands the root to bind. bind resolves every child once and throws if any is absent. The
 * resulting object only holds final references and keeps no other state.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selviro.ai.R;

import views.ChildViewFinder;

public final class AiDialogChoosePhotoBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvChoosePhoto;

    @NonNull
    public final TextView tvPhoto;

    @NonNull
    public final View viewLine;

    /**
     * This is a shortcut for a view with no parent. Because no parent is given, the root's
     * layout_* attributes are not turned into layout params until something adds the view.
     */
    @NonNull
    public static AiDialogChoosePhotoBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static AiDialogChoosePhotoBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed only so the inflater can build matching layout params, and
        // attaching is done by hand below. So attachToParent true needs a non-null viewGroup.
        View root = layoutInflater.inflate(R.layout.ai_dialog_choose_photo, viewGroup, false);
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

    private AiDialogChoosePhotoBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView tvCancel, @NonNull TextView tvChoosePhoto, @NonNull TextView tvPhoto,
            @NonNull View viewLine) {
        this.rootView = rootView;
        this.tvCancel = tvCancel;
        this.tvChoosePhoto = tvChoosePhoto;
        this.tvPhoto = tvPhoto;
        this.viewLine = viewLine;
    }

    @NonNull
    public static AiDialogChoosePhotoBinding bind(@NonNull View view) {
        // id always holds the identifier of the lookup just tried, so the exception below names
        // the exact view that was missing. For example, if tv_cancel and tv_choose_photo are found
        // but tv_photo is not, the message names tv_photo and view_line is never checked.
        int id = R.id.tv_cancel;
        TextView tvCancel = (TextView) ChildViewFinder.findChildView(view, id);
        if (tvCancel != null) {
            id = R.id.tv_choose_photo;
            TextView tvChoosePhoto = (TextView) ChildViewFinder.findChildView(view, id);
            if (tvChoosePhoto != null) {
                id = R.id.tv_photo;
                TextView tvPhoto = (TextView) ChildViewFinder.findChildView(view, id);
                if (tvPhoto != null) {
                    id = R.id.view_line;
                    View viewLine = ChildViewFinder.findChildView(view, id);
                    if (viewLine != null) {
                        // The cast assumes the passed view is the layout's ConstraintLayout root.
                        // Binding some other view whose children happen to match would throw
                        // ClassCastException here.
                        return new AiDialogChoosePhotoBinding((ConstraintLayout) view, tvCancel,
                                tvChoosePhoto, tvPhoto, viewLine);
                    }
                }
            }
        }
        // This is reached only when one of the four lookups came back null. getResourceName turns
        // the numeric id into its package:type/entry name for the message.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
