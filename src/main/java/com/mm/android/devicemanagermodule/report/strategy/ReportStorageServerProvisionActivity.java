/*
 * Shows the report storage service terms in a WebView under a title bar. The title bar's back
 * button and the hardware back key both tear down the WebView and finish the activity. A progress
 * dialog is shown while a page loads, and a load error raises a toast. Links are intercepted: web
 * links load in the same view, and telephone links open a confirmation dialog that leads to the
 * system dialler.
 */
package com.mm.android.devicemanagermodule.report.strategy;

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

/**
 * 报告存储服务条款页面
 */
public class ReportStorageServerProvisionActivity extends BaseFragmentActivity
    implements CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;
    /**
     * Set back to null once destroyed, so destroyWebView does nothing when onDestroy runs after
     * closeActivity has already released it.
     */
    private WebView webView = null;

    /**
     * The lint suppression covers the JavaScript switch just below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        initTitle();
        webView = (WebView)findViewById(R.id.report_strategyserver_provision_declare);
        webView.setPadding(0, 0, 0, 0);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The later setCacheMode call is the one in effect, so pages come from the cache when
        // present and from the network otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Wide viewport together with overview mode scales the page to the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageStarted shows and onPageFinished dismisses the same progress dialog,
                // bracketing each page load.
                dissmissProgressDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressDialog(R.layout.common_progressdialog_layout);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                toast(R.string.device_manager_report_get_strategy_failed);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL keeps the WebView from navigating on its own. http
                // and https links are reloaded here explicitly, telephone links open the dialog,
                // and any other scheme or a null URL is silently dropped.
                if (url != null) {
                    if (url.startsWith(getString(R.string.string_piece_http))
                        || url.startsWith(getString(R.string.string_piece_https))) {
                        view.loadUrl(url);
                    } else if (url.startsWith(getString(R.string.string_piece_tel))) {
                        // 弹出拨号框
                        String substring = url.substring(4);
                        // substring(4) drops the first four characters of the link; what remains
                        // is shown in the dialog and dialled as the number.
                        showCallDialog(substring);
                    }
                }
                return true;
            }
        });

        webView.loadUrl("https://www.cloudservice.example/static/html/cstos.html");
    }

    /**
     * The dialler opens with the number only after the user confirms (ACTION_DIAL).
     */
    private void showCallDialog(final String phone) {
        // The dialog title is formatted with the phone number; the cancel button has no listener
        // and only dismisses.
        LCAlertDialog callDialog = new LCAlertDialog.Builder(this)
            .setTitle(getResources().getString(R.string.cloud_storage_provision_call_title, phone))
            .setCancelButton(R.string.common_cancel, null)
            .setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int which, boolean hasCheckBox) {
                    // The telephone prefix resource is put back in front of the number to rebuild
                    // the URI; ACTION_DIAL fills the dialler but does not place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.string_piece_tel)
                        + phone));
                    startActivity(intent);
                }
            }).create();
        // The dialog's class name serves as its fragment tag.
        callDialog.show(getSupportFragmentManager(), callDialog.getClass().getName());
    }

    private void initTitle() {
        titleBar = (CommonTitle)findViewById(R.id.report_strategy_server_provision_title);
        titleBar.setChangeCenterWidthForWebView(true);
        titleBar.initView(R.drawable.common_title_back, 0, R.string.device_manager_report_server_provision);
        titleBar.setOnTitleClickListener(this);
    }

    private void closeActivity() {
        // The WebView is destroyed before finish(), so it is released even before onDestroy
        // arrives.
        destroyWebView();
        finish();
    }

    private void destroyWebView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Id 0 is the left back icon set up in initTitle; every other id is ignored.
            case 0:
                closeActivity();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_strategy_server_provision);
        initWebView();
    }

    @Override
    protected void onDestroy() {
        destroyWebView();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the whole page instead of going back in the WebView history, so pages
        // reached through links are not revisited.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
