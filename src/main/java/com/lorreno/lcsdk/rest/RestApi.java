package com.lorreno.lcsdk.rest;

/**
 * The SDK's REST service settings: base URL, port and app credentials, set by init (or init_Md5,
 * which marks requests as signed with MD5 rather than the default signature).
 */
public class RestApi {

    private static final RestApi INSTANCE = new RestApi();

    private String baseUrl;
    private int port;
    private String appId;
    private String appSecret;
    private boolean md5Sign;

    private RestApi() {
    }

    public static RestApi getInstance() {
        return INSTANCE;
    }

    public synchronized void init(String baseURL, int port, String appId, String appSecret) {
        set(baseURL, port, appId, appSecret, false);
    }

    public synchronized void init_Md5(String baseURL, int port, String appId, String appSecret) {
        set(baseURL, port, appId, appSecret, true);
    }

    private void set(String baseURL, int port, String appId, String appSecret, boolean md5) {
        this.baseUrl = baseURL;
        this.port = port;
        this.appId = appId;
        this.appSecret = appSecret;
        this.md5Sign = md5;
    }


    /** The service address, "base" or "base:port" when a port was given; null before init. */
    public synchronized String getHost() {
        if (baseUrl == null) {
            return null;
        }
        return port > 0 ? baseUrl + ":" + port : baseUrl;
    }
}
