package com.android.business.model;

/**
 * A device's upgrade package as the version query gives it: the package URL (read as the channel
 * id), its description (the channel type) and version (the channel name), and the key of the
 * device it is for (the uuid, set as the channel description).
 */
public class ChannelInfo {
    private String channelDesc;
    private String description;
    private String url;
    private String version;

    public String getChannelId() {
        return url;
    }

    public String getChannelName() {
        return version;
    }

    public String getChannelType() {
        return description;
    }

    public String getUuid() {
        return channelDesc;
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
