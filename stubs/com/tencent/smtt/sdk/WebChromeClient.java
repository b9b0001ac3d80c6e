// Stand-in for the X5 web view SDK (not served by any registry): hands on to Android's own android.webkit.WebView.
// The browser-chrome callbacks of a WebView (progress, title, full-screen views, file choosing);
// WebView hands the platform's calls on to these.
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebChromeClient {

    /** What a page's file input asks for. */
    public abstract static class FileChooserParams {
        public abstract String[] getAcceptTypes();
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public View getVideoLoadingProgressView() {
        return null;
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    /** True when the app will answer filePathCallback; false cancels the file input. */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
        uploadFile.onReceiveValue(null);
    }
}
