/*
 * Gives app code one shared entry point for URL signing and domain fetching, forwarding both to
 * the OAuthService registered under "oauth" in ServiceLocator. signUrl runs on the caller's
 * thread. fetchDomains runs the service's getDomains inside a BackgroundTask and posts the list to
 * that task's handler as message 1 for the supplied ResultCallback.
 */
package com.android.business.oauth;

import android.os.Handler;

import com.android.business.async.BackgroundTask;
import com.android.business.async.ResultCallback;
import com.android.business.devicemap.ServiceLocator;
import com.android.business.i.BusinessException;
import com.android.business.model.OAuthDomain;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * OAuth 签名管理
 */
public class OAuthManager {
    private static volatile OAuthManager instance;
    /**
     * Held weakly, so the manager does not keep the service alive; getService looks it up again
     * when cleared.
     */
    private volatile WeakReference<OAuthService> serviceRef;

    private OAuthManager() {
    }

    public static OAuthManager getInstance() {
        if (instance == null) {
            synchronized (OAuthManager.class) {
                if (instance == null) {
                    instance = new OAuthManager();
                }
            }
        }
        return instance;
    }

    private OAuthService getService() {
        if (serviceRef == null) {
            synchronized (OAuthManager.class) {
                if (serviceRef == null) {
                    serviceRef = new WeakReference<OAuthService>((OAuthService) ServiceLocator
                            .getService("oauth"));
                }
            }
        }
        // If the referent was collected, the lookup is repeated and a fresh reference stored.
        OAuthService service = serviceRef.get();
        if (null == service) {
            synchronized (OAuthManager.class) {
                service = (OAuthService) ServiceLocator
                        .getService("oauth");
                serviceRef = new WeakReference<OAuthService>(service);
            }
        }
        return service;
    }

    public String signUrl(String url) {
        return getService().signUrl(url);
    }

    public void fetchDomains(ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                List<OAuthDomain> result = OAuthManager.this.getService().getDomains();
                Handler handler = getHandler();
                // With no handler, the fetched list is dropped and no message is sent from here.
                if (null != handler) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }
}
