// Stand-in for the X5 web view SDK (not served by any registry): hands on to Android's own android.webkit.WebView.
// An SSL error of a page load; the app only cancels the load, so it carries nothing further.
package com.tencent.smtt.export.external.interfaces;

public class SslError {
}
