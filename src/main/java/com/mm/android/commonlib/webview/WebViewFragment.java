/*
 * Hosts a com.tencent.smtt WebView that loads a url taken from the fragment arguments, with a
 * title bar, an error placeholder and support for full-screen video. onCreateView reads and signs
 * the url, binds the title and error views, builds and configures the web view, and then posts an
 * init event. onViewCreated shows a progress dialog and starts the first load. CustomWebViewClient
 * and CustomChromeClient drive the shared state: mWebUrl tracks the last page that started,
 * hasError decides whether page titles are shown, and mCustomView and isFullScreen record the
 * full-screen video. Back presses and title clicks go back in history while they can, and
 * otherwise finish the host activity.
 */
package com.mm.android.commonlib.webview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.android.business.oauth.OAuthManager;
import com.mm.android.commonlib.R;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.utils.StringUtils;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewFragment extends BaseFragment implements  EmptyLayout.EmptyLayoutListener, WebViewTitle.TitleClickListener {

    private FrameLayout mContentView;
    private FrameLayout mContentLayout;
    private WebViewTitle mTitle;
    private WebView mWebView;
    private EmptyLayout mEmptyLayout;

    /**
     * The url to load or retry. processUrl sets it from the arguments, and onPageStarted then
     * overwrites it with every page that starts loading.
     */
    private String mWebUrl;

    private View mCustomView;   //全屏时视频加载view
    /**
     * While true, onReceivedTitle and onPageFinished leave the title bar unchanged.
     */
    private boolean hasError;   //是否出现error
    private boolean isFullScreen;  //是否全屏
    private CustomChromeClient mWebchromeClient;  //处理全屏视频的WebChromeClient
    /**
     * Received in onShowCustomView. onHideCustomView calls it after removing the video view, to
     * tell the web view that the full-screen view is gone.
     */
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * Set only in initData, and only when the arguments hold a url; onCreateView posts the init
     * event through it.
     */
    private EventEngine mFragmentInitEventEngine;
    /**
     * Optional; when set, it receives each url that starts loading.
     */
    private ProcessUrlListener mProcessUrlListener;

    private boolean canGoBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    /**
     * Blanks and stops the page, clears cache, form data and history, and detaches both clients so
     * that no further callbacks reach this fragment. It then finishes the host activity with
     * RESULT_CANCELED.
     */
    private void exit() {
        dissmissProgressDialog();
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.clearCache(true);
            mWebView.clearMatches();
            mWebView.clearFormData();
            mWebView.clearHistory();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
        }

        if (mContentLayout != null) {
            mContentLayout.removeAllViews();
        }

        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    /**
     * 隐藏error界面，显示webview
     */
    private void hideErrorView() {
        hasError = false;
        mEmptyLayout.setVisibility(View.GONE);
        // While a full-screen video is showing, the web view stays hidden; onHideCustomView makes
        // it visible again when the video exits.
        if (!isFullScreen && mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Without a url argument, mWebUrl and mFragmentInitEventEngine both stay null.
        if (bundle != null && bundle.containsKey("url")) {
            processUrl(bundle);
            mFragmentInitEventEngine = EventEngine.getEventEngine("INIT");
        }
    }

    private void initView(View view) {
        mContentView = (FrameLayout) view.findViewById(R.id.content);
        mContentLayout = (FrameLayout) view.findViewById(R.id.contentView);
        mEmptyLayout = (EmptyLayout) view.findViewById(R.id.empty_view);

        mTitle = (WebViewTitle) view.findViewById(R.id.title_view);
        mTitle.setTitleListener(this);

        mEmptyLayout.setEmptyLayoutListener(this);
    }

    private void initWebView() {
        mWebView = new WebView(getActivity());
        // Index 1 inserts the web view after the first child already in the content frame, which
        // puts it above that child in drawing order.
        mContentView.addView(mWebView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setVerticalScrollBarEnabled(false);

        WebSettings webSettings = mWebView.getSettings();

        //缩放控制
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        //JS支持
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持javascript打开新窗口
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setGeolocationEnabled(true);
        webSettings.setUseWideViewPort(true);// 支持viewport
        webSettings.setAllowFileAccess(true);
        // LOAD_NO_CACHE fetches pages from the network rather than from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // The chrome client is kept in a field because hideCustomView calls its onHideCustomView
        // directly.
        mWebchromeClient = new CustomChromeClient();
        mWebView.setWebChromeClient(mWebchromeClient);

        mWebView.setWebViewClient(new CustomWebViewClient());
    }

    /**
     * 校验并处理传入的url
     *
     * @param bundle
     */
    private void processUrl(Bundle bundle) {
        String str = bundle.getString("url");
        // The argument goes through StringUtils.checkURL and then OAuthManager's signUrl; the
        // result is the url that onViewCreated loads first.
        mWebUrl = StringUtils.checkURL(str);
        mWebUrl = OAuthManager.getInstance().signUrl(mWebUrl);
    }

    /**
     * 显示error界面，隐藏webview
     */
    private void showErrorView() {
        hasError = true;
        mEmptyLayout.setVisibility(View.VISIBLE);
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
    }


    @Override
    public void EmptyButtonListener() {
        if (mWebView != null) {
            mWebView.loadUrl(mWebUrl);
        }

        hideErrorView();
    }

    /**
     * Removes all cookies, creating CookieSyncManager for the activity before CookieManager is
     * used. It does nothing once the fragment is detached from its activity.
     */
    public void clearWebViewCache() {
        if (getActivity() != null) {
            CookieSyncManager.createInstance(getActivity());
            CookieManager.getInstance().removeAllCookie();
        }
    }

    public TextView getTitleRightTv() {
        return mTitle.getTitleRightTv();
    }

    /**
     * Also forces portrait orientation when no video is full screen, because onHideCustomView
     * returns early in that case but this line still runs. onPageFinished calls this method after
     * every page.
     */
    public void hideCustomView() {
        mWebchromeClient.onHideCustomView();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public boolean inCustomView() {
        return (mCustomView != null);
    }

    @Override
    public boolean onBackPressed() {
        // 返回键按下 全屏时停止播放并退出全屏
        if (inCustomView()) {
            hideCustomView();
        } else if (canGoBack()) {
            mWebView.goBack();
            hideErrorView();
        } else {
            exit();
            return super.onBackPressed();
        }
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_webview_content, container, false);

        // The order matters: initWebView adds to the mContentView found in initView, and the event
        // engine used below is obtained in initData.
        initData();
        initView(view);
        initWebView();

        mFragmentInitEventEngine.post(Event.obtain(R.id.event_fragment_init));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cookies and history are cleared before destroy(). Nulling the field makes canGoBack and
        // the other null checks skip the web view afterwards.
        if (mWebView != null) {
            clearWebViewCache();
            mWebView.clearHistory();

            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the web view and its JavaScript timers while the fragment is not in the
        // foreground; onResume reverses both.
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    @Override
    public void onTitleClick(int id) {
        if (id == WebViewTitle.ID_LEFT) {
            if (canGoBack()) {
                mWebView.goBack();
                hideErrorView();
            } else {
                exit();
            }
        } else if (id == WebViewTitle.ID_LEFT_2) {
            exit();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The dialog shown here is dismissed by onProgressChanged at 100 or by onPageFinished.
        showProgressDialog(R.layout.common_progressdialog_layout);
        mWebView.loadUrl(mWebUrl);
    }

    public void setProcessUrlListener(ProcessUrlListener processUrlListener) {
        mProcessUrlListener = processUrlListener;
    }

    public interface ProcessUrlListener {
        public void processUrl(String webUrl);
    }

    /**
     * Chrome client that writes page titles into the title bar, dismisses the progress dialog at
     * full progress, and swaps the web view for the page's full-screen video view.
     */
    public class CustomChromeClient extends WebChromeClient {

        private View progressVideo;

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            //加载出错时不更新网页标题
            if (!hasError) {
                mTitle.setTitle(title);
            }
        }

        @Override
        public void onHideCustomView() {
            // With no activity or no full-screen view there is nothing to undo, so calls such as
            // the one from every onPageFinished return here.
            if (getActivity() == null || mCustomView == null) {
                return;
            }
            //设置成竖屏
            isFullScreen = false;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ScreenUtils.exitFullScreen(getActivity());

            mCustomView.setVisibility(View.GONE);

            // The video view is removed and cleared before the callback fires, so inCustomView is
            // already false; the title bar and web view are then restored to how onShowCustomView
            // found them.
            mContentLayout.removeView(mCustomView);
            mCustomView = null;
            mContentLayout.setVisibility(View.GONE);
            mCustomViewCallback.onCustomViewHidden();

            mTitle.setVisibility(View.VISIBLE);

            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            // Progress runs from 0 to 100. Only the final value dismisses the dialog, which
            // onPageStarted shows for every load.
            if (newProgress == 100) {
                dissmissProgressDialog();
            }
        }

        /**
         * 播放网络视频时全屏会被调用的方法
         */
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            // Orientation, full-screen mode and the hidden views are applied before the duplicate
            // check. A second request while a video is already shown therefore still leaves the
            // screen in landscape.
            if (getActivity() == null) {
                return;
            }
            //设置横屏
            isFullScreen = true;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ScreenUtils.enterFullScreen(getActivity());

            mTitle.setVisibility(View.GONE);

            mWebView.setVisibility(View.GONE);
            //如果已有全屏视图，立刻通知隐藏新视图
            if (mCustomView != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }

            // The video view goes into mContentLayout, which is visible only while a video is full
            // screen.
            mContentLayout.addView(view);
            mCustomView = view;
            mCustomViewCallback = customViewCallback;
            mContentLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated on the first request and reused for every later video load.
            if (progressVideo == null) {
                progressVideo = LayoutInflater.from(WebViewFragment.this.getActivity())
                        .inflate(R.layout.progress_dialog, null);
            }
            return progressVideo;
        }
    }

    /**
     * Web view client that hands Alipay H5 payment urls to PayTask, tracks the current url,
     * manages the progress dialog and title bar, and swaps in the error view when a load fails.
     */
    public class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // A non-empty order info extracted from the url marks an H5 payment; any other url
            // falls through to the else branch.
            PayTask task = new PayTask(getActivity());
            final String orderInfo = task.fetchOrderInfoFromH5PayUrl(s);
            if (!TextUtils.isEmpty(orderInfo)) {
                final Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {

                        // h5Pay runs on this separate thread, off the UI thread. A non-empty
                        // return url is posted back to the web view's thread before it is loaded.
                        final H5PayResultModel result = task.h5Pay(orderInfo, true);
                        if (!TextUtils.isEmpty(result.getReturnUrl())) {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl(result.getReturnUrl());
                                }
                            });
                        }
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
                // Returning true stops the web view from loading the payment url itself.
                return true;
            } else {
                WebView.HitTestResult hit = webView.getHitTestResult();
                if (!TextUtils.isEmpty(s) && hit == null) {
                    webView.loadUrl(s);
                    return  true;
                }
            }
            return super.shouldOverrideUrlLoading(webView, s);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            // The title and the back icons are refreshed after each page. A page that failed keeps
            // the empty title set by onReceivedError.
            dissmissProgressDialog();

            if (!hasError) {
                mTitle.setTitle(webView.getTitle());
            }

            hideCustomView();

            // Example: after following one link canGoBack is true, so the title shows a back icon
            // plus a close icon. On the first page it shows only the back or close icon chosen by
            // setDefaultCloseIcon.
            if (mWebView != null && mWebView.canGoBack()) {
                mTitle.displayBackIconForPageCanBack();
            } else {
                mTitle.displayBackIconForPageCanNotBack();
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            // Recording every started url makes the error view's retry reload the latest page
            // rather than the first one.
            mWebUrl = url;
            if (mProcessUrlListener != null) {
                mProcessUrlListener.processUrl(url);
            }
            showProgressDialog(R.layout.common_progressdialog_layout);
        }

        @Override
        public void onReceivedError(WebView view, int errCode,
                                    String description, String failingUrl) {
            // Blanks the current document through JavaScript so the failed page's content is not
            // shown, then swaps in the error view and clears the title. hasError keeps later title
            // callbacks from overwriting it.
            mWebView.loadUrl("javascript:document.body.innerHTML=\"\"");
            showErrorView();
            mTitle.setTitle("");
        }

        /**
         * 证书校验失败时拒绝加载
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }
}
