/*
 * Checks the account screens' own input checks and the calling-code picker without sending any
 * request, through the view bindings and the dialogs each screen adds under its TAG. open builds a
 * screen and moves the clock past the debounce. dialogMessage flushes pending work and reads the
 * message of the dialog found under that TAG, so the tests call open first and dialogMessage after
 * the click.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.data.CountryCodeAndPhoneCode;
import com.selviro.ai.ui.adapter.CountryCodeListAdapter;
import com.selviro.ai.ui.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.List;

/** The AI account screens: their input checks before any request, and the calling-code picker. */
@RunWith(RobolectricTestRunner.class)
public class AiAccountScreensTest {

    /**
     * The bound to BaseActivity gives callers the concrete screen back, with its binding and its
     * TAG.
     */
    private static <T extends BaseActivity<?>> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // the debounced buttons take a click only a second after the clock's start
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return activity;
    }

    private static String dialogMessage(BaseActivity<?> activity) {
        // Idling first runs the dialog's posted fragment transaction, so the lookup finds it
        // instead of null.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.TAG);
        return ((TextView) dialog.getDialog().findViewById(R.id.tv_msg)).getText().toString();
    }

    @Test
    public void codeIsNotAskedForAnAccountThatIsNeitherMailNorPhone() {
        RetrievePasswordActivity activity = open(RetrievePasswordActivity.class);
        assertEquals(activity.getString(R.string.ysai_show_password), activity.binding.cbPasswordPreview.getText().toString());
        // Seven digits and no at sign: the screen's checks must turn this down before any code is
        // asked for.
        activity.binding.tvUserId.setText("1234567");
        activity.binding.tvGetVcode.performClick();

        assertEquals(activity.getString(R.string.ysai_email_format_error), dialogMessage(activity));
        // The button stays enabled, showing that the check stopped before a request began.
        assertTrue("no request is under way", activity.binding.tvGetVcode.isEnabled());
    }

    @Test
    public void registeringRefusesAPasswordOutsideSixToSixteenCharacters() {
        RegisterActivity activity = open(RegisterActivity.class);
        // The tip shows the format rule before any input, and the refusal below must show the same
        // string.
        assertEquals(activity.getString(R.string.ysai_password_format_error), activity.binding.tvPasswordTip.getText().toString());
        // Every other field is valid and the agreement is ticked, so the three-character password,
        // below the six minimum, is the only reason left to refuse.
        activity.binding.cbUserAgreeCheck.setChecked(true);
        activity.binding.tvUserId.setText("user@mail.example");
        activity.binding.tvVcode.setText("1234");
        activity.binding.tvPassword.setText("abc");
        activity.binding.tvPasswordAgain.setText("abc");
        activity.binding.tvRegister.performClick();

        assertEquals(activity.getString(R.string.ysai_password_format_error), dialogMessage(activity));
    }

    @Test
    public void pickedCountryGivesItsCallingCode() {
        RegisterActivity activity = open(RegisterActivity.class);
        activity.binding.llPhoneCode.performClick();
        ShadowLooper.idleMainLooper();

        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.TAG);
        assertEquals(activity.getString(R.string.ysai_country_code), ((TextView) picker.getDialog().findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = picker.getDialog().findViewById(R.id.rv_code);
        // A fixed 1080 by 20000 pixel layout gives the list room to bind many rows at once, so the
        // United Kingdom row has a view holder to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<CountryCodeAndPhoneCode> countries = ((CountryCodeListAdapter) list.getAdapter()).getCurrentList();
        int uk = -1;
        // The loop keeps the last match; if no entry has that English name, uk stays -1 and the
        // holder lookup below returns null.
        for (int i = 0; i < countries.size(); i++) {
            if ("United Kingdom".equals(countries.get(i).getEnglishName())) {
                uk = i;
            }
        }
        View row = list.findViewHolderForAdapterPosition(uk).itemView;
        assertEquals("+44", ((TextView) row.findViewById(R.id.tv_phone_code)).getText().toString());
        // The row itself is clicked, so its click listener must copy the code to the register
        // screen.
        row.performClick();

        assertEquals("+44", activity.binding.tvPhoneCode.getText().toString());
    }
}
