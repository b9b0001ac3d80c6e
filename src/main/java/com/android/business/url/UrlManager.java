package com.android.business.url;

import com.android.business.oauth.OAuthManager;

/**
 * Prepares web addresses that a screen opens in a browser or web view: each one goes through the
 * OAuth signer, which signs addresses on the server's sign domains and leaves the rest as they are.
 */
public class UrlManager {
    private static final UrlManager instance = new UrlManager();

    private UrlManager() {
    }

    public static UrlManager getInstance() {
        return instance;
    }

    public String getShopUrl(String shopUrl) {
        return processUrl(shopUrl);
    }

    public String buildUrl(String url) {
        return processUrl(url);
    }

    public String processUrl(String url) {
        return OAuthManager.getInstance().signUrl(url);
    }
}
