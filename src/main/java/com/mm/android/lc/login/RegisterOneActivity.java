/*
 * Shows one of two bundled legal pages, the registration agreement or the privacy policy, in a
 * WebView chosen by the POLICY_TYPE extra. onCreate sets the layout, resolves policyUrl, then
 * loadPolicyPage binds the title bar, loads the page and installs clients that copy page titles
 * into the title bar. The activity itself is exposed to page scripts, so a page can ask to dial a
 * number through call(). Back, whether from the key, the system callback or the title bar's
 * position 0, first walks the WebView history and only closes the screen, releasing the WebView,
 * when there is nothing to go back to.
 */
package com.mm.android.lc.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.R;

@Route(path = "/app/activity/RegisterOneActivity")
public class RegisterOneActivity extends BaseFragmentActivity implements
        CommonTitle.OnTitleClickListener {
    /**
     * Default page, kept whenever no known POLICY_TYPE value replaces it.
     */
    private String policyUrl = "file:///android_asset/htmls/registerProtocol.html";
    private WebView webView = null;
    private CommonTitle titleBar;

    private void initPolicyUrl() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, no POLICY_TYPE key, or a value matching neither case below, policyUrl
        // keeps its registration-page default.
        if (bundle != null && bundle.containsKey("POLICY_TYPE")) {
            String type = bundle.getString("POLICY_TYPE");
            if (TextUtils.equals(type, "REGISTERPROTOCOL_URL")) {
                //注册协议页面
                policyUrl = "file:///android_asset/htmls/registerProtocol.html";
            } else if (TextUtils.equals(type, "PRIVACYPOLICY_URL")) {
                //隐私协议页面
                policyUrl = "file:///android_asset/htmls/privacyPolicy.html";
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPolicyPage(String url) {
        // The title bar must be bound before the clients below are installed, because both clients
        // write page titles into titleBar.
        initTitleBar();
        webView = (WebView) findViewById(R.id.register_step1_declare);
        webView.loadUrl(url);
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        // Page scripts see this activity under the name MobileLaw; only methods marked
        // @JavascriptInterface, here call(), are reachable from them.
        webView.addJavascriptInterface(this, "MobileLaw");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条留出空间，滚动条覆盖在网页上
        // Both clients set the title: the chrome client when the page reports its title, the view
        // client again when loading finishes.
        webView.setWebChromeClient(new TitleWebChromeClient());//设置title显示
        webView.setWebViewClient(new PageTitleWebViewClient());
        View agree = findViewById(R.id.register_step1_agree);
        agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmAgreement();
            }
        });

        // The agree button is hidden right after its listener is set, so confirmAgreement runs
        // only if something makes the button visible again.
        agree.setVisibility(View.GONE);
    }

    private void initTitleBar() {
        titleBar = (CommonTitle) findViewById(R.id.register_step1_title);
        titleBar.setChangeCenterWidthForWebView(true);
        titleBar.initView(R.drawable.common_title_back, 0, 0);
        titleBar.setOnTitleClickListener(this);
    }

    private void closePage() {
        releaseWebView();
        finish();
    }

    /**
     * Nulling webView after destroy makes canWebGoBack return false and turns a second call, as
     * from onDestroy after closePage, into a no-op.
     */
    private void releaseWebView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Reports acceptance to the caller as RESULT_OK with an empty intent.
     */
    private void confirmAgreement() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns false once the WebView has been released.
     */
    private boolean canWebGoBack() {
        if (webView != null) {
            return webView.canGoBack();
        }
        return false;
    }

    //用于和h5交互，打电话
    @JavascriptInterface
    public void call(final String telnum) {
        // Asks for confirmation first; only on confirm does it open the dialer with ACTION_DIAL,
        // which shows the number without placing the call, built from the tel prefix string
        // resource plus telnum.
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(this);
        LCAlertDialog dialog = builder.setTitle(R.string.about_custom_service_phone_call)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog alertDialog, int id, boolean checked) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.string_piece_tel) + telnum));
                        startActivity(intent);
                    }
                })
                .create();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    public class TitleWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Sets the centered title as soon as the page reports its title.
            titleBar.setTitleTextCenter(title);
        }
    }

    public class PageTitleWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            titleBar.setTitleTextCenter(webView.getTitle());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Defers to the default, so followed links keep loading inside this WebView.
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back in page history while there is any; only from the first page does back close
        // the screen.
        if (canWebGoBack()) {
            webView.goBack();
        } else {
            closePage();
        }
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Position 0 gets the same handling as the back key; other positions are ignored.
        switch (position) {
            case 0:
                if (canWebGoBack()) {
                    webView.goBack();
                } else {
                    closePage();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_step1);
        // policyUrl must be resolved first, since loadPolicyPage loads whatever URL it is given.
        initPolicyUrl();
        loadPolicyPage(policyUrl);
    }

    @Override
    protected void onDestroy() {
        // Release the WebView before the base class tears down; after closePage this finds webView
        // already null.
        releaseWebView();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canWebGoBack()) {
                webView.goBack();
            } else {
                closePage();
            }
            // Returning true consumes the back key, so the base class's back handling is skipped.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
