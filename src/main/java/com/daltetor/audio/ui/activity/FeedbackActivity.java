/*
 * Collects a feedback message, a contact, a feedback type, a product and up to three images, then
 * sends them through UserViewModel.submitFeedback. Each picked image is first compressed with
 * Luban. It is then added to imagePaths, shown in the next free slot and uploaded at once, and on
 * success its URL is stored in uploadedUrls under its local path. On submit, the content and
 * contact are validated and the uploaded URLs are joined in slot order. A loading dialog shows
 * until the success or failure dialog replaces it. One picker dialog serves both the type row and
 * the product row; its data and listener are reset each time it opens.
 */
package com.daltetor.audio.ui.activity;

import android.net.Uri;
import android.view.View;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.daltetor.audio.base.BaseActivity;
import com.daltetor.audio.bean.enums.Product;
import com.daltetor.audio.ui.dialog.MsgDialogFragment;
import com.daltetor.audio.ui.dialog.PickerDialogFragment;
import com.daltetor.audio.viewmodel.UserViewModel;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import res.DrawableRes;
import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;
import res.StringRes2;

import app.ui.binding.InputFormBinding;
import dialog.LoadingDialogFragment2;
import app.manager.DeviceManager2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ui 意见反馈页面。
 * 提供反馈内容输入和联系方式填写功能。
 * 支持选择反馈类型、关联问题产品，并提交反馈内容。
 */
public class FeedbackActivity extends BaseActivity<InputFormBinding> {
    /**
     * Each dialog is one reused instance; every show method returns early while it is already
     * added, so at most one copy is on screen.
     */
    private final MsgDialogFragment msgDialog = new MsgDialogFragment();
    private final LoadingDialogFragment2 loadingDialog = new LoadingDialogFragment2();
    private final PickerDialogFragment pickerDialog = new PickerDialogFragment();

    /**
     * Positions in this list are the type codes sent on submit: the first type is "0", the second
     * "1" and the third "2".
     */
    private final List<String> typeNames = new ArrayList<>();
    
