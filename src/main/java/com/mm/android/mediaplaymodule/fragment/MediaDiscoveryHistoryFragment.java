/*
 * Runs a full-screen cloud-record player for one discovery activity, with a tabbed pager of detail
 * pages under it. After the view is created, the activity content is fetched asynchronously. On
 * success, the tabs are built, the titles are filled in, the play counts are refreshed and the
 * section at liveIndex is loaded into player window 0. Player callbacks keep the portrait and
 * landscape toolbars in step with each other and record the current position on the matching
 * StreamInfo, so a definition switch can resume from that position. A "Live_Switch" event engine
 * picks another section, and merged play counts are posted on an "Update_Play_Times" engine.
 */
package com.mm.android.mediaplaymodule.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.live.LiveManager;
import com.android.business.model.ContentItem;
import com.android.business.model.ContentSection;
import com.android.business.model.Header;
import com.android.business.model.StreamInfo;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.PlayerCommand;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.share.LCSharePopupWindow;
import com.mm.android.commonlib.utils.LCAlertDialogUtil;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonSubTitle;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.fragment.live.CommentFragment;
import com.mm.android.mediaplaymodule.fragment.live.LiveTabFragment;
import com.mm.android.mediaplaymodule.fragment.live.SummaryFragment;
import com.mm.android.mediaplaymodule.player.HistoryPlayerPresenter;
import com.mm.android.mediaplaymodule.cover.PlaybackPresenter;
import com.mm.android.mediaplaymodule.playback.PlayerDialogHelper;
import com.mm.android.mediaplaymodule.presenter.BasePresenter2;
import com.mm.android.mediaplaymodule.ui.HorizontalLiveHistoryToolBar;
import com.mm.android.mediaplaymodule.ui.OnItemClickListener;
import com.mm.android.mediaplaymodule.ui.PlayerProgressListener;
import com.mm.android.mediaplaymodule.ui.RecordProgressBar;
import com.mm.android.mediaplaymodule.ui.VerticalLiveHistoryToolBar;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class MediaDiscoveryHistoryFragment extends MediaPlayBaseFragment implements View.OnClickListener, CommonSubTitle.OnTitleSubClickListener, RecordProgressBar.RecordProgressBarListener, OnItemClickListener {

    /**
     * Seconds kept back from the end of a section: near-end seeks are pulled back by this much so
     * the player is not sent to the very last moment.
     */
    private static final int LIVE_ENDOFFSET = 3;
    /**
     * Message id that onHandleMessage turns into hiding every player control.
     */
    private static final int Msg_Hide_Controller = 8192;
    private static final int STATE_VERTICAL_PLAY = 1;
    private static final int STATE_VERTICAL_STOP = 0;
    private static final int STATE_VERTICAL_NO_SOUND = 1;
    private static final int STREAM_TYPE_MAIN = 1;
    private EventEngine liveSwitchEngine;
    /**
     * Last known sound icon state, set in onSoundChanged and used to restore the icon when
     * playback stops or fails.
     */
    private int soundState = STATE_VERTICAL_NO_SOUND;
    private EventEngine updatePlayTimesEngine;
    //Controller----Start
    private int streamType = STREAM_TYPE_MAIN;
    /**
     * Audio flag copied from the existing player's property in loadCurrentLive and written back in
     * applyPlayerSettings.
     */
    private boolean soundEnable = true;
    /**
     * True while controls are shown; onWindowSelected flips between showLandscapeControls and
     * hideLandscapeControls based on it.
     */
    private boolean toolbarsVisible;
    private VerticalLiveHistoryToolBar verticalToolBar;
    private HorizontalLiveHistoryToolBar horizontalToolBar;
    private RelativeLayout landscapeTopToolbarLayout;
    private LinearLayout landscapeRightToolbarLayout;
    private LinearLayout verticalRightToolbarLayout;
    private ImageView landscapeBackView;
    private TextView landscapeTitle;
    private TextView landscapeSubTitle;
    private ImageView landscapeDefinitionView;
    private ImageView verticalDefinitionView;
    private ImageView landscapeLockView;
    private boolean landscape = false;
    //Controller-----End

    private long activityId;
    /**
     * Activity content from getItemAsync; null until that request succeeds, and most loaders
     * return early while it is null.
     */
    private ContentItem activityInfo;
    private ViewPager viewPager;
    private LinearLayout tabIndicatorLayout;
    private LinearLayout tabCursorLayout;
    private ImageView cursorView;
    private List<Fragment> fragments;
    private List<TextView> tabViews;
    /**
     * Left margin in pixels that centres the cursor image inside one tab slot, computed in
     * setupCursor.
     */
    private int cursorOffset = 0;
    /**
     * Pixel width of the tab cursor drawable, read in setupCursor.
     */
    private int cursorWidth;
    private List<Header> tabInfos;
    private int currentPage = 0;
    private int selectedTabColor;
    private int normalTabColor;
    private int tabCount;
    /**
     * Index into activityInfo.getItems() of the section being played; changed only by the
     * live-switch event.
     */
    private int liveIndex = 0;
    /**
     * Length of the current section, used as the denominator in updateProgress and as the upper
     * bound in clampSeekPosition.
     */
    private int totalDuration;
    /**
     * Streams of the current section; each entry also stores its own last play position through
     * setPlayTime.
     */
    private List<StreamInfo> streams;
    private CommonSubTitle subTitle;
    private LCSharePopupWindow sharePopupWindow;
    private LCBusinessHandler activityHandler;
    private LCBusinessHandler playTimesHandler;

    @Override
    protected CommonTitle createTitle(View contentView) {
        // Keeps the sub-title widget for setupTitle, updateTitles and adjustForOrientation;
        // returning null hands the base class no standard title bar.
        subTitle = (CommonSubTitle)contentView.findViewById(R.id.common_title);
        return null;
    }

    @Override protected PlaybackPresenter createPlaybackPresenter(LCVideoView videoView) {
        return new HistoryPlayerPresenter(videoView, this);
    }

    @Override
    protected void initData() {
        // Pan mode keeps the window from resizing when the keyboard opens, for example when typing
        // in the comment tab.
        if (getActivity() != null && getActivity()
                .getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        Bundle argu = getArguments();
        // Without the key, activityId keeps its default of 0, and that value is what
        // loadActivityInfo requests.
        if (argu != null && argu.containsKey("ACTIVITY_ID")) {
            activityId = argu.getLong("ACTIVITY_ID");
        }
        // Registered here and unregistered in onDestroy, so section switches arrive in handleEvent
        // for the whole life of the fragment.
        liveSwitchEngine = EventEngine.getEventEngine("Live_Switch");
        liveSwitchEngine.register(getEventHandler());
        updatePlayTimesEngine = EventEngine.getEventEngine("Update_Play_Times");
    }

    @Override protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery_history_layout, null);
        return view;
    }

    @Override
    protected void initViews(View view) {
        bindViews(view);
    }

    @Override
    protected void setupVideoView(LCVideoView videoView) {
        // Window 0 is the only window used, so it is maximized and given this fragment as its
        // window listener before any source is added.
        videoView.maximizeOrResume();
        videoView.setFreezeMode(true);
        videoView.addWindowListener(this);
        videoView.setCoverViewAdapter(getCoverViewAdapter());
        getPlaybackPresenter().setDefaultCover(getWindowId(), R.drawable.common_defaultcover_big);
        getPlaybackPresenter().showPlayButton(getWindowId());
    }

    @Override
    public void onCameraAdded(int winID) {
        // Applies cover and audio settings only to window 0, which getWindowId always returns.
        if (winID == getWindowId()) {
            applyPlayerSettings();
        }
    }


    @Override
    public void onPlayStopped(int winID) {
        if (winID == getWindowId()) {
            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setSound(soundState);
            horizontalToolBar.setSoundEnabled(false);
            horizontalToolBar.setSound(soundState);
            verticalDefinitionView.setEnabled(true);
            landscapeDefinitionView.setEnabled(true);
            verticalToolBar.reset();
            horizontalToolBar.reset();
            verticalToolBar.setPlay(false);
            horizontalToolBar.setPlay(false);
            verticalToolBar.setPlayEnabled(true);
            horizontalToolBar.setPlayEnabled(true);
            verticalToolBar.setRecordProgressBarEanble(false);
            horizontalToolBar.setRecordProgressBarEanble(false);
        }
    }

    @Override
    public void onPlayFinished(int winID) {
        if (winID == getWindowId()) {
            verticalToolBar.setRecordProgressBarTouchable(true);
            horizontalToolBar.setRecordProgressBarTouchable(true);
            PlayerCommand command = (PlayerCommand) videoView.getPlayerSource(getWindowId());
            if (command != null) {
                command.seek(0);
            }
            setStreamValue(streams, streamTypeOf(streamType), 0);
            verticalToolBar.reset();
            horizontalToolBar.reset();
            verticalToolBar.setPlay(false);
            horizontalToolBar.setPlay(false);
            verticalToolBar.setRecordProgressBarTouchable(false);
            horizontalToolBar.setRecordProgressBarTouchable(false);
        }
    }

    /**
     * Each time tick moves both progress bars and stores the position on the stream matching
     * streamType, so switchStream can resume there.
     */
    @Override public void onPlayerTime(int winID, long curTime) {
        if (winID == getWindowId()) {
            updateProgress((int) curTime);
            setStreamValue(streams, streamTypeOf(streamType), (int) curTime);
            verticalToolBar.setPlay(true);
            horizontalToolBar.setPlay(true);
            verticalToolBar.setRecordProgressBarTouchable(true);
            horizontalToolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onPlayerError(int winID, int code, String message) {
        if (winID == getWindowId()) {
            verticalToolBar.setPlayEnabled(false);
            horizontalToolBar.setPlayEnabled(false);
            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setSound(soundState);
            horizontalToolBar.setSoundEnabled(false);
            horizontalToolBar.setSound(soundState);
            verticalToolBar.setRecordProgressBarEanble(false);
            horizontalToolBar.setRecordProgressBarEanble(false);

            verticalDefinitionView.setEnabled(false);
            landscapeDefinitionView.setEnabled(false);
        }
    }

    /**
     * A bad file gets exactly the same toolbar treatment as a player error.
     */
    @Override public void onBadFile(int winID) {
        onPlayerError(winID, 0, "");
    }

    @Override
    public void onSeekSuccess(int winID) {
        if (winID == getWindowId()) {
            verticalToolBar.setRecordProgressBarEanble(true);
            horizontalToolBar.setRecordProgressBarEanble(true);
            PlayerCommand playerCommand = (PlayerCommand) videoView.getPlayerSource(getWindowId());
            if (playerCommand != null) {
                updateProgress(playerCommand.getPosition());
            }
        }
    }

    @Override public void onFileTime(int winID, long beginTime, long endTime) {
        if (winID == getWindowId()) {
            int fileLength = (int) (endTime - beginTime);
            Logger2.d("seektime", "seektime fileLength = " + fileLength);
            verticalToolBar.setPlay(true);
            verticalToolBar.setRecordProgressBarTouchable(true);
            horizontalToolBar.setPlay(true);
            horizontalToolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onPlayClick(int winID) {
        playDiscoveryLive();
    }

    @Override
    public void onReplayClick(int winID) {
        playDiscoveryLive();
    }

    @Override
    public void onPauseOrResume(int winID) {
        if (winID == getWindowId()) {
            if (PlayState.PAUSE == videoView.getPlayState(winID)) {
                verticalToolBar.setPlay(false);
                horizontalToolBar.setPlay(false);
            } else if (PlayState.PLAYING == videoView.getPlayState(winID)){
                verticalToolBar.setPlay(true);
                horizontalToolBar.setPlay(true);
            }
        }
    }

    @Override
    public void onSoundChanged(int winID) {
        if (winID == getWindowId()) {
            if (videoView.isSoundOpened(winID)) {
                verticalToolBar.setSound(STATE_VERTICAL_PLAY);
                horizontalToolBar.setSound(STATE_VERTICAL_PLAY);
                soundState = STATE_VERTICAL_PLAY;
            } else {
                verticalToolBar.setSound(STATE_VERTICAL_STOP);
                horizontalToolBar.setSound(STATE_VERTICAL_STOP);
                soundState = STATE_VERTICAL_STOP;
            }
        }
    }

    @Override
    public void onPlayBegin(int winID) {
        if (winID == getWindowId()) {
            PlayerCommand cmd = (PlayerCommand) videoView.getPlayerSource(winID);
            verticalToolBar.setRecordProgressBarEanble(true);
            horizontalToolBar.setRecordProgressBarEanble(true);
            verticalToolBar.setSoundEnabled(true);
            verticalToolBar.setSound(
                    videoView.isSoundOpened(winID) ? STATE_VERTICAL_PLAY : STATE_VERTICAL_STOP);

            horizontalToolBar.setSoundEnabled(true);
            horizontalToolBar.setSound(
                    videoView.isSoundOpened(winID) ? STATE_VERTICAL_PLAY : STATE_VERTICAL_STOP);
            verticalToolBar.setRecordProgressBarEanble(true);
            horizontalToolBar.setRecordProgressBarEanble(true);
            verticalToolBar.setPlayEnabled(true);
            horizontalToolBar.setPlayEnabled(true);

            if (videoView.getPlayState(winID) == PlayState.PAUSE) {
                verticalToolBar.setPlay(false);
                horizontalToolBar.setPlay(false);
            } else if (videoView.getPlayState(winID) == PlayState.PLAYING) {
                verticalToolBar.setPlay(true);
                horizontalToolBar.setPlay(true);
            }
            // The definition icon is selected when the command uses stream type 0, the same rule
            // used in switchStream and loadCurrentLive.
            verticalDefinitionView.setSelected(cmd.getStreamType() == 0);
            landscapeDefinitionView.setSelected(cmd.getStreamType() == 0);

            // With a single stream there is nothing to switch to, so the definition buttons are
            // disabled; a null list leaves them enabled.
            if (streams != null && streams.size() == 1) {
                verticalDefinitionView.setEnabled(false);
                landscapeDefinitionView.setEnabled(false);
            } else {
                verticalDefinitionView.setEnabled(true);
                landscapeDefinitionView.setEnabled(true);
            }
        }

    }

    @Override
    public boolean onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(isOrientationLocked()){
                toggleLock();
            }
            switchToPortrait();
        } else {
            finishWithResult();
        }
        return true;
    }
    @Override
    protected void setupTitle(CommonTitle titleBar) {
        subTitle.setTitleLeft(R.drawable.common_title_back);
        subTitle.setTitleRight(R.drawable.live_icon_share);
        subTitle.setOnTitleSubClickListener(this);
    }

    @Override
    protected void handleEvent(Event event) {
        if (event.getEventId() == R.id.discovery_live_switch && event.containsKey(
                "discovery_live_index")) {
            liveIndex = event.getInt("discovery_live_index");
            videoView.stopPlayer(getWindowId());
            loadCurrentLive(0);
            playDiscoveryLive();
            updateTitles();
            loadPlayTimes();
        }
    }

    @Override public void onStartTimeChanged(PlayerProgressListener progressBar, String playTime) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragments != null) {
            for (Fragment f : fragments) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected LCVideoView createVideoView(View contentView) {
        return (LCVideoView) contentView.findViewById(R.id.video_view);
    }

    /**
     * While the player is active, it seeks to the clamped time, with 0 sent as 1. Otherwise a
     * near-end request first moves the source back by LIVE_ENDOFFSET and stores that position,
     * then playback restarts through playDiscoveryLive.
     */
    @Override public void onSeekStop(PlayerProgressListener progressBar, int time) {
        if (horizontalToolBar != null && horizontalToolBar.isShown()) {
            PlayerDialogHelper.isDialogVisible(getHostActivity());
        }
        int winID = getWindowId();
        PlayerCommand command = (PlayerCommand) videoView.getPlayerSource(winID);
        if (command != null) {
            PlayState state = videoView.getPlayState(getWindowId());
            if (state != null && state != PlayState.STOPPED && state != PlayState.FINISHED) {
                if (state == PlayState.PAUSE || state == PlayState.PLAYING) {
                    // Example: with totalDuration 600, a drop at 599 seeks to 597, a drop at 0
                    // seeks to 1, and a drop at 300 seeks to 300.
                    videoView.seek(getWindowId(), time == 0 ? 1 : clampSeekPosition(time));
                }
            } else {
                if (time >= totalDuration - LIVE_ENDOFFSET) {
                    command.seek(command.getPosition() - LIVE_ENDOFFSET);
                    setStreamValue(streams, streamTypeOf(streamType),
                            command.getPosition() - LIVE_ENDOFFSET);
                }
                playDiscoveryLive();
            }
        }
    }

    @Override
    public void onEndTimeChanged(PlayerProgressListener progressBar, String time) {
    }

    @Override
    void onNetworkDisconnected(String message) {
        if (videoView != null) {
            getPlaybackPresenter().showRefreshReplay(getWindowId(), message);
            videoView.stopPlayer(getWindowId());
        }
    }

    @Override
    void onNetworkConnected(String previousType, String currentType) {
        if (videoView != null) {
            int winID = getWindowId();
            PlayState state = videoView.getPlayState(winID);
            if (state == PlayState.PAUSE) {
                videoView.resumePlayer(winID);
            } else if (state != null && state != PlayState.FINISHED) {
                playDiscoveryLive();
            }
        }
    }

    /**
     * Places no limit on seeking: it accepts any previous and new position.
     */
    public boolean canSeek(int prevSeekPos, int seekPos) {
        return true;
    }

    @Override
    public void onSeekStart(PlayerProgressListener recordProgressBar) {
    }


    @Override
    public void onTouchDisabledClick(PlayerProgressListener recordProgressBar) {
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case Msg_Hide_Controller:
                hideLandscapeControls();
                break;
            default:
                break;
        }
    }

    @Override BasePresenter2 createPresenter() {
        return null;
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        // Value 2 is Configuration.ORIENTATION_LANDSCAPE; the flag decides which control set
        // showLandscapeControls shows.
        landscape = newConfig.orientation == 2;
        adjustForOrientation(newConfig);
        hideLandscapeControls();
        super.onConfigurationChanged(newConfig);
    }

    @Override public void onDestroy() {
        // Pairs with the register call in initData, so no live-switch events reach the fragment
        // after it is destroyed.
        liveSwitchEngine.unregister(getEventHandler());
        super.onDestroy();
    }

    @Override public void onDestroyView() {
        videoView.stopPlayer(getWindowId());
        super.onDestroyView();
    }


    @Override public void onPause() {
        // A playing stream is paused so onResume can continue it; in any other state the player is
        // stopped. Offline, the cover shows a refresh error and sound is disabled on both
        // toolbars.
        if(videoView.getPlayState(getWindowId()) == PlayState.PLAYING){
            videoView.pausePlayer(getWindowId());
        }else{
            videoView.stopPlayer(getWindowId());
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ((HistoryPlayerPresenter) getPlaybackPresenter()).showError(0, R.drawable.videotape_icon_refresh, R.string.discovery_live_play_error);
            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setSound(STATE_VERTICAL_PLAY);
            verticalDefinitionView.setSelected(true);
            horizontalToolBar.setSoundEnabled(false);
            horizontalToolBar.setSound(STATE_VERTICAL_PLAY);

            landscapeDefinitionView.setSelected(true);
        }
        super.onPause();
    }

    @Override public void onResume() {
        // Mirrors onNetworkConnected: resumes a paused player, and restarts any non-null state
        // other than FINISHED through the network check in playDiscoveryLive.
        int winID = getWindowId();
        PlayState state = videoView.getPlayState(winID);
        if (state == PlayState.PAUSE) {
            videoView.resumePlayer(winID);
        } else if (state != null && state != PlayState.FINISHED) {
            playDiscoveryLive();
        }

        super.onResume();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        // The progress dialog stays up until the activity request returns; the handler in
        // loadActivityInfo dismisses it on success and on failure.
        super.onViewCreated(view, savedInstanceState);
        enableOrientationSensor();
        showProgressDialog(R.layout.common_progressdialog_layout);
        loadActivityInfo();
    }

    public void switchToPortrait() {
        // Does nothing in portrait, so it is safe to call from the back button and from
        // onBackPressed without checking first.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setOrientation(1, true);
        }
    }

    public void toggleLock() {
        // The icon is set to the new lock state before the flag is flipped, so the icon and the
        // locked state always change together.
        landscapeLockView.setSelected(!isOrientationLocked());
        setOrientationLocked(!isOrientationLocked());
    }

    @Override public void onClick(View v) {
        // Back in landscape unlocks first, like onBackPressed; both definition buttons share
        // switchStream.
        int id = v.getId();
        if (id == R.id.iv_landscape_lock) {
            toggleLock();
        } else if (id == R.id.iv_landscape_live_back) {
            if (isOrientationLocked()) {
                toggleLock();
            }
            switchToPortrait();
        } else if (id == R.id.iv_landscape_definition || id == R.id.iv_vertical_definition) {
            switchStream();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (!UIUtils.isFastDoubleClick()) {
            if (id == 0) {
                finishWithResult();
            } else if (id == 2) {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "G06_discovery_live_share",
                        "G06_discovery_live_share");
                if (activityInfo != null) {
                    showShareWindow(activityInfo.getShareUrl(), activityInfo.getCoverUrl(), activityInfo.getName());
                }
            }
        }
    }


    /**
     * Flips the selected window between stream types 0 and 1 while it is stopped, then points the
     * command at the matching StreamInfo's URL and saved play position. Example: at 120 s on
     * stream type 1, onPlayerTime stored 120 there, so after switching to 0 the command seeks to
     * that stream's saved time before play.
     */
    public void switchStream() {
        ProviderFactory.getStatisticsProvider()
                .onEvent(getActivity(), "realPlay_stream_switch", "realPlay_stream_switch");
        int winID = videoView.getSelectedWinID();
        PlayerCommand command = (PlayerCommand) videoView.getPlayerSource(winID);
        videoView.stopPlayer(winID);
        if (command.getStreamType() == 0) {
            command.setStreamType(1);
        } else
            command.setStreamType(0);
        streamType = command.getStreamType();
        setStreamValue(streams, command, streamTypeOf(streamType), streamType);

        verticalDefinitionView.setSelected(command.getStreamType() == 0);
        landscapeDefinitionView.setSelected(command.getStreamType() == 0);
        videoView.play(winID);
    }

    @Override
    public void onItemClick2(View view, int event) {
        if (horizontalToolBar != null && horizontalToolBar.isShown()) {
            PlayerDialogHelper.isDialogVisible(getHostActivity());
        }
        switch (event) {
            case 2:
                enterLandscape();
                break;
            case 3:
                toggleSound();
                break;
            case 9:
                playDiscoveryLive();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged2(PlayerProgressListener progressBar, int currentProgress) {
        PlayerCommand command = (PlayerCommand) videoView.getPlayerSource(getWindowId());
        if (command != null) {
            command.seek(currentProgress);
            setStreamValue(streams, streamTypeOf(streamType), currentProgress);
        }
    }

    /**
     * Pages are the fragments built in createFragments; an empty list makes getItem return null.
     */
    class FragmentListAdapter extends FragmentPagerAdapter {

        private List<Fragment> items;

        public FragmentListAdapter(FragmentManager fm, List<Fragment> data) {
            super(fm);
            this.items = data;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (items != null && items.size() != 0) {
                Fragment f = items.get(position);
                return f;
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    /**
     * Slides the single cursor image between tab slots when the page changes.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        private int cursorStep;

        public MyOnPageChangeListener() {

            // One slot width: the margin on both sides plus the cursor width. Example: offset 105
            // and width 60 give a step of 270. Must be built after setupCursor, or both values are
            // still 0.
            cursorStep = cursorOffset * 2 + cursorWidth;

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            ScreenUtils.keepLayout(getActivity());
        }


        @Override public void onPageSelected(int position) {
            // Animates from the old page's slot to the new one; fill-after keeps the cursor at the
            // new slot when the animation ends.
            Animation animation = new TranslateAnimation(cursorStep * currentPage, cursorStep *
                    position, 0, 0);
            currentPage = position;
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursorView.startAnimation(animation);
            highlightTab(position);
        }
    }

    private void highlightTab(int position) {
        // Exactly one tab, the one at position, gets the selected colour; all others get the
        // normal colour.
        for (int i = 0; i < tabViews.size(); i++) {
            if (position == i) {
                tabViews.get(i).setTextColor(selectedTabColor);
            } else {
                tabViews.get(i).setTextColor(normalTabColor);
            }
        }
    }

    private class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag holds the index set in createTabViews. Setting the pager item also fires
            // onPageSelected, which moves the cursor.
            int position = (Integer) v.getTag();
            highlightTab(position);
            viewPager.setCurrentItem(position);

        }
    }

    /**
     * Prepares window 0 for the section at liveIndex, not at position. It sets progress bounds and
     * totalDuration, stores the streams, builds or reuses a PlayerCommand for the first stream's
     * type, and then either adds a cloud-record camera or reapplies settings to the existing one.
     */
    private void loadCurrentLive(final int position) {

        if (activityInfo == null || activityInfo.getItems() == null) {
            return;
        }
        List<ContentSection> sections = activityInfo.getItems();
        // An out-of-range index or a null section shows the end-of-play tip and leaves the
        // previous source in place.
        if (sections.size() <= liveIndex || sections.get(liveIndex) == null) {
            ((HistoryPlayerPresenter) getPlaybackPresenter()).showTip(getWindowId(), R.string.discovery_live_play_end);
            return;
        }
        ContentSection section = sections.get(liveIndex);
        verticalToolBar.setRelativeStartTime(0);
        horizontalToolBar.setRelativeStartTime(0);
        verticalToolBar.setRelativeEndTime(section.getDuration());
        horizontalToolBar.setRelativeEndTime(section.getDuration());
        totalDuration = (int) section.getDuration();

        List<StreamInfo> s = sections.get(liveIndex).getItems();
        if (s == null || s.isEmpty()) {
            ((HistoryPlayerPresenter) getPlaybackPresenter()).showTip(getWindowId(), R.string.discovery_live_play_end);
        } else {
            streams = s;
            getPlaybackPresenter().setDefaultCover(getWindowId(), R.drawable.common_defaultcover_big);
            getPlaybackPresenter().showPlayButton(getWindowId());
            // With a single stream, streamType follows that stream: MAIN gives 1 and anything else
            // gives 0, so the definition icon and saved positions match it.
            if (s != null && s.size() == 1) {
                streamType =
                        s.get(0).getType() == StreamInfo.StreamType.STREAM_TYPE_MAIN ? STREAM_TYPE_MAIN : 0;
            }
            PlayerCommand cmd = (PlayerCommand) videoView.getPlayerSource(getWindowId());
            // Checked before the command is changed, so an existing camera keeps its source object
            // and gets only its settings refreshed.
            boolean hasPlayer = videoView.isCameraExist(getWindowId());
            if (cmd == null) {
                cmd = new PlayerCommand(null, 1, 0, 2, 60);
            }
            cmd.setPlayMode(2);
            setStreamValue(s, cmd, s.get(0).getType(), streamType);
            verticalDefinitionView.setSelected(cmd.getStreamType() == 0);
            landscapeDefinitionView.setSelected(cmd.getStreamType() == 0);
            if (!hasPlayer) {
                videoView.addCloudRecordCamera(getWindowId(), cmd);
            } else {
                soundEnable =
                        videoView.getBooleanProperty(getWindowId(), "lc.player.property.PLAYER_AUDIO");
                onCameraAdded(getWindowId());
            }
        }
    }

    /**
     * Uses the command's cover URL when one is set, otherwise the default cover, then allows play
     * and applies soundEnable before showing the play button.
     */
    private void applyPlayerSettings(){
        PlayerCommand cmd = (PlayerCommand) videoView.getPlayerSource(getWindowId());
        String url = cmd.getCoverUrl();
        if (!TextUtils.isEmpty(url)) {
            getPlaybackPresenter().setCoverUrl(getWindowId(), url);
        } else {
            getPlaybackPresenter().setDefaultCover(getWindowId(), R.drawable.common_defaultcover_big);
        }
        videoView.setBooleanProperty(getWindowId(), "lc.player.property.CAN_PLAY", true);
        videoView.setBooleanProperty(getWindowId(), "lc.player.property.PLAYER_AUDIO", soundEnable);
        getPlaybackPresenter().showPlayButton(getWindowId());
    }

    /**
     * Only 1 maps to the main stream; every other value, including 0, maps to the assist stream.
     */
    private StreamInfo.StreamType streamTypeOf(int state) {
        return state == STREAM_TYPE_MAIN ? StreamInfo.StreamType.STREAM_TYPE_MAIN : StreamInfo.StreamType.STREAM_TYPE_ASSIST;
    }

    /**
     * Caps a seek at LIVE_ENDOFFSET seconds before the end; a negative bound appears if
     * totalDuration is under 3.
     */
    private int clampSeekPosition(int time) {
        return time >= totalDuration - LIVE_ENDOFFSET ?
                totalDuration - LIVE_ENDOFFSET :
                time;
    }

    /**
     * Tab colours are read here because highlightTab uses them once setupPager runs after the
     * activity loads.
     */
    private void bindViews(View view) {

        selectedTabColor =
                getResources().getColor(R.color.discovery_tab_title_pressed_color);
        normalTabColor = getResources().getColor(R.color.discovery_tab_title_normal_color);

        bindToolbars(view);
        bindViewPager(view);
    }

    private void bindToolbars(View view) {
        //竖屏播放控制栏
        verticalToolBar = (VerticalLiveHistoryToolBar) view.findViewById(R.id.discovery_live_vertical_live_playback_tool_bar);
        // Both toolbars send clicks and progress events to this fragment, and they start with
        // sound disabled and the bar not touchable until onPlayBegin.
        verticalToolBar.setToolBarListener(this);
        verticalToolBar.setRecordProgressBarListener(this);
        verticalToolBar.setSound(STATE_VERTICAL_PLAY);
        verticalToolBar.setSoundEnabled(false);
        verticalToolBar.setRecordProgressBarTouchable(false);

        //竖屏左右边播放控制栏
        verticalRightToolbarLayout = (LinearLayout) view.findViewById(R.id.discovery_history_vertical_right_toolbar_layout);
        verticalDefinitionView = (ImageView) view.findViewById(R.id.iv_vertical_definition);
        verticalDefinitionView.setOnClickListener(this);

        //横屏底部播放控制栏
        horizontalToolBar = (HorizontalLiveHistoryToolBar) view.findViewById(R.id.discovery_live_landscape_bottom_toolbar_layout);
        horizontalToolBar.setToolBarListener(this);
        horizontalToolBar.setRecordProgressBarListener(this);
        horizontalToolBar.setSound(STATE_VERTICAL_PLAY);
        horizontalToolBar.setSoundEnabled(false);
        horizontalToolBar.setRecordProgressBarTouchable(false);
        //横屏顶部及右边播放控制栏
        landscapeTopToolbarLayout = (RelativeLayout) view.findViewById(R.id.discovery_live_landscape_top_toolbar_layout);
        landscapeTitle = (TextView) view.findViewById(R.id.tv_landscape_title);
        landscapeSubTitle = (TextView) view.findViewById(R.id.tv_landscape_sub_title);
        landscapeSubTitle.setVisibility(View.VISIBLE);
        landscapeBackView = (ImageView) view.findViewById(R.id.iv_landscape_live_back);
        landscapeBackView.setOnClickListener(this);

        landscapeRightToolbarLayout = (LinearLayout) view.findViewById(R.id.discovery_live_landscape_right_toolbar_layout);
        landscapeLockView = (ImageView) view.findViewById(R.id.iv_landscape_lock);
        landscapeLockView.setOnClickListener(this);
        landscapeDefinitionView = (ImageView) view.findViewById(R.id.iv_landscape_definition);
        landscapeDefinitionView.setOnClickListener(this);
    }

    /**
     * Only finds the containers; tabs, cursor and adapter are added in setupPager once
     * activityInfo exists.
     */
    private void bindViewPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabIndicatorLayout = (LinearLayout) view.findViewById(R.id.ll_tab_indicator);
        tabCursorLayout = (LinearLayout) view.findViewById(R.id.ll_tab_cursor);
    }

    /**
     * Builds one summary tab, up to two tag tabs and one comment tab. Example: 2 tags give 3 tabs,
     * 3 tags give 4, and 5 tags are capped at 4.
     */
    private void setupPager() {
        if (activityInfo == null) {
            return;
        }
        tabInfos = activityInfo.getTags();
        if (tabInfos == null) {
            return;
        }
        if (tabInfos.size() <= 3) {
            tabCount = tabInfos.size() + 1;
        } else {
            tabCount = 4;
        }
        // Order matters: setupCursor must set cursorOffset and cursorWidth before
        // MyOnPageChangeListener is created below.
        createFragments();
        createTabViews();
        setupCursor();
        viewPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void createFragments() {
        fragments = new ArrayList<Fragment>();
        // Index 0 is always the summary and the last index is always the comment page; every index
        // between them is a LiveTabFragment, and each one receives its own index.
        for (int i = 0; i < tabCount; i++) {
            Bundle args = new Bundle();
            args.putSerializable("discovery_activity", activityInfo);
            Fragment fragment = null;
            if (i == 0) {
                fragment = new SummaryFragment();
                args.putBoolean("IS_DISCOVERY_DETAIL_HISTORY", true);
            } else if (i == tabCount - 1) {
                fragment = new CommentFragment();
            } else {
                fragment = new LiveTabFragment();
            }
            args.putInt("discovery_live_tab_index", i);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
    }

    /**
     * Labels come from tabInfos at the same index except the last tab; since tabCount minus 1
     * never exceeds the tag count, every lookup is in range.
     */
    private void createTabViews() {
        tabViews = new ArrayList<TextView>();
        for (int i = 0; i < tabCount; i++) {
            String text;
            if (i == tabCount - 1) {
                text = getResources().getString(R.string.discovery_live_detail_comment);
            } else {
                Header header = tabInfos.get(i);
                if (header == null || TextUtils.isEmpty(header.getName())) {
                    text = "";
                } else {
                    text = header.getName();
                }
            }
            TextView tabView = createTabView(text);
            tabView.setOnClickListener(new TabClickListener());
            tabView.setTag(i);
            addTabView(tabView);
            tabViews.add(tabView);
        }
        highlightTab(0);
    }

    /**
     * Adds one weighted slot per tab but shows only the first; onPageSelected then moves that
     * image. Example: width 1080, 4 tabs and a 60 px cursor give (270 − 60) / 2 = 105.
     */
    private void setupCursor() {
        cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.live_tab_choosed)
                .getWidth();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        cursorOffset = screenWidth / tabCount - cursorWidth;
        cursorOffset /= 2;

        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        for (int i = 0; i < tabCount; i++) {
            ImageView iv =
                    (ImageView) LayoutInflater.from(getActivity())
                            .inflate(R.layout.imageview_live_tab_cursor, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            lp.gravity = Gravity.CENTER;
            tabCursorLayout.addView(iv, lp);
            if (i == 0) {
                cursorView = iv;
                cursorView.setVisibility(View.VISIBLE);
                cursorView.setImageMatrix(matrix);
            } else {
                iv.setVisibility(View.INVISIBLE);
            }

        }
    }

    @SuppressLint("ResourceAsColor")
    private TextView createTabView(String text) {

        View tabView = LayoutInflater.from(getActivity())
                .inflate(R.layout.textview_live_tab_name, null);
        TextView tabTextView = (TextView) tabView;
        tabTextView.setText(text);

        return tabTextView;
    }

    /**
     * Equal weights give every tab the same width, which the cursor step arithmetic relies on.
     */
    private void addTabView(TextView view) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER;
        tabIndicatorLayout.addView(view, lp);
    }

    /**
     * Maps seconds to the bar's range. Example: 150 s of a 600 s section gives 150 * 10000 / 600 =
     * 2500; a zero duration sets both bars to 0 without dividing.
     */
    private void updateProgress(int currentTime) {
        // progress bar range is 0..10000
        if (totalDuration - 0.0001 > 0) {
            if (verticalToolBar != null) {
                verticalToolBar.setCurrentTime(currentTime * 10000 / totalDuration);
            }
            if (horizontalToolBar != null) {
                horizontalToolBar.setCurrentTime(currentTime * 10000 / totalDuration);
            }
        } else {
            if (verticalToolBar != null) {
                verticalToolBar.setCurrentTime(0L);
            }
            if (horizontalToolBar != null) {
                horizontalToolBar.setCurrentTime(0L);
            }
        }
    }

    /**
     * The activity name is always set; the section title is shown only when there are at least two
     * sections and the index is valid, otherwise both subtitles stay hidden.
     */
    private void updateTitles() {

        landscapeSubTitle.setVisibility(View.GONE);
        subTitle.setVisibleCenterSub(View.GONE);
        if (activityInfo != null) {
            subTitle.setTitleTextCenter(activityInfo.getName());
            landscapeTitle.setText(activityInfo.getName());
            List<ContentSection> sections =
                    activityInfo.getItems();
            if (sections == null || sections.size() <= liveIndex) {
                return;
            }
            if (sections.size() <= 1) {
                return;
            }
            ContentSection section = sections.get(liveIndex);
            if (section == null) {
                return;
            }
            landscapeSubTitle.setVisibility(View.VISIBLE);
            landscapeSubTitle.setText(section.getTitle());

            subTitle.setVisibleCenterSub(View.VISIBLE);
            subTitle.setTextColorCenterSub(
                    R.color.discovery_live_subtitle_color);
            subTitle.setTextSizeCenterSub(R.dimen.discovery_live_subtitle_size);
            subTitle.setTitleTextCenterSub(section.getTitle());
        }
    }

    /**
     * Fetches fresh counts for the current section's key with one handler created once and reused
     * across section switches.
     */
    private void loadPlayTimes() {
        if (activityInfo == null) {
            return;
        }
        List<ContentSection> contentSection =
                activityInfo.getItems();
        if (contentSection == null || contentSection.size() <= liveIndex
                || contentSection.get(liveIndex) == null) {
            return;
        }

        if (playTimesHandler == null) {
            playTimesHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // A late reply after the fragment is detached is dropped, so views and
                    // activityInfo are not touched.
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    if (msg.what == 1) {
                        ContentItem item = (ContentItem) msg.obj;
                        if (item != null) {
                            activityInfo.setPlayTimes(item.getPlayTimes());
                            List<ContentSection> oldContentSection =
                                    activityInfo.getItems();
                            List<ContentSection> newContentSection =
                                    item.getItems();
                            // Counts are matched by section key, not by position; old sections
                            // with an empty key and null new entries are skipped, and the merged
                            // activityInfo is then posted to listeners.
                            if (oldContentSection == null
                                    || newContentSection == null) {
                                return;
                            }
                            // copy play times into the matching sections by key
                            for (int i = 0; i < oldContentSection.size(); i++) {
                                if (oldContentSection.get(i) == null) {
                                    continue;
                                }
                                for (ContentSection contentSection : newContentSection) {
                                    if (contentSection == null ||
                                            TextUtils.isEmpty(oldContentSection.get(i).getKey())) {
                                        continue;
                                    }
                                    if (TextUtils.equals(oldContentSection.get(i).getKey(),
                                            contentSection.getKey())) {
                                        oldContentSection.get(i).setPlayTimes(contentSection.getPlayTimes());
                                    }
                                }
                            }
                            Event event = Event.obtain(R.id.discovery_update_play_times);
                            event.putSerializable("discovery_activity", activityInfo);
                            updatePlayTimesEngine.post(event);
                        }
                    } else {
                        toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                    }
                }
            };
        }

        LiveManager.getInstance()
                .getItemByKeyAsync(activityInfo.getId(), contentSection.get(liveIndex).getKey(),
                        playTimesHandler);
    }

    /**
     * The handler is created once. On success it stores activityInfo and runs pager setup, titles,
     * play counts and section loading in that order; any failure shows an error toast.
     */
    private void loadActivityInfo() {
        if (activityHandler == null) {
            activityHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // Dismissed before the attachment check, so the dialog is closed even when the
                    // reply arrives after detach.
                    dissmissProgressDialog();
                    if (!MediaDiscoveryHistoryFragment.this.isAdded() || MediaDiscoveryHistoryFragment.this.getActivity() == null) {
                        return;
                    }
                    if (msg.what == 1 && msg.arg1 == 0) {
                        activityInfo = (ContentItem) msg.obj;

                        setupPager();
                        updateTitles();
                        loadPlayTimes();
                        loadCurrentLive(0);
                    } else {
                        toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                    }
                }
            };
        }
        LiveManager.getInstance().getItemAsync(activityId, activityHandler);

    }

    /**
     * Follows the player's actual sound state; onSoundChanged then updates the icons.
     */
    private void toggleSound() {
        int windowId = getWindowId();
        if (videoView.isSoundOpened(windowId)) {
            videoView.closeWindowSound(windowId);
        } else {
            videoView.openSound(windowId);
        }
    }

    /**
     * Landscape is set here at once, not waiting for onConfigurationChanged, so repeated clicks
     * request the orientation only once.
     */
    private void enterLandscape(){
        if (!landscape) {
            setOrientation(0, true);
            landscape = true;
        }
    }

    /**
     * Stores a play position on every stream of the given type; the positions are later read back
     * by the four-argument overload.
     */
    private void setStreamValue(final List<StreamInfo> streams, StreamInfo.StreamType streamType,
                                final int seconds) {
        if (streams == null) {
            return;
        }
        for (StreamInfo stream : streams) {
            if (stream.getType() == streamType) {
                stream.setPlayTime(seconds);
            }
        }
    }

    /**
     * Loads the matching stream's URL, cover and saved position into the command and moves the
     * progress bars there. If no stream matches, the command is left unchanged.
     */
    private void setStreamValue(final List<StreamInfo> streams, PlayerCommand command,
                                StreamInfo.StreamType streamType, final int streamState) {
        if (streams == null) {
            return;
        }
        for (StreamInfo stream : streams) {
            if (stream.getType() == streamType) {
                command.setUrl(stream.getUrl());
                command.setCoverUrl(stream.getCoverUrl());
                command.setSourceType(1);
                command.setStreamType(streamState);
                command.seek(stream.getPlayTime());
                updateProgress(stream.getPlayTime());
            }
        }
    }

    /**
     * Portrait shows the title, the portrait toolbar and the pager; landscape hides all three so
     * the video fills the screen.
     */
    private void adjustForOrientation(Configuration newConfig){
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            subTitle.setVisibility(View.VISIBLE);
            verticalToolBar.setVisibility(View.VISIBLE);
            ScreenUtils.setPortrait(getActivity());
            viewPager.setVisibility(View.VISIBLE);
        }else{
            subTitle.setVisibility(View.GONE);
            verticalToolBar.setVisibility(View.GONE);
            ScreenUtils.setLandscape(getActivity());
            viewPager.setVisibility(View.GONE);
        }
    }
    /**
     * Gates every start or pause on the network. Offline only shows a toast. Wi-Fi acts at once.
     * On mobile data after a network change, a confirm dialog appears with the orientation sensor
     * off, and confirming clears the flag so later plays only show a toast.
     */
    private void playDiscoveryLive() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (NetworkUtils.isWifiConnected(getActivity())) {
                togglePlayPause();
            } else if (NetworkChangeEvent.networkChanged) {
                disableOrientationSensor();

                LCAlertDialogUtil.showLCNetWorkAlertDialog(getActivity(), new DialogInterface.OnDismissListener(){
                    @Override public void onDismiss(DialogInterface dialog) {
                        enableOrientationSensor();
                    }
                }, new LCAlertDialog.OnClickListener() {
                    @Override public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        togglePlayPause();
                        enableOrientationSensor();
                        NetworkChangeEvent.networkChanged = false;
                    }
                });

            } else {
                togglePlayPause();
                toast(R.string.media_play_mobile_network_toast);
            }
        } else {
            toast(R.string.common_network_unusual);
        }
    }


    /**
     * PAUSE resumes; null, STOPPED or FINISHED start playback; PLAYING pauses. Any other state
     * leaves the player alone.
     */
    private void togglePlayPause() {
        int winID = getWindowId();
        PlayState state = videoView.getPlayState(winID);
        if (state == PlayState.PAUSE) {
            videoView.resumePlayer(winID);
            return;
        }
        if (state == null || state == PlayState.STOPPED || state == PlayState.FINISHED) {
            videoView.play(winID);
        } else if (PlayState.PLAYING == state) {
            videoView.pausePlayer(winID);
        }
    }

    /**
     * Every player call in this fragment goes to window 0.
     */
    private int getWindowId() {
        return 0;
    }

    /**
     * Does nothing without a share URL; the popup is created once and afterwards only has its URL,
     * cover and title replaced.
     */
    private void showShareWindow(String shareUrl, String cover, String showText) {
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }

        if (sharePopupWindow == null) {
            sharePopupWindow = new LCSharePopupWindow(getActivity(),
                    4,
                    shareUrl, cover, showText);
        } else {
            sharePopupWindow.setShareUrl(shareUrl);
            sharePopupWindow.setShareCoverUrl(cover);
            sharePopupWindow.setShareTitle(showText);
        }
        sharePopupWindow.setWindowStyle(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
        sharePopupWindow.showWindow(getRootView());
    }

    private void finishWithResult() {
        getActivity().setResult(20087);
        getActivity().finish();
    }

    /**
     * Taps on the video alternate between showing and hiding the controls.
     */
    @Override public void onWindowSelected(int winID, float x, float y) {
        if (winID == getWindowId()) {
            if (!toolbarsVisible) {
                showLandscapeControls();
            } else {
                hideLandscapeControls();
            }
        }
    }

    /**
     * Shows either the landscape set or the portrait set based on the landscape flag; the other
     * set is hidden.
     */
    private void showLandscapeControls() {
        toolbarsVisible = true;
        if (landscape) {
            landscapeTopToolbarLayout.setVisibility(View.VISIBLE);
            landscapeRightToolbarLayout.setVisibility(View.VISIBLE);
            horizontalToolBar.setVisibility(View.VISIBLE);
            verticalRightToolbarLayout.setVisibility(View.GONE);
            verticalToolBar.setVisibility(View.GONE);
        } else {
            landscapeTopToolbarLayout.setVisibility(View.GONE);
            landscapeRightToolbarLayout.setVisibility(View.GONE);
            horizontalToolBar.setVisibility(View.GONE);
            verticalRightToolbarLayout.setVisibility(View.VISIBLE);
            verticalToolBar.setVisibility(View.VISIBLE);
        }
        PlayerDialogHelper.isDialogVisible(getHostActivity());
    }

    /**
     * Hides both sets, whatever the orientation; used on rotation, on Msg_Hide_Controller and on
     * every other tap.
     */
    private void hideLandscapeControls() {
        toolbarsVisible = false;

        landscapeTopToolbarLayout.setVisibility(View.GONE);
        landscapeRightToolbarLayout.setVisibility(View.GONE);
        horizontalToolBar.setVisibility(View.GONE);

        verticalRightToolbarLayout.setVisibility(View.GONE);
        verticalToolBar.setVisibility(View.GONE);
    }
}
