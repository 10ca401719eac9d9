/*
 * Binds the ai_view_float_call_trans layout to a RecyclerView and its ConstraintLayout root. Only
 * the three-argument inflate exists, so callers must pass a parent, or null, and an attach flag
 * explicitly. bind does a single lookup without a labeled block and throws if rv_content is
 * absent.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/**
 * Binding for ai_view_float_call_trans, the call-translation overlay: its message list.
 */
public final class AiViewFloatCallTransBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView rvContent;

    /**
     * Private; instances come only from bind, after rv_content has been found.
     */
    private AiViewFloatCallTransBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvContent) {
        this.rootView = rootView;
        this.rvContent = rvContent;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AiViewFloatCallTransBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the overlay view itself. An attachToParent value of
        // true needs a non-null parent for the addView call.
        View root = inflater.inflate(R.layout.ai_view_float_call_trans, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AiViewFloatCallTransBinding bind(@NonNull View view) {
        // Looks up rv_content below the given view. If the id exists but belongs to a view that is
        // not a RecyclerView, the generic result's assignment throws ClassCastException.
        int id = R.id.rv_content;
        RecyclerView rvContent = ViewBindings.findChildViewById(view, id);
        if (rvContent != null) {
            // The cast requires the passed view to be a ConstraintLayout.
            return new AiViewFloatCallTransBinding((ConstraintLayout) view, rvContent);
        }
        // A missing rv_content reaches this line; getResourceName supplies a readable id for the
        // message.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
