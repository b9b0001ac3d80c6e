/*
 * Runs a live video preview screen that shows one or more camera channels in a paged multi-window
 * video view, with four windows per page or one when a window is maximized. The channel ids come
 * from the fragment arguments and become players through PlayerAddController. Each user action,
 * from the title bar, either tool bar, the menu grid, the window listeners or the panorama view,
 * goes through a click handler to one of the controllers, and their callbacks write results back
 * into the views. Before playback starts, the code checks for Wi-Fi, mobile data or no network,
 * and on mobile data it may ask the user first. Around that sit the orientation layouts, a weather
 * panel for one device type, a panorama view and the live-share flows. The state they share is the
 * selected window and current page of videoView, the channel id list, the encrypted-password
 * dialog and a few visibility and prompt flags.
 */
package com.mm.android.lc.mediaplay.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.business.account.AccountInfoManager;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ChannelManager;
import com.android.business.manager.DeviceManager;
import com.android.business.util.TextHelper;
import com.example.dhcommonlib.util.LogHelper;
import com.example.dhcommonlib.util.NetworkHelper;
import com.example.dhcommonlib.util.PreferencesHelper;
import com.example.dhcommonlib.util.StatisticsHelper;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.alarmrecord.fragment.RecordManagerActivity;
import com.mm.android.lc.common.AppSettings;
import com.mm.android.lc.common.BottomMenuDialog;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.GuideTapDialog;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.devicemanager.DeviceDetailActivity;
import com.mm.android.lc.devicemanager.speechinteraction.SpeechInteractionActivity;
import com.mm.android.lc.localfile.LocalFileActivity;
import com.mm.android.lc.mediaplay.ChannelListAdapter;
import com.mm.android.lc.mediaplay.MediaPlayHelper;
import com.mm.android.lc.mediaplay.PlayControlAdapter;
import com.mm.android.lc.mediaplay.ui.DevicePTZTipDialog;
import com.mm.android.lc.mediaplay.ui.DeviceTC5STipDialog;
import com.mm.android.lc.mediaplay.ui.HorizontalToolBar;
import com.mm.android.lc.mediaplay.ui.PanoramaListener;
import com.mm.android.lc.mediaplay.ui.PanoramaView;
import com.mm.android.lc.mediaplay.ui.PlayControlPanelGridView;
import com.mm.android.lc.mediaplay.ui.PlayControlPopup;
import com.mm.android.lc.mediaplay.ui.PlaybackMenuItem;
import com.mm.android.lc.mediaplay.ui.ToolBarListener;
import com.mm.android.lc.mediaplay.ui.VerticalToolBar;
import com.mm.android.lc.mediaplay.ui.VideoEncryptInputDialog;
import com.mm.android.lc.mediaplay.videoview.MutilVideoView;
import com.mm.android.lc.mediaplay.videoview.VideoView;
import com.mm.android.lc.mediaplay.videoview.control.RecordController;
import com.mm.android.lc.mediaplay.videoview.control.SnapshotController;
import com.mm.android.lc.mediaplay.videoview.control.player.DirectionController;
import com.mm.android.lc.mediaplay.videoview.control.player.PageStateHelper;
import com.mm.android.lc.mediaplay.videoview.control.player.PanoramaController;
import com.mm.android.lc.mediaplay.videoview.control.player.PlayController;
import com.mm.android.lc.mediaplay.videoview.control.player.PlayerAddController;
import com.mm.android.lc.mediaplay.videoview.control.player.PlayerReleaseController;
import com.mm.android.lc.mediaplay.videoview.control.player.PlayerStopController;
import com.mm.android.lc.mediaplay.videoview.control.player.PtzController;
import com.mm.android.lc.mediaplay.videoview.control.player.SoundController;
import com.mm.android.lc.mediaplay.videoview.control.player.TalkController;
import com.mm.android.lc.mediaplay.videoview.control.player.WindowStateController;
import com.mm.android.lc.mediaplay.videoview.listener.VideoViewListener;
import com.mm.android.lc.mediaplay.videoview.window.CapturePlayWindow;
import com.mm.android.lc.mediaplay.videoview.window.PanoramaParam;
import com.mm.android.lc.mediaplay.videoview.window.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.window.PlayWindowListener;
import com.mm.android.lc.messagecenter.activity.CommonMessageListActivity;
import com.mm.android.lc.ui.EndTimeSettingNoDaysDialog;
import com.mm.android.lc.ui.SharePasswordDialog;
import com.mm.android.lc.utils.ActivityUtils;
import com.mm.android.lc.utils.CommonMenu4Lc;
import com.mm.uc.IWindowListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.DataFormatException;

/**
 * Serves as the listener for every widget and dialog it creates: clicks, password input, the
 * channel popup, both tool bars, menu items, the panorama view, the video view and the play-window
 * factory. Most handlers work on the player in videoView's selected window, fetched from
 * getPlayerManager() and cast to CapturePlayWindow.
 */
public class MediaLivePreviewFragment extends MediaPlayBaseFragment implements View.OnClickListener, VideoEncryptInputDialog.InputListener, PlayControlPopup.PopupListener, ToolBarListener, PlaybackMenuItem.MenuItemClickListener, PanoramaListener, VideoViewListener, PlayWindowListener
{

    private static final String TAG = "Viewcam.MediaLivePreviewFragment";
    /**
     * Every controller below is created in initVideoView and gets its callback there. Until that
     * has run, any handler that touches a controller would fail with a null reference.
     */
    private PlayerReleaseController releaseController;
    private PlayerStopController stopController;
    private SoundController soundController;
    private TalkController talkController;
    private RecordController recordController;
    private SnapshotController snapshotController;
    private PtzController ptzController;
    private DirectionController directionController;
    PanoramaController panoramaController;
    private WindowStateController windowStateController;
    /**
     * Holds media-play ids, each split by MediaPlayHelper.parseMediaPlayUUID into a channel id at
     * index 0 and a stream type at index 1. initChannelList fills it from the arguments and
     * onChannelAdded appends to it. Its size decides whether the view opens maximized and whether
     * the four-split buttons start selected.
     */
    private List<String> channelUuids;
    /**
     * Registered with EventEngine in initChannelList and unregistered in onDestroyView.
     * updateFullScreenLayout posts message 0 with a delay. onResume sends message 2 and onPause
     * removes any pending message 2.
     */
    EventHandler eventHandler;
    /**
     * Updated in onActivityCreated and onConfigurationChanged. It chooses the snapshot flash style
     * and decides whether updateFullScreenLayout shows the landscape bars.
     */
    private boolean isLandscape;
    private LinearLayout tc5sLayout;
    private LinearLayout videoMessageLayout;
    private LinearLayout weatherLayout;
    TextView temperatureText;
    TextView weatherText;
    TextView locationText;
    /**
     * Each of these three handlers is cancelled and replaced when its load method runs again, so a
     * late reply to an old query cannot reach the views.
     */
    private BusinessHandler weatherHandler;
    private BusinessHandler temperatureHandler;
    private BusinessHandler locationHandler;
    private RelativeLayout landscapeTopBar;
    private ImageView landscapeBackButton;
    private LinearLayout landscapeRightBar;
    private ImageView fourScreenButton;
    private ImageView lockButton;
    private TextView pageText;
    private TextView landscapeTitle;
    PanoramaView panoramaView;
    MutilVideoView videoView;
    VerticalToolBar verticalToolBar;
    HorizontalToolBar horizontalToolBar;
    private ScrollView controlScroll;
    private PlayControlPanelGridView controlGrid;
    private PlayControlAdapter controlAdapter;
    PlaybackMenuItem captureItem;
    PlaybackMenuItem talkItem;
    PlaybackMenuItem recordItem;
    private PlaybackMenuItem alarmRecordItem;
    PlaybackMenuItem shareItem;
    PlaybackMenuItem alarmPlanItem;
    PlaybackMenuItem extraItem;
    private PlayControlPopup playControlPopup;
    VideoEncryptInputDialog encryptInputDialog;
    private PlayerAddController addController;
    PlayController playController;
    /**
     * Created and registered in onStart and unregistered in onStop, so each start registers a
     * fresh receiver.
     */
    private HeadsetPlugReceiver headsetReceiver = null;
    /**
     * Becomes true in updateFullScreenLayout and false in hideControls.
     * resetControlsForEmptyWindow reads it to decide whether to show or hide the overlay bars.
     */
    boolean controlsVisible = false;
    /**
     * Once set, onResume, onPageChanged and onEncryptionClick stop showing the mobile-data prompt.
     * playWindow and startPlaybackWithNetworkCheck never read this flag.
     */
    boolean mobileTipShown = false;
    /**
     * Set by showSlideGuide. While it is non-null, no second slide guide is built.
     */
    private GuideTapDialog guideDialog = null;

    @Override
    VideoView createVideoView(View view)
    {
        // The cast in initVideoView relies on this returning the MutilVideoView found under
        // R.id.video_view.
        MutilVideoView mutilvideoview = findMultiVideoView(view);
        return mutilvideoview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // channelUuids has to be filled here, before the content view is built, because bindViews
        // and initVideoView read its size.
        super.onCreate(savedInstanceState);
        initChannelList();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The fragment can start in landscape, so the flag is taken from the current configuration
        // rather than waiting for onConfigurationChanged.
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        applyOrientationLayout(getResources().getConfiguration());
        enableOrientationListener();
        // Needs addController, which initVideoView creates. Players are added here only after the
        // views and controllers exist.
        initPlayers();
        checkTc5sTipAndGuide();
        // getPlayer can return null when the selected window is empty; updateAlarmPlanState
        // ignores a null window.
        int winIndex = videoView.getSelectedWinIndex();
        CapturePlayWindow playInfo = (CapturePlayWindow)getPlayerManager().getPlayer(winIndex);
        updateAlarmPlanState(playInfo);
    }

    /**
     * Chooses between two first-run hints. The TC5S tip is considered only when exactly one
     * channel is shown, its device type is CE_TC5S and the device is not shared. Every other case,
     * including a channel id that fails to parse or a lookup exception, falls through to
     * showSlideGuide.
     */
    private void checkTc5sTipAndGuide()
    {
        // Two or more channels, or none, skip the device lookup entirely.
        if(channelUuids.size() != 1)
        {
            showSlideGuide();
            return;
        }
        String mediaPlayUUID = channelUuids.get(0);
        boolean tc5sDeviceExist = false, tc5sDeviceIsShared = false;
        try
        {
            // Index 0 of the parsed id is the channel id used for the ChannelManager lookup.
            String resultStrings[] = MediaPlayHelper.parseMediaPlayUUID(mediaPlayUUID);
            ChannelInfo channelInfo = ChannelManager.getInstance().getChannel(resultStrings[0]);
            if(channelInfo != null)
            {
                DeviceInfo deviceInfo = DeviceManager.getInstance().getDevice(channelInfo.getDeviceId());
                if(deviceInfo != null && deviceInfo.getDeviceType() == DeviceInfo.DeviceType.CE_TC5S)
                {
                    tc5sDeviceExist = true;
                    tc5sDeviceIsShared = deviceInfo.isShared();
                }
            }
        }
        catch(BusinessException e)
        {
            e.printStackTrace();
        }
        catch(DataFormatException e)
        {
            e.printStackTrace();
        }
        // With the two flags still false after an exception, the code takes this branch and shows
        // the slide guide.
        if(!tc5sDeviceExist || tc5sDeviceIsShared)
        {
            showSlideGuide();
            return;
        }
        // The key ends with the user id, so each account has its own first-show flag. The default
        // of true means a key that was never written counts as not yet shown.
        boolean isFirstShowTc5sTip = PreferencesHelper.getInstance(getActivity()).getBoolean((new StringBuilder()).append("media_play_is_tc5s_first_shown").append(AccountInfoManager.getInstance().getUserId()).toString(), true);
        if(isFirstShowTc5sTip)
        {
            DeviceTC5STipDialog dialog = new LiveTc5sTipDialog(this);
            dialog.show(getChildFragmentManager(), dialog.getClass().getSimpleName());
            // Rotation handling is paused while the tip is on screen, as it is for the other
            // dialogs in this class.
            disableOrientationListener();
        } else
        {
            showSlideGuide();
        }
    }

    /**
     * Shows the swipe-between-pages hint. It needs an attached activity, a per-user flag that is
     * not yet set, a video view that is null or has more than one page, and no guide already
     * stored in guideDialog.
     */
    final void showSlideGuide()
    {
        long userId = AccountInfoManager.getInstance().getUserId();
        if(getActivity() != null
                && !PreferencesHelper.getInstance(getActivity().getApplicationContext()).getFlag("media_play_slide_guide_shown_" + userId)
                && (videoView == null || videoView.getPageCount() > 1)
                && guideDialog == null)
        {
            // The key passed to setShownKey is the same string tested by getFlag above, so the
            // dialog and the check share one preference entry per user.
            GuideTapDialog addPlayerGuideDialog = (new GuideTapDialog.Builder()).setGravity(49).setOffsetY(96).setImageResource(R.drawable.guide_4screens_slide).setShownKey((new StringBuilder()).append("media_play_slide_guide_shown_").append(userId).toString()).build();
            addPlayerGuideDialog.show(getFragmentManager(), addPlayerGuideDialog.getClass().getName());
            guideDialog = addPlayerGuideDialog;
        }
    }

