/*
 * Settings screen for the connected audio device, with six grid cells that each start one action
 * when their closeIcon is tapped: rename, prompt volume, unpair, reset, OTA and product info.
 * Device name and MAC arrive through DeviceViewModel's LiveData and are cached in the views and in
 * macAddress, which the unpair and reset flows use later. The prompt volume is cached the same way
 * from DeviceSettingsViewModel. Unpair and reset share one confirmation dialog, disconnect through
 * DeviceListViewModel, and set App.currentAddress and AppConstants.deviceChanged before leaving
 * the screen.
 */
package com.daltetor.audio.ui.activity.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.daltetor.audio.App;
import com.daltetor.audio.base.BaseActivity;
import com.daltetor.audio.bean.DeviceInfo;
import com.daltetor.audio.ui.activity.HomeActivity;
import com.daltetor.audio.ui.dialog.EditDialogFragment;
import com.daltetor.audio.ui.dialog.MsgDialogFragment;
import com.daltetor.audio.ui.dialog.PromptVolumeDialogFragment;

import java.lang.reflect.Method;
import java.util.Set;

import app.manager.ActivityStack;
import app.manager.DeviceManager2;
import app.ui.binding.GridItemBinding;
import app.util.AppNavigator;

import res.DrawableRes;
import res.StringRes2;

import config.AppConstants;

import viewmodel.DeviceListViewModel;
import viewmodel.DeviceSettingsViewModel;
import viewmodel.DeviceViewModel;

public class MoreSettingsActivity extends BaseActivity<GridItemBinding> {


    /**
     * Dialog instances are created once and reused, so isAdded() can tell whether one is already
     * on screen.
     */
    private final EditDialogFragment nameDialog = new EditDialogFragment();
    /**
     * Shared by the unpair and reset flows; each show call overwrites its title, message and
     * listener, so confirming acts only on the flow that opened it last.
     */
    private final MsgDialogFragment confirmDialog = new MsgDialogFragment();

    /**
     * Set only by updateDeviceInfo and null until the first device info arrives; while it is null,
     * unpair matches no bonded device.
     */
    private String macAddress;
    /**
     * Last known prompt volume, updated from the settings LiveData and from the dialog, and used
     * to seed the next volume dialog.
     */
    int promptVolume = 0;


    private DeviceSettingsViewModel settingsViewModel;
    private DeviceViewModel deviceInfoViewModel;
    private DeviceListViewModel bluetoothViewModel;

    private void onBackClick(View view) {
        finish();
    }

    private void onRenameClick(View view) {
        showRenameDialog();
    }

    private void onPromptVolumeClick(View view) {
        showPromptVolumeDialog();
    }

    private void onUnpairClick(View view) {
        showUnpairDialog();
    }

    private void onResetClick(View view) {
        showResetDialog();
    }

    private void onOtaClick(View view) {
        openOtaActivity();
    }

    private void onProductInfoClick(View view) {
        openProductInfo();
    }

    /**
     * Called by the volume dialog; caching the value first means a reopened dialog shows it even
     * before the settings LiveData reports back.
     */
    private void setPromptVolume(int volume) {
        this.promptVolume = volume;
        settingsViewModel.applySetting(volume);
    }

    private void showUnpairDialog() {
        // A double tap would otherwise try to add the already shown fragment a second time.
        if (confirmDialog.isAdded()) {
            return;
        }
        confirmDialog.setTitle(getString(StringRes2.unpairTitle));
        confirmDialog.setMsg(getString(StringRes2.unpairMsg));
        confirmDialog.setOnDialogClickListener(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Disconnects first, then records the address and the device-changed flag for
                // other screens, then removes the system bond for the same MAC and closes this
                // screen.
                bluetoothViewModel.disconnectDevice(macAddress);
                App.currentAddress = macAddress;
                AppConstants.deviceChanged = true;
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                Set<BluetoothDevice> devices = adapter.getBondedDevices();
                // 查找目标设备
                for (BluetoothDevice device : devices) {
                    // Bonded devices are matched by address string; if none matches, only the
                    // disconnect and the flags take effect.
                    if (device.getAddress().equals(macAddress)) {
                        unpairDevice(device);
                        break;
                    }
                }
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.setShowCancel(true);
        confirmDialog.show(getSupportFragmentManager(), tag);
    }

    private void showRenameDialog() {
        if (nameDialog.isAdded()) {
            return;
        }
        nameDialog.setTitle(getString(StringRes2.renameTitle));
        // The name currently shown in cell two, filled by updateDeviceInfo, becomes the hint so
        // the user sees what they are replacing.
        nameDialog.setHintText(binding.cellTwo.ringView.getText().toString());
        nameDialog.setOnDialogClickListener(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(String content) {
                // The entered text goes to loadSetting unchanged, and the callback ignores its
                // result.
                settingsViewModel.loadSetting(content, b -> {
                });
            }

            @Override
            public void onCancel() {

            }
        });
        nameDialog.show(getSupportFragmentManager(), tag);
    }


