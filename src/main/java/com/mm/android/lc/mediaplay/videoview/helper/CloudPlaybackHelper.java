package com.mm.android.lc.mediaplay.videoview.helper;

import com.android.business.entity.ChannelInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ChannelManager;
import com.android.business.manager.DeviceManager;
import com.mm.android.lc.mediaplay.videoview.player.PlayWindowListener;
import com.mm.android.lc.mediaplay.videoview.player.PlayerManager;
import com.mm.android.lc.mediaplay.videoview.player.PublicCloudRecordPlayer;

/**
 * Puts a public cloud recording into a window: the screen (setWindowListener) makes the window's
 * player, which gets the record item and its channel and is added to the player manager; the
 * listener then shows it. An encrypted recording takes the key stored for its device, and needs
 * one asked for when none is stored.
 */
public class CloudPlaybackHelper {
    private PlayWindowListener windowListener;
    private PlayStateHelper.OnPlayStateChangeListener stateListener;

    public void setWindowListener(PlayWindowListener windowListener) {
        this.windowListener = windowListener;
    }

    public void setStateListener(PlayStateHelper.OnPlayStateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    public void loadRecord(PlayerManager playerManager, int windowIndex, ChannelInfo record) {
        PublicCloudRecordPlayer player = (PublicCloudRecordPlayer) windowListener.createPlayWindow(windowIndex);
        player.setRecord(record);
        try {
            player.setChannel(ChannelManager.getInstance().getChannel(record.getDeviceId(), record.getChannelId()));
        } catch (BusinessException e) {
            player.setChannel(null);
        }
        boolean encrypted = record.getEncrypt() == 1;
        player.setEncrypted(encrypted);
        String key = DeviceManager.getInstance().getEncryptKey(record.getDeviceId());
        player.setVideoKey(key);
        player.setKeyRequired(encrypted && (key == null || key.isEmpty()));
        playerManager.addPlayer(player);
        if (stateListener != null) {
            stateListener.onPlayStateChanged(player);
        }
    }
}
