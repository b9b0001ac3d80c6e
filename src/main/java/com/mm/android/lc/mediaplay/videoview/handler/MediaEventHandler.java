package com.mm.android.lc.mediaplay.videoview.handler;

import com.mm.android.lc.mediaplay.videoview.control.Controller;
import com.mm.android.lc.mediaplay.videoview.player.BaseRecordPlayer;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.utils.ActivityUtils;

/**
 * Records what a playing window shows into the user's video folder (named
 * date_source_title.mp4). Added to the player manager, it ends a recording whose stream stops.
 */
public class MediaEventHandler extends Controller {
    public interface RecordCallback {
        void onRecordStarted(BaseRecordPlayer player);

        void onRecordStopped(BaseRecordPlayer player, String path);

        void onRecordFailed(BaseRecordPlayer player);
    }

    private RecordCallback callback;
    private String recordPath;

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public void startRecord(PlayInfo playInfo, String title, String source) {
        if (!(playInfo instanceof BaseRecordPlayer) || !playInfo.isPlaying()) {
            return;
        }
        BaseRecordPlayer player = (BaseRecordPlayer) playInfo;
        String path = ActivityUtils.getMediaFilePath(title, source);
        // startRecord answers 1 when recording began; 0 asks for no check code.
        if (player.getPlayWindow().startRecord(player.getWindowIndex(), path, 0) == 1) {
            recordPath = path;
            player.setRecording(true);
            if (callback != null) {
                callback.onRecordStarted(player);
            }
        } else if (callback != null) {
            callback.onRecordFailed(player);
        }
    }

    public void stopRecord(PlayInfo playInfo) {
        if (!(playInfo instanceof BaseRecordPlayer) || !((BaseRecordPlayer) playInfo).isRecording()) {
            return;
        }
        BaseRecordPlayer player = (BaseRecordPlayer) playInfo;
        player.getPlayWindow().stopRecord(player.getWindowIndex());
        player.setRecording(false);
        if (callback != null) {
            callback.onRecordStopped(player, recordPath);
        }
    }

    @Override
    public void onPlayStopped(PlayInfo playInfo) {
        stopRecord(playInfo);
    }
}
