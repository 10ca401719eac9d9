/*
 * Binds the ai_dialog_country_code layout, which has a title bar, a back image, a title text, a
 * SearchView and a RecyclerView. Unlike the ConstraintLayout roots elsewhere in this package, the
 * root here is a FrameLayout, and getRoot is typed to match. inflate builds the tree. bind
 * resolves the five children in sequence and wraps them, or throws naming the first one it cannot
 * find.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selviro.ai.R;

import views.ChildViewFinder;

public final class AiDialogCountryCodeBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ConstraintLayout clTitleBar;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final RecyclerView rvCode;

    @NonNull
    public final SearchView svSearch;

    @NonNull
    public final TextView tvTitle;

    /**
     * Leaves the root unattached. With no parent given, the root's layout_width and layout_height
     * are not turned into layout params.
     */
    @NonNull
    public static AiDialogCountryCodeBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static AiDialogCountryCodeBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Passing false keeps the inflater's return value as the inflated root. With true, it
        // would return the parent, and bind would search the wrong tree.
        View root = layoutInflater.inflate(R.layout.ai_dialog_country_code, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Declared as FrameLayout, a narrower return type than the View that ViewBinding requires,
     * which Java allows as a covariant override.
     */
    @NonNull
    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    private AiDialogCountryCodeBinding(@NonNull FrameLayout rootView,
            @NonNull ConstraintLayout clTitleBar, @NonNull ImageView ivBack,
            @NonNull RecyclerView rvCode, @NonNull SearchView svSearch,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.clTitleBar = clTitleBar;
        this.ivBack = ivBack;
        this.rvCode = rvCode;
        this.svSearch = svSearch;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static AiDialogCountryCodeBinding bind(@NonNull View view) {
        // The search runs title bar, back icon, list, search field, then title. The first null
        // ends the chain.
        int id = R.id.cl_title_bar;
        ConstraintLayout clTitleBar = (ConstraintLayout) ChildViewFinder.findChildView(view,
                id);
        if (clTitleBar != null) {
            id = R.id.iv_back;
            ImageView ivBack = (ImageView) ChildViewFinder.findChildView(view, id);
            if (ivBack != null) {
                id = R.id.rv_code;
                RecyclerView rvCode = (RecyclerView) ChildViewFinder.findChildView(view, id);
                if (rvCode != null) {
                    id = R.id.sv_search;
                    // This is the AndroidX appcompat SearchView, not android.widget.SearchView. A
                    // layout using the framework widget under sv_search would throw
                    // ClassCastException here.
                    SearchView svSearch = (SearchView) ChildViewFinder.findChildView(view, id);
                    if (svSearch != null) {
                        id = R.id.tv_title;
                        TextView tvTitle = (TextView) ChildViewFinder.findChildView(view, id);
                        if (tvTitle != null) {
                            // The root cast requires bind to be given the FrameLayout root itself,
                            // not the title bar or another inner container.
                            return new AiDialogCountryCodeBinding((FrameLayout) view, clTitleBar,
                                    ivBack, rvCode, svSearch, tvTitle);
                        }
                    }
                }
            }
        }
        // id names the first missing view. For example, if rv_code is absent, sv_search and
        // tv_title are never checked and rv_code is reported.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
