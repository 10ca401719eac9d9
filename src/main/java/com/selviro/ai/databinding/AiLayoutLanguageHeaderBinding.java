/*
 * Inflates ai_layout_language_header and binds its one RecyclerView under a LinearLayout root.
 * inflate builds the view, and bind checks for rv_common and constructs the binding. A missing id
 * throws a NullPointerException with the resource name.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/**
 * Binding for R.layout.ai_layout_language_header.
 */
public final class AiLayoutLanguageHeaderBinding implements ViewBinding {
  /**
   * Unlike the item bindings, the root here is a LinearLayout; bind casts to that type, so a
   * layout whose top element changes type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvCommon;

  private AiLayoutLanguageHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvCommon) {
    this.rootView = rootView;
    this.rvCommon = rvCommon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiLayoutLanguageHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiLayoutLanguageHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the header view itself is returned; attachToParent true then adds it
    // to parent, which must not be null.
    View root = inflater.inflate(R.layout.ai_layout_language_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiLayoutLanguageHeaderBinding bind(@NonNull View rootView) {
    int id;
    // A single lookup, so rv_common is the only id that can reach the error path.
    missingId: {
      id = R.id.rv_common;
      RecyclerView rvCommon = ViewBindings.findChildViewById(rootView, id);
      if (rvCommon == null) {
        break missingId;
      }

      return new AiLayoutLanguageHeaderBinding((LinearLayout) rootView, rvCommon);
    }
    // id can only be rv_common here; getResourceName turns it into a name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
