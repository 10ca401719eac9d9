/*
 * An about screen that shows the app name and version and opens pages for the privacy policy, user
 * agreement, SDK list and collected-info list. It also lets the user withdraw consent through a
 * confirm dialog that hands the request to the open-interface client. initData does nothing; all
 * work is in initView and initListener.
 */
package com.selviro.ai.ui;

import android.annotation.SuppressLint;

import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.R;
import com.selviro.ai.databinding.AiActivityAboutBinding;
import com.selviro.ai.openinterface.IClient;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.AppUtil;
import com.selviro.ai.util.DebounceListener;

public class AboutActivity extends BaseActivity<AiActivityAboutBinding> {

    /**
     * Created on first use in showCancelAgreeDialog and reused after that.
     */
    private MsgDialogFragment msgDialogFragment;

    @Override
    protected AiActivityAboutBinding getViewBinding() {
        return AiActivityAboutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> {
            finish();
        });
        binding.llPrivacyPolicy.setOnClickListener(v -> {
            AppUtil.jumpPrivacyPolicy(this);
        });
        binding.llUserAgreement.setOnClickListener(v -> {
            AppUtil.jumpUserAgreement(this);
        });
        binding.llSdkList.setOnClickListener(v -> {
            AppUtil.jumpSDKListPage(this);
        });
        binding.llInfoList.setOnClickListener(v -> {
            AppUtil.jumpInfoListPage(this);
        });
        // Only this row uses DebounceListener, so rapid taps open the dialog once.
        binding.llCancelAgree.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                showCancelAgreeDialog();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        // The version name gets a "V" prefix, for example "V" followed by the app's version name.
        binding.tvAppVersionName.setText("V" + AppUtil.getAppVersionName(this));
        binding.tvAppName.setText(AppUtil.getAppName(this));
    }

    private void showCancelAgreeDialog() {
        if (msgDialogFragment == null) {
            msgDialogFragment = new MsgDialogFragment();
        }
        // A dialog that is already showing is not shown again.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_cancel_agree));
        msgDialogFragment.setMsg(getString(R.string.ysai_cancel_agree_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // With no client registered, confirming does nothing; withdrawal is left to the
                // client's cancelAgree.
                IClient client = AiOpenInterface.getInstance().getClient();
                if (client != null) {
                    client.cancelAgree();
                }
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

}
