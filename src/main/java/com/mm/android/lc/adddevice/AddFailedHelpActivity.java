/*
 * Shows a fixed help page in a WebView under a title bar; the title's left button (flag 0) and the
 * back key both close the screen, and the WebView is destroyed with the activity.
 */
package com.mm.android.lc.adddevice;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;

public class AddFailedHelpActivity extends BaseFragmentActivity{
	private WebView mWebview = null;
	private CommonTitle mCommonTitle;
	private final String uri = "http://resource.example/app/help.html";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_failed_help_webview);
		mCommonTitle = (CommonTitle) findViewById(R.id.common_title);
		mCommonTitle.initView(R.drawable.common_icon_backarrow, 0, R.string.add_failed_help_by_wlan);
		mCommonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
						
						@Override
						public void onCommonTitleClick(int flag) {
							if(flag == 0){
								finish();
							}
							
						}
					});
		initWebView();
	}
	
	@SuppressLint("SetJavaScriptEnabled") private void initWebView() {
		mWebview = (WebView) findViewById(R.id.bbs_webview);
		mWebview.setPadding(0, 0, 0, 0);
		WebSettings settings = mWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The later call replaces the earlier one, so a cached copy is used when present and the
		// network otherwise.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setUseWideViewPort(true); //设定支持viewport
		settings.setLoadWithOverviewMode(true);
		mWebview.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// Only http and https links are loaded, in this same view; because true is
				// returned for every URL, any other scheme or a null URL is dropped instead of
				// being handed to another app.
				String scheme = url == null ? null : Uri.parse(url).getScheme();
				if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
					view.loadUrl(url);
				}
				return true;
			}
		});
		mWebview.loadUrl(uri);
	}
	
	
	@Override
	protected void onDestroy() {
		mWebview.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
