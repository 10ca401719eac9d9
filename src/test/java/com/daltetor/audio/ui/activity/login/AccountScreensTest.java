/*
 * Follows the successful account paths against the StandIn rule's server. The first test registers
 * a new address with the code the server issued, then logs in with the new password. It expects
 * LoginManager2 to be logged in, HomeActivity to be started and guest mode to be stored as off.
 * The second test enters as a guest, which stores guest mode as on and starts HomeActivity right
 * away.
 */
package com.daltetor.audio.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.daltetor.audio.ui.activity.HomeActivity;
import com.selviro.lib.util.SpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.manager.LoginManager2;
import server.StandIn;

/** Register with a mailed code, log in with the password, enter as a guest: against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void registerWithCodeThenLogIn() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        assertEquals(android.view.View.INVISIBLE, register.binding.subtitleText.getVisibility());
        register.binding.inputEditB.setText("ann@example.com");
        register.binding.titleText.performClick();
        // The code is read before the code_sent dialog is awaited, so the test relies on the send
        // request having reached the server by the time performClick returns.
        register.binding.inputEditE.setText(StandIn.code(standIn.server, "ann@example.com"));
        StandIn.await(() -> StandIn.dialogText(register).contains(register.getString(res.R.string.code_sent)));
        StandIn.dismissDialogs(register);
        register.binding.inputEditC.setText("secret12");
        register.binding.inputEditA.setText("secret12");
        register.binding.agreementBox.setChecked(true);
        // hintText acts as the register button here, and its label is checked before it is
        // clicked.
        assertEquals(register.getString(res.R.string.welcome_register), register.binding.hintText.getText().toString());
        register.binding.hintText.performClick();
        StandIn.await(() -> StandIn.dialogText(register).contains(register.getString(res.R.string.register_success)));

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.binding.phoneInput.setText("ann@example.com");
        login.binding.codeInput.setText("secret12");
        login.binding.agreementCheckBox.setChecked(true);
        login.binding.tipText.performClick();
        StandIn.await(() -> LoginManager2.getInstance().isLoggedIn());
        // peekNextStartedActivity leaves the intent in the queue, so the getNextStartedActivity
        // that follows still gets it.
        StandIn.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("ann@example.com", LoginManager2.getInstance().getUserInfo2().getEmail());
        // The default true means a missing key would fail the check, so login must have written
        // false.
        assertFalse(SpUtil.getInstance().getBoolean("GUEST_MODE", true));
    }

    @Test
    public void guestEntersHome() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.binding.agreementCheckBox.setChecked(true);
        login.binding.titleText.performClick();
        // The default false means the key must have been written as true; no wait is used, so
        // guest entry happens within the click.
        assertTrue(SpUtil.getInstance().getBoolean("GUEST_MODE", false));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
