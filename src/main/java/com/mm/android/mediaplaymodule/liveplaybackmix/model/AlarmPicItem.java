/*
 * Holds one alarm snapshot entry for AlarmPicRvAdapter: a timestamp in seconds, where -1 marks a
 * padding placeholder; the image URL and key handed to the decoder; and a loaded flag written by
 * the decode callbacks.
 */
package com.mm.android.mediaplaymodule.liveplaybackmix.model;

public class AlarmPicItem {
    private long timestamp;
    private String url;
    private String key;
    private boolean loaded;
    public String getUrl() {
        return url;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
