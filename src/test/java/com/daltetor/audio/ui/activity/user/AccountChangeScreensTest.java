/*
 * Drives the forgotten-password, email, phone and password screens against the StandIn server and
 * checks the account stored there after each step. Passwords are compared as digest output, the
 * HMAC-SHA1 form in which the server's account holds them. The second test is one chain. The
 * account moves to the new email, then gets the new phone number, and is then looked up by that
 * number for the password step, so the steps must run in this order.
 */
package com.daltetor.audio.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selviro.lib.util.SecretUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.manager.LoginManager2;
import server.StandIn;

/** Reset a forgotten password; change email, phone and password: the screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountChangeScreensTest {
    @Rule
    public final StandIn standIn = new StandIn();

    private static String digest(String password) {
        // This must use the same key and algorithm as the values stored on the server, or the
        // comparisons below never match.
        return SecretUtil.genHmacSha1(password, "YOUR_PASSWORD_HMAC_KEY");
    }

    @Test
    public void resetForgottenPassword() {
        RetrievePasswordActivity reset = Robolectric.buildActivity(RetrievePasswordActivity.class,
                new Intent().putExtra("SelectedIndex", 1)).setup().get();
        reset.binding.inputEditC.setText("demo@example.com");
        reset.binding.titleText.performClick();
        // The code is read straight after the send click, taken from the server for the address
        // just entered.
        reset.binding.inputEditD.setText(StandIn.code(standIn.server, "demo@example.com"));
        // The wait accepts any dialog text, since only the code request has to have finished.
        StandIn.await(() -> !StandIn.dialogText(reset).isEmpty());
        StandIn.dismissDialogs(reset);
        reset.binding.inputEditB.setText("newpass34");
        reset.binding.inputEditA.setText("newpass34");
        assertEquals(reset.getString(res.R.string.submit), reset.binding.subtitleText.getText().toString());
        reset.binding.subtitleText.performClick();
        // The server's stored value is polled until it becomes the digest of the new password.
        StandIn.await(() -> digest("newpass34").equals(StandIn.account(standIn.server, "demo@example.com").get("password")));
        StandIn.logIn("demo@example.com", "newpass34");
    }

    @Test
    public void changeEmailPhoneAndPassword() {
        // The test starts logged in, so the edit screens act on this account.
        StandIn.logIn("demo@example.com", "secret12");
        EditEmailActivity email = Robolectric.setupActivity(EditEmailActivity.class);
        email.binding.nameInput.setText("ann@example.org");
        email.binding.labelOne.performClick();
        email.binding.phoneInput.setText(StandIn.code(standIn.server, "ann@example.org"));
        StandIn.await(() -> !StandIn.dialogText(email).isEmpty());
        StandIn.dismissDialogs(email);
        email.binding.labelTwo.performClick();
        StandIn.await(() -> StandIn.account(standIn.server, "ann@example.org") != null);
        // The new address is present and the old one is gone, so the account was moved and not
        // copied.
        assertNull(StandIn.account(standIn.server, "demo@example.com"));
        StandIn.await(() -> "ann@example.org".equals(LoginManager2.getInstance().getUserInfo2().getEmail()));

        EditPhoneOrEmailActivity phone = Robolectric.setupActivity(EditPhoneOrEmailActivity.class);
        phone.binding.inputOne.setText("13900000002");
        phone.binding.labelOne.performClick();
        phone.binding.inputTwo.setText(StandIn.code(standIn.server, "13900000002"));
        StandIn.await(() -> !StandIn.dialogText(phone).isEmpty());
        StandIn.dismissDialogs(phone);
        phone.binding.labelThree.performClick();
        StandIn.await(() -> StandIn.account(standIn.server, "13900000002") != null);
        // After the change, the client's user info holds the phone number as the user name.
        StandIn.await(() -> "13900000002".equals(LoginManager2.getInstance().getUserInfo2().getUserName()));

        EditPassWordActivity password = Robolectric.setupActivity(EditPassWordActivity.class);
        // fieldTwo gets the password used to log in at the start of this test; the other two
        // fields get the same new one.
        password.binding.fieldTwo.setText("secret12");
        password.binding.fieldThree.setText("better56");
        password.binding.fieldOne.setText("better56");
        assertEquals(password.getString(res.R.string.submit), password.binding.titleText.getText().toString());
        password.binding.titleText.performClick();
        // The account is now looked up by phone number, because that is how the phone step left
        // it.
        StandIn.await(() -> digest("better56").equals(StandIn.account(standIn.server, "13900000002").get("password")));
        StandIn.await(() -> StandIn.dialogText(password).contains(password.getString(res.R.string.updateSuccess)));
        // Changing the password must keep the session logged in.
        assertTrue(LoginManager2.getInstance().isLoggedIn());
        assertEquals("13900000002", StandIn.account(standIn.server, "13900000002").get("userName"));
    }
}
