/*
 * Plays one local video file in player window 0 and handles snapshot, share, rename and delete for
 * it. initData reads the file path from the fragment arguments, and onActivityCreated then binds a
 * FileRecordSource for that path and starts playback. Player callbacks turn the two toolbars and
 * the screenshot icon on or off and give them the time range. That range also sets the duration
 * used to pull seeks back near the end of the file. onPause pauses or stops the window, and
 * onResume resumes it or plays it again.
 */
package com.mm.android.playmodule.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.command.FileRecordSource;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.dialog.LocalFileRenameDialog;
import com.mm.android.mobilecommon.eventbus.event.Event;
import com.mm.android.mobilecommon.utils.ClickGuard;
import com.mm.android.mobilecommon.utils.FileDownloader;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.BasicCoverManager;
import com.mm.android.playmodule.cover.CoverManager;
import com.mm.android.playmodule.cover.FullCoverManager;
import com.mm.android.playmodule.player.PlayerHost;
import com.mm.android.playmodule.media.DownloadPaths;
import com.mm.android.playmodule.media.PlayerUiUtils;
import com.mm.android.playmodule.presenter.BasePlayPresenter;
import com.mm.android.playmodule.ui.RecordSeekBar;
import com.mm.android.unifiedapimodule.ProviderFactory;

import org.greenrobot.eventbus.EventBus;

public class MediaLocalFilePlaybackFragment extends MediaPlaybackBaseFragment implements PlayerHost {
    /**
     * Path of the played file, read from the "file_path" argument. It stays null if that argument
     * is missing, and it is replaced only after a successful rename.
     */
    private String filePath;
    /**
     * Span between the last begin and end times reported by onPlayTimeRangeUpdated. It is 0 until
     * that callback runs, and seeks near the end are compared against it.
     */
    private int duration;
    private ImageView screenshotIcon;
    private ImageView shareIcon;
    private ImageView renameIcon;

    /**
     * Moves positions within 3 of the end back by 3. With duration 60, 58 becomes 55 and 56 stays
     * 56. While duration is still 0, every non-negative position is moved back, so 10 becomes 7.
     */
    private int clampSeekPosition(int timeMillis) {
        if (timeMillis >= (duration - 3)) {
            return timeMillis - 3;
        }
        return timeMillis;
    }

    /**
     * Audio is switched through the local file provider, not through the video view.
     */
    private void setAudioEnabled(boolean enabled) {
        ProviderFactory.getLocalFileProvider().setAudioEnabled(enabled);
    }

    /**
     * Clears the windows and builds a file source with play type 1 for filePath. Binding it to
     * window 0 is what starts playback, so the view must already be set up.
     */
    private void startPlayback() {
        videoView.resetWindows();
        videoView.setFreezeMode(true);
        FileRecordSource videoSource = new FileRecordSource();
        videoSource.setPath(filePath);
        videoSource.setPlayType(1);
        videoView.setPlaySource(checkRecordStorage(), videoSource);
    }

