package com.mm.android.lc.mediaplay.videoview.helper;

import com.mm.android.lc.mediaplay.videoview.player.LocalFilePlayInfo;
import com.mm.android.lc.mediaplay.videoview.player.PlayWindowListener;
import com.mm.android.lc.mediaplay.videoview.player.PlayerManager;

/**
 * Puts a video file into a window: the screen (setPlayWindowListener) makes the window's player,
 * which gets the file and is added to the player manager; the listener then shows it.
 */
public class LocalFileLoadHelper {
    public interface OnLoadListener {
        void onLoaded(LocalFilePlayInfo playInfo);
    }

    private PlayWindowListener playWindowListener;
    private OnLoadListener listener;

    public void setPlayWindowListener(PlayWindowListener playWindowListener) {
        this.playWindowListener = playWindowListener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void load(PlayerManager playerManager, int windowIndex, String filePath) {
        LocalFilePlayInfo playInfo = (LocalFilePlayInfo) playWindowListener.createPlayWindow(windowIndex);
        playInfo.setFilePath(filePath);
        playerManager.addPlayer(playInfo);
        if (listener != null) {
            listener.onLoaded(playInfo);
        }
    }
}
