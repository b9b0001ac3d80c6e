/*
 * Plays one recording stored on a device in a single player window. onActivityCreated builds a
 * DeviceRecordPlaySource from recordItem, registers it on the window and keeps the duration in
 * seconds. onCameraAdded later resolves the channel and device from the caches, may switch the
 * source to file-name addressing, and sets the encryption flag and key. Drag and seek callbacks
 * write into that same source object, either an offset (when it has a file name) or an absolute
 * start time, before playWindow or seek runs. Player callbacks enable or disable the toolbars and
 * password dialogs. confirm applies a typed key and plays, and a device-offline broadcast stops
 * playback.
 */
package com.mm.android.mediaplaymodule.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.command.DeviceRecordPlaySource;
import com.lorreno.videoview.command.NetCamera;
import com.mm.android.commonlib.dialog.VideoEncryptInputDialog;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.playback.PlayerDialogHelper;
import com.mm.android.mediaplaymodule.popupwindow.CoverPreviewPopupWindow;
import com.mm.android.mediaplaymodule.ui.PlayerProgressListener;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.message.BindDeviceType;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class MediaDeviceRecordPlaybackFragment extends MediaRecordPlaybackBaseFragment
{
    /**
     * Whole seconds of the record, truncated, so 125,900 ms gives 125. It is set only in
     * onActivityCreated and stays 0 when there is no recordItem; the 3-second end margin in
     * onSeekStop and clampToPlayableEnd depends on it.
     */
    private int durationSeconds;

    /**
     * Opens the encrypt dialog with an error message. It is used only when a stored password
     * exists and was rejected.
     */
    private void showPasswordInputDialog(int windowId, int errorMsgResId)
    {
        PlayerDialogHelper.showEncryptDialog(this.getActivity(), this, windowId, false, errorMsgResId);
    }

    @Override
    protected IntentFilter createBroadCast()
    {
        IntentFilter filter = new IntentFilter();
        // The only action this fragment registers, and the one onReceive checks for.
        filter.addAction("DEVICE_LIST_CHANGED");
        return filter;
    }

    /**
     * Keeps a seek target at least 3 s before the end. With a duration of 120, 119 becomes 117 and
     * 100 stays 100. A duration under 3 gives a negative result.
     */
    private int clampToPlayableEnd(int absoluteSeconds)
    {
        if (absoluteSeconds >= this.durationSeconds - 3) {
            return this.durationSeconds - 3;
        }
        return absoluteSeconds;
    }

    /**
     * Despite its name, this shows a full-size cover preview popup for the record; it does nothing
     * when recordItem is null.
     */
    private void toggleAudio()
    {
        if (this.recordItem != null)
        {
            CoverPreviewPopupWindow previewPopup = new CoverPreviewPopupWindow(this.getActivity(), -1, -1);
            previewPopup.setHost(this.getActivity().getSupportFragmentManager(), this.getActivity());
            String snCode = this.recordItem.getDeviceSnCode();
            String deviceName = ProviderFactory.getDeviceProvider().getDevicePassword(snCode);
            // The stored device password is preferred as the image key. The device serial is the
            // fallback when none is stored.
            String decryptKey = TextUtils.isEmpty(deviceName) ? snCode : deviceName;
            // An empty thumbnail URL is passed as "" so the popup still opens with the key.
            if (TextUtils.isEmpty(this.recordItem.getThumbnailUrl())) {
                previewPopup.showImage("", decryptKey);
            }
            else
            {
                String coverUrl = this.recordItem.getThumbnailUrl();
                String deviceSn = this.recordItem.getDeviceSnCode();
                previewPopup.showImage(coverUrl, decryptKey);
            }
            previewPopup.showAtLocation(this.getRootView(), 83, 0, 0);
        }
    }

    @Override
    public void onCameraAdded(int windowId)
    {
        DeviceInfo device = null;
        ChannelInfo2 channelInfo = null;
        // Everything below runs only when a record is present; otherwise the toolbars and title
        // are left as they are.
        if (this.hasRecord())
        {
            RecordFile recordFile = this.recordItem;
            if (recordFile != null)
            {
                // The source is read from the fragment's own window, while the encryption key and
                // property below are applied to the windowId that was passed in.
                PlaySource playSource = this.videoView.getPlayerSource(this.getWindowId());

                if (playSource != null)
                {
                    boolean playable = true;
                    String presetPassword = "";
                    try {
                        // Cache lookups can throw BusinessException. The catch below keeps
                        // whatever channelInfo and device were already found and keeps playable at
                        // its default of true.
                        channelInfo = ProviderManager.getChannelCacheProvider().findChannel(this.channelUuid);
                        if (channelInfo != null) {
                            device = ProviderManager.getDeviceCacheProvider().getDevice(channelInfo.getDeviceSnCode());
                            // The stream is flagged encrypted only when the channel's encrypt
                            // value is 1. An unknown channel leaves it encrypted.
                            playable = channelInfo.getEncrypt() == 1;
                        }
                        // File-name addressing needs a DeviceRecordPlaySource, a device that has
                        // the PlaybackByFilename capability, and a record not in private cloud.
                        // Otherwise the file name stays unset, and later progress and seek
                        // handling moves the start time instead of the offset.
                        if (playSource instanceof DeviceRecordPlaySource
                                && device != null
                                && device.hasCapability(DeviceInfo.Capability.PlaybackByFilename)
                                && recordItem.getStorageType() != RecordFile.StorageType.PrivateCloud) {
                            ((DeviceRecordPlaySource) playSource).setFileName(recordItem.getFileName());
                        }
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                    ((NetCamera) playSource).setEncrypted(playable);
                    // For an encrypted stream, a device with status 1 supplies its stored password
                    // (empty if none), and status 0 uses the serial. Any other status, or an
                    // unknown device, leaves the key empty.
                    if (playable) {
                        if (device != null)
                        {
                            if (device.getStatus() == 1)
                            {
                                presetPassword = ProviderFactory.getDeviceProvider().getDevicePassword(this.recordItem.getDeviceSnCode());
                                if (TextUtils.isEmpty(presetPassword)) presetPassword = "";
                            }
                            else if (device.getStatus() == 0) {
                                presetPassword = this.recordItem.getDeviceSnCode();
                            }
                        }
                    }
                    else {
                        // Unencrypted streams are marked playable at once, so touches skip the
                        // password dialog, and they keep an empty key.
                        this.videoView.setBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
                    }
                    this.videoView.setCameraEncryptKey(windowId, presetPassword);
                }
                // The record's absolute bounds are pushed to both toolbars even when the window
                // has no source.
                this.verticalToolBar.setAbsoluteStartTime(recordFile.getBeginTime());
                this.verticalToolBar.setAbsoluteEndTime(recordFile.getEndTime());
                this.horizontalToolBar.setAbsoluteStartTime(recordFile.getBeginTime());
                this.horizontalToolBar.setAbsoluteEndTime(recordFile.getEndTime());
            }
            // The title is updated only when the channel was found in the cache.
            if (channelInfo != null) {
                getCommonTitle().setTitleTextCenter(channelInfo.getName());
                this.landscapeTitleView.setText(channelInfo.getName());
            }
            // Resets to a ready-but-idle state: play is enabled but not playing, the record menu
            // is cleared, and record and picture actions stay off until playback resumes.
            this.verticalToolBar.setPlay(false);
            this.verticalToolBar.setPlayEnabled(true);
            this.recordMenuItem.setText(R.string.video_menu_record);
            this.recordMenuItem.setState(0);
            this.horizontalToolBar.setRecordEnabled(false);
            this.horizontalToolBar.setPlayEnabled(true);
            this.horizontalToolBar.setPictureEnabled(false);
            getPlaybackPresenter().setDefaultCover(windowId, R.drawable.common_defaultcover_big);
        }
    }

    @Override
    public void onWindowSelected(int window, float percentX, float percentY)
    {
        super.onWindowSelected(window, percentX, percentY);
        // With orientation locked, touches only reach the base handling.
        if (this.isOrientationLocked()) return;

        PlayState playState = this.videoView.getPlayState(window);

        // Continues when the window is already playable, or when the touch falls outside the
        // centre area checked by isTouchInCenterArea.
        if ((this.videoView.getBooleanProperty(window, "lc.player.property.CAN_PLAY"))
                || (!PlayerDialogHelper.isTouchInCenterArea(this.videoView, 30.0F, 30.0F, percentX, percentY)))
        {
            VideoEncryptInputDialog dialog = PlayerDialogHelper.findEncryptDialog(getActivity());

            // The preview is suppressed while an encrypt dialog is visible, unless the window is
            // already playable.
            if ((this.videoView.getBooleanProperty(window, "lc.player.property.CAN_PLAY")) || (dialog == null) || (!dialog.isVisible())) {
                // While playing, the preview opens only if paused; in any other state it always
                // opens.
                if (playState == PlayState.PLAYING || playState == PlayState.PAUSE) {
                    if ((playState == null) || (playState == PlayState.PAUSE)) {
                        toggleAudio();
                    }
                }
                else {
                    toggleAudio();
                }
            }
        }
    }

    @Override
    protected void onReceive(Context context, Intent intent)
    {
        Logger2.debug("lc.DRPF", "!!********onReceive" + intent.getAction());
        String action = intent.getAction();
        // Stops playback only when the broadcast reports the device offline, the window is playing
        // or paused, and the serial matches the record's. Missing extras are ignored.
        if ("DEVICE_LIST_CHANGED".equals(action))
        {
            Bundle bundle = intent.getExtras();
            String data = bundle != null ? bundle.getString("data") : null;
            if ((bundle != null) && (BindDeviceType.offline.name().equalsIgnoreCase(data)))
            {
                String sncode = intent.getStringExtra("sncode");
                if (((this.videoView.getPlayState(this.getWindowId()) == PlayState.PLAYING) || (this.videoView.getPlayState(this.getWindowId()) == PlayState.PAUSE)) && (this.recordItem != null) && (sncode.equals(this.recordItem.getDeviceSnCode())))
                {
                    this.videoView.stopPlayer(this.getWindowId());
                    getPlaybackPresenter().showCover(this.getWindowId(), null, 0);
                }
            }
        }
    }

    @Override
    public void onPlayerTime(int window, long absTime)
    {
        // Both toolbars follow the absolute time for any window.
        this.verticalToolBar.setCurrentTime(absTime);
        this.horizontalToolBar.setCurrentTime(absTime);
    }

    @Override
    void initViews(View contentView)
    {
        // Capture and download menu items start in state 0.
        super.initViews(contentView);
        this.captureMenuItem.setState(0);
        this.downloadMenuItem.setState(0);
    }

    @Override
    protected void onRecordMenuSelected()
    {
        // The statistics event is sent before the base record handling.
        ProviderFactory.getStatisticsProvider().onEvent(this.getActivity().getApplicationContext(), "C04_playBack_record", "C04_playBack_record");
        super.onRecordMenuSelected();
    }

    @Override
    public void onPlayerError(int winId, int code, String message)
    {
        // Errors from other windows are ignored. For this window, only its dialog is hidden.
        if (winId == this.getWindowId()) {
            PlayerDialogHelper.hideDialogForWindow(this.getActivity(), winId);
        }
    }

    @Override
    public void onItemClick2(View view, int position)
    {
        // The item at position 9 also toggles playback before the base handling.
        if (position == 9) {
            this.togglePlayback();
        }
        super.onItemClick2(view, position);
    }

    @Override
    protected void onSnapshotMenuSelected()
    {
        // The statistics event is sent before the base snapshot handling.
        ProviderFactory.getStatisticsProvider().onEvent(this.getActivity().getApplicationContext(), "A06_realPlay_snapshot", "A06_realPlay_snapshot");
        super.onSnapshotMenuSelected();
    }

    @Override
    public void onSeekStop(PlayerProgressListener listener, int progress)
    {
        int i = this.getWindowId();
        PlayState playState = this.videoView.getPlayState(i);

        // The cast assumes a device record source. With no source, the seek is dropped.
        DeviceRecordPlaySource playInfo = (DeviceRecordPlaySource)this.videoView.getPlayerSource(i);
        if (playInfo == null) {
            return;
        }

        // When not started or already ended, playback restarts from the position
        // onProgressChanged2 wrote. A drop within 3 s of the end steps back 3: the offset by 3 in
        // file-name mode, or the start time by 3000 ms otherwise. For example, duration 60 and
        // progress 58 turns offset 58 into 55.
        if ((playState == null) || (playState == PlayState.STOPPED) || (playState == PlayState.FINISHED))
        {
            if (progress >= this.durationSeconds - 3)
            {
                if (!TextUtils.isEmpty(playInfo.getFileName())) {
                    playInfo.setOffset(playInfo.getOffset()-3);
                }
                else {
                    playInfo.setStartTime(playInfo.getStartTime()-3000);
                }
            }

            playWindow(i);
        }
        else if ((playState == PlayState.PAUSE) || (playState == PlayState.PLAYING))
        {
            // A live seek never targets 0 and is pulled back from the end. With duration 60,
            // progress 0 becomes 1 and progress 59 becomes 57.
            if (progress == 0) progress = 1;
            else progress = this.clampToPlayableEnd(progress);

            this.videoView.seek(0, progress);
        }
    }

    @Override
    public void onSoundChanged(int winId)
    {
        if (winId == this.getWindowId())
        {
            // The sound state is mapped to 1 when open and 0 when closed on both toolbars.
            this.verticalToolBar.setSound(this.videoView.isSoundOpened(winId) ? 1 : 0);
            this.horizontalToolBar.setSound(this.videoView.isSoundOpened(winId) ? 1 : 0);
        }
    }

    @Override
    public void onPlayBegin(int winId)
    {
        super.onPlayBegin(winId);
        if (this.hasRecord())
        {
            // The serial doubles as the default key. If playback began with a different password
            // on the source, that password is saved for the device under the serial.
            String oldSncode = this.recordItem.getDeviceSnCode();
            DeviceRecordPlaySource playInfo = (DeviceRecordPlaySource)this.videoView.getPlayerSource(winId);
            if (playInfo != null)
            {
                String newSncode = playInfo.getPassword();
                if (!oldSncode.equals(newSncode)) {
                    ProviderFactory.getDeviceProvider().saveDevicePassword(oldSncode, newSncode);
                }
            }
            // A successful start dismisses any password dialog for this window.
            PlayerDialogHelper.hideDialogForWindow(this.getActivity(), winId);
        }
    }

    @Override
    public void onPlayStopped(int winId)
    {
        // For this window only, disables play, picture, sound, record and progress dragging, and
        // clears the record and capture menu states.
        if (winId == this.getWindowId())
        {
            this.recordMenuItem.setState(0);
            this.captureMenuItem.setState(0);
            this.verticalToolBar.setPlay(false);
            this.verticalToolBar.setPlayEnabled(false);
            this.verticalToolBar.setRecordProgressBarTouchable(false);
            this.horizontalToolBar.setPictureEnabled(false);
            this.horizontalToolBar.setSoundEnabled(false);
            this.horizontalToolBar.setRecordEnabled(false);
            this.horizontalToolBar.setPlayEnabled(false);
            this.horizontalToolBar.setRecordProgressBarTouchable(false);
        }
    }

    @Override
    public void onBadFile(int winId)
    {
        // A bad file is handled exactly like a stop.
        this.onPlayStopped(winId);
    }

    @Override
    public void onPlayResumed(int winId)
    {
        if (winId == this.getWindowId())
        {
            // Any local recording is ended on resume before the controls are re-enabled.
            if (this.videoView.isRecording(winId)) {
                this.videoView.stopRecord(winId);
            }
            this.verticalToolBar.enableControls();
            this.verticalToolBar.setRecordProgressBarTouchable(true);
            this.captureMenuItem.setState(0);
            this.recordMenuItem.setState(0);
            this.horizontalToolBar.enableControls();
            this.horizontalToolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onReplayClick(int winId)
    {
        // Replays with the source's current start time or offset, which onPlayFinished resets to
        // the record start.
        playWindow(winId);
    }

    @Override
    public void onAuthorizationFailed(int winId, boolean rtsp)
    {
        // Clearing the playable flag makes later touches respect the encrypt dialog again.
        this.videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);
        VideoEncryptInputDialog dialog = PlayerDialogHelper.findEncryptDialog(getActivity());
        // If the dialog is already open, the typed password was wrong, so only the error tip is
        // shown.
        if ((dialog != null) && (dialog.isVisible()))
        {
            dialog.showErrorTip(R.string.common_password_error_short);
        }
        else
        {
            String snCode = this.recordItem.getDeviceSnCode();
            String defaultPassword = ProviderFactory.getDeviceProvider().getDevicePassword(snCode);
            // With no stored password, the base password prompt is shown. A stored one was
            // rejected, so the dialog opens with the error message.
            if (TextUtils.isEmpty(defaultPassword))  {
                this.showPasswordInput(winId);
            } else {
                this.showPasswordInputDialog(winId, R.string.common_password_error_short);
            }
        }
    }

    @Override
    public void onProgressChanged2(PlayerProgressListener listener, int progress)
    {
        DeviceRecordPlaySource playInfo = (DeviceRecordPlaySource)this.videoView.getPlayerSource(this.getWindowId());
        if (playInfo != null)
        {
            // The file name is set only in onCameraAdded, and its presence decides between time
            // and offset addressing.
            if (TextUtils.isEmpty(playInfo.getFileName())) {
                // Start 1,000,000 ms at progress 30 gives 1,030,000. progress*1000 is int
                // arithmetic, exact only up to 2,147,483 s.
                playInfo.setStartTime(this.recordItem.getBeginTime()+progress*1000);
            }
            else {
                // The offset takes progress as seconds, the same unit onSeekStop compares with
                // durationSeconds.
                playInfo.setOffset(progress);
            }
        }
    }

    @Override
    public void onPlayFinished(int winId)
    {
        if (winId == this.getWindowId())
        {
            DeviceRecordPlaySource playInfo = (DeviceRecordPlaySource)this.videoView.getPlayerSource(this.getWindowId());
            if ((playInfo != null) && (this.recordItem != null))
            {
                // The next replay starts at the record's beginning in both addressing modes.
                playInfo.setStartTime(this.recordItem.getBeginTime());
                playInfo.setOffset(0);
            }
            // The vertical toolbar stops its progress, while the horizontal one resets its bar.
            verticalToolBar.stopProgress();
            horizontalToolBar.resetProgressBar();
        }
    }

    @Override
    public void cancel()
    {
        // Cancelling hides every player dialog, not only the one for a single window.
        PlayerDialogHelper.hideAllDialogs(this.getActivity());
    }

    @Override
    public void confirm(int winId, String password)
    {
        // The base handling runs first. The key then goes to winId, the playable flag to the
        // fragment's window, and play starts.
        super.confirm(winId, password);
        this.videoView.setCameraEncryptKey(winId, password);
        this.videoView.setBooleanProperty(this.getWindowId(), "lc.player.property.CAN_PLAY", true);
        this.videoView.play(winId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        ProviderFactory.getStatisticsProvider().onEvent(this.getActivity(), "C09_PlayBack", "C09_PlayBack");

        if (this.recordItem != null)
        {
            // The source starts in time addressing at the record's start with offset 0;
            // onCameraAdded may add a file name later.
            DeviceRecordPlaySource playInfo = new DeviceRecordPlaySource();
            playInfo.setDeviceSnCode(this.recordItem.getDeviceSnCode());
            String channelNo = this.recordItem.getChannelId();
            // Integer.valueOf throws NumberFormatException for a non-numeric channel id.
            playInfo.setChannelId(Integer.valueOf(channelNo).intValue());
            playInfo.setDeviceRecord(true);
            playInfo.setStartTime(this.recordItem.getBeginTime());
            playInfo.setOffset(0);
            playInfo.setEndTime(this.recordItem.getEndTime());

            // The source must be registered before the player can report onCameraAdded for this
            // window.
            this.videoView.addRecordCamera(this.getWindowId(), playInfo);
            this.verticalToolBar.setAbsoluteStartTime(this.recordItem.getBeginTime());
            this.verticalToolBar.setAbsoluteEndTime(this.recordItem.getEndTime());
            this.horizontalToolBar.setAbsoluteStartTime(this.recordItem.getBeginTime());
            this.horizontalToolBar.setAbsoluteEndTime(this.recordItem.getEndTime());
            this.durationSeconds = (int)((this.recordItem.getEndTime() - this.recordItem.getBeginTime()) / 1000);
        }
    }
}
