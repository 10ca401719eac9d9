/*
 * Shows a web page in a WebView, taking the page address and an optional fixed title from the
 * launching intent. When no title extra is given, the page's own title fills the header once the
 * WebChromeClient receives it. Links whose scheme contains "http" stay in the WebView, while any
 * other scheme is handed to the system as a view intent. Back presses step through the WebView
 * history before the screen closes.
 */
package com.daltetor.audio.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltetor.audio.base.BaseActivity;
import com.selviro.ai.util.StringUtil;

import app.ui.binding.WebActivityBinding;

public class WebActivity extends BaseActivity<WebActivityBinding> {

    /**
     * Title from the intent extra; while it is null or empty, the page title received later is
     * shown instead.
     */
    private String title;

    @Override
    protected WebActivityBinding getViewBinding() {
        return WebActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        if (!StringUtil.isNullOrEmpty(title)) {
            binding.titleText.setText(title);
        }
        String url = intent.getStringExtra("url");
        // Without a url extra nothing is loaded and the WebView stays blank, although a supplied
        // title is still shown.
        if (StringUtil.isNullOrEmpty(url)) {
           return;
        }
        binding.webView.loadUrl(url);
    }

    @Override
    protected void initListener() {
        binding.leftIcon.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void initView() {
        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String t) {
                super.onReceivedTitle(view, t);
                // A caller-supplied title always wins; the page title only fills the header when
                // the extra was null or empty.
                if (StringUtil.isNullOrEmpty(title)) {
                    binding.titleText.setText(t);
                }
            }
        });
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String scheme = uri.getScheme();
                // Using contains rather than equals lets both web schemes through: "https"
                // contains "http", while "tel" or "mailto" does not.
                if (scheme != null && scheme.contains("http")) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                // Non-http links are handed to whichever app handles the scheme
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true stops the WebView from trying to load a scheme it cannot render
                // itself.
                return true;
            }
        });
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        // File access stays on for the WebView, but pages loaded from file URLs get no access to
        // other files or other origins.
        binding.webView.getSettings().setAllowFileAccess(true);
        binding.webView.getSettings().setAllowFileAccessFromFileURLs(false);
        binding.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
    }

    @Override
    public void onBackPressed() {
        // History is consumed first, so the activity only closes once the WebView has no earlier
        // page left.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
