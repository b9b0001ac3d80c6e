/*
 * Holds a sharing client's id and whether the client is a phone or a box, on top of DataInfo's
 * uuid and attribute table.
 */
package com.android.business.entity;

/** 设备/其他分享用户的客户端终端类型 */
public class FriendClientInfo extends DataInfo {
    private String clientId;

    private ClientType clientType;

    public String getClientId() {
        return clientId;
    }

    public ClientType getClientType() {
        return clientType;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientType(ClientType clientType) {
        this.clientType = clientType;
    }

    public static enum ClientType {
        phone, box,
    }

    /** A client is called by its id. */
    public String getName() {
        // No separate name is stored, so a null or changed clientId shows up here directly.
        return clientId;
    }
}