    @Override
    void initViews(View view)
    {
        bindViews(view);
    }

    @Override
    CommonTitle createCommonTitle(View view)
    {
        CommonTitle commontitle = (CommonTitle)view.findViewById(R.id.common_title);
        return commontitle;
    }

    @Override
    protected void setupTitle(CommonTitle title)
    {
        // The back and settings icons become title positions 0 and 2, which onCommonTitleClick
        // handles.
        title.initView(R.drawable.common_title_back, R.drawable.common_title_setting_selector, R.string.media_play_live_preview_title);
        super.setupTitle(title);
    }

    @Override
    View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // by this call.
        View view = inflater.inflate(R.layout.fragment_media_live_layout, null);
        return view;
    }

    MutilVideoView findMultiVideoView(View rootView)
    {
        MutilVideoView mutilvideoview = (MutilVideoView)rootView.findViewById(R.id.video_view);
        return mutilvideoview;
    }

    @Override
    void initVideoView(VideoView view)
    {
        // Stores the view as a MutilVideoView so the paging and maximize methods are available on
        // it.
        videoView = (MutilVideoView)view;
        videoView.setListener(this);
        // A single channel opens with window 0 maximized, one window per page. bindViews sets the
        // four-split indicators to match this.
        if(channelUuids.size() == 1)
        {
            videoView.maximizeWindow(0);
        }
        addController = new PlayerAddController();
        addController.setPlayWindowListener(this);
        // Each callback object is given this fragment so it can update the views when its
        // controller reports back.
        addController.setCallback(new AddPlayerCallback(this));
        playController = new PlayController();
        playController.setCallback(new PlayCallback(this));
        stopController = new PlayerStopController();
        stopController.setCallback(new StopCallback(this));
        snapshotController = new SnapshotController();
        snapshotController.setCallback(new SnapshotCallback(this));
        soundController = new SoundController();
        soundController.setCallback(new SoundCallback(this));
        releaseController = new PlayerReleaseController();
        releaseController.setCallback(new ReleaseCallback(this));
        recordController = new RecordController();
        recordController.setCallback(new RecordCallback(this));
        talkController = new TalkController();
        talkController.setCallback(new TalkCallback(this));
        ptzController = new PtzController();
        ptzController.setCallback(new PtzCallback(this));
        directionController = new DirectionController();
        directionController.setCallback(new DirectionCallback(this));
        panoramaController = new PanoramaController();
        panoramaController.setCallback(new PanoramaCallback(this));
        windowStateController = new WindowStateController();
        windowStateController.setCallback(new WindowStateCallback(this));
        // Only these five controllers are handed to the player manager. The stop, snapshot, sound,
        // release, PTZ and window-state controllers are called directly from the handlers.
        getPlayerManager().addController(playController);
        getPlayerManager().addController(talkController);
        getPlayerManager().addController(recordController);
        getPlayerManager().addController(directionController);
        getPlayerManager().addController(panoramaController);
    }

    /**
     * The panorama strip appears only in portrait and only for windows that support panorama;
     * landscape always hides it. When it is shown, the view is expanded or collapsed to match the
     * expanded flag stored in the window's PanoramaParam, which onPanoramaPrepare writes.
     */
    public void updatePanoramaVisibility(CapturePlayWindow capturePlayWindow, Configuration configuration)
    {
        if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            if(capturePlayWindow.isPanoramaSupported())
            {
                // 0 is View.VISIBLE and 8 is View.GONE in the Android View constants.
                panoramaView.setVisibility(0);
                PanoramaParam panoramaParam = capturePlayWindow.getPanoramaParam();
                // Calls collapse only when the view is currently expanded, so an already collapsed
                // view is left alone.
                if(panoramaParam.isExpanded())
                {
                    panoramaView.expand(false);
                } else
                    if(panoramaView.isExpanded())
                    {
                        panoramaView.collapse(false);
                    }
            } else
            {
                panoramaView.setVisibility(8);
            }
        } else
        {
            panoramaView.setVisibility(8);
        }
    }

    @Override
    PlayWindowListener createPlayerListener()
    {
        return this;
    }

    @Override
    public PlayInfo createPlayWindow(int winIndex)
    {
        // The page index is the window index divided by the page capacity. With four windows per
        // page, window 6 goes to page 1; with a maximized window each window is its own page, so
        // window 6 goes to page 6.
        int pageCapacity = videoView.isWindowMaximized() ? 1 : 4;
        CapturePlayWindow capturePlayWindow = new CapturePlayWindow();
        // The new window shares the video view's play window and player manager, so every player
        // draws into the same surface under its own index.
        capturePlayWindow.setPlayWindow(videoView.getPlayWindow());
        capturePlayWindow.setPlayerManager(videoView.getPlayerManager());
        capturePlayWindow.setWinIndex(winIndex);
        capturePlayWindow.setPageIndex(winIndex / pageCapacity);
        return capturePlayWindow;
    }

    private boolean isOnCurrentPage(PlayInfo playWindow)
    {
        // Used to ignore failures from players on other pages, whose windows are not on screen.
        boolean flag = playWindow.getPageIndex() == videoView.getCurPageIndex();
        return flag;
    }

    private boolean isOnSelectedWindow(PlayInfo playWindow)
    {
        // Decides whether a failure should also reset the tool bars, which always show the
        // selected window's state.
        boolean flag = playWindow.getWinIndex() == videoView.getSelectedWinIndex();
        return flag;
    }

    /**
     * Sets the window's cover to the channel's cover URL, or to the default drawable when there is
     * no channel or the URL is empty. It then picks the overlay from the window flags: idle when
     * not playing, the encrypted overlay when playing and encrypted, and loading otherwise.
     */
    private void refreshCover(CapturePlayWindow capturePlayWindow)
    {
        ChannelInfo channelInfo = capturePlayWindow.getChannelInfo();
        String s = null;
        if(channelInfo != null)
        {
            s = channelInfo.getCoverUrl();
        }
        if(TextUtils.isEmpty(s))
        {
            videoView.setCoverResource(capturePlayWindow.getWinIndex(), R.drawable.common_defaultcover_big);
        } else
        {
            videoView.setCoverUrl(capturePlayWindow.getWinIndex(), s);
        }
        if(!capturePlayWindow.isPlaying())
        {
            videoView.showIdle(capturePlayWindow.getWinIndex());
        } else
        {
            if(capturePlayWindow.isEncrypted())
            {
                videoView.showEncrypted(capturePlayWindow.getWinIndex());
            } else
            {
                videoView.showLoading(capturePlayWindow.getWinIndex());
            }
        }
    }

    /**
     * Handles a failure report for one window, but only if that window is on the current page.
     * Sub-code -9 only shows the talk-failed toast. Other failures show either the encrypted
     * overlay or the failed overlay, and they also close or annotate an open password dialog. When
     * the failing window is the selected one, every tool bar control and menu item is reset.
     */
    private void handlePlayFailed(CapturePlayWindow capturePlayWindow, int msgType, int messageSub)
    {
        if(isOnCurrentPage(capturePlayWindow))
        {
            // The progress dialog is closed first, because any pending operation on this page has
            // ended.
            dissmissProgressDialog();
            if(messageSub == -9)
            {
                toast(R.string.preview_talk_failed);
            } else
            {
                if(encryptInputDialog != null && encryptInputDialog.isVisible())
                {
                    // For this code pair the password dialog stays open with an error tip so the
                    // user can try again. Any other failure closes it and shows the failed
                    // overlay.
                    if(msgType == 7 && messageSub == -6)
                    {
                        videoView.showEncrypted(capturePlayWindow.getWinIndex());
                        encryptInputDialog.setErrorTip(R.string.common_tip_password_error_short);
                        // refreshCover runs after showEncrypted and picks the overlay again from
                        // the window's flags, so the encrypted overlay stays only if the window
                        // still reports playing and encrypted. Otherwise it becomes idle or
                        // loading.
                        refreshCover(capturePlayWindow);
                    } else
                    {
                        videoView.showPlayFailed(capturePlayWindow.getWinIndex());
                        encryptInputDialog.dismiss();
                    }
                } else
                {
                    if(msgType == 7 && messageSub == -6)
                    {
                        videoView.showEncrypted(capturePlayWindow.getWinIndex());
                        refreshCover(capturePlayWindow);
                    } else
                    {
                        videoView.showPlayFailed(capturePlayWindow.getWinIndex());
                    }
                }
                // Only the selected window's failure touches the bars, because the bars show that
                // window alone.
                if(isOnSelectedWindow(capturePlayWindow))
                {
                    verticalToolBar.setDefinitionEnabled(false);
                    verticalToolBar.setSoundEnabled(false);
                    verticalToolBar.setPTZEnabled(false);
                    verticalToolBar.setSound(0);
                    verticalToolBar.setPTZ(0);
                    horizontalToolBar.setDefinitionEnabled(false);
                    horizontalToolBar.setSoundEnabled(false);
                    horizontalToolBar.setPTZEnabled(false);
                    horizontalToolBar.setSound(0);
                    horizontalToolBar.setPTZ(0);
                    captureItem.setState(0);
                    talkItem.setState(0);
                    talkItem.setText(R.string.video_menu_talk);
                    recordItem.setState(0);
                    horizontalToolBar.setSnapshotEnabled(false);
                    horizontalToolBar.setTalkEnabled(false);
                    horizontalToolBar.setTalk(0);
                    horizontalToolBar.setRecordEnabled(false);
                    horizontalToolBar.setRecord(0);
                }
            }
        }
    }

    private void updateChannelState(CapturePlayWindow capturePlayWindow, boolean openSuccess)
    {
        // getPlayControlPopup creates the popup when needed and refreshes it on every call, so
        // this also refreshes the channel list. A missing channel or adapter skips the update.
        ChannelListAdapter channelListAdapter = getPlayControlPopup().getAdapter();
        ChannelInfo channelInfo = capturePlayWindow.getChannelInfo();
        if(channelInfo != null && channelListAdapter != null)
        {
            channelListAdapter.updateChannelState(channelInfo, openSuccess);
        }
    }

    /**
     * Looks up every widget, wires this fragment as the click and tool bar listener, and fills the
     * control grid with menu items. Their ids (1 to 5 and 7) must match the cases in
     * onMenuItemClick.
     */
    private void bindViews(View contentView)
    {
        tc5sLayout = (LinearLayout)contentView.findViewById(R.id.tc5s_layout);
        videoMessageLayout = (LinearLayout)contentView.findViewById(R.id.video_message_layout);
        videoMessageLayout.setOnClickListener(this);
        weatherLayout = (LinearLayout)contentView.findViewById(R.id.weather_layout);
        // The weather panel stays disabled until updateTc5sPanel sees an online device.
        weatherLayout.setEnabled(false);
        weatherLayout.setOnClickListener(this);
        temperatureText = (TextView)contentView.findViewById(R.id.temperature_tv);
        weatherText = (TextView)contentView.findViewById(R.id.weather_tv);
        locationText = (TextView)contentView.findViewById(R.id.location_tv);
        landscapeTopBar = (RelativeLayout)contentView.findViewById(R.id.live_preview_landscape_top_toolbar_layout);
        landscapeBackButton = (ImageView)contentView.findViewById(R.id.iv_landscape_preview_back);
        landscapeBackButton.setOnClickListener(this);
        landscapeTitle = (TextView)contentView.findViewById(R.id.tv_landscape_title);
        pageText = (TextView)contentView.findViewById(R.id.tv_page);
        landscapeRightBar = (LinearLayout)contentView.findViewById(R.id.live_preview_landscape_right_toolbar_layout);
        fourScreenButton = (ImageView)contentView.findViewById(R.id.iv_landscape_fourscreen);
        fourScreenButton.setOnClickListener(this);
        lockButton = (ImageView)contentView.findViewById(R.id.iv_landscape_lock);
        lockButton.setOnClickListener(this);
        horizontalToolBar = (HorizontalToolBar)contentView.findViewById(R.id.live_preview_landscape_bottom_toolbar_layout);
        horizontalToolBar.setToolBarControl(this);
        verticalToolBar = (VerticalToolBar)contentView.findViewById(R.id.vertical_tool_bar);
        verticalToolBar.setToolBarListener(this);
        captureItem = new PlaybackMenuItem(getActivity(), 1, R.string.video_menu_capture, R.drawable.media_play_capture_menu_icon, 0);
        talkItem = new PlaybackMenuItem(getActivity(), 2, R.string.video_menu_talk, R.drawable.media_play_talk_menu_icon, 0);
        recordItem = new PlaybackMenuItem(getActivity(), 3, R.string.video_menu_record, R.drawable.media_play_record_menu_icon, 0);
        // Built with four arguments, unlike the items around it that pass a fifth value of 0.
        alarmRecordItem = new PlaybackMenuItem(getActivity(), 4, R.string.video_menu_alarm_record, R.drawable.media_play_alarm_record_list_menu_icon);
        shareItem = new PlaybackMenuItem(getActivity(), 5, R.string.video_menu_live_share, R.drawable.media_play_live_share_menu_icon, 0);
        alarmPlanItem = new PlaybackMenuItem(getActivity(), 7, R.string.video_menu_alarm_plan, R.drawable.media_play_alarm_plan_switch_menu_icon, 0);
        // Always created, but added to the grid only in debug builds. It is created anyway because
        // resetControlsForEmptyWindow calls setText on it in every build.
        extraItem = new PlaybackMenuItem(getActivity());
        controlScroll = (ScrollView)contentView.findViewById(R.id.sv_play_control);
        controlGrid = (PlayControlPanelGridView)contentView.findViewById(R.id.gv_play_control);
        controlAdapter = new PlayControlAdapter(getActivity());
        controlAdapter.addItem(captureItem);
        controlAdapter.addItem(talkItem);
        controlAdapter.addItem(recordItem);
        controlAdapter.addItem(alarmRecordItem);
        controlAdapter.addItem(shareItem);
        controlAdapter.addItem(alarmPlanItem);
        if(LogHelper.DEBUG)
        {
            controlAdapter.addItem(extraItem);
        }
        controlGrid.setAdapter(controlAdapter);
        panoramaView = (PanoramaView)contentView.findViewById(R.id.panorama_view);
        panoramaView.setPanoramaListener(this);
        // The screen width is read once, at bind time. The panorama view keeps this value and does
        // not read it again after rotation.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        panoramaView.setScreenWidth(widthPixels);
        captureItem.setOnMenuClickListener(this);
        talkItem.setOnMenuClickListener(this);
        recordItem.setOnMenuClickListener(this);
        alarmRecordItem.setOnMenuClickListener(this);
        shareItem.setOnMenuClickListener(this);
        alarmPlanItem.setOnMenuClickListener(this);
        // Starts the four-split indicators to match initVideoView, which maximizes window 0 only
        // when there is one channel.
        if(channelUuids.size() == 1)
        {
            verticalToolBar.setFourSplite(false);
            fourScreenButton.setSelected(false);
        } else
        {
            verticalToolBar.setFourSplite(true);
            fourScreenButton.setSelected(true);
        }
    }

    /**
     * Sets the alarm-plan menu item from the channel's plan state and from whether the channel
     * holds authority bit 128. The states are 4 for on and 3 for off with the authority, and 5 for
     * on and 0 for off without it. If the device lookup fails or returns null, the item is left
     * unchanged. setMotionDetectState uses the same mapping.
     */
    private void updateAlarmPlanState(CapturePlayWindow capturePlayWindow)
    {
        if(capturePlayWindow != null)
        {
            ChannelInfo channelInfo = capturePlayWindow.getChannelInfo();
            if(channelInfo != null)
            {
                DeviceInfo deviceInfo = null;
                try
                {
                    deviceInfo = DeviceManager.getInstance().getDevice(channelInfo.getDeviceId());
                }
                catch(BusinessException e)
                {
                    e.printStackTrace();
                }
                if(deviceInfo != null)
                {
                    if(ActivityUtils.hasAuthority(channelInfo, 128))
                    {
                        if(channelInfo.getAlarmPlanState() == ChannelInfo.AlarmPlanState.On)
                        {
                            alarmPlanItem.setState(4);
                        } else
                        {
                            alarmPlanItem.setState(3);
                        }
                    } else
                    {
                        if(channelInfo.getAlarmPlanState() == ChannelInfo.AlarmPlanState.On)
                        {
                            alarmPlanItem.setState(5);
                        } else
                        {
                            alarmPlanItem.setState(0);
                        }
                    }
                }
            }
        }
    }


    /**
     * Enables the alarm-record menu item (state 1) when the window does not come from a share and
     * the channel holds any of authority bits 32, 8 or 64. onAlarmRecordClick passes the same
     * three bits on as intent extras.
     */
    private void updateAlarmRecordState(CapturePlayWindow capturePlayWindow)
    {
        if(capturePlayWindow != null && capturePlayWindow.hasChannelInfo())
        {
            ChannelInfo channelInfo = capturePlayWindow.getChannelInfo();
            if(channelInfo != null)
            {
                boolean localRecordAuthority = ActivityUtils.hasAuthority(channelInfo, 32);
                boolean serverRecordAuthority = ActivityUtils.hasAuthority(channelInfo, 8);
                boolean cloudRecordAuthority = ActivityUtils.hasAuthority(channelInfo, 64);
                boolean enableAlarmRecord = !capturePlayWindow.isFromShare() && (localRecordAuthority || serverRecordAuthority || cloudRecordAuthority);
                if(enableAlarmRecord)
                {
                    alarmRecordItem.setState(1);
                } else
                {
                    alarmRecordItem.setState(0);
                }
            }
        }
    }

    /**
     * Shows the weather panel only for a non-shared CE_TC5S device and hides it for any other
     * device. An offline device gets placeholders and a disabled panel. An online device gets an
     * enabled panel whose text follows the speech state: weather for Open, a speech-off note for
     * Close, and unchanged text for any other state.
     */
    private void updateTc5sPanel(CapturePlayWindow capturePlayWindow)
    {
        if(capturePlayWindow != null && capturePlayWindow.hasChannelInfo())
        {
            DeviceInfo deviceInfo = capturePlayWindow.getDeviceInfo();
            if(deviceInfo != null)
            {
                boolean tc5sPanelShow = false;
                if(!deviceInfo.isShared() && deviceInfo.getDeviceType() == DeviceInfo.DeviceType.CE_TC5S)
                {
                    tc5sPanelShow = true;
                }
                if (tc5sPanelShow) {
                    tc5sLayout.setVisibility(View.VISIBLE);
                    // Any state other than Online counts here, so the panel is disabled for every
                    // state except Online.
                    if (deviceInfo.getOnlineState() != DeviceInfo.OnlineState.Online) {
                        showWeatherPlaceholder();
                        locationText.setText(R.string.dev_location_null);
                        weatherLayout.setEnabled(false);
                    } else {
                        weatherLayout.setEnabled(true);
                        if (deviceInfo.getSpeechState() == DeviceInfo.SpeechState.Open) {
                            boolean isDayTime = isDaytime();
                            // isDaytime picks between the device's day and night forecast strings.
                            weatherText.setText(isDayTime ? deviceInfo.getDayWeather() : deviceInfo.getNightWeather());
                            temperatureText.setText(deviceInfo.getTemperature());
                            locationText.setText(TextHelper.formatLocation(deviceInfo.getLocation()));
                        } else if (deviceInfo.getSpeechState() == DeviceInfo.SpeechState.Close) {
                            showWeatherPlaceholder();
                            locationText.setText(R.string.dev_speech_interaction_false);
                        }
                        // The weather query runs once per window. After isWeatherLoaded reports
                        // true, revisiting the window only redraws the cached values.
                        if (!capturePlayWindow.isWeatherLoaded()) {
                            loadWeatherInfo(capturePlayWindow);
                        }
                    }
                } else {
                    tc5sLayout.setVisibility(8);
                }
            }
        }
    }

    /**
     * Starts an asynchronous weather query for the window's device, keyed by its serial code. Any
     * pending weather query is cancelled first, so only the newest handler is active. The second
     * argument is passed as an empty string.
     */
    private void loadWeatherInfo(CapturePlayWindow capturePlayWindow)
    {
        if(capturePlayWindow != null && capturePlayWindow.hasChannelInfo())
        {
            DeviceInfo deviceInfo = capturePlayWindow.getDeviceInfo();
            if(deviceInfo != null)
            {
                if(weatherHandler != null)
                {
                    weatherHandler.cancle();
                    weatherHandler = null;
                }
                weatherHandler = new WeatherInfoHandler(this, deviceInfo, capturePlayWindow);
                DeviceManager.getInstance().queryWeatherInfo(deviceInfo.getSnCode(), "", weatherHandler);
            }
        }
    }

    /**
     * Works like loadWeatherInfo but queries temperature, using its own handler field so it does
     * not cancel a weather or location query.
     */
    private void loadTemperatureInfo(CapturePlayWindow capturePlayWindow)
    {
        if(capturePlayWindow != null && capturePlayWindow.hasChannelInfo())
        {
            DeviceInfo deviceInfo = capturePlayWindow.getDeviceInfo();
            if(deviceInfo != null)
            {
                if(temperatureHandler != null)
                {
                    temperatureHandler.cancle();
                    temperatureHandler = null;
                }
                temperatureHandler = new TemperatureInfoHandler(this, deviceInfo, capturePlayWindow);
                DeviceManager.getInstance().queryTemperatureInfo(deviceInfo.getSnCode(), "", temperatureHandler);
            }
        }
    }

    /**
     * Queries location using the device's stored location as the second argument. It cancels only
     * a pending location query.
     */
    private void loadDeviceInfo(CapturePlayWindow capturePlayWindow)
    {
        if(capturePlayWindow != null && capturePlayWindow.hasChannelInfo())
        {
            DeviceInfo deviceInfo = capturePlayWindow.getDeviceInfo();
            if(deviceInfo != null)
            {
                if(locationHandler != null)
                {
                    locationHandler.cancle();
                    locationHandler = null;
                }
                locationHandler = new LocationInfoHandler(this, deviceInfo, capturePlayWindow);
                DeviceManager.getInstance().queryLocationInfo(deviceInfo.getSnCode(), deviceInfo.getLocation(), locationHandler);
            }
        }
    }

    /**
     * Fills the weather and temperature texts with placeholder strings. Callers set the location
     * text separately, because its message differs between the offline case and the speech-closed
     * case.
     */
    final void showWeatherPlaceholder()
    {
        weatherText.setText(R.string.dev_weather_null);
        temperatureText.setText(R.string.dev_temperature_null);
    }

    // daytime lasts from 03:00 to 18:00
    final boolean isDaytime()
    {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        // Counts minutes since midnight. 17:45 gives 1065 and counts as day; 18:00 gives 1080 and
        // still counts because the bound is inclusive; 18:01 gives 1081 and counts as night; 02:59
        // gives 179 and counts as night.
        int totalMinutes = minutes + hour * 60;
        return totalMinutes >= 180 && totalMinutes <= 1080;
    }

    private void initChannelList()
    {
        // A fresh list, so a recreated fragment rebuilds its channels from the arguments alone.
        channelUuids = new ArrayList<>();
        Bundle bundle = getArguments();
        if(bundle != null) {
            // A single channel id takes priority. The array key is read only when the single key
            // is absent, so arguments with both keys yield one channel.
            if (bundle.containsKey("CHANNEL_UUID")) {
                channelUuids.add(bundle.getString("CHANNEL_UUID"));
            } else if (bundle.containsKey("CHANNEL_UUID_ARRAY")) {
                channelUuids.addAll(bundle.getStringArrayList("CHANNEL_UUID_ARRAY"));
            }
        }
        // Registered here and unregistered in onDestroyView.
        eventHandler = new LivePreviewEventHandler(this);
        EventEngine.getDefault().register(eventHandler);
    }

    /**
     * Adds one player per channel id that resolves to a known channel, using consecutive window
     * indices. playerIndex advances only on success, so ids for channels that cannot be found
     * leave no empty windows. For ids [A, B, C] where B is unknown, A goes to window 0 and C to
     * window 1.
     */
    private void initPlayers()
    {
        int playerIndex = 0;
        ChannelInfo channelInfo;
        for (String mediaPlayUUID : channelUuids) {
            try {
                String[] resultStrings = MediaPlayHelper.parseMediaPlayUUID(mediaPlayUUID);
                channelInfo = ChannelManager.getInstance().getChannel(resultStrings[0]);
                if (channelInfo != null) {
                    // Index 1 of the parsed id is the stream type. A non-numeric value throws
                    // NumberFormatException, and that channel is skipped.
                    channelInfo.setStreamType(Integer.valueOf(resultStrings[1]).intValue());
                    addController.addPlayer(getPlayerManager(), playerIndex, channelInfo);
                    playerIndex++;
                }
            } catch (BusinessException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                LogHelper.debug(TAG, "mediaPlayUUID convert error,resultStrings[1] is not pure number");
                e.printStackTrace();
            } catch (DataFormatException e) {
                LogHelper.debug(TAG, "mediaPlayUUID coming format is error");
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows the add-channel popup in portrait, anchored to the content view. It is sized to the
     * full screen width and to the measured height of the control scroll area, so it covers the
     * control grid.
     */
    private void showPortraitPopup()
    {
        PlayControlPopup playControlPopup = getPlayControlPopup();
        playControlPopup.showAtLocation(getContentView(), 83, 0, 0);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        playControlPopup.setSize(displayMetrics.widthPixels, controlScroll.getMeasuredHeight(), 81);
    }

    /**
     * In landscape the popup is 800 pixels wide and as tall as the screen.
     */
    private void showLandscapePopup()
    {
        PlayControlPopup playControlPopup = getPlayControlPopup();
        playControlPopup.showAtLocation(getContentView(), 53, 0, 0);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        playControlPopup.setSize(800, displayMetrics.heightPixels, 5);
    }

    /**
     * Builds the popup on the first call and reuses it afterwards. refresh runs on every call,
     * including calls made only to read its adapter.
     */
    public PlayControlPopup getPlayControlPopup()
    {
        if(playControlPopup == null)
        {
            // The two -1 values are the size given to the constructor; the show methods later set
            // the real size with setSize.
            playControlPopup = new PlayControlPopup(getActivity(), -1, -1);
            playControlPopup.setPopupListener(this);
            playControlPopup.setOnDismissListener(new PopupDismissListener(this));
        }
        playControlPopup.refresh();
        return playControlPopup;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        registerHeadsetReceiver();
    }

    @Override
    public void onStop()
    {
        // Only unregisters when registerHeadsetReceiver has created a receiver.
        if(headsetReceiver != null)
        {
            getActivity().unregisterReceiver(headsetReceiver);
        }
        super.onStop();
    }


    /**
     * Sets the network flag on every player, on all pages, not just the current one.
     */
    private void setPlayersNetworkAvailable(boolean isNetWorkUsable)
    {
        for(PlayInfo playInfo : getPlayerManager().getPlayers())
        {
            playInfo.setNetworkAvailable(isNetWorkUsable);
        }

    }

    /**
     * Plays one window after a network check. On Wi-Fi it plays at once. On mobile data it either
     * asks first or plays and shows a toast, depending on AppSettings.mobileNetworkTip. Without a
     * network the window shows the failed overlay. Unlike playWindow, this method does not set the
     * players' network flag.
     */
    private void startPlaybackWithNetworkCheck(CapturePlayWindow capturePlayWindow)
    {
        if(NetworkHelper.isNetworkAvailable(getActivity()))
        {
            if(NetworkHelper.isWifiConnected(getActivity()))
            {
                playController.play(capturePlayWindow);
            } else
            {
                if(AppSettings.mobileNetworkTip)
                {
                    disableOrientationListener();
                    LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.media_play_mobile_network_tip_title).setMessage(R.string.media_play_mobile_network_tip_message).setNegativeButton(R.string.common_cancel, new MobilePlayCancelListener(this)).setPositiveButton(R.string.media_play_mobile_network_tip_continue_play, new MobilePlayConfirmListener(this, capturePlayWindow));
                    builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
                } else
                {
                    playController.play(capturePlayWindow);
                    toast(R.string.media_play_mobile_network_toast);
                }
            }
        } else
        {
            videoView.showPlayFailed(capturePlayWindow.getWinIndex());
            toast(R.string.common_tip_network_unusual);
        }
    }

    /**
     * Resumes playback of the whole current page. On Wi-Fi the page always restarts. On mobile
     * data it restarts only if the page is not already playing, and it asks first if the tip
     * setting is on and the prompt has not been shown yet. Without a network only a toast appears.
     * Message 2 is then sent to the event handler, before super.onResume runs.
     */
    @Override
    public void onResume()
    {
        LogHelper.debug(TAG, "onResume");
        if(NetworkHelper.isNetworkAvailable(getActivity()))
        {
            if(NetworkHelper.isWifiConnected(getActivity()))
            {
                setPlayersNetworkAvailable(true);
                playController.playPage(getPlayerManager(), videoView.getCurPageIndex());
            } else
            {
                // Checking isPagePlaying keeps a page that is already streaming from bringing the
                // prompt back.
                if(!PageStateHelper.isPagePlaying(getPlayerManager(), videoView.getCurPageIndex()))
                {
                    if(AppSettings.mobileNetworkTip)
                    {
                        if(!mobileTipShown)
                        {
                            mobileTipShown = true;
                            disableOrientationListener();
                            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                            builder.setTitle(R.string.media_play_mobile_network_tip_title).setMessage(R.string.media_play_mobile_network_tip_message).setNegativeButton(R.string.common_cancel, new ResumeCancelListener(this)).setPositiveButton(R.string.media_play_mobile_network_tip_continue_play, new ResumeConfirmListener(this));
                            builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
                        }
                    } else
                    {
                        setPlayersNetworkAvailable(true);
                        playController.playPage(getPlayerManager(), videoView.getCurPageIndex());
                        toast(R.string.media_play_mobile_network_toast);
                    }
                }
            }
        } else
        {
            toast(R.string.common_tip_network_unusual);
        }
        // onPause removes this message, so it is tied to the resumed period only.
        eventHandler.sendMessage(eventHandler.obtainMessage(2));
        super.onResume();
    }

    @Override
    public void onPause()
    {
        // The two saved times mark the start and the end of the pause work, so the time spent in
        // the stop and failure handling between them can be measured.
        MediaPlayHelper.saveTime("fragment_on_pause_begin_time", System.currentTimeMillis());
        // Only the current page is stopped; players on other pages are left alone.
        stopController.stopPage(getPlayerManager(), videoView.getCurPageIndex());
        // Without a network, every window on the page that still reports playing after stopPage
        // gets the failure path. That shows its failed overlay and, for the selected window,
        // resets the tool bars.
        if(!NetworkHelper.isNetworkAvailable(getActivity()))
        {
            for(PlayInfo playInfo : getPlayerManager().getPagePlayers(videoView.getCurPageIndex()))
            {
                CapturePlayWindow capturePlayWindow = (CapturePlayWindow)playInfo;
                if(capturePlayWindow.isPlaying())
                {
                    handlePlayFailed(capturePlayWindow, 0, -7);
                }
            }
        }
        eventHandler.removeMessages(2);
        super.onPause();
        MediaPlayHelper.saveTime("fragment_on_pause_end_time", System.currentTimeMillis());
    }

    @Override
    public void onDestroyView()
    {
        // Matches the register call in initChannelList. After this, no event messages reach this
        // fragment.
        EventEngine.getDefault().unregister(eventHandler);
        // Releases every player, on all pages, when the view goes away.
        releaseController.releaseAll(getPlayerManager());
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The order matters: the flag is set first, because applyOrientationLayout and the later
        // layout code read the new orientation. Then the bars are hidden, and finally the video
        // view is told to lay out again.
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        applyOrientationLayout(newConfig);
        hideControls();
        videoView.refreshLayout();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.iv_landscape_lock:
                toggleLock();
                break;
            case R.id.video_message_layout:
                onVideoMessageClick();
                break;
            case R.id.weather_layout:
                onWeatherClick();
                break;
            case R.id.iv_landscape_fourscreen:
                onOneOrFourScreenClick();
                break;
            case R.id.iv_landscape_preview_back:
                // A locked orientation is released first so the request for portrait is not made
                // while the lock holds. onBackPressed does the same.
                if(isOrientationLocked())
                {
                    toggleLock();
                }
                requestPortrait();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the message list for the selected window's device and channel. Clicks closer together
     * than 1200 ms are ignored, and an empty window or a window without a channel does nothing.
     */
    private void onVideoMessageClick()
    {
        if(!ActivityUtils.isFastDoubleClick(1200L))
        {
            CapturePlayWindow capturePlayWindow = (CapturePlayWindow)getPlayerManager().getPlayer(videoView.getSelectedWinIndex());
            if(capturePlayWindow == null)
            {
                return;
            }
            ChannelInfo channelInfo = capturePlayWindow.getChannelInfo();
            Intent intent;
            if(channelInfo != null)
            {
                intent = new Intent();
                intent.setClass(getActivity(), CommonMessageListActivity.class);
                intent.putExtra("video_message", true);
                intent.putExtra("DEVICE_SNCODE", channelInfo.getDeviceSnCode());
                // The channel index is passed as a string, as in the other screens this class
                // starts.
                intent.putExtra("CHANNEL_INDEX", String.valueOf(channelInfo.getIndex()));
                startActivity(intent);
            }
        }
    }

    /**
     * With speech interaction open, a tap opens the weather settings (request code 3). Otherwise,
     * when the device is not Offline, it opens the speech interaction screen (request code 4).
     * That screen gets a failed label if the location text shows the location-missing string, and
     * a function-closed label in all other cases.
     */
    private void onWeatherClick()
    {
        if(!ActivityUtils.isFastDoubleClick(1200L))
        {
            CapturePlayWindow capturePlayWindow = (CapturePlayWindow)getPlayerManager().getPlayer(videoView.getSelectedWinIndex());
            if(capturePlayWindow == null || !capturePlayWindow.hasChannelInfo())
            {
                return;
            }
            DeviceInfo deviceInfo = capturePlayWindow.getDeviceInfo();
            if(deviceInfo == null)
            {
                return;
            }
            if(deviceInfo.getSpeechState() == DeviceInfo.SpeechState.Open)
            {
                openSpeechSettings(deviceInfo.getSnCode());
            } else
            {
                if(deviceInfo.getOnlineState() != DeviceInfo.OnlineState.Offline)
                {
                    ChannelInfo channelInfo = capturePlayWindow.getChannelInfo();
                    if(channelInfo != null)
                    {
                        // Compares the visible text with the string updateTc5sPanel writes for
                        // offline devices. A change to either string changes which label is passed
                        // on.
                        String speechInteractionInfo = getString(R.string.dev_location_null).equals(locationText.getText().toString()) ? getString(R.string.common_tip_failed) : getString(R.string.dev_item_function_close);
                        openSpeechInteraction(speechInteractionInfo, deviceInfo.getSnCode(), channelInfo.getUuid(), String.valueOf(channelInfo.getIndex()));
                    }
                }
            }
        }
    }

    private void openSpeechSettings(String sncode)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SNCODE", sncode);
        bundle.putBoolean("IS_WEATHER_SETTING", true);
        intent.putExtras(bundle);
        intent.setClass(getActivity(), SpeechInteractionActivity.class);
        // Request code 3 is one of the four codes handled in onActivityResult.
        startActivityForResult(intent, 3);
    }

    private void openSpeechInteraction(String weatherInfo, String sncode, String uuid, String channelIndex)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SNCODE", sncode);
        bundle.putString("CHANNEL_UUID", uuid);
        bundle.putString("CHANNEL_INDEX", channelIndex);
        bundle.putString("speech_state", weatherInfo);
        bundle.putBoolean("is_query_finished", true);
        bundle.putBoolean("IS_SPEECH_INTERACTION", true);
        intent.putExtras(bundle);
        intent.setClass(getActivity(), SpeechInteractionActivity.class);
        // Request code 4 leads to the same player refresh in onActivityResult.
        startActivityForResult(intent, 4);
    }

    @Override
    public void onCommonTitleClick(int position)
    {
        // Fast repeated taps are ignored. Position 0 is the back icon and position 2 is the
        // settings icon set in setupTitle.
        if(!ActivityUtils.isFastClick())
        {
            switch(position)
            {
                case 0:
                    closeActivity();
                    break;
                case 2:
                    openDeviceSettings();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onMenuItemClick(PlaybackMenuItem playbackMenuItem)
    {
        // Menu ids come from the PlaybackMenuItem constructors in bindViews. There is no item with
        // id 6, and any id without a case is ignored.
        switch(playbackMenuItem.getMenuId())
        {
            case 1:
                onSnapshotClick();
                break;
            case 2:
                onTalkClick();
                break;
            case 3:
                onRecordClick();
                break;
            case 4:
                onAlarmRecordClick();
                break;
            case 5:
                onShareClick();
                break;
            case 7:
                onMotionDetectClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onToolBarItemClick(View item, int index)
    {
        // Both tool bars report through this method with the same indices. Some actions only
        // appear in one bar, for example index 2 asks for landscape and indices 5 to 7 are set
        // only on the horizontal bar in this class.
        switch(index)
        {
            case 0:
                onOneOrFourScreenClick();
                break;
            case 1:
                onStreamSwitchClick();
                break;
            case 2:
                requestLandscape();
                break;
            case 3:
                onSoundClick();
                break;
            case 4:
                onPtzClick();
                break;
            case 5:
                onTalkClick();
                break;
            case 6:
                onRecordClick();
                break;
            case 7:
                onSnapshotClick();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed()
    {
        // An open password dialog takes priority. Back closes it and clears the field, so
        // showEncryptDialog builds a new one next time.
        if(encryptInputDialog != null && encryptInputDialog.isVisible())
        {
            encryptInputDialog.dismissAllowingStateLoss();
            encryptInputDialog = null;
            return true;
        }
        // Uses the live configuration rather than isLandscape. Every branch returns true, so back
        // never falls through to the default handling.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if(isOrientationLocked())
            {
                toggleLock();
            }
            requestPortrait();
        } else
        {
            closeActivity();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        LogHelper.debug(TAG, "onActivityResult");
        // These four request codes are the ones this class starts: 1 device detail, 2 alarm
        // records, 3 weather settings and 4 speech interaction. Other request codes go only to
        // super.
        if(requestCode == 1 || requestCode == 2 || requestCode == 4 || requestCode == 3)
        {
            // Result code 30001 clears the encrypted flag of the selected window before it is
            // refreshed, so the refresh does not keep the encrypted state.
            if(resultCode == 30001)
            {
                int selectedWinIndex = videoView.getSelectedWinIndex();
                CapturePlayWindow capturePlayWindow = (CapturePlayWindow)getPlayerManager().getPlayer(selectedWinIndex);
                if(capturePlayWindow != null)
                {
                    capturePlayWindow.setEncrypted(false);
                }
            }
            // Refreshes the player in the selected window on the current page, because the other
            // screen may have changed the channel.
            addController.refreshPlayer(getPlayerManager(), videoView.getSelectedWinIndex(), videoView.getCurPageIndex());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showEncryptShareDialog(CapturePlayWindow capturePlayWindow)
    {
        if(capturePlayWindow != null && capturePlayWindow.getChannelInfo() != null)
        {
            // The negative button has no listener, so cancelling just closes the dialog.
            LCAlertDialog alertDialog = new LCAlertDialog.Builder(getActivity()).setMessage(R.string.dev_encryption_share_message).setTitle(R.string.dev_encryption_share_title).setPositiveButton(R.string.dev_enctyption_ok, new EncryptShareConfirmListener(this, capturePlayWindow)).setNegativeButton(R.string.dev_enctyption_cancel, null).create();
            alertDialog.show(getFragmentManager(), alertDialog.getClass().getName());
        }
    }

    /**
     * Picks a share flow for the selected window. If the device reports encryption, an explanatory
     * dialog is shown. If a live share is still active, the continue/extend/close options appear.
     * Otherwise a new share is started.
     */
    private void onShareClick()
    {
        int selectedWinIndex = videoView.getSelectedWinIndex();
        CapturePlayWindow capturePlayWindow = (CapturePlayWindow)getPlayerManager().getPlayer(selectedWinIndex);
        if(isSharingEnabled(capturePlayWindow))
        {
            showEncryptShareDialog(capturePlayWindow);
        } else
        {
            if(isLiveShareActive(capturePlayWindow))
            {
                showShareOptions(capturePlayWindow);
            } else
            {
                onLiveShareClick(capturePlayWindow);
            }
        }
    }

    private boolean isSharingEnabled(CapturePlayWindow capturePlayWindow)
    {
        // Returns the device's isEncrypted flag, and false when there is no window or device.
        boolean isEncryptShared = capturePlayWindow != null && capturePlayWindow.getDeviceInfo() != null ? capturePlayWindow.getDeviceInfo().isEncrypted() : false;
        return isEncryptShared;
    }

    private void onTalkClick()
    {
        if(!ActivityUtils.isFastClick())
        {
            StatisticsHelper.onEvent(getActivity().getApplicationContext(), "realPlay_talk", "realPlay_talk");
            // TalkController decides whether to start or stop talking for the selected window.
            talkController.toggleTalk(getPlayerManager(), videoView.getSelectedWinIndex());
        }
    }

    private void onSnapshotClick()
    {
        if(!ActivityUtils.isFastClick())
        {
            // A short flash dialog shows that a picture was taken: full screen in landscape,
            // without a title in portrait. A task posted 500 ms later closes it.
            Dialog dialog;
            if(isLandscape)
            {
                dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
            } else
            {
                dialog = new Dialog(getActivity(), R.style.Dialog_No_Title);
            }
            dialog.setContentView(((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_layout, null, false));
            dialog.getWindow().setWindowAnimations(R.style.shade_alpha);
            dialog.show();
            (new Handler()).postDelayed(new CloseSnapshotDialogTask(this, dialog), 500L);
            CapturePlayWindow capturePlayWindow = (CapturePlayWindow)getPlayerManager().getPlayer(videoView.getSelectedWinIndex());
            if(capturePlayWindow != null && capturePlayWindow.hasChannelInfo())
            {
                // The device's serial code is the file name, and "L" is passed as the second
                // argument, as in onRecordClick.
                String photoName = capturePlayWindow.getChannelInfo().getDeviceSnCode();
                //保存快照
                snapshotController.snapshot(capturePlayWindow, photoName, "L");
            }
            // The statistics event is recorded even when the selected window has no channel and no
            // snapshot is taken.
            StatisticsHelper.onEvent(getActivity().getApplicationContext(), "realPlay_snapshot", "realPlay_snapshot");
        }
    }

    /**
     * Starts or stops local recording of the selected window according to isRecording. Clicks
     * within 1200 ms of the last one are ignored.
     */
    private void onRecordClick()
    {
        if(!ActivityUtils.isFastDoubleClick(1200L))
        {
            CapturePlayWindow capturePlayWindow = (CapturePlayWindow)getPlayerManager().getPlayer(videoView.getSelectedWinIndex());
            if(capturePlayWindow != null && capturePlayWindow.hasChannelInfo())
            {
                String fileName = capturePlayWindow.getChannelInfo().getDeviceSnCode();
                if(!capturePlayWindow.isRecording())
                {
                    recordController.startRecord(capturePlayWindow, fileName, "L");
                } else
                {
                    recordController.stopRecord(capturePlayWindow);
                }
            }
        }
    }

    private void onAlarmRecordClick()
    {
        if(!ActivityUtils.isFastClick())
        {
            Intent intent = null;
            CapturePlayWindow capturePlayWindow = (CapturePlayWindow)getPlayerManager().getPlayer(videoView.getSelectedWinIndex());
            if(capturePlayWindow != null && capturePlayWindow.hasChannelInfo())
            {
                DeviceInfo deviceInfo = capturePlayWindow.getDeviceInfo();
                ChannelInfo channelInfo = capturePlayWindow.getChannelInfo();
                // True only when the device has the cloud storage ability and the channel's cloud
                // storage state is NoneOpen or Fail. Devices without the ability always pass
                // false.
                boolean noOpen = (deviceInfo.hasAbility(DeviceInfo.Ability.CloudStorage)) && (channelInfo.getCloudStorageState() == ChannelInfo.CloudStorageState.NoneOpen || channelInfo.getCloudStorageState() == ChannelInfo.CloudStorageState.Fail);
                intent = new Intent();
                intent.putExtra("DEVICE_SNCODE", channelInfo.getDeviceSnCode());
                intent.putExtra("CHANNEL_INDEX", String.valueOf(channelInfo.getIndex()));
                intent.putExtra("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", ActivityUtils.hasAuthority(channelInfo, 32));
                intent.putExtra("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", ActivityUtils.hasAuthority(channelInfo, 8));
                intent.putExtra("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", ActivityUtils.hasAuthority(channelInfo, 64));
                intent.putExtra("CHANNEL_UUID", channelInfo.getUuid());
                intent.putExtra("DEVICE_IS_SUPPORT_HUMAN_RECORD", deviceInfo.hasAbility(DeviceInfo.Ability.HeaderDetect));
                intent.putExtra("issharefrom", channelInfo.isShareFrom());
                intent.putExtra("cloud_storage_not_open", noOpen);
                // Starts with request code 2, so the player is refreshed when the user comes back.
                intent.setClass(getActivity(), RecordManagerActivity.class);
                //进入告警录像界面
                startActivityForResult(intent, 2);
            }
        }
    }

    /**
     * Sends the opposite of the channel's current alarm-plan state to the server and shows a
     * progress dialog while waiting. The handler gets the old state together with the window and
     * channel.
     */
    private void onMotionDetectClick()
    {
        if(!ActivityUtils.isFastClick())
        {
            StatisticsHelper.onEvent(getActivity().getApplicationContext(), "realPlay_motionDetect_switch", "realPlay_motionDetect_switch");
            final CapturePlayWindow capturePlayWindow = (CapturePlayWindow)getPlayerManager().getPlayer(videoView.getSelectedWinIndex());
            if(capturePlayWindow != null && capturePlayWindow.hasChannelInfo())
            {
                final ChannelInfo channelInfo = capturePlayWindow.getChannelInfo();
                if(channelInfo != null)
                {
                    showProgressDialog(R.layout.common_progressdialog_layout);
                    boolean isAlarmPlanOn = channelInfo.getAlarmPlanState() == ChannelInfo.AlarmPlanState.On;
                    ChannelManager.getInstance().setAlarmPlan(channelInfo.getUuid(), !isAlarmPlanOn, new AlarmPlanSwitchHandler(this, capturePlayWindow, isAlarmPlanOn, channelInfo));
                }
            }
        }
    }

    /**
     * Sets the channel's alarm-plan state to the opposite of isOldAlarmPlanOn, then applies the
     * same item-state mapping as updateAlarmPlanState. If the old state was on and the channel has
     * authority bit 128, the plan becomes Off and the item state becomes 3; without that authority
     * it becomes 0.
     */
    final void setMotionDetectState(CapturePlayWindow capturePlayWindow, boolean isOldAlarmPlanOn)
    {
        if(capturePlayWindow != null && capturePlayWindow.hasChannelInfo())
        {
            ChannelInfo channelInfo = capturePlayWindow.getChannelInfo();
            if(channelInfo != null)
            {
                channelInfo.setAlarmPlanState(isOldAlarmPlanOn ? ChannelInfo.AlarmPlanState.Off : ChannelInfo.AlarmPlanState.On);
                if(ActivityUtils.hasAuthority(channelInfo, 128))
                {
                    if(channelInfo.getAlarmPlanState() == ChannelInfo.AlarmPlanState.On)
                    {
                        alarmPlanItem.setState(4);
                    } else
                    {
                        alarmPlanItem.setState(3);
                    }
                } else
                {
                    if(channelInfo.getAlarmPlanState() == ChannelInfo.AlarmPlanState.On)
                    {
                        alarmPlanItem.setState(5);
                    } else
                    {
                        alarmPlanItem.setState(0);
                    }
                }
            }
        }
    }

    final void showRemindDialog()
    {
        // Rotation handling is paused while the dialog is up; RemindConfirmListener is the only
        // button.
        disableOrientationListener();
        LCAlertDialog alertDialog = (new LCAlertDialog.Builder(getActivity())).setMessage(R.string.main_remind_dialog_msg).setTitle(R.string.main_remind_dialog_title).setPositiveButton(R.string.main_remind_dialog_ok, new RemindConfirmListener(this)).create();
        alertDialog.show(getFragmentManager(), alertDialog.getClass().getName());
    }

    /**
     * When the window has no player, the settings title button (position 2) and every tool bar and
     * menu control are disabled and reset, and the panorama and weather panels are hidden. The
     * overlay bars are then either shown with no channel or hidden, depending on controlsVisible.
     * A window with a player is passed to windowStateController.refresh instead.
     */
    @Override
    public void resetControlsForEmptyWindow(int winIndex)
    {
        if(!getPlayerManager().hasPlayer(winIndex))
        {
            getCommonTitle().setButtonEnabled(false, 2);
            verticalToolBar.setDefinitionEnabled(false);
            verticalToolBar.setPTZEnabled(false);
            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setSound(0);
            verticalToolBar.setPTZ(0);
            verticalToolBar.setDefinition(1);
            horizontalToolBar.setDefinitionEnabled(false);
            horizontalToolBar.setPTZEnabled(false);
            horizontalToolBar.setSoundEnabled(false);
            horizontalToolBar.setTalkEnabled(false);
            horizontalToolBar.setRecordEnabled(false);
            horizontalToolBar.setSnapshotEnabled(false);
            horizontalToolBar.setPTZ(0);
            horizontalToolBar.setDefinition(1);
            horizontalToolBar.setSound(0);
            horizontalToolBar.setTalk(0);
            horizontalToolBar.setRecord(0);
            captureItem.setState(0);
            recordItem.setState(0);
            recordItem.setText(R.string.video_menu_record);
            talkItem.setState(0);
            talkItem.setText(R.string.video_menu_talk);
            alarmPlanItem.setState(0);
            alarmRecordItem.setState(0);
            shareItem.setState(0);
            extraItem.setText("");
            shareItem.setTimeText("");
            shareItem.setText(R.string.video_menu_live_share);
            panoramaView.setVisibility(8);
            tc5sLayout.setVisibility(8);
            // Toggles the overlay: if the bars were hidden they appear with an empty title, and if
            // they were showing they are hidden.
            if(!controlsVisible)
            {
                updateFullScreenLayout((CapturePlayWindow)null);
            } else
            {
                hideControls();
            }
            updateTitle((CapturePlayWindow)null);
        } else
        {
            windowStateController.refresh(getPlayerManager(), winIndex);
        }
    }

    @Override
    public void onAddPlayerClick(int winIndex)
    {
        StatisticsHelper.onEvent(getActivity().getApplicationContext(), "realPlay_add_player", "realPlay_add_player");
        // Reads the live configuration to choose between the two popup layouts.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            showLandscapePopup();
        } else
        {
            showPortraitPopup();
        }
    }

    @Override
    public boolean onPlayerTouch(int winIndex, int touchAction)
    {
        // Returns false for every touch.
        return false;
    }

    /**
     * Switches the chrome for the new orientation. Portrait shows the title, the vertical bar and
     * the grid, leaves full screen, and places the page text below the title. Landscape hides
     * them, enters full screen, and places the page text below the landscape top bar.
     */
    private void applyOrientationLayout(Configuration newConfig)
    {
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            getCommonTitle().setVisibility(View.VISIBLE);
            verticalToolBar.setVisibility(View.VISIBLE);
            controlGrid.setVisibility(View.VISIBLE);
            ActivityUtils.exitFullScreen(getActivity());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)pageText.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.common_title);
            pageText.setLayoutParams(layoutParams);
            // The panorama strip depends on the selected window, so it is set again only when that
            // window has a channel. Landscape hides it without checking the window.
            CapturePlayWindow capturePlayWindow = (CapturePlayWindow)getPlayerManager().getPlayer(videoView.getSelectedWinIndex());
            if(capturePlayWindow != null && capturePlayWindow.hasChannelInfo())
            {
                updatePanoramaVisibility(capturePlayWindow, newConfig);
            }
        } else
        {
            getCommonTitle().setVisibility(View.GONE);
            verticalToolBar.setVisibility(View.GONE);
            ActivityUtils.enterFullScreen(getActivity());
            controlGrid.setVisibility(View.GONE);
            panoramaView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)pageText.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.live_preview_landscape_top_toolbar_layout);
            pageText.setLayoutParams(layoutParams);
        }
        // An open add-channel popup is closed in both orientations, because its size was set for
        // the old orientation.
        if(playControlPopup != null && playControlPopup.isShowing())
        {
            playControlPopup.dismiss();
        }
    }

    private void registerHeadsetReceiver()
    {
        IntentFilter localIntentFilter = new IntentFilter();
        // Listens for the platform's headset plug broadcast.
        localIntentFilter.addAction("android.intent.action.HEADSET_PLUG");
        headsetReceiver = new HeadsetPlugReceiver();
        getActivity().registerReceiver(headsetReceiver, localIntentFilter);
    }

    private void closeActivity()
    {
        getActivity().finish();
    }

    /**
     * Opens device details for the selected window with request code 1. Multi-channel devices are
     * identified by channel id, other devices by device id. A missing player, channel or device
     * only writes a debug log.
     */
    private void openDeviceSettings()
    {
        StatisticsHelper.onEvent(getActivity(), "realPlay_deviceSettings", "realPlay_deviceSettings");
        int selectedWinIndex = videoView.getSelectedWinIndex();
        if(!getPlayerManager().hasPlayer(selectedWinIndex))
        {
            LogHelper.debug(TAG, "gotoDeviceDetailActivity ---> !getPlayerManager().hasPlayer(winIndex) and return");
        } else
        {
            CapturePlayWindow capturePlayWindow = (CapturePlayWindow)getPlayerManager().getPlayer(selectedWinIndex);
            ChannelInfo channelInfo = capturePlayWindow.getChannelInfo();
            if(channelInfo == null)
            {
                LogHelper.debug(TAG, "gotoDeviceDetailActivity ---> channelInfo == null and return");
            } else
            {
                DeviceInfo deviceInfo = null;
                try
                {
                    deviceInfo = DeviceManager.getInstance().getDevice(channelInfo.getDeviceId());
                }
                catch(BusinessException e)
                {
                    e.printStackTrace();
                }
                if(deviceInfo == null)
                {
                    LogHelper.debug(TAG, "gotoDeviceDetailActivity ---> deviceInfo == null and return");
                } else
                {
                    Intent intent = new Intent();
                    intent.putExtra("SHARE_STATE", channelInfo.getShareState());
                    if(deviceInfo.isMultiChannel())
                    {
                        intent.putExtra("CHANNEL_UUID", channelInfo.getUuid());
                    } else
                    {
                        intent.putExtra("DEVICE_UUID", channelInfo.getDeviceId());
                    }
                    intent.putExtra("IS_NOT_FROM_DEVICELIST", true);
                    intent.setClass(getActivity(), DeviceDetailActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        }
    }

    @Override
    public void onClosePlayerClick(int winIndex)
    {
        // Releases only this window's player. The other windows keep playing.
        StatisticsHelper.onEvent(getActivity().getApplicationContext(), "realPlay_add_player", "realPlay_add_player");
        releaseController.release(getPlayerManager(), winIndex);
    }

    /**
     * Toggles between one window and four windows around the selected window. The vertical bar's
     * split icon and the landscape four-screen button are kept in the same state.
     */
    public void onOneOrFourScreenClick()
    {
        StatisticsHelper.onEvent(getActivity().getApplicationContext(), "realPlay_One_or_Four_Screen", "realPlay_One_or_Four_Screen");
        if(videoView.isWindowMaximized())
        {
            videoView.restoreWindows(videoView.getSelectedWinIndex());
            verticalToolBar.setFourSplite(true);
            fourScreenButton.setSelected(true);
        } else
        {
            videoView.maximizeWindow(videoView.getSelectedWinIndex());
            verticalToolBar.setFourSplite(false);
            fourScreenButton.setSelected(false);
        }
    }

    public void toggleLock()
    {
        // Both lines read the lock state from before the toggle, so the button's selected state
        // matches the new lock value.
        lockButton.setSelected(!isOrientationLocked());
        setOrientationLocked(!isOrientationLocked());
    }

    public void onPtzClick()
    {
        StatisticsHelper.onEvent(getActivity().getApplicationContext(), "realPlay_PTZ", "realPlay_PTZ");
        // PtzController decides the on/off change for the selected player.
        ptzController.togglePtz(getPlayerManager().getPlayer(videoView.getSelectedWinIndex()));
        // The tip appears whenever the preference is missing or true. This class never writes the
        // key itself.
        boolean isPTZFirstShown = PreferencesHelper.getInstance(getActivity()).getBoolean("media_play_is_ptz_first_shown", true);
        if(isPTZFirstShown)
        {
            DevicePTZTipDialog dialog = new DevicePTZTipDialog();
            dialog.show(getChildFragmentManager(), dialog.getClass().getSimpleName());
        }
    }

    public void onStreamSwitchClick()
    {
        StatisticsHelper.onEvent(getActivity(), "realPlay_stream_switch", "realPlay_stream_switch");
        // PlayController switches the selected player's stream.
        playController.switchStream(getPlayerManager().getPlayer(videoView.getSelectedWinIndex()));
    }

    public void onSoundClick()
    {
        StatisticsHelper.onEvent(getActivity(), "realPlay_soundSwitch", "realPlay_soundSwitch");
        // SoundController toggles audio for the selected window's player.
        soundController.toggleSound(getPlayerManager(), videoView.getSelectedWinIndex());
    }

    /**
     * Adds the chosen channel at the selected window on the current page, using the stream type
     * from index 1 of the parsed id. The id is appended to channelUuids only when it is not
     * already there, so repeated additions do not duplicate it.
     */
    @Override
    public void onChannelAdded(String channelUUID)
    {
        try
        {
            String resultStrings[] = MediaPlayHelper.parseMediaPlayUUID(channelUUID);
            ChannelInfo channelInfo = ChannelManager.getInstance().getChannel(resultStrings[0]);
            if(channelInfo != null)
            {
                channelInfo.setStreamType(Integer.valueOf(resultStrings[1]).intValue());
                addController.addPlayerAt(getPlayerManager(), videoView.getSelectedWinIndex(), videoView.getCurPageIndex(), channelInfo);
                if(!channelUuids.contains(channelUUID))
                {
                    channelUuids.add(channelUUID);
                }
            }
        }
        catch(BusinessException e)
        {
            e.printStackTrace();
        }
        catch(NumberFormatException e)
        {
            LogHelper.debug(TAG, "mediaPlayUUID convert error,resultStrings[1] is not pure number");
            e.printStackTrace();
        }
        catch(DataFormatException e)
        {
            LogHelper.debug(TAG, "mediaPlayUUID coming format is error");
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayButtonClick(int winIndex)
    {
        // Same entry point as playWindow, so the button and programmatic playback go through the
        // same network checks.
        playWindow(winIndex);
    }

    /**
     * Plays one window after a network check and marks every player as having network before
     * playing. On mobile data with the tip setting on, it always asks, whatever mobileTipShown
     * says. Without a network only a toast appears; the window overlay is not changed.
     */
    @Override
    public void playWindow(int winIndex)
    {
        CapturePlayWindow capturePlayWindow = (CapturePlayWindow)getPlayerManager().getPlayer(winIndex);
        if(capturePlayWindow != null && capturePlayWindow.hasChannelInfo())
        {
            if (NetworkHelper.isNetworkAvailable(getActivity())) {
                if (NetworkHelper.isWifiConnected(getActivity())) {
                    setPlayersNetworkAvailable(true);
                    playController.play(capturePlayWindow);
                } else if (AppSettings.mobileNetworkTip) {
                    disableOrientationListener();
                    LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.media_play_mobile_network_tip_title).setMessage(R.string.media_play_mobile_network_tip_message).setNegativeButton(R.string.common_cancel, new WindowPlayCancelListener(this)).setPositiveButton(R.string.media_play_mobile_network_tip_continue_play, new WindowPlayConfirmListener(this, capturePlayWindow));
                    builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
                } else {
                    setPlayersNetworkAvailable(true);
                    playController.play(capturePlayWindow);
                    toast(R.string.media_play_mobile_network_toast);
                }
            } else {
                toast(R.string.common_tip_network_unusual);
            }
        }
    }


    @Override
    public void onWindowDirection(int winIndex, IWindowListener.Direction direction)
    {
        // Directional swipes on a window go to DirectionController for that window's player.
        directionController.move(getPlayerManager().getPlayer(winIndex), direction);
    }

    @Override
    public void onWindowZoom(int winIndex, IWindowListener.ZoomType zoomType)
    {
        // Zoom gestures go to the same controller as direction moves.
        directionController.zoom(getPlayerManager().getPlayer(winIndex), zoomType);
    }

    public void updateTitle(CapturePlayWindow capturePlayWindow)
    {
        // Shows the channel name in the portrait title, or an empty title when the window has no
        // channel.
        if(capturePlayWindow != null && capturePlayWindow.hasChannelInfo())
        {
            String s = capturePlayWindow.getChannelInfo().getName();
            getCommonTitle().setTitleTextCenter(s);
        } else
        {
            getCommonTitle().setTitleTextCenter("");
        }
    }

    /**
     * Shows the overlay. The page indicator appears whenever there is more than one page. In
     * landscape the top, right and bottom bars also appear, with the channel name as the landscape
     * title. The method then sets controlsVisible and restarts the auto-hide timer.
     */
    public void updateFullScreenLayout(CapturePlayWindow capturePlayWindow)
    {
        // A page count of 0 also counts as not 1, so the indicator appears in that case as well.
        if(videoView.getPageCount() != 1)
        {
            updatePageIndicator();
            pageText.setVisibility(View.VISIBLE);
        } else
        {
            pageText.setVisibility(View.GONE);
        }
        if(isLandscape)
        {
            landscapeTopBar.setVisibility(View.VISIBLE);
            landscapeRightBar.setVisibility(View.VISIBLE);
            horizontalToolBar.setVisibility(View.VISIBLE);

            if(capturePlayWindow != null && capturePlayWindow.hasChannelInfo())
            {
                String s = capturePlayWindow.getChannelInfo().getName();
                landscapeTitle.setText(s);
            } else
            {
                landscapeTitle.setText("");
            }
        }
        controlsVisible = true;
        // the controls are hidden again after 4 seconds
        eventHandler.removeMessages(0);
        // Any earlier pending hide is removed first, so each new call pushes the hide back by the
        // full delay instead of hiding early.
        eventHandler.sendMessageDelayed(eventHandler.obtainMessage(0), 4000L);
    }

    public void hideControls()
    {
        // The top bar is made INVISIBLE, so it keeps its space, while the other bars become GONE.
        // The page text is laid out below the top bar in landscape.
        landscapeTopBar.setVisibility(View.INVISIBLE);
        landscapeRightBar.setVisibility(View.GONE);
        horizontalToolBar.setVisibility(View.GONE);
        pageText.setVisibility(View.GONE);
        controlsVisible = false;
    }

    /**
     * After a page change this method updates the indicator and the selected window's controls,
     * puts add buttons into empty windows, may show a one-time guide, and then auto-plays the new
     * page if it has players and is not already playing. It uses the same Wi-Fi and mobile-data
     * rules as onResume.
     */
    @Override
    public void onPageChanged(int newPageIndex, int oldPageIndex, int pageSize)
    {
        StatisticsHelper.onEvent(getActivity().getApplicationContext(), "realPlay_page_change", "realPlay_page_change");
        updatePageIndicator();
        resetControlsForEmptyWindow(videoView.getSelectedWinIndex());
        // Page 1 with four windows per page covers windows 4 to 7. With a maximized window, page 3
        // covers window 3 only.
        int maxPageCapacity = videoView.isWindowMaximized() ? 1 : 4;
        for(int pageStartWindowIndex = newPageIndex * maxPageCapacity; pageStartWindowIndex < (newPageIndex + 1) * maxPageCapacity; pageStartWindowIndex++)
        {
            if(!getPlayerManager().hasPlayer(pageStartWindowIndex))
            {
                videoView.showAddButton(pageStartWindowIndex);
            }
        }
        // The close-window guide appears only when the page just left was full and its global flag
        // (not per user) is unset.
        if(PageStateHelper.isPageFull(getPlayerManager(), oldPageIndex) && !PreferencesHelper.getInstance(getActivity().getApplicationContext()).getFlag("media_play_is_page_change_guide_shown"))
        {
            GuideTapDialog tapDialog = (new GuideTapDialog.Builder()).setGravity(49).setOffsetY(96).setImageResource(R.drawable.guide_close).setShownKey("media_play_is_page_change_guide_shown").build();
            tapDialog.show(getFragmentManager(), tapDialog.getClass().getName());
        }
        // All three conditions must hold: a network exists, the new page is not already playing,
        // and it has at least one player.
        if(NetworkHelper.isNetworkAvailable(getActivity())
                && !PageStateHelper.isPagePlaying(getPlayerManager(), videoView.getCurPageIndex())
                && PageStateHelper.hasPlayerOnPage(getPlayerManager(), videoView.getCurPageIndex()))
        {
            if(!NetworkHelper.isWifiConnected(getActivity()))
            {
                if(AppSettings.mobileNetworkTip)
                {
                    if(!mobileTipShown)
                    {
                        mobileTipShown = true;
                        disableOrientationListener();
                        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.media_play_mobile_network_tip_title).setMessage(R.string.media_play_mobile_network_tip_message).setNegativeButton(R.string.common_cancel, new PageChangeCancelListener(this)).setPositiveButton(R.string.media_play_mobile_network_tip_continue_play, new PageChangeConfirmListener(this));
                        builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
                    }
                } else
                {
                    setPlayersNetworkAvailable(true);
                    playController.playPage(getPlayerManager(), videoView.getCurPageIndex());
                    toast(R.string.media_play_mobile_network_toast);
                }
            } else
            {
                setPlayersNetworkAvailable(true);
                playController.playPage(getPlayerManager(), videoView.getCurPageIndex());
            }
        }
    }

    private void updatePageIndicator()
    {
        int curPageIndex = videoView.getCurPageIndex();
        int pageCount = videoView.getPageCount();
        // The page index is zero-based, so the text shows it plus one. The first of three pages
        // shows 1 and 3.
        pageText.setText(getString(R.string.media_page_num, Integer.valueOf(curPageIndex + 1), Integer.valueOf(pageCount)));
    }

    @Override
    public void onLocalMediaSelected(int lineId)
    {
        // 101 opens the local file screen showing images first and 100 opens it otherwise; any
        // other id is ignored.
        if(101 == lineId)
        {
            openLocalFile(true);
        } else
        {
            if(100 == lineId)
            {
                openLocalFile(false);
            }
        }
    }

    private void openLocalFile(boolean isDefaultShowImage)
    {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LocalFileActivity.class);
        intent.putExtra("IS_DEFAULT_SHOW_IMAGE", isDefaultShowImage);
        // Started through the activity with no request code, so its result never reaches
        // onActivityResult here.
        getActivity().startActivity(intent);
    }

    /**
     * In single-window mode each page holds one window, so every player gets a page index equal to
     * its window index. The loop goes over the window indices 0 to pageCount minus 1. The window
     * being shown is switched to full screen only if it has a player.
     */
    @Override
    public void onOneScreenChanged(int winIndex, int curPageIndex, int prevPageIndex)
    {
        verticalToolBar.setFourSplite(false);
        landscapeRightBar.findViewById(R.id.iv_landscape_fourscreen).setSelected(false);
        if(getPlayerManager().hasPlayer(winIndex))
        {
            videoView.setWindowFullScreen(winIndex, true);
        }
        int pageCount = videoView.getPageCount();
        for(int index = 0; index < pageCount; index++)
        {
            if(getPlayerManager().hasPlayer(index))
            {
                getPlayerManager().getPlayer(index).setPageIndex(index);
            }
        }
    }


    /**
     * In four-window mode, page p covers windows 4p to 4p+3. Every player there gets page index p,
     * and the players on the current page leave full screen. With two pages, window 5 gets page 1
     * and leaves full screen only when page 1 is current.
     */
    @Override
    public void onFourScreenChanged(int winIndex, int curPageIndex, int prevPageIndex)
    {
        verticalToolBar.setFourSplite(true);
        landscapeRightBar.findViewById(R.id.iv_landscape_fourscreen).setSelected(true);
        int pageCount = videoView.getPageCount();
        for(int pageIndex = 0; pageIndex < pageCount; pageIndex++)
        {
            int pageStartIndex = pageIndex * 4;
            int pageEndIndex = (pageIndex + 1) * 4;
            for(int windowIndex = pageStartIndex; windowIndex < pageEndIndex; windowIndex++)
            {
                if(getPlayerManager().hasPlayer(windowIndex))
                {
                    PlayInfo playInfo = getPlayerManager().getPlayer(windowIndex);
                    playInfo.setPageIndex(pageIndex);
                }
                if(curPageIndex == pageIndex && getPlayerManager().hasPlayer(windowIndex))
                {
                    videoView.setWindowFullScreen(windowIndex, false);
                }
            }
        }
    }

    /**
     * Loads the panorama image from the URL stored on the device info. onPanoramaDetect uses the
     * URL on the window instead.
     */
    private void updateFisheyeMode(CapturePlayWindow capturePlayWindow)
    {
        DeviceInfo deviceInfo = capturePlayWindow.getDeviceInfo();
        panoramaController.loadPanorama(capturePlayWindow, deviceInfo.getPanoramaUrl());
    }

    /**
     * Saves the view's current expanded state into the window's PanoramaParam, so
     * updatePanoramaVisibility can restore it for this window.
     */
    @Override
    public void onPanoramaPrepare()
    {
        CapturePlayWindow capturePlayWindow = (CapturePlayWindow)getPlayerManager().getPlayer(videoView.getSelectedWinIndex());
        if(capturePlayWindow != null && capturePlayWindow.hasChannelInfo())
        {
            PanoramaParam panoramaParam = capturePlayWindow.getPanoramaParam();
            panoramaParam.setExpanded(panoramaView.isExpanded());
            capturePlayWindow.setPanoramaParam(panoramaParam);
        }
    }

    /**
     * With a stored panorama, it builds again if the image is already loaded, or loads it from the
     * device URL if not. Without a stored panorama it always starts a build.
     */
    @Override
    public void onPanoramaClick()
    {
        CapturePlayWindow capturePlayWindow = (CapturePlayWindow)getPlayerManager().getPlayer(videoView.getSelectedWinIndex());
        if(capturePlayWindow != null && capturePlayWindow.hasChannelInfo())
        {
            if(capturePlayWindow.hasPanorama())
            {
                if(capturePlayWindow.isPanoramaLoaded())
                {
                    panoramaController.buildPanorama(capturePlayWindow);
                } else
                {
                    updateFisheyeMode(capturePlayWindow);
                }
            } else
            {
                panoramaController.buildPanorama(capturePlayWindow);
            }
        }
    }

    /**
     * While a build is running, it asks whether to cancel the build. With an existing panorama, it
     * asks whether to reset it. With neither, it starts a build at once. Rotation handling is
     * paused before either dialog.
     */
    @Override
    public void onPanoramaReset()
    {
        final CapturePlayWindow capturePlayWindow = (CapturePlayWindow)getPlayerManager().getPlayer(videoView.getSelectedWinIndex());
        if(capturePlayWindow == null || !capturePlayWindow.hasChannelInfo())
        {
            return;
        }
        disableOrientationListener();
        if(capturePlayWindow.isBuildingPanorama())
        {
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
            disableOrientationListener();
            builder.setTitle(R.string.cancel_build_image_title).setNegativeButton(R.string.continue_build, new ContinueBuildListener(this)).setPositiveButton(R.string.cancel_build, new CancelBuildConfirmListener(this, capturePlayWindow));
            builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
        } else
        {
            if(capturePlayWindow.hasPanorama())
            {
                LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                disableOrientationListener();
                builder.setTitle(R.string.reset_panorama_alert_dialog_title).setMessage(R.string.reset_panorama_tips).setNegativeButton(R.string.common_cancel, new ResetPanoramaCancelListener(this)).setPositiveButton(R.string.common_reset, new ResetPanoramaConfirmListener(this, capturePlayWindow));
                builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
            } else
            {
                panoramaController.buildPanorama(capturePlayWindow);
            }
        }
    }

    /**
     * Brings the panorama view in line with the selected window. A running build expands the view
     * as the window needs. A loaded image shows the build result. A stored but unloaded panorama
     * is loaded from the window's URL. With no panorama at all, the build tip is shown.
     */
    @Override
    public void onPanoramaDetect()
    {
        CapturePlayWindow capturePlayWindow = (CapturePlayWindow)getPlayerManager().getPlayer(videoView.getSelectedWinIndex());
        if(capturePlayWindow == null || !capturePlayWindow.hasChannelInfo())
        {
            return;
        }
        if(capturePlayWindow.isBuildingPanorama())
        {
            panoramaView.expand(capturePlayWindow.needExpand());
        } else
        {
            if(capturePlayWindow.isPanoramaLoaded())
            {
                panoramaView.showBuildResult(capturePlayWindow.hasPanorama());
            } else
            {
                if(capturePlayWindow.hasPanorama())
                {
                    panoramaController.loadPanorama(capturePlayWindow, capturePlayWindow.getPanoramaUrl());
                } else
                {
                    panoramaView.showBuildTip();
                }
            }
        }
    }

    /**
     * Converts a touch on the displayed panorama image into coordinates on the full panorama image
     * and moves the camera there. An empty window, or a window without a channel, is ignored.
     */
    @Override
    public void onPanoramaMove(float scale, float touchX, float touchY)
    {
        if(!getPlayerManager().hasPlayer(videoView.getSelectedWinIndex()))
        {
            return;
        }
        CapturePlayWindow capturePlayWindow = (CapturePlayWindow)getPlayerManager().getPlayer(videoView.getSelectedWinIndex());
        if(!capturePlayWindow.hasChannelInfo())
        {
            return;
        }
        int previewW = panoramaView.getDisplayImageWidth();
        int previewH = panoramaView.getDisplayImageHeight();
        // The vertical coordinate is scaled the same way whether or not the camera is mirrored.
        int panoramaY = (int)(((float)panoramaView.getPanoramaImageHeight() * touchY) / (float)previewH);
        int panoramaX;
        if(!isReversedCamera(capturePlayWindow))
        {
            // Scales by the ratio of full image width to displayed width. A 2000 px panorama shown
            // 400 px wide turns touchX 100 into 500.
            panoramaX = (int)(((float)panoramaView.getPanoramaImageWidth() * touchX) / (float)previewW);
        } else
        {
            // mirrored image: count from the right edge
            float delta = (float)previewW - touchX;
            // With the same sizes, a mirrored camera measures from the right edge: (400 - 100) ×
            // 2000 / 400 gives 1500.
            float pix = (delta * (float)panoramaView.getPanoramaImageWidth()) / (float)previewW;
            panoramaX = (int)pix;
        }
        panoramaController.moveTo(capturePlayWindow, panoramaX, panoramaY);
    }

    private boolean isReversedCamera(CapturePlayWindow capturePlayWindow)
    {
        // Only the Reverse image-flip value counts as mirrored; a missing channel counts as not
        // mirrored.
        boolean flag = false;
        ChannelInfo channelInfo = capturePlayWindow.getChannelInfo();
        if(channelInfo != null)
        {
            if(channelInfo.getImageFlip() == ChannelInfo.ImageFlip.Reverse)
            {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Sets the share menu item for a window. Sharing is disabled (state 0) for IHG-category
     * devices and for channels that are shared to or from this account. Otherwise an active share
     * shows state 2 with the sharing label and the countdown, and an inactive one shows state 1
     * with the share label and no time text. A failed device lookup leaves the item unchanged.
     */
    final void updateShareMenu(CapturePlayWindow capturePlayWindow)
    {
        ChannelInfo channelInfo = capturePlayWindow.getChannelInfo();
        if(channelInfo != null)
        {
            DeviceInfo deviceInfo = null;
            try
            {
                deviceInfo = DeviceManager.getInstance().getDevice(channelInfo.getDeviceId());
            }
            catch(BusinessException e)
            {
                e.printStackTrace();
            }
            if(deviceInfo != null)
            {
                boolean isIhg = deviceInfo.getDeviceCategory() == DeviceInfo.DeviceCategory.IHG;
                boolean isShareChannel = channelInfo.isShareFrom() || deviceInfo.isShared();
                boolean disableShare = isIhg || isShareChannel;
                if(!disableShare)
                {
                    if(isLiveShareActive(capturePlayWindow))
                    {
                        shareItem.setState(2);
                        shareItem.setText(R.string.video_menu_live_sharing);
                        updateShareCountdown(capturePlayWindow);
                    } else
                    {
                        shareItem.setState(1);
                        shareItem.setText(R.string.video_menu_live_share);
                        shareItem.setTimeText("");
                    }
                } else
                {
                    shareItem.setState(0);
                }
            }
        }
    }

    private boolean isLiveShareActive(CapturePlayWindow capturePlayWindow)
    {
        boolean flag = false;
        if(capturePlayWindow != null)
        {
            ChannelInfo channelInfo = capturePlayWindow.getChannelInfo();
            if(channelInfo != null)
            {
                // The share end time is in seconds and is scaled to milliseconds before the
                // comparison with the clock. An end time of 0 never counts as active.
                flag = channelInfo.getShareEndTime() * 1000L > System.currentTimeMillis();
            }
        }
        return flag;
    }

    /**
     * Formats the remaining share time as hours and minutes. The modulo by 86400000 keeps only the
     * hours inside the current day, so whole days are dropped. With 1.5 hours left (5400000 ms),
     * hours is 1 and minutes is 30, giving "01:30".
     */
    private void updateShareCountdown(CapturePlayWindow capturePlayWindow)
    {
        if(capturePlayWindow != null)
        {
            ChannelInfo channelInfo = capturePlayWindow.getChannelInfo();
            if(channelInfo != null)
            {
                long endTime = channelInfo.getShareEndTime() * 1000L;
                long currentTime = System.currentTimeMillis();
                long leftMillis = endTime - currentTime;
                long hours = leftMillis % 86400000L / 3600000L;
                long minutes = leftMillis % 3600000L / 60000L;
                long seconds = leftMillis % 60000L / 1000L;
                StringBuffer buffer = new StringBuffer("");
                if(hours >= 10L)
                {
                    buffer.append(hours);
                } else
                {
                    // A negative remainder, once the end time has passed, gives negative hours,
                    // which show as "00".
                    if(hours >= 0L)
                    {
                        buffer.append("0").append(hours);
                    } else
                    {
                        buffer.append("00");
                    }
                }

                buffer.append(":");

                boolean isSecondsNotZero = seconds > 0L;
                boolean isHoursZero = hours == 0L;
                boolean isMinutesZero = minutes == 0L;
                if(minutes >= 10L)
                {
                    buffer.append(minutes);
                } else
                {
                    if(minutes > 0L)
                    {
                        buffer.append("0").append(minutes);
                    } else
                    {
                        // less than a minute left is shown as one minute
                        if(isHoursZero && isMinutesZero && isSecondsNotZero)
                        {
                            // With 30 seconds left, hours and minutes are both 0 and seconds is
                            // 30, so the text becomes "00:01" rather than "00:00".
                            buffer.append("01");
                        } else
                        {
                            buffer.append("00");
                        }
                    }
                }

                shareItem.setTimeText(buffer.toString());
            }
        }
    }

    private void showShareOptions(final CapturePlayWindow capturePlayWindow)
    {
        // The menu entries are added in the order they appear: continue sharing, set the share
        // period, close the share.
        ArrayList alLists = new ArrayList();
        CommonMenu4Lc continueShareMenu = new CommonMenu4Lc();
        continueShareMenu.setStringId(R.string.live_share_continue_share_menu);
        continueShareMenu.setTextAppearance(R.style.TextAppearance_17sp_lc_2c2c2c);
        continueShareMenu.setBackgroundResource(R.drawable.greyline_btn);
        alLists.add(continueShareMenu);
        CommonMenu4Lc setShareExpireTimeMenu = new CommonMenu4Lc();
        setShareExpireTimeMenu.setStringId(R.string.live_share_set_live_time_menu);
        setShareExpireTimeMenu.setTextAppearance(R.style.TextAppearance_17sp_lc_2c2c2c);
        setShareExpireTimeMenu.setBackgroundResource(R.drawable.greyline_btn);
        alLists.add(setShareExpireTimeMenu);
        CommonMenu4Lc closeLiveShareMenu = new CommonMenu4Lc();
        closeLiveShareMenu.setStringId(R.string.live_share_close_live_share_menu);
        closeLiveShareMenu.setTextAppearance(R.style.TextAppearance_17sp_lc_2c2c2c);
        closeLiveShareMenu.setBackgroundResource(R.drawable.greyline_btn);
        alLists.add(closeLiveShareMenu);
        disableOrientationListener();
        // The dialog gets this fragment and the window; BUTTON_KEY_LIST carries the three entries
        // built above.
        BottomMenuDialog dialog = new ShareOptionsMenuDialog(this, capturePlayWindow);
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("BUTTON_KEY_LIST", alLists);
        dialog.setArguments(arguments);
        dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getSimpleName());
        // These settings are applied after show was called on the dialog.
        dialog.setCancelButtonVisible(true);
        dialog.setCancelable(true);
        dialog.setOnMenuDismissListener(new ShareOptionsDismissListener(this));
    }

    /**
     * Shows a loading dialog and queries the channel's share info from the server.
     * ShareInfoHandler gets both the channel and the window.
     */
    final void refreshChannelState(final CapturePlayWindow capturePlayWindow)
    {
        if(capturePlayWindow != null)
        {
            ChannelInfo channelInfo = capturePlayWindow.getChannelInfo();
            if(channelInfo != null)
            {
                showProgressDialog(R.layout.loading_dialog_layout);
                ChannelManager.getInstance().queryShareInfo(channelInfo.getUuid(), new ShareInfoHandler(this, channelInfo, capturePlayWindow));
            }
        }
    }

    /**
     * Shows the share password notice with rotation handling paused. The expire time is in seconds
     * and is multiplied by 1000. A positive value shows the full title with the expiry; zero or
     * less shows only the subtitle.
     */
    private void showLiveShareNotice(String channelName, String pin, long expireTime)
    {
        disableOrientationListener();
        SharePasswordDialog dialog = new SharePasswordDialog(getActivity(), 0, channelName, pin);
        dialog.setOnDismissListener(new ShareNoticeDismissListener(this));
        if(expireTime > 0L)
        {
            dialog.setExpireTime(1000L * expireTime);
            dialog.setTitleMode(SharePasswordDialog.TitleMode.FULL_TITLE);
            dialog.showAt(getContentView());
        } else
        {
            dialog.setTitleMode(SharePasswordDialog.TitleMode.SUB_TITLE);
            dialog.showAt(getContentView());
        }
    }

    /**
     * Overwrites the share name only when one is given. The end time is always replaced, so
     * passing 0 makes isLiveShareActive report false.
     */
    private void saveChannelName(CapturePlayWindow capturePlayWindow, String channelName, long expireTime)
    {
        if(capturePlayWindow != null)
        {
            ChannelInfo channelInfo = capturePlayWindow.getChannelInfo();
            if(channelInfo != null)
            {
                if(channelName != null)
                {
                    channelInfo.setShareName(channelName);
                }
                channelInfo.setShareEndTime(expireTime);
            }
        }
    }

    /**
     * Opens the share-period picker for an existing share. Unlike showEndTimeSettings, it pauses
     * rotation handling and sets a cancel listener.
     */
    final void showEndTimeDialog(final CapturePlayWindow capturePlayWindow)
    {
        disableOrientationListener();
        EndTimeSettingNoDaysDialog dialog = new EndTimeSettingNoDaysDialog();
        dialog.setOnTimeSetListener(new ShareTimeModifyListener(this, dialog, capturePlayWindow));
        dialog.setOnCancelListener(new ShareTimeCancelListener(this));
        Bundle arguments = new Bundle();
        dialog.setArguments(arguments);
        dialog.show(getActivity().getSupportFragmentManager(), "EndTimeSettingNoDaysDialog");
    }

    /**
     * Changes the period of an existing share. The channel's share token identifies the share,
     * which applyEndTimeSetting does not need.
     */
    private void applyEndTimeSettingWithDays(final CapturePlayWindow capturePlayWindow, final EndTimeSettingNoDaysDialog dialog, final long expireTime)
    {
        if(capturePlayWindow != null)
        {
            ChannelInfo channelInfo = capturePlayWindow.getChannelInfo();
            if(channelInfo != null)
            {
                showProgressDialog(R.layout.common_progressdialog_layout);
                ChannelManager.getInstance().modifyLiveShare(channelInfo.getUuid(), channelInfo.getShareToken(), expireTime, new ModifyShareTimeHandler(this, channelInfo, expireTime, capturePlayWindow, dialog));
            }
        }
    }

    /**
     * Asks for confirmation before closing the channel's live share. The confirm listener gets the
     * channel and the window.
     */
    final void confirmCloseLiveShare(final CapturePlayWindow capturePlayWindow)
    {
        if(capturePlayWindow != null)
        {
            final ChannelInfo channelInfo = capturePlayWindow.getChannelInfo();
            if(channelInfo != null)
            {
                disableOrientationListener();
                LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                builder.setTitle(R.string.live_share_close_live_share_menu);
                builder.setMessage(R.string.close_seed_share_msg);
                builder.setNegativeButton(R.string.common_cancel, new CloseShareCancelListener(this));
                builder.setPositiveButton(R.string.close_seed_share_confirm, new CloseShareConfirmListener(this, channelInfo, capturePlayWindow));
                builder.create().show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
            }
        }
    }

    /**
     * Starts a new live share. Unless the user has ticked "never remind", a dialog first explains
     * that a share period must be set. The confirm listener gets the preferences, presumably to
     * store the checkbox. Otherwise the period picker opens directly.
     */
    private void onLiveShareClick(final CapturePlayWindow capturePlayWindow)
    {
        StatisticsHelper.onEvent(getActivity(), "realPlay_liveShare", "realPlay_liveShare");
        PreferencesHelper prefs = PreferencesHelper.getInstance(getActivity());
        boolean neverRemindLiveShare = prefs.getBoolean("media_play_is_never_remind_live_share_deadline", false);
        if(!neverRemindLiveShare)
        {
            disableOrientationListener();
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
            builder.setTitle(R.string.live_share_share_seed_to_fri).setMessage(R.string.live_share_set_valid_period_first).setCheckBoxVisible(true).setCheckBoxText(R.string.live_share_share_never_remind);
            builder.setNegativeButton(R.string.common_cancel, new LiveShareCancelListener(this));
            builder.setPositiveButton(R.string.live_share_confirm, new LiveShareConfirmListener(this, capturePlayWindow, prefs));
            builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
        } else
        {
            showEndTimeSettings(capturePlayWindow);
        }
    }

    /**
     * Opens the period picker for a new share. No cancel listener is set and rotation handling is
     * not paused here.
     */
    final void showEndTimeSettings(final CapturePlayWindow capturePlayWindow)
    {
        EndTimeSettingNoDaysDialog dialog = new EndTimeSettingNoDaysDialog();
        dialog.setOnTimeSetListener(new LiveShareTimeSetListener(this, dialog, capturePlayWindow));
        Bundle arguments = new Bundle();
        dialog.setArguments(arguments);
        dialog.show(getActivity().getSupportFragmentManager(), "EndTimeSettingNoDaysDialog");
    }

    /**
     * Opens a new live share on the server with the chosen period and a progress dialog;
     * StartLiveShareHandler gets the dialog so it can act on it later.
     */
    private void applyEndTimeSetting(final CapturePlayWindow capturePlayWindow, final EndTimeSettingNoDaysDialog dialog, final long expireTime)
    {
        if(capturePlayWindow != null)
        {
            final ChannelInfo channelInfo = capturePlayWindow.getChannelInfo();
            if(channelInfo != null)
            {
                showProgressDialog(R.layout.common_progressdialog_layout);
                ChannelManager.getInstance().openLiveShare(channelInfo.getUuid(), expireTime, new StartLiveShareHandler(this, channelInfo, expireTime, capturePlayWindow, dialog));
            }
        }
    }

    /**
     * Opens the password dialog for an encrypted window after the same network rules as playback.
     * On mobile data with the tip setting on, the prompt is shown only while mobileTipShown is
     * false; once it has been shown, a click on mobile data does nothing here.
     */
    @Override
    public void onEncryptionClick(int winIndex)
    {
        if(NetworkHelper.isNetworkAvailable(getActivity()))
        {
            if(NetworkHelper.isWifiConnected(getActivity()))
            {
                setPlayersNetworkAvailable(true);
                showEncryptDialog(winIndex);
            } else if (AppSettings.mobileNetworkTip) {
                if (!mobileTipShown) {
                    mobileTipShown = true;
                    disableOrientationListener();
                    LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                    // The confirm listener gets no window index, unlike the Wi-Fi and no-tip
                    // branches.
                    builder.setTitle(R.string.media_play_mobile_network_tip_title).setMessage(R.string.media_play_mobile_network_tip_message).setNegativeButton(R.string.common_cancel, new EncryptCancelListener(this)).setPositiveButton(R.string.media_play_mobile_network_tip_continue_play, new EncryptConfirmListener(this));
                    builder.create().show(getActivity().getSupportFragmentManager(), "dialog");
                }
            }
            else {
                setPlayersNetworkAvailable(true);
                showEncryptDialog(winIndex);
            }
        } else
        {
            toast(R.string.common_tip_network_unusual);
        }
    }

    private void showEncryptDialog(int winIndex)
    {
        // One dialog instance is reused across windows. Only its window index is updated before
        // each show.
        if(encryptInputDialog == null)
        {
            encryptInputDialog = new VideoEncryptInputDialog(this, R.string.dev_encryption_modify_title, R.string.dev_encryption_modify_content, winIndex);
        }
        // All three checks must be false, so a dialog that is already attached, showing or being
        // removed is not shown twice.
        if(!encryptInputDialog.isAdded() && !encryptInputDialog.isVisible() && !encryptInputDialog.isRemoving())
        {
            encryptInputDialog.setWinIndex(winIndex);
            encryptInputDialog.show(getActivity().getSupportFragmentManager(), encryptInputDialog.getClass().getName());
        }
    }

    @Override
    public void onInputCancelled()
    {
        if(encryptInputDialog != null)
        {
            // Only dismisses; the field keeps the instance, so showEncryptDialog reuses it.
            encryptInputDialog.dismiss();
        }
    }

    @Override
    public void onPasswordSubmitted(int windowIndex)
    {
        if(encryptInputDialog != null)
        {
            // The password is read before the input is cleared. The dialog stays open, and
            // handlePlayFailed later either shows an error tip in it or closes it.
            String encryptPassword = encryptInputDialog.getPassword();
            encryptInputDialog.clearInput();
            StatisticsHelper.onEvent(getActivity(), "common_input_password_unlock_video", "common_input_password_unlock_video");
            // The final true is passed to playWithPassword along with the window index and the
            // entered password.
            playController.playWithPassword(getPlayerManager(), windowIndex, encryptPassword, true);
        }
    }

    @Override
    public void onDestroy()
    {
        if(encryptInputDialog != null)
        {
            // dismissAllowingStateLoss is used because the state may already be saved by this
            // point in teardown.
            encryptInputDialog.dismissAllowingStateLoss();
            encryptInputDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onWindowLongPress(int winIndex)
    {
    }

    /**
     * A static nested class, so it holds no reference to the fragment.
     */
    private static class HeadsetPlugReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Matches only HEADSET_PLUG broadcasts whose state extra is 1. The branch body is
            // empty, so receiving one changes nothing.
            if(intent.getAction().equals("android.intent.action.HEADSET_PLUG") && intent.hasExtra("state")
                    && intent.getIntExtra("state", 0) != 0 && intent.getIntExtra("state", 0) == 1)
            {
            }
        }

    }
}
