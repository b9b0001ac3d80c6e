// Stand-in for the X5 web view SDK (not served by any registry): hands on to Android's own android.webkit.WebView.
// Cookies go to the platform's CookieManager.
package com.tencent.smtt.sdk;

public final class CookieManager {

    private static final CookieManager INSTANCE = new CookieManager();

    private CookieManager() {
    }

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public void removeAllCookie() {
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }
}
