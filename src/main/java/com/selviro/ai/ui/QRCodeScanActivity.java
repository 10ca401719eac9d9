/*
 * Obtains a code string in one of three ways: from the camera analyzer, by decoding a picked
 * photo, or from typed text checked against LICENSE_REGEX. It then returns the string to the
 * caller as the CameraScan.SCAN_RESULT extra with RESULT_OK. Each successful path writes authText,
 * calls callbackResult and finishes. onDestroy calls callbackResult again, so the result is also
 * set when the user just backs out, carrying whatever authText holds, null if nothing was scanned.
 * Photo decoding runs on a single-thread executor. Manual entry pauses image analysis while its
 * dialog is open and resumes it on cancel or bad input.
 */
package com.selviro.ai.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.zxing.Result;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;
import com.king.zxing.BarcodeCameraScanActivity;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.king.zxing.util.CodeUtils;
import com.selviro.ai.R;
import com.selviro.ai.ui.dialog.EditDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.StringUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QRCodeScanActivity extends BarcodeCameraScanActivity {

    private static final String TAG = "QRCodeScanActivity";

    /**
     * Matched in onActivityResult to route picker results to parsePhoto.
     */
    public static final int REQUEST_CODE_PHOTO = 0x02;

    /**
     * A single worker thread, so photo decodes run one at a time and off the main thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Shared by all three input paths; null until one of them succeeds.
     */
    private String authText;
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    /**
     * Requires three non-empty parts joined by commas: "a,b,c" matches and "a,b" does not; because
     * ".+" also matches commas, "a,b,c,d" matches too.
     */
    private static final String LICENSE_REGEX = "^.+,.+,.+$";

    private void asyncThread(Runnable action) {
        executor.execute(action);
    }

    private void callbackResult() {
        LogUtil.debug(TAG, "scanResult = " + authText);
        Intent intent = new Intent();
        intent.putExtra(CameraScan.SCAN_RESULT, authText);
        // Only sets the result; each caller decides when to finish.
        setResult(RESULT_OK, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ai_activity_auth;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so this screen uses the app's chosen language, since it does not
        // extend BaseActivity.
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
    }

    @Override
    public void initUI() {
        super.initUI();
        View ivBack = findViewById(R.id.iv_back);
        View tvPhotoPick = findViewById(R.id.tv_photo_pick);
        View tvManualInput = findViewById(R.id.tv_manual_input);

        ivBack.setOnClickListener(v -> finish());

        tvPhotoPick.setOnClickListener(v -> startPickPhoto());

        tvManualInput.setOnClickListener(v -> showManualInputDialog());
    }

    @Override
    public void initCameraScan(@NonNull CameraScan cameraScan) {
        super.initCameraScan(cameraScan);
        // Plays a beep when a code is recognized.
        cameraScan.setPlayBeep(true);
    }

    /**
     * 创建分析器
     *
     * @return Analyzer
     */
    @Override
    public Analyzer<Result> createAnalyzer() {
        // 初始化解码配置
        DecodeConfig decodeConfig = new DecodeConfig();
        // Only the central area, 80% of the preview with zero offsets, is analyzed, not the full
        // frame.
        decodeConfig.setHints(DecodeFormatManager.DEFAULT_HINTS)//设置解码的格式

                .setFullAreaScan(false)//设置是否全区域识别
                .setAreaRectRatio(0.8f)//设置识别区域比例
                .setAreaRectVerticalOffset(0)//设置识别区域垂直方向偏移量
                .setAreaRectHorizontalOffset(0);//设置识别区域水平方向偏移量

        // 使用组合分析器
        return new MultiFormatAnalyzer(decodeConfig);
    }

    /**
     * 启动图片选择器
     */
    private void startPickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }

    /**
     * 解析图片中的二维码
     *
     * @param data 图片选择结果
     */
    private void parsePhoto(Intent data) {
        try {
            //可以使用 Glide、Picasso等图片加载框架，将图片加载成bitmap进行解析
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            asyncThread(() -> {
                authText = CodeUtils.parseQRCode(bitmap);
                callbackResult();
                finish();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 手动输入 */
    private void showManualInputDialog() {
        if (editDialogFragment.isAdded()) return;
        editDialogFragment.setTitle(getString(R.string.ysai_manual_input));
        editDialogFragment.setHintText(getString(R.string.ysai_please_input_active_code));
        editDialogFragment.setOnDialogClick(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {
                // 取消输入后继续扫描
                getCameraScan().setAnalyzeImage(true);
            }

            @Override
            public void onConfirm(String text) {
                if (text != null) {
                    // Full-width commas are turned into ASCII commas first, so "a，b，c" passes the
                    // check as "a,b,c".
                    text = text.replace("，", ",");
                }
                if (!StringUtil.isMatch(text, LICENSE_REGEX)) {
                    showMsgDialog(getString(R.string.ysai_license_format_error));
                    // After a format error the message dialog is shown and scanning resumes behind
                    // it.
                    getCameraScan().setAnalyzeImage(true);
                    return;
                }
                authText = text;
                callbackResult();
                finish();
            }

        });
        editDialogFragment.show(getSupportFragmentManager(), TAG);
        // Analysis is paused so the camera cannot return a result while the user is typing.
        getCameraScan().setAnalyzeImage(false);
    }

    /** 提示弹框 */
    private void showMsgDialog(String msg) {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setShowCancel(false);

        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and null data are ignored and scanning goes on.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_PHOTO) {
                parsePhoto(data);
            }
        }


    }

    /**
     * 返回扫码结果
     *
     * @param result 扫码结果
     */
    @Override
    public void onScanResultCallback(@NonNull com.king.camera.scan.AnalyzeResult<Result> result) {

        //根据需要设置是否继续识别，此处设置为false，表示不继续扫描

        getCameraScan().setAnalyzeImage(false);

        // Analysis was stopped just above, so no further frame can overwrite authText before
        // finish.
        authText = ((Result) result.getResult()).getText();
        callbackResult();
        finish();
    }


    @Override
    protected void onDestroy() {
        // Runs callbackResult again on every destroy, so a user who backs out still returns
        // RESULT_OK with a possibly null authText.
        callbackResult();
        super.onDestroy();
    }

}
