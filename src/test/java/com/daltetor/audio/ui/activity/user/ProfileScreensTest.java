/*
 * Tests the profile screen, logged in to the demo account before each test. Nickname and avatar
 * changes must appear both on screen and in the server's account. For the avatar, a real PNG is
 * fed through the photo picker result, and the file the server serves back must be byte-equal to
 * it. Logging out and deleting the account must each end on LoginActivity. Deletion must also
 * remove the account from the server.
 */
package com.daltetor.audio.ui.activity.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetor.audio.ui.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import app.manager.LoginManager2;
import server.StandIn;

/** The profile screen against the stand-in server: nickname, avatar from the photo picker, log out, delete. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void setUp() {
        // This runs before each test, so both tests start logged in to the same account.
        StandIn.logIn("demo@example.com", "secret12");
    }

    @Test
    public void nicknameAndAvatar() throws Exception {
        UserInfoActivity profile = Robolectric.setupActivity(UserInfoActivity.class);
        // The starting nickname has to be loaded before it is edited, or the later check could see
        // the old value.
        StandIn.await(() -> "Demo".contentEquals(profile.binding.nicknameText.getText()));

        profile.binding.nicknameItem.performClick();
        ((EditText) StandIn.dialogView(profile, res.R.id.t4)).setText("Ann");
        StandIn.dialogView(profile, res.R.id.y4).performClick();
        StandIn.await(() -> "Ann".contentEquals(profile.binding.nicknameText.getText()));
        assertEquals("Ann", StandIn.account(standIn.server, "demo@example.com").get("nickName"));
        // The nickname dialog is closed so that the next dialog lookup finds the avatar chooser
        // and not this one.
        StandIn.dismissDialogs(profile);

        File photo = new File(profile.getCacheDir(), "photo.png");
        // ImageIO writes a real 40 by 30 RGB PNG, so the Uri handed back from the picker points to
        // a valid image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        profile.binding.avatar.performClick();
        ListView items = ((androidx.appcompat.app.AlertDialog) StandIn.dialog(profile)).getListView();
        items.performItemClick(null, 1, 1); // photos
        // The intent that was started for a result is the one receiveResult needs to route the
        // picked photo back to the profile.
        Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The icon URL is polled until it is no longer empty, which marks the upload as done.
        StandIn.await(() -> !"".equals(LoginManager2.getInstance().getUserInfo2().getIconUrl()));
        String icon = LoginManager2.getInstance().getUserInfo2().getIconUrl();
        assertEquals(icon, StandIn.account(standIn.server, "demo@example.com").get("iconUrl"));
        // the avatar is the photo, as the server keeps it
        assertArrayEquals(Files.readAllBytes(photo.toPath()), new okhttp3.OkHttpClient().newCall(
                new okhttp3.Request.Builder().url(icon).build()).execute().body().bytes());
    }

    @Test
    public void logOutThenDeleteAccount() {
        UserInfoActivity profile = Robolectric.setupActivity(UserInfoActivity.class);
        profile.binding.logout.performClick();
        assertEquals(profile.getString(res.R.string.user_logout), ((TextView) StandIn.dialogView(profile, res.R.id.secondary_text)).getText().toString());
        // The secondary_text button is the logout confirmation, as the check above shows by its
        // label; no wait is used, so logout finishes within the click.
        StandIn.dialogView(profile, res.R.id.secondary_text).performClick();
        assertFalse(LoginManager2.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        StandIn.logIn("demo@example.com", "secret12");
        UserInfoActivity again = Robolectric.setupActivity(UserInfoActivity.class);
        again.binding.deleteAccount.performClick();
        StandIn.dialogView(again, res.R.id.y4).performClick();
        String deleted = again.getString(res.StringRes2.delete_account_success);
        StandIn.await(() -> StandIn.dialogText(again).contains(deleted));
        // y4 is clicked a second time, this time on the success dialog, which leads to the login
        // screen.
        StandIn.dialogView(again, res.R.id.y4).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // A second started activity would mean the login screen was opened twice.
        assertNull("one login screen", shadowOf(again).getNextStartedActivity());
        assertFalse(LoginManager2.getInstance().isLoggedIn());
        assertNull(StandIn.account(standIn.server, "demo@example.com"));
    }
}
