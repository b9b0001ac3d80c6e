package com.mm.android.lc.mediaplay.videoview.helper;

import android.os.Message;
import android.text.TextUtils;

import com.android.business.common.CommonModuleProxy;
import com.android.business.record.RecordModuleProxy;
import com.mm.Api.CloudCamera;
import com.mm.Api.Time;
import com.mm.android.lc.R;
import com.mm.android.lc.common.LCBussinessHandler;
import com.mm.android.lc.mediaplay.videoview.control.Controller;
import com.mm.android.lc.mediaplay.videoview.control.PlayerHelper;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.player.PlayerManager;
import com.mm.android.lc.mediaplay.videoview.player.PublicCloudRecordPlayer;

/**
 * Plays a public cloud recording as HLS: asks for its address and plays its slices from the
 * cloud host (a setting) decrypted with the recording's key, else the device's serial. Playing
 * toggles pause and resume once started; a user's pause is remembered. An encrypted recording
 * whose download fails asks its listener for the password (dialog type 0 with the error tip).
 */
public class PublicCloudHandler extends Controller implements PlayerHelper {
    /** HLS result codes of onPlayerResult. */
    private static final int HLS_DOWNLOAD_FAILED = 0;
    private static final int HLS_DOWNLOAD_BEGIN = 1;
    private static final int HLS_SEEK_FAILED = 4;

    public interface OnPlayerErrorListener {
        void onError(int dialogType, int tipsStringId);
    }

    private OnPlayerErrorListener errorListener;
    private LCBussinessHandler addressHandler;

    public void setErrorListener(OnPlayerErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void play(PlayInfo playInfo) {
        if (!(playInfo instanceof PublicCloudRecordPlayer) || ((PublicCloudRecordPlayer) playInfo).getRecord() == null) {
            return;
        }
        PublicCloudRecordPlayer player = (PublicCloudRecordPlayer) playInfo;
        int index = player.getWindowIndex();
        if (player.isPlaying()) {
            player.getPlayWindow().pauseAsync(index);
            player.setPlayState(PlayInfo.STATE_PAUSED);
            player.setUserPaused(true);
        } else if (player.isPaused()) {
            player.getPlayWindow().resumeAsync(index);
            player.setPlayState(PlayInfo.STATE_PLAYING);
            player.setUserPaused(false);
        } else {
            start(player);
        }
    }

    /**
     * Moves a playing recording to progress seconds from its start, backing off 3 seconds in its
     * last 3 seconds.
     */
    public void seekTo(PlayInfo playInfo, int progress) {
        if (!(playInfo instanceof PublicCloudRecordPlayer) || !playInfo.isPrepared()) {
            return;
        }
        PublicCloudRecordPlayer player = (PublicCloudRecordPlayer) playInfo;
        if (player.isPaused()) {
            player.getPlayWindow().resumeAsync(player.getWindowIndex());
            player.setPlayState(PlayInfo.STATE_PLAYING);
            player.setUserPaused(false);
        }
        int totalTime = (int) ((player.getRecord().getEndTime() - player.getRecord().getStartTime()) / 1000);
        if (totalTime > 3) {
            totalTime -= 3;
            if (progress >= totalTime) {
                progress -= 3;
            }
        }
        player.getPlayWindow().seekAsync(player.getWindowIndex(), new Time(progress));
    }

    /** Plays the window's recording with the key; keep leaves it as the recording's key. */
    public void playWithKey(PlayerManager playerManager, int windowIndex, String key, boolean keep) {
        PlayInfo playInfo = playerManager.getPlayer(windowIndex);
        if (!(playInfo instanceof PublicCloudRecordPlayer) || ((PublicCloudRecordPlayer) playInfo).getRecord() == null) {
            return;
        }
        PublicCloudRecordPlayer player = (PublicCloudRecordPlayer) playInfo;
        String previous = player.getVideoKey();
        player.setVideoKey(key);
        player.setKeyRequired(false);
        start(player);
        if (!keep) {
            player.setVideoKey(previous);
        }
    }

    private void start(final PublicCloudRecordPlayer player) {
        final int index = player.getWindowIndex();
        if (player.isStarted()) {
            player.getPlayWindow().stopAsync(index);
        }
        if (addressHandler != null) {
            addressHandler.cancle();
        }
        player.setErrorCode(0);
        player.setUserPaused(false);
        player.setPlayState(PlayInfo.STATE_PREPARING);
        player.getPlayWindow().showWaiting(index, false);
        // Taken now, so a key given for this start only is the one the camera gets.
        final String key = player.getVideoKey() != null ? player.getVideoKey() : player.getRecord().getDeviceSnCode();
        addressHandler = new LCBussinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                addressHandler = null;
                String host = CommonModuleProxy.instance().getHost();
                if (msg.what == 1 && msg.obj != null && !TextUtils.isEmpty(msg.obj.toString()) && host != null) {
                    CloudCamera camera = new CloudCamera(msg.obj.toString(), host, key, true);
                    player.getPlayWindow().addCamera(index, camera);
                    player.getPlayWindow().playAsync(index);
                } else {
                    fail(player, msg.what == 1 ? HLS_DOWNLOAD_FAILED : msg.arg1);
                }
            }
        };
        RecordModuleProxy.getInstance().getPublicCloudUrl(Long.parseLong(player.getRecord().getRecordId()), addressHandler);
    }

    private void fail(PublicCloudRecordPlayer player, int errorCode) {
        player.getPlayWindow().stopAsync(player.getWindowIndex());
        player.setStopped();
        player.setErrorCode(errorCode);
        if (player.isEncrypted()) {
            player.setKeyRequired(true);
            if (errorListener != null) {
                errorListener.onError(0, R.string.common_tip_password_error);
            }
        } else {
            player.getPlayWindow().showReplay(player.getWindowIndex());
        }
    }

    @Override
    public void onStreamPlayed(PlayInfo playInfo) {
        if (playInfo instanceof PublicCloudRecordPlayer) {
            playInfo.setPlayState(PlayInfo.STATE_PLAYING);
        }
    }

    @Override
    public void onPlayerResult(PlayInfo playInfo, int msg, int code) {
        if (!(playInfo instanceof PublicCloudRecordPlayer)) {
            return;
        }
        if (msg == HLS_DOWNLOAD_BEGIN) {
            playInfo.setPlayState(PlayInfo.STATE_PLAYING);
        } else if (msg == HLS_DOWNLOAD_FAILED || msg == HLS_SEEK_FAILED) {
            fail((PublicCloudRecordPlayer) playInfo, msg);
        }
    }

    @Override
    public void onPlayFinished(PlayInfo playInfo) {
        if (playInfo instanceof PublicCloudRecordPlayer) {
            playInfo.getPlayWindow().stopAsync(playInfo.getWindowIndex());
            ((PublicCloudRecordPlayer) playInfo).setStopped();
            playInfo.getPlayWindow().showReplay(playInfo.getWindowIndex());
        }
    }

    @Override
    public void onPlayerTime(PlayInfo playInfo, Time time) {
        if (playInfo instanceof PublicCloudRecordPlayer) {
            ((PublicCloudRecordPlayer) playInfo).setCurrentTime(time.toSeconds() * 1000);
        }
    }
}
