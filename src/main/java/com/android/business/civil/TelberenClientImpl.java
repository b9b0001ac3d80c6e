/*
 * Wraps the base HTTP client as one lazily created, process-wide instance, so every caller shares
 * the auth and session values stored through it. A send runs checkNetwork, then the superclass
 * request, then logs both sides. It then passes the response to checkResponse, which either
 * returns for an API success or throws a BusinessException with a mapped code. init and the auth
 * and session setters also forward their values to the device manager from ProviderFactory when
 * one exists, so that client is configured from the same inputs.
 */
package com.android.business.civil;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.business.AppContextHolder;
import com.android.business.i.BusinessException;
import com.telberen.client.TelberenClient;
import com.telberen.client.TelberenClientEnvironment;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.device2.DeviceManager;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Process-wide client built on TelberenClient. Every send checks connectivity first, turns transport
 * failures into code 11, and turns any response other than an API success into a
 * BusinessException.
 */
public class TelberenClientImpl extends TelberenClient {
    private final int defaultTimeout = 5000;
    /**
     * volatile so that a thread reading instance outside the lock in getInstance sees a fully
     * constructed object under double-checked locking.
     */
    private static volatile TelberenClientImpl instance = null;

    /**
     * Holds the last user name given to setAuthWithMd5, before the separator swap done there; in
     * the shown code it is read only for logging in sendOnce.
     */
    private String username;
    private String passwordMd5;

    private TelberenClientImpl() {
        username = null;
        passwordMd5 = null;
    }

