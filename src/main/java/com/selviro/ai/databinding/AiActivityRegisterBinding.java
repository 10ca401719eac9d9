/*
 * Wraps the inflated registration layout so that callers reach each of its 25 named views through
 * a final field instead of looking them up by id. Callers either use one of the two inflate
 * methods, which build the view tree from the layout resource and pass its root to bind, or call
 * bind directly on a tree they already have. bind looks up every required id in a fixed order. It
 * then either builds the instance from all of them or throws, naming the first id it could not
 * find. The view references never change after construction.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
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

/**
 * Implements ViewBinding, so code that only knows that interface can still reach the layout root
 * through getRoot.
 */
public final class AiActivityRegisterBinding implements ViewBinding {
  /**
   * Root of the layout, kept as the ConstraintLayout that bind cast it to and returned unchanged
   * by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and is set from a lookup that bind has already checked against
   * null, so a constructed instance never holds a null view.
   */
  @NonNull
  public final CheckBox cbPasswordPreview;

  @NonNull
  public final CheckBox cbPasswordPreviewAgain;

  /**
   * Because this field is typed as AgreementCheckBox, the view under cb_user_agree_check must be
   * that class or a subclass, or the cast in bind throws ClassCastException.
   */
  @NonNull
  public final AgreementCheckBox cbUserAgreeCheck;

  @NonNull
  public final ShapeConstraintLayout clPassword;

  @NonNull
  public final ShapeConstraintLayout clPasswordAgain;

  @NonNull
  public final ShapeConstraintLayout clUserId;

  @NonNull
  public final ShapeConstraintLayout clVcode;

  @NonNull
  public final LinearLayout llIdEmail;

  @NonNull
  public final LinearLayout llIdPhone;

  @NonNull
  public final LinearLayout llIdType;

  @NonNull
  public final LinearLayout llPhoneCode;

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

  @NonNull
  public final EditText tvPassword;

  @NonNull
  public final EditText tvPasswordAgain;

  @NonNull
  public final TextView tvPasswordTip;

  @NonNull
  public final TextView tvPhoneCode;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final TextView tvRegisterWelcomeTip;

  @NonNull
  public final TextView tvToLogin;

  @NonNull
  public final EditText tvUserId;

  @NonNull
  public final EditText tvVcode;

