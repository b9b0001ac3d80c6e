package com.mm.android.lc.mediaplay.videoview.control.player;

import android.os.Message;
import android.text.TextUtils;

import com.android.business.device.ChannelModuleProxy;
import com.mm.android.lc.common.LCBussinessHandler;
import com.mm.android.lc.mediaplay.videoview.control.Controller;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.player.PlayerManager;
import com.mm.android.lc.mediaplay.videoview.window.CapturePlayWindow;
import com.mm.audiotalk.AudioTalker;
import com.mm.audiotalk.ITalkerListerner;
import com.mm.audiotalk.target.ITalkTarget;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the device of a playing live window: asks for the channel's talk address, opens a talk
 * session on it and sends the phone's microphone while playing the device's sound. One window talks
 * at a time. Added to the player manager, it ends the talk when the window's stream stops.
 */
public class TalkController extends Controller {
    public interface TalkCallback {
        void onTalkStarted(CapturePlayWindow window);

        void onTalkStopped(CapturePlayWindow window);

        void onTalkFailed(CapturePlayWindow window);
    }

    private TalkCallback callback;
    private AudioTalker talker;
    private CapturePlayWindow talkingWindow;

    public void setCallback(TalkCallback callback) {
        this.callback = callback;
    }

    public void toggleTalk(PlayerManager playerManager, int windowIndex) {
        PlayInfo playInfo = playerManager.getPlayer(windowIndex);
        if (!(playInfo instanceof CapturePlayWindow)) {
            return;
        }
        CapturePlayWindow window = (CapturePlayWindow) playInfo;
        if (window.isTalking()) {
            stopTalk(window);
        } else if (window.isPlaying()) {
            if (talkingWindow != null) {
                stopTalk(talkingWindow);
            }
            startTalk(window);
        }
    }

    private void startTalk(final CapturePlayWindow window) {
        window.setTalking(true);
        talkingWindow = window;
        final String psk = window.getPassword() != null ? window.getPassword() : window.getChannelInfo().getDeviceSnCode();
        final boolean encrypted = window.isEncrypted();
        ChannelModuleProxy.getInstance().AsynGetTalkPlayAddress(window.getChannelInfo().getUuid(), encrypted ? 1 : 0,
                new LCBussinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (talkingWindow != window) {
                            return;
                        }
                        if (msg.what != 1 || msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
                            fail(window);
                            return;
                        }
                        talker = new AudioTalker(new RtspTalkTarget(msg.obj.toString(), encrypted, psk));
                        talker.setListener(new TalkListener(TalkController.this, window));
                        // startTalk answers 1 when the session is open.
                        if (talker.startTalk() != 1) {
                            fail(window);
                            return;
                        }
                        talker.startSampleAudio();
                        if (callback != null) {
                            callback.onTalkStarted(window);
                        }
                    }
                });
    }

    public void stopTalk(CapturePlayWindow window) {
        if (!window.isTalking()) {
            return;
        }
        closeTalker();
        window.setTalking(false);
        if (talkingWindow == window) {
            talkingWindow = null;
        }
        if (callback != null) {
            callback.onTalkStopped(window);
        }
    }

    void fail(CapturePlayWindow window) {
        closeTalker();
        window.setTalking(false);
        if (talkingWindow == window) {
            talkingWindow = null;
        }
        if (callback != null) {
            callback.onTalkFailed(window);
        }
    }

    private void closeTalker() {
        if (talker != null) {
            // Teardown order: stop capture, then playback, then the session.
            talker.stopSampleAudio();
            talker.stopSound();
            talker.stopTalk();
            talker.destroy();
            talker.setListener(null);
            talker = null;
        }
    }

    @Override
    public void onPlayStopped(PlayInfo playInfo) {
        if (playInfo instanceof CapturePlayWindow) {
            stopTalk((CapturePlayWindow) playInfo);
        }
    }

    @Override
    public void onPlayerResult(PlayInfo playInfo, int msg, int code) {
        if (playInfo instanceof CapturePlayWindow && isFailure(msg)) {
            stopTalk((CapturePlayWindow) playInfo);
        }
    }

    /** The talk address of the channel, keyed like its video. */
    static class RtspTalkTarget implements ITalkTarget {
        private final String url;
        private final boolean encrypted;
        private final String psk;

        RtspTalkTarget(String url, boolean encrypted, String psk) {
            this.url = url;
            this.encrypted = encrypted;
            this.psk = psk;
        }

        @Override
        public String toJsonString() {
            JSONObject json = new JSONObject();
            try {
                json.put("url", url);
                json.put("encrypt", encrypted);
                json.put("psk", psk);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
    }

    /** Plays the device's sound once ready; states 0, 1 and 3 end the talk as failed. */
    static class TalkListener implements ITalkerListerner {
        private final TalkController controller;
        private final CapturePlayWindow window;

        TalkListener(TalkController controller, CapturePlayWindow window) {
            this.controller = controller;
            this.window = window;
        }

        @Override
        public void onTalkState(int state) {
            if (state == 0 || state == 1 || state == 3) {
                controller.fail(window);
            }
        }

        @Override
        public void onTalkPlayReady() {
            if (controller.talker != null) {
                controller.talker.playSound();
            }
        }
    }
}
