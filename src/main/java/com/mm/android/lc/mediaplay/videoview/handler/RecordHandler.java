package com.mm.android.lc.mediaplay.videoview.handler;

import com.mm.android.lc.localfile.LocalFileManager;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves the picture a playing window shows into the user's picture folder, named
 * date_source_title.jpg (source "L" for local), and tells its callback the file.
 */
public class RecordHandler {
    public interface SnapshotCallback {
        void onSnapshotSaved(PlayInfo playInfo, String path);

        void onSnapshotFailed(PlayInfo playInfo);
    }

    private SnapshotCallback callback;

    public void setCallback(SnapshotCallback callback) {
        this.callback = callback;
    }

    public void capture(PlayInfo playInfo, String title, String source) {
        if (playInfo == null || !playInfo.isPlaying()) {
            return;
        }
        String path = LocalFileManager.getUserImageDir() + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
                + "_" + source + "_" + title + LocalFileManager.PHOTO_END;
        Utils.createFilePath(null, path);
        // snapShot answers 1 when the picture was written.
        boolean saved = playInfo.getPlayWindow().snapShot(playInfo.getWindowIndex(), path) == 1;
        if (callback != null) {
            if (saved) {
                callback.onSnapshotSaved(playInfo, path);
            } else {
                callback.onSnapshotFailed(playInfo);
            }
        }
    }
}
