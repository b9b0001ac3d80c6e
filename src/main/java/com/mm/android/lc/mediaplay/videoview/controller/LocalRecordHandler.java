package com.mm.android.lc.mediaplay.videoview.controller;

import android.os.Message;
import android.text.TextUtils;

import com.android.business.device.ChannelModuleProxy;
import com.android.business.entity.ChannelInfo;
import com.mm.Api.RTSPCamera;
import com.mm.Api.Time;
import com.mm.android.lc.common.LCBussinessHandler;
import com.mm.android.lc.mediaplay.videoview.control.Controller;
import com.mm.android.lc.mediaplay.videoview.control.PlayerHelper;
import com.mm.android.lc.mediaplay.videoview.listener.VideoCallbackAdapter;
import com.mm.android.lc.mediaplay.videoview.player.BaseRecordPlayer;
import com.mm.android.lc.mediaplay.videoview.player.DeviceRecordPlayer;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.player.PlayerManager;

/**
 * Plays a device recording over RTSP. Starting (or seeking) asks for the record's address from a
 * start time to its end and plays it; a P2P stream that fails is tried once more over RTSP from
 * the same start. Playing toggles pause and resume once started. Added to the player manager, it
 * tells its listener the player's progress (VideoCallbackAdapter).
 */
public class LocalRecordHandler extends Controller implements PlayerHelper {
    private VideoCallbackAdapter<PlayInfo> listener;
    private LCBussinessHandler addressHandler;
    private ChannelInfo.StreamType streamType;
    private long startTime;

    public void setListener(VideoCallbackAdapter<PlayInfo> listener) {
        this.listener = listener;
    }

    @Override
    public void play(PlayInfo playInfo) {
        if (!(playInfo instanceof DeviceRecordPlayer) || ((DeviceRecordPlayer) playInfo).getRecordInfo() == null) {
            return;
        }
        DeviceRecordPlayer player = (DeviceRecordPlayer) playInfo;
        int index = player.getWindowIndex();
        if (player.isPlaying()) {
            player.getPlayWindow().pauseAsync(index);
            player.setPlayState(BaseRecordPlayer.STATE_PAUSED);
        } else if (player.isPaused() && player.getCurrentTime() > 0) {
            player.getPlayWindow().resumeAsync(index);
            player.setPlayState(BaseRecordPlayer.STATE_PLAYING);
        } else {
            ChannelInfo record = player.getRecordInfo();
            playFrom(player, record.getStartTime(), ChannelInfo.StreamType.P2P);
        }
    }

    /** Plays the recording from progress seconds after its start. */
    public void seekTo(PlayInfo playInfo, int progress) {
        if (playInfo instanceof DeviceRecordPlayer && ((DeviceRecordPlayer) playInfo).getRecordInfo() != null) {
            DeviceRecordPlayer player = (DeviceRecordPlayer) playInfo;
            playFrom(player, player.getRecordInfo().getStartTime() + progress * 1000L, ChannelInfo.StreamType.P2P_IN_CACHE);
        }
    }

    /** Plays the window's recording keyed with the password; keep leaves it as the window's key. */
    public void playWithPassword(PlayerManager playerManager, int windowIndex, String password, boolean keep) {
        PlayInfo playInfo = playerManager.getPlayer(windowIndex);
        if (!(playInfo instanceof DeviceRecordPlayer) || ((DeviceRecordPlayer) playInfo).getRecordInfo() == null) {
            return;
        }
        DeviceRecordPlayer player = (DeviceRecordPlayer) playInfo;
        String previous = player.getVideoKey();
        player.setVideoKey(password);
        playFrom(player, player.getRecordInfo().getStartTime(), ChannelInfo.StreamType.P2P);
        if (!keep) {
            player.setVideoKey(previous);
        }
    }

    private void playFrom(final DeviceRecordPlayer player, final long start, final ChannelInfo.StreamType type) {
        final ChannelInfo record = player.getRecordInfo();
        final int index = player.getWindowIndex();
        if (player.isStarted()) {
            player.getPlayWindow().stopAsync(index);
        }
        if (addressHandler != null) {
            addressHandler.cancle();
        }
        streamType = type;
        startTime = start;
        player.setPlayState(BaseRecordPlayer.STATE_PREPARING);
        player.getPlayWindow().showWaiting(index, false);
        if (listener != null) {
            listener.onPlayPreparing(player, 0, index, null);
        }
        // Taken now, so a password given for this start only is the one the camera gets.
        final String psk = player.getVideoKey() != null ? player.getVideoKey() : record.getDeviceSnCode();
        addressHandler = new LCBussinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                addressHandler = null;
                if (msg.what == 1 && msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    RTSPCamera camera = new RTSPCamera();
                    camera.setRtspURL(msg.obj.toString());
                    camera.setEncrypt(record.getEncrypt() == 1);
                    camera.setPlayBack(true);
                    camera.setPsk(psk);
                    player.getPlayWindow().addCamera(index, camera);
                    player.getPlayWindow().playAsync(index);
                } else {
                    player.setStopped();
                    if (listener != null) {
                        listener.onPlayFailed(player, index, 0, msg.arg1, type.ordinal(), null);
                    }
                }
            }
        };
        ChannelModuleProxy.getInstance().AsynGetRecordPlayAddressByTime(record.getUuid(), record.getRecordId(),
                start, record.getEndTime(), record.getEncrypt(), type, addressHandler);
    }

    @Override
    public void onStreamPlayed(PlayInfo playInfo) {
        if (playInfo instanceof DeviceRecordPlayer) {
            ((DeviceRecordPlayer) playInfo).setPlayState(BaseRecordPlayer.STATE_PLAYING);
            if (listener != null) {
                listener.onPlaySuccess(playInfo, 0, playInfo.getWindowIndex(), null);
            }
        }
    }

    @Override
    public void onPlayerResult(PlayInfo playInfo, int msg, int code) {
        if (!(playInfo instanceof DeviceRecordPlayer)) {
            return;
        }
        DeviceRecordPlayer player = (DeviceRecordPlayer) playInfo;
        if (msg == RESULT_FILE_PLAY_OVER) {
            onPlayFinished(player);
        } else if (isFailure(msg)) {
            if (streamType != ChannelInfo.StreamType.RTSP) {
                playFrom(player, startTime, ChannelInfo.StreamType.RTSP);
            } else {
                player.getPlayWindow().stopAsync(player.getWindowIndex());
                player.setStopped();
                if (listener != null) {
                    listener.onPlayFailed(player, player.getWindowIndex(), 0, msg, streamType.ordinal(), null);
                }
            }
        }
    }

    @Override
    public void onPlayFinished(PlayInfo playInfo) {
        if (playInfo instanceof DeviceRecordPlayer) {
            DeviceRecordPlayer player = (DeviceRecordPlayer) playInfo;
            player.getPlayWindow().stopAsync(player.getWindowIndex());
            player.setStopped();
            if (listener != null) {
                listener.onPlayerEvent(player, VideoCallbackAdapter.EVENT_PLAY_FINISHED, 0, player.getWindowIndex(), null);
            }
        }
    }

    @Override
    public void onPlayerTime(PlayInfo playInfo, Time time) {
        if (playInfo instanceof DeviceRecordPlayer) {
            ((DeviceRecordPlayer) playInfo).setCurrentTime(time.toSeconds() * 1000);
            if (listener != null) {
                listener.onPlayerEvent(playInfo, VideoCallbackAdapter.EVENT_PLAY_TIME, 0, playInfo.getWindowIndex(), null);
            }
        }
    }
}
