/*
 * Shared base for record playback screens. It reads the record and the channel id from the
 * fragment arguments, fills the control panel with capture, record, share and download items, and
 * runs the download, delete and share flows for that one record. Each flow checks the network or
 * existing download tasks and confirms through an LCAlertDialog before acting where needed. Window
 * selection and playback state changes restart window 0 through startPlaybackWithNetworkCheck. A
 * key submission acts here only when currentIndex is 103, which onPlayRecordMenu sets.
 */
package com.mm.android.lc.mediaplay.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.business.account.AccountInfoManager;
import com.android.business.common.OperationDelegate;
import com.android.business.download.DownloadTask;
import com.android.business.entity.ChannelInfo;
import com.android.business.manager.DeviceManager;
import com.android.business.record.RecordCloudService;
import com.example.dhcommonlib.util.EventTracker;
import com.example.dhcommonlib.util.NetworkUtil;
import com.mm.android.lc.R;
import com.mm.android.lc.common.AppConfig;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.downloadmanager.manager.DownloadManager;
import com.mm.android.lc.mediaplay.MediaPlayStats;
import com.mm.android.lc.mediaplay.ui.VideoEncryptInputDialog;
import com.mm.android.lc.mediaplay.videoview.playback.BaseRecordPlayer;
import com.mm.android.lc.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaRecordPlaybackBaseFragment extends MediaPlaybackBaseFragment implements VideoEncryptInputDialog.InputListener {

	/**
	 * Record being played, taken from the MediaPlayBackRecordItem argument. It is null when that
	 * argument is absent, and several flows return early in that case.
	 */
	protected ChannelInfo recordItem;
	protected DownloadManager downloadManager;
	/**
	 * Channel id passed to the cloud delete call. It is null when the CHANNEL_UUID argument is
	 * absent.
	 */
	private String channelUuid;
	private String password = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initArguments();
	}

	/**
	 * Calls getArguments() directly, so arguments must be set on the fragment before onCreate.
	 */
	private void initArguments() {
		if (getArguments().containsKey("MediaPlayBackRecordItem")) {
			recordItem = (ChannelInfo) getArguments().getSerializable("MediaPlayBackRecordItem");
		}
		if (getArguments().containsKey("CHANNEL_UUID")) {
			channelUuid = getArguments().getString("CHANNEL_UUID");
		}
		downloadManager = DownloadManager.getInstance();
	}

	@Override
	protected void setupControls() {
		// The panel shows items in the order they are added: capture, record, share, download.
		controlPanelAdapter.addItem(captureMenuItem);
		controlPanelAdapter.addItem(recordMenuItem);
		controlPanelAdapter.addItem(recordShareMenuItem);
		controlPanelAdapter.addItem(downloadMenuItem);
	}

	/**
	 * The path is the device id, used as the key for the download task. Offline shows a toast
	 * only. On Wi-Fi the download starts at once. On mobile data it also starts at once unless
	 * AppConfig.showMobileDownloadTip is set, in which case the user must confirm first.
	 */
	protected void startDownload(final String path) {
		if (null == recordItem) {
			return;
		}

		if (!NetworkUtil.isConnected(getActivity())) {
			toast(R.string.common_tip_network_unusual);
		} else if (NetworkUtil.isWifiConnected(getActivity())) {
			downloadRecordItem(path);
		} else {
			if (AppConfig.showMobileDownloadTip) {
				prepareDialog();
				LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
				builder.setTitle(R.string.download_manager_use_mobile_type_title)
						.setMessage(R.string.download_manager_use_mobile_msg)
						.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).setPositiveButton(R.string.common_continue, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadRecordItem(path);
					}
				});
				builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
			} else {
				downloadRecordItem(path);
			}
		}
	}

	private void downloadRecordItem(String path) {
		if (null == recordItem) {
			return;
		}
		if (null == downloadManager) {
			return;
		}

		List<ChannelInfo> downloadList = new ArrayList<>();
		downloadList.add(recordItem);

		// The stored device key is used unless it is missing or the record type is 0.
		String localFilePath = path;
		String tempPath = DeviceManager.getInstance().getEncryptKey(path);
		if (!TextUtils.isEmpty(tempPath) && recordItem.getType() != 0) {
			localFilePath = tempPath;
		}

		// addDownloadTasks returns tasks that already exist. If there are any, the user is asked
		// whether to overwrite them, with the first task's file name as the title, and cancelling
		// overwrites nothing. Otherwise a starting toast is shown.
		final List<DownloadTask> duplicateTaskList = downloadManager.addDownloadTasks(downloadList, path, localFilePath);
		if (!duplicateTaskList.isEmpty()) {
			prepareDialog();
			LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
					.setTitle(duplicateTaskList.get(0).getFileName())
					.setMessage(R.string.download_manager_if_cover_file)
					.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					})
					.setPositiveButton(R.string.dowload_manager_cover, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downloadManager.overwriteTasks(duplicateTaskList);
						}
					}).create();
			dialog.show(getFragmentManager(), dialog.getClass().getName());
		} else {
			toast(R.string.download_manager_starting_download);
		}
	}

	/**
	 * With no download task for this record, the flow goes straight to delete confirmation. With
	 * one, running tasks are handled first in confirmDeleteTask.
	 */
	protected void onDeleteRecord() {
		if (null == recordItem) {
			return;
		}

		if (!downloadManager.hasTask(recordItem)) {
			showDeleteDialog();
			return;
		}

		confirmDeleteTask();
	}

	private void confirmDeleteTask() {
		List<ChannelInfo> deleteList = new ArrayList<>();
		deleteList.add(recordItem);

		// Running tasks for this record are removed only after the user confirms, and the delete
		// dialog follows. Cancelling leaves both the tasks and the record in place.
		final List<DownloadTask> runningTaskList = downloadManager.getRunningTasks(deleteList);
		if (!runningTaskList.isEmpty()) {
			prepareDialog();
			LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
					.setTitle(runningTaskList.get(0).getFileName())
					.setMessage(R.string.download_manager_prepare_delete_running_task)
					.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					})
					.setPositiveButton(R.string.common_title_del, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downloadManager.removeTasks(runningTaskList);
							showDeleteDialog();
						}
					}).create();
			dialog.show(getFragmentManager(), dialog.getClass().getName());
		} else {
			showDeleteDialog();
		}
	}

	private void showDeleteDialog() {
		prepareDialog();
		LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
				.setTitle(R.string.media_play_file_delete_alert_dialog_message)
				.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton(R.string.common_title_del, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteCloudRecord();
					}
				}).create();
		dialog.show(getFragmentManager(), dialog.getClass().getName());
	}

	/**
	 * Deletes this one record from the cloud by its id, under channelUuid and the record's channel
	 * id, with a progress dialog shown until the callback. Success closes the activity; failure
	 * only shows a toast.
	 */
	protected void deleteCloudRecord() {
		List<Long> deleteList = new ArrayList<>();
		deleteList.add(recordItem.getRecordId());
		showProgressDialog(R.layout.common_progressdialog_layout);
		RecordCloudService.getInstance().deleteRecords(channelUuid, deleteList, recordItem.getChannelId(), new OperationDelegate() {
			@Override
			public void onSuccess(Object result) {
				dismissProgressDialog();
				toast(R.string.common_execute_succeed);
				getActivity().finish();
			}

			@Override
			public void onFailure(Message msg, Object throwableObj) {
				dismissProgressDialog();
				toast(R.string.common_execute_failed);
			}
		});
	}

	protected void onPlayRecordMenu() {
		// Sets currentIndex to 103 so a later key submission shares the record. An encrypted
		// type-1 record asks for the key first. A type-0 record is shared with the device id, and
		// any other type with the player's current video key.
		currentIndex = 103;
		if (null != recordItem) {
			BaseRecordPlayer play = (BaseRecordPlayer) getPlayerManager2().getPlayInfo(0);
			if (play.isEncrypted() && recordItem.getType() == 1) {
				showPasswordInput(0);
			} else if (recordItem.getType() == 0) {
				shareRecordWithPassword(recordItem.getDeviceId());
			} else {
				shareRecordWithPassword(play.getVideoKey());
			}
		}
	}

	/**
	 * Window selection and playback state changes both restart window 0 through the
	 * network-checked path, which subclasses may override.
	 */
	@Override
	public void onWindowSelected(int windowIndex) {
		startPlaybackWithNetworkCheck();
	}

	@Override
	public void onPlaybackStateChanged(int status) {
		startPlaybackWithNetworkCheck();
	}

	/**
	 * Plays window 0 through playerHelper. On Wi-Fi it plays at once. On mobile data it plays at
	 * once with a toast when AppConfig.showMobilePlayTip is off, and only after confirmation when
	 * it is on. Without a network, window 0 shows the error and a toast appears.
	 */
	protected void startPlaybackWithNetworkCheck() {
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			if (NetworkUtil.isWifiConnected(getActivity())) {
				if (null != playerHelper) {
					playerHelper.play(getPlayerManager2().getPlayInfo(0));
				}
			} else {
				if (!AppConfig.showMobilePlayTip) {
					if (null != playerHelper) {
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
											if (null != playerHelper) {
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

	@Override
	public void onPause() {
		// Window 0 is paused through playbackController before the base pause runs. The stats time
		// is written under the same key before and after the base call.
		MediaPlayStats.putTime("fragment_on_pause_begin_time", System.currentTimeMillis());
		playbackController.pause(getPlayerManager2().getPlayInfo(0));
		super.onPause();
		MediaPlayStats.putTime("fragment_on_pause_begin_time", System.currentTimeMillis());
	}

	@Override
	public void onWindowEmpty(int windowIndex) {

	}

	@Override
	public void onPasswordSubmitted(int windowIndex) {
		// Only the share flow uses the submitted key here. Subclasses call this first and then
		// handle their own currentIndex values.
		if (currentIndex == 103 && encryptInputDialog != null) {
			shareRecordWithPassword(encryptInputDialog.getPassword());
		}
	}

	/**
	 * The dialog is created once, with the argument passed as the constructor's last value, and
	 * then reused. Each show resets the dialog type to 0, and a dialog that is already added,
	 * visible or being removed is not shown again.
	 */
	protected void showPasswordInput(int tipsStringId) {
		if (encryptInputDialog == null) {
			encryptInputDialog = new VideoEncryptInputDialog(this, R.string.dev_encryption_modify_title,
					R.string.dev_encryption_modify_content, tipsStringId);
		}
		if (!encryptInputDialog.isAdded() && !encryptInputDialog.isVisible() && !encryptInputDialog.isRemoving()) {
			encryptInputDialog.setDialogType(0);
			encryptInputDialog.show(getActivity().getSupportFragmentManager(), encryptInputDialog.getClass().getName());
		}
	}

	@Override
	public void onInputCancelled2() {
		encryptInputDialog.dismiss();
	}

	@Override
	public void onDestroy() {
		// Dismisses with state loss allowed, because state may already be saved at destroy. It
		// then drops the reference so a later showPasswordInput builds a new dialog.
		if (encryptInputDialog != null) {
			encryptInputDialog.dismissAllowingStateLoss();
			encryptInputDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * Shares the record by id and channel id, with a share type built from "C" and the given key.
	 * Success shows a toast; failure only closes the progress dialog.
	 */
	private void shareRecordWithPassword(String psw) {
		if (null == recordItem) {
			return;
		}
		showProgressDialog(R.layout.common_progressdialog_layout);
		EventTracker.onEvent(getActivity(), "common_input_password_share_video", "common_input_password_share_video");
		AccountInfoManager.getInstance().shareRecord(recordItem.getRecordId(), ActivityUtils.buildShareType("C"), psw,
				recordItem.getChannelId(), new
				OperationDelegate() {
					@Override
					public void onSuccess(Object result) {
						dismissProgressDialog();
						toast(R.string.media_play_toast_share_success);
					}

					@Override
					public void onFailure(Message msg, Object throwableObj) {
						dismissProgressDialog();
					}
				});
	}

	private String getPassword() {
		return password;
	}

	protected void setPassword(String password) {
		this.password = password;
	}
}
