/*
 * Binds the ai_activity_login layout's 22 required child views (check boxes, edit texts, shape
 * views, linear and constraint layouts, and text views) to typed public fields. Both inflate
 * overloads create the view tree and hand its root to bind. bind resolves each child by id in the
 * same order the fields are declared, throws naming the first one it cannot find, and otherwise
 * builds the binding. Every field is final and set only in the private constructor, so a binding
 * never changes which views it refers to.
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
import com.selviro.ai.ui.customview.AgreementCheckBox;

import views.ChildViewFinder;

public final class AiActivityLoginBinding implements ViewBinding {
  /**
   * The private root is exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbPasswordPreview;

  @NonNull
  public final AgreementCheckBox cbUserAgreeCheck;

  @NonNull
  public final ShapeConstraintLayout clPassword;

  @NonNull
  public final ShapeConstraintLayout clUserId;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout llIdEmail;

  @NonNull
  public final LinearLayout llIdPhone;

  @NonNull
  public final LinearLayout llIdType;

  @NonNull
  public final LinearLayout llPhoneCode;

  @NonNull
  public final LinearLayout llThreeLogin;

  @NonNull
  public final LinearLayout llWechat;

  @NonNull
  public final TextView loginWelcomeTip;

  @NonNull
  public final ShapeView tabIdTypeEmail;

  @NonNull
  public final ShapeView tabIdTypePhone;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvIdTypeEmail;

  @NonNull
  public final TextView tvIdTypePhone;

  @NonNull
  public final TextView tvLogin;

  /**
   * This field is typed as EditText despite its prefix, so callers get editable input from it
   * rather than a plain TextView.
   */
  @NonNull
  public final EditText tvPassword;

  @NonNull
  public final TextView tvPhoneCode;

  @NonNull
  public final TextView tvRegister;

  /**
   * This field is also an EditText, like tvPassword.
   */
  @NonNull
  public final EditText tvUserId;

  /**
   * Inflates with no parent and no attachment, so the root's layout params from the XML are not
   * applied until the caller places getRoot in a container.
   */
  @NonNull
  public static AiActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed only so the inflater can build matching layout params, while attach stays
   * false. That way the returned view is the layout root and not the parent. When attachToParent
   * is true, parent must be non-null or addView throws a NullPointerException.
   */
  @NonNull
  public static AiActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ai_activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs 22 lookups, each followed by a null check that breaks out of the labeled block. Because
   * id is reassigned just before each lookup, the throw always reports the view whose lookup
   * failed. For example, if only tv_user_id, the last one checked, is absent, all 21 earlier
   * lookups succeed before the exception names it. Adding a view to the layout means adding a
   * lookup here, a constructor parameter and a field, kept in the same order.
   */
  @NonNull
  public static AiActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cb_password_preview;
      CheckBox cbPasswordPreview = ChildViewFinder.findChildView(rootView, id);
      if (cbPasswordPreview == null) {
        break missingId;
      }

      id = R.id.cb_user_agree_check;
      AgreementCheckBox cbUserAgreeCheck = ChildViewFinder.findChildView(rootView, id);
      if (cbUserAgreeCheck == null) {
        break missingId;
      }

      id = R.id.cl_password;
      ShapeConstraintLayout clPassword = ChildViewFinder.findChildView(rootView, id);
      if (clPassword == null) {
        break missingId;
      }

      id = R.id.cl_user_id;
      ShapeConstraintLayout clUserId = ChildViewFinder.findChildView(rootView, id);
      if (clUserId == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ChildViewFinder.findChildView(rootView, id);
      if (imageView == null) {
        break missingId;
      }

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

      id = R.id.ll_three_login;
      LinearLayout llThreeLogin = ChildViewFinder.findChildView(rootView, id);
      if (llThreeLogin == null) {
        break missingId;
      }

      id = R.id.ll_wechat;
      LinearLayout llWechat = ChildViewFinder.findChildView(rootView, id);
      if (llWechat == null) {
        break missingId;
      }

      id = R.id.login_welcome_tip;
      TextView loginWelcomeTip = ChildViewFinder.findChildView(rootView, id);
      if (loginWelcomeTip == null) {
        break missingId;
      }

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

      id = R.id.tv_forget_password;
      TextView tvForgetPassword = ChildViewFinder.findChildView(rootView, id);
      if (tvForgetPassword == null) {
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

      id = R.id.tv_login;
      TextView tvLogin = ChildViewFinder.findChildView(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_password;
      EditText tvPassword = ChildViewFinder.findChildView(rootView, id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tv_phone_code;
      TextView tvPhoneCode = ChildViewFinder.findChildView(rootView, id);
      if (tvPhoneCode == null) {
        break missingId;
      }

      id = R.id.tv_register;
      TextView tvRegister = ChildViewFinder.findChildView(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      EditText tvUserId = ChildViewFinder.findChildView(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout, so bind accepts only this
      // layout's root or another tree with a ConstraintLayout root and all 22 ids. Any other root
      // type throws ClassCastException here.
      return new AiActivityLoginBinding((ConstraintLayout) rootView, cbPasswordPreview,
          cbUserAgreeCheck, clPassword, clUserId, imageView, llIdEmail, llIdPhone, llIdType,
          llPhoneCode, llThreeLogin, llWechat, loginWelcomeTip, tabIdTypeEmail, tabIdTypePhone,
          tvForgetPassword, tvIdTypeEmail, tvIdTypePhone, tvLogin, tvPassword, tvPhoneCode,
          tvRegister, tvUserId);
    }
    // getResourceName maps the failing id to a name such as package:id/tv_login, so the exception
    // message is readable instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private AiActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbPasswordPreview, @NonNull AgreementCheckBox cbUserAgreeCheck,
      @NonNull ShapeConstraintLayout clPassword, @NonNull ShapeConstraintLayout clUserId,
      @NonNull ImageView imageView, @NonNull LinearLayout llIdEmail,
      @NonNull LinearLayout llIdPhone, @NonNull LinearLayout llIdType,
      @NonNull LinearLayout llPhoneCode, @NonNull LinearLayout llThreeLogin,
      @NonNull LinearLayout llWechat, @NonNull TextView loginWelcomeTip,
      @NonNull ShapeView tabIdTypeEmail, @NonNull ShapeView tabIdTypePhone,
      @NonNull TextView tvForgetPassword, @NonNull TextView tvIdTypeEmail,
      @NonNull TextView tvIdTypePhone, @NonNull TextView tvLogin, @NonNull EditText tvPassword,
      @NonNull TextView tvPhoneCode, @NonNull TextView tvRegister, @NonNull EditText tvUserId) {
    this.rootView = rootView;
    this.cbPasswordPreview = cbPasswordPreview;
    this.cbUserAgreeCheck = cbUserAgreeCheck;
    this.clPassword = clPassword;
    this.clUserId = clUserId;
    this.imageView = imageView;
    this.llIdEmail = llIdEmail;
    this.llIdPhone = llIdPhone;
    this.llIdType = llIdType;
    this.llPhoneCode = llPhoneCode;
    this.llThreeLogin = llThreeLogin;
    this.llWechat = llWechat;
    this.loginWelcomeTip = loginWelcomeTip;
    this.tabIdTypeEmail = tabIdTypeEmail;
    this.tabIdTypePhone = tabIdTypePhone;
    this.tvForgetPassword = tvForgetPassword;
    this.tvIdTypeEmail = tvIdTypeEmail;
    this.tvIdTypePhone = tvIdTypePhone;
    this.tvLogin = tvLogin;
    this.tvPassword = tvPassword;
    this.tvPhoneCode = tvPhoneCode;
    this.tvRegister = tvRegister;
    this.tvUserId = tvUserId;
  }

  /**
   * Returns the same ConstraintLayout that bind received, narrowed from the ViewBinding return
   * type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
