/*
 * Records one client login: client name, timestamp, client type, IP and location reference. All
 * five fields can be set, while only the name and timestamp can be read back.
 */
package com.android.business.entity;

public class ClientLoginInfo {
    private String clientName;
    /**
     * The timestamp is kept as a string with no parsing, so whatever format the caller stores
     * comes back unchanged.
     */
    private String timestamp;
    private String clientType;
    private String ip;
    private String refLocation;

    public String getClientName() {
        return clientName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setRefLocation(String refLocation) {
        this.refLocation = refLocation;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
