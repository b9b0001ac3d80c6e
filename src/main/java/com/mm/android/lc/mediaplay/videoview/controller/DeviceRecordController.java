package com.mm.android.lc.mediaplay.videoview.controller;

import com.android.business.entity.ChannelInfo;
import com.mm.android.lc.mediaplay.videoview.player.DeviceRecordPlayer;
import com.mm.android.lc.mediaplay.videoview.player.PlayWindowListener;
import com.mm.android.lc.mediaplay.videoview.player.PlayerManager;

/**
 * Puts a device recording into a window: the screen (setPlayWindowListener) makes the window's
 * player, which gets the record item and is added to the player manager; the listener then shows
 * it. An encrypted channel's recording is marked so the screen asks for its password first.
 */
public class DeviceRecordController {
    public interface RecordListener {
        void onPrepared(DeviceRecordPlayer player);
    }

    private PlayWindowListener playWindowListener;
    private RecordListener listener;

    public void setPlayWindowListener(PlayWindowListener playWindowListener) {
        this.playWindowListener = playWindowListener;
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public void startPlay(PlayerManager playerManager, int windowIndex, ChannelInfo recordItem) {
        DeviceRecordPlayer player = (DeviceRecordPlayer) playWindowListener.createPlayWindow(windowIndex);
        player.setRecordInfo(recordItem);
        player.setEncrypted(recordItem.getEncrypt() == 1);
        playerManager.addPlayer(player);
        if (listener != null) {
            listener.onPrepared(player);
        }
    }
}
