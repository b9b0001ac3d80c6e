/*
 * Shows a web page of cloud storage service terms in a WebView under a title bar. onCreate
 * inflates the layout and calls initWebView, which sets up the title first, then configures the
 * WebView, attaches a client and starts the load. The client shows a progress dialog while a page
 * loads and keeps http and https links inside the same view. It sends tel: links through a
 * confirmation dialog to the dialer. The back key, the title's id-0 click and onDestroy all go
 * through releaseWebView, which nulls the field so a second teardown does nothing.
 */
package com.mm.android.devicemanagermodule.cloudservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;

public class CloudServiceProvisionActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {
    /**
     * Set in initWebView and cleared by releaseWebView. Once it is null, exitPage and onDestroy
     * can both call the release without destroying the view twice.
     */
    private WebView webView = null;
    private CommonTitle titleBar;

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        // The title bar comes from the same inflated layout, so this and the findViewById below
        // depend on setContentView having already run in onCreate.
        initTitle();

        webView = (WebView) findViewById(R.id.cloud_storage_server_provision_declare);
        webView.setPadding(0, 0, 0, 0);
        //获得webview的设置信息
        WebSettings webSettings = webView.getSettings();
        //设置webview可以执行js
        webSettings.setJavaScriptEnabled(true);
        //设置webview不可以访问文件数据
        webSettings.setAllowFileAccess(false);
        //设置webview不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Together with the next line, the page is laid out at its own viewport width and zoomed
        // out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dissmissProgressDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start opens the progress dialog that onPageFinished dismisses,
                // including links reloaded by shouldOverrideUrlLoading.
                showProgressDialog(R.layout.common_progressdialog_layout);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A failed load only shows a toast; nothing is retried.
                toast(R.string.dev_manager_get_cloud_strategy_failed);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null url skips both branches and still returns true, so nothing is loaded for
                // it.
                if (url != null) {
                    // The scheme prefixes come from string resources. Web links reload in this
                    // same view, tel links ask before dialing, and any other scheme is dropped.
                    if (url.startsWith(getString(R.string.string_piece_http)) || url.startsWith(getString(R.string.string_piece_https))) {
                        view.loadUrl(url);
                    } else if (url.startsWith(getString(R.string.string_piece_tel))) {
                        // strip the "tel:" prefix and ask before calling
                        showCallDialog(url.substring(4));
                    }
                }
                // Because every case returns true, the WebView never navigates on its own; only
                // the explicit loadUrl above moves it.
                return true;
            }

        });
        webView.loadUrl("https://www.provider.example/static/html/cstos.html");
    }

    /**
     * Builds a two-button dialog whose title embeds the number; the cancel button just closes it.
     */
    private void showCallDialog(final String phone) {
        LCAlertDialog alertDialog = new LCAlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.cloud_storage_provision_call_title, phone)).setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int position, boolean checkState) {
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user. The tel prefix is added back because the
                        // caller stripped it.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.string_piece_tel) + phone));
                        startActivity(intent);
                    }
                })
                .create();
        alertDialog.show(getSupportFragmentManager(), alertDialog.getClass().getName());
    }

    private void initTitle() {
        titleBar = (CommonTitle) findViewById(R.id.cloud_storage_server_provision_title);
        titleBar.setChangeCenterWidthForWebView(true);
        titleBar.initView(R.drawable.common_title_back, 0, R.string.cloud_storage_server_provision);
        titleBar.setOnTitleClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the WebView is released before finish runs, instead of the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exitPage() {
        releaseWebView();
        finish();
    }

    /**
     * The view is hidden, destroyed and the field nulled. A second call, for example onDestroy
     * after exitPage, sees null and returns.
     */
    private void releaseWebView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Id 0 leaves the page the same way the back key does.
            case 0:
                exitPage();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_storage_server_provision);
        initWebView();
    }

    @Override
    protected void onDestroy() {
        // If exitPage already released the WebView, this finds null and does nothing before the
        // normal destroy.
        releaseWebView();
        super.onDestroy();
    }
}
