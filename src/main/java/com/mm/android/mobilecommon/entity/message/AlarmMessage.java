/*
 * Adds to the shared message fields what the alarm list needs for one source: unread count,
 * pictures, thumbnail, linkage flag and source kind. getUuid joins the inherited device and
 * channel ids with the stored kind number into one key per source.
 */
package com.mm.android.mobilecommon.entity.message;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest alarm of a channel or accessory, as the message list shows it: unread count,
 * cover picture and the kind of source (ChannelKind ordinal).
 */
public class AlarmMessage extends MessageCategory {
    /**
     * Holds an int that stands for a ChannelKind ordinal: 0 is Channel, 1 is Ap and 2 is BoxChild.
     * The value is never range-checked.
     */
    private int channelKind;
    private String apType;
    private boolean hasLinkage;
    /**
     * Starts as an empty list, but setPicUrl stores whatever it receives, null included.
     */
    private List<String> picUrls = new ArrayList<String>();
    private String thumbUrl;
    private String token;
    private String type;
    private int unread;

    public int getChannelKind() {
        return channelKind;
    }

    public void setChannelKind(int channelKind) {
        this.channelKind = channelKind;
    }

    public String getApType() {
        return apType;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public boolean hasLinkage() {
        return hasLinkage;
    }

    public void setHasLinkage(boolean hasLinkage) {
        this.hasLinkage = hasLinkage;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

    /**
     * Replaces the whole list by reference rather than adding a single URL.
     */
    public void setPicUrl(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUnreadCount() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public enum ChannelKind {
        Channel, Ap, BoxChild
    }

    /** The alarm channel's key, "deviceId$channelId$channelKind" (channelKind as its ordinal). */
    public String getUuid() {
        // For example, device "d1", channel "0" and kind 1 give "d1$0$1"; a null id becomes the
        // text "null".
        return getDeviceId() + "$" + getChannelId() + "$" + getChannelKind();
    }
}
