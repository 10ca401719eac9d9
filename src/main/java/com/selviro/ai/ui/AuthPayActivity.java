/*
 * Shows activation plans for a device passed in by intent, lets the user pick one, and activates
 * the device either through a free trial request or a WeChat payment. initData reads the device
 * extras and starts the view-model fetches, and the LiveData observers fill the four price tiles
 * and the trial tile, storing each ChargeInfo in the tile's view tag. selectOneCharge copies the
 * tapped tag into selectedChargeInfo, which activateDevice reads later. For paid plans,
 * callWeChatPay registers a result listener, sends the pay request and arms a one-minute timeout;
 * isWeChatPaying and startPayTime are shared by that timeout task, the result listener and
 * onResume. Leaving the screen goes through checkShowDiscountOrBack, which may switch the tiles to
 * discount prices and offer them in a dialog before the activity is allowed to finish.
 */
package com.selviro.ai.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selviro.ai.R;
import com.selviro.ai.constant.SpConstant;
import com.selviro.ai.data.response.ChargeInfo;
import com.selviro.ai.data.response.OrderInfo;
import com.selviro.ai.data.response.PayData;
import com.selviro.ai.data.response.PayDataInfo;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.databinding.AiActivityAuthPayBinding;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.EventManager;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.DiscountDialogFragment;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.AnimUtil;
import com.selviro.ai.util.AppUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.AuthPayViewModel;

import java.util.List;

public class AuthPayActivity extends BaseActivity<AiActivityAuthPayBinding> {

    /**
     * Time allowed for a WeChat payment to report back, in milliseconds: 1000 * 60 = 60000, one
     * minute.
     */
    public static final long PAY_TIMEOUT = 1000 * 60;

    /**
     * Each dialog is a single instance reused for every show; the show helpers check isAdded
     * first, because adding the same fragment twice would fail.
     */
    private final DiscountDialogFragment discountDialogFragment = new DiscountDialogFragment();
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    /**
     * deviceName and deviceMac are required extras; initData finishes the activity when either is
     * null or empty.
     */
    private String deviceName;
    private String deviceMac;
    /**
     * bid and pid start as "" and are reset to "" when their extras are absent, so the view-model
     * calls never receive null for them.
     */
    private String bid = "";
    private String pid = "";

    private AuthPayViewModel viewModel;

    /**
     * Null until a tile holding a ChargeInfo tag is selected; activateDevice stops and only logs
     * while it is still null.
     */
    private ChargeInfo selectedChargeInfo;

    /**
     * When true, the tiles show entries 4 to 7 of the charge list instead of 0 to 3. It is loaded
     * per user from preferences in initData and set on the first back press that finds a discount
     * entry.
     */
    private boolean isUserDiscount = false;

    private IWXAPI iwxapi;

    /**
     * startPayTime and isWeChatPaying are written when a pay request is sent and are read by
     * checkPayState on resume to rebuild the timeout after the app returns from WeChat.
     */
    private long startPayTime;
    private boolean isWeChatPaying;

    /**
     * Fires when no payment result has arrived within PAY_TIMEOUT. If the fragment manager has
     * already saved state, showing a dialog would throw, so the task returns early and leaves
     * isWeChatPaying true; checkPayState then reports the failure on the next resume because the
     * elapsed time is past the limit.
     */
    private final Runnable payTimeOutTask = ()->{
        if(getSupportFragmentManager().isStateSaved()) {
            return;
        }

        isWeChatPaying = false;
        hideLoadingDialog();
        showMsgDialog(getString(R.string.ysai_payment_failed));
    };

