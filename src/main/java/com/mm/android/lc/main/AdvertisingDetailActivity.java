/*
 * Shows an advert page in a WebView created at runtime, under a title bar whose back icon finishes
 * the activity and whose more icon opens a bottom menu to reload, share or open the address in an
 * outside browser. onCreate reads the address, title and two flags from the launching intent
 * before initTitle and initWebView run, because both use those values. AdvertChromeClient swaps
 * the WebView for a landscape full-screen video view and back again. It tracks that swap through
 * the customView and customViewCallback fields, which it shares with the activity. Closing goes
 * through the overridden finish, which may broadcast CLOSE_ADVERT and then delays the WebView
 * teardown and the real super.finish by 200 ms through a Handler message.
 */
package com.mm.android.lc.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.utils.CommonMenu4Lc;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BottomMenuDialog;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

public class AdvertisingDetailActivity extends BaseFragmentActivity {
    private FrameLayout contentFrame;
    private WebView webView;
    private CommonTitle title;
    private ViewGroup rootView;

    //广告url
    private String advertUrl;
    //广告标题
    private String advertTitle;

    /**
     * Set from IS_FROM_SPLASH; when true, finish skips the CLOSE_ADVERT broadcast.
     */
    private boolean isFromSplash = false;
    private boolean isFirstOpen = false;

    /**
     * Callback handed over by the chrome client while a full-screen view is shown;
     * onHideCustomView calls it to tell the page the view is gone.
     */
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Non-null only while a full-screen view from the page sits in contentFrame; the back key
     * handling and the chrome client both read it to choose what to do.
     */
    private View customView;
    private AdvertChromeClient chromeClient;

    private void initTitle(){
        title = (CommonTitle) findViewById(R.id.title);
        title.setChangeCenterWidthForWebView(true);
        title.initView(R.drawable.common_title_back, R.drawable.ad_title_more, R.string.main_advert_title);
        title.setTitleTextCenter(advertTitle);

        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int i) {
                // Index 0 finishes the page and index 2 opens the menu; any other index is
                // ignored.
                switch (i){
                    case 0:
                        finish();
                        break;
                    case 2:
                        showMenu();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //初始化Webview设置
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(){
        rootView = (ViewGroup)findViewById(R.id.main);
        contentFrame = (FrameLayout) findViewById(R.id.contentView);

        // The WebView is created in code and added to the root group at full size; destroyWebView
        // later removes it from that same group before destroying it.
        webView = new WebView(this);
        rootView.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        //获取WebView的相关设置
        WebSettings settings = webView.getSettings();
        // js操作数据
        settings.setJavaScriptEnabled(true);
        // 设置可以访问文件
        settings.setAllowFileAccess(true);

        // 设置缓存模式为不加载缓存 设置缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The later setCacheMode call is the one in effect, so cached content is used when present
        // and the network otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // A wide viewport with overview mode lays pages out at their declared width and then zooms
        // out to fit the screen; pinch zoom is on but the on-screen zoom buttons are hidden.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {

            // Any certificate error cancels the load instead of proceeding, so such a page stays
            // blank.
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }
        });

