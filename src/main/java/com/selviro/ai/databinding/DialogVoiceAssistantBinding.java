/*
 * Inflates dialog_voice_assistant and binds four TextViews, a content tip and three jump entries,
 * to final fields with a ConstraintLayout root. Both inflate overloads pass the new view to bind,
 * and bind checks each id in turn before calling the private constructor. The first missing id
 * ends construction with a NullPointerException naming it.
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
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/**
 * Binding for R.layout.dialog_voice_assistant.
 */
public final class DialogVoiceAssistantBinding implements ViewBinding {
  /**
   * Holds the cast result from bind, so the layout's top element has to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvContentTip;

  @NonNull
  public final TextView tvJump1;

  @NonNull
  public final TextView tvJump2;

  /**
   * tvJump1 through tvJump3 are three separate views with no shared container in this binding;
   * each is resolved by its own id.
   */
  @NonNull
  public final TextView tvJump3;

  private DialogVoiceAssistantBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvContentTip,
      @NonNull TextView tvJump1,
      @NonNull TextView tvJump2,
      @NonNull TextView tvJump3) {
    this.rootView = rootView;
    this.tvContentTip = tvContentTip;
    this.tvJump1 = tvJump1;
    this.tvJump2 = tvJump2;
    this.tvJump3 = tvJump3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVoiceAssistantBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attachment returns a detached view, so the caller must add it wherever
    // it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVoiceAssistantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is asked not to attach so the returned view is the layout root. With
    // attachToParent true, parent must be non-null since addView runs on it.
    View root = inflater.inflate(R.layout.dialog_voice_assistant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVoiceAssistantBinding bind(@NonNull View rootView) {
    int id;
    // Checks run tv_content_tip, tv_jump1, tv_jump2, tv_jump3. id keeps the last one tried, so if
    // tv_jump1 and tv_jump2 are both missing, the message names tv_jump1.
    missingId: {
      id = R.id.tv_content_tip;
      TextView tvContentTip = ViewBindings.findChildViewById(rootView, id);
      if (tvContentTip == null) {
        break missingId;
      }

      id = R.id.tv_jump1;
      TextView tvJump1 = ViewBindings.findChildViewById(rootView, id);
      if (tvJump1 == null) {
        break missingId;
      }

      id = R.id.tv_jump2;
      TextView tvJump2 = ViewBindings.findChildViewById(rootView, id);
      if (tvJump2 == null) {
        break missingId;
      }

      id = R.id.tv_jump3;
      TextView tvJump3 = ViewBindings.findChildViewById(rootView, id);
      if (tvJump3 == null) {
        break missingId;
      }

      return new DialogVoiceAssistantBinding((ConstraintLayout) rootView, tvContentTip, tvJump1, tvJump2, tvJump3);
    }
    // Reached only by break; getResourceName converts the failed id into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
