/*
 * Base fragment for live preview of one channel, loaded by UUID from the fragment arguments in
 * onCreate. startPlay checks the network, possibly asking for confirmation on mobile data, then
 * doStartPlay asks ChannelModuleProxy asynchronously for a real-play URL and plays it in the video
 * view as an RTSPCamera. Player events arrive through a handler registered on the "MediaPlay"
 * event engine in onCreateView and removed in onDestroyView. Certain player result codes retry
 * once with the RTSP stream type before failing. onPause cancels any pending address request and
 * stops playback.
 */
package com.mm.android.lc.mediaplay.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.business.device.ChannelModuleProxy;
import com.android.business.entity.ChannelInfo;
import com.android.business.exception.BusinessException;
import com.example.dhcommonlib.util.LogUtil;
import com.example.dhcommonlib.util.NetWorkHelper;
import com.example.dhcommonlib.util.Statistics;
import com.mm.Api.Camera;
import com.mm.Api.RTSPCamera;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.common.LCBussinessHandler;
import com.mm.android.lc.mediaplay.MediaPlayDataStatisticsUtil;

public abstract class MediaLivePreviewBaseFragment extends MediaPlayBaseFragment  {
    protected ChannelInfo mChannelInfo;
    /**
     * Type of the URL actually being played, set when the address arrives; used to decide whether
     * an RTSP fallback is still possible.
     */
    private ChannelInfo.StreamType mCurStreamType;
    /**
     * Kept so a pending address request can be cancelled when a new play starts or the fragment
     * pauses.
     */
    private LCBussinessHandler mGetRealPlayAddressHandler;
    protected String mChannelUUID;
    protected EventEngine mEventEngine;
    private EventHandler mHandler;

    /**
     * Builds a live (not playback) camera; the caller passes the device serial code as psk.
     */
    private Camera createRTSPCamera(final String rtspUrl, final String psk, final boolean isEncrypt) {
        RTSPCamera rtspCamera = new RTSPCamera();
        rtspCamera.setRtspURL(rtspUrl);
        rtspCamera.setEncrypt(isEncrypt);
        rtspCamera.setPlayBack(false);
        rtspCamera.setPsk(psk);
        return rtspCamera;
    }

    private void initData() {
        mEventEngine = EventEngine.getEventEngine("MediaPlay");
        mHandler = new EventHandler() {
            @Override
            public void handleEventOnUiThread(Event event) {
                // Events are dropped when the fragment is inactive or posted by a different video
                // view, compared by UUID.
                if (!isFragmentActive()) {
                    return;
                }
                if (!event.getPosterId().equals(getVideoView().getUUID())) {
                    return;
                }

                switch (event.getEventId()) {
                case R.id.media_play_on_stream_played_event: // 视频开始播放;
                    onStreamPlayedSuccess();
                    break;
                case R.id.media_play_on_network_disconnected_event: // 视频播放过程中网络断开;
                    onNetworkDisconned();
                    break;
                case R.id.media_play_on_player_result_event: // 视频播放过程中原生返回结果;
                    LogUtil.errorLog("MediaLivePreviewBaseFragment", "PlayerResultCode=" + event.getArg1());
                    // For codes 0, 1, 3 and 99 a non-RTSP stream is retried once as RTSP; if RTSP
                    // was already in use, play fails. Other codes are only logged.
                    switch (event.getArg1()) {
                    case 0:
                    case 1:
                    case 3:
                    case 99:
                        if (mCurStreamType != ChannelInfo.StreamType.RTSP) {
                            getVideoView().showLoading(R.string.loading_url);
                            doStartPlay(ChannelInfo.StreamType.RTSP);
                        } else {
                            onPlayFailed();
                        }
                        break;
                    default:
                        break;
                    }
                    break;
                case R.id.media_play_on_replay_btn_click_event: // 点击重播按钮;
                    onReplay();
                    break;
                case R.id.media_play_start_play_btn_click_event: // 点击播放按钮;
                    onStartPlayBtnClick();
                    break;
                default:
                    break;
                }
                // The base handler still runs for every event that passed the two filters,
                // including ones handled above.
                super.handleEventOnUiThread(event);
            }
        };
        mEventEngine.register(mHandler);
    }

    private void onStartPlayBtnClick() {
        Statistics.statistics(getActivity().getApplicationContext(), "realPlay_play", "realPlay_play");
        startPlay();
    }

