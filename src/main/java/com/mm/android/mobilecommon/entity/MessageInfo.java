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

    /*
     * A server address entry keeps its type ("p2p", "pss", ...) as the sender, its host as the
     * title, its port as the code and the P2P key as the content.
     */
    public String getType() {
        return sender;
    }

    public void setType(String type) {
        this.sender = type;
    }

    public String getIp() {
        return title;
    }

    public String getAddress() {
        return title;
    }

    public void setHost(String host) {
        this.title = host;
    }

    public int getPort() {
        return code;
    }

    /** The port as the server sends it; text that is not a number gives 0. */
    public void setPort(String port) {
        try {
            this.code = Integer.parseInt(port.trim());
        } catch (RuntimeException e) {
            this.code = 0;
        }
    }

    public String getKey() {
        return content;
    }

    public void setP2pKey(String p2pKey) {
        this.content = p2pKey;
    }
}
