/*
 * Control screen for the connected audio device. It observes DeviceViewModel values for device
 * info, battery, ANC mode, switch state and connection state, redraws the matching views, and
 * closes itself when the connection state becomes false. User taps change the UI at once and push
 * the new value to the view model, with checks that keep programmatic updates from being sent back
 * to the device. Dialog fragments are single reused instances, each guarded by isAdded so that a
 * second request while one is showing is dropped. Other entries open sub-screens, gate the find
 * screen behind runtime permissions, or configure FeatureAi before starting its home screen.
 */
package com.daltetor.audio.ui.activity.device;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.hjq.permissions.XXPermissions;
import com.daltetor.audio.base.BaseActivity;
import com.daltetor.audio.bean.BatteryInfo;
import com.daltetor.audio.bean.DeviceInfo;
import com.daltetor.audio.bean.enums.AncMode;
import com.daltetor.audio.bean.enums.ChipType;
import com.daltetor.audio.bean.enums.CommonSwitch;
import com.daltetor.audio.bean.enums.Product;
import com.daltetor.audio.ui.activity.DeviceFindActivity;
import com.daltetor.audio.ui.dialog.EditDialogFragment;
import com.daltetor.audio.ui.dialog.MsgDialogFragment;
import com.selviro.ai.FeatureAi;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.util.MultiLanguageUtil;

import app.manager.DeviceManager2;
import app.ui.binding.DeviceActivityBinding;

import res.ColorRes;
import res.DrawableRes;
import res.StringRes2;

import config.AppConstants;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import dialog.LoadingDialogFragment2;

import viewmodel.DeviceSettingsViewModel;
import viewmodel.DeviceViewModel;

import util.ClickFilter;

public class DeviceActivity extends BaseActivity<DeviceActivityBinding> {

    /**
     * Source of all observed device state and the target of every setting change made on this
     * screen.
     */
    private DeviceViewModel deviceViewModel;
    /**
     * Used only by the factory reset flow, whose loading dialog is closed from this view model's
     * callback.
     */
    private DeviceSettingsViewModel settingsViewModel;
    /**
     * Reused for every rename; showRenameDialog returns early while it is already added.
     */
    private final EditDialogFragment editDialog = new EditDialogFragment();
    private final LoadingDialogFragment2 loadingDialog = new LoadingDialogFragment2();
    /**
     * Updated at the end of updateDeviceInfo, so it keeps its old value when the product lookup
     * returns null.
     */
    String mac;

    /**
     * Shared by the find permission prompt, the reset confirmation and the rename success message;
     * only one of them can be showing at a time.
     */
    MsgDialogFragment msgDialog = new MsgDialogFragment();

    /**
     * Collects the runtime permissions the find screen needs that are not yet granted. Devices
     * above API 30 use permissionsAboveR and the rest use permissionsUpToR.
     */
    private String[] getUngrantedPermissions() {
        String[] permissions;
        if (Build.VERSION.SDK_INT > 30) {
            permissions = AppConstants.permissionsAboveR;
        }
        else {
            permissions = AppConstants.permissionsUpToR;
        }
        // The HashSet removes duplicates but does not keep the order of the source list.
        Set<String> perms = new HashSet<>();
        String[] candidates = permissions;
        int count = permissions.length;
        for (int index = 0; index < count; ++index) {
            String p = candidates[index];
            if (!XXPermissions.isGranted(this, p)) {
                perms.add(p);
            }
        }
        // An empty array means everything is already granted, which onFindClick uses to skip the
        // prompt.
        return (String[])perms.toArray(new String[0]);
    }

    @Override
    protected DeviceActivityBinding getViewBinding() {
        return DeviceActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        deviceViewModel = new ViewModelProvider(this).get(DeviceViewModel.class);
        // Each LiveData feeds one update method; updateDeviceInfo also decides which feature rows
        // are visible.
        deviceViewModel.getDeviceInfo().observe(this, this::updateDeviceInfo);
        deviceViewModel.getBatteryInfo().observe(this, this::updateBattery);
        deviceViewModel.getAncMode().observe(this, this::updateAncMode);
        // The connection state is routed to onAuthResult, which closes the screen on false.
        deviceViewModel.getConnectState().observe(this, this::onAuthResult);
        deviceViewModel.getSwitchState().observe(this, this::updateSwitch);
        deviceViewModel.refresh();
        settingsViewModel = new ViewModelProvider(this).get(DeviceSettingsViewModel.class);
    }


