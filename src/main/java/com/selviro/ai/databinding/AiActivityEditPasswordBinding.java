/*
 * Connects the ai_activity_edit_password layout to 24 typed, non-null child views plus its root.
 * The views include two CheckBoxes, four ShapeConstraintLayouts, four LinearLayouts, two ShapeView
 * tabs and four EditTexts. Data flows one way: inflate produces a root, bind looks up every child
 * and hands them to the private constructor, and getRoot returns the root. Either bind fully
 * succeeds or it throws, so no caller ever sees a partly filled binding. Fields are final, so the
 * binding never changes after creation.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.view.ShapeView;
import com.selviro.ai.R;

import views.ChildViewFinder;

public final class AiActivityEditPasswordBinding implements ViewBinding {
  /**
   * Root of the bound layout, returned by getRoot. It is stored as a ConstraintLayout because bind
   * casts the root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The two CheckBoxes are required like every other field. bind fails if either one is absent
   * from the layout.
   */
  @NonNull
  public final CheckBox cbPasswordPreview;

  @NonNull
  public final CheckBox cbPasswordPreviewAgain;

  @NonNull
  public final ShapeConstraintLayout clPassword;

  @NonNull
  public final ShapeConstraintLayout clPasswordAgain;

  @NonNull
  public final ShapeConstraintLayout clUserId;

  @NonNull
  public final ShapeConstraintLayout clVcode;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout llIdEmail;

  @NonNull
  public final LinearLayout llIdPhone;

  @NonNull
  public final LinearLayout llIdType;

  @NonNull
  public final LinearLayout llPhoneCode;

  /**
   * Both tabs are typed as ShapeView. If the layout uses another view class under these IDs,
   * assigning the lookup result fails at runtime.
   */
  @NonNull
  public final ShapeView tabIdTypeEmail;

  @NonNull
  public final ShapeView tabIdTypePhone;

  @NonNull
  public final TextView tvGetVcode;

  @NonNull
  public final TextView tvIdTypeEmail;

  @NonNull
  public final TextView tvIdTypePhone;

  /**
   * tvPassword, tvPasswordAgain, tvUserId and tvVcode are EditText despite their tv prefix. The
   * other tv fields are plain TextView.
   */
  @NonNull
  public final EditText tvPassword;

  @NonNull
  public final EditText tvPasswordAgain;

  @NonNull
  public final TextView tvPasswordTip;

  @NonNull
  public final TextView tvPhoneCode;

  @NonNull
  public final TextView tvRetrievePassword;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final EditText tvUserId;

  @NonNull
  public final EditText tvVcode;

  /**
   * Private, so bind is the only way to build an instance. It only copies references, so its 25
   * arguments must arrive in the declared order, which bind keeps.
   */
  private AiActivityEditPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbPasswordPreview, @NonNull CheckBox cbPasswordPreviewAgain,
      @NonNull ShapeConstraintLayout clPassword, @NonNull ShapeConstraintLayout clPasswordAgain,
      @NonNull ShapeConstraintLayout clUserId, @NonNull ShapeConstraintLayout clVcode,
      @NonNull ImageView ivArrow, @NonNull LinearLayout llIdEmail, @NonNull LinearLayout llIdPhone,
      @NonNull LinearLayout llIdType, @NonNull LinearLayout llPhoneCode,
      @NonNull ShapeView tabIdTypeEmail, @NonNull ShapeView tabIdTypePhone,
      @NonNull TextView tvGetVcode, @NonNull TextView tvIdTypeEmail,
      @NonNull TextView tvIdTypePhone, @NonNull EditText tvPassword,
      @NonNull EditText tvPasswordAgain, @NonNull TextView tvPasswordTip,
      @NonNull TextView tvPhoneCode, @NonNull TextView tvRetrievePassword, @NonNull TextView tvTitle,
      @NonNull EditText tvUserId, @NonNull EditText tvVcode) {
    this.rootView = rootView;
    this.cbPasswordPreview = cbPasswordPreview;
    this.cbPasswordPreviewAgain = cbPasswordPreviewAgain;
    this.clPassword = clPassword;
    this.clPasswordAgain = clPasswordAgain;
    this.clUserId = clUserId;
    this.clVcode = clVcode;
    this.ivArrow = ivArrow;
    this.llIdEmail = llIdEmail;
    this.llIdPhone = llIdPhone;
    this.llIdType = llIdType;
    this.llPhoneCode = llPhoneCode;
    this.tabIdTypeEmail = tabIdTypeEmail;
    this.tabIdTypePhone = tabIdTypePhone;
    this.tvGetVcode = tvGetVcode;
    this.tvIdTypeEmail = tvIdTypeEmail;
    this.tvIdTypePhone = tvIdTypePhone;
    this.tvPassword = tvPassword;
    this.tvPasswordAgain = tvPasswordAgain;
    this.tvPasswordTip = tvPasswordTip;
    this.tvPhoneCode = tvPhoneCode;
    this.tvRetrievePassword = tvRetrievePassword;
    this.tvTitle = tvTitle;
    this.tvUserId = tvUserId;
    this.tvVcode = tvVcode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityEditPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the full overload with no parent and no attaching, so the root gets no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityEditPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attaching always off. A non-null parent still shapes the root's layout params,
    // and attaching is done by hand below only when requested.
    View root = inflater.inflate(R.layout.ai_activity_edit_password, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise addView is called on
      // null and throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityEditPasswordBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Every failed lookup breaks out of this labeled block to the throw below. At that point id
    // holds the ID that came back null, and all earlier lookups have succeeded.
    missingId: {
      // Lookups run alphabetically by ID name, from cb_password_preview to tv_vcode. If
      // cl_password and tv_title are both absent, the error names cl_password.
      id = R.id.cb_password_preview;
      CheckBox cbPasswordPreview = ChildViewFinder.findChildView(rootView, id);
      if (cbPasswordPreview == null) {
        break missingId;
      }

      id = R.id.cb_password_preview_again;
      CheckBox cbPasswordPreviewAgain = ChildViewFinder.findChildView(rootView, id);
      if (cbPasswordPreviewAgain == null) {
        break missingId;
      }

      id = R.id.cl_password;
      ShapeConstraintLayout clPassword = ChildViewFinder.findChildView(rootView, id);
      if (clPassword == null) {
        break missingId;
      }

      id = R.id.cl_password_again;
      ShapeConstraintLayout clPasswordAgain = ChildViewFinder.findChildView(rootView, id);
      if (clPasswordAgain == null) {
        break missingId;
      }

      id = R.id.cl_user_id;
      ShapeConstraintLayout clUserId = ChildViewFinder.findChildView(rootView, id);
      if (clUserId == null) {
        break missingId;
      }

      id = R.id.cl_vcode;
      ShapeConstraintLayout clVcode = ChildViewFinder.findChildView(rootView, id);
      if (clVcode == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ChildViewFinder.findChildView(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      // The four LinearLayout lookups differ only in ID. Missing any one of them stops binding
      // just like a missing input field would.
      id = R.id.ll_id_email;
      LinearLayout llIdEmail = ChildViewFinder.findChildView(rootView, id);
      if (llIdEmail == null) {
        break missingId;
      }

      id = R.id.ll_id_phone;
      LinearLayout llIdPhone = ChildViewFinder.findChildView(rootView, id);
      if (llIdPhone == null) {
        break missingId;
      }

      id = R.id.ll_id_type;
      LinearLayout llIdType = ChildViewFinder.findChildView(rootView, id);
      if (llIdType == null) {
        break missingId;
      }

      id = R.id.ll_phone_code;
      LinearLayout llPhoneCode = ChildViewFinder.findChildView(rootView, id);
      if (llPhoneCode == null) {
        break missingId;
      }

      // The tab lookups assign to ShapeView locals, so the view found under each ID must be a
      // ShapeView.
      id = R.id.tab_id_type_email;
      ShapeView tabIdTypeEmail = ChildViewFinder.findChildView(rootView, id);
      if (tabIdTypeEmail == null) {
        break missingId;
      }

      id = R.id.tab_id_type_phone;
      ShapeView tabIdTypePhone = ChildViewFinder.findChildView(rootView, id);
      if (tabIdTypePhone == null) {
        break missingId;
      }

      id = R.id.tv_get_vcode;
      TextView tvGetVcode = ChildViewFinder.findChildView(rootView, id);
      if (tvGetVcode == null) {
        break missingId;
      }

      id = R.id.tv_id_type_email;
      TextView tvIdTypeEmail = ChildViewFinder.findChildView(rootView, id);
      if (tvIdTypeEmail == null) {
        break missingId;
      }

      id = R.id.tv_id_type_phone;
      TextView tvIdTypePhone = ChildViewFinder.findChildView(rootView, id);
      if (tvIdTypePhone == null) {
        break missingId;
      }

      // Password fields are looked up like any other child, in alphabetical order between the
      // id-type labels and the password tip.
      id = R.id.tv_password;
      EditText tvPassword = ChildViewFinder.findChildView(rootView, id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tv_password_again;
      EditText tvPasswordAgain = ChildViewFinder.findChildView(rootView, id);
      if (tvPasswordAgain == null) {
        break missingId;
      }

      id = R.id.tv_password_tip;
      TextView tvPasswordTip = ChildViewFinder.findChildView(rootView, id);
      if (tvPasswordTip == null) {
        break missingId;
      }

      id = R.id.tv_phone_code;
      TextView tvPhoneCode = ChildViewFinder.findChildView(rootView, id);
      if (tvPhoneCode == null) {
        break missingId;
      }

      id = R.id.tv_retrieve_password;
      TextView tvRetrievePassword = ChildViewFinder.findChildView(rootView, id);
      if (tvRetrievePassword == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ChildViewFinder.findChildView(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      EditText tvUserId = ChildViewFinder.findChildView(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      // This is the last lookup. Once it passes, all 24 children are non-null and the constructor
      // below can run.
      id = R.id.tv_vcode;
      EditText tvVcode = ChildViewFinder.findChildView(rootView, id);
      if (tvVcode == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the root is not a ConstraintLayout. The
      // argument order matches the constructor's parameter list exactly.
      return new AiActivityEditPasswordBinding((ConstraintLayout) rootView, cbPasswordPreview,
          cbPasswordPreviewAgain, clPassword, clPasswordAgain, clUserId, clVcode, ivArrow,
          llIdEmail, llIdPhone, llIdType, llPhoneCode, tabIdTypeEmail, tabIdTypePhone, tvGetVcode,
          tvIdTypeEmail, tvIdTypePhone, tvPassword, tvPasswordAgain, tvPasswordTip, tvPhoneCode,
          tvRetrievePassword, tvTitle, tvUserId, tvVcode);
    }
    // Converts the numeric ID into its full resource name for the message. With tv_vcode missing,
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
