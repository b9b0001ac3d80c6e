/*
 * Shows the cloud storage terms-of-service page in a WebView under a common title bar. The back
 * key and the title's back icon both go through exitPage, which destroys the WebView before
 * finishing. onDestroy calls releaseWebView again, and its null check makes that second call do
 * nothing. Page events go to ProvisionWebViewClient, and the package-private showCallDialog asks
 * for confirmation before ProvisionCallDialogListener acts on the given phone number.
 */
package com.mm.android.lc.devicemanager.cloudstorage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;

/**
 * 云存储服务条款界面
 */
public class CloudStorageServerProvisionActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

	private CommonTitle titleBar;

	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_storage_server_provision);

		initViews();
	}

	@Override
	protected void onDestroy() {
		releaseWebView();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed and true is returned, so the default handling does not also run after
		// exitPage.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		initTitle();
		webView = (WebView) findViewById(R.id.cloud_storage_server_provision_declare);
		webView.setPadding(0, 0, 0, 0);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The page is loaded over the network and gets no access to local files.
		webSettings.setAllowFileAccess(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setUseWideViewPort(true); 
        webSettings.setLoadWithOverviewMode(true);

		// 设置Web视图
		webView.setWebViewClient(new ProvisionWebViewClient(this));
		webView.loadUrl("https://www.provider.example/static/html/cstos.html");
	}

	/**
	 * The dialog title is a formatted string that includes the phone number; cancel only closes
	 * the dialog.
	 */
	void showCallDialog(String phone) {
		LCAlertDialog dialog = new LCAlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.cloud_storage_provision_call_title, phone))
				.setNegativeButton(R.string.common_cancel, null)
				.setPositiveButton(R.string.common_confirm,
						new ProvisionCallDialogListener(this, phone)).create();
		dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
	}

	private void initTitle() {
		titleBar = (CommonTitle) findViewById(R.id.cloud_storage_server_provision_title);
		titleBar.setChangeCenterWidthForWebView(true);
		titleBar.initView(R.drawable.common_title_back, 0,
				R.string.cloud_storage_server_provision);
		titleBar.setOnTitleClickListener(this);
	}

	/**
	 * 退出当前Activity
	 */
	private void exitPage() {
		releaseWebView();
		finish();
	}

	/**
	 * Hidden first, then destroyed and set to null, so a later call from onDestroy after exitPage
	 * skips the block.
	 */
	private void releaseWebView() {
		if (webView != null) {
			webView.setVisibility(View.GONE);
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public void onCommonTitleClick(int arg0) {
		switch (arg0) {
		case 0:
			exitPage();
			break;
		}
	}
}