    /**
     * Only a false value acts; true leaves the screen open.
     */
    private void onAuthResult(Boolean result) {
        if (!result) {
            finish();
        }
    }

    @Override
    protected void initListener() {
        binding.renameItem.setOnClickListener(this::onRenameClick);
        binding.backButton.setOnClickListener(this::onCloseClick);
        binding.otaItem.setOnClickListener(this::onOtaClick);
        binding.factoryResetItem.setOnClickListener(this::onResetClick);
        binding.aiItem.setOnClickListener(this::onAiClick);
        binding.keySettingItem.setOnClickListener(this::onKeySettingClick);
        binding.cleanItem.setOnClickListener(this::onCleanClick);
        binding.deepCleanItem.setOnClickListener(this::onDeepCleanClick);
        // The switch sends its new state to the device only for presses by the user.
        binding.modeSwitch.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton bv , boolean bl) {
                    // Only react to user taps, not to programmatic updates
                    if (!bv.isPressed())
                        return;
                    CommonSwitch open = bl ? CommonSwitch.ON : CommonSwitch.OFF;
                    deviceViewModel.setSwitchState(open);
                }
            }
        );
        binding.eqItem.setOnClickListener(this::onEqClick);
        binding.ancButton.setOnClickListener(this::onAncClick);
        binding.passButton.setOnClickListener(this::onPassClick);
        binding.offButton.setOnClickListener(this::onOffClick);
        binding.findItem.setOnClickListener(this::onFindClick);
        binding.moreSettingsItem.setOnClickListener(this::onMoreSettingsClick);
    }

    @Override
    protected void initView() { }

    private void onRenameClick(View v) {
        showRenameDialog();
    }

    /**
     * Updates the three mode buttons at once, before the device answers, using the same drawables
     * and colours as the ANC case of updateAncMode; changes to one must be mirrored in the other.
     */
    private void onAncClick(View v) {
        // ClickFilter drops taps that come too quickly after the previous one, so rapid taps send
        // only one mode change.
        if (ClickFilter.isFastClick(getActivity())) {
            return;
        }
        binding.ancIcon.setBackground(this.getResources().getDrawable(DrawableRes.ancSelected));
        binding.passIcon.setBackground(this.getResources().getDrawable(DrawableRes.passNormal));
        binding.offIcon.setBackground(this.getResources().getDrawable(DrawableRes.offNormal));
        binding.passText.setTextColor(this.getResources().getColor(ColorRes.colorNormal));
        binding.offText.setTextColor(this.getResources().getColor(ColorRes.colorNormal));
        binding.ancText.setTextColor(this.getResources().getColor(ColorRes.colorSelected));
        deviceViewModel.setAncMode(AncMode.ANC);
    }

    /**
     * Same pattern as onAncClick, with pass-through shown as selected; it must stay in step with
     * the PASS case of updateAncMode.
     */
    private void onPassClick(View v) {
        if (ClickFilter.isFastClick(getActivity())) {
            return;
        }
        binding.ancIcon.setBackground(this.getResources().getDrawable(DrawableRes.ancNormal));
        binding.ancText.setTextColor(this.getResources().getColor(ColorRes.colorNormal));
        binding.passIcon.setBackground(this.getResources().getDrawable(DrawableRes.passSelected));
        binding.passText.setTextColor(this.getResources().getColor(ColorRes.colorSelected));
        binding.offIcon.setBackground(this.getResources().getDrawable(DrawableRes.offNormal));
        binding.offText.setTextColor(this.getResources().getColor(ColorRes.colorNormal));
        deviceViewModel.setAncMode(AncMode.PASS);
    }

    /**
     * Same pattern again with OFF selected, matching the OFF case of updateAncMode.
     */
    private void onOffClick(View v) {
        if (ClickFilter.isFastClick(getActivity())) {
            return;
        }
        binding.ancIcon.setBackground(this.getResources().getDrawable(DrawableRes.ancNormal));
        binding.ancText.setTextColor(this.getResources().getColor(ColorRes.colorNormal));
        binding.passIcon.setBackground(this.getResources().getDrawable(DrawableRes.passNormal));
        binding.passText.setTextColor(this.getResources().getColor(ColorRes.colorNormal));
        binding.offIcon.setBackground(this.getResources().getDrawable(DrawableRes.offSelected));
        binding.offText.setTextColor(this.getResources().getColor(ColorRes.colorSelected));
        deviceViewModel.setAncMode(AncMode.OFF);
    }

    /**
     * Opens the find screen for the current device's MAC, sent as the "mac" extra. If any needed
     * permission is missing, a tip dialog appears first and the screen opens only after the user
     * confirms and every permission is granted.
     */
    private void onFindClick(View v) {
        if (ClickFilter.isFastClick(getActivity())) {
            return;
        }
        DeviceInfo currentDeviceInfo = DeviceManager2.getInstance().getCurrentDeviceInfo();
        Intent intent = new Intent(this, DeviceFindActivity.class);
        intent.putExtra("mac" , currentDeviceInfo.getMac());
        String[] permissions = getUngrantedPermissions();
        if (permissions.length > 0) {
            showMsgDialog(this.getString(StringRes2.findPermissionTip), new PermissionClick(this , permissions, intent));
        }
        else {
            startActivity(intent);
        }
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * Debounced like the mode buttons, so a double tap opens JLOtaActivity only once.
     */
    private void onOtaClick(View v) {
        if (ClickFilter.isFastClick(getActivity())) {
            return;
        }
        openActivity(JLOtaActivity.class);
    }

    private void onResetClick(View v) {
        showResetConfirm();
    }

    /**
     * Launches the AI feature for the current device. Products without AI support only get a
     * toast.
     */
    private void onAiClick(View v) {
        if (!DeviceManager2.getInstance().getCurrentProduct().isSupportAI()) {
            Toast.makeText(context, getString(StringRes2.aiNotSupported), Toast.LENGTH_SHORT).show();
            return;
        }
        DeviceInfo deviceInfo = DeviceManager2.getInstance().getCurrentDeviceInfo();
        String deviceMac = deviceInfo.getMac();
        String license = deviceInfo.getLicense();
        int productId = deviceInfo.getProductId();
        // Products matched by isDeviceAiScan use auth type 0 and pass no license; all others use
        // auth type 1 with the device license and record summaries turned on.
        if (Product.isDeviceAiScan(productId)) {
            FeatureAi.getInstance()
                .setDeviceId(deviceMac)
                .setAuthType(0)
                .setDeviceModel("" + AppConstants.deviceModel, "1", "" + productId);
        }
        else {
            FeatureAi.getInstance()
                .setDeviceId(deviceMac)
                .setAuthType(1)
                .setShowRecordSummary(true)
                .setDeviceAuthInfo("39", "49", license)
                .setDeviceModel("" + AppConstants.deviceModel, "1", "" + productId);
        }
        AuthManager.getInstance().setDeviceName(deviceInfo.getDeviceName());
        SettingsManager.getInstance().setLocale(MultiLanguageUtil.getLanguageSetting());
        // The Android ID becomes the user name, and the login flag is set to true before the AI
        // home screen starts.
        String androidId = Settings.Secure.getString(
            getContentResolver(),
            Settings.Secure.ANDROID_ID
        );
        UserInfo userInfo = new UserInfo();
        userInfo.setUserName(androidId);
        LoginManager.getInstance().setLogin(true);
        LoginManager.getInstance().setUserInfo(userInfo);
        FeatureAi.getInstance().startAIHome();
    }

    private void onKeySettingClick(View v) {
        openActivity(KeySettingActivity.class);
    }

    private void onCleanClick(View v) {
        // The normal clean entry passes 0 and the deep clean entry passes 1; that value is the
        // only difference between them.
        SpeakerCleanActivity.start(this, 0);
    }

    private void onDeepCleanClick(View v) {
        SpeakerCleanActivity.start(this, 1);
    }

    private void onEqClick(View v) {
        openActivity(EqActivity.class);
    }

    private void onMoreSettingsClick(View v) {
        openActivity(MoreSettingsActivity.class);
    }

    /**
     * Offers the current displayed name as the hint; the result is handled by EditConfirmClick.
     */
    private void showRenameDialog() {
        if (editDialog.isAdded()) return;
        editDialog.setTitle(this.getString(StringRes2.renameDevice));
        editDialog.setHintText(binding.deviceNameText.getText().toString());
        editDialog.setOnDialogClickListener(new EditConfirmClick(this));
        editDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * The first argument becomes the message body, and the dialog title is always the generic tips
     * string. Cancel is always shown.
     */
    private void showMsgDialog(String title, MsgDialogFragment.OnDialogClick click) {
        if (msgDialog.isAdded()) return;
        msgDialog.setTitle(this.getString(StringRes2.dialogTips));
        msgDialog.setShowCancel(true);
        msgDialog.setMsg(title);
        msgDialog.setOnDialogClickListener(click);
        msgDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Shows the loading dialog unless it is already added, so repeated calls leave only one on
     * screen.
     */
    private synchronized void showLoadingDialog() {
        if (loadingDialog.isAdded()) return;
        loadingDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Asks for confirmation, then resets the device name to the product's default name. The
     * loading dialog cannot be closed by touching outside it, and it is dismissed when the
     * settings view model's callback fires, not when setDeviceName answers, whose result is
     * ignored.
     */
    private void showResetConfirm() {
        showMsgDialog(getString(StringRes2.factoryResetTip), new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {}

            @Override
            public void onConfirm() {
                loadingDialog.setCancelOnTouchOutside(false);
                showLoadingDialog();
                Product product = Product.getProductById(DeviceManager2.getInstance().getCurrentDeviceInfo().getProductId());
                String productName = product.getProductName();
                deviceViewModel.setDeviceName(productName, result -> {});
                settingsViewModel.addCallback(result -> loadingDialog.dismiss());
            }
        });
    }

    /**
     * setChecked here also calls the switch listener, where the isPressed check stops the value
     * from being sent back.
     */
    private void updateSwitch(CommonSwitch result) {
        binding.modeSwitch.setChecked(result == CommonSwitch.ON);
    }

    /**
     * Redraws the mode buttons from device state. Each case must use the same resources as its
     * click handler; an unlisted value leaves the buttons as they are.
     */
    private void updateAncMode(AncMode result) {
        switch (result) {
            case ANC:
                binding.ancIcon.setBackground(this.getResources().getDrawable(DrawableRes.ancSelected));
                binding.passIcon.setBackground(this.getResources().getDrawable(DrawableRes.passNormal));
                binding.offIcon.setBackground(this.getResources().getDrawable(DrawableRes.offNormal));
                binding.passText.setTextColor(this.getResources().getColor(ColorRes.colorNormal));
                binding.offText.setTextColor(this.getResources().getColor(ColorRes.colorNormal));
                binding.ancText.setTextColor(this.getResources().getColor(ColorRes.colorSelected));
                break;
            case PASS:
                binding.ancIcon.setBackground(this.getResources().getDrawable(DrawableRes.ancNormal));
                binding.passIcon.setBackground(this.getResources().getDrawable(DrawableRes.passSelected));
                binding.offIcon.setBackground(this.getResources().getDrawable(DrawableRes.offNormal));
                binding.passText.setTextColor(this.getResources().getColor(ColorRes.colorSelected));
                binding.offText.setTextColor(this.getResources().getColor(ColorRes.colorNormal));
                binding.ancText.setTextColor(this.getResources().getColor(ColorRes.colorNormal));
                break;
            case OFF:
                binding.ancIcon.setBackground(this.getResources().getDrawable(DrawableRes.ancNormal));
                binding.passIcon.setBackground(this.getResources().getDrawable(DrawableRes.passNormal));
                binding.offIcon.setBackground(this.getResources().getDrawable(DrawableRes.offSelected));
                binding.passText.setTextColor(this.getResources().getColor(ColorRes.colorNormal));
                binding.offText.setTextColor(this.getResources().getColor(ColorRes.colorSelected));
                binding.ancText.setTextColor(this.getResources().getColor(ColorRes.colorNormal));
                break;
            default: break;
        }
    }

    /**
     * Shows each percentage as text and on its battery view. The case row is hidden when its level
     * is 0 or lower, so a case reading of 0 hides it while 45 shows "45%".
     */
    private void updateBattery(BatteryInfo batteryInfo) {
        int left = batteryInfo.getLeftBattery();
        binding.leftBatteryText.setText(left + "%");
        binding.leftBatteryView.setBatteryLevel(left);
        int right = batteryInfo.getRightBattery();
        binding.rightBatteryText.setText(right + "%");
        binding.rightBatteryView.setBatteryLevel(right);
        int bom = batteryInfo.getCaseBattery();
        binding.caseBatteryText.setText(bom + "%");
        binding.caseBatteryView.setBatteryLevel(bom);
        binding.caseBatteryLayout.setVisibility(bom > 0 ? View.VISIBLE : View.GONE);
        // Only the left earbud level is stored in AppConstants.leftBattery; the right and case
        // levels are not kept.
        AppConstants.leftBattery = left;
    }

    /**
     * The name and image are set before the product lookup, so they appear even for an unknown
     * product. Feature rows are shown or hidden only when the product is found.
     */
    private void updateDeviceInfo(DeviceInfo info) {
        Log.d("DeviceActivity", "=== updateDeviceUI: deviceName=" + info.getDeviceName()
            + " imageResId=" + info.getImageResId() + " productId=" + info.getProductId());
        binding.deviceNameText.setText(info.getDeviceName());
        binding.deviceImage.setImageResource(info.getImageResId());
        Product product = Product.getProductById(info.getProductId());
        Log.d("DeviceActivity", "=== updateDeviceUI: product=" + product);
        if (product == null) {
            // On this early return the feature rows keep their previous visibility and mac is not
            // updated.
            Log.w("DeviceActivity", "=== updateDeviceUI: product is NULL, returning early!");
            return;
        }
        binding.ancCard.setVisibility(product.isSupportAnc() ? View.VISIBLE : View.GONE);
        binding.gameModeItem.setVisibility(product.iSupportGameMode() ? View.VISIBLE : View.GONE);
        binding.otaItem.setVisibility(product.isSupportOta() ? View.VISIBLE : View.GONE);
        binding.keySettingItem.setVisibility(product.isSupportKeySetting() ? View.VISIBLE : View.GONE);
        binding.factoryResetItem.setVisibility(product.isSupportFactoryReset() ? View.VISIBLE : View.GONE);
        binding.renameItem.setVisibility(product.isAlterDeviceName() ? View.VISIBLE : View.GONE);
        // The EQ entry depends on the chip type, not on a product flag: it is shown only for
        // ChipType.BT.
        binding.eqItem.setVisibility(product.getChipType() == ChipType.BT ? View.VISIBLE : View.GONE);
        mac = info.getMac();
    }

    /**
     * Confirm handler for the find permission tip, carrying the missing permissions and the
     * prepared find intent to the request.
     */
    class PermissionClick implements MsgDialogFragment.OnDialogClick {

        final DeviceActivity activity;
        final String[] permissions;
        final Intent intent;

        PermissionClick(DeviceActivity a, String[] perms, Intent intent) {
            this.activity = a;
            this.permissions = perms;
            this.intent = intent;
        }

        @Override
        public void onCancel() {}

        @Override
        public void onConfirm() {
            XXPermissions
                .with(activity)
                .permission(permissions)
                .request((pers, all) -> onPermissionResult(intent, pers, all));
        }

        /**
         * The find screen opens only when every requested permission was granted; a partial grant
         * or a denial does nothing.
         */
        private void onPermissionResult(Intent intent, List<String> pers, boolean all) {
            if (all) {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Applies the name typed into the rename dialog through the device view model and shows a
     * success message when the change succeeds.
     */
    class EditConfirmClick implements EditDialogFragment.OnDialogClick {

        final DeviceActivity activity;

        EditConfirmClick(DeviceActivity activity) {
            this.activity = activity;
        }

        /**
         * Handler for the rename success message; both buttons do nothing, so the message only
         * closes.
         */
        class MsgConfirmClick implements MsgDialogFragment.OnDialogClick {

            final EditConfirmClick editConfirmClick;

            MsgConfirmClick(EditConfirmClick editConfirmClick) {
                this.editConfirmClick = editConfirmClick;
            }

            @Override
            public void onCancel() {}

            @Override
            public void onConfirm() {}
        }

        @Override
        public void onCancel() {}

        @Override
        public void onConfirm(String input) {
            // A false result shows no message; the displayed name is then updated only through the
            // observed device info.
            activity.deviceViewModel.setDeviceName(input, result -> {
                if (result) {
                    activity.showMsgDialog(activity.getString(StringRes2.renameSuccessTip), new MsgConfirmClick(this));
                }
            });
        }
    }

}
