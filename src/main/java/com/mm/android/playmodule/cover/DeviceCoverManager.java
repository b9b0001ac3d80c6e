/*
 * Cover manager for live device channels: besides the base overlay handling it shows debug labels
 * for the stream and talk transport, a flow rate, zoom feedback, and whether AI functions are
 * supported. When play begins, feature support is queried asynchronously through the channel
 * provider; each answer is applied only if the presenter view is still active and the same channel
 * is still PLAYING in that window. Channel and device details are read as serializable properties
 * stored on LCVideoView under "channelInfo" and "deviceInfo".
 */
package com.mm.android.playmodule.cover;

import android.os.Message;
import android.text.TextUtils;

import com.lorreno.videoview.ChannelSource;
import com.lorreno.videoview.GestureDirection;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.ZoomAction;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.handler.ToastMessageHandler;
import com.mm.android.playmodule.player.PlayerHost;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class DeviceCoverManager extends CoverManager {
    private final String tag = getClass().getSimpleName();
    /**
     * Host whose isViewActive gates late asynchronous answers.
     */
    PlayerHost presenter;

    public DeviceCoverManager(LCVideoView videoView, CoverView.CoverCallback coverCallback, PlayerHost presenter) {
        super(videoView, coverCallback);
        this.presenter = presenter;
    }

    /**
     * Hides flow rate and debug info unless the window is PLAYING and Logger2.isDebug is set; only
     * then is a label built, and only for a ChannelSource. A P2P encrypted stream gives
     * "P2P:ENCRYPT", a plain RTSP stream gives "RTSP".
     */
    private void updateStreamType(int winID) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            if (videoView.getPlayState(winID) != PlayState.PLAYING) {
                coverView.hideFlowRate();
                coverView.hideDebugInfo();
            } else if (!Logger2.isDebug) {
                coverView.hideFlowRate();
                coverView.hideDebugInfo();
            } else {
                PlaySource playSource = videoView.getPlayerSource(winID);
                if (playSource instanceof ChannelSource) {
                    boolean encrypt = ((ChannelSource) playSource).isEncrypt();
                    coverView.showStreamType((videoView.isRunP2p(winID) ? "P2P" : "RTSP") + (encrypt ? ":ENCRYPT" : ""));
                }
            }
        }
    }

    /**
     * The ChannelHandler keeps the uuid from request time, so the answer can be compared with
     * whatever channel the window is playing when it arrives.
     */
    private void requestFeature(final int winID, DeviceState channelInfo, DeviceInfo2 deviceInfo,
                                final DeviceInfo2.FunctionType functionType, final DeviceInfo2.AiFunction aiFunction) {
        if (canRequestFeature(channelInfo, deviceInfo, functionType)) {
            ProviderFactory.getChannelProvider().getAiFunctionSupport(channelInfo.getUuid(), aiFunction.name(), new ChannelHandler(channelInfo.getUuid()) {
                @Override
                public void handleBusiness(Message msg) {
                    // Answers that arrive after the host view has become inactive are dropped.
                    if (presenter == null || !presenter.isViewActive()) {
                        return;
                    }
                    final CoverView coverView = coverViews.get(winID);
                    if (coverView != null) {
                        DeviceState playingChannel = (DeviceState) videoView.getSerializableProperty(winID, "channelInfo");
                        // ignore answers for a channel that is no longer playing in this window
                        if (TextUtils.equals(getChannelId(), playingChannel.getUuid())
                                && videoView.getPlayState(winID) == PlayState.PLAYING) {
                            // msg.what == 1 marks a successful reply; because && short-circuits,
                            // msg.obj is cast to Boolean only in that case, and any other reply
                            // sets the feature to unsupported.
                            boolean support = msg.what == 1;
                            coverView.setFunctionSupport(aiFunction.name(), support && ((Boolean) msg.obj));
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns false when either object is null. For a shared device the channel's own function
     * list decides; otherwise the device's list does.
     */
    private boolean canRequestFeature(DeviceState channelInfo, DeviceInfo2 deviceInfo, DeviceInfo2.FunctionType functionType) {
        boolean canRequest = channelInfo != null && deviceInfo != null;
        if (canRequest) {
            canRequest = deviceInfo.isShared() ? channelInfo.hasFunction(functionType) : deviceInfo.hasFunction(functionType);
        }
        return canRequest;
    }

    public void hideBusyIndicator(int winID) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            coverView.hideBusyIndicator();
        }
    }

    public void clearCover(int winID) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            coverView.clear();
        }
    }

    @Override
    public void onWindowReset(int winID) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            coverView.resetStatusViews();
        }
    }

    @Override
    public void onWindowSelected(int winID, float x, float y) {
        Logger2.debug(tag, "onWindowSelected: winID == " + winID);
        updateStreamType(winID);
    }

    @Override
    public void onZoom(int winID, ZoomAction action) {
        CoverView coverView = coverViews.get(winID);
        // Zoom feedback appears only while the window is PLAYING.
        if (coverView != null && videoView.getPlayState(winID) == PlayState.PLAYING) {
            coverView.showZoom(action);
        }
    }

    @Override
    public void onPlayError(int winID, String error, int errorCode) {
        super.onPlayError(winID, error, errorCode);
    }

    /**
     * supportStream picks between hiding and showing the lock button; the controls are locked out
     * in both cases, and the tip text is left as it is.
     */
    @Override
    public void onKeyMismatch(int winID, boolean supportStream) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            coverView.resetStatusViews();
            if (supportStream) {
                coverView.hideLockButton();
            } else {
                coverView.showLockButton();
            }
            coverView.hideControlBar();
            coverView.disablePlayActions();
        }
    }

    @Override
    public void onGestureEnd(int winID, GestureDirection gestureDirection) {

    }

    public void showFlowRate(int winID, String text) {
        // In freeze mode flow-rate updates are dropped for all windows.
        if (!videoView.isFreezeMode()) {
            CoverView coverView = coverViews.get(winID);
            if (coverView != null) {
                coverView.showFlowRate(text);
            }
        }
    }

    public void setTalkMode(int winID, boolean p2p) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            // The transport label ("P2P talk" or "RTSP talk") is shown only in debug builds;
            // otherwise the debug info is hidden.
            if (!Logger2.isDebug) {
                coverView.hideDebugInfo();
            } else {
                coverView.showTalkType(p2p ? "P2P talk" : "RTSP talk");
            }
        }
    }

    @Override
    public void showEmptyCellView(int winID) {
        Logger2.debug(tag, "showEmptyCellView: winID == " + winID);
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            if (!Logger2.isDebug) {
                coverView.hideFlowRate();
                coverView.hideDebugInfo();
            } else {
                coverView.hideFlowRate();
                coverView.hideDebugInfo();
            }
        }
    }

    /**
     * Goes over every registered cover, not only winID. The play state and recording flag are
     * looked up with the loop position index, and covers found PLAYING or recording get their
     * control bar or record indicator.
     */
    @Override
    public void onControlsShown(int winID) {
        int size = coverViews.size();
        for (int index = 0; index < size; ++index) {
            CoverView coverView = coverViews.valueAt(index);
            if (coverView != null) {
                if (videoView.getPlayState(index) == PlayState.PLAYING) {
                    coverView.showControlBar();
                }
                if (videoView.isRecording(index)) {
                    coverView.showRecordIndicator();
                }
            }
        }
    }

    @Override
    public void onControlsHidden(int winID) {
        // Hides the control bar and record indicator on every registered cover, whatever winID was
        // passed.
        int size = coverViews.size();
        for (int index = 0; index < size; ++index) {
            CoverView coverView = coverViews.valueAt(index);
            if (coverView != null) {
                coverView.hideControlBar();
                coverView.hideRecordIndicator();
            }
        }
    }

    @Override
    public void onPlayBegin(int winID) {
        // The base handling runs first so the cover is reset and its controls enabled before the
        // stream label and feature queries are added.
        super.onPlayBegin(winID);

        updateStreamType(winID);

        // Feature queries are sent only when getAppType() returns 0, both channel and device info
        // are stored on the window and the window is PLAYING; two requests go out, SmartLocate as
        // smartLocate and TimedCruise as regularCruise.
        if (ProviderFactory.getAppProvider().getAppType() == 0) {
            CoverView coverView = coverViews.get(winID);
            if (coverView != null) {
                DeviceState channelInfo = (DeviceState) videoView.getSerializableProperty(winID, "channelInfo");
                DeviceInfo2 deviceInfo = (DeviceInfo2) videoView.getSerializableProperty(winID, "deviceInfo");
                if (channelInfo != null && deviceInfo != null && videoView.getPlayState(winID) == PlayState.PLAYING) {
                    requestFeature(winID, channelInfo, deviceInfo, DeviceInfo2.FunctionType.SmartLocate, DeviceInfo2.AiFunction.smartLocate);
                    requestFeature(winID, channelInfo, deviceInfo, DeviceInfo2.FunctionType.TimedCruise, DeviceInfo2.AiFunction.regularCruise);
                }
            }
        }
    }

    @Override
    public void onPlayFinished(int winID) {
        super.onPlayFinished(winID);
    }

    /**
     * Does not call the base handler; it hides the controls, debug labels and busy indicator here.
     */
    @Override
    public void onPlayStopped(int winID) {
        Logger2.debug(tag, "onPlayStopped: winID == " + winID);
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            coverView.disablePlayActions();
            coverView.hideControlBar();
            coverView.hideFlowRate();
            coverView.hideDebugInfo();
            coverView.hideBusyIndicator();
            // After a stop by the user, the tip shows the IP of the stored channel and the play
            // button is offered for a restart.
            boolean stopByUser = videoView.getBooleanProperty(winID, "lc.player.property.STOP_BY_USER");
            if (stopByUser) {
                coverView.setTipText(((DeviceState) videoView.getSerializableProperty(winID, "channelInfo")).getIp());
                coverView.showPlayButton();
            }
        }
    }

    @Override
    public void onPlayStateChanged(int winID) {
        // The base handler does nothing here; the selected window then toggles its play and pause
        // buttons.
        super.onPlayStateChanged(winID);

        if (winID == videoView.getSelectedWinID()) {
            CoverView coverView = coverViews.get(winID);
            if (coverView != null) {
                if (PlayState.PAUSE == videoView.getPlayState(winID)) {
                    coverView.showPlayButton();
                } else if (PlayState.PLAYING == videoView.getPlayState(winID)) {
                    coverView.showPauseButton();
                }
            }
        }
    }

    public void resetCover(int winID) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            if (!Logger2.isDebug) {
                coverView.hideDebugInfo();
            } else {
                coverView.hideDebugInfo();
            }
        }
    }

    public void showCover(int winID) {
        CoverView coverView = coverViews.get(winID);
        if (coverView != null) {
            coverView.showCoverImage(true);
        }
    }

    // remembers the channel a request was sent for
    abstract class ChannelHandler extends ToastMessageHandler {
        private String channelId;

        /**
         * Stores the uuid of the channel the request was made for.
         */
        ChannelHandler(String channelId) {
            this.channelId = channelId;
        }

        public String getChannelId() {
            return channelId;
        }
    }
}
