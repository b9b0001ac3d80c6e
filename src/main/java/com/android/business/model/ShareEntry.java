/*
 * Holds what is shared: a title, a URL and the channel to share it on. The channel is one of two
 * ShareChannel values and stays null until it is set.
 */
package com.android.business.model;

/**
 * 分享实体信息类
 */
public class ShareEntry extends BaseModel {

    public enum ShareChannel {
        LORRENO, WX
    }

    private String title;
    private String url;
    private ShareChannel channel;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChannel(ShareChannel channel) {
        this.channel = channel;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ShareChannel getChannel() {
        return channel;
    }
}
