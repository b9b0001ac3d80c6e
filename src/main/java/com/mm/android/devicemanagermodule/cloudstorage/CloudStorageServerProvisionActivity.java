/*
 * Shows a fixed web page in a WebView and decides how links inside it are followed. initWebView
 * sets up the title bar and WebView and installs a client that shows a progress dialog while a
 * page loads and a toast on load errors. It then loads the page. http and https links load in the
 * same WebView, tel links ask for confirmation before opening the dialler, and all other links are
 * ignored. The title back item and the Back key both go through closePage, which destroys the
 * WebView before finishing.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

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

public class CloudStorageServerProvisionActivity extends BaseFragmentActivity implements
        CommonTitle.OnTitleClickListener {
    /**
     * Set in initWebView and nulled by releaseWebView, so null means the view has already been
     * released.
     */
    private WebView declareWebView = null;
    private CommonTitle titleBar;

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        initCommonTitle();
        declareWebView = (WebView) findViewById(R.id.cloud_storage_server_provision_declare);
        declareWebView.setPadding(0, 0, 0, 0);
        WebSettings webSettings = declareWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        declareWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pairs with the dialog shown in onPageStarted. Every page load, including those
                // started by tapped links, shows the dialog and then dismisses it.
                dissmissProgressDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressDialog(R.layout.common_progressdialog_layout);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                toast(R.string.dev_manager_get_cloud_strategy_failed);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    if (url.startsWith(getString(R.string.string_piece_http))|| url.startsWith(getString(R.string.string_piece_https))) {
                        view.loadUrl(url);
                    } else if (url.startsWith(getString(R.string.string_piece_tel))) {
                        // Strips the first four characters, the length of the literal tel: prefix.
                        // For example, tel:12345 yields 12345.
                        final String number = url.substring("tel:".length());
                        dialPhone(number);
                    }
                }
                // Returning true always means the WebView never navigates on its own. Every link
                // goes through the branches above, and unmatched schemes are dropped.
                return true;
            }
        });
        String url = "http://www.cloudstorage.example/static/html/cstos.html";
        declareWebView.loadUrl(url);
    }

    private void dialPhone(final String number){
        // The dialog title is formatted with the number, and cancel only dismisses the dialog.
        LCAlertDialog dialDialog = new LCAlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.cloud_storage_provision_call_title, number))
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener(){
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        // ACTION_DIAL opens the dialler with the number.
                        Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.string_piece_tel) + number));
                        startActivity(intentCall);
                    }
                }).create();
        dialDialog.show(getSupportFragmentManager(), dialDialog.getClass().getName());
    }
    
    private void initCommonTitle() {
        titleBar = (CommonTitle) findViewById(R.id.cloud_storage_server_provision_title);
        titleBar.setChangeCenterWidthForWebView(true);
        titleBar.initView(R.drawable.common_title_back, 0, R.string.cloud_storage_server_provision);
        titleBar.setOnTitleClickListener(this);
    }

    private void closePage() {
        releaseWebView();
        finish();
    }

    /**
     * Hides, destroys and nulls the view. The null check lets this run twice, as happens when
     * closePage releases the view and onDestroy then calls it again.
     */
    private void releaseWebView() {
        if (declareWebView != null) {
            declareWebView.setVisibility(View.GONE);
            declareWebView.destroy();
            declareWebView = null;
        }
    }

    @Override
    public void onCommonTitleClick(int position) {
        switch (position) {
            case 0:
                closePage();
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
        // Releasing before super.onDestroy tears the WebView down even when the activity ends some
        // way other than closePage.
        releaseWebView();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the page and never steps back through the WebView's history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
