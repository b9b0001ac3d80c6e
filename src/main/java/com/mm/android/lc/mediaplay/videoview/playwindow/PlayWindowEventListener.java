package com.mm.android.lc.mediaplay.videoview.playwindow;

import com.mm.Api.Time;
import com.mm.android.lc.mediaplay.videoview.VideoView;
import com.mm.android.lc.mediaplay.videoview.player.PlayerManager;
import com.mm.uc.BasePlayerEventListener;

/**
 * Keeps the covers of a VideoView's play window in step with its players (the cover fades out
 * once a window's stream plays, the replay button comes up when the stream is cut off or the file
 * can't be played) and passes the player events on to the VideoView's player manager, whose
 * controllers act on them.
 */
public class PlayWindowEventListener extends BasePlayerEventListener {
    private final VideoView videoView;

    public PlayWindowEventListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onStreamPlayed(int player) {
        videoView.getPlayWindow().fadeOutCover(player);
        PlayerManager manager = videoView.getPlayerManager();
        if (manager != null) {
            manager.onStreamPlayed(player);
        }
    }

    @Override
    public void onPlayerResult(int player, int msg, int code) {
        PlayerManager manager = videoView.getPlayerManager();
        if (manager != null) {
            manager.onPlayerResult(player, msg, code);
        }
    }

    @Override
    public void notifyStop(int player) {
        PlayerManager manager = videoView.getPlayerManager();
        if (manager != null) {
            manager.onPlayStopped(player);
        }
    }

    @Override
    public void onNetworkDisconnected(int player) {
        videoView.getPlayWindow().showReplay(player);
        notifyStop(player);
    }

    @Override
    public void onBadFile(int player) {
        videoView.getPlayWindow().showReplay(player);
        notifyStop(player);
    }

    @Override
    public void onPlayFinished(int player) {
        PlayerManager manager = videoView.getPlayerManager();
        if (manager != null) {
            manager.onPlayFinished(player);
        }
    }

    @Override
    public void onFileTime(int player, Time start, Time end) {
        PlayerManager manager = videoView.getPlayerManager();
        if (manager != null) {
            manager.onFileTime(player, start, end);
        }
    }

    @Override
    public void onPlayerTime(int player, Time time) {
        PlayerManager manager = videoView.getPlayerManager();
        if (manager != null) {
            manager.onPlayerTime(player, time);
        }
    }
}
