/*
 * Exercises the activation screens after Screens.start, with a signed-in user set up before each
 * test. One test reads the device list through its view model's LiveData and checks that an empty
 * answer leaves both the list and its adapter empty and shows the no-record label. The other sets
 * usage billing, shows the usage-exceeded dialog and follows its OK button into the usage pay
 * page. It then checks the url that page loads and asks for usage again until the answer says
 * payment is needed.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selviro.ai.R;
import com.selviro.ai.data.AuthDeviceInfoListItem;
import com.selviro.ai.FeatureAi;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.helper.UsagePayPageHelper;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.viewmodel.AuthDeviceListViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The account's activation screens against the order and usage servers' stand-ins: nothing is paid. */
@RunWith(RobolectricTestRunner.class)
public class ActivationScreensTest {
    /**
     * The application from Screens.start, kept for reading string resources.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Screens.start();
        // Signed in to the account (as the account server's login answer fills the user).
        LoginManager.getInstance().setLogin(true);
        // Only uid and userName are given; every other UserInfo field keeps Gson's default for a
        // missing key.
        LoginManager.getInstance().setUserInfo(new Gson().fromJson("{\"uid\":\"7\",\"userName\":\"ann\"}", UserInfo.class));
    }

    @Test
    public void deviceListShowsNoPaidDevice() throws Exception {
        AuthDeviceListActivity screen = Robolectric.buildActivity(AuthDeviceListActivity.class).setup().get();
        // With the activity as owner, ViewModelProvider returns the view model stored for that
        // owner, so this is the LiveData the screen itself fills.
        LiveData<List<AuthDeviceInfoListItem>> devices = new ViewModelProvider(screen).get(AuthDeviceListViewModel.class)
                .getAuthDeviceListLiveData();
        // The order server's answer (no device holds a paid licence) reaches the list.
        Screens.await(() -> devices.getValue() != null);
        // Waiting for a non-null value first tells an empty answer apart from no answer; the list
        // must then be empty.
        assertTrue(devices.getValue().isEmpty());
        // The adapter count and the label are checked as well, so the screen must have applied the
        // empty list to its views, not only stored it.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv_content)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_record).getVisibility());
    }

    @Test
    public void usagePayPageOpensSignedAndTheDeviceStaysUnpaid() throws Exception {
        FeatureAi.getInstance().setAuthType(4); // the host bills the AI features by use
        // The login signed the account up with the usage server, which gave it a token.
        UserDeviceUsageManager usage = UserDeviceUsageManager.getInstance();
        // The wait ends once getToken is non-empty; the url check below expects this same token.
        Screens.await(() -> !usage.getToken().isEmpty());
        ConvFtfTranslationActivity feature = Robolectric.buildActivity(ConvFtfTranslationActivity.class).setup().get();
        MsgDialogFragment exceeded = new MsgDialogFragment();
        // The dialog is set up for 3, the same value passed to checkDeviceUsageSafe at the end, so
        // both concern the same usage.
        UsagePayPageHelper.configureUsageExceededDialog(feature, exceeded, 3);
        exceeded.show(feature.getSupportFragmentManager(), "usage");
        // The dialog is looked up by its message until it shows up, because show commits the
        // fragment asynchronously.
        Screens.await(() -> Screens.dialog(feature, app.getString(R.string.ysai_usage_exceeded_msg)) != null);
        Screens.dialog(feature, app.getString(R.string.ysai_usage_exceeded_msg)).findViewById(R.id.tv_ok).performClick();

        // The intent that the OK button started is handed to a new controller, so the page is
        // built from exactly what the dialog sent.
        ActivityController<WebMsUsagePayActivity> page = Robolectric.buildActivity(WebMsUsagePayActivity.class,
                shadowOf(feature).getNextStartedActivity()).setup();
        assertEquals(app.getString(R.string.ysai_ai_translation_usage),
                ((TextView) page.get().findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) page.get().findViewById(R.id.web_view)).getLastLoadedUrl();
        // The token must be the first query parameter right after HOME_URL_START, e.g.
        // HOME_URL_START?token=abc&...; the mac is matched URI-encoded between two ampersands, so
        // it cannot be the last parameter.
        assertTrue(url, url.startsWith(WebMsUsagePayActivity.HOME_URL_START + "?token=" + usage.getToken() + "&"));
        assertTrue(url, url.contains("&mac=" + Uri.encode(Screens.MAC) + "&"));
        // Nothing is paid on the page: back closes it, and the usage asked for then says none is left.
        page.get().findViewById(R.id.iv_back).performClick();
        assertTrue(page.get().isFinishing());
        // The page is taken through pause, stop and destroy, so its teardown runs before usage is
        // asked for again.
        page.pause().stop().destroy();
        // The flag carries the callback's result into the condition; AtomicBoolean keeps that
        // handover sound even if the callback runs on another thread.
        AtomicBoolean unpaid = new AtomicBoolean();
        Screens.await(() -> {
            // Each round asks afresh; onPass does nothing, so a device reported as paid keeps the
            // wait going.
            usage.checkDeviceUsageSafe(3, new UserDeviceUsageManager.SafeDeviceUsageCallback() {
                @Override
                public void onPass() {
                }

                @Override
                public void onNeedPay() {
                    unpaid.set(true);
                }
            });
            return unpaid.get();
        });
    }
}