    private void showResetDialog() {
        if (confirmDialog.isAdded()) {
            return;
        }
        confirmDialog.setTitle(getString(StringRes2.resetTitle));
        confirmDialog.setMsg(getString(StringRes2.resetMsg));
        confirmDialog.setOnDialogClickListener(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Unlike unpair, this path does not call finish(); leaving is handed to
                // ActivityStack.finishActivitiesAbove, with HomeActivity as the target.
                settingsViewModel.addCallback(b -> {

                });
                App.currentAddress = macAddress;
                AppConstants.deviceChanged = true;
                bluetoothViewModel.disconnectDevice(macAddress);
                ActivityStack.getInstance().finishActivitiesAbove(HomeActivity.class);
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.setShowCancel(true);
        confirmDialog.show(getSupportFragmentManager(), tag);
    }

    private void openOtaActivity() {
        openActivity(JLOtaActivity.class);
    }

    private void openProductInfo() {
        // Without a current product there is no id to open, so the tap does nothing.
        if (DeviceManager2.getInstance().getCurrentProduct() == null) {
            return;
        }
        AppNavigator.openHtmlPage(this, DeviceManager2.getInstance().getCurrentProduct().getProductId());
    }

    private void showPromptVolumeDialog() {
        // A new fragment is built on each tap and seeded with the cached promptVolume; its result
        // comes back through setPromptVolume.
        PromptVolumeDialogFragment dialogFragment = PromptVolumeDialogFragment.newInstance(promptVolume);

        dialogFragment.setOnVolumeSetListener(this::setPromptVolume);
        dialogFragment.show(getSupportFragmentManager(), "PromptVolumeDialog");
    }

    private void updateDeviceInfo(DeviceInfo deviceInfo) {
        binding.cellTwo.ringView.setText(deviceInfo.getDeviceName());
        binding.cellTwo.ringView.setVisibility(View.VISIBLE);
        // Unpair and reset later disconnect this MAC and match bonded devices against it.
        macAddress = deviceInfo.getMac();
    }

    private void updatePromptVolume(Integer volume) {
        promptVolume = volume;
    }



    @Override
    protected GridItemBinding getViewBinding() {
        return GridItemBinding.inflate(getLayoutInflater());
    }

    /**
     * removeBond is not in the public BluetoothDevice API, so it is looked up by reflection; any
     * failure is printed and swallowed, and the caller is not told that the bond may remain.
     */
    public void unpairDevice(BluetoothDevice device) {
        try {
            // 反射调用 removeBond() 方法
            Method method = device.getClass().getMethod("removeBond");
            method.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        settingsViewModel = new ViewModelProvider(this).get(DeviceSettingsViewModel.class);
        deviceInfoViewModel = new ViewModelProvider(this).get(DeviceViewModel.class);
        bluetoothViewModel = new ViewModelProvider(this).get(DeviceListViewModel.class);


        // Observers are bound to this activity's lifecycle; refresh requests device info, and the
        // result arrives through updateDeviceInfo.
        deviceInfoViewModel.getDeviceInfoData().observe(this, this::updateDeviceInfo);
        deviceInfoViewModel.refresh();
        settingsViewModel.getSettingsData().observe(this, this::updatePromptVolume);


    }

    @Override
    protected void initListener() {
        binding.iconImage.setOnClickListener(this::onBackClick);
    }

    @Override
    protected void initView() {
        // Cells map to actions as: cellOne unpair, cellTwo rename, cellThree reset, cellFour OTA,
        // cellFive product info, cellSix prompt volume.
        binding.cellTwo.iconView.setImageResource(DrawableRes.renameIcon);
        binding.cellThree.iconView.setImageResource(DrawableRes.resetIcon);
        binding.cellOne.iconView.setImageResource(DrawableRes.unpairIcon);
        binding.cellFour.iconView.setImageResource(DrawableRes.otaIcon);
        binding.cellFive.iconView.setImageResource(DrawableRes.productInfoIcon);
        binding.cellSix.iconView.setImageResource(DrawableRes.volumeIcon);
        binding.cellTwo.contentLayout.setText(StringRes2.renameTitle);
        binding.cellSix.contentLayout.setText(StringRes2.promptVolumeTitle);
        binding.cellOne.contentLayout.setText(StringRes2.unpairTitle);
        binding.cellThree.contentLayout.setText(StringRes2.resetTitle);
        binding.cellFour.contentLayout.setText(StringRes2.otaTitle);
        binding.cellFive.contentLayout.setText(StringRes2.productInfoTitle);

        // Each action fires from the cell's closeIcon view, not from the whole cell.
        binding.cellTwo.closeIcon.setOnClickListener(this::onRenameClick);
        binding.cellSix.closeIcon.setOnClickListener(this::onPromptVolumeClick);
        binding.cellOne.closeIcon.setOnClickListener(this::onUnpairClick);
        binding.cellThree.closeIcon.setOnClickListener(this::onResetClick);
        binding.cellFour.closeIcon.setOnClickListener(this::onOtaClick);
        binding.cellFive.closeIcon.setOnClickListener(this::onProductInfoClick);

    }

}
