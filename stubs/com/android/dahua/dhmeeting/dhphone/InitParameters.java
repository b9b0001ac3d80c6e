// Stand-in for the door-phone (dhphone) device library, not served by any registry: what the SIP
// stack is started with (this phone's client id, the account, the intercom server, its password
// and port).
package com.android.dahua.dhmeeting.dhphone;

import android.text.TextUtils;

public class InitParameters {
    private final String clientID;
    private final String username;
    private final String serverIp;
    private final int port;

    public InitParameters(String clientID, String username, String serverIp, String password, int port) {
        this.clientID = clientID;
        this.username = username;
        this.serverIp = serverIp;
        this.port = port;
    }

    public String getClientID() {
        return clientID;
    }

    public String getUsername() {
        return username;
    }

    public String getServerIp() {
        return serverIp;
    }

    /** A client id, an account and a server are needed; the port may be 0 (the stack's default). */
    public boolean checkInitParametersIsValid() {
        return !TextUtils.isEmpty(clientID) && !TextUtils.isEmpty(username)
                && !TextUtils.isEmpty(serverIp) && port >= 0;
    }

    @Override
    public String toString() {
        return "InitParameters{clientID=" + clientID + ", username=" + username
                + ", serverIp=" + serverIp + ", port=" + port + "}";
    }
}
