/*
 * A custom RelativeLayout that shows one PlayWindow video surface with portrait and landscape tool
 * bars, a time progress bar and overlays for waiting, replay, PTZ arrows and recording time. Most
 * button taps, and most callbacks from the player and from window gestures, are turned into Events
 * stamped with this view's random uuid and posted to the shared "MediaPlay" EventEngine, where
 * other code decides what to do. Player callbacks that touch widgets are forwarded as Messages to
 * a Handler made during construction, so the widget work runs on that Handler's thread. The int
 * playState (0 stopped, 1 paused, 2 playing) gates pause and resume, the progress refresh loop and
 * PTZ gestures. setMode picks the intercom or playback layout, and onConfigurationChanged resizes
 * the video and moves the progress bar between the portrait and landscape bottom bars.
 */
package com.mm.android.lc.mediaplay.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dhcommonlib.util.EventTracker;
import com.example.dhcommonlib.util.LogHelper;
import com.mm.Api.Time;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.localfile.LocalFileNamer;
import com.mm.android.lc.mediaplay.MediaPlayStats;
import com.mm.android.lc.utils.ActivityUtils;
import com.mm.audiotalk.AudioTalker;
import com.mm.audiotalk.ITalkerListerner;
import com.mm.uc.BasePlayerEventListener;
import com.mm.uc.BaseWindowListener;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 播放端-负责显示的自定义view
 */

public class VideoView extends RelativeLayout implements View.OnClickListener, TimeProgressBar.TimeProgressListener, ITalkerListerner {

    /**
     * Returns the random id that this view stamps as poster id on each Event it posts, so
     * receivers of the shared engine can tell which view sent it.
     */
    public String getUUID() {
        return uuid;
    }

    /**
     * Mode 1 (intercom) uses the large capture and record icons, shows the portrait name and the
     * talk button, hides the play button and progress bar, and replaces imageOptions with
     * default-cover placeholders. Mode 2 (playback) uses the small icons, turns PTZ off, hides
     * talk and shows play and progress. Any other value leaves those widgets alone. In every case
     * capture and record end up visible, and the stored mode later decides whether
     * adjustProgressBar does anything.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == MODE_PLAY_INTERCOM) {

            captureButton.setImageResource(R.drawable.media_play_capture_selector);
            recordButton.setImageResource(R.drawable.media_play_record_selector);
            portraitNameText.setVisibility(View.VISIBLE);
            timeProgressBar.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            setTalkVisible(true);

            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.common_defaultcover_big)
                    .showImageForEmptyUri(R.drawable.common_defaultcover_big)
                    .showImageOnFail(R.drawable.common_defaultcover_big)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        } else if (mode == MODE_PLAYBACK) {
            captureButton.setImageResource(R.drawable.media_play_capture_small_selector);
            recordButton.setImageResource(R.drawable.media_play_record_small_selector);
            setPtzAvailable(false);
            setTalkVisible(false);
            playButton.setVisibility(View.VISIBLE);
            timeProgressBar.setVisibility(View.VISIBLE);
            portraitNameText.setVisibility(View.GONE);
        }

        setCaptureVisible(true);
        setRecordVisible(true);
    }

    /**
     * Playback mode: shows the play button and progress bar, and is the only mode in which
     * adjustProgressBar moves the bar.
     */
    private static final int MODE_PLAYBACK = 2;

    /**
     * Intercom mode: shows the talk button and name text and hides the progress bar.
     */
    private static final int MODE_PLAY_INTERCOM = 1;
    TimeProgressBar timeProgressBar;
    /**
     * Generated once per instance, so two VideoViews on the same engine post under different ids.
     */
    private String uuid = UUID.randomUUID().toString();
    private EventEngine eventEngine;
    private PlayWindow playWindow;


    /**
     * Written by onPlaySuccess (2), pausePlay (1), resumePlay (2) and onPlayStopped (0), and read
     * by the progress loop and the PTZ gesture handlers.
     */
    private int playState;
    // 流量大小，可能有多线程的共享操作。使用原子操作
    private AtomicLong totalFlowSize;

    /**
     * Built in initState with the no-argument constructor, so it is bound to the looper of the
     * thread that constructs this view.
     */
    Handler handler;
    /**
     * Each run posts REFRESH_PROGRESS_BAR carrying currentPlayTime. The handler reposts this
     * runnable 200 ms later for as long as playState is 2.
     */
    private Runnable progressRunnable;

    // 子线程
    ExecutorService executor;

    // 对讲状态，可能有多线程的共享操作。使用原子操作
    private AtomicInteger talkState;

    /**
     * Receives gestures from playWindow. It must exist before initViews registers it, which is why
     * initState runs first.
     */
    private VideoWindowListener windowListener;
    /**
     * Receives player callbacks such as result, time, data size and record stop, and turns them
     * into Events or Handler messages.
     */
    private VideoPlayerEventListener playerEventListener;
    // 云台方向改变动画
    private ObjectAnimator ptzAnimator = null;
    /**
     * Scheduled 4000 ms after each showToolBars call, so the bars hide themselves unless something
     * cancels it first.
     */
    private Runnable hideToolBarRunnable;
    /**
     * These four margins are read once in initState and used only when the progress bar is placed
     * in the landscape bottom bar.
     */
    private int timeBarLeftMargin;
    private int timeBarTopMargin;
    private int timeBarRightMargin;
    private int timeBarBottomMargin;


    /**
     * Released and set to null by stopTalk. Every use is guarded by a null check.
     */
    private AudioTalker audioTalker;
    private boolean touchEnabled = false;
    /**
     * When false, taps on the video surface don't toggle the bars and onPlaySuccess doesn't show
     * them.
     */
    private boolean toolBarsEnabled = false;
    private boolean captureVisible = true;
    private boolean ptzAvailable = false;
    /**
     * Gates enterFullScreen and exitFullScreen. While false, the full-screen buttons post nothing.
     */
    private boolean fullScreenEnabled = false;
    /**
     * When true, onPlaySuccess starts the progress refresh loop and onPlayStopped removes its
     * pending callback.
     */
    private boolean progressEnabled = true;

