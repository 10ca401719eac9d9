/*
 * Gives typed access to the views of the ai_dialog_common layout: an icon, a header container,
 * title and message texts, and OK and cancel texts. inflate creates the tree and passes its root
 * to bind, which looks up the six children in a fixed order. bind either returns a holder with all
 * of them or throws. The fields are final, so a binding stays tied to one view tree for its whole
 * life.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selviro.ai.R;

import views.ChildViewFinder;

public final class AiDialogCommonBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivMsgIcon;

    @NonNull
    public final ConstraintLayout msgHeaderContainer;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvMsg;

    @NonNull
    public final TextView tvMsgTitle;

    @NonNull
    public final TextView tvOk;

    /**
     * Same as inflate(layoutInflater, null, false). The root is left detached, and the caller must
     * add it to a parent itself.
     */
    @NonNull
    public static AiDialogCommonBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static AiDialogCommonBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is forced to false so that LayoutInflater returns the layout's own root
        // rather than the parent, which is what bind needs. The optional attach happens on the
        // next lines.
        View root = layoutInflater.inflate(R.layout.ai_dialog_common, viewGroup, false);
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

    private AiDialogCommonBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivMsgIcon, @NonNull ConstraintLayout msgHeaderContainer,
            @NonNull TextView tvCancel, @NonNull TextView tvMsg, @NonNull TextView tvMsgTitle,
            @NonNull TextView tvOk) {
        this.rootView = rootView;
        this.ivMsgIcon = ivMsgIcon;
        this.msgHeaderContainer = msgHeaderContainer;
        this.tvCancel = tvCancel;
        this.tvMsg = tvMsg;
        this.tvMsgTitle = tvMsgTitle;
        this.tvOk = tvOk;
    }

    @NonNull
    public static AiDialogCommonBinding bind(@NonNull View view) {
        // Each nested check runs only after the previous view was found. So a single call reports
        // at most one missing view, the first one in this order.
        int id = R.id.iv_msg_icon;
        ImageView ivMsgIcon = (ImageView) ChildViewFinder.findChildView(view, id);
        if (ivMsgIcon != null) {
            id = R.id.msg_header_container;
            // This container is a ConstraintLayout nested inside the root and is cast as one. A
            // view of a different type under msg_header_container would throw ClassCastException
            // rather than take the null branch.
            ConstraintLayout msgHeaderContainer = (ConstraintLayout) ChildViewFinder.findChildView(
                    view, id);
            if (msgHeaderContainer != null) {
                id = R.id.tv_cancel;
                TextView tvCancel = (TextView) ChildViewFinder.findChildView(view, id);
                if (tvCancel != null) {
                    id = R.id.tv_msg;
                    TextView tvMsg = (TextView) ChildViewFinder.findChildView(view, id);
                    if (tvMsg != null) {
                        id = R.id.tv_msg_title;
                        TextView tvMsgTitle = (TextView) ChildViewFinder.findChildView(view, id);
                        if (tvMsgTitle != null) {
                            id = R.id.tv_ok;
                            TextView tvOk = (TextView) ChildViewFinder.findChildView(view, id);
                            if (tvOk != null) {
                                // All six references are non-null at this point, which backs the
                                // @NonNull annotations on the public fields.
                                return new AiDialogCommonBinding((ConstraintLayout) view, ivMsgIcon,
                                        msgHeaderContainer, tvCancel, tvMsg, tvMsgTitle, tvOk);
                            }
                        }
                    }
                }
            }
        }
        // id still holds the lookup that failed. For example, it is R.id.tv_msg if the icon,
        // header and cancel views were found but the message text was not.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
