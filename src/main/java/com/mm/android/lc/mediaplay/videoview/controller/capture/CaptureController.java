package com.mm.android.lc.mediaplay.videoview.controller.capture;

import com.android.business.model.ChannelInfo2;
import com.mm.android.lc.mediaplay.videoview.player.PlayWindowListener;
import com.mm.android.lc.mediaplay.videoview.player.PlayerManager;
import com.mm.android.lc.mediaplay.videoview.window.CapturePlayWindow;

/**
 * Puts a channel's live video into a window: the screen (setFragment) makes the window's player,
 * which gets the channel and is added to the player manager; the listener then shows it.
 */
public class CaptureController {
    public interface CaptureListener {
        void onPrepared(CapturePlayWindow window);
    }

    private PlayWindowListener fragment;
    private CaptureListener listener;

    public void setFragment(PlayWindowListener fragment) {
        this.fragment = fragment;
    }

    public void setListener(CaptureListener listener) {
        this.listener = listener;
    }

    public void prepare(PlayerManager playerManager, int windowIndex, ChannelInfo2 channelInfo) {
        CapturePlayWindow window = (CapturePlayWindow) fragment.createPlayWindow(windowIndex);
        window.setChannelInfo(channelInfo);
        playerManager.addPlayer(window);
        if (listener != null) {
            listener.onPrepared(window);
        }
    }
}
