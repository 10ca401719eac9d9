/*
 * Wraps the ai_dialog_device_select layout: a header container, a title text and a RecyclerView
 * for the content. Both inflate overloads end in bind, which checks the three children in
 * sequence. It builds the holder only when all three are present, and otherwise throws with the
 * missing view's resource name.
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

public final class AiDialogDeviceSelectBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout msgHeaderContainer;

    @NonNull
    public final RecyclerView rvContent;

    @NonNull
    public final TextView tvMsgTitle;

    /**
     * Convenience form with no parent and no attaching.
     */
    @NonNull
    public static AiDialogDeviceSelectBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static AiDialogDeviceSelectBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Not attaching during inflation keeps the returned view equal to the layout root, which
        // bind expects to receive.
        View root = layoutInflater.inflate(R.layout.ai_dialog_device_select, viewGroup, false);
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
     * Stores the references exactly as given and does not touch any view state.
     */
    private AiDialogDeviceSelectBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout msgHeaderContainer, @NonNull RecyclerView rvContent,
            @NonNull TextView tvMsgTitle) {
        this.rootView = rootView;
        this.msgHeaderContainer = msgHeaderContainer;
        this.rvContent = rvContent;
        this.tvMsgTitle = tvMsgTitle;
    }

    @NonNull
    public static AiDialogDeviceSelectBinding bind(@NonNull View view) {
        // Only three lookups are needed here. The order of header, list, then title decides which
        // id is reported when more than one view is absent.
        int id = R.id.msg_header_container;
        ConstraintLayout msgHeaderContainer = (ConstraintLayout) ChildViewFinder.findChildView(view,
                id);
        if (msgHeaderContainer != null) {
            id = R.id.rv_content;
            RecyclerView rvContent = (RecyclerView) ChildViewFinder.findChildView(view, id);
            if (rvContent != null) {
                id = R.id.tv_msg_title;
                TextView tvMsgTitle = (TextView) ChildViewFinder.findChildView(view, id);
                if (tvMsgTitle != null) {
                    // The view passed to bind must be a ConstraintLayout, or this cast throws.
                    return new AiDialogDeviceSelectBinding((ConstraintLayout) view, msgHeaderContainer,
                            rvContent, tvMsgTitle);
                }
            }
        }
        // For instance, if the header exists but rv_content does not, the message names rv_content
        // and tv_msg_title is not searched.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
