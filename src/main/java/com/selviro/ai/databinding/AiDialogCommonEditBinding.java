/*
 * Holds the views of the ai_dialog_common_edit layout, where the message field is an editable
 * EditText, alongside a header container, a title text, and OK and cancel texts. Instances come
 * only from inflate or bind, since the constructor is private. bind checks the five children one
 * after another and throws on the first missing one.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selviro.ai.R;

import views.ChildViewFinder;

public final class AiDialogCommonEditBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout msgHeaderContainer;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final EditText tvMsg;

    @NonNull
    public final TextView tvMsgTitle;

    @NonNull
    public final TextView tvOk;

    /**
     * No parent is supplied, so no layout params are built for the root from a parent.
     */
    @NonNull
    public static AiDialogCommonEditBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static AiDialogCommonEditBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating without attaching keeps the returned View equal to the inflated root. When
        // attachToParent is true, viewGroup must be non-null for the addView call.
        View root = layoutInflater.inflate(R.layout.ai_dialog_common_edit, viewGroup, false);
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
     * Private, so every instance comes from bind, which has already confirmed that each argument
     * was found.
     */
    private AiDialogCommonEditBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout msgHeaderContainer, @NonNull TextView tvCancel,
            @NonNull EditText tvMsg, @NonNull TextView tvMsgTitle, @NonNull TextView tvOk) {
        this.rootView = rootView;
        this.msgHeaderContainer = msgHeaderContainer;
        this.tvCancel = tvCancel;
        this.tvMsg = tvMsg;
        this.tvMsgTitle = tvMsgTitle;
        this.tvOk = tvOk;
    }

    @NonNull
    public static AiDialogCommonEditBinding bind(@NonNull View view) {
        // The chain checks msg_header_container first and tv_ok last. Changing the order changes
        // which id appears in the error when several views are missing.
        int id = R.id.msg_header_container;
        ConstraintLayout msgHeaderContainer = (ConstraintLayout) ChildViewFinder.findChildView(view,
                id);
        if (msgHeaderContainer != null) {
            id = R.id.tv_cancel;
            TextView tvCancel = (TextView) ChildViewFinder.findChildView(view, id);
            if (tvCancel != null) {
                id = R.id.tv_msg;
                // tv_msg is cast to EditText. A layout declaring a plain TextView under this id
                // would therefore fail with ClassCastException instead of taking the null branch.
                EditText tvMsg = (EditText) ChildViewFinder.findChildView(view, id);
                if (tvMsg != null) {
                    id = R.id.tv_msg_title;
                    TextView tvMsgTitle = (TextView) ChildViewFinder.findChildView(view, id);
                    if (tvMsgTitle != null) {
                        id = R.id.tv_ok;
                        TextView tvOk = (TextView) ChildViewFinder.findChildView(view, id);
                        if (tvOk != null) {
                            return new AiDialogCommonEditBinding((ConstraintLayout) view,
                                    msgHeaderContainer, tvCancel, tvMsg, tvMsgTitle, tvOk);
                        }
                    }
                }
            }
        }
        // For example, with the header and cancel views present but tv_msg absent, the message
        // names the tv_msg resource, and tv_msg_title and tv_ok are never looked up.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
