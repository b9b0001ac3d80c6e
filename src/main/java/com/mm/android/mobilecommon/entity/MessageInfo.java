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
}
