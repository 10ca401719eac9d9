/*
 * Hosts the WebView for the usage payment pages. It loads the intent URL with a title, background
 * choice, external-scheme link handling, long-press image saving and fixed settings, and adds a
 * refresh button. The chrome client records whether the last fully loaded page is the
 * personal-center home. Both the back arrow and the back key read that isHome flag and close the
 * screen from home instead of stepping back. Microphone capture is granted only to https origins
 * on HOME_URL_START's host. Closing the screen tears down the WebView and then calls
 * fetchDeviceUsage on UserDeviceUsageManager.
 */
package com.selviro.ai.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.R;
import com.selviro.ai.databinding.AiActivityWebBinding;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.PermissionHintDialogFragment;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.GalleryUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;
import com.selviro.ai.util.ToastUtil;

import androidx.core.content.ContextCompat;

/**
 * <pre>
 *     desc   :  套餐支付专属的 webActivity
 * </pre>
 */
public class WebMsUsagePayActivity extends BaseActivity<AiActivityWebBinding> {

    /**
     * 网页标题包含此字符串时，不显示这个标题给客户
     */
    private static final String NOT_TITLE_STR = "ai.vendor.example";


    // 个人中心首页地址：在首页时返回直接关闭页面，其他页面返回执行 webView.goBack()
    public static final String HOME_URL_START = "https://usage-pay.example/pay/#/pages/user/index";

    /**
     * Title from the intent. When it is non-empty, page titles from onReceivedTitle are ignored.
     */
    private String title;
    /**
     * Only consulted outside transparent mode, to choose a black or white WebView background from
     * dark mode.
     */
    private boolean isDayAndNight;
    /**
     * When true, the container gets the default drawable and the WebView background becomes
     * transparent.
     */
    private boolean isTransparentMode;

    /**
     * Single reused dialog instances. The show methods check isAdded, so repeated long presses
     * cannot stack them.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final PermissionHintDialogFragment perHintDialogFragment = new PermissionHintDialogFragment();

    private static final String SCHEME_HTTP = "http";


    @Override
    protected AiActivityWebBinding getViewBinding() {
        return AiActivityWebBinding.inflate(getLayoutInflater());
    }

    /**
     * Dismisses only if attached, so it is harmless when the hint never appeared.
     */
    private void hidePerHint() {
        if (!perHintDialogFragment.isAdded()) {
            return;
        }
        perHintDialogFragment.dismiss();
    }