        chromeClient = new AdvertChromeClient();
        webView.setWebChromeClient(chromeClient);
        // advertUrl is only set in onCreate, which has to run before this method.
        webView.loadUrl(advertUrl);
    }

    /**
     * Hooks page progress, page title and full-screen video events, and shares title, webView,
     * contentFrame, customView and customViewCallback with the activity.
     */
    public class AdvertChromeClient extends WebChromeClient{
        private View placeholderView;

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            // Progress runs from 0 to 100, and the progress dialog is dismissed only at 100.
            if (i == 100){
                dissmissProgressDialog();
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            // Hands the page's own title to the activity's setTitle.
            setTitle(s);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // The placeholder shown while a video loads is inflated once and then reused on later
            // calls.
            if (placeholderView == null) {
                placeholderView = LayoutInflater.from(AdvertisingDetailActivity.this).inflate(R.layout.progress_dialog,
                        null);
            }
            return placeholderView;
        }

        @SuppressLint("SourceLockedOrientationActivity")
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            // Landscape full screen with the title and page hidden lets the video view in
            // contentFrame fill the display.
            AdvertisingDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ScreenUtils.setFullScreen(AdvertisingDetailActivity.this);
            title.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);

            // Only one custom view is held at a time: if one is already showing, the new one is
            // dismissed at once through its own callback and is not added.
            if (AdvertisingDetailActivity.this.customView != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }

            // Both the view and its callback are kept so onHideCustomView can later remove the
            // view and notify the page.
            contentFrame.addView(view);
            AdvertisingDetailActivity.this.customView = view;
            AdvertisingDetailActivity.this.customViewCallback = customViewCallback;
            contentFrame.setVisibility(View.VISIBLE);
        }

        @SuppressLint("SourceLockedOrientationActivity")
        @Override
        public void onHideCustomView() {

            // Returns early when no view is showing, so extra hide calls change nothing.
            if (AdvertisingDetailActivity.this.customView == null) {
                return;
            }
            // Hide the custom view.
            AdvertisingDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Leaves full screen after portrait is requested, which undoes what onShowCustomView
            // set up.
            ScreenUtils.cancelFullScreen(AdvertisingDetailActivity.this);

            // Remove the custom view from its container.
            AdvertisingDetailActivity.this.customView.setVisibility(View.GONE);
            contentFrame.removeView(customView);
            // isCustomViewShowing and the next onShowCustomView rely on this field being cleared
            // before they accept a new full-screen view.
            customView = null;
            contentFrame.setVisibility(View.GONE);
            // The stored callback tells the page that its view was hidden so it can leave its
            // full-screen state.
            AdvertisingDetailActivity.this.customViewCallback.onCustomViewHidden();
            // Show the content view.
            title.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets a key press close a full-screen video; portrait is requested again after the chrome
     * client's call, which also covers its early-return case.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void hideCustomView(){
        chromeClient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public boolean isCustomViewShowing(){
        return customView != null;
    }

    /**
     * Builds four entries (refresh, share, open in browser and cancel) with the same styling, sets
     * cancel apart with a top margin, and shows them in a BottomMenuDialog.
     */
    private void showMenu(){
        ArrayList<CommonMenu4Lc> menuList = new ArrayList<>();

        CommonMenu4Lc refrsh = new CommonMenu4Lc();
        refrsh.setStringId(R.string.dev_manager_wifi_refresh);
        refrsh.setColorId(R.color.common_text_color_black);
        refrsh.setDrawId(R.drawable.greyline_btn);
        refrsh.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        menuList.add(refrsh);

        CommonMenu4Lc share = new CommonMenu4Lc();
        share.setStringId(R.string.share);
        share.setColorId(R.color.common_text_color_black);
        share.setDrawId(R.drawable.greyline_btn);
        share.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        menuList.add(share);

        CommonMenu4Lc browser = new CommonMenu4Lc();
        browser.setStringId(R.string.main_advert_open_browser);
        browser.setColorId(R.color.common_text_color_black);
        browser.setDrawId(R.drawable.greyline_btn);
        browser.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        menuList.add(browser);

        CommonMenu4Lc cancel = new CommonMenu4Lc();
        cancel.setStringId(R.string.common_cancel);
        cancel.setColorId(R.color.common_text_color_black);
        cancel.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        cancel.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
        cancel.setDrawId(R.drawable.greyline_btn);
        menuList.add(cancel);

        BottomMenuDialog menuDialog = new BottomMenuDialog();
        menuDialog.setMenuListener(new BottomMenuDialog.MenuListener() {
            @Override
            public void onMenuItemClick(CommonMenu4Lc commonMenu4Lc) {
                // Entries are told apart by their string resource id; cancel falls to the default
                // branch and does nothing here.
                switch (commonMenu4Lc.getStringId()){
                    case R.string.dev_manager_wifi_refresh:
                        webView.reload();
                        break;
                    case R.string.share:
                        ProviderFactory.getStatisticsProvider().onEvent(AdvertisingDetailActivity.this,"I03_common_share_advert","I03_common_share_advert");//分享
                        startShareActivity();//分享
                        break;
                    case R.string.main_advert_open_browser:
                        // Hands the same address the WebView loaded to whichever app handles
                        // ACTION_VIEW for it.
                        Uri uri = Uri.parse(advertUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        Bundle args = new Bundle();
        // The dialog gets its entries from the arguments bundle under BUTTON_KEY_LIST, stored
        // there as a parcelable list.
        args.putParcelableArrayList("BUTTON_KEY_LIST", menuList);
        menuDialog.setArguments(args);
        menuDialog.setCancelOnTouchOutside(true);
        menuDialog.show(getSupportFragmentManager().beginTransaction(),menuDialog.getClass().getSimpleName());
    }

    /**
     * The share screen takes the advert address and title from AdManager, not from this activity.
     */
    public void startShareActivity(){
        Intent intent = new Intent(AdvertisingDetailActivity.this, AdvertisingShareActivity.class);
        startActivityNoAnimation(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertising_detail);

        // A missing launching intent makes the activity start finishing.
        if(getIntent() == null){
            finish();
        }

        // ADVERT_WEB_URL and ADVERT_TITLE match the extras AdvertisingFragment puts in; a missing
        // flag defaults to false.
        advertUrl = getIntent().getStringExtra("ADVERT_WEB_URL");
        advertTitle = getIntent().getStringExtra("ADVERT_TITLE");
        isFromSplash = getIntent().getBooleanExtra("IS_FROM_SPLASH", false);
        isFirstOpen = getIntent().getBooleanExtra("IS_FIRST_OPEN", false);

        // Both methods use the extras read above, so they have to run after those are read.
        initTitle();
        initWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView and clears the field.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a full-screen video shows, any key closes it and is consumed; otherwise back steps
        // through the page history, and only when there is none does the default handling run.
        if (isCustomViewShowing()){
            hideCustomView();
        }else if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack();
        }else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the page and its JavaScript timers while the activity is in the background;
        // onResume undoes both.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    /**
     * Runs from the Handler 200 ms after finish; loading about:blank first replaces the advert
     * page so its scripts and media stop before the clears and destroy.
     */
    private void destroyWebView(){
        rootView.removeView(webView);
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.clearCache(true);
            webView.clearMatches();
            webView.clearFormData();
            webView.clearHistory();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
        }

        if (contentFrame != null){
            contentFrame.removeAllViews();
        }
        // Only this call actually ends the activity, because the overridden finish just schedules
        // this method.
        super.finish();
    }

    /**
     * Any message, whatever its what value, triggers the teardown; only finish posts to it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            destroyWebView();
        }
    };

    /**
     * Each finish call in this class first broadcasts CLOSE_ADVERT unless isFromSplash is set,
     * then waits 200 ms before destroyWebView calls super.finish.
     */
    @Override
    public void finish() {
        if (!isFromSplash){
            sendCloseAdvertBroadcast();
        }
        handler.sendEmptyMessageDelayed(1,200);
    }

    /**
     * 通知关闭广告
     */
    private void sendCloseAdvertBroadcast(){
        // An implicit broadcast that carries only the action, delivered to receivers registered
        // for CLOSE_ADVERT.
        Intent intent = new Intent("CLOSE_ADVERT");
        sendBroadcast(intent);
    }
}
