/*
 * Builds a confirm dialog whose message turns the two document names into tap targets. The message
 * text is looked up, and each name found in it gets a ClickableSpan that runs the matching
 * callback. The confirm and cancel buttons run onAgree and onCancel.
 */
package helper;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import res.StringRes2;

/**
 * Asks the user to accept the two documents before an action that needs them; the document names
 * in the text open them.
 */
public final class AgreementDialogHelper {
    private AgreementDialogHelper() {
    }

    public static void showAgreementDialog(Context context, Runnable onUserAgreement, Runnable onPrivacyPolicy,
            Runnable onAgree, Runnable onCancel) {
        String policy = context.getString(StringRes2.privacyPolicy);
        String agreement = context.getString(StringRes2.serviceAgreement);
        String content = context.getString(StringRes2.agreementText);
        SpannableString text = new SpannableString(content);
        // indexOf finds only the first occurrence of a name; a name missing from the message gives
        // -1 and stays plain text.
        link(text, content.indexOf(agreement), agreement.length(), onUserAgreement);
        link(text, content.indexOf(policy), policy.length(), onPrivacyPolicy);
        TextView message = new TextView(context);
        // Converts 24 dp to pixels, for example 48 at density 2; the bottom padding is left at 0.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, 0);
        message.setText(text);
        // Without LinkMovementMethod, a TextView does not pass taps on to its ClickableSpans.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        // Only the two buttons run a callback; closing the dialog any other way, such as with
        // back, runs neither.
        new AlertDialog.Builder(context)
                .setTitle(StringRes2.dialogTips)
                .setView(message)
                .setPositiveButton(StringRes2.confirm, (d, w) -> onAgree.run())
                .setNegativeButton(android.R.string.cancel, (d, w) -> onCancel.run())
                .show();
    }

    private static void link(SpannableString text, int start, int length, Runnable action) {
        if (start < 0) {
            return;
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                action.run();
            }
        }, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
