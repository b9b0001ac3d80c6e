package com.mm.android.lc.mediaplay.videoview.controller.capture;

import android.os.Message;
import android.text.TextUtils;

import com.android.business.device.ChannelModuleProxy;
import com.android.business.model.ChannelInfo2;
import com.mm.Api.RTSPCamera;
import com.mm.android.lc.common.LCBussinessHandler;
import com.mm.android.lc.mediaplay.videoview.control.Controller;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.player.PlayerManager;
import com.mm.android.lc.mediaplay.videoview.window.CapturePlayWindow;

/**
 * Starts the live video of a capture window: asks for the channel's live address (the window's
 * stream, the sub stream unless the window was switched),
 * puts an RTSP camera for it into the window and plays it. An encrypted video is keyed with the
 * password given for it, else with the device's serial code. Added to the player manager, it tells
 * its listener when the stream shows or fails.
 */
public class CaptureStartController extends Controller {
    public interface StartListener {
        void onPlaying(CapturePlayWindow window);

        void onPlayFailed(CapturePlayWindow window, int errorCode);
    }

    private StartListener listener;

    public void setListener(StartListener listener) {
        this.listener = listener;
    }

    public void start(PlayInfo playInfo) {
        if (!(playInfo instanceof CapturePlayWindow) || !((CapturePlayWindow) playInfo).isValid()) {
            return;
        }
        final CapturePlayWindow window = (CapturePlayWindow) playInfo;
        window.setPlayState(PlayInfo.STATE_PREPARING);
        window.getPlayWindow().showWaiting(window.getWindowIndex(), true);
        final ChannelInfo2 channelInfo = window.getChannelInfo();
        final boolean encrypted = window.isEncrypted();
        // Taken now, so a password given for this start only is the one the camera gets.
        final String psk = window.getPassword() != null ? window.getPassword() : channelInfo.getDeviceSnCode();
        ChannelModuleProxy.getInstance().AsynGetRealPlayAddress(channelInfo.getUuid(), window.getStreamType(),
                encrypted ? 1 : 0, new LCBussinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (msg.what == 1 && msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                            RTSPCamera camera = new RTSPCamera();
                            camera.setRtspURL(msg.obj.toString());
                            camera.setEncrypt(encrypted);
                            camera.setPlayBack(false);
                            camera.setPsk(psk);
                            window.getPlayWindow().addCamera(window.getWindowIndex(), camera);
                            window.getPlayWindow().playAsync(window.getWindowIndex());
                        } else if (listener != null) {
                            listener.onPlayFailed(window, msg.arg1);
                        }
                    }
                });
    }

    /**
     * Starts the window again keyed with the password; keep leaves the password on the window for
     * later starts, else it is used for this start only.
     */
    public void startWithPassword(PlayerManager playerManager, int windowIndex, String password, boolean keep) {
        PlayInfo playInfo = playerManager.getPlayer(windowIndex);
        if (!(playInfo instanceof CapturePlayWindow)) {
            return;
        }
        CapturePlayWindow window = (CapturePlayWindow) playInfo;
        String previous = window.getPassword();
        window.setPassword(password);
        start(window);
        if (!keep) {
            window.setPassword(previous);
        }
    }

    @Override
    public void onStreamPlayed(PlayInfo playInfo) {
        if (playInfo instanceof CapturePlayWindow) {
            playInfo.setPlayState(PlayInfo.STATE_PLAYING);
            if (listener != null) {
                listener.onPlaying((CapturePlayWindow) playInfo);
            }
        }
    }

    @Override
    public void onPlayerResult(PlayInfo playInfo, int msg, int code) {
        if (playInfo instanceof CapturePlayWindow && isFailure(msg)) {
            playInfo.setPlayState(PlayInfo.STATE_IDLE);
            if (listener != null) {
                listener.onPlayFailed((CapturePlayWindow) playInfo, msg);
            }
        }
    }
}
