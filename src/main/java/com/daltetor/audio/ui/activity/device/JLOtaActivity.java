/*
 * Runs the firmware upgrade screen. During initData it creates the upgrade view model, observes
 * its OTA info and calls startUpgrade on it; each info change redraws the version text and shows
 * or hides the upgrade controls according to the view model's isUpgradable. Tapping the label asks
 * for confirmation. Confirming shows a non-cancelable loading dialog and registers an upgrade
 * listener whose callbacks hide that dialog, report errors, disable the button once the upgrade
 * starts, and show percentage progress.
 */
package com.daltetor.audio.ui.activity.device;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.daltetor.audio.base.BaseActivity;
import com.daltetor.audio.bean.OtaInfo;
import com.daltetor.audio.bean.enums.UpgradeError;
import com.daltetor.audio.model.BtUpgradeModel;
import com.daltetor.audio.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.LogUtil;
import com.selviro.lib.util.ToastUtil;

import app.ui.binding.ProgressItemBinding;

import dialog.LoadingDialogFragment2;

import app.manager.DeviceManager2;

import res.StringRes2;

import viewmodel.BtUpgradeViewModel;

public class JLOtaActivity extends BaseActivity<ProgressItemBinding> {

    /**
     * Both dialogs are created once and reused; the show methods check isAdded() so neither is
     * added twice.
     */
    private final LoadingDialogFragment2 loadingDialog = new LoadingDialogFragment2();
    private final MsgDialogFragment msgDialog = new MsgDialogFragment();
    private BtUpgradeViewModel viewModel;

    @Override
    protected ProgressItemBinding getViewBinding() {
        return ProgressItemBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        binding.leadingIcon.setOnClickListener(this::onBackClick);
        binding.labelText.setOnClickListener(this::onUpgradeClick);
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(BtUpgradeViewModel.class);

        viewModel.getUpgradeInfo().observe(this, this::onOtaInfoChanged);

        // This is called on the view model during initData, before any confirmation; the
        // activity's own startUpgrade only shows the loading dialog and attaches the listener.
        viewModel.startUpgrade();
    }

    private void onOtaInfoChanged(OtaInfo otaInfo) {
        LogUtil.info(tag, "OtaInfo " + otaInfo);
        // The view model, not the activity, decides from the info whether an upgrade is offered.
        updateUpgradeUi(otaInfo, viewModel.isUpgradable(otaInfo));
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onUpgradeClick(View v) {
        showUpgradeConfirm();
    }

    private void showUpgradeConfirm() {
        OtaInfo otaInfo = viewModel.getUpgradeInfo().getValue();
        // There is nothing to confirm until the view model has published OTA info.
        if (otaInfo == null) {
            return;
        }
        if (msgDialog.isAdded()) {
            return;
        }
        msgDialog.setTitle(getString(StringRes2.ota_upgrade_title));
        // The upgradable version is formatted into the confirmation message.
        msgDialog.setMsg(getString(StringRes2.ota_upgrade_msg, otaInfo.getUpgradableVersion()));
        msgDialog.setOnDialogClickListener(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                startUpgrade();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialog.setShowCancel(true);
        msgDialog.show(getSupportFragmentManager(), tag);
    }

    private void startUpgrade() {
        // The loading dialog stays up until onError, onStart or onSuccess hides it; onProgress
        // leaves it as it is.
        showLoadingDialog();

        viewModel.setUpgradeListener(new BtUpgradeModel.IUpgradeListener() {
            @Override
            public void onError(UpgradeError upgradeError) {
                hideLoadingDialog();
                // Playing and low-battery errors only show a toast and keep the button text; any
                // other error replaces the button label with the failure text.
                if (upgradeError == UpgradeError.IS_PLAYING) {
                    ToastUtil.showToast(getActivity(), getString(StringRes2.ota_error_playing));
                } else if (upgradeError == UpgradeError.LOW_BATTERY) {
                    ToastUtil.showToast(getActivity(), getString(StringRes2.ota_error_low_battery));
                } else {
                    binding.labelText.setText(getString(StringRes2.ota_upgrade_failed));
                }
            }

            @Override
            public void onStart() {
                hideLoadingDialog();
                // Once the upgrade starts, the button is disabled and its background removed, so
                // it acts as a status label for progress.
                binding.labelText.setEnabled(false);
                binding.labelText.setBackground(null);
            }

            @Override
            public void onProgress(int progress) {
                // For example, progress 42 shows the upgrading text followed by " 42%", and the
                // bar is set to the same value.
                binding.labelText.setText(getString(StringRes2.ota_upgrading) + " " + progress + "%");
                binding.progressBar.setProgress(progress);
            }

            @Override
            public void onSuccess() {
                hideLoadingDialog();
                // Success sets the label to 100% whatever the last progress value was.
                binding.labelText.setText(getString(StringRes2.ota_upgrading) + " 100%");
            }
        });
    }

    private void updateUpgradeUi(OtaInfo otaInfo, boolean upgradable) {
        binding.timeText.setVisibility(upgradable ? View.VISIBLE : View.INVISIBLE);
        binding.valueText.setVisibility(upgradable ? View.VISIBLE : View.INVISIBLE);
        binding.statusText.setVisibility(upgradable ? View.VISIBLE : View.INVISIBLE);
        binding.dateText.setVisibility(upgradable ? View.VISIBLE : View.INVISIBLE);
        binding.labelText.setVisibility(upgradable ? View.VISIBLE : View.INVISIBLE);
        binding.progressBar.setVisibility(upgradable ? View.VISIBLE : View.INVISIBLE);
        // The label is clickable only while an upgrade is available.
        binding.labelText.setEnabled(upgradable);

        if (upgradable) {
            binding.footerText.setText(getString(StringRes2.ota_new_version) + otaInfo.getUpgradableVersion());
        } else {
            // This setText overload takes a string resource id and resolves it itself.
            binding.footerText.setText(StringRes2.ota_no_update);
        }

        // The current version and description are filled in only when info exists and a product is
        // selected.
        if (otaInfo == null) {
            return;
        }
        if (DeviceManager2.getInstance().getCurrentProduct() == null) {
            return;
        }

        binding.subtitleText.setText(getString(StringRes2.ota_current_version) + " " + otaInfo.getVersion());
        binding.dateText.setText(otaInfo.getFirmwareUpgradeDesc());
    }

    private void hideLoadingDialog() {
        // Upgrade callbacks may still arrive after the activity is destroyed; in that case
        // dismissing is skipped.
        if (isDestroyed()) {
            return;
        }
        loadingDialog.dismiss();
    }

    private void showLoadingDialog() {
        if (loadingDialog.isAdded()) {
            return;
        }
        // Non-cancelable, so the user cannot close it while the upgrade is being set up.
        loadingDialog.setCancelable(false);
        loadingDialog.show(getSupportFragmentManager(), tag);
    }
}
