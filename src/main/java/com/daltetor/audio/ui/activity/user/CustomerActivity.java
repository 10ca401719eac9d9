/*
 * Support contact screen: the back button closes it, and the call and email buttons hand off to
 * other apps through implicit intents. One opens the dialer with a fixed number and the other
 * opens a mail composer addressed to a fixed mailbox.
 */
package com.daltetor.audio.ui.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.daltetor.audio.base.BaseActivity;

import app.ui.binding.CustomerActivityBinding;

public class CustomerActivity extends BaseActivity<CustomerActivityBinding> {
    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        binding.backButton.setOnClickListener(this::onBackClick);
        binding.callButton.setOnClickListener(this::onCallClick);
        binding.emailButton.setOnClickListener(this::onEmailClick);
    }

    @Override
    protected CustomerActivityBinding getViewBinding() {
        return CustomerActivityBinding.inflate(getLayoutInflater());
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCallClick(View view) {
        dialPhone("5550100100");
    }

    private void onEmailClick(View view) {
        // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email addresses.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:service@support.example"));
        startActivity(intent);
    }

    /**
     * ACTION_DIAL only fills the number into the dialer for the user to confirm, so no call
     * permission is needed; the tel: scheme routes the intent there.
     */
    public void dialPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }
}
