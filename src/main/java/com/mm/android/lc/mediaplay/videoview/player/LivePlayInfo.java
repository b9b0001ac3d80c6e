package com.mm.android.lc.mediaplay.videoview.player;

import android.text.TextUtils;

import com.android.business.model.StreamInfo;
import com.mm.Api.Camera;
import com.mm.Api.RTSPCamera;
import com.mm.android.lc.mediaplay.videoview.playwindow.RecordPlayWindow;

import java.util.List;

/**
 * A stream of a discovery activity played from its address: the streams it may choose from (main
 * and assist), the one chosen, its cover, and its play params. An RTSP address plays through an
 * RTSPCamera; an HLS playlist through a CloudCamera (as RecordPlayWindow makes it) and any other
 * address as a file.
 */
public class LivePlayInfo extends RecordPlayWindow {
    private List<StreamInfo> streams;
    private StreamInfo.StreamType streamType;
    private String playUrl;
    private String coverUrl;
    private PlayParams playParams = new PlayParams();

    /**
     * Chooses the stream of the type (the last of that type), or the first stream when none has it,
     * and takes its address and cover.
     */
    public void setStreams(List<StreamInfo> streams, StreamInfo.StreamType type) {
        this.streams = streams;
        if (streams == null || streams.isEmpty()) {
            return;
        }
        StreamInfo chosen = null;
        for (StreamInfo stream : streams) {
            if (stream != null && stream.getType() == type) {
                chosen = stream;
            }
        }
        if (chosen == null) {
            chosen = streams.get(0);
        }
        streamType = chosen.getType();
        playUrl = chosen.getUrl();
        coverUrl = chosen.getCoverUrl();
        setUrl(playUrl);
        if (playUrl != null && playUrl.contains(".m3u")) {
            setBaseUrl(playUrl.substring(0, playUrl.lastIndexOf('/') + 1));
        } else {
            setBaseUrl(null);
        }
    }

    /**
     * Chooses the other stream (main for assist and back). false when there is no stream of the
     * other type, and the choice stays.
     */
    public boolean switchStreamType() {
        StreamInfo.StreamType other = streamType == StreamInfo.StreamType.STREAM_TYPE_MAIN
                ? StreamInfo.StreamType.STREAM_TYPE_ASSIST : StreamInfo.StreamType.STREAM_TYPE_MAIN;
        if (streams != null) {
            for (StreamInfo stream : streams) {
                if (stream != null && stream.getType() == other) {
                    setStreams(streams, other);
                    return true;
                }
            }
        }
        return false;
    }

    public StreamInfo.StreamType getStreamType() {
        return streamType;
    }

    /** The address of the chosen stream; null until streams are set. */
    public String getPlayUrl() {
        return playUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public PlayParams getPlayParams() {
        return playParams;
    }

    public void setPlayParams(PlayParams playParams) {
        this.playParams = playParams;
    }

    /** true while the stream is being opened. */
    public boolean isLoading() {
        return getPlayState() == STATE_PREPARING;
    }

    @Override
    public Camera createCamera() {
        if (!TextUtils.isEmpty(playUrl) && playUrl.toLowerCase().startsWith("rtsp")) {
            RTSPCamera camera = new RTSPCamera();
            camera.setRtspURL(playUrl);
            camera.setEncrypt(false);
            camera.setPlayBack(playParams.getPlayMode() == PlayParams.PLAY_MODE_RECORD);
            return camera;
        }
        return super.createCamera();
    }
}
