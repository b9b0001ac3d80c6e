/*
 * Turns a URL into a signed OAuth authorize URL when account OAuth is enabled and the URL's host
 * matches a stored signing domain. refreshDomains fetches domains through
 * BusinessProvider.getSignDomain and stores them under "SIGNE_DOMAIN", where findSignDomain reads
 * them. Until a matching domain is stored, signUrl passes URLs through unchanged. Signing builds
 * client, redirect, state, user, expiry and nonce parameters, HMAC-SHA1-signs them with the app
 * secret, and appends the Base64 result as the signature parameter.
 */
package com.android.business.oauth;

import android.net.Uri;
import android.text.TextUtils;

import com.android.business.api.BusinessProvider;
import com.android.business.api.BusinessProviderHolder;
import com.android.business.devicemap.ServiceLocator;
import com.android.business.i.BusinessException;
import com.android.business.model.OAuthDomain;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Url签名器
 */
public class OAuthSigner {
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * Fetched once per signer; the holder returns the same shared instance each time.
     */
    private BusinessProvider provider = BusinessProviderHolder.getInstance();

    /**
     * HMAC Signature
     */
    private String hmacSha1(String data, String key) throws Exception {
        // get an hmac_sha1 key from the raw key bytes
        byte[] keyBytes = key.getBytes();
        // key.getBytes() and data.getBytes() use the platform default charset, so non-ASCII input
        // signs as whatever bytes that charset yields.
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");

        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        mac.update(data.getBytes());
        return Base64Utils.encode(mac.doFinal());
    }

    /**
     * 对URl地址部分进行HMAC签名，AppSecret作为密钥
     */
    private String signPath(String url) throws Exception {
        // 构造待签名字符串
        String uri2sign = "GET\n" + url + "\n" + "\n";
        // The app secret is the HMAC key, so a changed secret changes every signature.
        String sec = ProviderFactory.getAccountProvider().getAppSecret();
        String hmac = hmacSha1(uri2sign, sec);
        Logger2.info("LC_OAuthManager", "hmac:" + hmac);
        return hmac;
    }

    /**
     * 为URL进行合法性查找, 无匹配的域名返回null
     */
    private OAuthDomain findSignDomain(String url) {
        if (!TextUtils.isEmpty(url)) {
            PreferenceHelper pref = PreferenceHelper.get(ServiceLocator
                    .getInstance().getContext());
            // Reads the list last written by refreshDomains; when nothing is stored, the empty
            // default finds no match.
            List<OAuthDomain> domains = pref
                    .getList("SIGNE_DOMAIN", new ArrayList<OAuthDomain>());
            for (OAuthDomain domain : domains) {
                // Tested in stored order. The first domain whose host equals the URL's host (or
                // host:port authority) wins; a host appearing only in the path or query does not.
                if (hostMatches(url, domain.host)) {
                    return domain;
                }
            }
            return null;
        }
        return null;
    }

    private boolean hostMatches(String url, String domainHost) {
        Uri uri = Uri.parse(url);
        return domainHost != null && (domainHost.equalsIgnoreCase(uri.getHost())
                || domainHost.equalsIgnoreCase(uri.getAuthority()));
    }

    /**
     * 随机字符串
     */
    private String randomNonce() {
        char[] random = new char[32];
        String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < random.length; i++) {
            // Each of the 32 characters is drawn independently from the 62-character alphabet,
            // about 190 bits in total.
            int index = NONCE_RANDOM.nextInt(chars.length());
            random[i] = chars.charAt(index);
        }
        return new String(random).toString();
    }

    public void release() {
    }

    /**
     * 签名URL标准地址
     */
    public String signUrl(String url) throws UnsupportedEncodingException {
        if (!ProviderFactory.getAccountProvider().isOAuthEnabled()) {
            return url;
        }
        OAuthDomain signDomain = findSignDomain(url);
        if (signDomain == null) {
            return url;
        }
        String authVersion = signDomain.authVersion;
        String authUrl = url + "?";
        String authAddress = signDomain.oauthAddress;
        // An empty version or V1.0 targets the domain's /oauth/authorize endpoint; V2.0 and any
        // unrecognised version keep the original URL as the base.
        if (TextUtils.isEmpty(authVersion)) {
            // 如果当前域名从服务器端没有取得版本号信息,则使用默认的oauth验证
            authUrl = authAddress + "/oauth/authorize?";
        } else if ("V1.0".equals(authVersion)) {
            authUrl = authAddress + "/oauth/authorize?";
        } else if ("V2.0".equals(authVersion)) {
            authUrl = url + "?";
        }

        // expire is the current epoch time in seconds (milliseconds divided by 1000), and the
        // original url travels encoded in state.
        String param = "client_id=" + signDomain.clientId
                + "&redirect_uri=" + URLEncoder.encode(signDomain.redirectUri, "utf8")
                + "&response_type=code"
                + "&scope=read"
                + "&state=" + URLEncoder.encode(url, "utf8")
                + "&user=" + URLEncoder.encode(ProviderFactory.getAccountProvider().getUserAccount(), "utf8")
                + "&expire=" + new Date().getTime() / 1000
                + "&nonce=" + URLEncoder.encode(randomNonce(), "utf8");
        authUrl += param;
        // The signed string always uses the oauth/authorize prefix, whatever base was chosen, so a
        // V2.0 URL is signed as if it were that path.
        param = "oauth/authorize?" + param;
        Logger2.info("LC_OAuthManager", "uri2sign:" + param);

        try {
            String signature = signPath(param);
            param = authUrl + "&signature=" + signature;
        } catch (Exception e) {
            e.printStackTrace();
            // Any signing failure falls back to the unsigned URL.
            return url;
        }
        Logger2.info("LC_OAuthManager", "signedUrl:" + param);
        return param;
    }

    public List<OAuthDomain> refreshDomains() throws BusinessException {
        List<OAuthDomain> domains = provider.getSignDomain();

        // An empty response leaves the previously stored domains in place, though the empty list
        // is still returned.
        if (domains.size() > 0) {
            PreferenceHelper pref = PreferenceHelper.get(ServiceLocator.getInstance().getContext());
            pref.putList("SIGNE_DOMAIN", domains);
        }
        return domains;
    }
}