    /**
     * Ignored while the hint is already showing, so the first message stays.
     */
    private void showPerHint(String msg) {
        if (perHintDialogFragment.isAdded()) {
            return;
        }
        perHintDialogFragment.setTitle(getString(R.string.ysai_permission_hint));
        perHintDialogFragment.setMsg(msg);
        perHintDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Shows a confirm/cancel dialog with no icon. While one is showing, further calls and their
     * callbacks are dropped.
     */
    private void showPermissionDialog(String msg, MsgDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setOnDialogClick(onDialogClick);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }


    /**
     * Unlike a page-origin check, nothing from the URL is stored here; origin checks use
     * HOME_URL_START instead.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        isDayAndNight = intent.getBooleanExtra("is_day_and_night", false);
        isTransparentMode = intent.getBooleanExtra("is_transparent_mode", false);
        if (!StringUtil.isNullOrEmpty(title)) {
            binding.tvTitle.setText(title);
        }

        String url = intent.getStringExtra("url");
        // Without a url nothing loads, but any intent title set above stays.
        if (StringUtil.isNullOrEmpty(url)) {
            return;
        }

        LogUtil.debug(TAG, "URL = " + url);

        // Transparent mode shows the container drawable through a clear WebView. Otherwise the
        // WebView is white, or black in dark mode when day-and-night is on.
        if (isTransparentMode) {
            binding.clWebView.setBackground(ContextCompat.getDrawable(this, R.drawable.ai_bg_default));
            binding.webView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            binding.clWebView.setBackground(null);

            if (isDayAndNight) {
                binding.webView.setBackgroundColor(ThemeUtil.isDarkMode(this) ? Color.BLACK : Color.WHITE);
            } else {
                binding.webView.setBackgroundColor(Color.WHITE);
            }
        }

        binding.webView.loadUrl(url);
    }

    @Override
    protected void initListener() {
        // Steps back only when there is history and the last fully loaded page was not home. From
        // home, or with no history, the arrow finishes the screen. Because isHome starts true, the
        // arrow closes the screen until some page reaches 100%.
        binding.ivBack.setOnClickListener(v -> {
            if (binding.webView.canGoBack()&&!isHome) {
                binding.webView.goBack();
            } else {
                finish();
            }
        });

        // Reloads the current page; the button itself is made visible in initView.
        binding.ivRefresh.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                binding.webView.reload();
            }
        });


    }

    @SuppressLint({"SetJavaScriptEnabled", "RequiresFeature"})
    @Override
    protected void initView() {
        binding.ivRefresh.setVisibility(View.VISIBLE);

        binding.webView.setWebChromeClient(new WebChromeClient() {

            // Grants only audio capture, and only for origins accepted by isTrustedOrigin. The
            // method returns after granting, so other resources in the same request are not
            // granted. Everything else goes to the default handling.
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                String[] resources = request.getResources();
                for (String resource : resources) {
                    if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource) && isTrustedOrigin(request.getOrigin())) {
                        request.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
                        return;
                    }
                }
                super.onPermissionRequest(request);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                String url = view.getUrl();

                if (StringUtil.isNullOrEmpty(url)) {
                    return;
                }

                if (newProgress != 100) {
                    return;
                }

                LogUtil.debug(TAG, "onProgressChanged: " + newProgress + " " + url);

                // 记录当前是否在个人中心首页，首页时返回直接关闭页面
                isHome = url.startsWith(HOME_URL_START);
                // 刷新逻辑，交给 ivRefresh

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // A page title is shown only when no intent title was given and it does not
                // contain NOT_TITLE_STR.
                if (title.contains(NOT_TITLE_STR) || !StringUtil.isNullOrEmpty(WebMsUsagePayActivity.this.title)) {
                    return;
                }

                binding.tvTitle.setText(title);
            }

        });

        binding.webView.setWebViewClient(new WebViewClient() {

            // http and https both contain http, so they load in the WebView. Other schemes open
            // through an ACTION_VIEW intent and are never loaded here. If no app handles the
            // intent, the exception is printed and the link is still consumed.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String scheme = uri.getScheme();

                if (scheme != null && scheme.contains(SCHEME_HTTP)) {
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }
            }

        });

        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);                                            // 不缓存
        webSettings.setJavaScriptEnabled(true);                                                         // js启用
        webSettings.setDomStorageEnabled(true);                                                         // 启用本地存储
        webSettings.setAllowFileAccess(true);                                                           // 启用访问资源文件
        // Pages from file URLs cannot read other files or cross-origin content, although general
        // file access is on.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setTextZoom(100);                                                                   // 字体大小恒定为100%
        // Media may autoplay without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Consumed only when history exists and the current page is not home. Otherwise returning
        // false leaves the key to the activity, which can close the screen from home.
        binding.webView.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (binding.webView.canGoBack()&&!isHome) {
                    binding.webView.goBack();
                    return true;
                }
            }
            return false;
        });

        // Acts only on images or linked images with an http or https address, returning true to
        // consume the press. Other presses return false, so default WebView handling continues.
        binding.webView.setOnLongClickListener(v -> {
            WebView.HitTestResult hitTestResult = binding.webView.getHitTestResult();
            int type = hitTestResult.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                // 获取图片的链接
                final String url = hitTestResult.getExtra();
                if(!StringUtil.isNullOrEmpty(url) && url.startsWith("http")){
                    LogUtil.info(TAG, "url " + url);

                    // Write permission is checked only up to API 30 (Android 11); newer versions
                    // download directly.
                    if (PermissionX.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                        downloadImage(url);
                    } else {
                        // After the user confirms, a hint stays up during the system request and
                        // is hidden on any result. The save runs only if the permission was
                        // granted, and cancel does nothing.
                        showPermissionDialog(getString(R.string.ysai_storage_permission_write_prompt), new MsgDialogFragment.OnDialogClick() {
                            @Override
                            public void onConfirm() {
                                showPerHint(getString(R.string.ysai_storage_permission_write_prompt));
                                PermissionX.init(WebMsUsagePayActivity.this)
                                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .request((allGranted, grantedList, deniedList) -> {
                                            hidePerHint();
                                            if (allGranted) {
                                                downloadImage(url);
                                            }
                                        });
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Downloads into the gallery through GalleryUtil; success shows a toast, and failure is only
     * logged.
     */
    private void downloadImage(String url) {
        GalleryUtil.downloadImageAndAddToGallery(this, url, (isSuccess, localFile) -> {
            LogUtil.info(TAG, "onDownloadFinished isSuccess " + isSuccess);
            if (isSuccess) ToastUtil.showToast(WebMsUsagePayActivity.this, getString(R.string.ysai_image_save_success_tip));
        });
    }

    /**
     * The scheme must be exactly https (case-sensitive), and the host must equal HOME_URL_START's
     * host, parsed again on every call; the port is not compared. For example, https on that host
     * at port 8443 passes, http on it fails, and a null origin fails.
     */
    private boolean isTrustedOrigin(Uri origin) {
        String homeHost = Uri.parse(HOME_URL_START).getHost();
        return origin != null && "https".equals(origin.getScheme())
                && homeHost != null && homeHost.equals(origin.getHost());
    }

    /**
     * Starts true, so before any page finishes loading both back paths close the screen. It is
     * written only in onProgressChanged and read by the arrow and key handlers.
     */
    private boolean isHome=true;

    /**
     * Blanks the page, clears history, and detaches the WebView before destroy.
     */
    @Override
    protected void onDestroy() {
        binding.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        binding.webView.clearHistory();

        ((ViewGroup) binding.webView.getParent()).removeView(binding.webView);
        binding.webView.destroy();

        // Runs on every close, whatever page the user left from, before super.onDestroy.
        UserDeviceUsageManager.getInstance().fetchDeviceUsage();

        super.onDestroy();
    }




}