    /**
     * A null channel returns silently, which is the case when the channel lookup in onCreate
     * failed.
     */
    protected void doStartPlay(ChannelInfo.StreamType streamType) {
        if (mChannelInfo == null) {
            return;
        }
        if (getVideoView().getPlayState() != 0) {
            doStopPlay();
        }

        MediaPlayDataStatisticsUtil.statistics("start_play_time", System.currentTimeMillis());

        int streamMode = getVideoView().getStreamMode();
        // The previous request is cancelled before being replaced, so only the newest handler is
        // kept.
        if (mGetRealPlayAddressHandler != null) {
            mGetRealPlayAddressHandler.cancle();
            mGetRealPlayAddressHandler = null;
        }
        mGetRealPlayAddressHandler = new LCBussinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFragmentActive()) {
                    // what == 1 means an address was obtained; a null result returns without
                    // changing the view, an empty one only shows a toast.
                    if (msg.what == 1) {
                        if (msg.obj == null) {
                            return;
                        }
                        String url = msg.obj.toString();
                        if (TextUtils.isEmpty(url)) {
                            toast(R.string.video_monitor_play_error);
                            return;
                        }

                        MediaPlayDataStatisticsUtil.statistics("play_url_getted_time", System.currentTimeMillis());

                        showStreamConnectType(url);
                        // The type comes from the returned URL, not from the requested streamType,
                        // so a P2P request may still end up as RTSP.
                        if (isRTSPStream(url)) {
                            mCurStreamType = ChannelInfo.StreamType.RTSP;
                        } else {
                            mCurStreamType = ChannelInfo.StreamType.P2P;
                        }

                        // Encryption is on only when the channel flag equals 1.
                        boolean isEncrypt = mChannelInfo.getEncrypt() == 1;
                        Camera rtspCamera = createRTSPCamera(url, mChannelInfo.getDeviceSnCode(), isEncrypt);
                        getVideoView().play(rtspCamera);
                    } else {
                        // On failure the loading indicator is swapped for a refresh button, and
                        // arg1 selects the error tip.
                        getVideoView().dismissLoading();
                        getVideoView().showRefreshBtn(R.string.play_error);
                        showErrorTip(msg.arg1);
                    }
                }
            }
        };
        // The stream mode comes from the video view's current setting, so the requested quality
        // follows the UI.
        ChannelModuleProxy.getInstance().AsynGetRealPlayAddress(mChannelInfo.getUuid(), streamMode,
                mChannelInfo.getEncrypt(), streamType, mGetRealPlayAddressHandler);
    }

    /**
     * Sound, PTZ, recording and talk are each closed only if active, and all before the stream
     * itself stops.
     */
    protected void doStopPlay() {
        MediaPlayDataStatisticsUtil.statistics("stop_begin_time", System.currentTimeMillis());
        if (getVideoView().isSoundOpened()) {
            getVideoView().closeSound();
        }
        if (getVideoView().isPTZOpened()) {
            getVideoView().closePTZ();
        }
        if (getVideoView().isRecording()) {
            getVideoView().stopRecord();
        }
        if (getVideoView().getTalkState() != 0) {
            getVideoView().stopTalk();
        }
        if (getVideoView().getPlayState() != 0) {
            getVideoView().stop();
        }
        MediaPlayDataStatisticsUtil.statistics("stop_end_time", System.currentTimeMillis());
    }

    boolean isDeviceOnline() {
        // A missing channel counts as offline.
        if ((mChannelInfo != null) && (mChannelInfo.getState() == ChannelInfo.ChannelState.Online))
            return true;
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mChannelUUID = bundle.getString("CHANNEL_UUID");
            // If the lookup throws, mChannelInfo stays null and later play attempts do nothing.
            try {
                mChannelInfo = ChannelModuleProxy.getInstance().getChannel(mChannelUUID);
            } catch (BusinessException e) {
                e.printStackTrace();
                toast(R.string.video_monitor_403_toast);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registration here is paired with unregistering in onDestroyView, so the handler lives as
        // long as the view.
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        mEventEngine.unregister(mHandler);
        super.onDestroyView();
    }

    /**
     * Same teardown as onPlayFailed but without the failure timestamp.
     */
    protected void onNetworkDisconned() {
        doStopPlay();
        onPlayStopped();
        getVideoView().showRefreshBtn(R.string.play_error);
    }

    @Override
    public void onPause() {
        if (mGetRealPlayAddressHandler != null) {
            mGetRealPlayAddressHandler.cancle();
            mGetRealPlayAddressHandler = null;
        }
        // The default background is shown only if something was playing.
        if (getVideoView().getPlayState() != 0) {
            stopPlay();
            getVideoView().showDefualtBackgound();
        }
        super.onPause();
    }

    protected void onPlayFailed() {
        MediaPlayDataStatisticsUtil.statistics("video_view_play_failed_time", System.currentTimeMillis());

        doStopPlay();
        onPlayStopped();
        getVideoView().showRefreshBtn(R.string.play_error);
    }

    /**
     * Empty hook that subclasses override to react after playback stops.
     */
    protected void onPlayStopped() {
    }

    protected void onReplay() {
        Statistics.statistics(getActivity().getApplicationContext(), "realPlay_play", "realPlay_play");
        startPlay();
    }

    protected void onStreamPlayedSuccess() {
        getVideoView().dismissLoading();
    }

    public void startPlay() {
        // On wifi playback starts at once. On mobile data the first attempt shows a dialog, and
        // confirming clears mIsShowNetworkTip so later attempts play directly with a toast. With
        // no connection only a refresh button and toast appear.
        if (NetWorkHelper.isConnected(getActivity())) {
            if (NetWorkHelper.isWifiNetworkAvailable(getActivity())) {
                getVideoView().showLoading(R.string.loading_url);
                doStartPlay(ChannelInfo.StreamType.P2P);
            } else if (mIsShowNetworkTip) {
                // Landscape is disabled while the dialog is up and re-enabled by either button.
                disableLandscape();
                LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                builder.setTitle(R.string.media_play_mobile_network_tip_title)
                        .setMessage(R.string.media_play_mobile_network_tip_message)
                        .setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int which, boolean isCheckboxChecked) {
                                enableLandscape();
                            }
                        }).setConfirmButton(R.string.media_play_mobile_network_tip_continue_play, new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int which, boolean isCheckboxChecked) {
                                getVideoView().showLoading(R.string.loading_url);
                                doStartPlay(ChannelInfo.StreamType.P2P);
                                enableLandscape();
                                mIsShowNetworkTip = false;
                            }
                        });

                builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
            } else {
                getVideoView().showLoading(R.string.loading_url);
                doStartPlay(ChannelInfo.StreamType.P2P);
                toast(R.string.media_play_mobile_network_toast);
            }
        } else {
            getVideoView().showRefreshBtn(R.string.play_error);
            toast(R.string.common_tip_network_unusual);
        }
    }

    /**
     * Public stop used by onPause: tears down playback, then runs the onPlayStopped hook.
     */
    public void stopPlay() {
        doStopPlay();
        onPlayStopped();
    }
}
