/*
 * Plays one shared recording from a URL in a single video window and shows the sharer's avatar,
 * nickname and share date. onCreate loads the cached user info, requesting it when the cache is
 * empty, and reads the share time, record URL and cover URL from the arguments. initVideoView
 * builds the controllers, and onActivityCreated then adds window 0 for the URL. onResume starts
 * playback through playWithNetworkCheck, and onPause stops it. The isPaused flag, shared by these
 * and onWindowStopped, decides whether a stopped window is started again. Each click on the window
 * or use of a toolbar re-posts message 0 to handler3 with a 4000 ms delay.
 */
package com.mm.android.lc.mediaplay.fragment;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.account.AccountInfoManager;
import com.android.business.account.AccountManager;
import com.android.business.entity.UserInfo;
import com.example.dhcommonlib.util.EventTracker;
import com.example.dhcommonlib.util.ImageOptionUtil;
import com.example.dhcommonlib.util.NetworkUtil;
import com.mm.android.lc.R;
import com.mm.android.lc.common.AppConfig;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.mediaplay.MediaPlayStats;
import com.mm.android.lc.mediaplay.ui.ControlBarView;
import com.mm.android.lc.mediaplay.ui.HorizontalPlaybackToolBar;
import com.mm.android.lc.mediaplay.ui.RecordProgressBar;
import com.mm.android.lc.mediaplay.ui.ToolBarListener;
import com.mm.android.lc.mediaplay.ui.VerticalPlaybackToolBar;
import com.mm.android.lc.mediaplay.videoview.MutilVideoView;
import com.mm.android.lc.mediaplay.videoview.VideoView;
import com.mm.android.lc.mediaplay.videoview.base.StopController;
import com.mm.android.lc.mediaplay.videoview.controller.DataController;
import com.mm.android.lc.mediaplay.videoview.controller.PlayController;
import com.mm.android.lc.mediaplay.videoview.controller.PlayStopController;
import com.mm.android.lc.mediaplay.videoview.controller.SoundController;
import com.mm.android.lc.mediaplay.videoview.listener.VideoViewListener;
import com.mm.android.lc.mediaplay.videoview.playwindow.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.playwindow.PlayWindowListener;
import com.mm.android.lc.mediaplay.videoview.playwindow.RecordPlayWindow;
import com.mm.android.lc.utils.ActivityUtils;
import com.mm.android.lc.utils.DateUtils;
import com.mm.uc.IWindowListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MediaShareRecordPlaybackFragment extends MediaPlayBaseFragment implements View.OnClickListener, RecordProgressBar.RecordProgressListener, ToolBarListener, VideoViewListener, PlayWindowListener {
    /**
     * The layout's video view cast to its multi-window type; only window 0 is used.
     */
    MutilVideoView videoView4;
    protected HorizontalPlaybackToolBar bottomToolBar;
    protected RelativeLayout topToolBar;
    protected TextView titleView;
    protected LinearLayout rightToolBar;
    VerticalPlaybackToolBar verticalToolBar;
    PlayController playController;
    private DataController dataController;
    private ImageView landscapeLockView;
    private ImageView previewBackView;
    private SoundController soundController;
    private ImageView headImageView;
    private TextView shareTimeView;
    private TextView accountView;
    /**
     * Stays null until the cache or the requested info supplies it; refreshUI shows nothing while
     * it is null.
     */
    UserInfo shareInfo;
    /**
     * Share time in seconds; refreshUI multiplies it by 1000 to get milliseconds. It is 0 when the
     * argument is missing.
     */
    private long shareTime;
    private ImageView html5LogoView;
    private String recordUrl;
    private String coverUrl;
    /**
     * In portrait showToolBars sets this to true while every bar stays GONE, so it tracks clicks
     * rather than what is visible.
     */
    private boolean toolBarShown;
    private StopController stopController;
    /**
     * Set by enterLandscape and onBackPressed, and corrected from the real orientation in
     * onConfigurationChanged.
     */
    private boolean landscape=false;
    /**
     * Created in onCreate and cleared in onDestroy; only message 0, posted with a 4000 ms delay,
     * is used here.
     */
    private Handler handler3;
    /**
     * True from onPause until the next onResume, so a stop caused by pausing is not followed by a
     * restart.
     */
    private boolean isPaused;

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler exists before any view or toolbar callback can post to it.
        handler3 = new ShareRecordHandler(this);
        // If the cache is empty, shareInfo may still be null when onViewCreated calls refreshUI.
        loadShareInfo();
        readArguments();
    }

    /**
     * getLong returns 0 and getString returns null for missing keys, so a missing URL leaves
     * recordUrl null and playRecord skips the URL setup.
     */
    private void readArguments() {
        Bundle args = getArguments();

        if(getArguments()!=null){
            args = getArguments();
            shareTime = args.getLong("SHARE_RECORD_TIME");
            recordUrl = args.getString("SHARE_RECORD_URL");
            coverUrl = args.getString("SHARE_RECORD_COVER_URL");
        }
    }

    @Override
    View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated without a parent; the base class decides where the view is attached.
        View contentView = inflater.inflate(R.layout.fragment_share_reocord_play_back_layout, null);

        return contentView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending message, so none is handled after the fragment is destroyed.
        handler3.removeCallbacksAndMessages(null);
    }
    /**
     * Both toolbars start with sound turned off at level 0 and their progress bars disabled.
     * Buttons 6 and 7 of the landscape bar are hidden.
     */
    @Override
    void initViews(View contentView) {
        headImageView = (ImageView) contentView.findViewById(R.id.iv_head_pic);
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
        verticalToolBar.setRecordProgressBarEanble(false);
        bottomToolBar = (HorizontalPlaybackToolBar) contentView.findViewById(R.id.play_back_landscape_bottom_toolbar_layout);
        bottomToolBar.setToolBarListener(this);
        bottomToolBar.setRecordProgressBarListener(this);
        bottomToolBar.setSoundEnabled(false);
        bottomToolBar.setSound(0);
        bottomToolBar.setRecordProgressBarEanble(false);
        bottomToolBar.setButtonVisible(7, false);
        bottomToolBar.setButtonVisible(6, false);
        rightToolBar = (LinearLayout) contentView.findViewById(R.id.play_back_landscape_right_toolbar_layout);
        topToolBar = (RelativeLayout) contentView.findViewById(R.id.play_back_landscape_top_toolbar_layout);
        titleView = (TextView) contentView.findViewById(R.id.tv_landscape_title);
        previewBackView = (ImageView) contentView.findViewById(R.id.iv_landscape_preview_back);
        previewBackView.setOnClickListener(this);
    }

    @Override
    CommonTitle createCommonTitle(View contentView) {
        return (CommonTitle) contentView.findViewById(R.id.common_title);
    }

    @Override
    protected void setupTitle(CommonTitle commonTitle) {
        commonTitle.setTitleResources(R.drawable.common_title_back, 0, R.string.lorreno_share_record_title_text);
        super.setupTitle(commonTitle);
    }

    @Override
    VideoView createVideoView(View contentView) {
        return (VideoView) contentView.findViewById(R.id.video_view);
    }

    @Override
    void initVideoView(VideoView videoView) {
        // The cast needs the layout's video_view to be a MutilVideoView; createPlayWindow depends
        // on this field.
        videoView4 = (MutilVideoView) videoView;
        // Single-window mode, with the cover image loaded into window 0 before any playback
        // starts.
        videoView4.setSplitMode(1);
        videoView4.setListener(this);
        videoView4.setWindowFile(0, coverUrl);
        // The stop and sound controllers are not added to the player manager. stop and switchSound
        // are called on them directly with window 0.
        stopController = new PlayStopController();
        playController = new PlayController();
        playController.setListener(new ShareRecordPlayListener(this));
        soundController = new SoundController();
        soundController.setListener(new ShareRecordSoundListener(this));

        dataController = new DataController();
        dataController.setListener(new ShareRecordDataListener(this));
        // Only the play and data controllers are registered, so the player manager handles only
        // these two.
        getPlayerManager2().addController(playController);
        getPlayerManager2().addController(dataController);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // createPlayWindow reads videoView4, so this call depends on initVideoView having run
        // first.
        playRecord(0);
    }

    private void playRecord(int windowIndex) {
        RecordPlayWindow window = (RecordPlayWindow) getPlayerListener().createPlayWindow(windowIndex);
        if(!TextUtils.isEmpty(recordUrl)){
            window.setUrl(recordUrl);
            // HLS playlists need their base path, MP4 files their file name and full address
            if(recordUrl.contains(".m3u")){
                // lastIndexOf returns -1 when there is no "/", so the +1 gives index 0 and the
                // base URL is empty.
                window.setBaseUrl(recordUrl.substring(0,recordUrl.lastIndexOf("/")+1));
            }else if(recordUrl.contains(".mp4")){
                String mstr[] = recordUrl.split("\\.mp4");
                window.setFileName(mstr[0].substring(mstr[0].lastIndexOf("/")+1,mstr[0].length())+".mp4");
                window.setFilePath(recordUrl);
            }
        }
        getPlayerManager2().addPlayInfo(window);
    }

    /**
     * Only asks the server when the account manager has no cached user info.
     */
    private void loadShareInfo() {
        shareInfo = AccountManager.getInstance().getCachedUserInfo();
        if (shareInfo == null) {
            requestShareInfo();
        }
    }
    private void requestShareInfo() {
        AccountInfoManager.getInstance().requestUserInfo(new ShareRecordUserInfoCallback(this));
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshUI();
        enableOrientationListener();
    }
    /**
     * An empty nickname is replaced by the placeholder string. The share date is formatted as
     * year/month/day and followed by the logo text.
     */
    private void refreshUI() {
        if(shareInfo!=null){
            String accountName = shareInfo.getNickName();
            if (TextUtils.isEmpty(accountName)) {
                accountName = getString(R.string.common_content_non);
            }
            String time  = DateUtils.formatDate(shareTime * 1000, "yyyy/MM/dd");
            shareTimeView.setText(time + getString(R.string.html5_logo_text));
            accountView.setText(getString(R.string.share_from_tip1) + accountName + getString(R.string.share_from_tip2));
            // The avatar is loaded asynchronously into the head image with the shared avatar
            // options.
            ImageLoader.getInstance().displayImage(shareInfo.getAvatarUrl(), headImageView, ImageOptionUtil.getAvatarOptions());
        }
    }
    @Override
    public void onResume() {
        // isPaused is cleared before playback is checked, so a stop that happens during the
        // restart is handled normally.
        isPaused = false;
        RecordPlayWindow window = (RecordPlayWindow) getPlayerManager2().getPlayInfo(0);
        // Only a valid window that is neither playing nor paused is restarted, so resuming does
        // not interrupt a stream that is still running.
        if(window!=null&&window.isValid() && !window.isPlaying()&&!window.isPaused()){
            playWithNetworkCheck();
        }
        super.onResume();
    }
    @Override
    PlayWindowListener createPlayerListener() {
        return this;
    }

    @Override
    public void onWindowClick(int index) {
        if(!toolBarShown){
            showToolBars();
        }else{
            hideToolBars();
        }
        handler3.removeMessages(0);
        handler3.sendMessageDelayed(handler3.obtainMessage(0),4000);
    }

    @Override
    public void onWindowMoved(int index, IWindowListener.Direction direction) {

    }

    @Override
    public void onWindowZoomed(int index, IWindowListener.ZoomType zoomType) {

    }

    @Override
    public void onWindowReady(int index) {

    }

    @Override
    public void onWindowError(int index) {

    }

    @Override
    public PlayInfo createPlayWindow(int index) {
        RecordPlayWindow playWindow = new RecordPlayWindow();
        playWindow.setPlayWindow(videoView4.getPlayWindow());
        playWindow.setPlayerManager(videoView4.getPlayerManager());
        playWindow.setWindowIndex(index);
        return playWindow;
    }

    @Override
    public void onWindowAttached(int index) {

    }

    @Override
    public void onWindowRetry(int index) {
        playWithNetworkCheck();

    }

    @Override
    public void onWindowFocused(int index) {

    }

    @Override
    public void onWindowPlay(int index) {

    }

    @Override
    public boolean onWindowTouch(int index, int total) {
        // Returns true for every touch.
        return true;
    }

    @Override
    public void onWindowStopped(int index) {
        // A window stopped while not paused goes straight back through the network check and
        // playback.
        if (!isPaused) {
            playWithNetworkCheck();
        }
    }

    @Override
    public void onWindowPlayed(int index, int total, int hasPlayed) {

    }

    @Override
    public void onWindowPaused(int index, int total, int hasPlayed) {

    }

    @Override
    public void onWindowSeeked(int index, int target, int position) {

    }

    /**
     * The delay is restarted only while the bottom bar is shown. The progress value is passed
     * unchanged to the seek on window 0.
     */
    @Override
    public void onProgressChanged(ControlBarView controlBar, int progress) {
        if (bottomToolBar!=null&&handler3!=null&&bottomToolBar.isShown()){
            handler3.removeMessages(0);
            handler3.sendMessageDelayed(handler3.obtainMessage(0),4000);
        }
        playController.seek(getPlayerManager2().getPlayInfo(0),progress);
    }

    @Override
    public void onPause() {
        // Both calls write the same key, so the second value replaces the first.
        MediaPlayStats.putTime("fragment_on_pause_begin_time", System.currentTimeMillis());
        // Set before the stop so that onWindowStopped, when called for this stop, does not restart
        // playback.
        isPaused = true;
        stopController.stop(getPlayerManager2().getPlayInfo(0));
        super.onPause();
        MediaPlayStats.putTime("fragment_on_pause_begin_time", System.currentTimeMillis());
    }

    @Override
    public void onSeekStarted(ControlBarView controlBar) {

    }

    @Override
    public void onSeekFinished(ControlBarView controlBar) {

    }

    @Override
    public void onStartTimeChanged(ControlBarView controlBar, String startTime) {

    }

    @Override
    public void onEndTimeChanged(ControlBarView controlBar, String endTime) {

    }

    /**
     * Action 2 enters landscape, action 3 switches sound and action 9 plays again after the
     * network check. Every other action only restarts the delay.
     */
    @Override
    public void onToolBarAction(View toolBar, int action) {
        if (bottomToolBar!=null&&handler3!=null&&bottomToolBar.isShown()){
            handler3.removeMessages(0);
            handler3.sendMessageDelayed(handler3.obtainMessage(0),4000);
        }
        switch (action){
            case 2:
                enterLandscape();
                break;
            case 3:
                onSoundSwitch();
                break;
            case 9:
                playWithNetworkCheck();
                break;
            default:
                break;
        }
    }
    /**
     * The flag is set as soon as the rotation is requested, which stops repeated requests;
     * onConfigurationChanged later sets it from the real orientation.
     */
    private void enterLandscape(){
        if(!landscape){
            rotateScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true);
            landscape = true;
        }
    }


    /**
     * In landscape, back only rotates to portrait and returns false. Otherwise the base class
     * handles it.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        if (landscape) {
            rotateScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
            landscape = false;
        } else {
            handled = super.onBackPressed();
        }
        return handled;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Taking the flag from the new configuration keeps it correct when the rotation comes from
        // the orientation listener rather than enterLandscape.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateForOrientation(newConfig);
        super.onConfigurationChanged(newConfig);
        // Every configuration change hides all three bars and clears toolBarShown.
        hideToolBars();
    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_landscape_lock:
                toggleOrientationLock();
                break;
            // This case has no break and falls into default, which does nothing.
            case R.id.iv_landscape_preview_back:
                requestPortrait();
            default:
                break;
        }
    }
    /**
     * Both calls read the lock state before it changes, so the icon's selected state matches the
     * new lock value.
     */
    public void toggleOrientationLock() {
        landscapeLockView.setSelected(!isOrientationLocked());
        setOrientationLocked(!isOrientationLocked());
    }
    /**
     * The bars are made visible only in landscape. In portrait, clicks alternate toolBarShown
     * while the bars stay hidden.
     */
    private void showToolBars() {
        toolBarShown = true;
        if(landscape){
            topToolBar.setVisibility(View.VISIBLE);
            rightToolBar.setVisibility(View.VISIBLE);
            bottomToolBar.setVisibility(View.VISIBLE);
        }else{
            topToolBar.setVisibility(View.GONE);
            rightToolBar.setVisibility(View.GONE);
            bottomToolBar.setVisibility(View.GONE);
        }
    }

    final void hideToolBars() {
        toolBarShown = false;
        topToolBar.setVisibility(View.GONE);
        rightToolBar.setVisibility(View.GONE);
        bottomToolBar.setVisibility(View.GONE);
    }

    /**
     * Any orientation other than portrait is treated as landscape: the logo, title and vertical
     * toolbar are hidden and the screen goes full screen.
     */
    private void updateForOrientation(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            html5LogoView.setVisibility(View.VISIBLE);
            getCommonTitle().setVisibility(View.VISIBLE);
            verticalToolBar.setVisibility(View.VISIBLE);
            ActivityUtils.exitFullScreen(getActivity());
        } else {
            html5LogoView.setVisibility(View.GONE);
            getCommonTitle().setVisibility(View.GONE);
            verticalToolBar.setVisibility(View.GONE);
            ActivityUtils.enterFullScreen(getActivity());
        }
    }
    /**
     * Switches sound on window 0 and logs the switch event under the realPlay_soundSwitch key.
     */
    private void onSoundSwitch() {
        EventTracker.onEvent(getActivity(), "realPlay_soundSwitch", "realPlay_soundSwitch");
        soundController.switchSound(getPlayerManager2().getPlayInfo(0));
    }
    /**
     * No network calls startWindowRecord(0) and shows a toast. On Wi-Fi, playback starts at once.
     * On mobile data with showMobileNetworkTip set, the orientation listener is turned off and a
     * confirm dialog is shown, whose listeners handle the choice. On mobile data without the tip,
     * playback starts and a toast is shown.
     */
    private void playWithNetworkCheck() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (NetworkUtil.isWifi(getActivity())) {
                if (playController != null) {
                    playController.play(getPlayerManager2().getPlayInfo(0));
                }
            } else if (AppConfig.showMobileNetworkTip) {
                disableOrientationListener();
                LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                builder
                        .setTitle(R.string.media_play_mobile_network_tip_title)
                        .setMessage(R.string.media_play_mobile_network_tip_message)
                        .setCancelButton(R.string.common_cancel, new ShareRecordCancelPlayListener(this))
                        .setConfirmButton(R.string.media_play_mobile_network_tip_continue_play, new ShareRecordContinuePlayListener(this));
                builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
            } else {
                if (playController != null) {
                    playController.play(getPlayerManager2().getPlayInfo(0));
                }
                toast(R.string.media_play_mobile_network_toast);
            }
        }else{
            videoView4.startWindowRecord(0);
            toast(R.string.common_tip_network_unusual);
        }
    }
}