    private void shareVideo() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
        share.setType("video/*");
        share = Intent.createChooser(share, getString(R.string.play_module_common_share));
        startActivity(share);
    }

    /**
     * Logs a statistics event and then, only when a path is known, opens a rename dialog that
     * starts with the file's relative name. The new name comes back as a message to the Handler.
     */
    private void renameFile() {
        ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(),
                "H10_me_MyFiles_RecordDetail_Rename", "H10_me_MyFiles_RecordDetail_Rename");

        if (filePath != null) {
          String videoName = DownloadPaths.toRelativePath(filePath);
          Bundle bundle = new Bundle();
          bundle.putInt("TITLE", R.string.play_module_file_manager_video_rename);
          bundle.putString("DEFAULT_NAME", videoName);
          bundle.putInt("BOTTOM_TV_LEFT", R.string.play_module_common_cancel_formatted);
          bundle.putInt("BOTTOM_TV_RIGHT", R.string.play_module_common_confirm_formatted);

          LocalFileRenameDialog renameDialog = new LocalFileRenameDialog();
          renameDialog.setArguments(bundle);
          renameDialog.setCancelable(false);
          renameDialog.show(getActivity().getSupportFragmentManager(), getClass().getName());
          renameDialog.setHandler(new Handler(){
              @Override
              public void handleMessage(Message msg) {
                  super.handleMessage(msg);
                  // Message what 2 carries the new name in obj. Any other message is ignored.
                  if (msg.what == 2) {
                      String newPath = DownloadPaths.setSuffixInPath(filePath, (String) msg.obj);
                      // the snapshot picture beside the video is renamed along with it
                      String path = filePath.replace(".mp4", ".jpg");
                      // The picture path is found by swapping ".mp4" for ".jpg" in both the old
                      // and the new video path.
                      String newJpgPath = newPath.replace(".mp4", ".jpg");
                      FileDownloader.rename(path, newJpgPath);
                      // success reflects only the video rename. The result of the picture rename
                      // is not checked.
                      boolean success = FileDownloader.rename(filePath, newPath);
                      // The toast, the filePath update, the title change and the event all happen
                      // only while isPlaying() returns true.
                      if (isPlaying()) {
                          if (success) {
                              showToast(R.string.play_module_file_manager_rename_success);
                              filePath = newPath;
                              // The live source is pointed at the new path so that later replays
                              // open the renamed file.
                              FileRecordSource veryCdSource = ((FileRecordSource) videoView.getPlaySource(checkRecordStorage()));
                              veryCdSource.setPath(filePath);
                              String newName = DownloadPaths.toRelativePath(filePath);
                              getTitleBar().setTitleTextCenter(newName);
                              // Posts a rename event on the EventBus so that subscribers elsewhere
                              // can refresh.
                              EventBus.getDefault().post(new Event(R.id.mobile_common_rename_file_success));
                          } else {
                              showToast(R.string.play_module_common_rename_fail);
                          }
                          ProviderFactory.getStatisticsProvider().onEvent(getActivity(),"mine_myFiles_record_Rename", "mine_myFiles_record_Rename");
                      }
                  }
              }
          });
        }

    }

    /**
     * Hides the controls while the dialog is open. Cancel shows them again, and confirm deletes
     * the file and then closes the activity.
     */
    private void showDeleteDialog() {
        hideControls();
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        builder.setMessage(R.string.play_module_media_play_file_delete_alert_dialog_message);
        builder.setCancelButton(R.string.mobile_common_cancel, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                showControls();
            }
        });
        builder.setConfirmButton(R.string.mobile_common_title_del, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                deleteFile();
                getActivity().finish();
            }
        });
        LCAlertDialog dialog = builder.create();
        dialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    private void deleteFile() {
        ProviderFactory.getLocalFileProvider().deleteFile(filePath);
        ProviderFactory.getStatisticsProvider().onEvent(getActivity(),"mine_myFiles_record_Delete", "mine_myFiles_record_Delete");
    }

    @Override
    public void onThumbClick(int position) {
        // Position 101 turns audio on and position 100 turns it off. Any other position does
        // nothing.
        if (101 == position) {
            setAudioEnabled(true);
        } else if (100 == position){
            setAudioEnabled(false);
        }
    }

    @Override
    protected BasePlayPresenter createController() {
        // Local playback creates no presenter.
        return null;
    }

    @Override
    public void onPlayPrepared(int windowId) {
        // Only window 0 is handled.
        if (windowId == checkRecordStorage()) {
            // The initial end time of both toolbars comes from DownloadPaths.getIndexOfPath on the
            // path, until onPlayTimeRangeUpdated replaces it.
            int maxTimeSeconds = DownloadPaths.getIndexOfPath(filePath);

            verticalToolBar.setRelativeStartTime(0);
            verticalToolBar.setRelativeEndTime(maxTimeSeconds);
            bottomToolBar.setRelativeStartTime(0);
            bottomToolBar.setRelativeEndTime(maxTimeSeconds);

            String picPath = DownloadPaths.toJpgPath(filePath);

            // A cover is shown only when a non-empty picture path is found for the video.
            if (!TextUtils.isEmpty(picPath)) {
                player.showCover(windowId, "file://" + picPath, null, null);
            }

            String title = DownloadPaths.toRelativePath(filePath);
            getTitleBar().setTitleTextCenter(title);
            titleText.setText(title);
            ((BasicCoverManager) player).refreshCover(windowId);
        }
    }

    @Override
    public void onPlayTimeUpdated(int windowId, long recordBeginTimeSeconds) {
        // Both toolbars get the same time so that the portrait and landscape bars stay in step.
        verticalToolBar.setCurrentTime(recordBeginTimeSeconds);
        bottomToolBar.setCurrentTime(recordBeginTimeSeconds);
    }

    @Override
    public void onPlayTimeRangeUpdated(int windowId, long recordBeginTimeSeconds, long recordEndTimeSeconds) {
        verticalToolBar.setRelativeStartTime(recordBeginTimeSeconds);
        verticalToolBar.setRelativeEndTime(recordEndTimeSeconds);
        bottomToolBar.setRelativeStartTime(recordBeginTimeSeconds);
        bottomToolBar.setRelativeEndTime(recordEndTimeSeconds);
        // For example, begin 0 and end 120 give a duration of 120.
        duration = (int) (recordEndTimeSeconds - recordBeginTimeSeconds);
    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);
        // Progress bars and snapshot start out disabled. onStreamStarted turns them on once the
        // stream runs.
        bottomToolBar.initRecordMode();
        verticalToolBar.initRecordMode();
        verticalToolBar.setRecordProgressBarTouchable(false);
        bottomToolBar.setRecordProgressBarTouchable(false);
        bottomToolBar.setSnapshotEnabled(false);
        screenshotIcon.setEnabled(false);
        bottomToolBar.setItemEnabled(6, false);
    }

    @Override
    public void onToolBarClick(View v, int action) {
        super.onToolBarClick(v, action);
        // Action 7 takes a snapshot, action 6 calls the empty enableRotationListener, and action 9
        // toggles play and pause.
        if (action == 7) {
            enableRotationListenerAction();
        } else if (action == 6) {
            enableRotationListener();
        } else if (action == 9) {
            disableRotationListener();
        }
    }

    @Override
    protected void setupVideoView(LCVideoView lcVideoView) {
        super.setupVideoView(lcVideoView);
    }

    @Override
    protected void setupTitleBar(CommonTitle commonTitle) {
        super.setupTitleBar(commonTitle);
        // The right title icon is a delete button. onMenuItemClick handles it as position 2.
        commonTitle.setTitleRight(R.drawable.play_module_nav_icon_delete_selector);
    }

    @Override
    public void onSeekStart(RecordSeekBar seekBar) {
        // While recording, a seek only shows a toast. The branch for a non-playing state does
        // nothing.
        if (videoView.isRecording(checkRecordStorage())) {
            showToast(R.string.play_module_media_play_toast_seek_not_move);
        } else if (videoView.getPlayState(checkRecordStorage()) != PlayState.PLAYING) {
        }
    }

    @Override
    public void onSeekProgress(RecordSeekBar seekBar, int progress) {
        // Polling is restarted only while the bottom toolbar is visible.
        if (bottomToolBar != null && bottomToolBar.isShown()) {
            PlayerUiUtils.startPolling(getHandler());
        }
        PlaySource source = videoView.getPlaySource(checkRecordStorage());
        if (source == null) {
            return;
        }

        PlayState state = videoView.getPlayState(checkRecordStorage());
        // With no live stream, playback starts again from the start time that onSeekPreview
        // stored. Near the end that time is moved back by 3. With duration 100 and progress 99, a
        // stored 99 becomes 96.
        if (state == null || state == PlayState.STOPPED ||
                state == PlayState.FINISHED) {
            if (progress >= duration - 3) {
                FileRecordSource veryCdSource = (FileRecordSource) source;
                veryCdSource.setStartTime(veryCdSource.getStartTime() - 3);
            }
            videoView.play(this.checkRecordStorage());
        } else if (state == PlayState.PAUSE || state == PlayState.PLAYING) {
            // Position 0 is sent as 1, and any other position goes through clampSeekPosition.
            videoView.seek(checkRecordStorage(), progress == 0 ? 1 : clampSeekPosition(progress));
        }
    }

    @Override
    public void onMenuItemClick(int pos) {
        // A fast double tap is ignored so that the same action does not run twice.
        if (ClickGuard.isFastDoubleClick()) {
            return;
        }
        if (pos == 0) {
            finishActivity();
        } else if (pos == 2) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(),
                    "H08_me_MyFiles_RecordDetail_Delete", "H08_me_MyFiles_RecordDetail_Delete");
            showDeleteDialog();
        }
    }

    @Override
    public CoverManager createPlayer(LCVideoView videoView) {
        // Each player window is drawn by a FullCoverManager that reports back to this fragment.
        return new FullCoverManager(videoView, this);
    }

    @Override
    public void onPlayerStopped(int windowId) {
        // Playback and sound controls stay off until onStreamStarted turns them on again.
        verticalToolBar.setPlayEnabled(false);
        verticalToolBar.setSoundEnabled(false);
        bottomToolBar.setPlayEnabled(false);
        bottomToolBar.setControlsEnabled(false);
    }

    @Override
    public void onSeekPreview(RecordSeekBar seekBar, int progress) {
        // Stores the previewed position as the start time, so the next play call in onSeekProgress
        // starts there.
        PlaySource source = videoView.getPlaySource(checkRecordStorage());
        if (source != null && source instanceof FileRecordSource) {
            ((FileRecordSource) source).setStartTime(progress);
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Without the key, filePath stays null.
        if (null != bundle && bundle.containsKey("file_path")) {
            filePath = bundle.getString("file_path");
        }
    }

    @Override
    public int checkRecordStorage() {
        // Returns 0, the single window that every call in this fragment uses.
        return 0;
    }

    public void finishActivity() {
        getActivity().finish();
    }

    /**
     * Left empty, so toolbar action 6 has no effect here.
     */
    protected void enableRotationListener() {
    }

    @Override
    protected void onViewBound(View root) {
        // Binds the three icons and tags them 1, 4 and 8, which onClick maps to snapshot, share
        // and rename.
        screenshotIcon = (ImageView) root.findViewById(R.id.iv_first_icon);
        screenshotIcon.setOnClickListener(this);
        shareIcon = (ImageView) root.findViewById(R.id.iv_second_icon);
        shareIcon.setOnClickListener(this);
        renameIcon = (ImageView) root.findViewById(R.id.iv_third_icon);
        renameIcon.setOnClickListener(this);

        screenshotIcon.setTag(1);
        shareIcon.setTag(4);
        renameIcon.setTag(8);

        // The screenshot icon stays disabled until a stream is playing.
        screenshotIcon.setEnabled(false);
        screenshotIcon.setImageResource(R.drawable.play_module_livepreview_icon_screenshot_selector);
        shareIcon.setImageResource(R.drawable.play_module_livepreview_icon_share_selector);
        renameIcon.setImageResource(R.drawable.play_module_livepreview_icon_rename_selector);
    }

    protected void enableRotationListenerAction() {
        if (!ClickGuard.isFastDoubleClick()) {
            // The snapshot is filed under a device id taken from the file path. Fast repeat taps
            // are skipped.
            String deviceId = DownloadPaths.getDeviceIdFromPath(filePath);
            takeSnapshot(deviceId);
        }
    }

    protected void disableRotationListener() {
        final int windowId = checkRecordStorage();
        final PlayState oldStatus = videoView.getPlayState(windowId);
        // Sets the CAN_PLAY property first, then toggles: pause resumes, no state, stopped or
        // finished plays, and playing pauses. onPlayerError and onPlayerClosed also call this
        // method, so a stopped stream is played again.
        videoView.setProperty(windowId, "lc.player.property.CAN_PLAY", true);

        if (oldStatus == PlayState.PAUSE) {
            videoView.resume(checkRecordStorage());
        } else if (oldStatus == null || oldStatus == PlayState.STOPPED || oldStatus == PlayState.FINISHED) {
            videoView.play(this.checkRecordStorage());
        } else if (oldStatus == PlayState.PLAYING) {
            videoView.pause(windowId);
        }
    }

    @Override
    public void onStreamStarted(int windowId) {
        // Turns on every control that setupView and onStreamClosed turned off. The sound icon is
        // set from the video view's current sound state.
        if (windowId == checkRecordStorage()) {
            verticalToolBar.setPlayEnabled(true);
            verticalToolBar.setSoundEnabled(true);
            verticalToolBar.setPlay(true);
            screenshotIcon.setEnabled(true);
            verticalToolBar.setSound(videoView.isSoundOn(windowId) ? 1 : 0);
            verticalToolBar.setRecordProgressBarTouchable(true);
            bottomToolBar.setSnapshotEnabled(true);
            bottomToolBar.setPlayEnabled(true);
            bottomToolBar.setControlsEnabled(true);
            bottomToolBar.setPlay(true);
            bottomToolBar.setSound(videoView.isSoundOn(windowId) ? 1 : 0);
            bottomToolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onStreamStopped(int windowId) {
        if (windowId == checkRecordStorage()) {
            // Sets the start time back to 0 so that the next play begins at the start of the file,
            // and resets both progress bars.
            PlaySource source = videoView.getPlaySource(checkRecordStorage());
            if (source != null && source instanceof FileRecordSource) {
                ((FileRecordSource) source).setStartTime(0);
            }

            verticalToolBar.resetProgress();
            bottomToolBar.resetProgress();
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back is always consumed. If the base class does not handle it, the activity is closed.
        if (!super.handleBackPressed()){
            finishActivity();
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Playback starts here, after the base class has set up the views that startPlayback uses.
        startPlayback();
        ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "C08_FilePlayBack", "C08_FilePlayBack");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks are dispatched by the Integer tags set in onViewBound. Views without an Integer
        // tag are ignored.
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            final int tag = (Integer) v.getTag();
            if (tag == 1) {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "C06_playBack_snapshot", "C06_playBack_snapshot");
                enableRotationListenerAction();
            } else if (tag == 4) {
                shareVideo();
            } else if (tag == 8) {
                renameFile();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        final int windowId = checkRecordStorage();
        final PlayState curState = videoView.getPlayState(windowId);
        // A playing window is paused and a paused one is left alone. Any other state, including
        // none, is stopped.
        if (curState != PlayState.PAUSE) {
            if (curState == PlayState.PLAYING) {
                videoView.pause(windowId);
            } else {
                videoView.stop(windowId);
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Uses the selected window rather than checkRecordStorage. A paused window resumes, no
        // state or finished does nothing, and any other state plays.
        final int windowId = videoView.getSelectedWinID();
        final PlayState oldStatus = videoView.getPlayState(windowId);
        if (oldStatus == PlayState.PAUSE) {
            videoView.resume(windowId);
        } else if (oldStatus != null && oldStatus != PlayState.FINISHED) {
            videoView.play(windowId);
        }
        super.onResume();
    }

    @Override
    public void onSnapshotTaken(int windowId) {
        super.onSnapshotTaken(windowId);
        // Posts a success event on the EventBus after the base class has handled the snapshot.
        EventBus.getDefault().post(new Event(R.id.mobile_common_snap_shot_success));
    }

    @Override
    public void onCaptureFailed(int windowId) {
        super.onCaptureFailed(windowId);
    }

    @Override
    public void onStreamClosed(int windowId) {
        // Recording is stopped on any window that closes. The controls are reset only for window
        // 0.
        if (videoView.isRecording(windowId)) {
            videoView.stopRecord(windowId);
        }
        if (windowId == checkRecordStorage()) {
            verticalToolBar.setStoppedState();
            verticalToolBar.setRecordProgressBarTouchable(true);
            screenshotIcon.setEnabled(false);
            bottomToolBar.setStoppedState();
            bottomToolBar.setSnapshotEnabled(false);
            bottomToolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onPlayStateChanged(int windowId) {
        if (windowId == checkRecordStorage()) {
            // Pausing also stops any recording that is running.
            if (PlayState.PAUSE == videoView.getPlayState(windowId)) {
                bottomToolBar.setPlay(false);
                verticalToolBar.setPlay(false);
                if (videoView.isRecording(windowId)) {
                    videoView.stopRecord(windowId);
                }
            } else if (PlayState.PLAYING == videoView.getPlayState(windowId)) {
                verticalToolBar.setPlay(true);
                screenshotIcon.setEnabled(true);
                bottomToolBar.setPlay(true);
            }
        }
    }

    @Override
    public void onPlayerError(int windowId) {
        // An error goes through the same play-or-pause toggle as toolbar action 9.
        disableRotationListener();
    }

    @Override
    public void onPlayerClosed(int windowId) {
        disableRotationListener();
    }
}