    /**
     * Created enabled, so the system back press never finishes the activity directly and always
     * goes through the same discount check as the back icon.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            checkShowDiscountOrBack();
        }
    };

    @Override
    protected AiActivityAuthPayBinding getViewBinding() {
        return AiActivityAuthPayBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        // Reports entry to the payment screen before the intent is checked, so the report is sent
        // even when the activity finishes at once for missing extras.
        DataReportManager.getInstance().reportDeviceActivationPaymentEnter();
        Intent intent = getIntent();
        deviceName = intent.getStringExtra("device_name");
        deviceMac = intent.getStringExtra("device_mac");

        bid = intent.getStringExtra("device_bid");
        pid = intent.getStringExtra("device_pid");

        if(StringUtil.isNullOrEmpty(deviceName) || StringUtil.isNullOrEmpty(deviceMac)) {
            finish();
            return;
        }

        if(bid == null) {
            bid = "";
        }

        if(pid == null) {
            pid = "";
        }

        binding.tvDeviceInfo.setText(getString(R.string.ysai_device_name_mac_format, deviceName, deviceMac));

        // The discount flag is keyed by the logged-in user's uid. A user who was already offered
        // the discount sees discount prices straight away, and for that user a back press finishes
        // the screen.
        if(LoginManager.getInstance().isLogin()) {
            UserInfo userInfo = LoginManager.getInstance().getUserInfo();
            isUserDiscount = SpUtil.getInstance().getBoolean(SpConstant.getUserDiscount(userInfo.getUid()), false);
        }

        // The WeChat API is created and registered with the app id from SettingsManager;
        // activateDevice later uses it to check that WeChat is installed and callWeChatPay uses it
        // to send the request.
        iwxapi = WXAPIFactory.createWXAPI(this, SettingsManager.getInstance().getWeChatAppId());
        iwxapi.registerApp(SettingsManager.getInstance().getWeChatAppId());

        viewModel = new ViewModelProvider(this).get(AuthPayViewModel.class);
        // Observers are attached before the fetches below are started, so the tiles are filled as
        // soon as each result is posted.
        viewModel.getChargeInfoListLiveData().observe(this, this::updateChargeListUI);
        viewModel.getFreeTrialChargeInfoLiveData().observe(this, this::updateFreeTrailUI);

        viewModel.fetchChargeList(bid, pid);
        viewModel.fetchVideoDemoUrl();
        viewModel.fetchUserEligibleForTrial();
    }

    @Override
    protected void initListener() {
        // The back icon and the system back press share checkShowDiscountOrBack, so both behave
        // the same way.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        binding.ivBack.setOnClickListener(v -> {
            checkShowDiscountOrBack();
        });

        binding.tvActivateNow.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                DataReportManager.getInstance().reportDeviceActivationPaymentClick();
                activateDevice();
            }
        });

        // Each tile's tag carries its ChargeInfo, so one handler serves all four price tiles and
        // the trial tile.
        binding.llPrice1.setOnClickListener(this::selectOneCharge);
        binding.llPrice2.setOnClickListener(this::selectOneCharge);
        binding.llPrice3.setOnClickListener(this::selectOneCharge);
        binding.llPrice4.setOnClickListener(this::selectOneCharge);

        binding.llDemoVideo.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // The demo URL is read from the LiveData at click time; while the fetch has not
                // returned or gave an empty value, the click does nothing.
                String videoDemo = viewModel.getVideoDemoLiveData().getValue();
                if(StringUtil.isNullOrEmpty(videoDemo)) {
                    return;
                }
                AppUtil.jumpWebBrowser(AuthPayActivity.this, videoDemo);
            }
        });

        binding.llFreeTrial.setOnClickListener(this::selectOneCharge);
    }

    @Override
    protected void initView() {
        // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the existing paint flags and crosses out the old
        // prices, which updateChargeListUI shows only for discounted entries.
        binding.tvPriceOld1.setPaintFlags(binding.tvPriceOld1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        binding.tvPriceOld2.setPaintFlags(binding.tvPriceOld2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        binding.tvPriceOld3.setPaintFlags(binding.tvPriceOld3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        binding.tvPriceOld4.setPaintFlags(binding.tvPriceOld4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume because returning from the WeChat app resumes this activity, and
        // the timeout may have run out, or been skipped, while it was in the background.
        checkPayState();
    }

    /**
     * When isUserDiscount is false and a discount entry exists, the press is used to switch the
     * tiles to discount prices, save the flag for a logged-in user and show the offer instead of
     * leaving. When isUserDiscount is already true, the press finishes the activity.
     */
    private void checkShowDiscountOrBack() {
        if(!isUserDiscount) {
            ChargeInfo discountInfo = getDiscountInfo();
            if(discountInfo != null) {
                isUserDiscount = true;
                // Setting isUserDiscount before redrawing moves the tile offset to 4, so the tiles
                // show the discount entries that the dialog advertises.
                updateChargeListUI(viewModel.getChargeInfoListLiveData().getValue());
                if(LoginManager.getInstance().isLogin()) {
                    UserInfo userInfo = LoginManager.getInstance().getUserInfo();
                    SpUtil.getInstance().putBoolean(SpConstant.getUserDiscount(userInfo.getUid()), true);
                }

                showDiscountDialog(getString(R.string.ysai_discount_format, getTimeStr(discountInfo), discountInfo.getSalePrice()));
            }
        } else {
            finish();
        }
    }

