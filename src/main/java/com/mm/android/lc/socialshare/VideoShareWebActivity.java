/*
 * Shows a shared video web page in a WebView built in code, with full-screen playback for the
 * page's video. onCreate adds a timestamp to the "web_url" extra, sets up the WebView and shows a
 * loading dialog; each finished page load dismisses the dialog. FullScreenChromeClient moves the
 * page's custom video view into fullScreenContainer, switches to landscape, and hides the title
 * bar and WebView; onHideCustomView undoes all of this. Back first leaves full screen, then goes
 * back in web history, and otherwise calls releaseAndFinish. onDestroy destroys the WebView and
 * ends the whole process.
 */
package com.mm.android.lc.socialshare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.utils.ActivityUtils;

import java.util.Date;

public class VideoShareWebActivity extends Activity implements CommonTitle.OnTitleClickListener {
    
	private WebView webView = null;
    private ViewGroup mainLayout;
    private FrameLayout fullScreenContainer;
    private String url = null;
    private View customView;
    /**
     * Kept in a field because exitFullScreen calls its onHideCustomView directly.
     */
    private FullScreenChromeClient chromeClient;
    /**
     * Set together with customView and told the view is hidden when full screen ends.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private CommonTitle titleBar;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_web);
        Log.d("glimmer", "VideoShareWebActivity  onCreate");
        mainLayout = (ViewGroup)findViewById(R.id.main);
        url = getIntent().getStringExtra("web_url");
        // The current time in milliseconds becomes a t parameter, so each launch loads a distinct
        // URL. "...?id=5" becomes "...?id=5&t=<millis>"; the '&' needs the URL to have a query
        // string already.
        url += "&t=" + new Date().getTime();
        
        Log.d("23918", "my share video url: " + url);
        initWebView();
        showLoading();
    }
    
    @Override
    public void onBackPressed() {
    	if (webView.canGoBack()) {
    		webView.goBack();
    	} else {
    		releaseAndFinish();
    	}
    }
    
    @SuppressLint("NewApi")
    private void initWebView() {
    	initTitleBar();
        fullScreenContainer = (FrameLayout)findViewById(R.id.video_fullView);
        // Made in code and added to mainLayout so releaseAndFinish can remove it from the layout
        // before finishing.
        webView = new WebView(this);
        webView.setVerticalScrollBarEnabled(false);
        mainLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        
        // Pages cannot read local files. The two file-URL settings below exist only from API 16,
        // hence the version check.
        webSettings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        
		webSettings.setAppCacheEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        
        // Lets page scripts open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        
        webSettings.setLoadWithOverviewMode(true);
        chromeClient = new FullScreenChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.loadUrl(url);
    }
    
    public boolean isCustomViewShowing() {
        return customView != null;
    }
    
    public void exitFullScreen() {
    	chromeClient.onHideCustomView();
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    public class CustomWebViewClient extends WebViewClient{
    	@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		// Every link loads inside this WebView instead of being handed to another app.
    		view.loadUrl(url);
    		return false;
    	}
    	
    	@Override
    	public void onPageFinished(WebView view, String url) {
    		super.onPageFinished(view, url);
    		// Runs after every page load, including later navigations, and does nothing if the
    		// dialog is already hidden.
    		dismissLoading();
    	}
    	
    	@Override
    	public void onReceivedError(WebView view, int errorCode,
    			String description, String failingUrl) {
    		super.onReceivedError(view, errorCode, description, failingUrl);
    	}
    }

    public class FullScreenChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        	// Orientation, full screen and the hidden views are set before the check below, so
        	// they apply even when a second view is refused.
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        	ActivityUtils.setFullScreen(VideoShareWebActivity.this);
        	titleBar.setVisibility(View.GONE);
        	webView.setVisibility(View.GONE);
        	if (customView != null) {
        		// Only one custom view is shown at a time; a second one is refused right away
        		// through its own callback.
        		callback.onCustomViewHidden();
        	} else {
	            fullScreenContainer.addView(view);
	            customView = view;
	            customViewCallback = callback;
	            fullScreenContainer.setVisibility(View.VISIBLE);
        	}
        }
        
        private View loadingProgressView;
        
        @Override
        public View getVideoLoadingProgressView() {
        	// Inflated once and reused for every later request.
        	if (loadingProgressView == null) {
        		loadingProgressView = LayoutInflater.from(VideoShareWebActivity.this).inflate(R.layout.progress_dialog, null);
        	}
            return loadingProgressView;
        }
        
        @Override
        public void onHideCustomView() {
        	// Does nothing when no custom view is showing, so calling it twice leaves the screen
        	// unchanged.
        	if (customView != null) {
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        		ActivityUtils.quitFullScreen(VideoShareWebActivity.this);
	            customView.setVisibility(View.GONE);
	            fullScreenContainer.removeView(customView);
	            customView = null;
	            fullScreenContainer.setVisibility(View.GONE);
	            customViewCallback.onCustomViewHidden();
	            titleBar.setVisibility(View.VISIBLE);
	            webView.setVisibility(View.VISIBLE);
        	}
        }
        
        @Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// A page title equal to this fixed string leaves the title bar unchanged; any other
			// title replaces the center text.
			if (!title.equals("微光视频分享")) {
				setTitleText(title);
			}
		}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	webView.onResume();
    	webView.resumeTimers();
    	// Keeps landscape while a video is full screen, otherwise forces portrait on each resume.
    	if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
    	Log.d("glimmer", "VideoShareWebActivity  onResume");
    }
    
    @Override  
    protected void onPause() {  
        super.onPause();  
        webView.onPause();  
        // pauseTimers pauses JavaScript timers for every WebView in the process, not just this
        // one; onResume resumes them.
        webView.pauseTimers();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	webView.destroy();
    	webView = null;
    	// Ends the whole app process right after this activity is destroyed.
    	System.exit(0);
    }
   
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// Back is handled in this order: leave full screen, then go back in page history, then
    		// close the page.
    		if (isCustomViewShowing()) {
    			exitFullScreen();
    			return true;
    		}
    		if (webView.canGoBack()) {
        		webView.goBack();
        	} else {
        		releaseAndFinish();
        	}
    	}
    	// Returns false after going back or closing too; only leaving full screen returns true.
    	return false;
    }

    private void initTitleBar() {
    	titleBar = (CommonTitle) findViewById(R.id.title);
    	titleBar.setChangeCenterWidthForWebView(true);
    	titleBar.initView(R.drawable.common_title_back, 0, R.string.common_title_null);
    	titleBar.setOnTitleClickListener(this);
    }
    
    private void setTitleText(String title) {
    	titleBar.setTitleTextCenter(title);
    }

    /**
     * Detaches the WebView from the layout, then blanks and stops it. It clears its cache,
     * including disk files, along with matches, form data and history. It removes both clients so
     * no page callback reaches the activity after finish().
     */
    final void releaseAndFinish() {
    	fullScreenContainer.removeAllViews();
        mainLayout.removeView(webView);
        dismissLoading();
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.clearCache(true);
        webView.clearMatches();
        webView.clearFormData();
        webView.clearHistory();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        finish();
    }
    
    private void showLoading() {
    	if (loadingDialog == null) {
    		loadingDialog = new ProgressDialog(this);
    		loadingDialog.setCanceledOnTouchOutside(false);
    		// Key presses while the dialog is up go to LoadingKeyListener.
    		loadingDialog.setOnKeyListener(new LoadingKeyListener(this));
    		loadingDialog.show();
	        // The layout is replaced after show() because ProgressDialog builds its own content
	        // when first shown and would overwrite an earlier setContentView.
	        loadingDialog.setContentView(R.layout.share_loading_layout);
	        TextView loadingTV = (TextView) loadingDialog.findViewById(R.id.toast_content);
	        loadingTV.setText(R.string.loading);
    	} else {
    		loadingDialog.show();
    	}
    }
    
    private void dismissLoading() {
    	if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
    }
    
    @Override
    public void onCommonTitleClick(int resID) {
    	switch (resID) {
    	// Only ID 0 is handled, and it closes the page without using web history.
    	case 0:
    		releaseAndFinish();
    		break;
    	}
    }
}
