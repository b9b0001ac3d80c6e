/*
 * Declares the two OAuth operations that OAuthModule implements and OAuthManager looks up under
 * "oauth".
 */
package com.android.business.oauth;

import com.android.business.i.BusinessException;
import com.android.business.model.OAuthDomain;

import java.util.List;

public interface OAuthService {
    /**
     * 对地址进行签名
     */
    public String signUrl(String url);

    /**
     * 获取所有可用的OAuth域名
     */
    public List<OAuthDomain> getDomains() throws BusinessException;
}
