/*
 * Holds a server address; civilSite has a getter but no setter.
 */
package com.android.business.entity;

import java.io.Serializable;

public class P2pServerInfo implements Serializable {
    private String civilSite;
    private String ip;
    private int port;

    public String getCivilSite() {
        return civilSite;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Parses decimal text, so "8080" gives 8080; null or non-numeric text throws
     * NumberFormatException and leaves port as it was.
     */
    public void setPort(String port) {
        this.port = Integer.parseInt(port);
    }
}
