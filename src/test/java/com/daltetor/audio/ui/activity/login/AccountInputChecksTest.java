/*
 * Walks the login and register screens through one wrong input after another, with the StandIn
 * rule providing the server. Each step sets fields, clicks the screen's action view and calls
 * expect. Because expect dismisses the dialog it matched, each step starts with no dialog open.
 * The order matters: the register steps depend on the code request made earlier, and the second
 * register screen depends on that request having happened less than a minute before.
 */
package com.daltetor.audio.ui.activity.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.manager.LoginManager2;
import com.selviro.ai.util.MultiLanguageUtil;
import res.R;
import server.StandIn;

/** Wrong input on the login and register screens gets the message the code gives for it. */
@RunWith(RobolectricTestRunner.class)
public class AccountInputChecksTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** Waits for the screen's message, then closes it. */
    private static void expect(FragmentActivity screen, int message) {
        // The message is resolved through the screen it is shown on, so it is in that screen's
        // language; this matters for the Chinese login at the end.
        String text = screen.getString(message);
        StandIn.await(() -> StandIn.dialogText(screen).contains(text));
        // Without this, a later dialogText could still find an earlier message and pass too soon.
        StandIn.dismissDialogs(screen);
    }

    @Test
    public void wrongInputGetsItsMessage() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.binding.phoneInput.setText("demo@example");
        login.binding.tipText.performClick();
        expect(login, R.string.email_format_error);
        login.binding.phoneInput.setText("demo@example.com");
        login.binding.codeInput.setText("secret1234567890x"); // 17 characters
        login.binding.tipText.performClick();
        // Login rejects the 17 characters given here but accepts the 8 of secret13, while register
        // already rejects 16, one less.
        expect(login, R.string.password_format_error);
        login.binding.codeInput.setText("secret13");
        // The format is now valid, but the agreement is unticked, so an AlertDialog appears
        // instead of a message.
        login.binding.tipText.performClick();
        // the agreement box is unticked: agreeing ticks it and goes on; the server refuses the password
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(login.binding.agreementCheckBox::isChecked);
        // The account exists but the password does not match, so the refusal comes from the server
        // and not from the format check.
        expect(login, R.string.passwordErrorMessage);
        login.binding.phoneInput.setText("nobody@example.com");
        login.binding.tipText.performClick();
        // The password stays the same but the account does not exist; assertFalse shows that none
        // of these attempts logged in.
        expect(login, R.string.userErrorMessage);
        assertFalse(LoginManager2.getInstance().isLoggedIn());

        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        register.binding.inputEditB.setText("demo@example.com");
        register.binding.titleText.performClick();
        expect(register, R.string.accountExistsMessage);
        // A refused request must leave the send button usable, unlike a successful one.
        assertTrue(register.binding.titleText.isEnabled());
        register.binding.inputEditB.setText("bob@example.com");
        register.binding.titleText.performClick();
        expect(register, R.string.code_sent);
        // the countdown keeps the button off for 60 s
        assertFalse(register.binding.titleText.isEnabled());
        // [56]\d matches 50s to 69s, so a countdown that starts at 60s still passes after a few
        // seconds have ticked.
        assertTrue(register.binding.titleText.getText().toString().matches("[56]\\ds"));
        register.binding.inputEditC.setText("secret1234567890"); // 16 characters: one too many here
        register.binding.inputEditA.setText("secret1234567890");
        register.binding.hintText.performClick();
        expect(register, R.string.password_format_error2);
        register.binding.inputEditC.setText("secret12");
        register.binding.hintText.performClick();
        expect(register, R.string.password_and_confirm_password_not_the_same);
        register.binding.inputEditA.setText("secret12");
        // Two digits is too short for a code, and this is caught before the server is asked.
        register.binding.inputEditE.setText("12");
        register.binding.agreementBox.setChecked(true);
        register.binding.hintText.performClick();
        expect(register, R.string.verification_code_format_error);
        // The code is always wrong: if the server issued 000000 the test sends 111111, otherwise
        // it sends 000000.
        register.binding.inputEditE.setText("000000".equals(StandIn.code(standIn.server, "bob@example.com")) ? "111111" : "000000");
        register.binding.hintText.performClick();
        expect(register, R.string.codeErrorMessage);

        // asked again from another register screen within the minute: the server refuses, the button stays off
        RegisterActivity again = Robolectric.setupActivity(RegisterActivity.class);
        again.binding.inputEditB.setText("bob@example.com");
        again.binding.titleText.performClick();
        expect(again, R.string.codeSentTooOftenMessage);
        assertFalse(again.binding.titleText.isEnabled());

        // in Chinese the login takes an 11-digit phone number
        MultiLanguageUtil.changeLanguage(login, "zh", "CN");
        LoginActivity chinese = Robolectric.setupActivity(LoginActivity.class);
        // 1380000000 has ten digits, one short of the eleven required.
        chinese.binding.passwordInput.setText("1380000000");
        chinese.binding.codeInput.setText("secret12");
        chinese.binding.tipText.performClick();
        expect(chinese, R.string.phone_format_error);
    }
}
