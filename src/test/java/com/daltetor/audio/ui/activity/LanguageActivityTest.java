/*
 * Picks the second option in LanguageActivity's wheel dialog and confirms it, expecting Chinese to
 * be set. It then opens LoginActivity, checks its phone layout, and signs in against the StandIn
 * rule, waiting for LoginManager2 to report the account.
 */
package com.daltetor.audio.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.daltetor.audio.ui.activity.login.LoginActivity;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.selviro.ai.util.MultiLanguageUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.manager.LoginManager2;
import res.R;
import server.StandIn;

/** Switching to Chinese turns the login screen to phone numbers; a phone account signs in at the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void chineseThenPhoneLogin() {
        LanguageActivity language = Robolectric.setupActivity(LanguageActivity.class);
        language.binding.item.iconEnd.performClick();
        ((OptionWheelLayout) StandIn.dialogView(language, R.id.wheel_picker)).getWheelView().setDefaultPosition(1);
        // The wheel position is set to 1 before this confirm tap, and position 1 is expected to be
        // Chinese.
        StandIn.dialogView(language, R.id.secondary_text).performClick();
        assertEquals("zh", MultiLanguageUtil.getLanguageSetting().getLanguage());

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // slantView shown with index 0 selected is what the test takes as the phone-number layout.
        assertEquals(View.VISIBLE, login.binding.slantView.getVisibility());
        assertEquals(0, login.binding.slantView.getSelectedIndex());
        // The phone number goes into passwordInput and the password into codeInput.
        login.binding.passwordInput.setText("13800000001");
        login.binding.codeInput.setText("secret12");
        login.binding.agreementCheckBox.setChecked(true);
        login.binding.tipText.performClick();
        StandIn.await(() -> LoginManager2.getInstance().isLoggedIn());
        // The nickname comes from the account StandIn returns for this number.
        assertEquals("Demo phone", LoginManager2.getInstance().getUserInfo2().getNickName());
    }
}