    /**
     * Returns the first of entries 4 to 7 whose isDiscount is "1", checked in index order. It
     * returns null when the list is null, has fewer than 8 entries, or none of those four is
     * marked. For example, if only entry 6 is marked, entry 6 is returned.
     */
    private ChargeInfo getDiscountInfo() {
        List<ChargeInfo> chargeInfoList = viewModel.getChargeInfoListLiveData().getValue();
        if(chargeInfoList != null && chargeInfoList.size() >= 8) {
            ChargeInfo chargeInfo1 = chargeInfoList.get(4);
            ChargeInfo chargeInfo2 = chargeInfoList.get(5);
            ChargeInfo chargeInfo3 = chargeInfoList.get(6);
            ChargeInfo chargeInfo4 = chargeInfoList.get(7);
            if("1".equals(chargeInfo1.getIsDiscount())) {
                return chargeInfo1;
            }

            if("1".equals(chargeInfo2.getIsDiscount())) {
                return chargeInfo2;
            }

            if("1".equals(chargeInfo3.getIsDiscount())) {
                return chargeInfo3;
            }

            if("1".equals(chargeInfo4.getIsDiscount())) {
                return chargeInfo4;
            }
        }

        return null;
    }

    /**
     * Fills the trial tile with the free-trial label plus the duration text and makes the tile
     * visible. The ChargeInfo goes in the tag so a tap selects it like any price tile.
     */
    @SuppressLint("SetTextI18n")
    private void updateFreeTrailUI(ChargeInfo chargeInfo) {
        binding.tvFreeTrialTime.setText(getString(R.string.ysai_free_trial) + getTimeStr(chargeInfo));
        binding.llFreeTrial.setVisibility(View.VISIBLE);
        binding.llFreeTrial.setTag(chargeInfo);
    }

    @SuppressLint("SetTextI18n")
    private void updateChargeListUI(List<ChargeInfo> chargeInfoList) {
        // Fewer than 8 entries leaves the tiles untouched, because both the regular range 0 to 3
        // and the discount range 4 to 7 must exist for the offset to work.
        if(chargeInfoList == null || chargeInfoList.size() < 8) {
            return;
        }

        // the list holds four regular entries followed by four discount entries
        int offset = isUserDiscount ? 4 : 0;
        ChargeInfo chargeInfo1 = chargeInfoList.get(0 + offset);
        ChargeInfo chargeInfo2 = chargeInfoList.get(1 + offset);
        ChargeInfo chargeInfo3 = chargeInfoList.get(2 + offset);
        ChargeInfo chargeInfo4 = chargeInfoList.get(3 + offset);

        // The tiles are filled in rotated order: llPrice1 to llPrice3 show the second to fourth
        // entries and llPrice4 shows the first. With offset 4, llPrice1 shows entry 5 and llPrice4
        // shows entry 4.
        binding.llPrice1.setTag(chargeInfo2);
        binding.llPrice2.setTag(chargeInfo3);
        binding.llPrice3.setTag(chargeInfo4);
        binding.llPrice4.setTag(chargeInfo1);

        SpannableString priceSpan = new SpannableString("¥" + chargeInfo2.getSalePrice());
        // The span covers only index 0 to 1, the leading currency sign, and draws it at half size
        // next to the full-size amount.
        priceSpan.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString oldPriceSpan = new SpannableString("¥" + chargeInfo2.getOldPrice());
        oldPriceSpan.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        binding.tvPriceTime1.setText(getTimeStr(chargeInfo2));
        binding.tvPrice1.setText(priceSpan);
        // The struck-through old price is shown only when the entry's isDiscount is "1"; otherwise
        // it is removed from the layout.
        binding.tvPriceOld1.setVisibility("1".equals(chargeInfo2.getIsDiscount()) ? View.VISIBLE : View.GONE);
        binding.tvPriceOld1.setText(oldPriceSpan);

        priceSpan = new SpannableString("¥" + chargeInfo3.getSalePrice());
        priceSpan.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        oldPriceSpan = new SpannableString("¥" + chargeInfo3.getOldPrice());
        oldPriceSpan.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        binding.tvPriceTime2.setText(getTimeStr(chargeInfo3));
        binding.tvPrice2.setText(priceSpan);
        binding.tvPriceOld2.setVisibility("1".equals(chargeInfo3.getIsDiscount()) ? View.VISIBLE : View.GONE);
        binding.tvPriceOld2.setText(oldPriceSpan);

        priceSpan = new SpannableString("¥" + chargeInfo4.getSalePrice());
        priceSpan.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        oldPriceSpan = new SpannableString("¥" + chargeInfo4.getOldPrice());
        oldPriceSpan.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        binding.tvPriceTime3.setText(getTimeStr(chargeInfo4));
        binding.tvPrice3.setText(priceSpan);
        binding.tvPriceOld3.setVisibility("1".equals(chargeInfo4.getIsDiscount()) ? View.VISIBLE : View.GONE);
        binding.tvPriceOld3.setText(oldPriceSpan);

        priceSpan = new SpannableString("¥" + chargeInfo1.getSalePrice());
        priceSpan.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        oldPriceSpan = new SpannableString("¥" + chargeInfo1.getOldPrice());
        oldPriceSpan.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        binding.tvPriceTime4.setText(getTimeStr(chargeInfo1));
        binding.tvPrice4.setText(priceSpan);
        binding.tvPriceOld4.setVisibility("1".equals(chargeInfo1.getIsDiscount()) ? View.VISIBLE : View.GONE);
        binding.tvPriceOld4.setText(oldPriceSpan);

        // Preselects the tile of the first discounted entry in list order, mapped through the
        // rotation above, so chargeInfo1 selects llPrice4. When no entry is discounted, llPrice1
        // is selected. Every redraw therefore replaces the user's earlier choice.
        if("1".equals(chargeInfo1.getIsDiscount())) {
            selectOneCharge(binding.llPrice4);
        }else if("1".equals(chargeInfo2.getIsDiscount())) {
            selectOneCharge(binding.llPrice1);
        }else if("1".equals(chargeInfo3.getIsDiscount())) {
            selectOneCharge(binding.llPrice2);
        }else if("1".equals(chargeInfo4.getIsDiscount())) {
            selectOneCharge(binding.llPrice3);
        }else {
            selectOneCharge(binding.llPrice1);
        }
    }

