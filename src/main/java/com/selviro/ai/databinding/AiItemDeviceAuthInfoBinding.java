/*
 * Binds the device auth info item layout, which holds a nested ConstraintLayout for device
 * activation and text views for activation status, device mac, device name and validity. Inflation
 * goes through bind, which resolves the five children in a fixed order. It then either passes them
 * all to the private constructor or throws a NullPointerException naming the first missing id.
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

public final class AiItemDeviceAuthInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clDeviceActivation;

  @NonNull
  public final TextView tvActivationStatus;

  @NonNull
  public final TextView tvDeviceMac;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvValidity;

  private AiItemDeviceAuthInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDeviceActivation, @NonNull TextView tvActivationStatus,
      @NonNull TextView tvDeviceMac, @NonNull TextView tvDeviceName, @NonNull TextView tvValidity) {
    this.rootView = rootView;
    this.clDeviceActivation = clDeviceActivation;
    this.tvActivationStatus = tvActivationStatus;
    this.tvDeviceMac = tvDeviceMac;
    this.tvDeviceName = tvDeviceName;
    this.tvValidity = tvValidity;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiItemDeviceAuthInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiItemDeviceAuthInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params from parent without adding it.
    // The addView step follows only when attachToParent is true, and that case needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.ai_item_device_auth_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiItemDeviceAuthInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.cl_device_activation;
      // The nested ConstraintLayout is looked up first and typed separately from the root. If it
      // is missing, the error names cl_device_activation even when text views are also absent.
      ConstraintLayout clDeviceActivation = ChildViewFinder.find(rootView, id);
      if (clDeviceActivation == null) {
        break missingId;
      }

      id = R.id.tv_activation_status;
      TextView tvActivationStatus = ChildViewFinder.find(rootView, id);
      if (tvActivationStatus == null) {
        break missingId;
      }

      id = R.id.tv_device_mac;
      TextView tvDeviceMac = ChildViewFinder.find(rootView, id);
      if (tvDeviceMac == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ChildViewFinder.find(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_validity;
      TextView tvValidity = ChildViewFinder.find(rootView, id);
      if (tvValidity == null) {
        break missingId;
      }

      return new AiItemDeviceAuthInfoBinding((ConstraintLayout) rootView, clDeviceActivation,
          tvActivationStatus, tvDeviceMac, tvDeviceName, tvValidity);
    }
    // id holds the last lookup attempted, which is the one that failed. For example, a missing
    // tv_validity after four successful lookups gives a message naming tv_validity.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
