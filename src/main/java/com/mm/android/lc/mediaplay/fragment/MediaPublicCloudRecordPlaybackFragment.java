/*
 * Drives playback of one cloud-stored record in window 0, with key entry for encrypted video,
 * cover preview, snapshot and local recording. initVideoView connects three helpers to the player
 * manager. CloudPlaybackHelper loads the record and reports back so applyRecordInfo can fill the
 * titles, the tool bar time range and the menu states. PublicCloudHandler becomes playerHelper and
 * turns player errors into the key dialog, and PlayStateHelper replays through playerHelper when
 * the play state changes. The field currentIndex is set to 101 or 102 before the key dialog opens,
 * and onPasswordSubmitted uses it to decide whether a submitted key reloads the cover or unlocks
 * playback.
 */
package com.mm.android.lc.mediaplay.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.ChannelInfo2;
import com.android.business.entity.CloudRequestResult;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.DeviceManager;
import com.example.dhcommonlib.util.EventTracker;
import com.example.dhcommonlib.util.NetworkUtil;
import com.mm.android.lc.R;
import com.mm.android.lc.common.AppConfig;
import com.mm.android.lc.common.AsyncLoadImage;
import com.mm.android.lc.common.CoverLoadRequest;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.localfile.LocalFileActivity;
import com.mm.android.lc.mediaplay.CoverPreviewPopupWindow;
import com.mm.android.lc.mediaplay.ui.ControlBarView;
import com.mm.android.lc.mediaplay.ui.PlaybackMenuItem;
import com.mm.android.lc.mediaplay.ui.VideoEncryptInputDialog;
import com.mm.android.lc.mediaplay.videoview.VideoView;
import com.mm.android.lc.mediaplay.videoview.helper.CloudPlaybackHelper;
import com.mm.android.lc.mediaplay.videoview.helper.PlayStateHelper;
import com.mm.android.lc.mediaplay.videoview.helper.PublicCloudHandler;
import com.mm.android.lc.mediaplay.videoview.playback.BaseRecordPlayer;
import com.mm.android.lc.mediaplay.videoview.playback.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.playback.PlayWindowListener;
import com.mm.android.lc.mediaplay.videoview.playback.PublicCloudRecordPlayer;
import com.mm.android.lc.utils.ActivityUtils;

