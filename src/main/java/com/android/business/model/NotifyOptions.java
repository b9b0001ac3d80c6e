/*
 * Collects how a notification is shown: title, content, image and link, the sound, vibrate, badge
 * and silent flags, and a delay. The fields are package-private with setters only, so code in the
 * same package reads them directly.
 */
package com.android.business.model;

/**
 * NotifyOptions可以配置通知的展示形式
 */
public class NotifyOptions {

    String title;
    String content;
    String imageUrl;
    String url;
    boolean sound;
    boolean vibrate;
    boolean badge;
    boolean silent;
    long delay;


    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBadge(boolean badge) {
        this.badge = badge;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
}
