/*
 * Entry screen offering login, registration or guest access. Login and registration open their own
 * activities, while guest access stores the GUEST_MODE flag as true in SpUtil and restarts into
 * the home flow through AppNavigator.
 */
package com.daltetor.audio.ui.activity;

import android.view.View;

import com.daltetor.audio.base.BaseActivity;
import com.daltetor.audio.ui.activity.login.LoginActivity;
import com.daltetor.audio.ui.activity.login.RegisterActivity;
import com.selviro.lib.util.SpUtil;

import app.ui.binding.WelcomeActivityBinding;
import app.util.AppNavigator;

public class WelcomeActivity extends BaseActivity<WelcomeActivityBinding> {

    @Override
    protected WelcomeActivityBinding getViewBinding() {
        return WelcomeActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {}

    @Override
    protected void initListener() {}

    @Override
    protected void initView() {
        binding.loginButton.setOnClickListener(this::onLoginClick);
        binding.registerButton.setOnClickListener(this::onRegisterClick);
        binding.guestButton.setOnClickListener(this::onGuestClick);
    }

    private void onLoginClick(View v) {
        openActivity(LoginActivity.class);
    }

    private void onRegisterClick(View v) {
        openActivity(RegisterActivity.class);
    }

    private void onGuestClick(View v) {
        // The flag is written before restartToHome is called, so it is already stored when the
        // restart begins.
        SpUtil.getInstance().putBoolean("GUEST_MODE", true);
        AppNavigator.restartToHome(this);
    }
}