public class MediaPublicCloudRecordPlaybackFragment extends MediaRecordPlaybackBaseFragment implements
		CoverPreviewPopupWindow.OnPreviewCloseListener, PlayWindowListener {

	/**
	 * Also assigned to playerHelper, so the base class's play calls and the seek and unlock calls
	 * here reach the same handler. It is null until initVideoView runs.
	 */
	PublicCloudHandler videoUnlockHelper;
	private PlayStateHelper playStateHelper;
	private CloudPlaybackHelper cloudPlaybackHelper;

	/**
	 * Builds the helpers once the video view exists. playerHelper is assigned before the state
	 * listener that calls playerHelper.play is registered. The handler and the state helper are
	 * both added to the same player manager, so each receives that manager's player events.
	 */
	@Override
	void initVideoView(VideoView multiVideoView) {
		super.initVideoView(multiVideoView);
		cloudPlaybackHelper = new CloudPlaybackHelper();
		cloudPlaybackHelper.setWindowListener(getPlayerListener());
		cloudPlaybackHelper.setStateListener(new PlayStateHelper.OnPlayStateChangeListener() {
			@Override
			public void onPlayStateChanged(PlayInfo play) {
				// The cast relies on the play info being a PublicCloudRecordPlayer, which is the
				// type createWindowInfo builds.
				applyRecordInfo((PublicCloudRecordPlayer) play);
			}
		});
		videoUnlockHelper = new PublicCloudHandler();
		videoUnlockHelper.setErrorListener(new PublicCloudHandler.OnPlayerErrorListener() {
			@Override
			public void onError(int dialogType, int tipsStringId) {
				// Player errors appear as the key input dialog, using the dialog type and tip text
				// supplied by the handler.
				showEncryptDialog(dialogType, tipsStringId);
			}
		});
		playerHelper = videoUnlockHelper;
		playStateHelper = new PlayStateHelper();
		playStateHelper.setStateListener(new PlayStateHelper.OnPlayStateChangeListener() {
			@Override
			public void onPlayStateChanged(PlayInfo play) {
				playerHelper.play(play);
			}
		});
		getPlayerManager2().addListener(videoUnlockHelper);
		getPlayerManager2().addListener(playStateHelper);
	}

	// Reloads the cover and puts menu items and tool bars back to their initial state.
	final void onInputCancelled() {
		refreshCover();
		captureMenuItem.setState(0);
		recordMenuItem.setState(0);
		verticalToolBar.reset();
		horizontalToolBar.reset();
	}

	/**
	 * Reloads the record thumbnail into window 0. The cover request carries the device's stored
	 * key, or the device id when none is stored, passed through ActivityUtils.encodePassword. When
	 * the preview behind the request closes, its returned path goes to applyVideoKey, so a
	 * matching key also unlocks the player.
	 */
	private void refreshCover() {
		String savePath = resolveVideoKey(recordItem.getDeviceId());
		multiVideoView.loadCover(0, recordItem.getThumbUrl(), new AsyncLoadImage.AsyncLoadImageCallBack() {
			@Override
			public void onSuccess(boolean loadedFromCache) {
				multiVideoView.onCoverLoaded(0);
			}

			@Override
			public void onFailure(Exception e) {
				multiVideoView.onCoverLoadFailed(0);
			}
		}, new CoverLoadRequest(ActivityUtils.encodePassword(savePath), recordItem.getDeviceId(), new CoverPreviewPopupWindow
		.OnPreviewCloseListener() {
			@Override
			public void onPreviewClosed(CloudRequestResult result, boolean success, String path) {
				applyVideoKey(path);
			}
		}));
	}

	// Returns the key stored for the device, or the given value when none is stored.
	private String resolveVideoKey(String path) {
		String name = DeviceManager.getInstance().getEncryptKey(path);
		if (!TextUtils.isEmpty(name)) {
			path = name;
		}
		return path;
	}

	/**
	 * Fills the UI from the loaded record. The cover and tool bar start and end times come from
	 * the record, the titles come from the channel, and the share and download menu states come
	 * from the device and the channel. The right title icon is set even when the record is null.
	 */
	private void applyRecordInfo(PublicCloudRecordPlayer play) {
		DeviceInfo channelDevInfo = null;
		ChannelInfo channel = play.getRecord();
		ChannelInfo2 channel2 = play.getChannel();
		if (null != channel) {
			refreshCover();
			verticalToolBar.setAbsoluteStartTime(channel.getStartTime());
			verticalToolBar.setAbsoluteEndTime(channel.getEndTime());
			horizontalToolBar.setAbsoluteStartTime(channel.getStartTime());
			horizontalToolBar.setAbsoluteEndTime(channel.getEndTime());

			String devId = channel.getDeviceId();
			try {
				// A BusinessException here is swallowed and leaves channelDevInfo null, so the
				// share item keeps its previous state.
				channelDevInfo = DeviceManager.getInstance().getDeviceById(devId);
			} catch (BusinessException e) {
			}
		}

		if (null != channel2) {
			getCommonTitle().setTitleTextCenter(channel2.getName());
			landscapeTitle.setText(channel2.getName());
		}

		getCommonTitle().setTitleTextRight(R.drawable.common_title_delete_selector);

		// The share item is set to state 0 only when the device is found and has sharing enabled.
		if (null != channelDevInfo && channelDevInfo.isShareEnabled()) {
			recordShareMenuItem.setState(0);
		}

		if (!ActivityUtils.hasAbility(channel2, 64)) {// 没有云存储下载权限
			getCommonTitle().setItemVisible(false, 2);
			downloadMenuItem.setState(0);
		}
	}

	/**
	 * The fragment itself is the window listener, so createWindowInfo and the window callbacks
	 * below are what the helpers call.
	 */
	@Override
	PlayWindowListener createPlayerListener() {
		return this;
	}

	/**
	 * Each window gets a PublicCloudRecordPlayer bound to the video view's play window and player
	 * manager. Other methods here cast play info back to this type.
	 */
	@Override
	public PlayInfo createWindowInfo(int windowIndex) {
		PublicCloudRecordPlayer playInfo = new PublicCloudRecordPlayer();
		playInfo.setPlayWindow(multiVideoView.getPlayWindow());
		playInfo.setPlayerManager(multiVideoView.getPlayerManager());
		playInfo.setWindowIndex(windowIndex);
		return playInfo;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// The record load waits until the activity exists and runs only when the arguments
		// supplied a record. It always targets window 0.
		super.onActivityCreated(savedInstanceState);
		if (null != recordItem) {
			cloudPlaybackHelper.loadRecord(getPlayerManager2(), 0, recordItem);
		}
	}

	@Override
	public void onResume() {
		PublicCloudRecordPlayer play = (PublicCloudRecordPlayer) getPlayerManager2().getPlayInfo(0);
		// Resumes only a prepared, unencrypted player that the user has not paused. Returning to
		// the screen therefore does not override a manual pause or bypass the key prompt.
		if (play != null && play.isPrepared() && !(play.isEncrypted()) && !play.isUserPaused()) {
			startPlaybackWithNetworkCheck();
		}
		super.onResume();
	}

	@Override
	public void onCommonTitleClick(int id) {
		// After the base class handles the click, title item 2 starts the record delete flow.
		super.onCommonTitleClick(id);
		if (id == 2) {
			onDeleteRecord();
		}
	}

	@Override
	public void onMenuItemClick(PlaybackMenuItem item) {
		super.onMenuItemClick(item);
		// Menu id 8 shares the record through onPlayRecordMenu. Id 10 downloads it, using the
		// device id as the path key.
		switch (item.getMenuId()) {
			case 8:
				onPlayRecordMenu();
				break;
			case 10:
				if (null != recordItem) {
					startDownload(recordItem.getDeviceId());
				}
				break;
		}
	}

	/**
	 * Toggles local recording of the selected window. It starts with the device id as the save key
	 * and "L" as the tag, or stops if recording is already running. Clicks within 1200 ms of the
	 * previous one, a missing record and an unprepared player all return without action.
	 */
	@Override
	protected void disableOrientationSensor() {
		if (null == recordItem) {
			return;
		}

		if (ActivityUtils.isFastClick(1200L)) {
			return;
		}
		PublicCloudRecordPlayer payInfo = (PublicCloudRecordPlayer) getPlayerManager2().getPlayInfo(
				multiVideoView.getSelectedWinIndex());
		if (null == payInfo || !payInfo.isPrepared()) {
			return;
		}

		String savePath = recordItem.getDeviceId();

		if (!payInfo.isRecording()) {
			mediaEventHandler.startRecord(payInfo, savePath, "L");
		} else {
			mediaEventHandler.stopRecord(payInfo);
		}
	}

	/**
	 * Snapshots the selected window and shows a brief flash first. The flash is a full-screen or
	 * untitled dialog, chosen by orientation, which a Handler on the current thread's looper
	 * dismisses 500 ms later.
	 */
	@Override
	protected void takeSnapshot() {
		if (null == recordItem || ActivityUtils.isFastDoubleClick()) {
			return;
		}

		PublicCloudRecordPlayer payInfo = (PublicCloudRecordPlayer) getPlayerManager2().getPlayInfo(
				multiVideoView.getSelectedWinIndex());

		if (null == payInfo || !payInfo.isPrepared()) {
			return;
		}
		final Dialog dialog;
		if (isLandscape) {
			dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
		} else {
			dialog = new Dialog(getActivity(), R.style.Dialog_No_Title);
		}

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialog.setContentView(inflater.inflate(R.layout.dialog_layout, null, false));
		dialog.getWindow().setWindowAnimations(R.style.shade_alpha);
		dialog.show();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 500);
		String savePath = recordItem.getDeviceId();

		recordHandler.snapshot(payInfo, savePath, "L");
	}

	@Override
	protected void togglePlayPause() {
		startPlaybackWithNetworkCheck();
	}

	@Override
	public void onProgressChanged(ControlBarView view, int progress) {
		super.onProgressChanged(view, progress);
		// Seeking always targets window 0, whatever view raised the change.
		videoUnlockHelper.seekTo(getPlayerManager2().getPlayInfo(0), progress);
	}

	@Override
	public void onViewAction(View v, int action) {
		super.onViewAction(v, action);
		// Action 7 takes a snapshot, 6 toggles recording and 9 resumes play through the network
		// check.
		if (action == 7) {
			takeSnapshot();
		} else if (action == 6) {
			disableOrientationSensor();
		} else if (action == 9) {
			togglePlayPause();
		}
	}

	/**
	 * In portrait, a tap opens the cover preview only when the window is idle: not playing,
	 * loading or paused, and with no key dialog open over an encryption tip. The preview opens for
	 * a window with no play info, or one whose player is encrypted or reports error code 4. Any
	 * other error does nothing.
	 */
	@Override
	public void onScreenTapped(int windowIndex) {
		super.onScreenTapped(windowIndex);
		if (isLandscape) {
			return;
		}
		if (multiVideoView.isWindowPlaying(windowIndex) || multiVideoView
				.isWindowLoading(windowIndex) || multiVideoView.isWindowPaused(windowIndex)) {
			return;
		}
		if (multiVideoView.isEncryptTipShown(windowIndex) && encryptInputDialog != null && encryptInputDialog.isVisible()) {
			return;
		}

		if (!getPlayerManager2().hasPlayInfo(windowIndex)) {
			showCoverPreview();
		} else {
			BaseRecordPlayer record = (BaseRecordPlayer) getPlayerManager2().getPlayInfo
					(windowIndex);
			int errorCode = record.getErrorCode();
			if ((record.isEncrypted()) || errorCode == 4) {
				showCoverPreview();
			}
		}
	}

	@Override
	public void onWindowEmpty(int windowIndex) {

	}

	@Override
	public void onFileSelectResult(int windowIndex) {
		// The argument is compared with 101 and 100 rather than used as a window: 101 opens the
		// local file browser on images, and 100 opens it with images off.
		if (101 == windowIndex) {
			openLocalFileBrowser(true);
		} else if (100 == windowIndex) {
			openLocalFileBrowser(false);
		}
	}

	private void openLocalFileBrowser(boolean isDefaultShowImage) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), LocalFileActivity.class);
		intent.putExtra("IS_DEFAULT_SHOW_IMAGE", isDefaultShowImage);
		getActivity().startActivity(intent);
	}

	/**
	 * Shows a full-screen preview anchored bottom-left, with the resolved key as its save path. An
	 * empty thumbnail URL shows an empty image; otherwise the cover is loaded. Closing the preview
	 * calls this fragment's onPreviewClosed.
	 */
	private void showCoverPreview() {
		if (recordItem == null) {
			return;
		}
		CoverPreviewPopupWindow popupWindow = new CoverPreviewPopupWindow(getActivity(), RelativeLayout.LayoutParams
				.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setHostComponents(getActivity().getSupportFragmentManager(), getActivity());
		String savePath = resolveVideoKey(recordItem.getDeviceId());
		popupWindow.setSavePath(savePath);
		if (TextUtils.isEmpty(recordItem.getThumbUrl())) {
			popupWindow.showImage("");
		} else {
			popupWindow.showCover(recordItem.getThumbUrl(), recordItem.getDeviceId());
		}
		popupWindow.setCloseListener(this);
		popupWindow.showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}

	/**
	 * Extends the base flow with a key step. currentIndex 102 sends the later password submission
	 * to playWithKey. On Wi-Fi play starts at once. On mobile data it starts with a toast when
	 * AppConfig.showMobilePlayTip is off, or after the user confirms the dialog when it is on. In
	 * each branch, a window-0 player that needs a key opens the key input instead of playing.
	 */
	@Override
	protected void startPlaybackWithNetworkCheck() {
		currentIndex = 102;
		// Final so the dialog's click listener can read it. It is fetched once, while the play
		// call in each branch fetches window 0 again.
		final PublicCloudRecordPlayer payInfo = (PublicCloudRecordPlayer) getPlayerManager2().getPlayInfo(0);
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			if (NetworkUtil.isWifiConnected(getActivity())) {
				if (payInfo != null && payInfo.isKeyRequired()) {
					showPasswordInput(0);
				} else if (null != playerHelper) {
					playerHelper.play(getPlayerManager2().getPlayInfo(0));
				}
			} else {
				if (!AppConfig.showMobilePlayTip) {
					if (payInfo != null && payInfo.isKeyRequired()) {
						showPasswordInput(0);
					} else if (null != playerHelper) {
						playerHelper.play(getPlayerManager2().getPlayInfo(0));
					}
					toast(R.string.media_play_mobile_network_toast);
				} else {
					prepareDialog();
					LCAlertDialog.Builder dialog = new LCAlertDialog.Builder(getActivity());
					dialog.setTitle(R.string.media_play_mobile_network_tip_title)
							.setMessage(R.string.media_play_mobile_network_tip_message)
							.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							})
							.setPositiveButton(R.string.media_play_mobile_network_tip_continue_play, new
									DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (payInfo != null && payInfo.isKeyRequired()) {
												showPasswordInput(0);
											} else if (null != playerHelper) {
												playerHelper.play(getPlayerManager2().getPlayInfo(0));
											}
										}
									});
					dialog.create().show(getActivity().getSupportFragmentManager(), "dialog");
				}
			}
		} else {
			multiVideoView.showNetworkError(0);
			toast(R.string.common_tip_network_unusual);
		}
	}

	/**
	 * Unlike showPasswordInput, this keeps the handler's dialog type and tip text. The dialog is
	 * created once and reused, and it is shown only when not already added, visible or being
	 * removed, so repeated errors do not stack dialogs.
	 */
	private void showEncryptDialog(int dialogType, int tipsStringId) {
		if (encryptInputDialog == null) {
			encryptInputDialog = new VideoEncryptInputDialog(this, R.string.dev_encryption_modify_title,
					R.string.dev_encryption_modify_content, dialogType);
		}
		if (!encryptInputDialog.isAdded() && !encryptInputDialog.isVisible() && !encryptInputDialog.isRemoving()) {
			encryptInputDialog.setDialogType(dialogType);
			encryptInputDialog.setTipsStringId(tipsStringId);
			encryptInputDialog.show(getActivity().getSupportFragmentManager(), encryptInputDialog.getClass().getName());
		}
	}

	@Override
	public void onSplitModeChanged(int curView) {
		// Opens the key input and sets currentIndex to 101, so the next submitted key takes the
		// cover-reload path in onPasswordSubmitted.
		showPasswordInput(0);
		currentIndex = 101;
		super.onSplitModeChanged(curView);
	}

	/**
	 * The base class runs first and shares the record when currentIndex is 103. Here, 101 reloads
	 * the window-0 cover with the encoded key and, when the preview closes, refreshes the cover
	 * and applies the returned key. 102 tries to unlock playback of the window with the key. The
	 * loading state is shown on the dialog whatever value currentIndex has.
	 */
	@Override
	public void onPasswordSubmitted(int windowIndex) {
		super.onPasswordSubmitted(windowIndex);
		if (encryptInputDialog == null || recordItem == null) {
			return;
		}

		final String password = encryptInputDialog.getPassword();
		encryptInputDialog.showLoading();
		if (currentIndex == 101) {
			EventTracker.onEvent(getActivity(), "mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
			multiVideoView.loadCover(0, recordItem.getThumbUrl(), new AsyncLoadImage.AsyncLoadImageCallBack() {
				@Override
				public void onSuccess(boolean loadedFromCache) {
					multiVideoView.onCoverLoaded(0);
				}

				@Override
				public void onFailure(Exception e) {
					multiVideoView.onCoverLoadFailed(0);
				}
			}, new CoverLoadRequest(ActivityUtils.encodePassword(password), recordItem.getDeviceId(), new CoverPreviewPopupWindow
			.OnPreviewCloseListener() {
				@Override
				public void onPreviewClosed(CloudRequestResult result, boolean success, String path) {
					refreshCover();
					if (success) {
						multiVideoView.onCoverLoaded(0);
					} else {
						multiVideoView.onCoverLoadFailed(0);
					}
					applyVideoKey(path);
				}
			}));
		} else if (currentIndex == 102) {
			EventTracker.onEvent(getActivity(), "common_input_password_unlock_video", "common_input_password_unlock_video");
			videoUnlockHelper.playWithKey(getPlayerManager2(), windowIndex, password,
					false);
		}
	}

	/**
	 * Runs when a cover preview closes. It reloads the cover, marks window 0 as loaded or failed
	 * according to the result, then passes the returned path to applyVideoKey.
	 */
	@Override
	public void onPreviewClosed(CloudRequestResult result, boolean success, String savePath) {
		refreshCover();
		if (success) {
			multiVideoView.onCoverLoaded(0);
		} else {
			multiVideoView.onCoverLoadFailed(0);
		}
		applyVideoKey(savePath);
	}

	// Hands the key to the player of window 0 when it matches the key stored for the device.
	private void applyVideoKey(String savePath) {
		// Returns without change on an empty path, a missing manager or window-0 player, or a
		// player that is unprepared or of another type.
		if (!TextUtils.isEmpty(savePath)) {
			if (getPlayerManager2() == null || !getPlayerManager2().hasPlayInfo(0)) {
				return;
			}
			PlayInfo info = getPlayerManager2().getPlayInfo(0);
			if (info instanceof PublicCloudRecordPlayer && info.isPrepared()) {
				ChannelInfo channelInfo = ((PublicCloudRecordPlayer) info).getRecord();
				// Only an exact match with the key DeviceManager stores for the record's device is
				// accepted, so any other value leaves the player still requiring a key.
				if (savePath.equals(DeviceManager.getInstance().getEncryptKey(channelInfo.getDeviceId()))) {
					((PublicCloudRecordPlayer) info).setVideoKey(savePath);
					((PublicCloudRecordPlayer) info).setKeyRequired(false);
				}
			}
		}
	}
}
