package com.android.business.model;

public class ChannelInfo {
    private String channelId;
    private String channelName;
    private String channelType;
    private String uuid;
    private String channelDesc;
    private String description;
    private String url;
    private String version;

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
