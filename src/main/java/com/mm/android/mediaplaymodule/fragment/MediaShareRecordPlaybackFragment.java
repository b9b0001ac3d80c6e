/*
 * Plays back a shared record in a single video window (index 0), choosing a streamed cloud source
 * for playlist URLs and a downloaded local file for MP4 URLs. The shared URL, cover and share time
 * come from fragment arguments in initData, and onActivityCreated turns the URL into a player
 * source. Play requests go through a network check and, for local sources, through a background
 * download that starts playback when it finishes. Player callbacks keep the portrait and landscape
 * toolbars in step: onFileTime sets the duration that progress scaling and seek clamping rely on,
 * and orientation changes swap which controls are shown.
 */
package com.mm.android.mediaplaymodule.fragment;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.async.ThreadPool;
import com.example.dhcommonlib.image.DisplayOptions;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.command.CloudRecordSource;
import com.lorreno.videoview.command.LocalRecordSource;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.LCAlertDialogUtil;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.commonlib.utils.TimeUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.event.Event;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.cover.PlaybackPresenter;
import com.mm.android.mediaplaymodule.player.PlaybackPresenterImpl;
import com.mm.android.mediaplaymodule.playback.PlayerDialogHelper;
import com.mm.android.mediaplaymodule.playback.StatisticsLogger;
import com.mm.android.mediaplaymodule.presenter.BasePresenter2;
import com.mm.android.mediaplaymodule.ui.HorizontalPlaybackToolBar;
import com.mm.android.mediaplaymodule.ui.OnItemClickListener;
import com.mm.android.mediaplaymodule.ui.PlayerProgressListener;
import com.mm.android.mediaplaymodule.ui.RecordProgressBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.VerticalPlaybackToolBar;
import com.mm.android.mobilecommon.entity.user.UserInfo;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MediaShareRecordPlaybackFragment extends MediaPlayBaseFragment implements View.OnClickListener, RecordProgressBar.RecordProgressBarListener, ThumbImageView.ThumbImageListener, OnItemClickListener {
    private static final String TAG = "ShareRecord";

    private ImageView headPicView;
    private TextView accountView;
    private TextView shareTimeView;
    private ImageView html5LogoView;
    private TextView landscapeTitleView;
    private ImageView previewBackView;
    private VerticalPlaybackToolBar verticalToolBar;
    private ImageView landscapeLockView;

    protected RelativeLayout landscapeTopToolbar;
    protected LinearLayout landscapeRightToolbar;
    protected HorizontalPlaybackToolBar horizontalToolBar;
    protected TextView landscapeTitleLabel;

    /**
     * Share time in seconds; showShareInfo multiplies it by 1000 before formatting it as a date.
     */
    private long recordTime;//录像时间
    /**
     * Read from the arguments; prepareRecordSource picks the source type from it, and onResume and
     * onNetworkConnected do nothing while it is empty.
     */
    private String recordUrl;//录像地址
    private String coverUrl;//封面地址
    /**
     * Length of the open file, written by onFileTime as end minus begin; it stays 0 until then,
     * which makes onPlayerTime report 0 progress for cloud sources.
     */
    private int duration;
    /**
     * Kept in sync with the real orientation by onConfigurationChanged, and set early by
     * enterLandscape and onBackPressed when they request a rotation.
     */
    private boolean isLandscape = false;
    private UserInfo shareInfo;

    /**
     * Non-null only while a download is pending; startDownload refuses to queue a second one until
     * onDownloadSucceeded or onDownloadFailed clears it.
     */
    private Runnable downloadTask;

    /**
     * The fragment uses a single window, so every player call and every callback filter goes
     * through this index.
     */
    public int getWinIndex() {
        return 0;
    }

    /**
     * Keeps a seek at least 3 units before the end, e.g. with duration 120, position 119 becomes
     * 117 and position 50 stays 50.
     */
    private int clampSeekPosition(int position) {
        return position >= duration - 3 ? duration - 3 : position;
    }

    /**
     * Starts playback only after checking the connection: with no network it only shows a toast,
     * and on Wi-Fi it plays at once. On mobile data the shared static flag decides: while it is
     * set, a confirmation dialog appears, and confirming plays and clears the flag, so later
     * mobile plays just play with a toast.
     */
    private void playWithNetworkCheck() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (NetworkUtils.isWifiConnected(getActivity())) {
                startPlay();
            } else {
                if (NetworkChangeEvent.showMobileNetworkAlert) {
                    // The orientation sensor stays off while the dialog is open, so a rotation
                    // cannot rebuild the layout under it; dismissing the dialog turns the sensor
                    // back on.
                    disableOrientationSensor();
                    LCAlertDialogUtil.showLCNetWorkAlertDialog(getActivity(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            enableOrientationSensor();
                        }
                    }, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog alertDialog, int resountCode, boolean checkState) {
                            MediaShareRecordPlaybackFragment.this.startPlay();
                            enableOrientationSensor();
                            NetworkChangeEvent.showMobileNetworkAlert = false;
                        }

                    });
                } else {
                    startPlay();
                    toast(R.string.media_play_mobile_network_toast);
                }
            }
        } else {
            // network unusually
            toast(R.string.common_network_unusual);
        }
    }

    /**
     * A single play button drives three actions based on the window state: pause resumes, playing
     * pauses, and stopped, finished or not-yet-started (null) starts from the source. Nothing
     * happens if no source has been added.
     */
    private void handlePlayClick() {
        int winId = getWinIndex();
        PlayState playState = videoView.getPlayState(winId);
        if (playState == PlayState.PAUSE) {
            resumeWithNetworkCheck(winId);
        } else if (playState == null || playState == PlayState.STOPPED || playState == PlayState.FINISHED) {
            PlaySource playerSource = videoView.getPlayerSource(getWinIndex());
            if (playerSource != null) {
                // 本地录像
                if (playerSource instanceof LocalRecordSource) {
                    // Once a local file is on disk the player may play it directly; before that
                    // CAN_PLAY is cleared so the player waits while startDownload fetches the
                    // file.
                    if (downloadSucceeded) {
                        videoView.setBooleanProperty(getWinIndex(), "lc.player.property.CAN_PLAY", true);
                        playWithNetworkCheck();
                    } else {
                        videoView.setBooleanProperty(getWinIndex(), "lc.player.property.CAN_PLAY", false);
                        startDownload((LocalRecordSource) playerSource, ((LocalRecordSource) playerSource).getFilePath());
                    }

                    // 云录像
                } else if (playerSource instanceof CloudRecordSource) {
                    videoView.setBooleanProperty(getWinIndex(), "lc.player.property.CAN_PLAY", true);
                    playWithNetworkCheck();
                }
            }
        } else if (playState == PlayState.PLAYING) {
            videoView.pausePlayer(winId);
        }
    }

    /**
     * Mirrors playWithNetworkCheck for a paused window, with two differences: when the mobile-data
     * dialog is shown the cover image is set for the window, and with no network the player is
     * still resumed alongside the toast.
     */
    protected void resumeWithNetworkCheck(int winId) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (NetworkUtils.isWifiConnected(getActivity())) {
                videoView.resumePlayer(winId);
            } else {
                if (NetworkChangeEvent.showMobileNetworkAlert) {
                    disableOrientationSensor();
                    LCAlertDialogUtil.showLCNetWorkAlertDialog(getActivity(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            enableOrientationSensor();
                        }
                    }, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog alertDialog, int resountCode, boolean checkState) {
                            videoView.resumePlayer(winId);
                            enableOrientationSensor();
                            NetworkChangeEvent.showMobileNetworkAlert = false;
                        }

                    });

                    getPlaybackPresenter().setCoverUrl(getWinIndex(), coverUrl);

                } else {
                    videoView.resumePlayer(winId);
                    toast(R.string.media_play_mobile_network_toast);
                }
            }
        } else {
            // network unusually
            videoView.resumePlayer(winId);
            toast(R.string.common_network_unusual);
        }
    }

    @Override
    public void onThumbClick(int winIndex) {

    }

    @Override
    public void onWindowSelected(int winIndex, float startX, float startY) {
        // Tapping the video brings back the landscape controls that hideLandscapeControls removed.
        updateControlsVisibility();
        PlayerDialogHelper.isDialogVisible(getHostActivity());
    }

    /**
     * In landscape the top, right and bottom landscape bars are shown and the title text is set;
     * in portrait they are hidden, because the vertical toolbar is shown by
     * updateOrientationLayout instead.
     */
    private void updateControlsVisibility() {
        if (isLandscape) {
            landscapeTopToolbar.setVisibility(View.VISIBLE);
            landscapeRightToolbar.setVisibility(View.VISIBLE);
            horizontalToolBar.setVisibility(View.VISIBLE);
            landscapeTitleView.setText(R.string.share_lorreno_record_title_text);
        } else {
            landscapeTopToolbar.setVisibility(View.GONE);
            landscapeRightToolbar.setVisibility(View.GONE);
            horizontalToolBar.setVisibility(View.GONE);
        }

        PlayerDialogHelper.isDialogVisible(getHostActivity());
    }

    @Override
    public void onPlayerTime(int winIndex, long playTimerMS) {
        // Cloud time is scaled onto a 0 to 10000 range, e.g. duration 60000 and playTimerMS 15000
        // give 10000 * 15000 / 60000 = 2500. Local time is passed through unscaled.
        PlaySource playerSource = videoView.getPlayerSource(getWinIndex());
        if (playerSource != null) {
            if (playerSource instanceof CloudRecordSource) {
                // duration is an int, so this check holds only for a duration of 1 or more; zero
                // or negative durations report 0 and avoid dividing by zero.
                if (duration - 0.0001 > 0) {
                    verticalToolBar.setCurrentTime(10000 * playTimerMS / duration);
                    horizontalToolBar.setCurrentTime(10000 * playTimerMS / duration);
                } else {
                    verticalToolBar.setCurrentTime(0);
                    horizontalToolBar.setCurrentTime(0);
                }

            } else if (playerSource instanceof LocalRecordSource) {
                verticalToolBar.setCurrentTime(playTimerMS);
                horizontalToolBar.setCurrentTime(playTimerMS);
            }
        }
    }

    @Override
    public void onFileTime(int winIndex, long beginTimerMS, long endTimerMS) {

        PlaySource playerSource = videoView.getPlayerSource(getWinIndex());
        if (playerSource != null) {
            // The difference is cast to int, e.g. begin 0 and end 95000 give a duration of 95000,
            // which later sets the seek clamp at 94997.
            duration = (int) (endTimerMS - beginTimerMS);
            verticalToolBar.setRelativeStartTime((beginTimerMS));
            verticalToolBar.setRelativeEndTime((endTimerMS));
            verticalToolBar.setPlay(true);

            horizontalToolBar.setRelativeStartTime(beginTimerMS);
            horizontalToolBar.setRelativeEndTime(endTimerMS);
            horizontalToolBar.setPlay(true);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // This message code hides the landscape bars, the same action taken after an orientation
        // change.
        if (msg.what == 8192) {
            hideLandscapeControls();
        }
    }

    @Override
    protected void handleEvent(Event event) {

    }

    @Override
    public void onTouchDisabledClick(PlayerProgressListener progressBar) {

    }

    @Override
    public void onSeekStop(PlayerProgressListener progressBar, int position) {

        // Any touch on the visible landscape bar calls the dialog helper, as onItemClick2 does.
        if (horizontalToolBar != null && horizontalToolBar.isShown()) {
            PlayerDialogHelper.isDialogVisible(getHostActivity());
        }

        PlaySource playerSource = videoView.getPlayerSource(getWinIndex());
        if (playerSource != null) {
            PlayState playState = videoView.getPlayState(getWinIndex());
            // After playback has ended the player cannot seek, so the position is applied to the
            // source and playback restarts from it.
            if (playState == null || playState == PlayState.STOPPED || playState == PlayState.FINISHED) {
                // 当播放结束时，重新从设置的位置播放
                if (position >= duration - 3) {
                    if (playerSource instanceof CloudRecordSource) {
                        ((CloudRecordSource) playerSource).seek(((CloudRecordSource) playerSource).getPosition() - 3);
                    } else if (playerSource instanceof LocalRecordSource) {
                        ((LocalRecordSource) playerSource).seek(((LocalRecordSource) playerSource).getPosition() - 3);
                    }
                }
                playWithNetworkCheck();
            } else if (playState == PlayState.PAUSE || playState == PlayState.PLAYING) {
                // Position 0 is sent as 1 and positions near the end are clamped, so a live seek
                // never lands on either edge.
                videoView.seek(getWinIndex(), position == 0 ? 1 : clampSeekPosition(position));
            }
        }

    }

    @Override
    public void onProgressChanged2(PlayerProgressListener progressBar, int position) {
        // Updates the source's own position instead of calling videoView.seek on the running
        // player; onSeekStop then reads this position when playback has ended.
        PlaySource playerSource = videoView.getPlayerSource(getWinIndex());
        if (playerSource != null) {
            if (playerSource instanceof CloudRecordSource) {
                ((CloudRecordSource) playerSource).seek(position);
            } else if (playerSource instanceof LocalRecordSource) {
                ((LocalRecordSource) playerSource).seek(position);
            }
        }

    }

    @Override
    public void onStartTimeChanged(PlayerProgressListener progressBar, String start) {

    }

    @Override
    public void onEndTimeChanged(PlayerProgressListener progressBar, String end) {

    }

    @Override
    public void onSeekStart(PlayerProgressListener progressBar) {

    }

    @Override
    public PlaybackPresenter createPlaybackPresenter(LCVideoView videoView) {
        // The presenter receives both the video view and this fragment, which supplies the cover
        // URL through getPlaybackPresenter().setCoverUrl.
        return new PlaybackPresenterImpl(videoView, this);
    }

    @Override
    BasePresenter2 createPresenter() {
        // No business presenter is created for this screen.
        return null;
    }

    @Override
    View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_reocord_play_back_layout, null);
    }

    @Override
    CommonTitle createTitle(View view) {
        return (CommonTitle) view.findViewById(R.id.common_title);
    }

    @Override
    public void onPlayStopped(int winIndex) {
        if (winIndex == getWinIndex()) {
            // Controls stay disabled after a stop until onPlayBegin enables them again.
            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setPlayEnabled(false);
            verticalToolBar.setRecordProgressBarTouchable(false);

            horizontalToolBar.setSoundEnabled(false);
            horizontalToolBar.setPlayEnabled(false);
            horizontalToolBar.setRecordProgressBarTouchable(false);
        }
    }

    @Override
    public void onPauseOrResume(int winIndex) {
        if (winIndex == getWinIndex()) {
            // Both toolbars show the state the player reports, so the portrait and landscape play
            // buttons never differ.
            if (PlayState.PAUSE == videoView.getPlayState(winIndex)) {
                verticalToolBar.setPlay(false);
                horizontalToolBar.setPlay(false);
            } else if (PlayState.PLAYING == videoView.getPlayState(winIndex)) {
                verticalToolBar.setPlay(true);
                horizontalToolBar.setPlay(true);
            }
        }
    }

    @Override
    public void onSoundChanged(int winIndex) {
        if (winIndex == getWinIndex()) {
            verticalToolBar.setSound(videoView.isSoundOpened(winIndex) ? 1 : 0);
            horizontalToolBar.setSound(videoView.isSoundOpened(winIndex) ? 1 : 0);
        }
    }

    @Override
    void initViews(View contentView) {
        headPicView = (ImageView) contentView.findViewById(R.id.iv_head_pic);
        accountView = (TextView) contentView.findViewById(R.id.tv_account);
        shareTimeView = (TextView) contentView.findViewById(R.id.tv_share_time);
        html5LogoView = (ImageView) contentView.findViewById(R.id.iv_html5_logo);

        landscapeLockView = (ImageView) contentView.findViewById(R.id.iv_landscape_lock);
        landscapeLockView.setOnClickListener(this);

        verticalToolBar = (VerticalPlaybackToolBar) contentView.findViewById(R.id.vertical_playback_tool_bar);
        verticalToolBar.setRecordProgressBarListener(this);
        verticalToolBar.setToolBarListener(this);
        verticalToolBar.setSoundEnabled(false);
        verticalToolBar.setSound(0);
        verticalToolBar.setRecordProgressBarTouchable(false);

        horizontalToolBar = (HorizontalPlaybackToolBar) contentView.findViewById(R.id.play_back_landscape_bottom_toolbar_layout);
        horizontalToolBar.setToolBarListener(this);
        horizontalToolBar.setRecordProgressBarListener(this);
        horizontalToolBar.setSoundEnabled(false);
        horizontalToolBar.setSound(0);
        horizontalToolBar.setRecordProgressBarTouchable(false);
        horizontalToolBar.setViewVisible(7, false);
        horizontalToolBar.setViewVisible(6, false);

        landscapeRightToolbar = (LinearLayout) contentView.findViewById(R.id.play_back_landscape_right_toolbar_layout);

        landscapeTopToolbar = (RelativeLayout) contentView.findViewById(R.id.play_back_landscape_top_toolbar_layout);
        landscapeTitleLabel = (TextView) contentView.findViewById(R.id.tv_landscape_title);

        landscapeTitleView = (TextView) contentView.findViewById(R.id.tv_landscape_title);
        previewBackView = (ImageView) contentView.findViewById(R.id.iv_landscape_preview_back);
        previewBackView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // User info is requested first; loadArguments fills recordUrl, coverUrl and recordTime,
        // which onActivityCreated and onViewCreated read.
        loadShareInfo();
        loadArguments();
    }

    @Override
    void setupVideoView(LCVideoView videoView) {
        // Shows the single window maximized and registers this fragment for the window callbacks
        // that update the toolbars.
        videoView.maximizeOrResume();
        videoView.setFreezeMode(true);
        videoView.addWindowListener(this);
        videoView.setCoverViewAdapter(getCoverViewAdapter());
    }

    @Override
    LCVideoView createVideoView(View contentView) {
        return (LCVideoView) contentView.findViewById(R.id.video_view);
    }

    @Override
    void onNetworkDisconnected(String coverPath) {
        if (null != videoView) {
            int index = videoView.getSelectedWinID();
            getPlaybackPresenter().setCoverUrl(index, coverPath);
            videoView.stopPlayer(getWinIndex());
        }
    }

    @Override
    void onNetworkConnected(String action, String arg) {

        if (null != videoView && !TextUtils.isEmpty(recordUrl)) {
            int winId = videoView.getSelectedWinID();
            PlayState state = videoView.getPlayState(winId);
            // Same recovery rule as onResume: resume a paused window, replay any other known
            // state, and leave a finished or unknown (null) window alone.
            if (state == PlayState.PAUSE) {
                resumeWithNetworkCheck(winId);
            } else if (state != null && state != PlayState.FINISHED) {
                playWithNetworkCheck();
            }
        }
    }

    /**
     * Cloud sources stream straight away; local sources go through startDownload, which plays
     * immediately if the file is already downloaded.
     */
    private void startPlay() {
        PlaySource playerSource = videoView.getPlayerSource(getWinIndex());

        if (playerSource instanceof CloudRecordSource) {
            videoView.play(getWinIndex());//播放
        } else if (playerSource instanceof LocalRecordSource) {
            startDownload((LocalRecordSource) playerSource, ((LocalRecordSource) playerSource).getFilePath());
        }

    }

    @Override
    public void onPlayClick(int winIndex) {
        handlePlayClick();
    }

    @Override
    public void onReplayClick(int winIndex) {
        handlePlayClick();
    }

    @Override
    public void onItemClick2(View v, int action) {

        // Runs before any action is handled, so every toolbar item press passes through the dialog
        // helper while the landscape bar is visible.
        if (horizontalToolBar != null && horizontalToolBar.isShown()) {
            PlayerDialogHelper.isDialogVisible(getHostActivity());
        }

        switch (action) {
            case 2:
                enterLandscape();
                break;
            case 3:
                // Action 3 toggles the window sound; togglePlayPause does not change the play
                // state.
                togglePlayPause();
                break;
            case 9:
                handlePlayClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setupTitle(CommonTitle commonTitle) {
        commonTitle.initView(R.drawable.common_title_back, 0, R.string.share_lorreno_record_title_text);
        super.setupTitle(commonTitle);
    }

    /**
     * Set by onDownloadSucceeded and cleared by onDownloadFailed; handlePlayClick and
     * startDownload use it to skip a new download.
     */
    boolean downloadSucceeded = false;
    /**
     * Fetches the record over HTTP into savePath, then points the source at that file. If the file
     * already exists no request is made and the existing file is used as is.
     */
    private class RecordDownloadTask implements Runnable {
        private LocalRecordSource source;
        private String savePath;

        RecordDownloadTask(LocalRecordSource source, String savePath) {
            this.source = source;
            this.savePath = savePath;
        }

        @Override
        public void run() {
            File file = new File(savePath);
            OutputStream output = null;
            boolean failed = false;
            try {
                String uri = recordUrl;
                InputStream input = null;
                int bytesRead;
                // The media folder is created first (mkdir makes only the last path level) so that
                // createNewFile can succeed.
                if (!file.exists()) {
                    new File(LocalFileManager.getMediaSavePath()).mkdir();
                    file.createNewFile();
                    output = new FileOutputStream(file);

                    // The response body is copied in 1 KB chunks until read returns -1 at end of
                    // stream.
                    byte[] buffer = new byte[1024];
                    URL url = new URL(uri);
                    HttpURLConnection httpUrlConnetction = (HttpURLConnection) url.openConnection();
                    input = httpUrlConnetction.getInputStream();
                    while ((bytesRead = input.read(buffer)) != -1) {
                        output.write(buffer, 0, bytesRead);//循环下载完成写入文件
                    }
                    Logger2.d("download", "file.lenght=" + file.length());
                    output.flush();
                } else {
                    // An existing file is treated as a finished download; the finally block below
                    // still runs after this return.
                    source.setFilePath(savePath);
                    onDownloadSucceeded();
                    return;
                }
            } catch (MalformedURLException e) {
                // A bad URL or any I/O error deletes the partial file so the next attempt does not
                // mistake it for a complete download.
                failed = true;
                if (file.exists()) {
                    file.delete();
                }
                onDownloadFailed();
                e.printStackTrace();
            } catch (IOException e) {
                failed = true;
                if (file.exists()) {
                    file.delete();
                }
                onDownloadFailed();
                e.printStackTrace();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    Logger2.d("download", " output.close();");
                    // Success is reported whenever neither catch block ran, including the branch
                    // where the file already existed.
                    if (!failed) {
                        source.setFilePath(savePath);
                        onDownloadSucceeded();
                    }
                } catch (IOException e) {
                    // If closing the stream fails, the written file cannot be trusted, so it is
                    // deleted and the download counts as failed.
                    if (file.exists()) {
                        file.delete();
                    }
                    onDownloadFailed();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A finished download plays at once; otherwise a new task is queued only if none is pending,
     * so repeated play taps during a download are ignored.
     */
    public void startDownload(LocalRecordSource source, String savePath) {
        if (downloadSucceeded) {
            videoView.play(getWinIndex());//播放
        } else if (downloadTask == null) {
            downloadTask = new RecordDownloadTask(source, savePath);
            ThreadPool.submit(downloadTask);
        }
    }

    /**
     * Starts playback of the downloaded file and clears the pending task so a later download
     * request is not blocked.
     */
    public void onDownloadSucceeded() {

        videoView.play(getWinIndex());//播放

        downloadSucceeded = true;
        if (downloadTask != null) {
            downloadTask = null;
        }
    }

    /**
     * Resets both flags so the next play tap queues a fresh download attempt.
     */
    public void onDownloadFailed() {
        downloadSucceeded = false;
        toast("MP4文件下载失败");
        if (downloadTask != null) {
            downloadTask = null;
        }
    }

    private void loadShareInfo() {
        // Falls back to an asynchronous refresh when the account provider holds no cached user
        // info.
        shareInfo = ProviderFactory.getAccountProvider().getUserInfo();
        if (shareInfo == null) {
            fetchShareInfo();//获取分享的用户信息
        }
    }

    private void loadArguments() {
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            recordTime = arguments.getLong("SHARE_RECORD_TIME");
            recordUrl = arguments.getString("SHARE_RECORD_URL");
            coverUrl = arguments.getString("SHARE_RECORD_COVER_URL");
        }
    }

    /**
     * A URL containing .m3u becomes a cloud source and takes precedence over .mp4; a URL with
     * neither adds no source, so play taps do nothing. For MP4, the name after the last slash is
     * kept, e.g. a/b/clip.mp4 gives the local path of the media save folder followed by /clip.mp4.
     */
    private void prepareRecordSource() {
        if (!TextUtils.isEmpty(recordUrl)) {
            if (recordUrl.contains(".m3u")) {
                Log.d(TAG, "m3u: ");
                CloudRecordSource cloudRecordSource = new CloudRecordSource(recordUrl, 1, 0, 2, 60);
                videoView.addCloudRecordCamera(getWinIndex(), cloudRecordSource);//注意播放索引
            } else if (recordUrl.contains(".mp4")) {
                Log.d(TAG, "mp4: ");
                String substring = recordUrl.split(".mp4")[0];
                String fileName = substring.substring(substring.lastIndexOf("/") + 1, substring.length()) + ".mp4";
                LocalRecordSource localRecordSource = new LocalRecordSource();
                localRecordSource.setFilePath(LocalFileManager.getMediaSavePath() + "/" + fileName);
                localRecordSource.setMode(1);
                videoView.addLocalCamera(getWinIndex(), localRecordSource);
            }
        }
    }

    /**
     * 获取分享的用户信息
     */
    protected void fetchShareInfo() {
        ProviderFactory.getAccountProvider().refreshUserInfo(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment has left its activity; in that case it
                // is dropped, because the error tip needs the activity.
                if (MediaShareRecordPlaybackFragment.this.getActivity() == null) {
                    return;
                }
                // arg1 of 0 means success, and only a UserInfo payload replaces shareInfo; any
                // other code shows a mapped error toast.
                if (msg.arg1 == 0) {
                    if (msg.obj != null && msg.obj instanceof UserInfo) {
                        shareInfo = (UserInfo) msg.obj;
                    }
                } else {
                    String errorTip = BusinessErrorTip.getErrorTip(msg.arg1, MediaShareRecordPlaybackFragment.this.getActivity());
                    toast(errorTip);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cover is set before the source is added so the window has an image before playback
        // starts.
        getPlaybackPresenter().setCoverUrl(getWinIndex(), coverUrl);
        prepareRecordSource();
    }

    /**
     * 显示分享用户信息及分享时间戳
     */
    private void showShareInfo() {
        // Nothing is shown until shareInfo is known; an empty nickname falls back to a placeholder
        // string.
        if (shareInfo != null) {
            String nickName = shareInfo.getNickName();
            String accountInfo = TextUtils.isEmpty(nickName) ? getString(R.string.common_content_non) : nickName;

            String shareTime = TimeUtils.long2String(recordTime * 1000, "yyyy/MM/dd");//时间戳格式转换
            shareTimeView.setText(shareTime + getString(R.string.share_html5_logo_text));
            accountView.setText(getString(R.string.share_from_tip1) + accountInfo + getString(R.string.share_from_tip2));

            //加载用户头像
            ImageLoader.getInstance().displayImage(shareInfo.getHeadUrl(), headPicView, DisplayOptions.getDefaultOptions());
        }
    }

    @Override
    public void onPause() {
        StatisticsLogger.logStatistic("fragment_on_pause_begin_time");
        // A playing window is only paused so onResume can resume it; any other state is stopped.
        if (videoView.getPlayState(videoView.getSelectedWinID()) == PlayState.PLAYING) {
            videoView.pausePlayer(videoView.getSelectedWinID());
        } else {
            videoView.stopPlayer(getWinIndex());
        }
        super.onPause();
        StatisticsLogger.logStatistic("fragment_on_pause_begin_time");
    }

    /**
     * 进入横屏
     */
    private void enterLandscape() {
        // The flag is set right after the request so a second landscape tap does nothing before
        // the configuration change arrives.
        if (!isLandscape) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true);
            isLandscape = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The landscape bars are hidden after every rotation; onWindowSelected shows them again
        // when the video is tapped.
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateOrientationLayout(newConfig);
        super.onConfigurationChanged(newConfig);
        hideLandscapeControls();
    }

    /**
     * 改变orientation时控件布局
     */
    private void updateOrientationLayout(Configuration newConfig) {
        // Portrait shows the title, logo, vertical toolbar and status bar; landscape hides them
        // all for full-screen video.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            html5LogoView.setVisibility(View.VISIBLE);
            getCommonTitle().setVisibility(View.VISIBLE);
            verticalToolBar.setVisibility(View.VISIBLE);
            ScreenUtils.showStatusBar(getActivity());
        }else{
            html5LogoView.setVisibility(View.GONE);
            getCommonTitle().setVisibility(View.GONE);
            verticalToolBar.setVisibility(View.GONE);
            ScreenUtils.hideStatusBar(getActivity());
        }
    }

    @Override
    public boolean onBackPressed() {
        // In landscape, back rotates to portrait and returns false without calling super; only in
        // portrait does super handle it.
        if (isLandscape) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
            isLandscape = false;
        } else {
            return super.onBackPressed();
        }

        return false;
    }

    /**
     * Hides the three landscape bars without checking orientation; updateControlsVisibility is the
     * path that shows them again.
     */
    private void hideLandscapeControls() {
        landscapeTopToolbar.setVisibility(View.GONE);
        landscapeRightToolbar.setVisibility(View.GONE);
        horizontalToolBar.setVisibility(View.GONE);
    }

    private void togglePlayPause() {
        // 音频控制
        int winIndex = getWinIndex();
        if (videoView.isSoundOpened(winIndex)) {
            videoView.closeWindowSound(winIndex);
        } else {
            videoView.openWindowSound(winIndex);
        }
    }

    @Override
    public void onResume() {
        // Same recovery rule as onNetworkConnected, run before super.onResume so a window paused
        // in onPause picks up where it left off.
        if (!TextUtils.isEmpty(recordUrl)) {
            int winId = videoView.getSelectedWinID();
            PlayState state = videoView.getPlayState(winId);
            if (state == PlayState.PAUSE) {
                resumeWithNetworkCheck(winId);
            } else if (state != null && state != PlayState.FINISHED) {
                playWithNetworkCheck();
            }
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.iv_landscape_lock) {
            toggleLandscapeLock();

        } else if (i == R.id.iv_landscape_preview_back) {
            // Any lock is released first so the switch to portrait is not blocked by the locked
            // orientation.
            if (isOrientationLocked()) {
                toggleLandscapeLock();
            }

            requestPortrait();
        }
    }

    @Override
    public void onDestroyView() {
        PlayState state = videoView.getPlayState(getWinIndex());
        // Only an active window is stopped before the view goes away; stopped or finished windows
        // are left as they are.
        if (state == PlayState.PLAYING || state == PlayState.PAUSE) {
            videoView.stopPlayer(getWinIndex());
        }
        super.onDestroyView();
    }

    public void toggleLandscapeLock() {
        // The icon's selected state is set to the new lock value before the lock itself is
        // flipped, so both always show the same value.
        landscapeLockView.setSelected(!isOrientationLocked());
        setOrientationLocked(!isOrientationLocked());
    }

    @Override
    public void onCameraAdded(int winIndex) {
        // A new source resets both toolbars and makes their progress bars draggable before
        // playback begins.
        if (winIndex == getWinIndex()) {
            verticalToolBar.resetState();
            verticalToolBar.setRecordProgressBarTouchable(true);
            horizontalToolBar.resetAll();
            horizontalToolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onPlayBegin(int winIndex) {

        // Unlike the other window callbacks, this one updates the toolbars without comparing
        // winIndex to getWinIndex.
        verticalToolBar.setRecordProgressBarTouchable(true);
        horizontalToolBar.setRecordProgressBarTouchable(true);
        verticalToolBar.setSoundEnabled(true);
        horizontalToolBar.setSoundEnabled(true);
        verticalToolBar.setPlayEnabled(true);
        horizontalToolBar.setPlayEnabled(true);

        verticalToolBar.setSound(videoView.isSoundOpened(winIndex) ? 1 : 0);
        horizontalToolBar.setSound(videoView.isSoundOpened(winIndex) ? 1 : 0);

        if (videoView.getPlayState(winIndex) == PlayState.PAUSE) {
            verticalToolBar.setPlay(false);
            horizontalToolBar.setPlay(false);
        } else if (videoView.getPlayState(winIndex) == PlayState.PLAYING) {
            verticalToolBar.setPlay(true);
            horizontalToolBar.setPlay(true);
        }
    }

    @Override
    public void onPlayFinished(int winIndex) {
        if (winIndex == getWinIndex()) {
            PlaySource playerSource = videoView.getPlayerSource(getWinIndex());
            if (playerSource != null) {
                // Rewinding the source to 0 means the next play tap, which sees FINISHED, starts
                // from the beginning.
                if (playerSource instanceof CloudRecordSource) {
                    ((CloudRecordSource) playerSource).seek(0);
                } else if (playerSource instanceof LocalRecordSource) {
                    ((LocalRecordSource) playerSource).seek(0);
                }
            }
            verticalToolBar.stopProgress();
            horizontalToolBar.resetProgressBar();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after loadShareInfo in initData, so only user info that was already cached is shown
        // here.
        showShareInfo();
        enableOrientationSensor();
    }
}