    private boolean recordVisible = true;
    // 录像动画是否在执行
    private boolean recordAnimating;
    // 当前横竖屏状态
    private boolean landscape;
    // 是否全屏
    private boolean fullScreen;
    // 是否锁定屏幕方向
    private boolean screenLocked = false;
    /**
     * Flipped by toggleSound after the matching open or close event has been posted.
     */
    private boolean soundOn;
    /**
     * Tracks whether PTZ is on. Slide and zoom gestures post PTZ events and animations only while
     * this is true and playState is 2.
     */
    private boolean ptzEnabled;
    private boolean talkVisible = true;
    /**
     * Either STREAM_MODE_SUB (0) or STREAM_MODE_MAIN (1). It is posted as arg1 by
     * toggleStreamMode.
     */
    private int streamMode = STREAM_MODE_SUB;
    boolean paused = false;
    /**
     * Tells a tap on the video surface whether to hide the bars or show them.
     */
    private boolean toolBarShown;
    /**
     * Set by onSeekProgress and cleared by onTimeChanged, so exactly one seek-done event follows
     * the first time update after a seek.
     */
    private boolean seekPending;
    /**
     * Start time of a recording in milliseconds. onRecordStop subtracts it from the current time
     * to get the duration used in the new file name.
     */
    private long recordStartTime = 0;
    private static final int STREAM_MODE_SUB = 0;
    private static final int STREAM_MODE_MAIN = 1;
    /**
     * Last player position in seconds, updated from onPlayerTime through POST_PROGRESS and reset
     * to 0 by onPlayStopped.
     */
    long currentPlayTime = 0;
    private FrameLayout parentSurfaceView;
    private TextView portraitNameText;
    private TextView landscapeNameText;
    TextView portraitSpeedText;
    TextView landscapeSpeedText;
    private ImageView portraitPtzButton;
    private ImageView landscapePtzButton;
    private ImageView portraitStreamSwitch;
    private ImageView landscapeStreamSwitch;
    ImageView portraitSoundButton;
    ImageView landscapeSoundButton;
    private ImageView portraitFullScreenButton;
    private ImageView landscapeFullScreenButton;
    private ImageView lockScreenButton;
    private RelativeLayout portraitBottomBar;
    private RelativeLayout landscapeBottomBar;
    private RelativeLayout portraitTopBar;
    private RelativeLayout landscapeTopBar;
    private TextView recordTimeText;

    /**
     * Posts a seek event with the target time in arg1 and marks a seek as pending, so the next
     * time update reports that the seek is done. It also marks the play button selected and shows
     * the bars, which restarts their 4-second hide timer.
     */
    @Override
    public void onSeekProgress(int currTime) {
        EventTracker.onEvent(getContext(), "playBack_playSlider", "playBack_playSlider");
        seekPending = true;
        Event event = Event.obtain(R.id.media_play_on_seek_event);
        event.setPosterId(uuid);
        event.setArg1(currTime);
        eventEngine.post(event);
        playButton.setSelected(true);
        showToolBars();
    }

    /**
     * Cancels the hide timer that onSeekProgress started, so the bars stay up until a tap or an
     * orientation change hides them.
     */
    @Override
    public void onSeekFinished() {
        handler.removeCallbacks(hideToolBarRunnable);
    }

    /**
     * Drops any SHOW_WAITING message still queued before sending a new one, so only one sits in
     * the queue at a time.
     */
    @Override
    public void onSeekStarted() {
        handler.removeMessages(SHOW_WAITING);
        handler.sendEmptyMessage(SHOW_WAITING);
    }

    /**
     * Message codes sent to handler. Only POST_PROGRESS, TALK_STOPPED, REFRESH_PROGRESS_BAR,
     * SHOW_PTZ_DIRECTION and HANDLE_PTZ_ZOOM_END have cases in handleMessage.
     */
    static final int REQUEST_FILE_TIME = 9;
    static final int SHOW_TOOLBAR_ICONS = 1;
    private static final int SHOW_PTZ_DIRECTION = 3;
    private static final int HANDLE_PTZ_ZOOM_END = 4;
    private static final int TALK_START_PLAY = 5;
    private static final int POST_PROGRESS = 6;
    private static final int SHOW_COMPLETE = 7;
    private static final int REQUEST_PLAY_HISTORY_DATA = 8;
    private static final int REFRESH_PROGRESS_BAR = 12;
    private static final int TALK_STOPPED = 13;
    private static final int SHOW_WAITING = 11;
    private static final int HIDE_RECORD_TIME = 10;

    private ImageView coverImage;
    private ImageView startPlayButton;
    private TextView waitingText;
    private ImageView captureButton;
    private ImageView talkButton;
    private ImageView recordButton;
    private TextView offlineTips;
    private ImageView playButton;
    private ImageView defaultBg;
    private ImageView snapShotThumbnail;
    private LinearLayout replayLayout;
    private TextView replayDescription;
    private ImageView replayButton;
    private LinearLayout waitingLayout;

