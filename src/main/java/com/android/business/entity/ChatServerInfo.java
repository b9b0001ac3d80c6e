/*
 * Holds a chat server's IP and port; the port can be set, but only the IP has a getter.
 */
package com.android.business.entity;

public class ChatServerInfo {
    private String serverIp;
    private int serverPort;

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }
}