    /**
     * Double-checked locking. The outer null test skips the class lock once the instance exists.
     * The inner test stops two threads that both saw null from each building an instance.
     */
    public static TelberenClientImpl getInstance() {
        if (instance == null) {
            synchronized (TelberenClientImpl.class) {
                if (instance == null) {
                    instance = new TelberenClientImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Maps the HTTP status or API return code of a response to a business error code
     * and throws it; returns normally only for successful API return codes.
     */
    private void checkResponse(TelberenResponse response) throws BusinessException {
        // These are fallback values. An API code whose case only breaks (1327, 1601, 13301) keeps
        // 3020, and an HTTP status of 403 or 12100 keeps 4.
        int errorCode = 3020;
        int retCode = 4;
        // A null response, which sendOnce passes on when the request itself was null, is reported
        // as code 1 before any code is read.
        if (response == null) {
            throw new BusinessException(1, "error response");
        }
        // The API return code is consulted only for HTTP 200. Any other status is mapped from the
        // status alone, and its API code is ignored.
        if (response.getCode() == 200) {
            // Each API return code maps to one business code, e.g. 1101 gives 2002 and 13200 gives
            // 14200. Several API codes share a target: 1002 and 10002 both give 11, and 1103 and
            // 1304 both give 2004.
            switch (response.getApiRetCode()) {
                case -15000:
                    errorCode = 3013;
                    break;
                // The only success path. These three codes return without throwing, so send hands
                // a response back to its caller only in these cases.
                case 0:
                case 1000:
                case 10000:
                    return;
                case 1002:
                    errorCode = 11;
                    break;
                case 1100:
                    errorCode = 2001;
                    break;
                case 1101:
                    errorCode = 2002;
                    break;
                case 1102:
                    errorCode = 2003;
                    break;
                case 1103:
                    errorCode = 2004;
                    break;
                case 1104:
                    errorCode = 2005;
                    break;
                case 1105:
                    errorCode = 2006;
                    break;
                case 1106:
                    errorCode = 2007;
                    break;
                case 1107:
                    errorCode = 2008;
                    break;
                case 1108:
                    errorCode = 2009;
                    break;
                case 1109:
                    errorCode = 2010;
                    break;
                case 1110:
                    errorCode = 2011;
                    break;
                case 1111:
                    errorCode = 2018;
                    break;
                case 1112:
                    errorCode = 2027;
                    break;
                case 1115:
                    errorCode = 2019;
                    break;
                case 1125:
                    errorCode = 2021;
                    break;
                case 1128:
                    errorCode = 2023;
                    break;
                case 1150:
                    errorCode = 2024;
                    break;
                case 1151:
                    errorCode = 2025;
                    break;
                case 1200:
                    errorCode = 4001;
                    break;
                case 1301:
                    errorCode = 3001;
                    break;
                case 1302:
                    errorCode = 3002;
                    break;
                case 1303:
                    errorCode = 3003;
                    break;
                case 1304:
                    errorCode = 2004;
                    break;
                case 1305:
                    errorCode = 3005;
                    break;
                case 1306:
                    errorCode = 3006;
                    break;
                case 1307:
                    errorCode = 3007;
                    break;
                case 1308:
                    errorCode = 3008;
                    break;
                case 1309:
                    errorCode = 3009;
                    break;
                case 1310:
                    errorCode = 3012;
                    break;
                case 1311:
                    errorCode = 3014;
                    break;
                case 1312:
                    errorCode = 3015;
                    break;
                case 1313:
                    errorCode = 3017;
                    break;
                case 1314:
                    errorCode = 3019;
                    break;
                case 1315:
                    errorCode = 3018;
                    break;
                case 1316:
                    errorCode = 3025;
                    break;
                case 1317:
                    errorCode = 3026;
                    break;
                case 1318:
                    errorCode = 3027;
                    break;
                case 1320:
                    errorCode = 3028;
                    break;
                case 1321:
                    errorCode = 8003;
                    break;
                case 1324:
                    errorCode = 3031;
                    break;
                case 1325:
                    errorCode = 3032;
                    break;
                case 1326:
                    errorCode = 3030;
                    break;
                case 1327:
                case 1601:
                case 13301:
                    break;
                case 1502:
                    errorCode = 10006;
                    break;
                case 1504:
                    errorCode = 10002;
                    break;
                case 1602:
                    errorCode = 3021;
                    break;
                case 1603:
                    errorCode = 3022;
                    break;
                case 1605:
                    errorCode = 3029;
                    break;
                case 1621:
                    errorCode = 5001;
                    break;
                case 1622:
                    errorCode = 5003;
                    break;
                case 1701:
                    errorCode = 9001;
                    break;
                case 1702:
                    errorCode = 9002;
                    break;
                case 1703:
                    errorCode = 9003;
                    break;
                case 1704:
                    errorCode = 9004;
                    break;
                case 1705:
                    errorCode = 9005;
                    break;
                case 1706:
                    errorCode = 9006;
                    break;
                case 1709:
                    errorCode = 9007;
                    break;
                case 1710:
                    errorCode = 9008;
                    break;
                case 1711:
                    errorCode = 9009;
                    break;
                case 1712:
                    errorCode = 9010;
                    break;
                case 2004:
                    errorCode = 13;
                    break;
                case 3001:
                    errorCode = 3013;
                    break;
                case 5001:
                    errorCode = 3035;
                    break;
                case 9000:
                    errorCode = 2026;
                    break;
                case 9025:
                    errorCode = 2029;
                    break;
                case 9026:
                    errorCode = 2030;
                    break;
                case 9050:
                    errorCode = 3036;
                    break;
                case 10002:
                    errorCode = 11;
                    break;
                case 10005:
                    errorCode = 2029;
                    break;
                case 10006:
                    errorCode = 2030;
                    break;
                case 10008:
                    errorCode = 7;
                    break;
                case 11000:
                    errorCode = 4001;
                    break;
                case 12001:
                    errorCode = 13;
                    break;
                case 12002:
                    errorCode = 2027;
                    break;
                case 12100:
                    errorCode = 4;
                    break;
                case 13000:
                    errorCode = 3001;
                    break;
                case 13001:
                    errorCode = 3018;
                    break;
                case 13002:
                    errorCode = 3009;
                    break;
                case 13003:
                    errorCode = 3014;
                    break;
                case 13005:
                    errorCode = 3036;
                    break;
                case 13006:
                    errorCode = 12006;
                    break;
                case 13007:
                    errorCode = 3003;
                    break;
                case 13200:
                    errorCode = 14200;
                    break;
                case 13201:
                    errorCode = 10006;
                    break;
                case 13300:
                    errorCode = 14300;
                    break;
                case 13600:
                    errorCode = 14600;
                    break;
                case 13700:
                    errorCode = 14700;
                    break;
                // Any API code not listed here becomes the generic code 1.
                default:
                    errorCode = 1;
                    break;
            }
            retCode = errorCode;
        } else {
            // Non-200 statuses are mapped here, e.g. 404 gives 5 and 503 gives 8. 11001, 11002,
            // 11003 and 11005 give 12001, 12002, 12003 and 12005, while 11006, 11010 and 12000
            // give 3. Unlisted statuses give 1.
            switch (response.getCode()) {
                case 400:
                    retCode = 2;
                    break;
                case 401:
                    retCode = 3;
                    break;
                case 403:
                case 12100:
                    break;
                case 404:
                    retCode = 5;
                    break;
                case 412:
                    retCode = 6;
                    break;
                case 500:
                    retCode = 7;
                    break;
                case 503:
                    retCode = 8;
                    break;
                case 10003:
                    retCode = 7;
                    break;
                case 11001:
                    retCode = 12001;
                    break;
                case 11002:
                    retCode = 12002;
                    break;
                case 11003:
                    retCode = 12003;
                    break;
                case 11005:
                    retCode = 12005;
                    break;
                case 11006:
                    retCode = 3;
                    break;
                case 11010:
                    retCode = 3;
                    break;
                case 12000:
                    retCode = 3;
                    break;
                default:
                    retCode = 1;
                    break;
            }
        }
        // Every non-success path ends here, with the API description as the message whatever the
        // HTTP status was.
        throw new BusinessException(retCode, response.getApiRetDesc());
    }

    /**
     * The unchecked cast at the end means the caller's expected type T must match the actual
     * response class. Otherwise a ClassCastException surfaces where the caller assigns the result.
     */
    private <T extends TelberenResponse> T sendOnce(TelberenRequest request, int timeout) throws BusinessException {
        TelberenResponse response = null;
        // This runs before the null test, so a null request still fails with code 12 when offline.
        // When online, response stays null and checkResponse throws code 1.
        checkNetwork();
        if (request != null) {
            try {
                Logger2.log("TelberenResponse", "TelberenResponse REQUEST =" + request.getClass().getSimpleName());
                Logger2.log("TelberenResponse", "requestOnce: username = " + this.username);
                // The request details line is logged only after this returns, so a request that
                // throws leaves no such line.
                response = super.request(request, timeout);
                Logger2.log("TelberenResponse", "TelberenResponse REQUEST ContentType=" + request.getContentType() + " body= " + request.getBody() + "-----Method=" + request.getMethod() + "-----Uri=" + request.getUri());
            } catch (IOException e) {
                BusinessException exception = new BusinessException(e);
                // Timeout, host lookup, SSL and socket failures are all tagged code 11, the same
                // code checkResponse gives API codes 1002 and 10002. Other IOExceptions keep
                // whatever code the BusinessException constructor assigns.
                if ((e instanceof ConnectTimeoutException) || (e instanceof SocketTimeoutException) || (e instanceof UnknownHostException) || (e instanceof UnknownServiceException) || (e instanceof SSLException) || (e instanceof SocketException)) {
                    exception.code = 11;
                }
                throw exception;
            }
        }

        if (response != null) {
            Logger2.log("TelberenResponse", "TelberenResponse RESPONSE NAME=" + response.getClass().getName() + "-----body=" + response.getBody() + "-----code=" + response.getCode() + "-----desc=" + response.getDesc());
        }

        checkResponse(response);
        return (T) response;
    }

    private void checkNetwork() throws BusinessException {
        // If the static application context has not been set, the connectivity check is skipped
        // and the request goes ahead.
        Context context = AppContextHolder.appContext;
        if (context != null && !NetworkHelper.isNetworkAvailable(context)) {
            BusinessException exception = new BusinessException(new Exception());
            // Code 12 marks missing connectivity before sending, distinct from code 11 for
            // transport failures during a request.
            exception.code = 12;
            throw exception;
        }
    }

    /**
     * Uses the fixed timeout of 5000, in the same unit that send passes to TelberenClient.request.
     */
    public <T extends TelberenResponse> T sendWithDefaultTimeout(TelberenRequest request) throws BusinessException {
        return sendOnce(request, this.defaultTimeout);
    }

    /**
     * Same path as sendWithDefaultTimeout, but the caller picks the timeout.
     */
    public <T extends TelberenResponse> T send(TelberenRequest request, int timeout) throws BusinessException {
        return sendOnce(request, timeout);
    }

    /**
     * host must be non-null, because endsWith is called on it. A host ending in ":443" passes 1 as
     * the second setHost argument, and any other host passes 0; the same flag goes to the device
     * manager.
     */
    public void init(String host, String name, String package_name, String push, String uuid, String version) {
        setHost(host, host.endsWith(":443") ? 1 : 0);
        TelberenClientEnvironment.setClient(name, package_name);
        TelberenClientEnvironment.setClientPushId(push);
        TelberenClientEnvironment.setProject(uuid);
        TelberenClientEnvironment.setApiVersion("1.5");
        // The version gains a "V" prefix here, for setClientVersion and for the device manager, so
        // callers pass the bare value, e.g. 3.2 becomes V3.2.
        TelberenClientEnvironment.setClientUaInfo(name, "V" + version, "Android" + Build.VERSION.RELEASE, Build.MODEL, "", "lcbaseapp", "Base", ProviderFactory.getAppProvider().getClientUaExtra());
        TelberenClientEnvironment.setClientVersion("V" + version);

        // The device manager may be absent; when it is null, only the base client is configured.
        DeviceManager deviceManager = ProviderFactory.getSaasProvider();
        if (deviceManager != null) {
            deviceManager.init(host, name, package_name, push, uuid, "V" + version, host.endsWith(":443") ? 1 : 0);
        }
    }

    /**
     * Stores the credentials on this instance, then forwards them to the device manager and the
     * superclass. The field keeps the name exactly as given.
     */
    @Override
    public void setAuthWithMd5(String username, String passwordMd5) {
        Logger2.log("TelberenResponse", "setAuthWithMd5: username = " + username);
        this.username = username;
        this.passwordMd5 = passwordMd5;

        DeviceManager deviceManager = ProviderFactory.getSaasProvider();
        if (deviceManager != null) {
            // For one fixed account name, the slash is replaced with a backslash. This reassigns
            // the parameter, so super.setAuthWithMd5 below also receives the converted name.
            // Without a device manager no conversion happens, and the superclass gets the
            // original.
            if (TextUtils.equals(username, "default/DEFAULT_ACCOUNT_SECRET")) {
                username = username.replace("/", "\\");
            }
            deviceManager.setAuthWithMd5(username, passwordMd5);
        }
        super.setAuthWithMd5(username, passwordMd5);
    }

    /**
     * Sets the session on the base client first, then mirrors it to the device manager when one
     * exists.
     */
    @Override
    public void setSessionId(String sessionId) {
        super.setSessionId(sessionId);

        DeviceManager deviceManager = ProviderFactory.getSaasProvider();
        if (deviceManager != null) {
            deviceManager.setSessionId(sessionId);
        }
    }
}