    /**
     * initState must run before inflation and initViews, because initViews registers the listeners
     * and handler-driven callbacks that initState creates. initViews must follow inflation because
     * it looks up the inflated children.
     */
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
        LayoutInflater.from(context).inflate(R.layout.video_view_layout, this);
        initViews();
    }

    /**
     * Shows the waiting spinner with the given text and hides the replay layout, cover, start
     * button and default background so they don't overlap.
     */
    public void showWaiting(int textResId) {
        waitingText.setText(textResId);
        waitingLayout.setVisibility(View.VISIBLE);
        replayLayout.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        startPlayButton.setVisibility(View.GONE);
        defaultBg.setVisibility(View.GONE);
    }

    public void setDeviceName(String deviceName) {
        portraitNameText.setText(deviceName);
        landscapeNameText.setText(deviceName);
    }

    /**
     * Shows only the pair of bars that matches the current orientation. It then cancels any
     * pending auto-hide and schedules a new one, so each call gives a fresh 4 seconds.
     */
    public void showToolBars() {
        toolBarShown = true;
        if (landscape) {
            landscapeTopBar.setVisibility(View.VISIBLE);
            landscapeBottomBar.setVisibility(View.VISIBLE);
            portraitTopBar.setVisibility(View.GONE);
            portraitBottomBar.setVisibility(View.GONE);
        } else {
            portraitTopBar.setVisibility(View.VISIBLE);
            portraitBottomBar.setVisibility(View.VISIBLE);
            landscapeTopBar.setVisibility(View.GONE);
            landscapeBottomBar.setVisibility(View.GONE);
        }
        handler.removeCallbacks(hideToolBarRunnable);
        handler.postDelayed(hideToolBarRunnable, 4000);
    }

    /**
     * Hides all four bars whatever the orientation. Any pending auto-hide runnable is left in the
     * queue, but running it again only repeats this.
     */
    public void hideToolBars() {
        toolBarShown = false;
        landscapeTopBar.setVisibility(View.GONE);
        landscapeBottomBar.setVisibility(View.GONE);
        portraitTopBar.setVisibility(View.GONE);
        portraitBottomBar.setVisibility(View.GONE);
    }


    /**
     * The next four setters pass second-based bounds straight to the time progress bar.
     */
    public void setAbsoluteStartTime(long timeInSecond) {
        timeProgressBar.setAbsoluteStartTime(timeInSecond);
    }

    public void setAbsoluteEndTime(long timeInSecond) {
        timeProgressBar.setAbsoluteEndTime(timeInSecond);
    }

    public void setRelativeStartTime(long timeInSecond) {
        timeProgressBar.setRelativeStartTime(timeInSecond);
    }

    public void setRelativeEndTime(long timeInSecond) {
        timeProgressBar.setRelativeEndTime(timeInSecond);
    }


    // 播放状态：0 未播放，1 暂停，2 播放中
    public void pausePlay() {
        // Only a playing view (state 2) can pause. Window index 0 is the single window used here,
        // and the play button is deselected to show the paused state.
        if (playState == 2) {
            playWindow.pauseAsync(0);
            playState = 1;
            playButton.setSelected(false);
        }
    }

    /**
     * Only a paused view (state 1) can resume. A stopped view (0) is left as it is.
     */
    public void resumePlay() {
        if (playState == 1) {
            playWindow.resumeAsync(0);
            playState = 2;
            playButton.setSelected(true);
        }
    }


    /**
     * Electronic zoom on window 0. togglePtz switches between this and PTZ, so only one of the two
     * is on at a time.
     */
    public void enableZoom() {
        playWindow.enableEZoom(0);
    }

    public void disableZoom() {
        playWindow.disableEZoom(0);
    }

    /**
     * Does nothing unless PTZ is available and currently off, so repeated calls don't reach
     * playWindow again.
     */
    public void enablePtz() {
        if (ptzAvailable && !ptzEnabled) {
            ptzEnabled = true;
            playWindow.enablePTZ(0);
            portraitPtzButton.setSelected(true);
            landscapePtzButton.setSelected(true);
        }
    }

    /**
     * Mirrors enablePtz: it acts only when PTZ is available and currently on.
     */
    public void disablePtz() {
        if (ptzAvailable && ptzEnabled) {
            ptzEnabled = false;
            playWindow.disablePTZ(0);
            portraitPtzButton.setSelected(false);
            landscapePtzButton.setSelected(false);
        }
    }


    /**
     * This doesn't resize anything itself. It records the flag, posts the enter event for whoever
     * handles orientation, and selects both full-screen buttons.
     */
    public void enterFullScreen() {
        if (fullScreenEnabled) {
            fullScreen = true;
            Event event = Event.obtain(R.id.media_play_on_enter_full_screen_event);
            event.setPosterId(uuid);
            eventEngine.post(event);
            portraitFullScreenButton.setSelected(true);
            landscapeFullScreenButton.setSelected(true);
        }
    }

    /**
     * Leaving full screen also clears the screen lock and deselects the lock button, so the lock
     * never carries over into the portrait layout.
     */
    public void exitFullScreen() {
        if (fullScreenEnabled) {
            fullScreen = false;
            screenLocked = false;
            Event event = Event.obtain(R.id.media_play_on_exit_full_screen_event);
            event.setPosterId(uuid);
            eventEngine.post(event);
            portraitFullScreenButton.setSelected(false);
            landscapeFullScreenButton.setSelected(false);
            lockScreenButton.setSelected(false);
        }
    }

    public long getCurrentPlayTime() {
        return currentPlayTime;
    }

    public int getStreamMode() {
        return streamMode;
    }

    /**
     * Unlike toggleStreamMode, this only syncs the field and the switch icons and posts no event.
     */
    public void setStreamMode(int streamMode) {
        this.streamMode = streamMode;
        portraitStreamSwitch.setSelected(streamMode == STREAM_MODE_MAIN);
        landscapeStreamSwitch.setSelected(streamMode == STREAM_MODE_MAIN);
    }

    public int getPlayState() {
        return playState;
    }

    public int getTalkState() {
        return talkState.get();
    }

    /**
     * landscape is set first because the later steps, and any later showToolBars call, read it.
     * The bars are hidden so the previous orientation's bars aren't left on screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        portraitFullScreenButton.setSelected(landscape);
        landscapeFullScreenButton.setSelected(landscape);
        adjustVideoSize(newConfig);
        adjustRecordTime(newConfig);
        adjustProgressBar(newConfig);
        hideToolBars();
    }

    /**
     * One listener serves every button. Portrait and landscape twins share a case, and a tap on
     * the video surface toggles the bars only when toolBarsEnabled is true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_capture:
                onCaptureClick();
                break;
            case R.id.iv_talk:
                onTalkClick();
                break;
            case R.id.iv_record:
                onRecordClick();
                break;
            case R.id.iv_landscape_stream_switch:
            case R.id.iv_portrait_stream_switch:
                toggleStreamMode();
                break;
            case R.id.iv_landscape_PTZ:
            case R.id.iv_portrait_PTZ:
                togglePtz();
                break;
            case R.id.iv_portrait_sound:
            case R.id.iv_landscape_sound:
                toggleSound();
                break;
            case R.id.iv_play:
                togglePlay();
                break;
            case R.id.iv_landscape_full_screen:
            case R.id.iv_portrait_full_screen:
                EventTracker.onEvent(getContext(), "realPlay_horizontalScreenLock_switch", "realPlay_horizontalScreenLock_switch");
                // Whether to enter or exit depends on the fullScreen flag, not on the current
                // orientation.
                if (fullScreen) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
                break;
            case R.id.iv_landscape_lock_screeen:
                toggleScreenLock();
                break;
            case R.id.iv_replay:
                onReplayClick();
                break;
            case R.id.parent_surface_view:
                if (toolBarsEnabled) {
                    if (!toolBarShown) {
                        showToolBars();
                    } else {
                        hideToolBars();
                    }
                }
                break;
            case R.id.iv_start_play:
                onStartPlayClick();
                break;
            default:
                break;
        }
    }

    /**
     * States 0, 1 and 3 all tear down the talker. onTalkStopped is then reached through the
     * handler, so its button and event work runs on the handler's thread. Any other state is
     * ignored.
     */
    @Override
    public void onTalkState(int state) {
        switch (state) {
            case 0:
            case 1:
            case 3:
                stopTalk();
                handler.sendEmptyMessage(TALK_STOPPED);
                break;
            default:
                break;
        }
    }

    /**
     * Marks talk as ready (2) before announcing it, so a receiver that reads getTalkState sees the
     * new value.
     */
    @Override
    public void onTalkPlayReady() {
        talkState.set(2);
        Event event = Event.obtain(R.id.media_play_on_talk_play_ready_event);
        event.setPosterId(uuid);
        eventEngine.post(event);
        handler.sendEmptyMessage(TALK_START_PLAY);
    }

    /**
     * Each step pauses or resumes and then posts the matching event. A stopped view (0) does
     * nothing.
     */
    private void togglePlay() {
        if (getPlayState() == 2) {
            pausePlay();
            Event event = Event.obtain(R.id.media_play_on_pause_event);
            event.setPosterId(uuid);
            eventEngine.post(event);

        } else if (getPlayState() == 1) {
            resumePlay();
            Event event = Event.obtain(R.id.media_play_on_resume_event);
            event.setPosterId(uuid);
            eventEngine.post(event);

        }
    }

    /**
     * Sets playState to 0, creates the counters, event engine, handler, listeners and runnables,
     * and reads the landscape progress-bar margins.
     */
    private void initState() {
        playState = 0;
        talkState = new AtomicInteger(0);
        totalFlowSize = new AtomicLong(0);
        eventEngine = EventEngine.getEventEngine("MediaPlay");
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // The time is read when the runnable runs, so each tick carries the latest
                // currentPlayTime.
                Message message = handler.obtainMessage(REFRESH_PROGRESS_BAR);
                message.obj = currentPlayTime;
                handler.sendMessage(message);
            }
        };
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case POST_PROGRESS:
                        // Player time arrives here in seconds from onPlayerTime. It is stored
                        // before onTimeChanged so getCurrentPlayTime matches what is shown.
                        currentPlayTime = (Long) msg.obj;
                        onTimeChanged(currentPlayTime);
                        break;
                    case TALK_STOPPED:
                        onTalkStopped();
                        break;
                    case REFRESH_PROGRESS_BAR:
                        // This is the 200 ms refresh loop. It keeps going only while playing, so
                        // pausing or stopping ends it at the next tick.
                        if (playState == 2) {
                            timeProgressBar.setCurrentTime((Long) msg.obj);
                            handler.postDelayed(progressRunnable, 200);
                        }
                        break;
                    case SHOW_PTZ_DIRECTION:
                        IWindowListener.Direction direction = (IWindowListener.Direction) msg.obj;
                        // A null direction or zoom type skips the animation.
                        if (direction != null) {
                            animateDirection(direction);
                        }
                        break;
                    case HANDLE_PTZ_ZOOM_END:
                        IWindowListener.ZoomType zoomType = (IWindowListener.ZoomType) msg.obj;
                        if (zoomType != null) {
                            animateZoom(zoomType);
                        }
                }
            }
        };
        windowListener = new VideoWindowListener();
        playerEventListener = new VideoPlayerEventListener();
        hideToolBarRunnable = new Runnable() {
            @Override
            public void run() {
                hideToolBars();
            }
        };
        // Single-thread executor created along with the rest of the view's state.
        executor = Executors.newSingleThreadExecutor();
        // These placeholder options are used until setMode(1) replaces them with the default-cover
        // set.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.video_full_screen_default_loading_bg)
                .showImageForEmptyUri(R.drawable.video_full_screen_default_loading_bg)
                .showImageOnFail(R.drawable.video_full_screen_default_loading_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        timeBarLeftMargin = getResources().getDimensionPixelSize(R.dimen.media_play_lanscape_time_bar_left_margin);
        timeBarTopMargin = getResources().getDimensionPixelSize(R.dimen.media_play_lanscape_time_bar_top_margin);
        timeBarRightMargin = getResources().getDimensionPixelSize(R.dimen.media_play_lanscape_time_bar_right_margin);
        timeBarBottomMargin = getResources().getDimensionPixelSize(R.dimen.media_play_lanscape_time_bar_bottom_margin);
    }

    /**
     * Looks up every child of the inflated layout, configures the single play window, wires click
     * listeners and sizes the video for the starting orientation.
     */
    private void initViews() {
        parentSurfaceView = (FrameLayout) findViewById(R.id.parent_surface_view);
        playWindow = (PlayWindow) findViewById(R.id.play_window);
        // Configures playWindow and attaches the two listeners created in initState, which is why
        // initState must already have run.
        playWindow.init(1, 1, 1);
        playWindow.setBitRateShowFlag(false);
        playWindow.setRecordBarShowFlag(false);
        playWindow.setWindowListener(windowListener);
        playWindow.setPlayerEventListener(playerEventListener);
        playWindow.setFreezeMode(true);
        portraitTopBar = (RelativeLayout) findViewById(R.id.portrait_top_tool_bar_layout);
        portraitBottomBar = (RelativeLayout) findViewById(R.id.portrait_bottom_tool_bar_layout);
        portraitNameText = (TextView) findViewById(R.id.tv_portrait_name);
        portraitSpeedText = (TextView) findViewById(R.id.tv_portrait_speed);
        portraitPtzButton = (ImageView) findViewById(R.id.iv_portrait_PTZ);
        portraitStreamSwitch = (ImageView) findViewById(R.id.iv_portrait_stream_switch);
        portraitSoundButton = (ImageView) findViewById(R.id.iv_portrait_sound);
        portraitFullScreenButton = (ImageView) findViewById(R.id.iv_portrait_full_screen);
        landscapeTopBar = (RelativeLayout) findViewById(R.id.landscape_top_tool_bar_layout);
        landscapeBottomBar = (RelativeLayout) findViewById(R.id.landscape_bottom_tool_bar_layout);
        landscapeNameText = (TextView) findViewById(R.id.tv_landscape_name);
        landscapeSpeedText = (TextView) findViewById(R.id.tv_landscape_speed);
        landscapePtzButton = (ImageView) findViewById(R.id.iv_landscape_PTZ);
        landscapeStreamSwitch = (ImageView) findViewById(R.id.iv_landscape_stream_switch);
        landscapeSoundButton = (ImageView) findViewById(R.id.iv_landscape_sound);
        landscapeFullScreenButton = (ImageView) findViewById(R.id.iv_landscape_full_screen);
        lockScreenButton = (ImageView) findViewById(R.id.iv_landscape_lock_screeen);
        timeProgressBar = (TimeProgressBar) findViewById(R.id.time_progress_bar);
        timeProgressBar.setOnTimeProgressBarListener(this);
        captureButton = (ImageView) findViewById(R.id.iv_capture);
        talkButton = (ImageView) findViewById(R.id.iv_talk);
        recordButton = (ImageView) findViewById(R.id.iv_record);
        playButton = (ImageView) findViewById(R.id.iv_play);
        recordTimeText = (TextView) findViewById(R.id.tv_record_time);
        snapShotThumbnail = (ImageView) findViewById(R.id.iv_snap_shot_thumbnail);

        replayLayout = (LinearLayout) findViewById(R.id.replay_layout);
        replayDescription = (TextView) findViewById(R.id.tv_replay_description);
        replayButton = (ImageView) findViewById(R.id.iv_replay);
        waitingLayout = (LinearLayout) findViewById(R.id.waiting_progressbar_layout);
        waitingText = (TextView) findViewById(R.id.tv_waiting_progressbar);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        startPlayButton = (ImageView) findViewById(R.id.iv_start_play);
        offlineTips = (TextView) findViewById(R.id.tv_offline_tips);
        defaultBg = (ImageView) findViewById(R.id.iv_default_bg);
        ptzTrackImage = (ImageView) findViewById(R.id.iv_ptz_control_track);
        // The stream-switch icons start in sync with the default stream mode, which is sub, so
        // they start unselected.
        portraitStreamSwitch.setSelected(streamMode == STREAM_MODE_MAIN);
        landscapeStreamSwitch.setSelected(streamMode == STREAM_MODE_MAIN);
        parentSurfaceView.setOnClickListener(this);
        portraitPtzButton.setOnClickListener(this);
        portraitStreamSwitch.setOnClickListener(this);
        portraitSoundButton.setOnClickListener(this);
        portraitFullScreenButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        landscapePtzButton.setOnClickListener(this);
        landscapeStreamSwitch.setOnClickListener(this);
        landscapeSoundButton.setOnClickListener(this);
        landscapeFullScreenButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);

        captureButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        startPlayButton.setOnClickListener(this);
        lockScreenButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        // Sizes the video once at startup. Later sizes come from onConfigurationChanged.
        adjustVideoSize(getResources().getConfiguration());
    }

    /**
     * In landscape the video fills the whole display. In portrait it is full width at 16:9, so a
     * 1080-pixel-wide screen gives 1080 * 9 / 16 = 607 pixels high after integer division.
     */
    private void adjustVideoSize(Configuration newConfig) {
        int screenWidth;
        int screenHeight;
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoWidth = screenWidth;
            videoHeight = screenHeight;
        } else {
            videoWidth = screenWidth;
            videoHeight = videoWidth * 9 / 16;
        }
        ViewGroup.LayoutParams videoParams = parentSurfaceView.getLayoutParams();
        videoParams.width = videoWidth;
        videoParams.height = videoHeight;
        parentSurfaceView.setLayoutParams(videoParams);
    }

    /**
     * Works only in playback mode. The bar is first removed from whatever parent holds it, because
     * Android won't add a view that still has a parent.
     */
    private void adjustProgressBar(Configuration configuration) {
        if (mode == MODE_PLAYBACK) {
            ViewParent viewParent = timeProgressBar.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(timeProgressBar);
            }
            portraitBottomBar.removeView(timeProgressBar);
            landscapeBottomBar.removeView(timeProgressBar);
            // Landscape puts the bar below the landscape tool container with the landscape margins
            // and the full-screen thumb. Portrait puts it left of the portrait tool container,
            // vertically centred, with no margins.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.landscape_bottom_tool_container);
                layoutParams.setMargins(timeBarLeftMargin, timeBarTopMargin, timeBarRightMargin, timeBarBottomMargin);
                landscapeBottomBar.addView(timeProgressBar, layoutParams);
                timeProgressBar.setThumb(getResources().getDrawable(R.drawable.videotape_fullscreen_icon_progresspoint));
            } else {
                RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.portrait_bottom_tool_container);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.setMargins(0, 0, 0, 0);
                portraitBottomBar.addView(timeProgressBar, layoutParams);
                timeProgressBar.setThumb(getResources().getDrawable(R.drawable.videotape_icon_progresspoint));
            }
        }

    }

    /**
     * Only the top margin changes with orientation. The left, right and bottom margins are copied
     * back from the current params.
     */
    private void adjustRecordTime(Configuration configuration) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recordTimeText.getLayoutParams();
        int margin_top = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ?
                getResources().getDimensionPixelSize(R.dimen.media_play_record_time_landscape_magin_top) :
                getResources().getDimensionPixelSize(R.dimen.media_play_record_time_portrait_magin_top);
        layoutParams.setMargins(layoutParams.leftMargin, margin_top, layoutParams.rightMargin, layoutParams.bottomMargin);
        recordTimeText.setLayoutParams(layoutParams);
    }


    /**
     * Runs on the handler for each player time update. A pending seek is reported once here and
     * then cleared.
     */
    private void onTimeChanged(long timeInSecond) {
        timeProgressBar.setCurrentTime(timeInSecond);

        if (seekPending) {
            Event event = Event.obtain(R.id.media_play_on_seek_done_event);
            event.setPosterId(uuid);
            eventEngine.post(event);
            seekPending = false;
        }
    }


    /**
     * Sets playState to 2 before posting the progress runnable, because the refresh loop keeps
     * itself going only while the state is 2. It also enables talk, capture and record and marks
     * the play button as playing.
     */
    final void onPlaySuccess() {
        MediaPlayStats.record("video_view_stream_played_time", System.currentTimeMillis());
        playState = 2;
        talkButton.setEnabled(true);
        captureButton.setEnabled(true);
        recordButton.setEnabled(true);
        playButton.setSelected(true);
        if (progressEnabled) {
            handler.post(progressRunnable);
        }
        if (toolBarsEnabled) {
            showToolBars();
        }
    }


    /**
     * Resets the time and progress bar. Removing the callback stops a tick already waiting 200 ms,
     * and a refresh message already queued won't repost because playState is now 0.
     */
    final void onPlayStopped() {
        playState = 0;
        currentPlayTime = 0;
        timeProgressBar.reset();
        if (progressEnabled) {
            handler.removeCallbacks(progressRunnable);
        }
    }


    /**
     * Stores the flag and shows or removes the talk button. GONE also frees its layout space.
     */
    public void setTalkVisible(boolean visible) {
        talkVisible = visible;
        talkButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRecordVisible(boolean visible) {
        recordVisible = visible;
        recordButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * This only controls button visibility. enablePtz and disablePtz read ptzAvailable and do
     * nothing while it is false.
     */
    public void setPtzAvailable(boolean available) {
        ptzAvailable = available;
        if (available) {
            portraitPtzButton.setVisibility(View.VISIBLE);
            landscapePtzButton.setVisibility(View.VISIBLE);
        } else {
            portraitPtzButton.setVisibility(View.GONE);
            landscapePtzButton.setVisibility(View.GONE);
        }
    }

    public void setCaptureVisible(boolean visible) {
        captureVisible = visible;
        captureButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    final void onTalkStarted() {
        talkButton.setSelected(true);
    }

    /**
     * Deselects the talk button and posts the stopped event. onTalkState reaches this through
     * TALK_STOPPED.
     */
    final void onTalkStopped() {
        talkButton.setSelected(false);
        Event event = Event.obtain(R.id.media_play_on_talk_stopped_event);
        event.setPosterId(uuid);
        eventEngine.post(event);
    }

    /**
     * Same as onTalkStopped, except it posts the failed event.
     */
    final void onTalkFailed() {
        talkButton.setSelected(false);
        Event event = Event.obtain(R.id.media_play_on_talk_failed_event);
        event.setPosterId(uuid);
        eventEngine.post(event);
    }

    /**
     * Handles gestures on the play window. PTZ gestures are acted on only while PTZ is on and
     * video is playing.
     */
    class VideoWindowListener extends BaseWindowListener {
        @Override
        public void onSlippingEnd(int winId, IWindowListener.Direction direction) {
            if (ptzEnabled && playState == 2) {
                Event event = Event.obtain(R.id.media_play_on_slipping_end_event);
                event.setPosterId(uuid);
                event.setObject(direction);
                eventEngine.post(event);
                Message message = handler.obtainMessage(SHOW_PTZ_DIRECTION);
                message.obj = direction;
                handler.sendMessage(message);
            }
            super.onSlippingEnd(winId, direction);
        }

        @Override
        public void onWindowSelected(int winId) {
            onClick(parentSurfaceView);
        }

        @Override
        public boolean onTranslateBegin(int winId) {
            return true;
        }

        @Override
        public void onPTZZoomEnd(int winId, IWindowListener.ZoomType zoomType) {
            if (ptzEnabled && playState == 2) {
                Event event = Event.obtain(R.id.media_play_on_ptz_zoom_end_event);
                event.setPosterId(uuid);
                event.setObject(zoomType);
                eventEngine.post(event);
                Message message = handler.obtainMessage(HANDLE_PTZ_ZOOM_END);
                message.obj = zoomType;
                handler.sendMessage(message);
            }
            super.onPTZZoomEnd(winId, zoomType);
        }

    }

    /**
     * Player callbacks. Each result is either posted as an Event or passed to handler, so widget
     * changes happen on the handler's thread.
     */
    class VideoPlayerEventListener extends BasePlayerEventListener {
        @Override
        public void onPlayerResult(int winId, int resultCode, int bpErrorCode) {
            LogHelper.d("VideoView", "onPlayerResult: code = " + resultCode + "type = " + bpErrorCode);
            Event event = Event.obtain(R.id.media_play_on_player_result_event);
            event.setPosterId(uuid);
            event.setArg1(resultCode);
            event.setArg2(bpErrorCode);
            eventEngine.post(event);
        }

        @Override
        public void onStreamStartRequest(int winId) {
            handler.sendEmptyMessage(SHOW_TOOLBAR_ICONS);
        }

        @Override
        public void onReceiveData(int winId, int dataLen) {
            // Adds each chunk's byte count to the shared atomic total.
            setTotalFlowSize(dataLen);
        }

        @Override
        public void onNetworkDisconnected(int winId) {
            Event event = Event.obtain(R.id.media_play_on_network_disconnected_event);
            event.setPosterId(uuid);
            eventEngine.post(event);
        }

        @Override
        public void onStreamPlayed(int winId) {
            Event event = Event.obtain(R.id.media_play_on_stream_played_event);
            event.setPosterId(uuid);
            eventEngine.post(event);
            handler.sendEmptyMessage(REQUEST_PLAY_HISTORY_DATA);

        }

        @Override
        public void onRecordStop(int winId, int errorCode) {
            super.onRecordStop(winId, errorCode);
            if (errorCode == 0) {
                Event event = Event.obtain(R.id.media_play_on_record_stop_event);
                event.setPosterId(uuid);
                eventEngine.post(event);
            } else {
                Event event = Event.obtain(R.id.media_play_on_record_failed_event);
                event.setPosterId(uuid);
                eventEngine.post(event);
            }
            handler.sendEmptyMessage(HIDE_RECORD_TIME);
            int duration = (int) ((System.currentTimeMillis() - recordStartTime) / 1000);
            String oldRecordPath = (String) playWindow.getFlag(winId, "recordPath");
            String newRecordPath = LocalFileNamer.renameWithDuration(oldRecordPath, duration);
            String oldThumbPath = oldRecordPath.replace(".mp4", ".jpg");
            String newThumbPath = newRecordPath.replace(".mp4", ".jpg");
            ActivityUtils.renameFile(oldRecordPath, newRecordPath);
            ActivityUtils.renameFile(oldThumbPath, newThumbPath);
        }

        @Override
        public void onPlayFinished(int winId) {
            Event event = Event.obtain(R.id.media_play_on_play_finished_event);
            event.setPosterId(uuid);
            eventEngine.post(event);
            handler.sendEmptyMessage(SHOW_COMPLETE);
        }

        @Override
        public void onPlayerTime(int winId, Time curTime) {
            // Converts the player time to seconds and passes it to the handler, which updates
            // currentPlayTime and the bar.
            long time = curTime.toSeconds();
            Message message = handler.obtainMessage(POST_PROGRESS);
            message.obj = time;
            handler.sendMessage(message);
        }

        @Override
        public void onFileTime(int winId, Time beginTime, Time endTime) {
            // The file's begin and end seconds are narrowed to int so they fit the message's arg1
            // and arg2.
            super.onFileTime(winId, beginTime, endTime);
            Message message = handler.obtainMessage(REQUEST_FILE_TIME);
            message.arg1 = (int) beginTime.toSeconds();
            message.arg2 = (int) endTime.toSeconds();
            handler.sendMessage(message);
        }

    }

    /**
     * Options for image loading, set in initState and replaced by setMode(1).
     */
    private DisplayImageOptions imageOptions;
    /**
     * Overlay that shows PTZ arrow and pinch images only while their animation runs.
     */
    private ImageView ptzTrackImage;


    /**
     * Puts the arrow against the edge it points to and slides it toward that edge over 2 seconds
     * with a small bounce. For Up, translationY goes 60, 20, 35, 10, so the arrow ends 10 pixels
     * below the top. Any other direction leaves resId 0 and no animator, so the image stays
     * hidden.
     */
    private void animateDirection(IWindowListener.Direction direction) {
        int resId = 0;
        ObjectAnimator animator = null;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ptzTrackImage.getLayoutParams();
        switch (direction) {
            case Up:
                resId = R.drawable.yuntai_up;
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                animator = ObjectAnimator.ofFloat(ptzTrackImage, "translationY", 60f, 20f, 35f, 10f).setDuration(2000);
                break;
            case Down:
                resId = R.drawable.yuntai_down;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                animator = ObjectAnimator.ofFloat(ptzTrackImage, "translationY", -60f, -20f, -35f, -10f).setDuration(2000);
                break;
            case Left:
                resId = R.drawable.yuntai_left;
                layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                animator = ObjectAnimator.ofFloat(ptzTrackImage, "translationX", 60f, 20f, 35f, 10f).setDuration(2000);
                break;
            case Right:
                resId = R.drawable.yuntai_right;
                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                animator = ObjectAnimator.ofFloat(ptzTrackImage, "translationX", -60f, -20f, -35f, -10f).setDuration(2000);
                break;
            default:
                break;
        }

        showTrackImage(resId, animator, layoutParams);
    }

    /**
     * ZOOM_IN pulses the pinch image from scale 1 to 0.8 twice, and ZOOM_OUT pulses the spread
     * image from 0.8 to 1 twice, each over 2 seconds. The image is centred in both cases.
     */
    private void animateZoom(IWindowListener.ZoomType zoomType) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ptzTrackImage.getLayoutParams();
        int resId = 0;
        ObjectAnimator animator = null;
        switch (zoomType) {
            case ZOOM_IN:
                resId = R.drawable.yuntai_pinch;
                PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f, 1f, 0.8f);
                PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f, 1f, 0.8f);
                animator = ObjectAnimator.ofPropertyValuesHolder(ptzTrackImage, holderX, holderY).setDuration(2000);
                break;
            case ZOOM_OUT:
                resId = R.drawable.yuntai_spread;
                holderX = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f, 0.8f, 1f);
                holderY = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f, 0.8f, 1f);
                animator = ObjectAnimator.ofPropertyValuesHolder(ptzTrackImage, holderX, holderY).setDuration(2000);
            default:
                break;
        }
        layoutParams.gravity = Gravity.CENTER;

        showTrackImage(resId, animator, layoutParams);

    }

    /**
     * Ends and cancels any running PTZ animation first, so a new gesture replaces the old one.
     * Ending it fires its end listener, which hides the old image. The new image is then hidden,
     * placed and shown only between the new animator's start and end. With a null animator the
     * image stays hidden.
     */
    private void showTrackImage(int resId, ObjectAnimator animator, FrameLayout.LayoutParams layoutParams) {
        if (ptzAnimator != null) {
            ptzAnimator.end();
            ptzAnimator.cancel();
            ptzAnimator = null;
        }
        ptzTrackImage.setVisibility(GONE);
        ptzTrackImage.setLayoutParams(layoutParams);
        ptzAnimator = animator;
        ptzTrackImage.setImageResource(resId);
        if (ptzAnimator != null) {
            // 动画期间显示云台轨迹图
            ptzAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ptzTrackImage.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ptzTrackImage.setVisibility(GONE);
                }
            });
            ptzAnimator.start();
        }
    }


    private void onReplayClick() {
        Event event = Event.obtain(R.id.media_play_on_replay_btn_click_event);
        event.setPosterId(uuid);
        eventEngine.post(event);
    }

    private void toggleSound() {
        // The open or close event is posted, and soundOn is flipped to match.
        if (soundOn) {
            Event event = Event.obtain(R.id.media_play_on_sound_close_event);
            event.setPosterId(uuid);
            eventEngine.post(event);
        } else {
            Event event = Event.obtain(R.id.media_play_on_sound_open_event);
            event.setPosterId(uuid);
            eventEngine.post(event);
        }
        soundOn = !soundOn;
    }

    /**
     * PTZ can change only while playing. Turning PTZ on switches electronic zoom off and turning
     * it off switches zoom back on, and each change posts its open or close event first.
     */
    private void togglePtz() {
        if (playState == 2) {
            if (ptzEnabled) {
                Event event = Event.obtain(R.id.media_play_on_close_ptz_event);
                event.setPosterId(uuid);
                eventEngine.post(event);
                disablePtz();
                enableZoom();
            } else {
                Event event = Event.obtain(R.id.media_play_on_open_ptz_event);
                event.setPosterId(uuid);
                eventEngine.post(event);
                enablePtz();
                disableZoom();
            }
        }
    }

    /**
     * Flips the lock flag and the button state. exitFullScreen also clears both.
     */
    private void toggleScreenLock() {
        EventTracker.onEvent(getContext(), "realPlay_horizontalScreenLock_switch", "realPlay_horizontalScreenLock_switch");
        screenLocked = !screenLocked;
        lockScreenButton.setSelected(screenLocked);
    }

    /**
     * Called from onReceiveData. addAndGet keeps the sum correct if the player calls it from more
     * than one thread.
     */
    private void setTotalFlowSize(long flowSize) {
        // atomic
        totalFlowSize.addAndGet(flowSize);
    }


    /**
     * Synchronized so two callers can't both release the same talker. The state is set to 0 first.
     * The talker is stopped in order (sampling, sound, talk), destroyed and detached, and the null
     * reference makes later calls do nothing.
     */
    private synchronized void stopTalk() {
        talkState.set(0);
        if (audioTalker != null) {
            audioTalker.stopSampleAudio();
            audioTalker.stopSound();
            audioTalker.stopTalk();
            audioTalker.destroy();
            audioTalker.setListener(null);
            audioTalker = null;
        }
    }

    private void onRecordClick() {
        Event event = Event.obtain(R.id.media_play_on_record_btn_click_event);
        event.setPosterId(uuid);
        eventEngine.post(event);
    }

    private void onCaptureClick() {
        Event event = Event.obtain(R.id.media_play_on_capture_btn_click_event);
        event.setPosterId(uuid);
        eventEngine.post(event);
    }

    private void onTalkClick() {
        Event event = Event.obtain(R.id.media_play_on_talk_btn_click_event);
        event.setPosterId(uuid);
        eventEngine.post(event);

    }

    private void onStartPlayClick() {
        Event event = Event.obtain(R.id.media_play_start_play_btn_click_event);
        event.setPosterId(uuid);
        eventEngine.post(event);
    }

    /**
     * Flips between sub and main, updates both switch icons, and posts the new mode in arg1: 0 for
     * sub, 1 for main.
     */
    private void toggleStreamMode() {
        if (streamMode == STREAM_MODE_SUB) {
            portraitStreamSwitch.setSelected(true);
            landscapeStreamSwitch.setSelected(true);
            streamMode = STREAM_MODE_MAIN;
        } else {
            portraitStreamSwitch.setSelected(false);
            landscapeStreamSwitch.setSelected(false);
            streamMode = STREAM_MODE_SUB;
        }
        Event event = Event.obtain(R.id.media_play_on_stream_switch_event);
        event.setPosterId(uuid);
        event.setArg1(streamMode);
        eventEngine.post(event);
    }

    /**
     * Pixel size chosen by adjustVideoSize and applied to the surface container.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Starts at 0, which matches neither mode constant, so adjustProgressBar does nothing until
     * setMode(2) is called.
     */
    private int mode;

    /**
     * Expects the record time text's tag to hold the running record ValueAnimator, and ends it. It
     * then clears recordAnimating, deselects the record button and lets the progress bar take
     * touches again.
     */
    final void stopRecordAnimation() {
        ValueAnimator animator = (ValueAnimator) recordTimeText.getTag();
        animator.end();
        animator.cancel();
        recordAnimating = false;
        recordButton.setSelected(false);
        timeProgressBar.setCanTouchable(true);
    }
}
