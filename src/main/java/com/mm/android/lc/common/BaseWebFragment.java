/*
 * Displays a web page in a WebView created at runtime, under an app title bar. Its left buttons
 * step back in web history or close the host activity, and its right button opens a refresh, share
 * and browser menu. onCreateView reads arguments before building views because the title bar setup
 * depends on the share and icon flags, and onViewCreated then starts the load under a progress
 * dialog. PageWebViewClient tracks the current URL, title and icons as pages load and switches to
 * an error layout on failure, while CustomChromeClient moves full-screen video into a separate
 * container; the flags inCustomView and showingNullMessage coordinate which views stay visible and
 * whether titles are applied.
 */
package com.mm.android.lc.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.sound.ScheduleUtils;
import com.mm.android.lc.utils.ActivityUtils;
import com.mm.android.lc.utils.CommonMenu4Lc;

import java.util.ArrayList;

public class BaseWebFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Address of the page most recently started, rewritten in every onPageStarted, so refresh and
     * share act on the current page rather than the one passed in.
     */
    String url;
    /**
     * The argument URL after prefix handling; navigation in this class does not change it.
     */
    public String originalUrl;
    private FrameLayout contentView;
    private LinearLayout nullMessageLayout;
    private FrameLayout contentFrame;
    WebView webView;
    public LinearLayout rightButtonLayout;
    private LinearLayout leftLayout;
    private TextView leftText;
    private TextView leftText2;
    private TextView centerTitle;
    private FrameLayout titleBar;
    private TextView refreshButton;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private CustomChromeClient chromeClient;
    private boolean iconDefault = false;
    private boolean supportShare = false;
    /**
     * True between onShowCustomView and onHideCustomView; it stops hideNullMessage from revealing
     * the WebView over the full-screen view.
     */
    private boolean inCustomView = false;
    /**
     * While true, title callbacks leave the center title blank; a load error sets it and
     * hideNullMessage clears it.
     */
    private boolean showingNullMessage = false;
    private String shareTitle;
    private TitleListener titleListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.common_webview_fragment, container, false);
        this.readArguments();
        this.initViews(contentView);
        return contentView;
    }

    private void showNullMessage() {
        showingNullMessage = true;
        nullMessageLayout.setVisibility(View.VISIBLE);
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
    }

    final void hideNullMessage() {
        showingNullMessage = false;
        nullMessageLayout.setVisibility(View.GONE);
        // While a custom view is shown the WebView stays hidden; onHideCustomView makes it visible
        // again later.
        if (!inCustomView) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog shown here is dismissed by CustomChromeClient at progress 100 or by
        // onPageFinished.
        showProgressDialog(R.layout.common_progressdialog_layout);
        webView.loadUrl(url);
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers applies to every WebView in the process, not only this one, so it is paired
        // with resumeTimers in onResume.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            // Clearing the field lets the null checks elsewhere skip the WebView once it has been
            // destroyed.
            webView = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Order matters: a full-screen video is closed first, then web history is walked back, and
        // only when neither applies is the activity finished and the press passed to the base
        // class.
        if (isCustomViewShowing()) {
            exitCustomView();
        } else if (canGoBackInWeb()) {
            webView.goBack();
            // Stepping back drops the error layout so the previous page shows.
            hideNullMessage();
        } else {
            closeFragment();
            return super.onBackPressed();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                // Unlike onBackPressed, this path has no custom-view case; the title bar is hidden
                // while a custom view is shown.
                if (canGoBackInWeb()) {
                    webView.goBack();
                    hideNullMessage();
                } else {
                    closeFragment();
                }
                break;
            case R.id.tv_title_left_2:
                // The second left button finishes the activity directly, skipping any web history.
                closeFragment();
                break;
            case R.id.ll_title_right:
                showMoreMenu();
                break;
            case R.id.tv_refresh:
                if (webView != null) {
                    // Reloads the current page held in url, not originalUrl.
                    webView.loadUrl(url);
                }
                hideNullMessage();
                break;
        }
    }

    private void showMoreMenu() {
        // Entries are added in the order refresh, share, open in browser, cancel, and the list
        // reaches WebMenuDialog under "BUTTON_KEY_LIST".
        ArrayList<CommonMenu4Lc> list = new ArrayList<CommonMenu4Lc>();

        CommonMenu4Lc refresh = new CommonMenu4Lc();
        refresh.setText(R.string.dev_manager_wifi_refresh);
        refresh.setIconResId(R.color.common_text_color_black);
        refresh.setBackgroundResId(R.drawable.greyline_btn);
        refresh.setRatio(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        list.add(refresh);

        CommonMenu4Lc shareMenu = new CommonMenu4Lc();
        shareMenu.setText(R.string.share);
        shareMenu.setIconResId(R.color.common_text_color_black);
        shareMenu.setBackgroundResId(R.drawable.greyline_btn);
        shareMenu.setRatio(getResources().getDimensionPixelSize(R.dimen.text_size_large));

        list.add(shareMenu);
        CommonMenu4Lc browserMenu = new CommonMenu4Lc();
        browserMenu.setText(R.string.main_advert_open_browser);
        browserMenu.setIconResId(R.color.common_text_color_black);
        browserMenu.setBackgroundResId(R.drawable.greyline_btn);
        browserMenu.setRatio(getResources().getDimensionPixelSize(R.dimen.text_size_large));

        list.add(browserMenu);

        CommonMenu4Lc cancel = new CommonMenu4Lc();
        cancel.setText(R.string.common_cancel);
        cancel.setIconResId(R.color.common_text_color_black);
        cancel.setRatio(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        // Only the cancel entry gets top padding, from the dp_10 dimension, which sets it apart
        // from the other three.
        cancel.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_10),0, 0);
        cancel.setBackgroundResId(R.drawable.greyline_btn);
        list.add(cancel);


        BottomMenuDialog bottomMenuDialog = new WebMenuDialog(this);
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("BUTTON_KEY_LIST", list);
        bottomMenuDialog.setArguments(arguments);
        bottomMenuDialog.setCancelOnTouchOutside(true);
        bottomMenuDialog.show(getFragmentManager().beginTransaction(), bottomMenuDialog.getClass().getSimpleName());
    }

    /**
     * Shares the current page: url is the last page started, and shareTitle is the last title
     * applied by setTitle, which stays null until a title arrives. The host activity must be a
     * BaseFragmentActivity for the cast to succeed.
     */
    public void share() {
        Intent intent = new Intent(getActivity(), CommonShareActivity.class);
        intent.putExtra("SHARE_TITLE", shareTitle);
        intent.putExtra("SHARE_URL", url);
        ((BaseFragmentActivity)getActivity()).startActivityNoAnimation(intent);
    }



    private boolean canGoBackInWeb() {
        if (webView != null && webView.canGoBack()) {
            return true;
        } else {
            return false;
        }
    }

    private void readArguments() {
        // Without arguments url stays null and both flags keep their false defaults; each flag is
        // read only when its key is present.
        if (null != getArguments()) {
            url = getArguments().getString("url");
            url = ScheduleUtils.ensureHttpPrefix(url);
            // originalUrl is captured after ensureHttpPrefix, so it holds the adjusted address
            // that later page loads overwrite only in url.
            originalUrl = url;
            if (getArguments().containsKey("IS_ICON_DEFAULT")) {
                iconDefault = getArguments().getBoolean("IS_ICON_DEFAULT");
            }
            if (getArguments().containsKey("IS_SUPORT_SHARE")) {
                supportShare = getArguments().getBoolean("IS_SUPORT_SHARE");
            }
        }
    }

    private void initViews(View view) {
        contentView = (FrameLayout) view.findViewById(R.id.contentView);
        nullMessageLayout = (LinearLayout) view.findViewById(R.id.null_message_lv);
        contentFrame = (FrameLayout) view.findViewById(R.id.content);
        refreshButton = (TextView) view.findViewById(R.id.tv_refresh);
        refreshButton.setOnClickListener(this);
        // initTitleBar depends on supportShare and iconDefault, which readArguments has already
        // set.
        initTitleBar(view);
        this.initWebView(contentFrame);
    }

    private void initTitleBar(View view) {
        titleBar = (FrameLayout) view.findViewById(R.id.title);
        leftLayout = (LinearLayout) view.findViewById(R.id.ll_title_left);
        leftText = (TextView) view.findViewById(R.id.tv_title_left);
        leftText2 = (TextView) view.findViewById(R.id.tv_title_left_2);
        centerTitle = (TextView) view.findViewById(R.id.tv_title_center);
        rightButtonLayout = (LinearLayout) view.findViewById(R.id.ll_title_right);

        // The more-menu button appears only when the "IS_SUPORT_SHARE" argument was true.
        if (supportShare) {
            rightButtonLayout.setVisibility(View.VISIBLE);
        } else {
            rightButtonLayout.setVisibility(View.GONE);
        }


        // The close button starts hidden; showBackAndCancelIcons reveals it once the WebView has
        // history.
        leftText2.setVisibility(View.GONE);

        refreshTitleIcons();

        leftLayout.setOnClickListener(this);
        leftText2.setOnClickListener(this);
        centerTitle.setOnClickListener(this);
        rightButtonLayout.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(View contentFrame) {
        webView = new WebView(this.getActivity());
        ViewGroup viewGroup = (ViewGroup) contentFrame;
        // Inserted at child index 1 of the content frame, so the layout must already give that
        // frame at least one child; addView throws IndexOutOfBoundsException for a larger index.
        viewGroup.addView(webView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        // Cached copies are used even when expired, and the network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        chromeClient = new CustomChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new PageWebViewClient());
    }

    public boolean isCustomViewShowing() {
        // A non-null customView is the single marker of full-screen mode; onShowCustomView sets it
        // and onHideCustomView clears it.
        return customView != null;
    }

    public void exitCustomView() {
        // onHideCustomView returns at once when nothing is shown, but the portrait request below
        // runs either way, so every call, including the one in onPageFinished, sets the activity
        // to portrait.
        chromeClient.onHideCustomView();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public class CustomChromeClient extends WebChromeClient {
        private View defaultProgressView;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                dissmissProgressDialog();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles are skipped while the error layout is shown, so the blank title set by
            // onReceivedError remains.
            if (!showingNullMessage) {
                setTitle(title);
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if (getActivity() == null) {
                return;
            }
            inCustomView = true;
            // Orientation, full screen and the hiding of the title bar and WebView all happen
            // before the duplicate check, so they apply even when the new view is refused.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ActivityUtils.enterFullScreen(getActivity());

            titleBar.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            if (customView != null) {
                // Only one customView at a time. call the callback
                callback.onCustomViewHidden();
            } else {
                contentView.addView(view);
                customView = view;
                customViewCallback = callback;
                contentView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHideCustomView() {
            if (getActivity() == null || customView == null) {
                return;
            }
            // These steps undo onShowCustomView in reverse: leave full screen, remove and forget
            // the view, hide its container, then call the stored callback so the WebView learns
            // the view is gone, and finally show the title bar and WebView again.
            inCustomView = false;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ActivityUtils.exitFullScreen(getActivity());
            customView.setVisibility(View.GONE);
            contentView.removeView(customView);
            customView = null;
            contentView.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();

            titleBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public View getVideoLoadingProgressView() {
            if (defaultProgressView == null) {
                defaultProgressView = LayoutInflater.from(getActivity()).inflate(R.layout.progress_dialog, null);
            }
            return defaultProgressView;
        }
    }

    public class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The parameter shadows the field, so the outer instance is named explicitly.
            BaseWebFragment.this.url = url;
            if (titleListener != null) {
                // The listener receives the page URL, not its title.
                titleListener.setTitle(url);
            }
            // A progress dialog is shown on every page start, not only on the first load.
            showProgressDialog(R.layout.common_progressdialog_layout);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dissmissProgressDialog();
            if (!showingNullMessage) {
                setTitle(view.getTitle());
            }
            // Any full-screen view is closed whenever a page finishes loading.
            exitCustomView();
            // With history, the left side shows back plus close; without history, the icons return
            // to the default set by the "IS_ICON_DEFAULT" argument.
            if (webView != null && webView.canGoBack()) {
                showBackAndCancelIcons();
            } else {
                refreshTitleIcons();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Blanks the current document through a javascript URL before the error layout covers
            // it.
            webView.loadUrl("javascript:document.body.innerHTML=\"\"");
            BaseWebFragment.this.showNullMessage();
            // The title is set directly, so shareTitle keeps its previous value; later titles stay
            // blank until hideNullMessage resets the flag.
            centerTitle.setText("");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the request, so that page does not load.
            handler.cancel();
        }
    }

    private void closeFragment() {
        // Teardown order: dismiss the progress dialog, load a blank page and stop loading, clear
        // the cache including disk files, matches, form data and history, and detach both clients
        // so no callbacks reach this fragment. The custom view container is then emptied and the
        // host activity finished.
        dissmissProgressDialog();
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.clearCache(true);
            webView.clearMatches();
            webView.clearFormData();
            webView.clearHistory();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
        }
        if (contentView != null) {
            contentView.removeAllViews();
        }
        getActivity().finish();
    }

    public void showBackAndCancelIcons() {
        // leftText becomes a back arrow that walks web history, and leftText2 becomes a close
        // button that finishes the activity at once.
        leftText.setBackgroundResource(R.drawable.common_title_back);
        leftText2.setBackgroundResource(R.drawable.common_title_cancel);
        leftText2.setVisibility(View.VISIBLE);
    }

    public void showCancelIcon() {
        leftText.setBackgroundResource(R.drawable.common_title_cancel);
        leftText2.setVisibility(View.GONE);
    }

    public void showBackIcon() {
        leftText.setBackgroundResource(R.drawable.common_title_back);
        leftText2.setVisibility(View.GONE);
    }

    private void setTitle(String t) {
        if (centerTitle != null) {
            shareTitle = t;
            centerTitle.setText(t);
        }
    }

    private void refreshTitleIcons() {
        // With "IS_ICON_DEFAULT" true the single left button shows a close icon, otherwise a back
        // icon; its click handling is the same either way.
        if (iconDefault) {
            showCancelIcon();
        } else {
            showBackIcon();
        }
    }

    public interface TitleListener {
        /**
         * Called with the URL of each page as it starts loading.
         */
        void setTitle(String title);
    }

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }
}
