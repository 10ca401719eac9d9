/*
 * Drives AuthPayActivity for a signed-in user and a device given as the device_name and device_mac
 * extras. The plan tiles fill from the order server. Activation is then blocked twice: first by
 * the unticked agreement, then by the missing pay app. Finally the offered trial is refused. After
 * each attempt AuthManager must still report no licence and the screen must stay open.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selviro.ai.R;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;


/** The pay-to-activate screen: the order server's plans and trial, no payment without a pay app, the trial refused. */
@RunWith(RobolectricTestRunner.class)
public class AuthPayActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Screens.start();
    }

    @Test
    public void payScreenShowsThePlansAndEndsUnpaid() throws Exception {
        // Signed in to the account (as the account server's login answer fills the user).
        LoginManager.getInstance().setLogin(true);
        // Only uid and userName are set, parsed by Gson the way a login answer would be.
        LoginManager.getInstance().setUserInfo(new Gson().fromJson("{\"uid\":\"7\",\"userName\":\"ann\"}", UserInfo.class));
        Intent intent = new Intent(app, AuthPayActivity.class).putExtra("device_name", "Buds")
                .putExtra("device_mac", Screens.MAC);
        AuthPayActivity pay = Robolectric.buildActivity(AuthPayActivity.class, intent).setup().get();

        // The order server's plans fill the tiles (the second plan on the first tile).
        TextView price = pay.findViewById(R.id.tv_price1);
        // Every later check runs only after the first tile shows ¥30, that is after the plans have
        // arrived.
        Screens.await(() -> price.getText().toString().equals("¥30"));
        // Each plan shows its term: 3 and 6 months, a year, then the first plan's month.
        assertEquals(app.getString(R.string.ysai_months_format, "3"), text(pay, R.id.tv_price_time1));
        assertEquals(app.getString(R.string.ysai_months_format, "6"), text(pay, R.id.tv_price_time2));
        assertEquals(app.getString(R.string.ysai_years_format, "1"), text(pay, R.id.tv_price_time3));
        assertEquals(app.getString(R.string.ysai_months_format, "1"), text(pay, R.id.tv_price_time4));
        // Selects the first tile, the plan the failed payment is later checked against.
        pay.findViewById(R.id.ll_price1).performClick();
        // The button ignores presses within a second of the last (the clock starts at boot).
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        pay.findViewById(R.id.tv_activate_now).performClick();
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // With the agreement unticked, pressing activate gives the agreement warning toast.
        assertEquals(app.getString(R.string.ysai_activation_agreement_warn), ShadowToast.getTextOfLatestToast());

        ((CheckBox) pay.findViewById(R.id.cb_user_agree_check)).setChecked(true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        pay.findViewById(R.id.tv_activate_now).performClick();
        // The latest toast is still the warning, so the wait is for the text to change rather than
        // merely for a toast to exist.
        Screens.await(() -> !app.getString(R.string.ysai_activation_agreement_warn).equals(ShadowToast.getTextOfLatestToast()));
        // No pay app answers: nothing is paid, the screen stays and the device has no licence.
        assertEquals(app.getString(R.string.ysai_wechat_not_install), ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertFalse(AuthManager.getInstance().isAuth());
        // The chosen tile stays selected after the failed payment.
        assertTrue(pay.findViewById(R.id.ll_price1).isSelected());

        // The free trial the server offers, tapped and taken: the server refuses it, still no licence.
        String trial = app.getString(R.string.ysai_free_trial) + app.getString(R.string.ysai_days_format, "7");
        Screens.await(() -> text(pay, R.id.tv_free_trial_time).equals(trial));
        pay.findViewById(R.id.ll_free_trial).performClick();
        // Two seconds again, so the press falls outside the one-second guard.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        pay.findViewById(R.id.tv_activate_now).performClick();
        // The refusal dialog appears, and the screen stays open without a licence.
        Screens.await(() -> Screens.dialog(pay, app.getString(R.string.ysai_auth_fail)) != null);
        assertFalse(pay.isFinishing());
        assertFalse(AuthManager.getInstance().isAuth());
    }

    private static String text(AuthPayActivity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }
}
