package com.mm.android.saasmodule;

import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.utils.Logger2;
import com.telberen.client.TelberenClient;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

import java.io.IOException;

/**
 * The SaaS module's own cloud client: one process-wide TelberenClient with its own host, session
 * and auth, set through SaasProvider. execute() never throws: a transport failure or a reply that
 * is not an API success gives null, which SaasProvider turns into BusinessException(9).
 */
public class CloudApiClient extends TelberenClient {
    private static final String TAG = "CloudApiClient";

    private static volatile CloudApiClient instance;

    private CloudApiClient() {
    }

    public static CloudApiClient getInstance() {
        if (instance == null) {
            synchronized (CloudApiClient.class) {
                if (instance == null) {
                    instance = new CloudApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the request and returns its response when the call got through (code 200) and the API
     * answered with a success code (0, 1000 or 10000). Otherwise a CommonException carries the
     * call's code (or the API's return code) and the service's message; a transport failure
     * carries code 11, as TelberenClientImpl maps it. timeout is in milliseconds.
     */
    public TelberenResponse execute(TelberenRequest request, int timeout) throws CommonException {
        TelberenResponse response;
        try {
            response = request(request, timeout);
        } catch (IOException e) {
            Logger2.log(TAG, request.getClass().getSimpleName() + " failed: " + e);
            throw new CommonException(11, String.valueOf(e));
        }
        if (response.getCode() != 200) {
            Logger2.log(TAG, request.getClass().getSimpleName() + " code=" + response.getCode() + " " + response.getDesc());
            throw new CommonException(response.getCode(), response.getDesc());
        }
        int ret = response.getApiRetCode();
        if (ret != 0 && ret != 1000 && ret != 10000) {
            Logger2.log(TAG, request.getClass().getSimpleName() + " apiRetCode=" + ret + " " + response.getApiRetDesc());
            throw new CommonException(ret, response.getApiRetDesc());
        }
        return response;
    }

    /**
     * secret is the MD5 of the password, as TelberenClient signs with it.
     */
    public void setAuth(String account, String secret) {
        setAuthWithMd5(account, secret);
    }

    /**
     * Client setup, handed over by SaasProvider.addDevice with the values TelberenClientImpl.init
     * gives the device manager: host, client name, package name, push id, project, version and
     * the https mode (1 for a host ending in ":443", else 0). Client name, version and the other
     * environment values are process-wide (TelberenClientEnvironment) and already set there, so
     * only the host and mode are taken here.
     */
    public void addDevice(String host, String name, String packageName, String pushId,
                          String project, String version, int mode) {
        setHost(host, mode);
    }
}
