/*
 * Shows a web page inside the app in an X5 WebView, with a title bar, an error view and a
 * full-screen video area. onCreateView reads the URL and flags from the arguments, signs the URL
 * and builds the views, and onViewCreated loads the page. Two inner clients report page events
 * back to the fragment: MyWebViewClient tracks the current URL, the error state and the back or
 * close icons, and sends payment URLs to a PayTask; MyWebChromeClient handles custom views,
 * titles, progress and file uploads. A file upload keeps its callback pending until the camera,
 * the album or a cancel answers it. Back presses and the left title button close a custom view
 * first, then go back in history, and finish the activity only when there is no history left.
 */
package com.mm.android.commonlib.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.android.business.oauth.OAuthManager;
import com.mm.android.commonlib.R;
import com.mm.android.commonlib.utils.CommonMenu4Lc;
import com.mm.android.commonlib.utils.StringUtils;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.BottomMenuDialog;
import com.mm.android.lc.common.AppConstants;
import com.mm.android.mobilecommon.utils.Logger2;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the WebView and handles the title bar, refresh and menu clicks through onClick.
 */
public class BaseWebFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = BaseWebFragment.class.getSimpleName();

    /**
     * Holds the signed start URL set in getData. Unlike mUrl, nothing in this class changes it
     * after that.
     */
    public String mInitialUrl;
    private FrameLayout mContentLayout;
    private FrameLayout mContent;
    private TextView mTitleLeftTv;
    private TextView mTitleCenterTv;
    private LinearLayout mErrorView;
    private TextView mRefreshBtn;

    /**
     * The pending callback for the older openFileChooser path. It is answered once and then set to
     * null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * The pending callback for onShowFileChooser. It is answered once and then set to null, either
     * through handleFile or onReceiveValue.
     */
    private ValueCallback<Uri[]> mUploadMessageArray;
    /**
     * Camera shots are written to DCIM under the external storage root. The value is computed
     * once, when the class loads.
     */
    private final static String PATH = Environment.getExternalStorageDirectory()
            + "/DCIM";
    /**
     * Request codes that onActivityResult uses to tell a camera result from an album result.
     */
    private final static int REQ_CAMERA = 1;
    private final static int REQ_CHOOSE = 2;
    private WebView mWebView;

    /**
     * Holds the URL of the current page. It starts as the signed argument URL and is replaced in
     * each onPageStarted; refresh, share and open-in-browser all read it.
     */
    private String mUrl;
    private boolean isDefaultCloseIcon = false;
    private boolean isSuportShared = false;
    /**
     * True while a custom view is shown full screen, so hideErrorView does not bring the WebView
     * back over the video.
     */
    private boolean isFullScreen = false;
    public LinearLayout mTitleRightLl;
    private LinearLayout mTitleRight2Ll;
    private LinearLayout mTitleLeftLl;
    private String title;
    /**
     * Set by showErrorView and cleared by hideErrorView. While it is true, page titles are not
     * applied, so the error screen keeps its empty title.
     */
    private boolean isError = false;
    private MyWebChromeClient mWebchromeclient;
    /**
     * The file name of the last camera capture. onActivityResult reads it to find the photo.
     */
    private String imageName;
    /**
     * A non-null value means a full-screen custom view is on screen; inCustomView and
     * onHideCustomView both test it.
     */
    private View mCustomView;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    private FrameLayout mTitle;

    /**
     * Loads about:blank before stopping so the current page content is dropped. It then clears
     * cache, form data and history and detaches both clients, so no more callbacks reach the
     * fragment, and finally finishes the host activity.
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

        getActivity().finish();
    }

    private boolean canGoBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Chooses how the title bar looks when there is no history. With IS_ICON_DEFAULT the left back
     * group is hidden and only the right close group shows; otherwise the back icon shows and the
     * close group is hidden.
     */
    private void displayBackIconForPageCanNotBack() {
        if (isDefaultCloseIcon) { //打开的是H5第一页，要求默认展示close图标
            displayCloseIconForFirstPage();
        } else { //打开的是H5第一页，要展示Back图标
            displayBackIconForFirstPage();
        }
    }

    public void displayBackIconForFirstPage() {
        mTitleLeftTv.setBackgroundResource(R.drawable.common_title_back);
        mTitleRight2Ll.setVisibility(View.GONE);
    }

    /**
     * Builds a bottom menu with four items: refresh, share, open in browser and cancel. The
     * listener tells items apart by their string resource id, and cancel has no branch here.
     */
    private void displayDialog() {
        ArrayList<CommonMenu4Lc> menuItems = new ArrayList<>();

        CommonMenu4Lc menuItem = new CommonMenu4Lc();
        menuItem.setStringId(R.string.dev_manager_wifi_refresh);
        menuItem.setColorId(R.color.common_text_color_black);
        menuItem.setDrawId(R.drawable.greyline_btn);
        menuItem.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        menuItems.add(menuItem);

        menuItem = new CommonMenu4Lc();
        menuItem.setStringId(R.string.share);
        menuItem.setColorId(R.color.common_text_color_black);
        menuItem.setDrawId(R.drawable.greyline_btn);
        menuItem.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        menuItems.add(menuItem);

        menuItem = new CommonMenu4Lc();
        menuItem.setStringId(R.string.main_advert_open_browser);
        menuItem.setColorId(R.color.common_text_color_black);
        menuItem.setDrawId(R.drawable.greyline_btn);
        menuItem.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        menuItems.add(menuItem);

        menuItem = new CommonMenu4Lc();
        menuItem.setStringId(R.string.common_cancel);
        menuItem.setColorId(R.color.common_text_color_black);
        menuItem.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        menuItem.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
        menuItem.setDrawId(R.drawable.greyline_btn);
        menuItems.add(menuItem);

        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setOnClickListener(new BottomMenuDialog.onMenuOnclickListener() {
            @Override
            public void onclick(CommonMenu4Lc item) {
                if (item.getStringId() == R.string.dev_manager_wifi_refresh) {
                    // Reloads the current page rather than the start URL, and clears the error
                    // state at the same time.
                    mWebView.loadUrl(mUrl);
                    hideErrorView();
                } else if (item.getStringId() == R.string.share) {
                    showSharePopuoWindow();
                } else if (item.getStringId() == R.string.main_advert_open_browser) {
                    Uri uri = Uri.parse(mUrl);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    // A browser is started only if some activity resolves the VIEW intent, because
                    // startActivity would throw ActivityNotFoundException otherwise; when none is
                    // found the URL is only logged.
                    List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(it, 0);
                    if (null != list && !list.isEmpty()) {
                        startActivity(it);
                    } else {
                        Logger2.info(TAG, "no activity found:" + uri);
                    }
                }
            }
        });
        Bundle bundle = new Bundle();
        // The menu items are passed to the dialog as a parcelable list under "BUTTON_KEY_LIST".
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", menuItems);
        dialog.setArguments(bundle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show(getFragmentManager().beginTransaction(), dialog.getClass().getSimpleName());
    }


    public void displayCloseIconForFirstPage() {
        mTitleLeftLl.setVisibility(View.GONE);
        mTitleRight2Ll.setVisibility(View.VISIBLE);
    }

    public void displayBackIconForPageCanBack() {
        mTitleLeftTv.setBackgroundResource(R.drawable.common_title_back);
        mTitleLeftLl.setVisibility(View.VISIBLE);
        mTitleRight2Ll.setVisibility(View.VISIBLE);
    }

    /**
     * The URL goes through StringUtils.checkURL and then OAuthManager.signUrl, and the signed
     * value is stored in both mUrl and mInitialUrl. The two flags are read only when a "url"
     * argument exists; without it mUrl stays null.
     */
    private void getData() {
        if (getArguments() != null && getArguments().containsKey("url")) {
            mUrl = StringUtils.checkURL(getArguments().getString("url"));
            mUrl = OAuthManager.getInstance().signUrl(mUrl);
            mInitialUrl = mUrl;
            if (getArguments().containsKey("IS_ICON_DEFAULT")) {
                isDefaultCloseIcon = getArguments().getBoolean("IS_ICON_DEFAULT");
            }
            if (getArguments().containsKey("IS_SUPORT_SHARE")) {
                isSuportShared = getArguments().getBoolean("IS_SUPORT_SHARE");
            }

        }
    }

    /**
     * Only cookies are removed here, after creating the CookieSyncManager instance, and nothing
     * happens once the fragment has no activity. The HTTP cache is cleared in exit instead.
     */
    public void clearWebViewCache() {
        if (null != getActivity()) {
            CookieSyncManager.createInstance(getActivity());
            CookieManager.getInstance().removeAllCookie();
        }
    }

    /**
     * On Lollipop and later the file goes to the array callback, and on older releases to the
     * single-Uri callback. Each callback is set to null after use so it is answered only once. If
     * the path is not a regular file, for example when the camera wrote nothing, the pending
     * callback is answered with null.
     */
    private void handleFile(File file) {
        if (file.isFile()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                if (mUploadMessageArray != null) {
                    Uri[] uris = new Uri[1];
                    uris[0] = Uri.fromFile(file);
                    mUploadMessageArray.onReceiveValue(uris);
                    mUploadMessageArray = null;
                }
            } else {
                if (mUploadMessage != null) {
                    Uri uri = Uri.fromFile(file);
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                }
            }
        } else {
            onReceiveValue();
        }
    }

    /**
     * Has a side effect: when storage is not mounted it answers the pending upload with null, so
     * callers only have to skip their intent.
     */
    private boolean hasSDcard() {
        boolean hassdcard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (!hassdcard) {
            onReceiveValue();
        }
        return hassdcard;
    }

    /**
     * The WebView is created here and added to the given container at child index 1, so the
     * container must already hold at least one child. Zoom gestures stay on without on-screen
     * controls, and LOAD_NO_CACHE makes each load go to the network.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(View view) {
        mWebView = new WebView(getActivity());
        ((ViewGroup) view).addView(mWebView,1, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setVerticalScrollBarEnabled(false);
        WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // The test is strictly greater than LOLLIPOP, so API 21 itself skips this setting.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            // compatibility mode: passive mixed content only, no insecure scripts
            mWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebchromeclient = new MyWebChromeClient();
        mWebView.setWebChromeClient(mWebchromeclient);
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Sends page life-cycle events back into the fragment's title bar, error view and progress
     * dialog.
     */
    public class MyWebViewClient extends WebViewClient {

        /**
         * PayTask pulls order info out of the URL. If there is some, h5Pay runs on a new thread so
         * it stays off the UI thread, and its return URL is loaded back on the UI thread through
         * webView.post; returning true stops the WebView from loading the pay URL. Otherwise, when
         * the WebView has no hit-test result, the URL is loaded explicitly in this WebView and
         * consumed.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
            final PayTask task = new PayTask(getActivity());
            final String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
            if (!TextUtils.isEmpty(orderInfo)) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final H5PayResultModel result = task
                                .h5Pay(orderInfo, true);
                        if (!TextUtils.isEmpty(result.getReturnUrl())) {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl(result.getReturnUrl());
                                }
                            });
                        }
                    }
                });
                thread.start();
                return true;
            } else {
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if(!TextUtils.isEmpty(url) && hitTestResult == null) {
                    webView.loadUrl(url);
                    return true;
                }
            }

            return super.shouldOverrideUrlLoading(webView, url);
        }


        /**
         * Dismisses the progress dialog and sets the title unless an error is showing. It calls
         * hideCustomView on every finished page, which also forces portrait. The icons then follow
         * the history: back and close when the page can go back, otherwise the first-page layout.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dissmissProgressDialog();
            Logger2.info(AppConstants.vendorName,"webview:   page finished:" + url+"------"+System.currentTimeMillis());
            if (!isError) {
                setTitle(view.getTitle());
            }

            hideCustomView();

            if (mWebView != null && mWebView.canGoBack()) {
                displayBackIconForPageCanBack();
            } else {
                displayBackIconForPageCanNotBack();
            }
        }

        /**
         * Keeps mUrl on the latest URL, passes it to the optional OnUrlProcess hook and shows the
         * progress dialog. onPageFinished or onProgressChanged dismisses that dialog.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mUrl = url;
            if (mUrlProcess != null) {
                mUrlProcess.processUrl(url);
            }
            showProgressDialog(R.layout.common_progressdialog_layout);
        }

        /**
         * After showing the error view the title is cleared, and isError keeps later titles from
         * replacing it until hideErrorView runs.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            //清空webview的内容
            mWebView.loadUrl("javascript:document.body.innerHTML=\"\"");

            showErrorView();
            mTitleCenterTv.setText("");
        }

        /**
         * Cancelling the handler aborts any load whose certificate fails the check, and no error
         * page is shown for it.
         */
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }
    }


    /**
     * Delegates to the chrome client, which returns early when no custom view is shown. The
     * orientation is forced to portrait either way, and the fragment must still be attached.
     */
    public void hideCustomView() {
        mWebchromeclient.onHideCustomView();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    public boolean inCustomView() {
        return (mCustomView != null);
    }


    /**
     * The WebView is made visible again only when no custom view is full screen.
     */
    private void hideErrorView() {
        isError = false;

        mErrorView.setVisibility(View.GONE);
        if (!isFullScreen) {
            if (mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The share group appears only when IS_SUPORT_SHARE was set, which is why getData must run
     * before this. The close group starts hidden and the first-page icon rules then apply. All
     * four click targets go to onClick.
     */
    private void initView(View view) {
        mTitle = (FrameLayout) view.findViewById(R.id.common_title);
        mTitleLeftLl = (LinearLayout) view.findViewById(R.id.ll_title_left);
        mTitleLeftTv = (TextView) view.findViewById(R.id.tv_title_left);
        mTitleRight2Ll = (LinearLayout) view.findViewById(R.id.ll_title_right_2);
        mTitleCenterTv = (TextView) view.findViewById(R.id.tv_title_center);
        mTitleRightLl = (LinearLayout) view.findViewById(R.id.ll_title_right);

        if (isSuportShared) {
            mTitleRightLl.setVisibility(View.VISIBLE);
        } else {
            mTitleRightLl.setVisibility(View.GONE);
        }
        mTitleRight2Ll.setVisibility(View.GONE);
        displayBackIconForPageCanNotBack();

        mTitleLeftLl.setOnClickListener(this);
        mTitleRight2Ll.setOnClickListener(this);
        mTitleCenterTv.setOnClickListener(this);
        mTitleRightLl.setOnClickListener(this);
    }

    /**
     * The fields are looked up before initView and initWebView use them. The WebView goes into
     * mContent, while mContentLayout is kept for full-screen custom views.
     */
    private void initViewElement(View view) {
        mContentLayout = (FrameLayout) view.findViewById(R.id.contentView);
        mErrorView = (LinearLayout) view.findViewById(R.id.null_message_lv);
        mContent = (FrameLayout) view.findViewById(R.id.content);
        mRefreshBtn = (TextView) view.findViewById(R.id.tv_refresh);
        mRefreshBtn.setOnClickListener(this);

        initView(view);
        initWebView(mContent);
    }

    /**
     * The order matters: getData fills the URL and the flags that initViewElement reads to set up
     * the title bar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_webview_fragment, container, false);
        getData();
        initViewElement(view);
        return view;
    }

    /**
     * Loads the page only after the view exists, with a progress dialog showing until the first
     * page finishes or reaches enough progress.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProgressDialog(R.layout.common_progressdialog_layout);
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    /**
     * Cookies and history are cleared before destroy. The field is then set to null, so the null
     * checks in exit, hideErrorView and the refresh click skip the WebView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            clearWebViewCache();
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
    }


    /**
     * Handles full-screen video, the loading view, page titles, progress and file upload requests
     * for the WebView.
     */
    public class MyWebChromeClient extends WebChromeClient {
        private View progressVideo;

        /**
         * Inflated once when first needed, then the same view is returned on later calls.
         */
        @Override
        public View getVideoLoadingProgressView() {
            if (progressVideo == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                progressVideo = inflater.inflate(R.layout.progress_dialog, null);
            }
            return progressVideo;
        }

        /**
         * Switches to landscape full screen and hides the title and the WebView before checking
         * for an existing custom view. If one is already shown, the new callback is told it is
         * hidden right away and the old view stays. Otherwise the view is added to mContentLayout
         * and its callback is kept for onHideCustomView.
         */
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            if (getActivity() == null) {

                return;
            }
            isFullScreen = true;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            UIUtils.setFullScreen(getActivity());
            mTitle.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);

            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mContentLayout.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
            mContentLayout.setVisibility(View.VISIBLE);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].equals("image/*")) {
                // Callback was already given to another input,
                // so call it with null before using the new callback.
                if (mUploadMessageArray != null) {
                    mUploadMessageArray.onReceiveValue(null);
                }
                mUploadMessageArray = filePathCallback;

                selectImage();
            } else {
                onReceiveValue();
            }
            return true;
        }

        /**
         * Undoes onShowCustomView in reverse order. The early return makes it harmless to call
         * from onPageFinished when no custom view is up.
         */
        @Override
        public void onHideCustomView() {
            if (getActivity() == null || mCustomView == null) {
                return;
            }
            isFullScreen = false;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            UIUtils.quitFullScreen(getActivity());
            mCustomView.setVisibility(View.GONE);
            mContentLayout.removeView(mCustomView);
            mCustomView = null;
            mContentLayout.setVisibility(View.GONE);
            mCustomViewCallback.onCustomViewHidden();
            mTitle.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.VISIBLE);
        }

        /**
         * For the shop URL taken from the string resource, the dialog closes once progress reaches
         * 20, for example at progress 20. Any other URL waits for 100.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (getResources().getString(R.string.lorreno_shop_website).equals(view.getUrl()) && newProgress >= 20) {
                dissmissProgressDialog();
            } else if (newProgress == 100) {
                dissmissProgressDialog();
            }
        }

        /**
         * Titles are ignored while the error view is shown, so they do not overwrite the cleared
         * title.
         */
        @Override
        public void onReceivedTitle(WebView view, String titles) {
            super.onReceivedTitle(view, titles);
            if (!isError) {
                setTitle(titles);
            }
        }

        /**
         * The one-argument form treats the request as an image request.
         */
        public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "image/*");
        }

        /**
         * The capture hint is not used; only the accept type decides what happens.
         */
        @Override
        public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        /**
         * Calls equals on acceptType, so it must not be null. An image request replaces any
         * pending single callback after answering it with null, then opens the source menu.
         */
        public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg, String acceptType) {
            if (acceptType.equals("image/*")) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = uploadMsg;
                selectImage();
            } else {
                onReceiveValue();
            }
        }
    }

    /**
     * Picks the callback by API level, the same way handleFile does, answers it with null and
     * clears it so the page is not left waiting.
     */
    private void onReceiveValue() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (mUploadMessageArray != null) {
                mUploadMessageArray.onReceiveValue(null);
                mUploadMessageArray = null;
            }
        } else {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }

    /**
     * Offers camera, album and cancel in a bottom menu. Cancel answers the pending upload with
     * null; the other two start activities whose results come back in onActivityResult.
     */
    private void selectImage() {
        ArrayList<CommonMenu4Lc> menuItems = new ArrayList<>();

        CommonMenu4Lc menuItem = new CommonMenu4Lc();
        menuItem.setStringId(R.string.mine_camera);
        menuItem.setColorId(R.color.common_text_color_black);
        menuItem.setDrawId(R.drawable.greyline_btn);
        menuItem.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        menuItems.add(menuItem);

        menuItem = new CommonMenu4Lc();
        menuItem.setStringId(R.string.mine_photo_list);
        menuItem.setColorId(R.color.common_text_color_black);
        menuItem.setDrawId(R.drawable.greyline_btn);
        menuItem.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        menuItems.add(menuItem);

        menuItem = new CommonMenu4Lc();
        menuItem.setStringId(R.string.common_cancel);
        menuItem.setColorId(R.color.common_text_color_black);
        menuItem.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        menuItem.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
        menuItem.setDrawId(R.drawable.greyline_btn);
        menuItems.add(menuItem);

        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setOnClickListener(new BottomMenuDialog.onMenuOnclickListener() {
            @Override
            public void onclick(CommonMenu4Lc item) {
                if (item.getStringId() == R.string.mine_camera) {
                    openCamera();
                } else if (item.getStringId() == R.string.mine_photo_list) {
                    openAlbum();
                } else if (item.getStringId() == R.string.common_cancel) {
                    onReceiveValue();
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", menuItems);
        dialog.setArguments(bundle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show(getFragmentManager().beginTransaction(), dialog.getClass().getSimpleName());
    }


    /**
     * The file name is a millisecond timestamp with ".png", kept in imageName so the result
     * handler can find the file. The DCIM folder is created if missing, and the camera writes
     * straight to that file through EXTRA_OUTPUT.
     */
    private void openCamera() {
        if (hasSDcard()) {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            imageName = System.currentTimeMillis() + ".png";
            File fileFolder = new File(PATH);
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(PATH, imageName)));
            startActivityForResult(intent, REQ_CAMERA);
        }
    }

    /**
     * Asks any picker for an image from the external media store; the chosen URI comes back under
     * REQ_CHOOSE.
     */
    private void openAlbum() {
        if (hasSDcard()) {
            Intent takePhotoIntent = new Intent();
            takePhotoIntent.setType("image/*");
            takePhotoIntent.setAction(Intent.ACTION_PICK);
            takePhotoIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(takePhotoIntent, REQ_CHOOSE);
        }
    }

    /**
     * Any result other than RESULT_OK answers the upload with null. An album result is turned into
     * a file path, and a path that cannot be resolved is answered with null. A camera result
     * rebuilds the file from PATH and imageName, and handleFile answers null if nothing was
     * written. Other request codes leave the callback pending.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            onReceiveValue();
            return;
        }
        switch (requestCode) {
            case REQ_CHOOSE:
                Uri uri = data.getData();
                String path = getAbsolutePath(getActivity(), uri);
                if (path == null) {
                    onReceiveValue();
                    break;
                }
                File file = new File(path);
                handleFile(file);
                break;
            case REQ_CAMERA:
                File file1 = new File(PATH, imageName);
                handleFile(file1);
                break;
        }
    }

    /**
     * A URI with no scheme or a "file" scheme returns its path directly. A "content" URI is
     * queried for the "_data" column of its first row. Any other scheme, a missing row or a
     * missing column returns null, and the cursor is closed whether or not a row was found.
     */
    public String getAbsolutePath(final Context context, final Uri uri) {
        String path = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null) {
                path = uri.getPath();
            } else if ("file".equals(scheme)) {
                path = uri.getPath();
            } else if ("content".equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndex("_data");
                        if (column_index > -1) {
                            path = cursor.getString(column_index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return path;
    }


    /**
     * Order of handling: close the custom view, then go back in history and clear the error view,
     * and only then finish the activity through exit before falling through to the base class.
     */
    @Override
    public boolean onBackPressed() {
        if (inCustomView()) {
            hideCustomView();
            return true;
        } else {
            if (canGoBack()) {
                mWebView.goBack();
                hideErrorView();
                return true;
            } else {
                exit();
            }
        }
        return super.onBackPressed();
    }

    /**
     * The left button goes back or exits, the right close group always exits, the share group
     * opens the menu, and refresh reloads the current URL. The center title has a listener but no
     * branch here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_title_left) {
            if (canGoBack()) {
                mWebView.goBack();
                hideErrorView();
            } else {
                exit();
            }
        } else if (id == R.id.ll_title_right_2) {
            exit();
        } else if (id == R.id.ll_title_right) {
            displayDialog();
        } else if (id == R.id.tv_refresh) {
            if (mWebView != null) {
                mWebView.loadUrl(mUrl);
            }
            hideErrorView();
        }
    }


    /**
     * Stores the title as well as showing it, so the share screen can send the last title
     * received.
     */
    private void setTitle(String title) {
        if (mTitleCenterTv != null) {
            this.title = title;
            mTitleCenterTv.setText(title);
        }
    }

    /**
     * Hides the WebView behind the error view and sets isError so incoming titles are ignored.
     */
    private void showErrorView() {
        isError = true;

        mErrorView.setVisibility(View.VISIBLE);
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
    }


    /**
     * Set the hook before the page loads to see the first URL, because onPageStarted reads it on
     * every page.
     */
    public void setOnUrlProcess(OnUrlProcess mUrlProcess) {
        this.mUrlProcess = mUrlProcess;
    }

    private OnUrlProcess mUrlProcess;

    /**
     * Receives each URL at page start, including redirects and pages opened in the same WebView.
     */
    public interface OnUrlProcess {
        void processUrl(String url);
    }

    /**
     * Opens the share screen through ARouter with the last stored title and the current URL. The
     * title is null if no page title has arrived yet.
     */
    public void showSharePopuoWindow() {
        ARouter.getInstance().build("/app/activity/CommonShareActivity")
                .withString("SHARE_TITLE", title)
                .withString("SHARE_URL", mUrl)
                .navigation();
    }

}
