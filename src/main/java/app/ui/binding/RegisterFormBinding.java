/*
 * Keeps the registration form's views as typed final fields: two check boxes, an AgreementCheckBox
 * with its LinearLayout, five ShapeEditText inputs, a SlantSegmentView and a set of texts. inflate
 * inflates the layout and passes the root to bind. bind resolves the children one by one in a
 * fixed order and throws a NullPointerException naming the first id it cannot find, so every field
 * of a returned binding is non-null. containerLayout is the root view itself, not a child found by
 * id, so it and getRoot are the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hjq.shape.view.ShapeEditText;
import com.daltetor.audio.ui.weight.AgreementCheckBox;
import com.daltetor.audio.ui.weight.SlantSegmentView;

public final class RegisterFormBinding implements ViewBinding {
  /**
   * The private top view, also handed out as containerLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox firstCheckBox;

  @NonNull
  public final AgreementCheckBox agreementBox;

  /**
   * Not found by id: bind fills it with the root view.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final CheckBox secondCheckBox;

  @NonNull
  public final LinearLayout agreementLayout;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView hintText;

  /**
   * inputEditA to inputEditE come from first_edit through fifth_edit, in order.
   */
  @NonNull
  public final ShapeEditText inputEditA;

  @NonNull
  public final ShapeEditText inputEditB;

  @NonNull
  public final ShapeEditText inputEditC;

  @NonNull
  public final ShapeEditText inputEditD;

  @NonNull
  public final ShapeEditText inputEditE;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView summaryText;

  /**
   * bind casts the segment_view child to this SlantSegmentView.
   */
  @NonNull
  public final SlantSegmentView segmentView;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters follow bind's lookup order, not the field order. A new view has to take the same
   * position in this signature, in bind's constructor call and in the assignments.
   */
  private RegisterFormBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox firstCheckBox,
      @NonNull CheckBox secondCheckBox, @NonNull AgreementCheckBox agreementBox,
      @NonNull ShapeEditText inputEditA, @NonNull ShapeEditText inputEditB,
      @NonNull ShapeEditText inputEditC, @NonNull ShapeEditText inputEditD,
      @NonNull ShapeEditText inputEditE, @NonNull TextView summaryText,
      @NonNull TextView noteText, @NonNull TextView timeText,
      @NonNull LinearLayout agreementLayout, @NonNull ConstraintLayout containerLayout,
      @NonNull TextView statusText, @NonNull SlantSegmentView segmentView,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView hintText,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.firstCheckBox = firstCheckBox;
    this.secondCheckBox = secondCheckBox;
    this.agreementBox = agreementBox;
    this.inputEditA = inputEditA;
    this.inputEditB = inputEditB;
    this.inputEditC = inputEditC;
    this.inputEditD = inputEditD;
    this.inputEditE = inputEditE;
    this.summaryText = summaryText;
    this.noteText = noteText;
    this.timeText = timeText;
    this.agreementLayout = agreementLayout;
    this.containerLayout = containerLayout;
    this.statusText = statusText;
    this.segmentView = segmentView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.hintText = hintText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterFormBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent but
    // returns the root itself. With attachToParent true, a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(res.AppColors.register_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    return bind(root);
  }

  @NonNull
  public static RegisterFormBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it holds the id that was not found.
    int id;
    // every view is required; the first missing one ends in the exception below
    missingId: {
      id = res.IdRes.first_check_box;
      CheckBox firstCheckBox = (CheckBox) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstCheckBox == null) {
        break missingId;
      }

      id = res.IdRes.second_check_box;
      CheckBox secondCheckBox = (CheckBox) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondCheckBox == null) {
        break missingId;
      }

      // The agreement_check_box child must be an AgreementCheckBox. Any other view class under
      // that id makes the cast throw ClassCastException instead of the missing-view exception.
      id = res.IdRes.agreement_check_box;
      AgreementCheckBox agreementBox = (AgreementCheckBox) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (agreementBox == null) {
        break missingId;
      }

      id = res.IdRes.first_edit;
      ShapeEditText inputEditA = (ShapeEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inputEditA == null) {
        break missingId;
      }

      id = res.IdRes.second_edit;
      ShapeEditText inputEditB = (ShapeEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inputEditB == null) {
        break missingId;
      }

      id = res.IdRes.third_edit;
      ShapeEditText inputEditC = (ShapeEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inputEditC == null) {
        break missingId;
      }

      id = res.IdRes.fourth_edit;
      ShapeEditText inputEditD = (ShapeEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inputEditD == null) {
        break missingId;
      }

      id = res.IdRes.fifth_edit;
      ShapeEditText inputEditE = (ShapeEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inputEditE == null) {
        break missingId;
      }

      id = res.IdRes.summary_text;
      TextView summaryText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = res.IdRes.note_text;
      TextView noteText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = res.IdRes.time_text;
      TextView timeText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // The agreement_layout child must be a LinearLayout for this cast to pass.
      id = res.IdRes.agreement_layout;
      LinearLayout agreementLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (agreementLayout == null) {
        break missingId;
      }

      // Taken from the root with no lookup, so this step cannot break out; id keeps
      // agreement_layout's value until status_text is assigned.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = res.IdRes.status_text;
      TextView statusText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = res.IdRes.segment_view;
      SlantSegmentView segmentView = (SlantSegmentView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (segmentView == null) {
        break missingId;
      }

      // The last four lookups fill titleText, subtitleText, hintText and footerText from
      // title_text, subtitle_text, hint_text and footer_text.
      id = res.IdRes.title_text;
      TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = res.IdRes.subtitle_text;
      TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = res.IdRes.hint_text;
      TextView hintText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = res.IdRes.footer_text;
      TextView footerText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // rootView appears twice in this call: as the root and as containerLayout.
      return new RegisterFormBinding((ConstraintLayout) rootView, firstCheckBox, secondCheckBox,
          agreementBox, inputEditA, inputEditB, inputEditC, inputEditD, inputEditE, summaryText,
          noteText, timeText, agreementLayout, containerLayout, statusText, segmentView, titleText,
          subtitleText, hintText, footerText);
    }
    // Example: if footer_text is absent, all seventeen lookups before it pass and the message
    // names footer_text's resource.
    throw new NullPointerException("Missing required view with ID: " + (rootView.getResources().getResourceName(id)));
  }
}
