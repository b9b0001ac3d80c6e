package com.mm.android.lc.mediaplay.videoview.window;

/**
 * The panorama state of one live window: whether its panorama strip was left expanded, whether the
 * panorama picture is loaded, whether a new panorama is being built, and the picture a build made.
 */
public class PanoramaParam {
    private boolean expanded;
    private boolean loaded;
    private boolean building;
    /** The address of the picture a build made; null until one is made here. */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isBuilding() {
        return building;
    }

    public void setBuilding(boolean building) {
        this.building = building;
    }
}
