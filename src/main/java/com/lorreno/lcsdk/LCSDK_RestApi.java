/*
 * Wraps REST client setup: a lazily created singleton forwards init calls to RestApi after
 * checking the URL, app id and secret, while the client identity setters write straight to the
 * static TelberenClientEnvironment_inside settings. init and init_Md5 differ only in which RestApi
 * method they reach.
 */
package com.lorreno.lcsdk;

import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.client.TelberenClientEnvironment_inside;
import com.lorreno.lcsdk.rest.RestApi;
import com.lorreno.lcsdk.utils.Utils;

public class LCSDK_RestApi {
    private static volatile LCSDK_RestApi sInstance = null;
    private static final String tag = "LCSDK";
    private RestApi mRestApi;

    private LCSDK_RestApi() {
        mRestApi = RestApi.getInstance();
    }

    public static LCSDK_RestApi getInstance() {
        if (sInstance == null) {
            // Locks on the RestApi class monitor, shared with any other code synchronizing on that
            // class.
            synchronized (RestApi.class) {
                if (sInstance == null) {
                    sInstance = new LCSDK_RestApi();
                }
            }
        }
        return sInstance;
    }

    @SuppressWarnings("unused")
    public void init(String baseURL, int port, String appId, String appSecret) {
        if (Utils.checkNull(baseURL, appId, appSecret)) {
            Logger.d(tag, "LCSDK_RestApi init error! param is null");
        } else {
            mRestApi.init(baseURL, port, appId, appSecret);
        }
    }

    public void init_Md5(String baseURL, int port, String appId, String appSecret) {
        if (Utils.checkNull(baseURL, appId, appSecret)) {
            Logger.d(tag, "LCSDK_RestApi init_Md5 error! param is null");
        } else {
            mRestApi.init_Md5(baseURL, port, appId, appSecret);
        }
    }

    public void setClient(String clientType, String clientVer) {
        if (Utils.checkNull(clientType, clientVer)) {
            Logger.d(tag, "LCSDK_RestApi error! param is null");
        } else {
            TelberenClientEnvironment_inside.setClient(clientType, clientVer);
        }
    }

    /**
     * Unlike setClient, the project, push id, user-agent and version setters pass their arguments
     * through without a checkNull guard.
     */
    public void setClientProject(String project) {
        TelberenClientEnvironment_inside.setProject(project);
    }

    public void setClientPushId(String pushId) {
        TelberenClientEnvironment_inside.setClientPushId(pushId);
    }

    public void setClientUaInfo(String appName, String appVersion, String os, String model, String part5) {
        // The underlying call takes seven values; the two not exposed here are always passed as
        // empty strings.
        TelberenClientEnvironment_inside.setClientUaInfo(appName, appVersion, os, model, part5, "", "");
    }

    public void setClientVersion(String version) {
        TelberenClientEnvironment_inside.setClientVersion(version);
    }
}