  /**
   * Private, so bind is the only way to get an instance; the constructor copies each argument into
   * its field with no checks of its own and relies on bind to have rejected nulls.
   */
  private AiActivityRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbPasswordPreview, @NonNull CheckBox cbPasswordPreviewAgain,
      @NonNull AgreementCheckBox cbUserAgreeCheck, @NonNull ShapeConstraintLayout clPassword,
      @NonNull ShapeConstraintLayout clPasswordAgain, @NonNull ShapeConstraintLayout clUserId,
      @NonNull ShapeConstraintLayout clVcode, @NonNull LinearLayout llIdEmail,
      @NonNull LinearLayout llIdPhone, @NonNull LinearLayout llIdType,
      @NonNull LinearLayout llPhoneCode, @NonNull ShapeView tabIdTypeEmail,
      @NonNull ShapeView tabIdTypePhone, @NonNull TextView tvGetVcode,
      @NonNull TextView tvIdTypeEmail, @NonNull TextView tvIdTypePhone,
      @NonNull EditText tvPassword, @NonNull EditText tvPasswordAgain,
      @NonNull TextView tvPasswordTip, @NonNull TextView tvPhoneCode, @NonNull TextView tvRegister,
      @NonNull TextView tvRegisterWelcomeTip, @NonNull TextView tvToLogin,
      @NonNull EditText tvUserId, @NonNull EditText tvVcode) {
    this.rootView = rootView;
    this.cbPasswordPreview = cbPasswordPreview;
    this.cbPasswordPreviewAgain = cbPasswordPreviewAgain;
    this.cbUserAgreeCheck = cbUserAgreeCheck;
    this.clPassword = clPassword;
    this.clPasswordAgain = clPasswordAgain;
    this.clUserId = clUserId;
    this.clVcode = clVcode;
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
    this.tvRegister = tvRegister;
    this.tvRegisterWelcomeTip = tvRegisterWelcomeTip;
    this.tvToLogin = tvToLogin;
    this.tvUserId = tvUserId;
    this.tvVcode = tvVcode;
  }

  /**
   * Returns the same object on every call: the root that inflate created or the view handed to
   * bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attaching, so the inflater has no parent from which to build
   * layout params for the root.
   */
  @NonNull
  public static AiActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with attachToParent true, a null parent
   * makes the addView call throw NullPointerException.
   */
  @NonNull
  public static AiActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent but false for attaching, so the inflater can build layout params that match
    // the parent's type while this method keeps control of the attach step.
    View root = inflater.inflate(R.layout.ai_activity_register, parent, false);
    // Attaching happens before bind, so if bind then throws for a missing view, the root is
    // already a child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view, but it must be a ConstraintLayout for the final cast to succeed; every
   * lookup is made from rootView, and the first null result ends the search.
   */
  @NonNull
  public static AiActivityRegisterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Any break skips the constructor call below and lands on the exception code after the block;
    // the block can only be left normally through its return.
    missingId: {
      // The lookup order is fixed. For example, if both cl_password and tv_vcode are absent, the
      // check for cl_password breaks first and only that id is reported.
      id = R.id.cb_password_preview;
      CheckBox cbPasswordPreview = (CheckBox) ChildViewFinder.findChildViewById(rootView, id);
      if (cbPasswordPreview == null) {
        break missingId;
      }

      id = R.id.cb_password_preview_again;
      CheckBox cbPasswordPreviewAgain = (CheckBox) ChildViewFinder.findChildViewById(rootView, id);
      if (cbPasswordPreviewAgain == null) {
        break missingId;
      }

      id = R.id.cb_user_agree_check;
      AgreementCheckBox cbUserAgreeCheck = (AgreementCheckBox) ChildViewFinder.findChildViewById(rootView, id);
      if (cbUserAgreeCheck == null) {
        break missingId;
      }

      id = R.id.cl_password;
      ShapeConstraintLayout clPassword = (ShapeConstraintLayout) ChildViewFinder.findChildViewById(rootView, id);
      if (clPassword == null) {
        break missingId;
      }

      id = R.id.cl_password_again;
      ShapeConstraintLayout clPasswordAgain = (ShapeConstraintLayout) ChildViewFinder.findChildViewById(rootView, id);
      if (clPasswordAgain == null) {
        break missingId;
      }

      id = R.id.cl_user_id;
      ShapeConstraintLayout clUserId = (ShapeConstraintLayout) ChildViewFinder.findChildViewById(rootView, id);
      if (clUserId == null) {
        break missingId;
      }

      id = R.id.cl_vcode;
      ShapeConstraintLayout clVcode = (ShapeConstraintLayout) ChildViewFinder.findChildViewById(rootView, id);
      if (clVcode == null) {
        break missingId;
      }

      id = R.id.ll_id_email;
      LinearLayout llIdEmail = (LinearLayout) ChildViewFinder.findChildViewById(rootView, id);
      if (llIdEmail == null) {
        break missingId;
      }

      id = R.id.ll_id_phone;
      LinearLayout llIdPhone = (LinearLayout) ChildViewFinder.findChildViewById(rootView, id);
      if (llIdPhone == null) {
        break missingId;
      }

      id = R.id.ll_id_type;
      LinearLayout llIdType = (LinearLayout) ChildViewFinder.findChildViewById(rootView, id);
      if (llIdType == null) {
        break missingId;
      }

      id = R.id.ll_phone_code;
      LinearLayout llPhoneCode = (LinearLayout) ChildViewFinder.findChildViewById(rootView, id);
      if (llPhoneCode == null) {
        break missingId;
      }

      id = R.id.tab_id_type_email;
      ShapeView tabIdTypeEmail = (ShapeView) ChildViewFinder.findChildViewById(rootView, id);
      if (tabIdTypeEmail == null) {
        break missingId;
      }

      id = R.id.tab_id_type_phone;
      ShapeView tabIdTypePhone = (ShapeView) ChildViewFinder.findChildViewById(rootView, id);
      if (tabIdTypePhone == null) {
        break missingId;
      }

      id = R.id.tv_get_vcode;
      TextView tvGetVcode = (TextView) ChildViewFinder.findChildViewById(rootView, id);
      if (tvGetVcode == null) {
        break missingId;
      }

      id = R.id.tv_id_type_email;
      TextView tvIdTypeEmail = (TextView) ChildViewFinder.findChildViewById(rootView, id);
      if (tvIdTypeEmail == null) {
        break missingId;
      }

      id = R.id.tv_id_type_phone;
      TextView tvIdTypePhone = (TextView) ChildViewFinder.findChildViewById(rootView, id);
      if (tvIdTypePhone == null) {
        break missingId;
      }

      id = R.id.tv_password;
      EditText tvPassword = (EditText) ChildViewFinder.findChildViewById(rootView, id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tv_password_again;
      EditText tvPasswordAgain = (EditText) ChildViewFinder.findChildViewById(rootView, id);
      if (tvPasswordAgain == null) {
        break missingId;
      }

      id = R.id.tv_password_tip;
      TextView tvPasswordTip = (TextView) ChildViewFinder.findChildViewById(rootView, id);
      if (tvPasswordTip == null) {
        break missingId;
      }

      id = R.id.tv_phone_code;
      TextView tvPhoneCode = (TextView) ChildViewFinder.findChildViewById(rootView, id);
      if (tvPhoneCode == null) {
        break missingId;
      }

      id = R.id.tv_register;
      TextView tvRegister = (TextView) ChildViewFinder.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      id = R.id.tv_register_welcome_tip;
      TextView tvRegisterWelcomeTip = (TextView) ChildViewFinder.findChildViewById(rootView, id);
      if (tvRegisterWelcomeTip == null) {
        break missingId;
      }

      id = R.id.tv_to_login;
      TextView tvToLogin = (TextView) ChildViewFinder.findChildViewById(rootView, id);
      if (tvToLogin == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      EditText tvUserId = (EditText) ChildViewFinder.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.tv_vcode;
      EditText tvVcode = (EditText) ChildViewFinder.findChildViewById(rootView, id);
      if (tvVcode == null) {
        break missingId;
      }

      // Reached only when all 25 lookups returned non-null. The root is cast here, after the
      // lookups, so a root of the wrong type passes every check and then throws
      // ClassCastException.
      return new AiActivityRegisterBinding((ConstraintLayout) rootView, cbPasswordPreview,
          cbPasswordPreviewAgain, cbUserAgreeCheck, clPassword, clPasswordAgain, clUserId, clVcode,
          llIdEmail, llIdPhone, llIdType, llPhoneCode, tabIdTypeEmail, tabIdTypePhone, tvGetVcode,
          tvIdTypeEmail, tvIdTypePhone, tvPassword, tvPasswordAgain, tvPasswordTip, tvPhoneCode,
          tvRegister, tvRegisterWelcomeTip, tvToLogin, tvUserId, tvVcode);
    }
    // getResourceName turns the numeric id into its full resource name, made of package, type and
    // entry, so the message is readable rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised at bind time, so a layout that lacks a required view fails at once
    // instead of at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
