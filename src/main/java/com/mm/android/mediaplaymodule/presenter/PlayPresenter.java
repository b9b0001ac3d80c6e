/*
 * Drives playback in a multi-window video player for the play screen. It prepares the player,
 * binds channels to windows and starts windows. Each start first goes through checkNetwork, which
 * sorts the connection into Wi-Fi, mobile data with or without a pending alert, or none, and
 * reports back through a NetworkCheckListener. A window whose stream needs RTSP credentials goes
 * through playWithPassword, which updates the device auth asynchronously before calling
 * playWindow, while updateCoverStates keeps each window's cover and its CAN_PLAY property in step
 * with the channel's online and encryption state. isDialogShowing and the static
 * NetworkChangeEvent.needAlert flag persist between calls and decide whether the mobile data alert
 * appears.
 */
package com.mm.android.mediaplaymodule.presenter;

import android.content.DialogInterface;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.lorreno.videoview.ChannelSource;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerControl;
import com.lorreno.videoview.StreamItem;
import com.lorreno.videoview.command.PlayWindowInfo;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.dialog.VideoEncryptInputDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.LCAlertDialogUtil;
import com.mm.android.commonlib.utils.StringUtils;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.cover.PlaybackPresenter;
import com.mm.android.mediaplaymodule.contract.NetworkCheckListener;
import com.mm.android.mediaplaymodule.contract.NetworkStateCallback;
import com.mm.android.mediaplaymodule.contract.PlayActionListener;
import com.mm.android.mediaplaymodule.contract.PlayViewImpl;
import com.mm.android.mediaplaymodule.playback.DevicePermissionUtils;
import com.mm.android.mediaplaymodule.playback.PlayerDialogHelper;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.SecretKeyUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class PlayPresenter extends BasePresenter2 implements PlayActionListener{
    /**
     * The same object as the base class view, kept with its concrete type to reach the cover view
     * and the orientation lock.
     */
    private PlayViewImpl view;
    /**
     * Set true by the alert's show listener and false when it is dismissed; while true, further
     * mobile data checks do nothing, so alerts do not stack.
     */
    private boolean isDialogShowing = false;

    public PlayPresenter(PlayViewImpl view, String tag) {
        super(view, tag);
        this.view=view;
    }

    /**
     * Walks every cell of the current page, reading the channelInfo and deviceInfo properties
     * stored on it. Offline channels, and channels the permission check reports as encrypted, are
     * marked not playable and get the matching cover; the rest are marked playable with a normal
     * cover. A cell missing either property only gets the large default cover, and its CAN_PLAY
     * flag is left as it was.
     */
    private void updateCoverStates(LCVideoView player) {
        if (getPlayView() != null) {
            PlaybackPresenter adapter = (PlaybackPresenter) view.getCoverView();
            for (int index = 0; index < player.getCurPageCellCount(); index++) {
                ChannelInfo2 channelInfo = (ChannelInfo2) player.getSerializableProperty(index, "channelInfo");
                DeviceInfo deviceInfo = (DeviceInfo) player.getSerializableProperty(index, "deviceInfo");
                if (channelInfo != null && deviceInfo != null) {
                    adapter.setCoverUrl(index, channelInfo.getCoverUrl());
                    if (channelInfo.getOnlineState() == ChannelInfo2.ChannelOnlineState.Offline) {
                        player.setBooleanProperty(index, "lc.player.property.CAN_PLAY", false);
                        adapter.setOffline(index);
                    } else if (DevicePermissionUtils.bindEncryptionState(channelInfo, deviceInfo, player.getPlayerSource(index))) {
                        player.setBooleanProperty(index, "lc.player.property.CAN_PLAY", false);
                        adapter.setEncrypted(index);
                    } else {
                        player.setBooleanProperty(index, "lc.player.property.CAN_PLAY", true);
                        adapter.setNormal(index);
                    }
                } else {
                    adapter.setDefaultCover(index, R.drawable.common_defaultcover_big);
                }
            }
        }
    }

    @Override
    public void initPlayer() {
        view.refreshPlayView();
    }

    @Override
    public void bindChannel(ChannelInfo2 cInfo2, LCVideoView player) {
        if(cInfo2!=null){
            // The stream name fills both the first and last StreamItem arguments, and the flag is
            // true only when the channel status is 1.
            StreamItem si = new StreamItem(cInfo2.getStreamName(), cInfo2.getStatus() == 1, cInfo2.getStreamName());
            ChannelSource cs = new ChannelSource(si, cInfo2.getDeviceUuid(), 0, cInfo2.getChannelNo());
            // The channel always goes to the currently selected window; a null channel leaves the
            // player unchanged.
            player.addChannel(player.getSelectedWinID(), cs);
        }
    }

    @Override
    public void playWithPassword(final LCVideoView player, final int windowID, final DeviceInfo deviceInfo,
                                 final ChannelInfo2 channelInfo, final String streamName) {
        // Without the auth failure flag, the window plays at once with the stream name set as the
        // camera encryption key.
        if (player.getBooleanProperty(windowID, "lc.player.property.RTSP_AUTH_FAILED")) {
            // The password is derived from the stream name and the device uid. The stored location
            // key supplies the user name, falling back to admin encrypted with the uid, and it is
            // decrypted only to compare against admin.
            final String password = StringUtils.getRTSPAuthPassword(streamName, deviceInfo.getUid());
            String sUserName = deviceInfo.getLocationKey();
            if (TextUtils.isEmpty(sUserName)) sUserName = SecretKeyUtils.encrypt("admin", deviceInfo.getUid());
            final String user = SecretKeyUtils.decrypt(sUserName, deviceInfo.getUid());
            // The reply arrives later through the handler, and it is ignored if the fragment is no
            // longer active by then.
            ProviderFactory.getDeviceProvider().updateAuth(deviceInfo.getUuid(), sUserName, password, new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if(getPlayView()!=null&&getPlayView().isFragmentActive()){
                        // what == 1: authentication succeeded
                        if (msg.what == 1&&(Boolean) msg.obj) {
                            // Only the admin user is written into the window's channel source and
                            // saved as the device token, encrypted with the uid when encryption is
                            // enabled.
                            if (user.equals("admin")) {
                                PlaySource source = player.getPlayerSource(windowID);
                                if (source != null && source instanceof ChannelSource) {
                                    ((ChannelSource) source).setUserName(user);
                                }
                                ProviderManager.getDeviceProvider().setDeviceToken(deviceInfo.getUuid(), ProviderFactory.getFuncControlProvider().isEncryptionEnabled() ? SecretKeyUtils.encrypt(user, deviceInfo.getUid()) : user);
                            }
                            // needSavePwd is true here, so the stream name is set as the channel
                            // property instead of the encryption key, and the new password is
                            // stored for the device afterwards.
                            playWindow(player, windowID, deviceInfo, channelInfo, streamName, true);
                            ProviderManager.getDeviceProvider().changeDevicePassword(deviceInfo.getUuid(), password);
                        } else {
                            // 3036: authentication failed
                            if (msg.arg1 == 3036) {
                                ((PlaybackPresenter) view.getCoverView()).setAuthFailed(windowID, true);
                                // Marks the window's cover as auth failed and shows the default
                                // error in its dialog; any other error code goes through the
                                // mapped error tip instead.
                                PlayerDialogHelper.updateDialogWithDefaultError(getPlayView().getActivity(), windowID, true);
                            } else {
                                PlayerDialogHelper.updateDialogErrorTip(getPlayView().getActivity(), windowID, BusinessErrorTip.getErrorTipInt(msg.arg1), true);
                            }
                        }
                    }
                }
            });
        } else {
            playWindow(player, windowID, deviceInfo, channelInfo, streamName, false);
        }
    }

    /**
     * Does nothing unless the window is stopped, finished or has no state, so a window already
     * playing is not restarted. needSavePwd chooses whether playSource becomes the window's
     * channel property or its camera encryption key.
     */
    public void playWindow(LCVideoView player, int windowID, DeviceInfo deviceInfo, ChannelInfo2 channelInfo, String playSource, boolean needSavePwd) {
        PlayState state = player.getPlayState(windowID);
        if (state == PlayState.STOPPED || state == null || state == PlayState.FINISHED) {
            if (needSavePwd) {
                player.setChannelProperty(windowID, playSource);
            } else {
                player.setCameraEncryptKey(windowID, playSource);
            }
            // In a split view with a Wi-Fi device, every online window on the page showing the
            // same device serial starts playing. For example, on a four-cell page where cells 0
            // and 2 hold online channels of that device, both play, whichever of them windowID is.
            if (!player.isMaximized() && deviceInfo != null && deviceInfo.isWifiEnabled()) {
                int count = player.getCurPageCellCount();
                for (int i = 0; i < count; i++) {
                    PlayWindowInfo windowInfo = (PlayWindowInfo) player.getPlayerSource(i);
                    if (windowInfo != null && windowInfo.getDeviceSn().equals(deviceInfo.getUid())) {
                        ChannelInfo2 onceChannelInfo = (ChannelInfo2) player.getSerializableProperty(i, "channelInfo");
                        if (onceChannelInfo != null && onceChannelInfo.getOnlineState() == ChannelInfo2.ChannelOnlineState.Online) {
                            player.setBooleanProperty(i, "lc.player.property.CAN_PLAY", true);
                            player.play(i);
                        }
                    }
                }
            } else {
                // Otherwise only the requested window is marked playable and started.
                player.setBooleanProperty(windowID, "lc.player.property.CAN_PLAY", true);
                player.play(windowID);
            }
        }
    }

    @Override
    public void initVideoView(LCVideoView player, PlayerControl playerControl, boolean fillMode, boolean play) {
        // Maximizes or resumes only when asked to play; fillMode always sets the freeze mode, and
        // the window listener and cover adapter are attached on every call.
        if (play) {
            player.maximizeOrResume();
        }
        player.setFreezeMode(fillMode);
        player.addWindowListener(playerControl);
        if (getPlayView() != null) {
            player.setCoverViewAdapter(view.getCoverView());
        }
    }

    @Override
    public void startPlay(final LCVideoView player, final boolean stopUpdateCover,
                                    final boolean skipOrientationLock) {
        // Returns with no callback when there is no player; otherwise only a window whose camera
        // exists is started.
        if (getPlayView() == null || player == null) {
            return;
        }
        getPlayView().getActivity();
        final int winId = player.getSelectedWinID();

        if(player.isCameraExist(winId)) {
            checkNetwork(new NetworkCheckListener() {
                @Override
                public void onNetworkAvailable() {
                    // Wi-Fi, a confirmed alert, and mobile data with the alert turned off all
                    // start the selected window.
                    player.play(winId);
                }

                @Override
                public void onBeforeDialog() {
                    // The orientation is locked while the alert is up unless the caller asks to
                    // skip it, and it is unlocked on dismissal under the same condition.
                    if (!skipOrientationLock) {
                        view.lockOrientation();
                    }
                }

                @Override
                public void onAfterDialog() {
                    if (!stopUpdateCover) {
                        // Runs right after the alert is shown and refreshes the covers unless the
                        // caller asked not to.
                        updateCoverStates(player);
                    }
                }

                @Override
                public void onDialogDismissed() {
                    if (!skipOrientationLock) {
                        view.unlockOrientation();
                    }
                }

                @Override
                public void onDialogConfirmed() {
                    player.play(winId);
                    // Clearing the shared flag means later checks on mobile data skip the alert
                    // and go straight to onMobileNotAllowed.
                    NetworkChangeEvent.needAlert = false;
                }

                @Override
                public void onMobileNotAllowed() {
                    player.play(winId);
                    getPlayView().showToastMessage(R.string.media_play_mobile_network_toast);
                }

                @Override
                public void onNoNetwork() {
                    getPlayView().showToastMessage(R.string.common_network_unusual);
                }
            });
        }
    }

    /**
     * Decodes the user name from the location key and the password from the location id, both with
     * the device uid as key; nothing changes if either argument is null.
     */
    public void setDeviceInfo(ChannelSource channelSource, DeviceInfo deviceInfo) {
        if (channelSource != null && deviceInfo != null) {
            String sKey = deviceInfo.getUid();
            channelSource.setUserName(StringUtils.decodeRTSPAuthString(deviceInfo.getLocationKey(), sKey));
            channelSource.setPassword(StringUtils.decodeRTSPAuthString(deviceInfo.getLocationId(), sKey));
        }
    }

    @Override
    public void showInputDialog(final VideoEncryptInputDialog.DialogClickListener dialogClickListener, final int windowID, final boolean normal) {
        // Shows the password dialog on Wi-Fi or on mobile data with the alert turned off;
        // confirming the alert only clears the alert flag and does not show the dialog.
        checkNetwork(new NetworkCheckListener() {
            @Override
            public void onNetworkAvailable() {
                PlayerDialogHelper.showEncryptDialog(getPlayView().getActivity(), dialogClickListener, windowID, normal);
            }

            @Override
            public void onBeforeDialog() {
                view.lockOrientation();
            }

            @Override
            public void onDialogDismissed() {
                view.unlockOrientation();
            }

            @Override
            public void onDialogConfirmed() {
                NetworkChangeEvent.needAlert = false;
            }

            @Override
            public void onMobileNotAllowed() {
                PlayerDialogHelper.showEncryptDialog(getPlayView().getActivity(), dialogClickListener, windowID, normal);
            }

            @Override
            public void onNoNetwork() {
                getPlayView().showToastMessage(R.string.common_network_unusual);
            }
        });
    }

    @Override
    public void checkNetwork(final NetworkStateCallback callback) {
        // With no activity, none of the callback methods is called.
        FragmentActivity context = getPlayView().getActivity();
        if (context != null) {
            if(NetworkUtils.isNetworkAvailable(context)){
                // Wi-Fi goes straight to onNetworkAvailable; any other available connection is
                // handled as mobile data.
                if (NetworkUtils.isWifi(context)) {
                    if (callback != null) {
                        callback.onNetworkAvailable();
                    }
                } else {
                    if (NetworkChangeEvent.needAlert) {
                        // While an alert is already showing, the check ends with no callback at
                        // all.
                        if (!isDialogShowing) {
                            if (callback != null) {
                                callback.onBeforeDialog();
                            }
                            LCAlertDialogUtil.showLCNetWorkAlertDialog(context, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    isDialogShowing = false;
                                    if (callback != null) {
                                        callback.onDialogDismissed();
                                    }
                                }
                            }, new LCAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(LCAlertDialog dialog, int which, boolean stopAlert) {
                                    if (callback != null) {
                                        // Confirming reports confirmation and then dismissal, so
                                        // listeners also undo their orientation lock on this path.
                                        callback.onDialogConfirmed();
                                        callback.onDialogDismissed();
                                    }
                                }
                            },new LCAlertDialog.DialogShowListener() {
                                @Override
                                public void onShow() {
                                    isDialogShowing=true;
                                }
                            });
                            if (callback != null) {
                                // Called as soon as the show call returns, not when the user
                                // answers the alert.
                                callback.onAfterDialog();
                            }
                        }
                    } else {
                       // Mobile data with the alert already turned off lets the caller go ahead
                       // without asking.
                       if(callback!=null){
                           callback.onMobileNotAllowed();
                       }
                    }
                }
            }else{
                // No available connection reports onNoNetwork.
                if(callback!=null){
                    callback.onNoNetwork();
                }
            }
        }
    }

    @Override
    public void retryPlayWindow(final LCVideoView player, final int windowID, final DeviceInfo deviceInfo, final ChannelInfo2 channelInfo, final String playSource) {
        // Retries always pass needSavePwd as false, so the play source is set as the camera
        // encryption key. Each path that goes ahead calls playWindow, which skips a window that is
        // not stopped or finished.
        checkNetwork(new NetworkCheckListener() {
            @Override
            public void onNetworkAvailable() {
                playWindow(player, windowID, deviceInfo, channelInfo, playSource,false);
            }

            @Override
            public void onBeforeDialog() {
                view.lockOrientation();
            }

            @Override
            public void onDialogDismissed() {
                view.unlockOrientation();
            }

            @Override
            public void onDialogConfirmed() {
                playWindow(player, windowID, deviceInfo, channelInfo, playSource,false);
                NetworkChangeEvent.needAlert=false;
            }

            @Override
            public void onMobileNotAllowed() {
                playWindow(player, windowID, deviceInfo, channelInfo, playSource,false);
                getPlayView().showToastMessage(R.string.media_play_mobile_network_toast);
            }

            @Override
            public void onNoNetwork() {
                getPlayView().showToastMessage(R.string.common_network_unusual);
            }
        });
    }
}
