/*
 * Binds the login_form layout and exposes its input fields, two checkboxes, text labels, submit
 * area and slant segment view as final fields. bind checks sixteen required child ids one after
 * another, nesting each check inside the previous one. It stops at the first null lookup and
 * throws a NullPointerException carrying that id's resource name. The root itself doubles as
 * contentLayout, so one ConstraintLayout is reachable through both getRoot and that field. Both
 * inflate overloads inflate without attaching, attach by hand when asked, and end in bind.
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

import app.R;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeEditText;
import com.daltetor.audio.ui.weight.AgreementCheckBox;
import com.daltetor.audio.ui.weight.SlantSegmentView;
import views.ChildViewFinder;

public final class LoginFormBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * checkBox comes from id check_box and agreementCheckBox from id checkbox. The two ids differ
     * only by an underscore, and each field is tied to its own one.
     */
    public final CheckBox checkBox;

    public final AgreementCheckBox agreementCheckBox;

    public final ShapeEditText codeInput;

    public final ShapeEditText phoneInput;

    public final ShapeEditText passwordInput;

    public final ConstraintLayout contentLayout;

    public final LinearLayout formLayout;

    public final ShapeLinearLayout submitLayout;

    public final SlantSegmentView slantView;

    public final TextView agreementText;

    public final TextView codeText;

    public final TextView forgotText;

    /**
     * titleText is bound to the view with id link_text.
     */
    public final TextView titleText;

    public final TextView loginText;

    /**
     * sendCodeText is bound to the view with id register_text.
     */
    public final TextView sendCodeText;

    public final TextView tipText;

    public final TextView hintText;

    /**
     * The constructor's parameter order differs from bind's lookup order. bind passes arguments
     * positionally, and many neighbours share the TextView or ShapeEditText type, so a swap here
     * would compile but wire the wrong view to a field.
     */
    private LoginFormBinding(ConstraintLayout rootView, CheckBox checkBox,
            AgreementCheckBox agreementCheckBox, ShapeEditText codeInput,
            ShapeEditText phoneInput, ShapeEditText passwordInput,
            ConstraintLayout contentLayout, LinearLayout formLayout,
            ShapeLinearLayout submitLayout, SlantSegmentView slantView, TextView agreementText,
            TextView codeText, TextView forgotText, TextView titleText, TextView loginText,
            TextView sendCodeText, TextView tipText, TextView hintText) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.agreementCheckBox = agreementCheckBox;
        this.codeInput = codeInput;
        this.phoneInput = phoneInput;
        this.passwordInput = passwordInput;
        this.contentLayout = contentLayout;
        this.formLayout = formLayout;
        this.submitLayout = submitLayout;
        this.slantView = slantView;
        this.agreementText = agreementText;
        this.codeText = codeText;
        this.forgotText = forgotText;
        this.titleText = titleText;
        this.loginText = loginText;
        this.sendCodeText = sendCodeText;
        this.tipText = tipText;
        this.hintText = hintText;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Lookup order is check_box, checkbox, code_input, phone_input, password_input,
     * agreement_text, form_layout, code_text, forgot_text, submit_layout, link_text, slant_view,
     * login_text, register_text, tip_text, hint_text. id is reassigned before each lookup, so the
     * error names the earliest one that is missing.
     */
    @NonNull
    public static LoginFormBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.check_box;
            CheckBox checkBox = ChildViewFinder.findChildViewById(rootView, id);
            if (checkBox != null) {
                id = R.id.checkbox;
                AgreementCheckBox agreementCheckBox = ChildViewFinder.findChildViewById(rootView, id);
                if (agreementCheckBox != null) {
                    id = R.id.code_input;
                    ShapeEditText codeInput = ChildViewFinder.findChildViewById(rootView, id);
                    if (codeInput != null) {
                        id = R.id.phone_input;
                        ShapeEditText phoneInput = ChildViewFinder.findChildViewById(rootView, id);
                        if (phoneInput != null) {
                            id = R.id.password_input;
                            ShapeEditText passwordInput = ChildViewFinder.findChildViewById(rootView, id);
                            if (passwordInput != null) {
                                id = R.id.agreement_text;
                                TextView agreementText = ChildViewFinder.findChildViewById(rootView, id);
                                if (agreementText != null) {
                                    id = R.id.form_layout;
                                    LinearLayout formLayout = ChildViewFinder.findChildViewById(rootView, id);
                                    if (formLayout != null) {
                                        id = R.id.code_text;
                                        TextView codeText = ChildViewFinder.findChildViewById(rootView, id);
                                        if (codeText != null) {
                                            id = R.id.forgot_text;
                                            TextView forgotText = ChildViewFinder.findChildViewById(rootView, id);
                                            if (forgotText != null) {
                                                id = R.id.submit_layout;
                                                ShapeLinearLayout submitLayout = ChildViewFinder.findChildViewById(rootView, id);
                                                if (submitLayout != null) {
                                                    // contentLayout is the root cast, taken only after
                                                    // submit_layout is found. A root that is not a
                                                    // ConstraintLayout throws ClassCastException here
                                                    // instead of the missing-view exception.
                                                    ConstraintLayout contentLayout = (ConstraintLayout) rootView;

                                                    id = R.id.link_text;
                                                    TextView titleText = ChildViewFinder.findChildViewById(rootView, id);
                                                    if (titleText != null) {
                                                        id = R.id.slant_view;
                                                        SlantSegmentView slantView = ChildViewFinder.findChildViewById(rootView, id);
                                                        if (slantView != null) {
                                                            id = R.id.login_text;
                                                            TextView loginText = ChildViewFinder.findChildViewById(rootView, id);
                                                            if (loginText != null) {
                                                                id = R.id.register_text;
                                                                TextView sendCodeText = ChildViewFinder.findChildViewById(rootView, id);
                                                                if (sendCodeText != null) {
                                                                    id = R.id.tip_text;
                                                                    TextView tipText = ChildViewFinder.findChildViewById(rootView, id);
                                                                    if (tipText != null) {
                                                                        id = R.id.hint_text;
                                                                        TextView hintText = ChildViewFinder.findChildViewById(rootView, id);
                                                                        if (hintText != null) {
                                                                            // Reaching this return means all sixteen lookups
                                                                            // were non-null. The root is cast again for
                                                                            // rootView, so rootView and contentLayout are the
                                                                            // same object.
                                                                            return new LoginFormBinding((ConstraintLayout)rootView, checkBox, agreementCheckBox, codeInput, phoneInput, passwordInput, contentLayout, formLayout, submitLayout, slantView, agreementText, codeText, forgotText, titleText, loginText, sendCodeText, tipText, hintText);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // If, for example, phone_input is absent, checking stops right after code_input succeeds
        // and id stays R.id.phone_input. The message then ends with that id's full resource name,
        // and the later views are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LoginFormBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout params are not applied and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is forced false so that inflate returns the login_form root for bind
        // instead of the parent. With attachToParent true, addView then needs a non-null parent.
        View root = inflater.inflate(R.layout.login_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
