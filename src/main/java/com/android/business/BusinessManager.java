/*
 * Process-wide entry point that takes the app configuration, pushes client identity into the REST
 * SDK, and lazily builds and starts the module hub. release stops the hub and drops the reference,
 * and the next getHub calls ServiceHub.getInstance again and starts what it returns. init must
 * come before dispatch or getHub, since both read the stored config.
 */
package com.android.business;

import android.os.Build;

import com.android.business.i.BusinessException;
import com.lorreno.lcsdk.LCSDK_RestApi;

public class BusinessManager {
	private static String TAG = "Business";

	private volatile static BusinessManager instance;
	private volatile BusinessContext hub;
	private AppContextHolder config;

	private BusinessManager() {
	}

	public static BusinessManager getInstance() {
		if (instance == null) {
			synchronized (BusinessManager.class) {
				if (instance == null) {
					instance = new BusinessManager();
				}
			}
		}
		return instance;
	}

	public void init(AppContextHolder acr) throws BusinessException {
		this.config = acr;
        LCSDK_RestApi.getInstance().setClient(config.getClientType(), config.getClientId());
        LCSDK_RestApi.getInstance().setClientVersion(config.getClientVersion());
        LCSDK_RestApi.getInstance().setClientProject(config.getClientProject());
        // The version is sent with a "V" prefix, so "2.1" becomes "V2.1".
        LCSDK_RestApi.getInstance().setClientUaInfo(config.getClientType(),
                "V" + config.getClientVersion(), Build.VERSION.CODENAME, Build.BRAND,"");

        // Starts the hub here so its modules are running when init returns; it must follow the
        // config assignment above, because getHub passes that config on.
        getHub();
    }

    public void dispatch(String reason) {
        config.dispatch(reason);
    }

    public void release() {
        synchronized (BusinessContext.class) {
            if (hub != null) {
                hub.stop();
                hub = null;
            }
        }
    }

    /**
     * The configuration passed to init, or null before init.
     */
    public AppContextHolder getConfig() {
        return config;
    }

    public BusinessContext getHub() {
        if (hub == null) {
            synchronized (BusinessContext.class) {
                if (hub == null) {
                    hub = ServiceHub.getInstance(this.config);
                    hub.start();
                }
            }
        }
        return hub;
    }
}
