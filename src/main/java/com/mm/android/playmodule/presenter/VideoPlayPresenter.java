/*
 * A presenter that starts, restarts and re-authenticates playback in the numbered windows of an
 * LCVideoView. startPlayback either plays at once or first updates the device credentials through
 * the device provider and then replays. Both paths go through playChannel, which acts only on idle
 * windows. restartPlayback routes playback through setPlayerListener, which checks the host
 * activity's network and may show a mobile-data dialog before anything plays. The dialogShowing
 * flag is shared across those calls and controls whether the dialog can appear again.
 */
package com.mm.android.playmodule.presenter;

import android.content.DialogInterface;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lorreno.videoview.ChannelSource;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayerControl;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.PlayWindowInfo;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.SecretKeyUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.contract.NetworkCallback;
import com.mm.android.playmodule.player.PlaybackView;
import com.mm.android.playmodule.player.PlayerHostExt;
import com.mm.android.playmodule.contract.PlayerListener;
import com.mm.android.playmodule.handler.ToastMessageHandler;
import com.mm.android.playmodule.media.PlayerUiUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class VideoPlayPresenter extends BasePlayPresenter implements PlaybackView {

	private PlayerHostExt playView;
	/**
	 * While this is true, setPlayerListener neither shows the mobile-network dialog nor notifies
	 * the listener on mobile data. The dialog's cancel listener sets it and its dismiss listener
	 * clears it.
	 */
	private boolean dialogShowing = false;

    public VideoPlayPresenter (PlayerHostExt playView, String devUuid){
        super(playView, devUuid);
        this.playView = playView;
    }

	@Override
	public void startPlayback(final LCVideoView mediaPlay, final int windowNo, final DeviceInfo2 deviceInfo2,
            final DeviceState deviceState, final String uri){
        // The device rejected the credentials: update them first, then play again
        if(mediaPlay.getBooleanProperty(windowNo, "lc.player.property.RTSP_AUTH_FAILED")){
            // The uri is encrypted with the device name. After a successful update it is sent as
            // the new secret and may be cached.
            final String ssid = SecretKeyUtils.encrypt(uri, deviceInfo2.getName());
            String gateway = deviceInfo2.getGateway();
            // Choose the gateway to send. With encryption off, an empty gateway becomes the
            // literal "admin" and the result is encrypted. With encryption on, a non-empty gateway
            // is sent as stored, and only an empty one is replaced by encrypted "admin".
            if (!ProviderFactory.getFuncControlProvider().isEncryptionEnabled()){
                if (TextUtils.isEmpty(gateway)){
                    gateway = "admin";
                }
                gateway = SecretKeyUtils.encrypt(gateway, deviceInfo2.getName());
            }else if (TextUtils.isEmpty(gateway)){
                gateway = SecretKeyUtils.encrypt("admin", deviceInfo2.getName());
            }
            // This decrypts the chosen gateway with the same device name, so the callback can
            // compare the plain user name with "admin".
            final String plainUsername = SecretKeyUtils.decrypt(gateway, deviceInfo2.getName());

            ProviderFactory.getDeviceProvider().updateAuth(deviceState.getVersion(),
                    gateway, ssid, new ToastMessageHandler() {
                        @Override
                        public void handleResult(Message msg) {
                            // The reply can arrive after playback has stopped, and in that case it
                            // is ignored.
                            if(getPlayView() == null || !getPlayView().isPlaying()){
                                return;
                            }
                            // A result of what == 1 with obj true means the update succeeded. If
                            // obj is false, the password error is shown. Any other result is
                            // handled by error code below.
                            if (msg.what == 1) {
                                if ((Boolean) msg.obj) {
                                    // The source user name and the cached user name are changed
                                    // only when the plain name is "admin". The cached name is
                                    // stored plain when encryption is off and encrypted when it is
                                    // on.
                                    if (plainUsername.equals("admin")) {
                                        PlaySource source = mediaPlay.getPlayerSource(windowNo);
                                        if (source != null && source instanceof ChannelSource) {
                                            ((ChannelSource) source).setUserName(plainUsername);
                                        }
                                        ProviderFactory.getDeviceCacheProvider().setCachedUsername(deviceInfo2.getUuid(),
                                                !ProviderFactory.getFuncControlProvider().isEncryptionEnabled() ? plainUsername : (SecretKeyUtils.encrypt(plainUsername, deviceInfo2.getName())));
                                    }
                                    // The failure flag must be cleared before replaying. Otherwise
                                    // a later startPlayback would take this re-authentication
                                    // branch again.
                                    mediaPlay.putBooleanProperty(windowNo, "lc.player.property.RTSP_AUTH_FAILED", false);
                                    playChannel(mediaPlay, windowNo, deviceInfo2, deviceState, uri, true);
                                    // The cached source follows the same encryption rule as the
                                    // user name: the encrypted ssid when encryption is on, the raw
                                    // uri when it is off.
                                    if (ProviderFactory.getFuncControlProvider().isEncryptionEnabled()) {
                                        ProviderFactory.getDeviceCacheProvider().setCachedSource(deviceInfo2.getUuid(), ssid);
                                    } else {
                                        ProviderFactory.getDeviceCacheProvider().setCachedSource(deviceInfo2.getUuid(), uri);
                                    }
                                } else {
                                    PlayerUiUtils.showPasswordError(getPlayView().getHostActivity(), windowNo, true);
                                }
                            } else {
                                // Code 3036 shows the password error. Any other code is turned
                                // into text by ErrorMessages and shown in the encryption dialog.
                                if (msg.arg1 == 3036){
                                    PlayerUiUtils.showPasswordError(getPlayView().getHostActivity(), windowNo, true);
                                }else{
                                    PlayerUiUtils.updateEncryptDialog(getPlayView().getHostActivity(), windowNo, ErrorMessages.getErrorMessage(msg.arg1), true);
                                }
                            }
                        }
                    });
        }else{
            playChannel(mediaPlay, windowNo, deviceInfo2, deviceState, uri, false);
        }
	}

	/**
	 * This prepares the view for a session. It resumes or maximizes first when requested, sets
	 * freeze mode, registers playControl for window events, and uses the host's player view as the
	 * cover adapter.
	 */
	@Override
	public void startPlayerSession(LCVideoView mediaPlayer, PlayerControl playControl, boolean switchMode, boolean initResumed) {
		if(initResumed){
			mediaPlayer.maximizeOrResume();
		}
		mediaPlayer.setFreezeMode(switchMode);
		mediaPlayer.addWindowListener(playControl);
		if(getPlayView() != null){
			mediaPlayer.setCoverViewAdapter(getPlayView().getPlayerView());
		}
	}

	/**
	 * This copies stored credentials into a channel source and does nothing if either argument is
	 * null. With encryption on, the gateway and ssid are decrypted with the device name. With
	 * encryption off, they are copied as stored, and the flag is copied and the source enabled as
	 * well.
	 */
	public void applyChannelInfo(ChannelSource liveSource, DeviceInfo2 deviceInfo) {
		if (liveSource != null && deviceInfo != null) {
			if (ProviderFactory.getFuncControlProvider().isEncryptionEnabled()) {
				String devId = deviceInfo.getName();
				liveSource.setUserName(SecretKeyUtils.decrypt(deviceInfo.getGateway(), devId));
				liveSource.setPassword(SecretKeyUtils.decrypt(deviceInfo.getSsid(), devId));
			} else {
				liveSource.setUserName(deviceInfo.getGateway());
				liveSource.setPassword(deviceInfo.getSsid());
				liveSource.setFlag(deviceInfo.getFlag());
				liveSource.setEnabled(true);
			}
		}
	}

	/**
	 * If the window is already playing or in any other non-idle state, nothing happens. loginFirst
	 * selects setChannelProperty, which the credential-update path uses, over setSourceSetting,
	 * which the plain path uses.
	 */
	public void playChannel(LCVideoView mediaPlay, int windowNo, DeviceInfo2 deviceInfo2,
            DeviceState deviceState, String uri, boolean loginFirst){
		PlayState state = mediaPlay.getPlayState(windowNo);
		if (state == PlayState.STOPPED || state == null || state == PlayState.FINISHED) {
			if (loginFirst){
				mediaPlay.setChannelProperty(windowNo, uri);
			}else{
				mediaPlay.setSourceSetting(windowNo, uri);
			}

			// Start every online window of the page that shows the same device
			if(!mediaPlay.isMaximized() && deviceInfo2 != null && deviceInfo2.isSingleChannel()){
                int functionWindowCount = mediaPlay.getCurPageCellCount();
                for (int i = 0; i < functionWindowCount; i++) {
                    PlayWindowInfo playWindowInfo = (PlayWindowInfo)mediaPlay.getPlayerSource(i);
                    // Windows are matched by device name, so several cells can share one
                    // single-channel device. For example, with four cells where windows 0 and 2
                    // show this device and only window 2's stored channel state is Online, only
                    // window 2 starts.
                    if (playWindowInfo != null && playWindowInfo.getDeviceName().equals(deviceInfo2.getName())) {
                        DeviceState tmpChannelInfo2 = (DeviceState) mediaPlay.getSerializableProperty(i, "channelInfo");
                        if(tmpChannelInfo2!=null && tmpChannelInfo2.getOnlineState() == DeviceState.OnlineState.Online){
                            mediaPlay.putBooleanProperty(i, "lc.player.property.CAN_PLAY", true);
                            mediaPlay.play(i);
                        }
                    }
                }
			}else{
				// When the view is maximized, or the device is missing or not single-channel, only
				// the requested window is marked playable and started.
				mediaPlay.putBooleanProperty(windowNo, "lc.player.property.CAN_PLAY", true);
				mediaPlay.play(windowNo);
			}
		}
    }

	/**
	 * This checks the host activity's network and reports exactly one outcome to the listener:
	 * Wi-Fi, no network, mobile data not allowed, or mobile data with a dialog. Nothing is
	 * reported when the activity is null. Every callback is guarded against a null listener.
	 */
	@Override
	public void setPlayerListener(final PlayerListener listener) {
		FragmentActivity activity = getPlayView().getHostActivity();
		if (activity != null) {
			if (NetworkUtils.isNetworkAvailable(activity)) {
				if (NetworkUtils.isWifiConnected(activity)) {
					if (listener != null) {
						listener.onWifiConnected();
					}
				} else {
					if (NetworkChangeEvent.allowMobileNetwork) {
						// onBeforeMobileDialog runs before the dialog is shown and onDialogShown
						// runs after. Confirming the dialog calls onMobileConfirm and then
						// onDialogDismissed.
						if (!dialogShowing) {
							if (listener != null) {
								listener.onBeforeMobileDialog();
							}
							DialogUtils.showMobileNetworkDialog(activity, new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									dialogShowing = false;
									if (listener != null) {
										listener.onDialogDismissed();
									}
								}
							}, new LCAlertDialog.OnConfirmListener() {
								@Override
								public void onClick(LCAlertDialog dialog, int which, boolean always) {
									if (listener != null) {
										listener.onMobileConfirm();
										listener.onDialogDismissed();
									}
								}
							}, new LCAlertDialog.OnCancelListener() {
								@Override
								public void onCancel() {
									dialogShowing = true;
								}
							});
							if (listener != null) {
								listener.onDialogShown();
							}
						}
					} else {
						if (listener != null) {
							listener.onMobileNotAllowed();
						}
					}
				}
			} else {
				if (listener != null) {
					listener.onNoNetwork();
				}
			}
		}
    }

	/**
	 * Whether and when the window plays depends on the network outcome. For example, on mobile
	 * data with allowMobileNetwork true, nothing plays until the user confirms the dialog. After
	 * that, the flag is false, so the next call on mobile data plays at once and shows the
	 * mobile-network tip.
	 */
	@Override
	public void restartPlayback(final LCVideoView mediaPlay, final int windowNo, final DeviceInfo2 deviceInfo2,
			final DeviceState deviceState, final String source) {
        // Play only after the current network has been checked
        setPlayerListener(new NetworkCallback() {
            @Override
            public void onWifiConnected() {
                playChannel(mediaPlay, windowNo, deviceInfo2, deviceState, source, false);
            }

            @Override
            public void onBeforeMobileDialog() {
                getPlayView().showControls();
            }

            @Override
            public void onMobileNotAllowed() {
                playChannel(mediaPlay, windowNo, deviceInfo2, deviceState, source, false);
                getPlayView().setDisplayMode(R.string.mobile_common_media_play_mobile_network_tip_title);
            }

            @Override
            public void onMobileConfirm() {
                playChannel(mediaPlay, windowNo, deviceInfo2, deviceState, source, false);
                // Clearing the shared flag stops the confirmation dialog from appearing for later
                // restarts, which take the onMobileNotAllowed path instead.
                NetworkChangeEvent.allowMobileNetwork = false;
            }

            @Override
            public void onDialogDismissed() {
                getPlayView().hideControls();
            }

            @Override
            public void onNoNetwork() {
                getPlayView().setDisplayMode(R.string.mobile_common_bec_common_network_unusual);
            }
        });
	}
}