    /**
     * Holds the display names of supported products; a picked name is turned back into a Product
     * with Product.getProductByName.
     */
    private final List<String> productNames = new ArrayList<>();

    
    /**
     * Local paths of the compressed images in slot order. Slot i shows imagePaths.get(i), and only
     * the first three are drawn.
     */
    private final List<String> imagePaths = new ArrayList<>();

    
    /**
     * Maps a compressed image path to its upload URL. An entry exists only after that upload
     * succeeds, so images still uploading, or whose upload failed, have no URL and are left out at
     * submit.
     */
    private final Map<String, String> uploadedUrls = new HashMap<>();

    
    /**
     * Index into typeNames. It starts at 0, matching the first type text that initData puts in
     * label3.
     */
    private int selectedIndex;
    /**
     * The product offered by default and changed through the product picker. Its id is computed on
     * submit.
     */
    private Product product;
    private UserViewModel userViewModel;
    /**
     * Registered as a field initializer, so the launcher exists before the activity starts, which
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> imagePicker =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), this::onImagePicked);

    @Override
    protected InputFormBinding getViewBinding() {
        return InputFormBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        selectedIndex = 0;
        String hardware = getString(StringRes2.feedbackTypeFirst);
        
        binding.label3.setText(hardware);
        
        typeNames.add(getString(StringRes2.feedbackTypeFirst));
        typeNames.add(getString(StringRes2.feedbackTypeSecond));
        typeNames.add(getString(StringRes2.feedbackTypeThird));

        //更新产品数据
        Product p = DeviceManager2.getInstance().getCurrentProduct();
        // When the device manager reports no current product, LY65 is shown and used.
        if (p == null) {
            p = Product.LY65;
        }
        this.product = p;
        binding.label2.setText(p.getProductName());

        //更新选择列表数据
        Product[] products = Product.values();
        // Only products whose isSupport is true can be picked, in enum order.
        for (Product pr : products) {
            if (pr.isSupport()) {
                productNames.add(pr.getProductName());
            }
        }
    }

    @Override
    protected void initListener() {
        binding.topLayout.setOnClickListener(this::onBackClicked);
        binding.label4.setOnClickListener(this::onSubmitClicked);
        // All three image slots call the same pickImage. A picked image is always appended to the
        // end of imagePaths, not put in the tapped slot, and updateImageViews disables filled
        // slots so only empty ones respond.
        binding.icon8.setOnClickListener(this::onFirstImageClicked);
        binding.icon9.setOnClickListener(this::onSecondImageClicked);
        binding.icon10.setOnClickListener(this::onThirdImageClicked);

        // The remove icons are visible only on filled slots, so each handler has an image at its
        // index to remove.
        binding.icon5.setOnClickListener(this::onRemoveFirstImage);
        binding.icon6.setOnClickListener(this::onRemoveSecondImage);
        binding.icon7.setOnClickListener(this::onRemoveThirdImage);

        binding.rowThree.setOnClickListener(this::onTypeClicked);
        binding.rowTwo.setOnClickListener(this::onProductClicked);
    }

    @Override
    protected void initView() {
        updateImageViews();
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onSubmitClicked(View v) {
        validateAndSubmit();
    }

    private void onFirstImageClicked(View v) {
        pickImage();
    }

    private void onSecondImageClicked(View v) {
        pickImage();
    }

    private void onThirdImageClicked(View v) {
        pickImage();
    }

    private void onRemoveFirstImage(View v) {
        // The URL entry is removed before the path, because the path is its key. Removing shifts
        // later images down: removing index 0 from [a, b, c] leaves [b, c], and the redraw moves
        // them into the first two slots.
        uploadedUrls.remove(imagePaths.get(0));
        imagePaths.remove(0);
        updateImageViews();
    }

    private void onRemoveSecondImage(View v) {
        uploadedUrls.remove(imagePaths.get(1));
        imagePaths.remove(1);
        updateImageViews();
    }

    private void onRemoveThirdImage(View v) {
        uploadedUrls.remove(imagePaths.get(2));
        imagePaths.remove(2);
        updateImageViews();
    }

    private void onTypeClicked(View v) {
        showTypePicker();
    }

    private void onProductClicked(View v) {
        showProductPicker();
    }

    // 点击空的图片位置：从相册选图
    private void pickImage() {
        // The system photo picker is limited to images; its result goes to onImagePicked.
        imagePicker.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }

    /**
     * The picked image is compressed as the avatar is, shown in the next slot and uploaded; its URL
     * goes into uploadedUrls when the upload succeeds.
     */
    private void onImagePicked(Uri uri) {
        // The picker returns null when the user closes it without choosing.
        if (uri == null) {
            return;
        }
        // With ignoreBy(100), Luban leaves images of 100 KB or less uncompressed; the compressed
        // file is written by Luban and reported in onSuccess.
        Luban.with(this).load(uri).ignoreBy(100).setCompressListener(new OnNewCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String source, File compressFile) {
                String path = compressFile.getAbsolutePath();
                // The image is listed and shown before its upload finishes. If submit is tapped
                // before the upload callback arrives, this image has no URL yet and is not sent.
                imagePaths.add(path);
                updateImageViews();
                userViewModel.uploadPic(path, new UserViewModel.IDataCallBack() {
                    @Override
                    public void onSuccess(Object url) {
                        // The URL arrives as an Object and is cast to String. If the image was
                        // removed while uploading, this entry belongs to a path that is no longer
                        // in imagePaths, and submit never reads it.
                        uploadedUrls.put(path, (String) url);
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }

            @Override
            public void onError(String source, Throwable e) {
                // On a compression error nothing is added to imagePaths, so no slot changes.
                LogUtil.error(tag, "luban error = " + e);
            }
        }).launch();
    }

    private void showProductPicker() {
        // The picker is shared with the type row, so a tap while either picker is open is ignored.
        if (pickerDialog.isAdded()) {
            return;
        }
        pickerDialog.setData(productNames);
        pickerDialog.setOnSelectedListener(new PickerDialogFragment.OnSelectedListener() {
            @Override
            public void onSelected(int index, String item) {
                binding.label2.setText(item);
                // The display name is mapped back to its Product so that submit uses its id.
                product = Product.getProductByName(item);
            }
        });
        pickerDialog.show(getSupportFragmentManager(), tag);
    }

    private void showTypePicker() {
        if (pickerDialog.isAdded()) {
            return;
        }
        pickerDialog.setData(typeNames);
        pickerDialog.setOnSelectedListener(new PickerDialogFragment.OnSelectedListener() {
            @Override
            public void onSelected(int index, String item) {
                binding.label3.setText(item);
                // The picker index is the position in typeNames, which becomes the type code on
                // submit.
                selectedIndex = index;
            }
        });
        pickerDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Every slot is first reset to empty and enabled, with its placeholder shown and its remove
     * icon hidden; each slot that has an image is then filled, disabled and given a remove icon. A
     * row appears only once the slot before it is filled: with two images, middleLayout and
     * bottomLayout are visible, slots one and two show images, and slot three is empty and
     * tappable.
     */
    private void updateImageViews() {
        binding.middleLayout.setVisibility(View.INVISIBLE);
        binding.bottomLayout.setVisibility(View.INVISIBLE);

        binding.icon1.setVisibility(View.VISIBLE);
        binding.icon8.setImageDrawable(null);
        binding.icon8.setEnabled(true);
        binding.icon5.setVisibility(View.INVISIBLE);

        binding.icon2.setVisibility(View.VISIBLE);
        binding.icon9.setImageDrawable(null);
        binding.icon9.setEnabled(true);
        binding.icon6.setVisibility(View.INVISIBLE);

        binding.icon3.setVisibility(View.VISIBLE);
        binding.icon10.setImageDrawable(null);
        binding.icon10.setEnabled(true);
        binding.icon7.setVisibility(View.INVISIBLE);

        if (imagePaths.size() > 0) {
            Glide.with(this).load(imagePaths.get(0)).into(binding.icon8);
            binding.middleLayout.setVisibility(View.VISIBLE);
            binding.icon1.setVisibility(View.INVISIBLE);
            binding.icon5.setVisibility(View.VISIBLE);
            binding.icon8.setEnabled(false);
        }

        if (imagePaths.size() > 1) {
            Glide.with(this).load(imagePaths.get(1)).into(binding.icon9);
            binding.bottomLayout.setVisibility(View.VISIBLE);
            binding.icon2.setVisibility(View.INVISIBLE);
            binding.icon6.setVisibility(View.VISIBLE);
            binding.icon9.setEnabled(false);
        }

        if (imagePaths.size() > 2) {
            Glide.with(this).load(imagePaths.get(2)).into(binding.icon10);
            binding.icon3.setVisibility(View.INVISIBLE);
            binding.icon7.setVisibility(View.VISIBLE);
            binding.icon10.setEnabled(false);
        }
    }

    private void showMsgDialog(boolean isSuccess, String msg) {
        showMsgDialogWithCallback(isSuccess, msg, null);
    }

    private void showMsgDialogWithCallback(boolean isSuccess, String msg, MsgDialogFragment.OnDialogClick listener) {
        // While a message is already showing, a new one is dropped.
        if (msgDialog.isAdded()) {
            return;
        }
        int iconResId = isSuccess ? DrawableRes.iconSuccess : DrawableRes.iconFailure;
        msgDialog.setIconResId(iconResId);
        // Only the confirm button is shown.
        msgDialog.setShowCancel(false);
        msgDialog.setMsg(msg);
        if (listener != null) {
            msgDialog.setOnDialogClickListener(listener);
        }
        msgDialog.show(getSupportFragmentManager(), tag);
    }

    private void showLoadingDialog() {
        if (loadingDialog.isAdded()) {
            return;
        }
        loadingDialog.show(getSupportFragmentManager(), tag);
    }

    private void showSubmitSuccessDialog() {
        // The loading dialog is closed first, so the result dialog is not shown on top of it.
        if (loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }
        showMsgDialog(true, getString(StringRes2.feedbackSubmitSucceeded));
    }

    private void showSubmitFailedDialog() {
        if (loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }
        showMsgDialog(false, getString(StringRes2.feedbackSubmitFailed));
    }

    private void validateAndSubmit() {
    //反馈仅仅传递 图片/反馈类型/联系方式/反馈内容
        String content = String.valueOf(binding.shapeInputField.getText());
        String contact = String.valueOf(binding.inputField.getText());
        // Content is checked first, so when both fields are empty only the content message
        // appears.
        if(content.length() == 0) {
            showMsgDialog(false, getString(StringRes2.feedbackContentEmpty));
            return;
        }
        if(contact.length() == 0) {
            showMsgDialog(false, getString(StringRes2.feedbackContactEmpty));
            return;
        }
        LogUtil.info(tag, "contact = " + contact);
        // A contact is accepted if it matches the email pattern, an 11-digit number starting with
        // 1, or any 11 digits; for example "12345678901" passes through the last pattern.
        if(!StringUtil.isMatch(contact, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$") &&
                !StringUtil.isMatch(contact, "^[1]\\d{10}$") && !StringUtil.isMatch(contact, "^\\d{11}$") ) {
            showMsgDialog(false, getString(StringRes2.feedbackContactInvalid));
            return;
        }

        // The type is sent as its index text, for example "2" for the third type.
        String indexStr = String.valueOf(selectedIndex);
        String productStr = String.valueOf(product.getProductId());
        showLoadingDialog();
        if (imagePaths.size() > 0) {
            StringBuilder builder = new StringBuilder();
            // Only images with a stored URL are joined. A separator follows each URL except at the
            // last index of imagePaths, so three uploaded images u1, u2 and u3 give "u1;u2;u3".
            for (int i = 0; i < imagePaths.size(); i++) {
                String path = imagePaths.get(i);
                String url = uploadedUrls.get(path);
                if (StringUtil.isNullOrEmpty(url)) {
                    continue;
                }
                if (i == imagePaths.size() - 1) {
                    builder.append(url);
                } else {
                    builder.append(url).append(";");
                }
            }
            submitFeedback(builder.toString(), indexStr, productStr, content, contact);
        } else {
            // With no images, an empty string is sent as the image list.
            submitFeedback("", indexStr, productStr, content, contact);
        }
    }

    /**
     * 提交反馈信息。
     *
     * @param imageStr   图片地址字符串，以分号分隔。
     * @param typeStr    反馈类型。
     * @param product    产品 ID（未提交）。
     * @param content    反馈内容。
     * @param contact    联系方式。
     */
    private void submitFeedback(String imageStr, String typeStr, String product, String content, String contact) {
        // Any onSuccess shows the success dialog, whatever Boolean it carries, and onFail shows
        // the failure dialog; both paths close the loading dialog first.
        userViewModel.submitFeedback(imageStr, typeStr, content, contact, new UserViewModel.IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleUploadResult((Boolean) o);
            }

            @Override
            public void onFail() {
                showSubmitFailedDialog();
            }

            public void handleUploadResult(Boolean isSuccess) {
                showSubmitSuccessDialog();
            }
        });
    }
}
