package com.mm.android.mobilecommon.entity;

/**
 * code stays 0 until setCode, and the string fields stay null.
 */
public class MessageInfo extends BaseEntity {
    private String title;
    private String content;
    private int code;
    private String sender;

    public String getTitle() {
        return title;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSender() {
        return sender;
    }

    /* Server address entries: type ("p2p", "pss", ...), host, port and the P2P key. */
    private String type;
    private String host;
    private int port;
    private String p2pKey;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIp() {
        return host;
    }

    public String getAddress() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    /** The port as the server sends it; text that is not a number gives 0. */
    public void setPort(String port) {
        try {
            this.port = Integer.parseInt(port.trim());
        } catch (RuntimeException e) {
            this.port = 0;
        }
    }

    public String getKey() {
        return p2pKey;
    }

    public void setP2pKey(String p2pKey) {
        this.p2pKey = p2pKey;
    }
}
