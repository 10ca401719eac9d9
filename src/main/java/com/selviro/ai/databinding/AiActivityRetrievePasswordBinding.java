/*
 * Exposes the 23 named views of the password-retrieval layout as final fields of one object, so
 * screen code never looks them up by id itself. The inflate methods build the view tree from the
 * layout resource and pass its root to bind; bind can also be called on a tree that already
 * exists. bind resolves each id in turn and either constructs the object from all the results or
 * throws with the name of the first id it could not resolve. After construction the field
 * references stay fixed.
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

import views.ChildViewFinder;

/**
 * As a ViewBinding, the class lets generic code get the layout root through getRoot without
 * knowing its view fields.
 */
public final class AiActivityRetrievePasswordBinding implements ViewBinding {
  /**
   * The same object that bind received, already cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every view field is final and non-null once construction finishes, because the only caller of
   * the constructor is bind after its null checks.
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

  /**
   * Bound to tv_password_tip2, so the layout must use that exact id; a view with any other id is
   * not found and bind throws.
   */
  @NonNull
  public final TextView tvPasswordTip2;

  @NonNull
  public final TextView tvPhoneCode;

  @NonNull
  public final TextView tvRetrievePassword;

  @NonNull
  public final TextView tvRetrievePasswordWelcomeTip;

  @NonNull
  public final EditText tvUserId;

  @NonNull
  public final EditText tvVcode;

  /**
   * Only bind can call this private constructor; it stores the arguments one to one and performs
   * no validation.
   */
  private AiActivityRetrievePasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbPasswordPreview, @NonNull CheckBox cbPasswordPreviewAgain,
      @NonNull ShapeConstraintLayout clPassword, @NonNull ShapeConstraintLayout clPasswordAgain,
      @NonNull ShapeConstraintLayout clUserId, @NonNull ShapeConstraintLayout clVcode,
      @NonNull LinearLayout llIdEmail, @NonNull LinearLayout llIdPhone,
      @NonNull LinearLayout llIdType, @NonNull LinearLayout llPhoneCode,
      @NonNull ShapeView tabIdTypeEmail, @NonNull ShapeView tabIdTypePhone,
      @NonNull TextView tvGetVcode, @NonNull TextView tvIdTypeEmail,
      @NonNull TextView tvIdTypePhone, @NonNull EditText tvPassword,
      @NonNull EditText tvPasswordAgain, @NonNull TextView tvPasswordTip2,
      @NonNull TextView tvPhoneCode, @NonNull TextView tvRetrievePassword,
      @NonNull TextView tvRetrievePasswordWelcomeTip, @NonNull EditText tvUserId,
      @NonNull EditText tvVcode) {
    this.rootView = rootView;
    this.cbPasswordPreview = cbPasswordPreview;
    this.cbPasswordPreviewAgain = cbPasswordPreviewAgain;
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
    this.tvPasswordTip2 = tvPasswordTip2;
    this.tvPhoneCode = tvPhoneCode;
    this.tvRetrievePassword = tvRetrievePassword;
    this.tvRetrievePasswordWelcomeTip = tvRetrievePasswordWelcomeTip;
    this.tvUserId = tvUserId;
    this.tvVcode = tvVcode;
  }

  /**
   * Hands back the stored root each time; no new view is created.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root's layout attributes get no parent-specific layout
   * params until a caller adds the view to a container.
   */
  @NonNull
  public static AiActivityRetrievePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because parent.addView is then called on
   * it directly.
   */
  @NonNull
  public static AiActivityRetrievePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here; parent only guides the creation of layout params, and the
    // separate addView below does any attaching.
    View root = inflater.inflate(R.layout.ai_activity_retrieve_password, parent, false);
    // The root is added to parent before the lookups run, so a bind failure leaves the root
    // already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView has to be a ConstraintLayout, since the constructor call casts it; each id is looked
   * up from rootView, and a null result stops further lookups.
   */
  @NonNull
  public static AiActivityRetrievePasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Every break in this block falls through to the exception code after it, while completing
    // every check leads to the return inside.
    missingId: {
      // The order of these checks decides which id is reported. For example, if
      // cb_password_preview and tv_user_id are both absent, only cb_password_preview appears in
      // the message.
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

      id = R.id.tv_password_tip2;
      TextView tvPasswordTip2 = (TextView) ChildViewFinder.findChildViewById(rootView, id);
      if (tvPasswordTip2 == null) {
        break missingId;
      }

      id = R.id.tv_phone_code;
      TextView tvPhoneCode = (TextView) ChildViewFinder.findChildViewById(rootView, id);
      if (tvPhoneCode == null) {
        break missingId;
      }

      id = R.id.tv_retrieve_password;
      TextView tvRetrievePassword = (TextView) ChildViewFinder.findChildViewById(rootView, id);
      if (tvRetrievePassword == null) {
        break missingId;
      }

      id = R.id.tv_retrieve_password_welcome_tip;
      TextView tvRetrievePasswordWelcomeTip = (TextView) ChildViewFinder.findChildViewById(rootView, id);
      if (tvRetrievePasswordWelcomeTip == null) {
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

      // Runs only after all 23 lookups succeeded; a root that is not a ConstraintLayout gets
      // through every check and then throws ClassCastException at this cast.
      return new AiActivityRetrievePasswordBinding((ConstraintLayout) rootView, cbPasswordPreview,
          cbPasswordPreviewAgain, clPassword, clPasswordAgain, clUserId, clVcode, llIdEmail,
          llIdPhone, llIdType, llPhoneCode, tabIdTypeEmail, tabIdTypePhone, tvGetVcode,
          tvIdTypeEmail, tvIdTypePhone, tvPassword, tvPasswordAgain, tvPasswordTip2, tvPhoneCode,
          tvRetrievePassword, tvRetrievePasswordWelcomeTip, tvUserId, tvVcode);
    }
    // Converts the last id tried into its package, type and entry name, so the error names the
    // view instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the missing view immediately when binding, before any screen code can touch a field
    // that would otherwise be null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