    /**
     * Builds the duration text from timeType: "1" uses a fixed string, and "2", "3" and "4" put
     * getTimeCount into a format string. A null entry or any other type gives "".
     */
    private String getTimeStr(ChargeInfo chargeInfo) {
        if(chargeInfo == null) {
            return "";
        }
        String timeType = chargeInfo.getTimeType();
        if("1".equals(timeType)) {
            // 永久
            return getString(R.string.ysai_free_forever);
        }else if("2".equals(timeType)) {
            // 天
            return getString(R.string.ysai_days_format, chargeInfo.getTimeCount());
        }else if("3".equals(timeType)) {
            // 月
            return getString(R.string.ysai_months_format, chargeInfo.getTimeCount());
        }else if("4".equals(timeType)) {
            // 年
            return getString(R.string.ysai_years_format, chargeInfo.getTimeCount());
        }

        return "";
    }

    private void showMsgDialog(String msg) {
        showMsgDialog(msg, null);
    }

    /**
     * When the message dialog is already showing, the new message is dropped rather than queued.
     * Each show resets the icon, hides cancel and makes the dialog non-cancelable, so the user
     * must confirm it.
     */
    private void showMsgDialog(String msg, MsgDialogFragment.OnDialogClick onDialogClick) {
        if(msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(msg);
        // Passing null clears a listener left over from an earlier show, so a plain message does
        // not reuse an earlier callback that finishes the activity.
        msgDialogFragment.setOnDialogClick(onDialogClick);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showDiscountDialog(String hint) {
        if(discountDialogFragment.isAdded()) {
            return;
        }

        discountDialogFragment.setHintText(hint);
        // Confirming the offer runs the same activateDevice path as the activate button, with
        // whatever tile the discount redraw preselected; cancelling only closes the dialog.
        discountDialogFragment.setOnDialogClick(new DiscountDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                activateDevice();
            }
        });
        discountDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showLoadingDialog() {
        if(loadingDialogFragment.isAdded()) {
            return;
        }

        // Non-cancelable, so the user cannot close the loading dialog while a trial or payment
        // result is pending; only hideLoadingDialog removes it.
        loadingDialogFragment.setCancelable(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void hideLoadingDialog() {
        // dismiss may throw IllegalStateException, for instance once state is saved. It is caught
        // and logged, so each result path can call this without first checking the dialog's state.
        try {
            loadingDialogFragment.dismiss();
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "hideLoadingDialog error");
        }
    }

    /**
     * A view without a ChargeInfo tag, such as a tile whose data has not arrived, is ignored.
     * Otherwise all five tiles are cleared before the tapped one is marked, so exactly one shows
     * as selected.
     */
    public void selectOneCharge(View view) {
        if(!(view.getTag() instanceof ChargeInfo)) {
            return;
        }
        selectedChargeInfo = (ChargeInfo) view.getTag();
        binding.llPrice1.setSelected(false);
        binding.llPrice2.setSelected(false);
        binding.llPrice3.setSelected(false);
        binding.llPrice4.setSelected(false);
        binding.llFreeTrial.setSelected(false);
        view.setSelected(true);
    }

    public void activateDevice() {
        // The agreement checkbox must be ticked. If it isn't, the box is shaken and a toast is
        // shown, and no request is sent.
        if(!binding.cbUserAgreeCheck.isChecked()) {
            AnimUtil.jitterView(binding.cbUserAgreeCheck);
            ToastUtil.showToast(this, getString(R.string.ysai_activation_agreement_warn));
            return;
        }

        if(selectedChargeInfo == null) {
            LogUtil.error(TAG, "selectedChargeInfo is null");
            return;
        }

        String chargeId = selectedChargeInfo.getChargeId();
        LogUtil.debug(TAG, "selectedChargeInfo "+ selectedChargeInfo.toString());
        // Charge id "0" takes the trial activation path; any other id goes through a WeChat
        // payment.
        if(chargeId.equals("0")) {
            // 免费试用
            showLoadingDialog();
            viewModel.userTrialActivation(bid, pid, deviceMac, deviceName, new AuthPayViewModel.IDataCallback<Boolean>() {
                @Override
                public void onResult(Boolean isSuccess) {
                    if(!isSuccess) {
                        hideLoadingDialog();
                        showMsgDialog(getString(R.string.ysai_auth_fail));
                        return;
                    }

                    // Success waits 500 ms on the main thread before closing the loading dialog
                    // and showing the result. Either button of the success dialog finishes the
                    // activity.
                    HandlerUtil.getInstance().runDelayTaskOnMainThread(()->{
                        hideLoadingDialog();
                        DataReportManager.getInstance().reportDeviceActivationPaymentSuccess();
                        showMsgDialog(getString(R.string.ysai_auth_success), new MsgDialogFragment.OnDialogClick() {
                            @Override
                            public void onCancel() {
                                finish();
                            }

                            @Override
                            public void onConfirm() {
                                finish();
                            }
                        });
                    }, 500);
                }

                @Override
                public void onFail() {
                    hideLoadingDialog();
                    showMsgDialog(getString(R.string.ysai_auth_fail));
                }
            });
        }else {
            // WeChat must be installed before any payment data is requested; otherwise only a
            // toast is shown.
            if(!iwxapi.isWXAppInstalled()) {
                ToastUtil.showToast(this, getString(R.string.ysai_wechat_not_install));
                return;
            }

            // The pay type sent to the server is the string "1".
            String payType = String.valueOf(1);
            viewModel.getPayData(chargeId, payType, bid, pid, deviceMac, deviceName, new AuthPayViewModel.IDataCallback<PayDataInfo>() {
                @Override
                public void onResult(PayDataInfo payDataInfo) {
                    callWeChatPay(payDataInfo);
                }

                @Override
                public void onFail() {
                    showMsgDialog(getString(R.string.ysai_payment_info_get_error));
                }
            });
        }
    }

    /**
     * Synchronized on the activity, so two calls cannot interleave listener registration, sending
     * and timeout scheduling. A missing order id or missing pay data stops before anything is
     * registered or sent.
     */
    private synchronized void callWeChatPay(PayDataInfo payDataInfo) {
        String orderId = payDataInfo.getOrderId();
        PayData payData = payDataInfo.getPayData();
        if(StringUtil.isNullOrEmpty(orderId) || payData == null) {
            showMsgDialog(getString(R.string.ysai_payment_failed));
            return;
        }

        // The listener is registered before sendReq so a result event cannot arrive before it
        // exists. It ignores every event whose type is not 100.
        EventManager.getInstance().registerListener(TAG, event -> {
            int eventType = event.getType();
            if(eventType != 100) {
                return;
            }

            // Unregistering on the first matching event means each payment result is handled once.
            EventManager.getInstance().unregisterListener(TAG);

            int errCode = event.getEventCode();
            String msg = (String) event.getMsg();
            LogUtil.info(TAG, "onEvent: type = " + eventType + ", code = " + errCode + ", msg = " + msg);

            isWeChatPaying = false;
            // A result cancels the pending timeout and clears isWeChatPaying, so neither the
            // timeout task nor checkPayState reports a second failure for the same payment.
            HandlerUtil.getInstance().removeTaskOnMainThread(payTimeOutTask);
            if(errCode == BaseResp.ErrCode.ERR_OK) {
                // A successful client result is still confirmed by checking the order state for
                // orderId; success is shown only when that check returns a result, and a failed
                // check reports a payment failure.
                viewModel.checkOrderPayState(orderId, new AuthPayViewModel.IDataCallback<OrderInfo>() {
                    @Override
                    public void onResult(OrderInfo orderInfo) {
                        HandlerUtil.getInstance().runDelayTaskOnMainThread(()->{
                            hideLoadingDialog();
                            DataReportManager.getInstance().reportDeviceActivationPaymentSuccess();
                            showMsgDialog(getString(R.string.ysai_auth_success), new MsgDialogFragment.OnDialogClick() {
                                @Override
                                public void onCancel() {
                                    finish();
                                }

                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            });
                        }, 500);
                    }

                    @Override
                    public void onFail() {
                        DataReportManager.getInstance().reportDeviceActivationPaymentFailure();
                        HandlerUtil.getInstance().runDelayTaskOnMainThread(()->{
                            hideLoadingDialog();
                            showMsgDialog(getString(R.string.ysai_payment_failed));
                        }, 500);
                    }
                });
            }else if(errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                DataReportManager.getInstance().reportDeviceActivationPaymentFailure();
                HandlerUtil.getInstance().runDelayTaskOnMainThread(()->{
                    hideLoadingDialog();
                    showMsgDialog(getString(R.string.ysai_pay_cancel));
                }, 500);
            }else {
                DataReportManager.getInstance().reportDeviceActivationPaymentFailure();
                HandlerUtil.getInstance().runDelayTaskOnMainThread(()->{
                    hideLoadingDialog();
                    showMsgDialog(getString(R.string.ysai_payment_failed));
                }, 500);
            }
        });

        // Every PayReq field is copied from the server-provided PayData; nothing is computed here.
        PayReq request = new PayReq();
        request.appId = payData.getAppId();
        request.partnerId = payData.getPartnerId();
        request.prepayId= payData.getPrepayId();
        request.packageValue = payData.getPackageValue();
        request.nonceStr= payData.getNonceStr();
        request.timeStamp= payData.getTimeStamp();
        request.sign= payData.getSign();

        boolean isSuccess = iwxapi.sendReq(request);
        if(isSuccess) {
            showLoadingDialog();
            // Any earlier timeout is removed before a new one is posted, so only one timeout is
            // pending, timed from this send.
            HandlerUtil.getInstance().removeTaskOnMainThread(payTimeOutTask);
            HandlerUtil.getInstance().runDelayTaskOnMainThread(payTimeOutTask, PAY_TIMEOUT);
            isWeChatPaying = true;
            startPayTime = System.currentTimeMillis();
        } else {
            // When the request could not be sent, the paying state and timeout are cleared at
            // once. The listener registered above stays in place until an event of type 100
            // arrives.
            isWeChatPaying = false;
            HandlerUtil.getInstance().removeTaskOnMainThread(payTimeOutTask);
            showMsgDialog(getString(R.string.ysai_payment_failed));
        }
    }

    /**
     * Rebuilds the timeout from wall-clock time. For example, returning 20000 ms after sending
     * reposts the task with 60000 - 20000 = 40000 ms; returning after 75000 ms reports failure at
     * once. An elapsed time of zero or less, such as after a clock change, leaves the existing
     * task as it is.
     */
    private void checkPayState() {
        if(isWeChatPaying) {
            long elapsed = System.currentTimeMillis() - startPayTime;
            if(elapsed > PAY_TIMEOUT) {
                isWeChatPaying = false;
                HandlerUtil.getInstance().removeTaskOnMainThread(payTimeOutTask);
                hideLoadingDialog();
                showMsgDialog(getString(R.string.ysai_payment_failed));
            }else if(elapsed > 0) {
                HandlerUtil.getInstance().removeTaskOnMainThread(payTimeOutTask);
                HandlerUtil.getInstance().runDelayTaskOnMainThread(payTimeOutTask, PAY_TIMEOUT - elapsed);
            }
        }
    }
}
