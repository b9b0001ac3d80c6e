/*
 * Serializable holder, with public fields, for one OAuth sign-in domain: host, client id, OAuth
 * address, redirect URI and auth version. It is filled from a GetSignDomain response element. It
 * does not extend BaseModel, so it has no uuid or extras.
 */
package com.android.business.model;

import com.telberen.client.api.civil.misc.GetSignDomain;

import java.io.Serializable;

public class OAuthDomain implements Serializable {
    public String host;
    public String clientId;
    public String oauthAddress;
    public String redirectUri;
    public String authVersion;


    public OAuthDomain() {

    }

    public OAuthDomain(GetSignDomain.ResponseData.DomainsElement domain) {
        // A null domain leaves every field null, the same as the no-argument constructor.
        // Otherwise the string references are copied as they are.
        if (domain != null) {
            this.host = domain.host;
            this.clientId = domain.clientId;
            this.oauthAddress = domain.oauthAddress;
            this.redirectUri = domain.redirectUri;
            this.authVersion = domain.authVersion;
        }
    }

}
