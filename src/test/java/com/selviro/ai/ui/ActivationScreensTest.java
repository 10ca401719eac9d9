package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selviro.ai.R;
import com.selviro.ai.data.AuthDeviceInfoListItem;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.viewmodel.AuthDeviceListViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The account's activation screens against the order and usage servers' stand-ins: nothing is paid. */
@RunWith(RobolectricTestRunner.class)
public class ActivationScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Screens.start();
        // Signed in to the account (as the account server's login answer fills the user).
        LoginManager.getInstance().setLogin(true);
        LoginManager.getInstance().setUserInfo(new Gson().fromJson("{\"uid\":\"7\",\"userName\":\"ann\"}", UserInfo.class));
    }

    @Test
    public void deviceListShowsNoPaidDevice() throws Exception {
        AuthDeviceListActivity screen = Robolectric.buildActivity(AuthDeviceListActivity.class).setup().get();
        LiveData<List<AuthDeviceInfoListItem>> devices = new ViewModelProvider(screen).get(AuthDeviceListViewModel.class)
                .getAuthDeviceListLiveData();
        // The order server's answer (no device holds a paid licence) reaches the list.
        Screens.await(() -> devices.getValue() != null);
        assertTrue(devices.getValue().isEmpty());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv_content)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_record).getVisibility());
    }
}
