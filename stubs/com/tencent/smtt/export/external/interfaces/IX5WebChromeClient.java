// Stand-in for the X5 web view SDK (not served by any registry): hands on to Android's own android.webkit.WebView.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    /** Told when a full-screen custom view (e.g. a video) has been hidden. */
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
