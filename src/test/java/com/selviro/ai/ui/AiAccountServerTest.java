/*
 * Runs registration and login end to end against the StandIn rule's server over https, reading
 * dialogs, codes and stored accounts through StandIn's static helpers. Registration is tried first
 * with a taken address and then with a new one whose code is read from the server. The login then
 * fails with a wrong password and succeeds with the right one.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.daltetor.audio.bean.ResponseCode;
import com.selviro.ai.R;
import com.selviro.ai.manager.LoginManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.StandIn;

/** The AI part's register and login screens reach the stand-in server at their own https host; it tells passwords apart, and its refusals are shown. */
@RunWith(RobolectricTestRunner.class)
public class AiAccountServerTest {
    /**
     * As a JUnit rule, its server is set up and torn down around each test method.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void registerThenLogIn() throws Exception {
        standIn.https();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the debounced buttons wait a second
        register.binding.cbUserAgreeCheck.setChecked(true);
        // a taken account gets no code: the server's refusal is shown and the button is offered again
        register.binding.tvUserId.setText("demo@example.com");
        register.binding.tvGetVcode.performClick();
        String taken = ResponseCode.getCodeString(register, ResponseCode.USERNAME_HAS_EXISTED);
        // Waiting for the primary colour as well confirms that the button is offered again, not
        // only that the refusal was shown.
        int offered = register.getColor(R.color.ai_primary_color);
        StandIn.await(() -> StandIn.dialogText(register).contains(taken) && register.binding.tvGetVcode.getCurrentTextColor() == offered);
        StandIn.dismissDialogs(register);
        // The clock moves on again so the debounced button takes the second click.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        register.binding.tvUserId.setText("cat@example.com");
        register.binding.tvGetVcode.performClick();
        // The code is read from the server's own record for this address, in place of the one a
        // user would receive.
        register.binding.tvVcode.setText(StandIn.code(standIn.server, "cat@example.com"));
        StandIn.await(() -> !StandIn.dialogText(register).isEmpty()); // "code sent", closed as a user would
        StandIn.dismissDialogs(register);
        register.binding.tvPassword.setText("secret12");
        register.binding.tvPasswordAgain.setText("secret12");
        register.binding.tvRegister.performClick();
        // Success is judged by the server holding the account, not by anything on screen.
        StandIn.await(() -> StandIn.account(standIn.server, "cat@example.com") != null);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(login.getString(R.string.ysai_show_password), login.binding.cbPasswordPreview.getText().toString());
        login.binding.cbUserAgreeCheck.setChecked(true);
        login.binding.tvUserId.setText("cat@example.com");
        // secret13 differs from the registered secret12 in one character, so only the password
        // check can refuse it.
        login.binding.tvPassword.setText("secret13");
        login.binding.tvLogin.performClick();
        String wrong = ResponseCode.getCodeString(login, ResponseCode.PASSWORD_ERROR);
        StandIn.await(() -> StandIn.dialogText(login).contains(wrong));
        // A refused attempt must leave the login state unset.
        assertFalse(LoginManager.getInstance().isLogin());
        StandIn.dismissDialogs(login);
        login.binding.tvPassword.setText("secret12");
        login.binding.tvLogin.performClick();
        // Both the flag and the user info must be set, so the wait cannot end between the two.
        StandIn.await(() -> LoginManager.getInstance().isLogin() && LoginManager.getInstance().getUserInfo() != null);
        assertEquals("cat@example.com", LoginManager.getInstance().getUserInfo().getUserName());
    }
}
