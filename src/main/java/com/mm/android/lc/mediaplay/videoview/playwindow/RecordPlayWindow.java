package com.mm.android.lc.mediaplay.videoview.playwindow;

import android.text.TextUtils;

import com.mm.Api.Camera;
import com.mm.Api.CloudCamera;
import com.mm.Api.FileCamera;
import com.mm.Api.Time;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;

/**
 * A record played from an address: an HLS playlist (with the base address its slices are named
 * under) or an MP4 file. It keeps where the record starts, as the player reports it.
 */
public class RecordPlayWindow extends PlayInfo {
    private String url;
    private String baseUrl;
    private String fileName;
    private String filePath;
    private Time startTime;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** true when there is an address to play. */
    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }

    /** The camera the play window plays: a playlist through its slices, else the file. */
    public Camera createCamera() {
        if (!TextUtils.isEmpty(baseUrl)) {
            return new CloudCamera(url, baseUrl, null, false);
        }
        FileCamera camera = new FileCamera();
        camera.setFilePath(TextUtils.isEmpty(filePath) ? url : filePath);
        return camera;
    }

    /** Where the record starts, as the player reported it; null until then. */
    public Time getStartTime() {
        return startTime;
    }

    public void setStartTime(Time startTime) {
        this.startTime = startTime;
    }
}
