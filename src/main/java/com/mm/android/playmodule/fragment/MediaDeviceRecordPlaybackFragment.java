/*
 * Drives playback of one device-stored record in the current player window, on top of the shared
 * record-playback fragment. onActivityCreated builds a DeviceRecordPlaySource from playbackRecord
 * and computes durationSeconds. onPlayPrepare then sets the source's encryption flag, file path
 * and stream key from cached channel and device data. Seek callbacks move either the source's
 * start time or its seek seconds, depending on whether a file path was set, and player callbacks
 * keep both toolbars in step with the play state. Password errors go through the shared encrypt
 * dialog, and a broadcast about the device going offline stops playback.
 */
package com.mm.android.playmodule.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.command.DeviceRecordPlaySource;
import com.lorreno.videoview.command.RecordPlaySource;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.message.BindDeviceType;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.media.PlayerUiUtils;
import com.mm.android.playmodule.ui.PlaybackSeekBar;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class MediaDeviceRecordPlaybackFragment extends MediaRecordPlaybackBaseFragment {

    /**
     * Record length in whole seconds, set once in onActivityCreated; it stays 0 when there is no
     * record. Seeks are kept 3 seconds short of it.
     */
    private int durationSeconds;

    @Override
    public void onPlayPrepare(int window) {
        // Stays null when the channel is not cached or the lookup throws, and then the title is
        // left unchanged below.
        DeviceState deviceState = null;
        if (hasRecord()) {
            if (playbackRecord != null) {
                PlaySource playerSource = videoView.getPlayerSource(getCurrentWindow());
                if (playerSource != null) {
                    // Starts true, so a missing channel or a thrown lookup leaves the source
                    // encrypted; only a cached channel whose port is not 1 turns encryption off.
                    boolean isS3Device = true;
                    DeviceInfo2 deviceInfo2 = null;
                    try {
                        deviceState = ProviderFactory.getChannelCacheProvider().getChannel(channelUuid);
                        if (deviceState != null) {
                            // Device data is read only when the channel is cached; if this call
                            // throws, deviceInfo2 stays null while isS3Device stays true.
                            deviceInfo2 = ProviderFactory.getDeviceCacheProvider().getDevice(playbackRecord.getDeviceId());
                            isS3Device = deviceState.getPort() == 1;
                        }
                        // Setting the file path makes later seeks use seek seconds instead of
                        // start time. This only happens for devices with the PlaybackByFilename
                        // function and records not stored in PrivateCloud.
                        if ((playerSource instanceof DeviceRecordPlaySource) && deviceInfo2 != null && deviceInfo2.supportsFunction(DeviceInfo2.Function.PlaybackByFilename) && playbackRecord.getStorageType() != RecordFile.StorageType.PrivateCloud) {
                            ((DeviceRecordPlaySource) playerSource).setFilePath(playbackRecord.getFilePath());
                        }
                    } catch (CommonException e) {
                        e.printStackTrace();
                    }
                    ((RecordPlaySource) playerSource).setEncrypt(isS3Device);

                    // Value handed to setSourceSetting: the saved encrypt key for channel type 1
                    // when one exists, the device id for channel type 0, and empty otherwise or
                    // when device data is missing.
                    String streamMode = "";
                    if (isS3Device) {
                        if (deviceInfo2 != null) {
                            if (deviceInfo2.getChannelType() == 1) {
                                String deviceId = playbackRecord.getDeviceId();
                                String encrypt = ProviderFactory.getDeviceProvider().getEncryptKey(deviceId);
                                if (!TextUtils.isEmpty(encrypt)) {
                                    streamMode = encrypt;
                                }
                            } else if (deviceInfo2.getChannelType() == 0) {
                                streamMode = playbackRecord.getDeviceId();
                            }
                        }
                    } else {
                        // An unencrypted source is marked playable right away, since no key is
                        // needed.
                        videoView.putBooleanProperty(window, "lc.player.property.CAN_PLAY", true);
                    }

                    videoView.setSourceSetting(window, streamMode);
                }

                RecordFile recordFile = playbackRecord;

                // Both toolbars get the record's absolute bounds again so their progress bars
                // match the source just prepared.
                verticalToolBar.setAbsoluteStartTime(recordFile.getBeginTime());
                verticalToolBar.setAbsoluteEndTime(recordFile.getEndTime());

                bottomToolBar.setAbsoluteStartTime(recordFile.getBeginTime());
                bottomToolBar.setAbsoluteEndTime(recordFile.getEndTime());

            }

            if (deviceState != null) {
                getTitleBar().setTitleTextCenter(deviceState.getSerialNumber());
                titleText.setText(deviceState.getSerialNumber());
            }

            // Controls are reset to a not-playing state with the seek bar enabled, and the default
            // cover shows until the stream starts.
            verticalToolBar.setPlaying(false);
            verticalToolBar.setPlayEnabled(true);

            secondIcon.setSelected(false);
            secondIcon.setEnabled(false);
            bottomToolBar.setPlaying(false);
            bottomToolBar.setProgressEnabled(true);
            bottomToolBar.setPlayEnabled(false);
            player.setCover(window, R.drawable.play_module_common_defaultcover_big);
            player.refreshControls(getCurrentWindow());
        }
    }

    @Override
    public void onWindowTouched(int window, float x, float y) {
        super.onWindowTouched(window, x, y);
    }

    @Override
    public void onPlayTimeChanged(int window, long currentTime) {
        verticalToolBar.setCurrentTime(currentTime);
        bottomToolBar.setCurrentTime(currentTime);
    }

    @Override
    public void onWindowError(int window, String message) {
        super.onWindowError(window, message);

        // The error message is reused as the source setting, the window is marked playable, and
        // playback restarts at once with it.
        videoView.setSourceSetting(window, message);
        videoView.putBooleanProperty(getCurrentWindow(), "lc.player.property.CAN_PLAY", true);
        videoView.play(window);
    }

    @Override
    public void onPlayError(int window, String winMessage, int errorCode) {
        // Only errors in the visible window close its encrypt dialog.
        if (window == getCurrentWindow()) {
            PlayerUiUtils.dismissEncryptDialog(getActivity(), window);
        }
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        Logger2.log("lc.DRPF", "!!********onReceive" + intent.getAction());
        // Acts only on an offline notice for this record's device while the current window is
        // playing or paused; it then stops the player and shows the error cover.
        if ("DEVICE_LIST_CHANGED".equals(intent.getAction())) {
            if (intent.getExtras() != null) {
                if (BindDeviceType.offline.name().equalsIgnoreCase(intent.getExtras().getString("msg_type"))) {
                    if (BindDeviceType.offline.name().equalsIgnoreCase(intent.getExtras().getString("msg_type"))) {
                        String sncode = intent.getStringExtra("sncode");
                        if (((videoView.getPlayState(getCurrentWindow()) == PlayState.PLAYING) || (videoView.getPlayState(getCurrentWindow()) == PlayState.PAUSE))
                                && playbackRecord != null) {
                            if (sncode.equals(playbackRecord.getDeviceId())) {
                                videoView.stopPlayer(getCurrentWindow());
                                player.showPlayError(getCurrentWindow(), null, 0);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void setupView(View rootView) {
        super.setupView(rootView);
        // Downloading is not offered here: the first icon is disabled, and the download bar is
        // greyed out to 30% alpha and reset.
        firstIcon.setEnabled(false);
        downloadProgressBar.setEnabled(false);
        downloadProgressBar.setAlpha(0.3f);
        downloadProgressBar.reset();
    }

    @Override
    public void onToolBarClick(View view, int toolBarExtId) {
        // Toolbar id 9 toggles play and pause here; the base class still receives every click
        // afterwards.
        if (toolBarExtId == 9) {
            togglePlayPause();
        }
        super.onToolBarClick(view, toolBarExtId);
    }

    @Override
    public void onSeekProgress(PlaybackSeekBar seekBar, int progress) {
        int currentWindow = getCurrentWindow();
        PlayState currentState = videoView.getPlayState(currentWindow);
        DeviceRecordPlaySource cloudBackPlayerSource = (DeviceRecordPlaySource) videoView.getPlayerSource(currentWindow);
        if (cloudBackPlayerSource == null) return;
        // With nothing playing, the chosen position restarts playback. A position within 3 seconds
        // of the end is pulled back 3 seconds first. With durationSeconds 60 and progress 58, seek
        // seconds 58 become 55, or the start time moves back 3000 ms when no file path is set.
        if (currentState == null || currentState == PlayState.STOPPED || currentState == PlayState.FINISHED) {
            if (progress >= durationSeconds - 3) {
                String filePath = cloudBackPlayerSource.getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    cloudBackPlayerSource.setSeekSeconds(cloudBackPlayerSource.getSeekSeconds() - 3);
                } else {
                    cloudBackPlayerSource.setStartTime(cloudBackPlayerSource.getStartTime() - 3000);
                }
            }
            playWindow(currentWindow);
        } else if (currentState == PlayState.PAUSE || currentState == PlayState.PLAYING) {
            // While playing or paused the stream seeks in place; progress 0 is sent as 1, and
            // large values are capped by clampToMaxSeek.
            videoView.seek(0, progress == 0 ? 1 : clampToMaxSeek(progress));
        }
    }

    @Override
    public void onSeekPreview(PlaybackSeekBar seekBar, int progress) {
        DeviceRecordPlaySource cloudBackPlayerSource = (DeviceRecordPlaySource) videoView.getPlayerSource(getCurrentWindow());
        if (cloudBackPlayerSource == null) return;

        // Only stores the target on the source; onSeekProgress restarts playback from it when
        // nothing is playing. Without a file path the target is an absolute time: progress 10
        // gives the record begin time plus 10000 ms.
        String filePath = cloudBackPlayerSource.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            cloudBackPlayerSource.setStartTime(playbackRecord.getBeginTime() + progress * 1000);
        } else {
            cloudBackPlayerSource.setSeekSeconds(progress);
        }
    }

    @Override
    public void onPlayLoading(int window) {
        // While the current window loads, the play, snapshot and progress controls are disabled,
        // and both progress bars stop taking touches.
        if (window == getCurrentWindow()) {
            secondIcon.setEnabled(false);
            thirdIcon.setEnabled(false);

            verticalToolBar.setPlaying(false);
            verticalToolBar.setPlayEnabled(false);
            verticalToolBar.setRecordProgressBarTouchable(false);

            bottomToolBar.setPlayEnabled(false);
            bottomToolBar.setSnapshotEnabled(false);
            bottomToolBar.setPlaying(false);
            bottomToolBar.setProgressEnabled(false);
            bottomToolBar.setRecordProgressBarTouchable(false);
        }
    }

    @Override
    public void onPasswordError(int window, boolean frontCamera) {
        // The window is marked not playable before a prompt is chosen. An open encrypt dialog
        // shows the error tip, a missing saved password opens the detail page, and a saved but
        // failing password opens a new dialog titled with the error.
        videoView.putBooleanProperty(window, "lc.player.property.CAN_PLAY", false);
        VideoEncryptInputDialog dlg = PlayerUiUtils.findEncryptDialog(getActivity());
        if (dlg != null && dlg.isVisible()) {
            dlg.showErrorTip(R.string.play_module_common_password_error_short);
        } else {
            String pwd = ProviderFactory.getDeviceProvider().getSavedPassword(playbackRecord.getDeviceId());
            if (TextUtils.isEmpty(pwd)) {
                openDetailPage(window);
            } else {
                showPasswordError(window, R.string.play_module_common_password_error_short);
            }
        }
        player.refreshControls(getCurrentWindow());
    }

    @Override
    public void dismissLoading() {
        PlayerUiUtils.dismissAllEncryptDialogs(getActivity());
    }

    @Override
    public void onStreamStarted(int window) {
        super.onStreamStarted(window);
        // Once the stream runs, the key the source reports is saved for the device whenever it
        // differs from the device id, and then the encrypt dialog closes.
        if (hasRecord()) {
            String deviceId = playbackRecord.getDeviceId();
            DeviceRecordPlaySource cloudBackPlayerSource = (DeviceRecordPlaySource) videoView.getPlayerSource(window);
            if (cloudBackPlayerSource != null) {
                String deviceIdInVideo = cloudBackPlayerSource.getEncryptKey();
                if (!deviceId.equals(deviceIdInVideo)) {
                    ProviderFactory.getDeviceProvider().saveEncryptKey(deviceId, deviceIdInVideo);
                }
            }
            PlayerUiUtils.dismissEncryptDialog(getActivity(), window);
        }
    }

    private void showPasswordError(int window, int resId) {
        PlayerUiUtils.showEncryptDialogWithTitle(getActivity(), this, window, false, resId);
    }

    /**
     * Caps a seek at durationSeconds minus 3: with durationSeconds 60, progress 58 returns 57 and
     * progress 20 returns 20.
     */
    private int clampToMaxSeek(int progress) {
        int maxSeconds = durationSeconds - 3;
        return progress >= maxSeconds ? maxSeconds : progress;
    }

    @Override
    protected void onVideoClick() {
        // Logs a statistics event before the base class handles the click.
        ProviderFactory.getStatisticsProvider()
                .onEvent(getActivity().getApplicationContext(), "C04_playBack_record", "C04_playBack_record");
        super.onVideoClick();
    }

    @Override
    public void onPlayFinished(int window) {
        // When the current window's playback ends, the source is rewound to the record start with
        // zero seek seconds and both progress bars are reset, so the next play starts from the
        // beginning.
        if (window == getCurrentWindow()) {
            DeviceRecordPlaySource cloudBackPlayerSource = (DeviceRecordPlaySource) videoView.getPlayerSource(getCurrentWindow());
            if (cloudBackPlayerSource != null && playbackRecord != null) {
                cloudBackPlayerSource.setStartTime(playbackRecord.getBeginTime());
                cloudBackPlayerSource.setSeekSeconds(0);
            }

            verticalToolBar.resetProgress();
            bottomToolBar.resetProgress();
        }
    }

    @Override
    public void onAudioStateChanged(int audioState) {
        // The argument is used as a window index here: both toolbars show 1 when sound is open in
        // it and 0 otherwise.
        if (audioState == getCurrentWindow()) {
            verticalToolBar.setSound(videoView.isSoundOpened(audioState) ? 1 : 0);
            bottomToolBar.setSound(videoView.isSoundOpened(audioState) ? 1 : 0);
        }
    }

    @Override
    protected IntentFilter getIntentFilter() {
        // Only device list changes are received, and onReceive filters them further.
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_LIST_CHANGED");
        return filter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        downloadProgressBar.setVisibility(View.VISIBLE);
        ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "C09_PlayBack", "C09_PlayBack");
        boolean supportCachePlayback = ProviderFactory.getFuncControlProvider().isCachePlaybackSupported();

        if (playbackRecord != null) {
            // The source starts encrypted at the record start with zero seek seconds;
            // onPlayPrepare later adjusts encryption, file path and stream key. Integer.valueOf
            // needs the channel id to be a decimal string, or it throws NumberFormatException.
            DeviceRecordPlaySource backplaysource = new DeviceRecordPlaySource();
            backplaysource.setDeviceId(playbackRecord.getDeviceId());
            backplaysource.setChannelId(Integer.valueOf(playbackRecord.getChannelId()));
            backplaysource.setEncrypt(true);
            backplaysource.setStartTime(playbackRecord.getBeginTime());
            backplaysource.setSeekSeconds(0);
            backplaysource.setEndTime(playbackRecord.getEndTime());

            // When cache playback is supported, the record's path, key, region, device id, record
            // id and token are copied onto the source and cache playback is switched on.
            if (supportCachePlayback) {
                RecordFile recordFile = playbackRecord;
                backplaysource.setRecordPath(recordFile.getRecordPath());
                backplaysource.setRecordKey(recordFile.getRecordKey());
                backplaysource.setRecordRegion(recordFile.getRecordRegion());
                backplaysource.setCacheDeviceId(recordFile.getDeviceId());
                backplaysource.setRecordId(recordFile.getRecordId());
                backplaysource.setRecordToken(recordFile.getRecordToken());
                backplaysource.setCachePlayback(true);
            }

            videoView.addRecordCamera(getCurrentWindow(), backplaysource);

            verticalToolBar.setAbsoluteStartTime(playbackRecord.getBeginTime());
            verticalToolBar.setAbsoluteEndTime(playbackRecord.getEndTime());
            bottomToolBar.setAbsoluteStartTime(playbackRecord.getBeginTime());
            bottomToolBar.setAbsoluteEndTime(playbackRecord.getEndTime());

            // Integer division truncates: a begin time of 0 and an end time of 90500 ms give 90
            // seconds.
            durationSeconds = (int) ((playbackRecord.getEndTime() - playbackRecord.getBeginTime()) / 1000);
        }
    }

    @Deprecated
    @Override
    protected void onDownloadPrepare() {
    }

    @Override
    protected void takeSnapshot() {
        // Logs a statistics event before the base class takes the snapshot.
        ProviderFactory.getStatisticsProvider()
                .onEvent(getActivity().getApplicationContext(), "A06_realPlay_snapshot", "A06_realPlay_snapshot");
        super.takeSnapshot();
    }

    @Override
    public void onPlayStopped(int i) {
        if (i == getCurrentWindow()) {
            // A running local recording is stopped together with the stream. The progress bars
            // become touchable again so a new position can be picked.
            if (videoView.isRecording(i)) {
                videoView.stopRecord(i);
            }

            verticalToolBar.showStopped();
            verticalToolBar.setRecordProgressBarTouchable(true);

            thirdIcon.setEnabled(false);
            secondIcon.setEnabled(false);

            bottomToolBar.showStopped();
            bottomToolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onPlayBuffering(int i) {
        // Buffering disables the same controls as loading.
        onPlayLoading(i);
    }

    @Override
    public void onWindowTouchStop(int window) {
        // Ending a touch on a window restarts playback there.
        playWindow(window);
    }
}
