/*
 * Plays back one cloud-stored record in a single video window and keeps the toolbars, menus and
 * password dialogs in step with the player. onActivityCreated builds a PlayCommand from recordItem
 * and adds it to videoView. The player then calls back through onCameraAdded, onPlayBegin,
 * onPlayStopped, onPlayResumed, onPlayerTime and the seek methods, which update the vertical and
 * horizontal toolbars. For encrypted records the key is the cloud password stored under the file
 * path, or the path itself as a fallback. Authorization failures and lock clicks open a password
 * dialog whose confirm either checks the key by decoding the thumbnail (windowIndex 101) or
 * applies it and plays (windowIndex 102).
 */
package com.mm.android.mediaplaymodule.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.provider.ProviderManager;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.PlayCommand;
import com.mm.android.commonlib.dialog.VideoEncryptInputDialog;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.playback.DevicePermissionUtils;
import com.mm.android.mediaplaymodule.playback.EncryptedImageDecoder;
import com.mm.android.mediaplaymodule.playback.PlayerDialogHelper;
import com.mm.android.mediaplaymodule.popupwindow.CoverPreviewPopupWindow;
import com.mm.android.mediaplaymodule.ui.MediaPlayControlItem;
import com.mm.android.mediaplaymodule.ui.PlayerProgressListener;
import com.mm.android.mobilecommon.entity.message.MessageEntity;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class MediaPublicCloudRecordPlaybackFragment extends MediaRecordPlaybackBaseFragment implements CoverPreviewPopupWindow.DismissListener
{
    /**
     * Record length in whole seconds, set in onActivityCreated and left at 0 when recordItem is
     * null; for example a begin time of 1000 ms and an end time of 61500 ms give 60, because the
     * division truncates.
     */
    private int duration;

    /**
     * Keeps a seek target at least 3 seconds before the end: with duration 60, progress 58 becomes
     * 57 while progress 30 stays 30; when duration is under 3 the clamped value is negative.
     */
    private int clampProgress(int progress) {
        return progress >= duration - 3 ? duration - 3 : progress;
    }

    /**
     * Encrypted records use the key stored for the path; unencrypted ones, and mode 1 ones with no
     * stored key, use the path itself.
     */
    private String resolvePath(String path, String encryptType) {
        // Mode "0" uses the path as the key; any other mode reads the password stored for the
        // path, which may be empty.
        String pws = !"0".equals(encryptType) ? ProviderFactory.getDeviceProvider().getCloudPassword(path) : path;
        // Only mode "1" falls back to the path, so for another non-zero mode with nothing stored
        // the empty value is returned as is.
        return "1".equals(encryptType) && TextUtils.isEmpty(pws) ? path : pws;
    }

    /**
     * Opens the encrypt-password dialog for the window, showing the given error text.
     */
    private void showPasswordDialog(int windowId, int resId) {
        PlayerDialogHelper.showEncryptDialog(getActivity(), this, windowId, false, resId);
    }

    /**
     * Reloads the thumbnail for the current window through the presenter, decrypting it with the
     * resolved key; a finished load switches the window to the preview state, and a decode error
     * switches it to the auth (locked) state.
     */
    private void refreshCover() {
        String path = resolvePath(recordItem.getFilePath(), recordItem.getEncryptMode());
        getPlaybackPresenter().loadImage(getWindowId(), recordItem.getThumbnailUrl(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        getPlaybackPresenter().onPreviewClick(getWindowId());
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                },
                new EncryptedImageDecoder(EncryptedImageDecoder.normalizePath(path), recordItem.getFilePath(), new EncryptedImageDecoder.DecodeCallback() {
                    @Override
                    public void onError(int windowId) {
                        // The window id passed in is only logged; the state change below always
                        // targets getWindowId().
                        Logger2.log("MediaPublicCloudRecordPlaybackFragment", "onError" + windowId);
                        // The UI change is posted to the UI thread, and it is skipped when the
                        // fragment is no longer attached to an activity.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getPlaybackPresenter().onAuthClick(getWindowId());
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(String password) {
                        Logger2.log("MediaPublicCloudRecordPlaybackFragment", "onSuccess");
                    }
                }));
    }

    /**
     * Applies a password only when it is non-empty, the camera exists, a record is loaded and the
     * password equals the one already stored, so a password that has not been saved is ignored.
     */
    private void updateEncryptState(String password){
        if (!TextUtils.isEmpty(password) && videoView.isCameraExist(getWindowId()) && hasRecord() && TextUtils.equals(password, ProviderFactory.getDeviceProvider().getCloudPassword(recordItem.getFilePath()))) {
            videoView.setCameraEncryptKey(getWindowId(), password);
        }
    }

    @Override
    public void onCameraAdded(int windowId) {
        // A newly added camera starts in the not-playing state, with play enabled and record
        // disabled.
        verticalToolBar.setPlay(false);
        verticalToolBar.setPlayEnabled(true);
        recordMenuItem.setText(R.string.video_menu_record);
        recordMenuItem.setState(0);
        horizontalToolBar.setRecordEnabled(false);
        horizontalToolBar.setPictureEnabled(true);
        horizontalToolBar.setPlayEnabled(false);
        // Mode "1" uses the stored password or falls back to the path, and mode "0" uses the path;
        // any other mode leaves the key empty until a password is entered.
        String pws = "";
        if ("1".equals(recordItem.getEncryptMode())) {
            pws = ProviderFactory.getDeviceProvider().getCloudPassword(recordItem.getFilePath());
            if (TextUtils.isEmpty(pws)) {
                pws = recordItem.getFilePath();
            }
        } else if ("0".equals(recordItem.getEncryptMode())) {
            //未加密
            pws = recordItem.getFilePath();
        }

        videoView.setCameraEncryptKey(windowId, pws);

        // If the channel lookup throws or finds nothing, channelInfo stays null and the title
        // keeps its previous text.
        ChannelInfo2 channelInfo = null;
        try {
            channelInfo = ProviderManager.getChannelCacheProvider().findChannel(channelUuid);
            if (channelInfo != null) {
                videoView.setSerializableProperty(getWindowId(), "channelInfo", channelInfo);
                getCommonTitle().setTitleTextCenter(channelInfo.getName());
                landscapeTitleView.setText(channelInfo.getName());
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        // Title button 2 is this delete button, the one onCommonTitleClick counts.
        getCommonTitle().setTitleTextRight(R.drawable.common_title_delete_selector);

        if (channelInfo != null) {
            if (channelInfo.isShared()) {
                shareMenuItem.setState(0);
            }
        }

        // Without permission flag 64 the delete title button and the download menu item are turned
        // off; channelInfo may still be null here.
        if (!DevicePermissionUtils.hasSharePermission(channelInfo, 64)) {
            getCommonTitle().setEnabled(false, 2);
            downloadMenuItem.setState(0);
        }
        // Runs last, so the key set above is already on the window when the cover is decoded.
        refreshCover();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        videoView.setNeedSelectedPoint(true);
        ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(), "C07_CloudPlayBack", "C07_CloudPlayBack");

        if (recordItem != null) {
            // Describes the record to the player: source type 5, the record flag, and the begin
            // and end times that also set the bounds of both toolbars' progress bars.
            PlayCommand command = new PlayCommand(recordItem.getFilePath(), Integer.valueOf(recordItem.getChannelIndex()));
            command.setStreamType(recordItem.getStreamType());
            command.setSourceType(5);
            command.setRecord(true);
            command.setSourceId(recordItem.getSourceId());
            command.setDeviceSerial(recordItem.getDeviceSnCode());
            command.setPlayInfo(recordItem.getType().getValue());
            command.setStartTime(recordItem.getBeginTime());
            command.setEndTime(recordItem.getEndTime());
            videoView.addCloudRecordCamera(getWindowId(), command);
            verticalToolBar.setAbsoluteStartTime(recordItem.getBeginTime());
            verticalToolBar.setAbsoluteEndTime(recordItem.getEndTime());
            horizontalToolBar.setAbsoluteStartTime(recordItem.getBeginTime());
            horizontalToolBar.setAbsoluteEndTime(recordItem.getEndTime());
            duration = (int) ((recordItem.getEndTime() - recordItem.getBeginTime()) / 1000l);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == 2) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(), "C10_cloud_Record_Delete", "C10_cloud_Record_Delete");
        }
        super.onCommonTitleClick(id);
    }

    @Override
    public void onWindowClosed(int windowId) {
        // Resetting the stored progress to 0 makes a later replay start from the beginning of the
        // record.
        if (windowId == getWindowId()) {
            PlayCommand command = (PlayCommand)videoView.getPlayerSource(getWindowId());
            if (command != null) {
                command.setProgress(0);
            }
            verticalToolBar.stopProgress();
            horizontalToolBar.resetProgressBar();
        }
    }

    @Override
    public void onCameraRemoved(int windowId) {
        // Removing the camera is handled the same way as a stop.
        onPlayStopped(windowId);
    }

    @Override
    public void onPlayStopped(int windowId) {
        // Callbacks for other windows are ignored; for this window every playback control is
        // disabled and the progress bars stop taking touches.
        if (windowId == getWindowId()) {
            recordMenuItem.setState(0);
            captureMenuItem.setState(0);
            verticalToolBar.setPlay(false);
            verticalToolBar.setPlayEnabled(false);
            verticalToolBar.setRecordProgressBarTouchable(false);
            horizontalToolBar.setPlayEnabled(false);
            horizontalToolBar.setPictureEnabled(false);
            horizontalToolBar.setRecordEnabled(false);
            horizontalToolBar.setPictureEnabled(false);
            horizontalToolBar.setRecordProgressBarTouchable(false);
            return;
        }
    }

    @Override
    public void onReplayClick(int windowId) {
        playWindow(windowId);
    }

    @Override
    public void onPlayResumed(int windowId) {
        if (windowId == getWindowId()) {
            // The player is resumed only when it is paused, so an already playing window is not
            // resumed again.
            if (videoView.getPlayState(windowId) == PlayState.PAUSE) {
                videoView.resumePlayer(windowId);
            }
            verticalToolBar.enableControls();
            verticalToolBar.setRecordProgressBarTouchable(true);
            captureMenuItem.setState(0);
            recordMenuItem.setState(0);
            horizontalToolBar.enableControls();
            horizontalToolBar.setRecordProgressBarTouchable(true);
            return;
        }
    }

    @Override
    public void onSoundChanged(int windowId) {
        if (windowId == getWindowId()) {
            verticalToolBar.setSound(videoView.isSoundOpened(windowId) ? 1 : 0);
            horizontalToolBar.setSound(videoView.isSoundOpened(windowId) ? 1 : 0);
            return;
        }
    }

    @Override
    public void onPlayerTime(int windowId, long timeStamp) {
        // Both toolbars follow the player clock whatever windowId is reported.
        verticalToolBar.setCurrentTime(timeStamp);
        horizontalToolBar.setCurrentTime(timeStamp);
    }

    @Override
    public void onPlayerError(int windowId, int errorCode, String errorKey) {
        if (windowId != getWindowId()) return;
        PlayerDialogHelper.hideDialogForWindow(getActivity(), windowId);
    }

    @Override
    public void onPlayBegin(int windowId) {
        // Once playback begins, the key held by the command has worked, so it is stored for the
        // path, unless it equals the path, the fallback used for unencrypted records.
        super.onPlayBegin(windowId);
        if (hasRecord()) {
            String path = recordItem.getFilePath();
            PlayCommand command = (PlayCommand) videoView.getPlayerSource(windowId);
            if (command != null) {
                String password = command.getEncryptKey();
                if (!TextUtils.equals(path, password)) {
                    ProviderFactory.getDeviceProvider().saveCloudPassword(path, password);
                }
            }
            // 关闭加密视频的密码输入框
            PlayerDialogHelper.hideDialogForWindow(getActivity(),windowId);
        }
    }

    @Override
    public void onAuthorizationFailed(int windowId, boolean isRtspAuthFailed) {
        // The cover is redrawn locked and CAN_PLAY is cleared. Then a visible dialog gets an error
        // tip, no stored password opens a fresh prompt, and a stored password that failed reopens
        // the dialog with the error text.
        refreshCover();
        videoView.setBooleanProperty(windowId, "lc.player.property.CAN_PLAY", false);
        VideoEncryptInputDialog dialog = PlayerDialogHelper.findEncryptDialog(getActivity());
        if (dialog != null && dialog.isVisible()) {
            dialog.showErrorTip(R.string.common_password_error_short);
        } else if (TextUtils.isEmpty(ProviderFactory.getDeviceProvider().getCloudPassword(recordItem.getFilePath()))) {
            showPasswordInput(windowId);
        } else {
            showPasswordDialog(windowId, R.string.common_password_error_short);
        }
    }

    @Override
    public void onDismissed(MessageEntity msg, boolean decodeError, String pws) {
        refreshCover();
        // A decode error shows the locked cover state, otherwise the preview state; then a
        // matching password is applied to the player.
        if (decodeError) {
            getPlaybackPresenter().onAuthClick(getWindowId());
        } else {
            getPlaybackPresenter().onPreviewClick(getWindowId());
        }
        // Only a password equal to the stored one reaches the player; see updateEncryptState.
        updateEncryptState(pws);
    }

    @Override
    public void onLockClick(int windowId) {
        // windowIndex 101 sends the next confirm into the thumbnail-verification branch.
        windowIndex = 101;
        showPasswordInput(getWindowId());
    }

    @Override
    protected void onRecordMenuSelected() {
        ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(), "C13_video_Record", "C13_video_Record");
        super.onRecordMenuSelected();
    }

    @Override
    protected void onSnapshotMenuSelected() {
        ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(), "C14_video_snapshot", "C14_video_snapshot");
        super.onSnapshotMenuSelected();
    }

    @Override
    public void onItemClick2(View view, int resId) {
        // Menu item 9 toggles playback before the base class handles the click.
        if (resId == 9) {
            togglePlayback();
        }
        super.onItemClick2(view, resId);
    }

    @Override
    public void onWindowSelected(int windowId, float x, float y) {
        super.onWindowSelected(windowId, x, y);
        // While orientation is locked, taps only get the base handling.
        if (isOrientationLocked()) {
            return;
        }
        PlayState state = videoView.getPlayState(windowId);
        // Goes on when CAN_PLAY is set or the tap falls in the 30 by 30 center area, and returns
        // for a locked window tapped off center.
        if (!(videoView.getBooleanProperty(windowId, "lc.player.property.CAN_PLAY") ||
                !PlayerDialogHelper.isTouchInCenterArea(videoView, 30.0F, 30.0F, x, y))) {
            return;
        }
        VideoEncryptInputDialog dialog = PlayerDialogHelper.findEncryptDialog(getActivity());
        // A cover preview opens only when CAN_PLAY is set or no password dialog is visible, and
        // only if the camera is missing or its state is null or paused.
        if (videoView.getBooleanProperty(windowId, "lc.player.property.CAN_PLAY") ||
                dialog == null || !dialog.isVisible()) {
            if (!videoView.isCameraExist(windowId)) {
                showCoverPreview();
            } else if (state == null || state == PlayState.PAUSE) {
                showCoverPreview();
            }
        }
    }

    @Override
    public void onSeekStop(PlayerProgressListener view, int progress) {
        int windowId = getWindowId();
        PlayState state = videoView.getPlayState(windowId);
        // When the player is not running, a release near the end (progress at or above duration
        // minus 3) moves the command's progress to 3 seconds before its total time. The window
        // then restarts from the progress stored by onProgressChanged2.
        if(state == null || state == PlayState.STOPPED || state == PlayState.FINISHED) {
            PlayCommand command = (PlayCommand)videoView.getPlayerSource(windowId);
            if(command != null && progress >= duration - 3) {
                command.setProgress(command.getTotalTime() - 3);
            }
            playWindow(windowId);
        } else if(state == PlayState.PAUSE || state == PlayState.PLAYING) {
            // While paused or playing, the player seeks directly; 0 is sent as 1, and for example
            // with duration 60 a release at 59 seeks to 57.
            videoView.seek(getWindowId(), progress == 0 ? 1 : clampProgress(progress));
        }
    }

    @Override
    public void onProgressChanged2(PlayerProgressListener view, int progress) {
        // Stores the dragged position in the command, so a restart from onSeekStop or
        // onReplayClick carries it.
        PlayCommand command = (PlayCommand) videoView.getPlayerSource(getWindowId());
        if (command != null) {
            command.setProgress(progress);
        }
    }

    /**
     * Shows a full-screen popup with the decrypted thumbnail; the key is the stored password or
     * the path whatever the encrypt mode, and this fragment receives the popup's onDismissed.
     */
    private void showCoverPreview() {
        if (recordItem != null) {
            CoverPreviewPopupWindow coverPreviewPopupWindow = new CoverPreviewPopupWindow(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            coverPreviewPopupWindow.setHost(getActivity().getSupportFragmentManager(), getActivity());
            String path = recordItem.getFilePath();
            String pws = ProviderFactory.getDeviceProvider().getCloudPassword(path);
            String decryptKey = TextUtils.isEmpty(pws) ? path : pws;
            // A null or empty thumbnail URL is passed as "".
            if (TextUtils.isEmpty(recordItem.getThumbnailUrl())) {
                coverPreviewPopupWindow.showImage("", decryptKey);
            } else {
                coverPreviewPopupWindow.showImage(recordItem.getThumbnailUrl(), decryptKey);
            }
            coverPreviewPopupWindow.setDismissListener(this);
            coverPreviewPopupWindow.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        }
    }

    @Override
    public void onMenuClick(MediaPlayControlItem controlItem) {
        super.onMenuClick(controlItem);
        // The statistics event is logged before the double-click check, so a suppressed fast
        // repeat still counts.
        switch (controlItem.getMenuId()) {
            case 10:
                ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(), "C11_cloud_Record_Download", "C11_cloud_Record_Download");
                if (!UIUtils.isFastDoubleClick() && recordItem != null) {
                    downloadRecord(recordItem.getFilePath());
                }
                break;
            case 8:
                ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(), "C12_cloud_Record_Share", "C12_cloud_Record_Share");
                if (!UIUtils.isFastDoubleClick()) {
                    sharePlayback();
                }
                break;
        }
    }

    @Override
    public void confirm(final int windowId, final String pws) {
        super.confirm(windowId, pws);
        if (recordItem == null) {
            PlayerDialogHelper.hideAllDialogs(getActivity());
        } else if (windowIndex == 101) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
            // Checks the typed password by decoding the thumbnail with it; this load is made for
            // window 0, while the state changes target getWindowId().
            getPlaybackPresenter().loadImage(0, recordItem.getThumbnailUrl(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            getPlaybackPresenter().onPreviewClick(getWindowId());
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    },
                    new EncryptedImageDecoder(EncryptedImageDecoder.normalizePath(pws), recordItem.getFilePath(), new EncryptedImageDecoder.DecodeCallback() {
                        @Override
                        public void onError(int errorCode) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PlayerDialogHelper.updateDialogWithDefaultError(getActivity(), windowId, false);
                                        getPlaybackPresenter().onAuthClick(getWindowId());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSuccess(final String pwd) {
                            // A password equal to the path is not saved or applied; any other
                            // password that decodes is stored, set on the window, and unlocks
                            // playback.
                            if (!TextUtils.equals(pwd, recordItem.getFilePath())) {
                                ProviderFactory.getDeviceProvider().saveCloudPassword(recordItem.getFilePath(), pwd);
                                videoView.setCameraEncryptKey(getWindowId(), pwd);
                                videoView.setBooleanProperty(getWindowId(), "lc.player.property.CAN_PLAY", true);
                            }
                            // The preview state and the dialog dismissal are posted to the UI
                            // thread, and they run only while the fragment is attached.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getPlaybackPresenter().onPreviewClick(getWindowId());
                                        VideoEncryptInputDialog videoEncryptInputDialog = PlayerDialogHelper.findEncryptDialog(getActivity());
                                        if (videoEncryptInputDialog != null && videoEncryptInputDialog.isVisible()) {
                                            videoEncryptInputDialog.hideSoftInputFromWindow();
                                            videoEncryptInputDialog.dismissProgressBar();
                                            videoEncryptInputDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        }
                    }));
        } else if (windowIndex == 102) {
            // windowIndex 102 applies the password without checking it and starts playback at
            // once; a wrong key then shows up through onAuthorizationFailed.
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "common_input_password_unlock_video", "common_input_password_unlock_video");
            videoView.setCameraEncryptKey(windowId, pws);
            videoView.setBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
            videoView.play(windowId);
        }
    }

    @Override
    public void onNetworkAlertShown() {
        // The cover is redrawn after the base class shows the network alert.
        super.onNetworkAlertShown();
        refreshCover();
    }
}
