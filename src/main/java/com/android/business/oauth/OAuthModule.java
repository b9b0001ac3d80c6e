/*
 * Implements OAuthService as a business module owning one OAuthSigner. start creates the signer
 * once, signUrl and getDomains delegate to it, and isReady calls its release method. Before start,
 * signUrl returns the URL unchanged and getDomains throws BusinessException 4002.
 */
package com.android.business.oauth;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.i.BusinessException;
import com.android.business.model.OAuthDomain;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class OAuthModule extends BusinessModule implements OAuthService {
    private OAuthSigner signer;

    public OAuthModule(BusinessContext context) {
        super(context);
    }

    /*
     * (non-Javadoc)
     * @see com.android.business.oauth.OAuthService#signUrl(java.lang.String)
     */
    @Override
    public String signUrl(String url) {
        String newUrl = url;
        if (signer != null) {
            try {
                newUrl = signer.signUrl(url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // On an encoding failure the unsigned URL is returned, so this exception never
                // reaches the caller.
                newUrl = url;
            }
        }
        return newUrl;
    }

    @Override
    public boolean start() {
        if (signer == null) {
            signer = new OAuthSigner();
        }
        return true;
    }

    @Override
    public boolean isReady() {
        if (signer != null) {
            // release is empty in OAuthSigner and the signer is kept, so signing still works
            // afterwards.
            signer.release();
        }
        return true;
    }

    @Override
    public List<OAuthDomain> getDomains() throws BusinessException {
        if (signer == null) {
            throw new BusinessException(4002);
        }
        return signer.refreshDomains();
    }

}
