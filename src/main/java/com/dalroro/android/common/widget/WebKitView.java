/*
 * Configures a WebView subclass from each constructor: white background, focus, overlay
 * scrollbars, zoom, JavaScript, DOM and database storage, geolocation, and a user agent with an
 * app suffix. Links open inside the same view. The page's JavaScript alert, confirm and prompt
 * calls and its geolocation requests are answered through DialogUtils notice dialogs, and a button
 * tap there resolves the pending JsResult or permission callback.
 */
package com.dalroro.android.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 封装的WebView
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebKitView extends WebView {

    private WebSettings webSettings;
    /**
     * Used by the anonymous clients to open dialogs and by initWebView for the storage directory.
     */
    Context context;

    public WebKitView(Context context) {
        super(context);
        // Assigned before initWebView, because initWebView and the clients it installs read this
        // field.
        this.context = context;
        initWebView();
    }

    public WebKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebView();
    }

    public WebKitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initWebView();
    }

    /**
     * 初始化WebView配置信息
     */
    private void initWebView() {

        // 设置WebView背景颜色
        this.setBackgroundColor(Color.parseColor("#ffffff"));

        // 设置焦点
        this.requestFocus();

        this.requestFocusFromTouch();

        // 滚动条覆盖在内容区域内
        this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // Settings are skipped in the layout editor preview, where the view is only drawn.
        if (!isInEditMode()) {
            webSettings = this.getSettings();
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            String ua = webSettings.getUserAgentString();
            // Appends the suffix only when the agent does not already end with it, so the suffix
            // is never doubled.
            if (!ua.endsWith("Dalroro/WebView(Version 2.0)")) {
                ua = ua + " " + "Dalroro/WebView(Version 2.0)";
                webSettings.setUserAgentString(ua);
            }

            // 增加javascript支持
            webSettings.setJavaScriptEnabled(true);

            // getDir creates the app-private "database" directory if it is absent; its path
            // becomes the geolocation database location.
            String cacheDirPath = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            webSettings.setDatabaseEnabled(true);

            webSettings.setDomStorageEnabled(true);
            //启用地理定位
            webSettings.setGeolocationEnabled(true);
            //设置定位的数据库路径
            webSettings.setGeolocationDatabasePath(cacheDirPath);
        }

        //WebViewClient帮助WebView去处理一些页面控制和请求通知
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                // Loads the link in this same view and returns true, so the WebView itself does
                // not handle the navigation.
                webView.loadUrl(url);
                return true;
            }
        });

        //WebChromeClient是辅助WebView处理Javascript的对话框,网站图标,网站标题等等
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // The user's answer, given through the notice dialog, is what grants or refuses
                // the origin's request.
                askForLocation(context, origin, callback);
            }

            /**
             * 处理javascript中的confirm
             */
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Returning true tells the WebView the app will resolve the result, and the page's
                // script waits until then; each dialog button calls confirm or cancel after its
                // short delay.
                DialogUtils.showNoticeDialog(context, message, new DialogUtils.DialogCallback() {
                    @Override
                    public void confirm() {
                        result.confirm();
                    }

                    @Override
                    public void cancel() {
                        result.cancel();
                    }
                });
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // An alert gets the same two-button notice dialog, so cancel is also possible, and
                // it calls result.cancel.
                DialogUtils.showNoticeDialog(context, message, new DialogUtils.DialogCallback() {
                    @Override
                    public void confirm() {
                        result.confirm();
                    }

                    @Override
                    public void cancel() {
                        result.cancel();
                    }
                });
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                // The tapped button confirms or cancels the prompt, and confirm passes no entered
                // value.
                DialogUtils.showNoticeDialog(context, message, new DialogUtils.DialogCallback() {
                    @Override
                    public void confirm() {
                        result.confirm();

                    }

                    @Override
                    public void cancel() {
                        result.cancel();
                    }
                });
                return true;
            }
        });
    }

    /**
     * A client set here replaces the one installed by initWebView, which also drops its link
     * handling.
     */
    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        super.setWebViewClient(webViewClient);
    }

    /**
     * Location access is granted or refused only from this dialog. The last argument, false,
     * means the choice is not retained for the origin.
     */
    public static void askForLocation(Context context, final String origin, final GeolocationPermissions.Callback callback) {
        // The message is the origin followed by a fixed request text, and the permission is
        // answered only after the dialog's delayed callback runs.
        DialogUtils.showNoticeDialog(context, origin + " 请求获取您的位置信息", new DialogUtils.DialogCallback() {
            @Override
            public void confirm() {
                callback.invoke(origin, true, false);
            }

            @Override
            public void cancel() {
                callback.invoke(origin, false, false);
            }
        });
    }
}
