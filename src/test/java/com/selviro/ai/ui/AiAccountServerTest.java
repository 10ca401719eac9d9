package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;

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

/** The AI part's register and login screens reach the stand-in server at their own https host. */
@RunWith(RobolectricTestRunner.class)
public class AiAccountServerTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void registerThenLogIn() throws Exception {
        standIn.https();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the debounced buttons wait a second
        register.binding.cbUserAgreeCheck.setChecked(true);
        register.binding.tvUserId.setText("cat@example.com");
        register.binding.tvGetVcode.performClick();
        register.binding.tvVcode.setText(StandIn.code(standIn.server, "cat@example.com"));
        StandIn.await(() -> !StandIn.dialogText(register).isEmpty()); // "code sent", closed as a user would
        StandIn.dismissDialogs(register);
        register.binding.tvPassword.setText("secret12");
        register.binding.tvPasswordAgain.setText("secret12");
        register.binding.tvRegister.performClick();
        StandIn.await(() -> StandIn.account(standIn.server, "cat@example.com") != null);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(login.getString(R.string.ysai_show_password), login.binding.cbPasswordPreview.getText().toString());
        login.binding.cbUserAgreeCheck.setChecked(true);
        login.binding.tvUserId.setText("cat@example.com");
        login.binding.tvPassword.setText("secret12");
        login.binding.tvLogin.performClick();
        StandIn.await(() -> LoginManager.getInstance().isLogin() && LoginManager.getInstance().getUserInfo() != null);
        assertEquals("cat@example.com", LoginManager.getInstance().getUserInfo().getUserName());
    }
}
