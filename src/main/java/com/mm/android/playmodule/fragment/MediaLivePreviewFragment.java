package com.mm.android.playmodule.fragment;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.ChannelSource;
import com.lorreno.videoview.CoverAdapter;
import com.lorreno.videoview.GestureDirection;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.StreamItem;
import com.lorreno.videoview.UrlPlaySource;
import com.lorreno.videoview.WindowAction;
import com.lorreno.videoview.ZoomAction;
import com.lorreno.videoview.command.CloudRecordSource;
import com.lorreno.videoview.command.DevicePlaySource;
import com.lorreno.videoview.command.DeviceRecordSource;
import com.lorreno.videoview.command.KeyedPlaySource;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.entity.KeyGenerator;
import com.mm.android.mobilecommon.entity.PtzControl;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.message.BindDeviceType;
import com.mm.android.mobilecommon.eventbus.event.CloudStorageOpenedEvent;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.mm.android.mobilecommon.eventbus.event.RemoveRecordEvent;
import com.mm.android.mobilecommon.eventbus.event.ShareFuncEvent;
import com.mm.android.mobilecommon.eventbus.event.ViewClickEvent;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.utils.ClickGuard;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.MobileNetworkDialogHelper;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.TimeUtils2;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.adapter.ChannelListAdapter;
import com.mm.android.playmodule.cover.CoverManager;
import com.mm.android.playmodule.cover.DeviceCoverManager;
import com.mm.android.playmodule.dialog.GuideArraysTapDialog;
import com.mm.android.playmodule.dialog.MediaPlayGuideTapDialog;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.handler.ToastMessageHandler;
import com.mm.android.playmodule.listener.MobileNetCallback;
import com.mm.android.playmodule.player.PlaybackView;
import com.mm.android.playmodule.player.PlayerHostExt;
import com.mm.android.playmodule.player.TalkListener;
import com.mm.android.playmodule.liveplaybackmix.DateSeekBar;
import com.mm.android.playmodule.liveplaybackmix.DeviceInfoPanel;
import com.mm.android.playmodule.liveplaybackmix.LiveShareController;
import com.mm.android.playmodule.liveplaybackmix.LiveShareFuncPopupWindow;
import com.mm.android.playmodule.liveplaybackmix.PanoramaViewFragment;
import com.mm.android.playmodule.liveplaybackmix.PlayBackManager;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.playmodule.popupwindow.MediaChannelPopupWindow;
import com.mm.android.playmodule.presenter.BasePlayPresenter;
import com.mm.android.playmodule.presenter.VideoPlayPresenter;
import com.mm.android.playmodule.ui.HorizontalToolBar;
import com.mm.android.playmodule.ui.Rudder;
import com.mm.android.playmodule.ui.TextCanChangedMarqueeView;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.ToolBarListener;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.media.CameraFeatureChecker;
import com.mm.android.playmodule.util.PanoramaBuilder;
import com.mm.android.playmodule.util.PerformanceTracer;
import com.mm.android.playmodule.media.PlayerUiUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.channel.ChannelProvider;
import com.mm.android.unifiedapimodule.device.DeviceProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaLivePreviewFragment extends MediaPlayBaseFragment implements View.OnClickListener,
        VideoEncryptInputDialog.PasswordInputCallback, TalkListener.LCSDK_TalkResultCallback, PlayerHostExt,
        PanoramaViewFragment.PanoramaLayoutListener, MediaChannelPopupWindow.OnChannelSelectListener,
        ThumbImageView.ThumbImageListener, ToolBarListener {

    /**
     * Play request kinds used by playByType, whose switch statements pick the start action from
     * them. NORMAL calls l(windowId), RESUME calls f(), PLAYING calls e(windowId), and the two
     * playback kinds go to playCloudRecordWindow with playBack false for CLOUD_PLAYBACK and true
     * for DEVICE_PLAYBACK. The values only need to be distinct case labels.
     */
    private final int PLAY_TYPE_NORMAL = 257;
    private final int PLAY_TYPE_RESUME = 258;
    private final int PLAY_TYPE_PLAYING = 259;
    private final int PLAY_TYPE_CLOUD_PLAYBACK = 260;
    private final int PLAY_TYPE_DEVICE_PLAYBACK = 261;

    /**
     * One DateSeekBar created in createView and kept across view recreation. swapViews moves it
     * between searchTimeBarLayout (portrait) and the horizontal toolbar's date seek bar container
     * (landscape), and openContinueRecord hands it to the PlayBackManager.
     */
    DateSeekBar seekBar;
    /**
     * Null until openContinueRecord or onRemoveCloudRecordCache obtains it from
     * PlayBackManager.b(). Every record step checks it for null first, and onDestroy calls g() on
     * it and clears it.
     */
    PlayBackManager playbackRecordManager;
    /**
     * Window last passed to doSelectedAction. A second tap on this same window while the page text
     * is showing hides the controls instead of showing them again.
     */
    int lastSelectedWinId = 0;
    /**
     * Reused MATCH_PARENT params for the continue-record panel; state 1 of
     * switchMediaControllerState recomputes its height from the other views' heights each time.
     */
    RelativeLayout.LayoutParams continueRecordLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
    /**
     * Reference date for record browsing. getRecordCalendar falls back to a clone of it, the date
     * listener and onActivityResult compare a window's date against it to choose start value -1 or
     * -2, and a RecordManagerActivity result (request 514) replaces it.
     */
    Calendar currentCalendar = Calendar.getInstance();
    /**
     * Shared params for the seek bar; updateSeekBarLayout sets the width per orientation, and
     * swapViews applies them when it re-adds the bar.
     */
    LinearLayout.LayoutParams seekBarLayoutParams = new LinearLayout.LayoutParams(-1, -1);
    private RelativeLayout verticalBottomLayout;
    private RelativeLayout landscapeTopToolbar;
    private LinearLayout landscapeRightToolbar;
    private ImageView recordTabIcon;
    private ImageView fourScreenIcon;
    private ImageView lockIcon;
    private TextView pageText;
    private Rudder rudder;
    private TextView landscapePageText;
    private TextView landscapeTitleText;
    private LinearLayout deleteViewLayout;
    private VerticalToolBar verticalToolBar;
    private HorizontalToolBar horizontalToolBar;

    private RelativeLayout mediaControlLayout;
    private RelativeLayout middleBtnLayout;
    private ImageView captureIcon;
    private ImageView talkButton;
    private ImageView recordButton;
    private ThumbImageView thumbImage;
    private LinearLayout weatherLayout;
    private TextView videoMessageIcon;
    private TextView temperatureText;
    private TextCanChangedMarqueeView marqueeView;
    private ImageView backToLiveIcon;
    private ImageView alarmRecordIcon;
    private RelativeLayout cloudRecordLayout;
    private RelativeLayout deviceRecordLayout;
    private ImageView ptzIcon;
    private TextView reportText;
    private FrameLayout panoramaContainer;
    private LinearLayout continueAlarmRecordLayout;
    private TextView continueAlarmRecordText;

    private RelativeLayout continueRecordLayout;
    private TextView dateText;
    private TextView recordPlayerTimeText;
    private LinearLayout searchTimeBarLayout;
    private ImageView nextDayRecordIcon;
    private RecyclerView alarmPicList;
    private ImageView landscapeBackIcon;
    private ImageView lastDayRecordIcon;
    /**
     * Bound to the same view id as nextDayRecordIcon, so both fields refer to one view and its
     * clicks reach showNextDayRecord through onClick.
     */
    private ImageView nextDayRecordIconAlt;
    /**
     * HideViewsRunnable over both page texts, built in initViews; scheduleHideControls removes and
     * reposts it so that only one countdown is pending at a time.
     */
    private Runnable hideControlsRunnable;
    /**
     * Channel list popup, created on first use by showPopup and shared by the portrait and
     * landscape placements.
     */
    private MediaChannelPopupWindow popupWindow;
    /**
     * UUIDs from initData's arguments; addChannelByUuid appends only unseen ones. A size of 1
     * means single-window mode in initViews, setupVideoView and onActivityCreated.
     */
    private List<String> channelUuids;
    /**
     * Selected window's DeviceState, copied from the video view in doSelectedAction and cleared by
     * onWindowCleared; share, settings, PTZ, weather and alarm-record actions do nothing while it
     * is null.
     */
    private DeviceState channelInfo;
    /**
     * Selected window's DeviceInfo2, kept in step with channelInfo by the same methods.
     */
    private DeviceInfo2 deviceInfo;
    /**
     * Created once, in the first doSelectedAction that reaches a live source, and registered with
     * LCSDK_Talk.setListener; toggleTalk passes the window to it before a talk starts.
     */
    private TalkListener talkManager;
    /**
     * Handler sent with the latest PTZ or zoom command. sendPtzMove and onZoom call c() on the
     * previous one and replace it before each new command.
     */
    private ToastMessageHandler ptzCallback;
    /**
     * Share popup, rebuilt in showShareDialog whenever its a() flag differs from the live-share
     * flag needed now.
     */
    private LiveShareFuncPopupWindow sharePopup;
    private DeviceInfoPanel weatherController;
    private LiveShareController recordController;
    private Rudder rudderView;
    /**
     * Direction the rudder is currently driving; the PTZ stop command is sent for it when the
     * finger lifts or turns, and it is null while no move is running.
     */
    private GestureDirection lastRudderUnit;
    /**
     * Handler for togglePtz's asynchronous request; a new request calls c() on the old one and
     * replaces it.
     */
    private ToastMessageHandler panoramaCallback;
    /**
     * Holds the icon resources that endTransition applies after the middle button layout finishes
     * animating; addTransitionListeners registers this same instance on each group.
     */
    private ToolbarTransitionListener panoramaListener = new ToolbarTransitionListener();
    /**
     * Set by addChannelByUuid and backToLive. The next refreshWindow with a non-null source reads
     * it to update the channel popup and replay a playable live window, then clears it, also when
     * that refresh fails.
     */
    private boolean pendingChannelLoad = false;

    /**
     * Starts the window as a PLAY_TYPE_NORMAL request, so the presenter's network check runs
     * before l(windowId).
     */
    private void playLive(int windowId) {
        playByType(PLAY_TYPE_NORMAL, windowId);
    }

    /**
     * Puts the window back in controller state 0 first, which rebuilds the live layout and hides
     * panoramaContainer. Only after that, a visible panorama fragment is hidden and has its layout
     * listener set to null, so its callbacks stop reaching this fragment.
     */
    private void hidePanoramaView(int windowId) {
        this.switchMediaControllerState(0, windowId);

        PanoramaViewFragment panoramaFrag = (PanoramaViewFragment) getFragmentManager().findFragmentById(R.id.view_page_container);
        if (panoramaFrag != null && panoramaFrag.isVisible()) {
            getFragmentManager().beginTransaction().hide(panoramaFrag);
            panoramaFrag.a((PanoramaViewFragment.PanoramaLayoutListener) null);
        }
    }

    /**
     * Returns the window's stored RECORD_CALENDAR object itself, or a fresh clone of
     * currentCalendar when none is stored. The clone keeps currentCalendar unchanged when callers
     * such as showLastDayRecord add days to the result. A stored calendar is changed in place
     * instead, and updateCalendarIfChanged then stores the same object again.
     */
    private Calendar getRecordCalendar(int windowId) {
        Calendar recordCalendar = (Calendar) videoView.d(windowId, "RECORD_CALENDAR");
        return recordCalendar == null ? (Calendar) currentCalendar.clone() : recordCalendar;
    }

    /**
     * Does nothing while e() holds. Otherwise it picks the page text for the current orientation,
     * drops any pending hide runnable, shows the text and posts the runnable 5000 ms later. The
     * runnable hides both page texts, portrait and landscape.
     */
    private void scheduleHideControls() {
        if (!videoView.e()) {
            TextView pageText = fullScreen ? landscapePageText : this.pageText;
            pageText.removeCallbacks(hideControlsRunnable);

            pageText.setVisibility(View.VISIBLE);

            pageText.postDelayed(hideControlsRunnable, 5000L);
        }
    }

    /**
     * Restarts the page-text countdown. In full screen it also reveals the landscape top, right
     * and bottom toolbars, and the rudder only while s() holds for the selected window.
     * delayHideToolbar is called with force true, so the toolbar hide timer restarts in portrait
     * as well.
     */
    private void showControls3() {
        scheduleHideControls();

        if (fullScreen) {
            landscapeTopToolbar.setVisibility(View.VISIBLE);
            landscapeRightToolbar.setVisibility(View.VISIBLE);
            horizontalToolBar.setVisibility(View.VISIBLE);

            boolean rudderShown = videoView.s(videoView.getSelectedWinID());
            getRudder().setVisibility(rudderShown ? View.VISIBLE : View.GONE);
        }

        delayHideToolbar(true, true);
    }

    /**
     * View.isShown also requires every ancestor to be visible, so a page text inside a hidden
     * container counts as not shown.
     */
    private boolean isPageTextShown() {
        return (fullScreen ? landscapePageText : pageText).isShown();
    }

    /**
     * The landscape top toolbar becomes INVISIBLE, so it keeps its space, while the right and
     * bottom toolbars and both page texts become GONE. Message 8192, onConfigurationChanged,
     * onDragStarted and showChannelList use this.
     */
    private void hideControls3() {
        landscapeTopToolbar.setVisibility(View.INVISIBLE);
        landscapeRightToolbar.setVisibility(View.GONE);
        horizontalToolBar.setVisibility(View.GONE);
        pageText.setVisibility(View.GONE);
        landscapePageText.setVisibility(View.GONE);
    }

    private CommonTitle getCommonTitle() {
        return getTitleBar();
    }

    /**
     * Turns channelUuids, in order, into ChannelSource entries and gives them to the video view in
     * one a(channels) call. A missing channel or device resets the shared-stream memory, and an
     * exception skips only that UUID. If either provider is missing, the method shows a message
     * and returns without calling a(channels), so no window gets a source. Example: A1 and A2 from
     * one NVR, then B, give one StreamItem shared by A1 and A2 and a new one for B.
     */
    private void initChannels() {
        List<ChannelSource> channels = new ArrayList<>();
        StreamItem lastStreamItem = null;
        String lastNvrDevSncode = "";

        for (String uuid : this.channelUuids) {
            try {
                // Both providers are fetched again for every UUID, so a missing provider stops the
                // loop at the first UUID.
                ChannelProvider channelProvider = ProviderManager.e();
                DeviceProvider deviceProvider = ProviderManager.g();
                if (channelProvider == null || deviceProvider == null) {
                    this.showMessage("ARoute Error!!!");
                    return;
                }

                DeviceState channel = (DeviceState) channelProvider.b(uuid);
                DeviceInfo2 deviceInfo = null;
                if (channel != null) {
                    deviceInfo = (DeviceInfo2) deviceProvider.f(channel.p());
                }

                // Clearing lastStreamItem and lastNvrDevSncode here keeps a later channel from
                // reusing a StreamItem across an unresolved entry.
                if (channel == null || deviceInfo == null) {
                    lastStreamItem = null;
                    lastNvrDevSncode = "";
                    continue;
                }

                StreamItem streamItem;
                // channels of the same NVR share one stream item
                if (deviceInfo.o() && deviceInfo.a().equals(lastNvrDevSncode)) {
                    streamItem = lastStreamItem;
                } else {
                    // The second StreamItem argument is true only when the channel's i() equals 1.
                    streamItem = new StreamItem(deviceInfo.a(), channel.i() == 1, channel.h());
                }

                // Decoder index is 1 when the device's c() is "general" and 0 otherwise;
                // addChannelByUuid and backToLive use the same rule.
                int decoderIndex = "general".equals(deviceInfo.c()) ? 1 : 0;
                ChannelSource cs = new ChannelSource(streamItem, channel.b(), decoderIndex, channel.a());
                channels.add(cs);
                lastNvrDevSncode = deviceInfo.a();
                lastStreamItem = streamItem;

                // Marks the entry online in the channel popup; showPopup creates that popup here
                // if this is its first use.
                this.updatePopupDevice(true, channel);
            } catch (CommonException ex) {
                ex.printStackTrace();
            } catch (NumberFormatException ex) {
                Logger2.d("LorreNo.MediaLivePreviewFragment", "mediaPlayUUID convert error,resultStrings[1] is not pure number");
                ex.printStackTrace();
            }
        }

        this.videoView.a(channels);
    }

    /**
     * Used for record sources by toolbar action 9 and replayWindow. A non-empty i() on the
     * KeyedPlaySource first sets CAN_PLAY true. Then PAUSE starts the window with playLive and
     * PLAYING pauses it with m(windowId). A null, STOPPED or FINISHED state goes to
     * handlePlayStatus, which picks the restart route, and any other state, such as LOADING, is
     * left alone.
     */
    private void togglePlayPause() {
        int windowId = this.videoView.getSelectedWinID();
        if (!TextUtils.isEmpty(((KeyedPlaySource) this.videoView.j(windowId)).i())) {
            this.videoView.a(windowId, "lc.player.property.CAN_PLAY", true);
        }
        PlayState playState = this.videoView.i(windowId);
        if (playState == PlayState.PAUSE) {
            this.playLive(windowId);
        } else if (playState != null && playState != PlayState.STOPPED && playState != PlayState.FINISHED) {
            if (playState == PlayState.PLAYING) {
                this.videoView.m(windowId);
            }
        } else {
            this.handlePlayStatus(windowId, this.videoView.j(windowId));
        }
    }

    /**
     * Logs the frame-switch analytics event, then calls i() on the video view; toolbar action 0
     * and the four-screen icon both reach it.
     */
    private void switchFrames() {
        ProviderManager.k().a(this.getActivity(), "A09_realPlay_switchover_frames", "A09_realPlay_switchover_frames");
        this.videoView.i();
    }

    /**
     * Needs a selected channel. It starts the share page with request code 513, which
     * onActivityResult handles along with the other request codes.
     */
    private void shareDevice() {
        if (this.channelInfo != null) {
            ProviderManager.k().a("A13_realPlay_device_share", "A13_realPlay_device_share");
            Bundle args = new Bundle();
            args.putString("CHANNEL_UUID", this.channelInfo.e());
            args.putString("DEVICE_SNCODE", this.channelInfo.h());
            args.putInt("request_code", 513);
            ProviderManager.h().b(this.getActivity(), args);
        }
    }

    /**
     * Needs a(windowId) to hold. The bundle carries the window's calendar, storage type, channel
     * ids and three authority flags from ClickGuard.a with masks 32, 8 and 64, but it only reaches
     * a newly created RecordCalendarFragment. An existing fragment is just shown. The date
     * listener is set in both cases.
     */
    private void showRecordCalendar() {
        final int windowId = this.videoView.getSelectedWinID();
        if (this.videoView.a(windowId)) {
            RecordFile.StorageType storageType = (RecordFile.StorageType) this.videoView.d(windowId,
                    RecordFile.StorageType.class.getSimpleName());
            RecordCalendarFragment recordCalendarFragment = (RecordCalendarFragment) getFragmentManager().findFragmentById(R.id.root_layout);
            Bundle bundle = new Bundle();
            bundle.putSerializable("calendar", getRecordCalendar(windowId));
            bundle.putSerializable("TYPE", storageType);
            // True when the device has the CloudStorage function and the channel's l() is NoneOpen
            // or Fail; openAlarmRecord and onCloudStorageOpened use the same test.
            boolean openCloudGUIDE = (this.deviceInfo.a(DeviceInfo2.FunctionType.CloudStorage) &&
                    (this.channelInfo.l() == DeviceState.OpenState.NoneOpen || this.channelInfo.l() == DeviceState.OpenState.Fail));

            bundle.putString("DEVICE_SNCODE", this.channelInfo.h());
            bundle.putString("CHANNEL_INDEX", String.valueOf(channelInfo.b()));
            bundle.putString("CHANNEL_UUID", this.channelInfo.e());
            bundle.putBoolean("issharefrom", this.channelInfo.m());
            bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", this.deviceInfo.a(DeviceInfo2.FunctionType.HeaderDetect));
            bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", ClickGuard.a(this.channelInfo, 32));
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", ClickGuard.a(this.channelInfo, 8));
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", ClickGuard.a(this.channelInfo, 64));
            bundle.putBoolean("cloud_storage_not_open", openCloudGUIDE);

            if (recordCalendarFragment == null) {
                recordCalendarFragment = RecordCalendarFragment.a(bundle);
                this.getFragmentManager().beginTransaction().add(R.id.root_layout, recordCalendarFragment,
                        RecordCalendarFragment.class.getSimpleName()).setCustomAnimations(R.anim.play_module_popup_window_enter,
                        R.anim.play_module_popup_window_exit).addToBackStack(null).commitAllowingStateLoss();
            } else {
                this.getFragmentManager().beginTransaction().show(recordCalendarFragment);
            }

            // Nothing happens when the chosen date has the same millisecond time as the window's
            // current calendar. Otherwise the running record stops, and start is -2 when the
            // window's current date is not before currentCalendar, -1 when it is. Example: a
            // window still on the default clone of currentCalendar gets -2. The value goes
            // unchanged to updateCalendarIfChanged and so to the PlayBackManager.
            recordCalendarFragment.a(new RecordCalendarFragment.DateSelectListener() {
                @Override
                public void onDateSelected(Calendar calendar) {
                    int windowId = MediaLivePreviewFragment.this.videoView.getSelectedWinID();
                    Calendar dateSelected = MediaLivePreviewFragment.this.getRecordCalendar(windowId);
                    if (dateSelected.getTime().getTime() != calendar.getTime().getTime()) {
                        MediaLivePreviewFragment.this.stopRecordPlayback();
                        RecordFile.StorageType storageType = (RecordFile.StorageType) MediaLivePreviewFragment.this.videoView
                                .d(windowId, RecordFile.StorageType.class.getSimpleName());
                        long start = dateSelected.getTime().getTime() >= MediaLivePreviewFragment.this.currentCalendar.getTime()
                                .getTime() ? -2L : -1L;
                        MediaLivePreviewFragment.this.updateCalendarIfChanged(calendar, start, windowId, storageType, true);
                    }
                }
            });
        }

    }

    /**
     * Called from playByType's onCancel. For live sources it resets every cell of the current
     * page: player.b(windowId, ci.g()) first, then CAN_PLAY false with cover z for offline
     * channels, CAN_PLAY false with cover B when CameraFeatureChecker.a holds, and CAN_PLAY true
     * with cover E otherwise. Cells without both entries get the default cover. For a selected
     * record source only that window is updated.
     */
    private void refreshWindowStates() {
        PlaySource playInfo = this.videoView.j(this.videoView.getSelectedWinID());
        boolean isCloudPlayback = playInfo instanceof CloudRecordSource;
        boolean isLocalPlayback = playInfo instanceof DeviceRecordSource;
        if (!isCloudPlayback && !isLocalPlayback) {
            for (int windowId = 0; windowId < this.videoView.getCurPageCellCount(); ++windowId) {
                DeviceState ci = (DeviceState) videoView.d(windowId, "channelInfo");
                DeviceInfo2 di = (DeviceInfo2) videoView.d(windowId, "deviceInfo");
                if (ci != null && di != null) {
                    this.player.b(windowId, ci.g());
                    if (ci.f() == DeviceState.OnlineState.Offline) {
                        this.videoView.a(windowId, "lc.player.property.CAN_PLAY", false);
                        ((DeviceCoverManager) this.player).z(windowId);
                    } else if (CameraFeatureChecker.a(ci, di, this.videoView.j(windowId))) {
                        this.videoView.a(windowId, "lc.player.property.CAN_PLAY", false);
                        this.player.B(windowId);
                    } else {
                        this.videoView.a(windowId, "lc.player.property.CAN_PLAY", true);
                        this.player.E(windowId);
                    }
                } else {
                    this.player.c(windowId, R.drawable.play_module_common_defaultcover_big);
                }
            }
        } else {
            int windowId = videoView.getSelectedWinID();
            DeviceState ci = (DeviceState) videoView.d(windowId, "channelInfo");
            DeviceInfo2 di = (DeviceInfo2) videoView.d(windowId, "deviceInfo");
            // Record windows get a null argument to player.b, where live windows use the channel's
            // g() value.
            this.player.b(videoView.getSelectedWinID(), (String) null);
            if (isLocalPlayback) {
                if (CameraFeatureChecker.a(ci, di, playInfo)) {
                    this.player.B(windowId);
                } else {
                    this.player.E(windowId);
                }

                // Devices without PlaybackByFilename get a("") on the DeviceRecordSource, the same
                // step refreshWindow takes for record windows.
                if (!di.a(DeviceInfo2.FunctionType.PlaybackByFilename)) {
                    ((DeviceRecordSource) playInfo).a("");
                }
            } else if (isCloudPlayback) {
                this.player.E(windowId);
            }
        }

    }

    private Rudder getRudder() {
        return this.rudder;
    }

    /**
     * Acts only when the selected window is active and holds something other than a live
     * ChannelSource; it calls f() and player.b on it. The day-change buttons and the calendar
     * listener call it before loading a new day.
     */
    private void stopRecordPlayback() {
        if (this.isSelectedWindowActive() && !(this.videoView.j(this.videoView.getSelectedWinID()) instanceof ChannelSource)) {
            this.videoView.f(this.videoView.getSelectedWinID());
            this.player.b(this.videoView.getSelectedWinID());
        }
    }

    /**
     * Only live ChannelSource windows switch. g() flips between 0 and 1 through abs(g - 1), so 0
     * becomes 1 and 1 becomes 0, between a stop with f() and a restart with e(). The restart does
     * not go through playByType, so the mobile network prompt is not raised here.
     */
    private void switchStream() {
        ProviderManager.k().a(this.getActivity(), "A08_realPlay_stream_switch", "A08_realPlay_stream_switch");
        int windowId = this.videoView.getSelectedWinID();
        if (this.videoView.j(windowId) instanceof ChannelSource) {
            ChannelSource channelSource = (ChannelSource) this.videoView.j(windowId);
            this.videoView.f(windowId);
            channelSource.b(Math.abs(channelSource.g() - 1));
            // The toolbar shows definition 1 when g() is 0. Only the vertical toolbar is updated
            // here; doSelectedAction and onPlaySuccess set both toolbars.
            this.verticalToolBar.setDefinition(channelSource.g() == 0 ? 1 : 0);
            this.videoView.e(windowId);
        }
    }

    /**
     * Does nothing once the fragment is inactive. The window gets cover C for playback requests
     * and cover B otherwise, then PlayerUiUtils.a receives the window, the flag and entry, which
     * is 0 from playCloudRecordWindow or the short password-error string id from onAuthFailed.
     */
    private void requestPlayForWindow(int windowId, int entry, boolean playBack) {
        if (isFragmentActive()) {
            if (playBack) {
                this.player.C(windowId);
            } else {
                this.player.B(windowId);
            }
            PlayerUiUtils.a(this.getActivity(), this, windowId, playBack, entry);
        }

    }

    /**
     * Chooses the restart kind from window flags. RTSP_AUTH_FAILED set gives DEVICE_PLAYBACK with
     * CAN_PLAY false, and an empty cached i() while k() holds gives CLOUD_PLAYBACK with CAN_PLAY
     * false. Anything else gives PLAYING with CAN_PLAY true. Example: onAuthFailed with authOk
     * true sets RTSP_AUTH_FAILED, so the next call goes to playCloudRecordWindow(windowId, true).
     */
    private void handlePlayStatus(int windowId, PlaySource playSource) {
        KeyedPlaySource channelSource = (KeyedPlaySource) playSource;
        String cachedPlayUUID = channelSource.i();
        int playType;
        if (videoView.c(windowId, "lc.player.property.RTSP_AUTH_FAILED")) {
            videoView.a(windowId, "lc.player.property.CAN_PLAY", false);
            playType = PLAY_TYPE_DEVICE_PLAYBACK;
        } else if (TextUtils.isEmpty(cachedPlayUUID) && channelSource.k()) {
            videoView.a(windowId, "lc.player.property.CAN_PLAY", false);
            playType = PLAY_TYPE_CLOUD_PLAYBACK;
        } else {
            videoView.a(windowId, "lc.player.property.CAN_PLAY", true);
            playType = PLAY_TYPE_PLAYING;
        }
        playByType(playType, windowId);
    }

    /**
     * Sound counts as available for cloud record sources or when CameraFeatureChecker.b holds. The
     * buttons are enabled only while it is available and k() is false, and the toolbars show 1
     * only when it is available and h(windowId) holds. Example: a cloud source with h true and k
     * false gives setSound(1) and enabled buttons on both toolbars.
     */
    private void updateToolbarSound(int windowId, DeviceState channelInfo, DeviceInfo2 deviceInfo) {
        boolean soundAvailable;
        if (this.videoView.j(windowId) instanceof CloudRecordSource || CameraFeatureChecker.b(channelInfo, deviceInfo)) {
            soundAvailable = true;
        } else {
            soundAvailable = false;
        }

        boolean btnsEnabled = soundAvailable && !this.videoView.k();
        boolean mute = soundAvailable && this.videoView.h(windowId);

        this.verticalToolBar.setSound(mute ? 1 : 0);
        this.verticalToolBar.d(btnsEnabled);
        this.horizontalToolBar.setSound(mute ? 1 : 0);
        this.horizontalToolBar.c(btnsEnabled);
    }

    /**
     * Orientation 1 is Configuration.ORIENTATION_PORTRAIT. Portrait restores the title, vertical
     * toolbar and control layout, leaves full screen, replays the stored controller state so the
     * portrait layout matches, and hides the rudder. Landscape does the reverse and shows the
     * rudder only when s() holds. Callers set fullScreen before calling, because
     * switchMediaControllerState reads it.
     */
    private void applyOrientation(Configuration configuration) {
        int windowId = this.videoView.getSelectedWinID();
        if (configuration.orientation == 1) {
            this.getCommonTitle().setVisibility(View.VISIBLE);
            this.verticalToolBar.setVisibility(View.VISIBLE);
            this.mediaControlLayout.setVisibility(View.VISIBLE);
            ScreenUtils.cancelFullScreen(this.getActivity());
            this.switchMediaControllerState(videoView.a(windowId, "MEDIA_CONTROLLER_STATE"), windowId);
            this.getRudder().setVisibility(View.GONE);
        } else {
            ScreenUtils.setFullScreen(this.getActivity());
            this.getCommonTitle().setVisibility(View.GONE);
            this.verticalToolBar.setVisibility(View.GONE);
            this.mediaControlLayout.setVisibility(View.GONE);
            boolean rudderShown = this.videoView.s(windowId);
            this.getRudder().setVisibility(rudderShown ? View.VISIBLE : View.GONE);
        }
        this.updateSeekBarLayout(configuration);
        this.dismissPopups(configuration);
    }

    /**
     * After 50 ms on the root view, both containers are emptied and the shared seek bar is added
     * to the target with seekBarLayoutParams. A View may have only one parent, so it must be
     * removed from its old container before addView. Emptying both containers also drops any other
     * children they held.
     */
    private void swapViews(final ViewGroup from, final ViewGroup to) {
        this.getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                from.removeAllViews();
                to.removeAllViews();
                MediaLivePreviewFragment.this.seekBar.setLayoutParams(MediaLivePreviewFragment.this.seekBarLayoutParams);
                to.addView(MediaLivePreviewFragment.this.seekBar);
            }
        }, 50L);
    }

    /**
     * Calls c() on the previous handler, installs a new one that ignores its messages, and logs
     * the PTZ analytics event. The PtzControl gets the direction mapped by PlayerUiUtils.a(unit)
     * and the given speed, and its action is overwritten to Stop or Move by the stop flag. Nothing
     * is sent while channelInfo is null.
     */
    private void sendPtzMove(GestureDirection unit, PtzControl.SpeedType speed, boolean stop) {
        if (this.ptzCallback != null) {
            ptzCallback.c();
            ptzCallback = null;
        }

        ptzCallback = new ToastMessageHandler() {

            @Override
            public void onHandleMessage(Message msg) {

            }
        };
        ProviderManager.k().a(this.getActivity().getApplicationContext(), "A04_realPlay_PTZ", "A04_realPlay_PTZ");
        PtzControl control = new PtzControl(PtzControl.ActionType.Move, PlayerUiUtils.a(unit));
        control.a(speed);
        control.a(stop ? PtzControl.ActionType.Stop : PtzControl.ActionType.Move);
        if (this.channelInfo != null) {
            ProviderManager.d().a(this.channelInfo.e(), control, this.ptzCallback);
        }

    }

    /**
     * Builds a DeviceRecordSource for the selected window. A startTime of 0 starts at record.f()
     * with offset 0. Otherwise it starts at startTime with offset (startTime - f) / 1000 seconds,
     * the millisecond difference being cast to int before the division. Example: f = 1,000,000 and
     * startTime = 1,030,000 give offset 30.
     */
    private void playRecordEntry(RecordFile record, long startTime, int channelID) {
        boolean cloudRecordFlag = ProviderManager.i().j();
        DeviceRecordSource deviceSource = new DeviceRecordSource(record.i(), Integer.valueOf(record.j()).intValue(), record.c(),
                startTime == 0L ? record.f() : startTime, record.g(), true, "", startTime == 0L ? 0 : (int) (startTime - record.f()) / 1000);
        deviceSource.b(channelID);
        // The extra record fields are copied only while ProviderManager.i().j() holds, the same
        // flag playRecordItem checks for its cloud token.
        if (cloudRecordFlag) {
            deviceSource.d(record.q());
            deviceSource.e(record.r());
            deviceSource.f(record.s());
            deviceSource.c(record.i());
            deviceSource.g(record.p());
            deviceSource.h(record.t());
            deviceSource.a(true);
        }
        // The source goes to the selected window, not to the window channelID came from.
        this.videoView.d(this.videoView.getSelectedWinID(), deviceSource);
    }

    /**
     * The dialog is looked up by tag and reused, and screen rotation stays locked from its show
     * until its dismiss. viewId 0 passes the full channel list. The continue-alarm id passes true
     * only for a PublicCloud window whose channel passes CameraFeatureChecker.j and is not shared
     * (m() false). The PTZ id passes the channel and device. show runs only when the dialog is not
     * already added.
     */
    private synchronized void showGuideDialog(DeviceState channel, DeviceInfo2 deviceInfo, int viewId) {
        GuideArraysTapDialog guideDialog = (GuideArraysTapDialog) this.getChildFragmentManager().findFragmentByTag("GuideArraysTapDialog");
        if (guideDialog == null) {
            guideDialog = GuideArraysTapDialog.a();
        }

        guideDialog.a(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                MediaLivePreviewFragment.this.disableScreenRotation();
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MediaLivePreviewFragment.this.enableScreenRotation();
            }
        });
        if (viewId == 0) {
            guideDialog.a(this.channelUuids, channel, deviceInfo, this.videoView);
        } else if (viewId == R.id.tv_go_to_continue_alarm_record) {
            boolean showCloudEntrance = (RecordFile.StorageType) this.videoView.d(this.videoView.getSelectedWinID(),
                    RecordFile.StorageType.class.getSimpleName()) == RecordFile.StorageType.PublicCloud;
            boolean supportNumberStat1V3 = CameraFeatureChecker.j(channel, deviceInfo);
            boolean bIsShare = channel.m();
            boolean showContinueAlarmEntrance = showCloudEntrance && supportNumberStat1V3 && !bIsShare;
            guideDialog.a(showContinueAlarmEntrance);
        } else if (viewId == R.id.iv_ptz) {
            guideDialog.a(channel, deviceInfo);
        }
        if (!guideDialog.isAdded()) {
            guideDialog.show(this.getChildFragmentManager(), "GuideArraysTapDialog");
        }
    }

    /**
     * Opens the page through ProviderManager.h().d with request code 515, which onActivityResult
     * handles with the other codes.
     */
    private void sendSpeechState(String state, String sncode, String uuid, String channel) {
        Bundle args = new Bundle();
        args.putBoolean("is_query_finished", true);
        args.putBoolean("IS_SPEECH_INTERACTION", true);
        args.putString("DEVICE_UUID", sncode);
        args.putString("CHANNEL_UUID", uuid);
        args.putString("CHANNEL_INDEX", channel);
        args.putString("speech_state", state);
        args.putInt("request_code", 515);
        ProviderManager.h().d(this.getActivity(), args);
    }

    /**
     * Unlike updateCalendarIfChanged, this reloads whenever the manager exists, the selected
     * window is active and the window has channel info, even when nothing changed. The selected
     * storage tab is highlighted and disabled and the other is enabled. Then the manager gets the
     * calendar, the date text takes its h() value, and the record query is started.
     * onActivityResult and onCloudStorageOpened use it.
     */
    private void updateCalendar(Calendar calendar, long startTime, int windowID, RecordFile.StorageType storageType, boolean isToastNoRecord) {
        // Enabled from TimeUtils2.isBeforeToday(calendar) before any reload, even when the reload is skipped.
        this.nextDayRecordIcon.setEnabled(TimeUtils2.isBeforeToday(calendar));
        this.videoView.a(windowID, "RECORD_CALENDAR", calendar);
        this.videoView.a(windowID, RecordFile.StorageType.class.getSimpleName(), storageType);
        DeviceState channelInfo = (DeviceState) videoView.d(windowID, "channelInfo");
        if (this.playbackRecordManager != null && this.isSelectedWindowActive() && channelInfo != null) {
            if (!this.fullScreen) {
                this.showGuideDialog(channelInfo, deviceInfo, R.id.tv_go_to_continue_alarm_record);
            }
            this.recordTabIcon.setSelected(storageType == RecordFile.StorageType.PublicCloud);
            this.cloudRecordLayout.getChildAt(0).setBackgroundColor(this.getResources().getColor(storageType == RecordFile.StorageType
                    .PublicCloud ? R.color.play_module_cloud_record_tab_bottom_line_bg_selected :
                            R.color.play_module_cloud_record_tab_bottom_line_bg_unselected));
            ClickGuard.setEnabled(this.cloudRecordLayout, (storageType != RecordFile.StorageType.PublicCloud));
            this.deviceRecordLayout.getChildAt(0).setBackgroundColor(this.getResources().getColor(storageType != RecordFile.StorageType
                    .PublicCloud ? R.color.play_module_cloud_record_tab_bottom_line_bg_selected :
                            R.color.play_module_cloud_record_tab_bottom_line_bg_unselected));
            ClickGuard.setEnabled(this.deviceRecordLayout, (storageType == RecordFile.StorageType.PublicCloud));
            this.playbackRecordManager.a(calendar);
            String date = this.playbackRecordManager.h();
            this.dateText.setText(date);
            this.playbackRecordManager.a(date, channelInfo, startTime, storageType, isToastNoRecord);
        }

    }

    /**
     * Goes through showPopup, so the popup is created if needed and a() runs on it before the
     * adapter is read; null adapters or channels are skipped.
     */
    private void updatePopupDevice(boolean isOnline, DeviceState channelInfo) {
        ChannelListAdapter channelListAdapter = showPopup().b();
        if (channelListAdapter != null && channelInfo != null) {
            channelListAdapter.a(channelInfo, isOnline);
        }

    }

    private void setCaptureEnabled(boolean snapshot, boolean talk, boolean record) {
        this.captureIcon.setEnabled(snapshot);
        this.talkButton.setEnabled(talk);
        this.recordButton.setEnabled(record);
    }

    private void setClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }

    }

    /**
     * Registers the one shared ToolbarTransitionListener on each group that has a
     * LayoutTransition; groups without one, and a null or empty array, are skipped.
     */
    private void addTransitionListeners(ViewGroup... groups) {
        if (groups != null && groups.length != 0) {
            ToolbarTransitionListener transitionListener = this.getTransitionListener();

            for (ViewGroup group : groups) {
                LayoutTransition trans = group.getLayoutTransition();
                if (trans != null) {
                    trans.addTransitionListener(transitionListener);
                }
            }

        }
    }

    /**
     * Takes one or two flags. The first is passed to a and h on the toolbars, and the second to
     * setRecordPlay. Example: onWindowPaused passes only {false}, which leaves the record-play
     * state as it was.
     */
    private void setTalkStates(boolean... states) {
        if (states.length > 0) {
            this.verticalToolBar.a(states[0]);
            this.horizontalToolBar.h(states[0]);
        }

        if (states.length > 1) {
            this.verticalToolBar.setRecordPlay(states[1]);
            this.horizontalToolBar.setRecordPlay(states[1]);
        }

    }

    /**
     * Logs the sound-switch event, then calls o(windowId) when h(windowId) holds and n(windowId)
     * otherwise.
     */
    private void toggleSound() {
        ProviderManager.k().a(this.getActivity().getApplicationContext(), "A07_realPlay_soundSwitch", "A07_realPlay_soundSwitch");
        int windowId = this.videoView.getSelectedWinID();
        if (this.videoView.h(windowId)) {
            this.videoView.o(windowId);
        } else {
            this.videoView.n(windowId);
        }

    }

    /**
     * Anchors the popup at the root view, then limits it to the display width and the space under
     * the video. Example: root 1920, title 150, video 810 and vertical toolbar 120 give a maximum
     * height of 840 px.
     */
    private void showPopupBottom() {
        MediaChannelPopupWindow popupWindow = this.showPopup();
        popupWindow.showAtLocation(this.getRootView(), 8388691, 0, 0);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int maxHeight = this.getRootView().getHeight() - this.getCommonTitle().getHeight() - this.videoView.getHeight() - this
                .verticalToolBar.getHeight();
        popupWindow.a(metrics.widthPixels, maxHeight, 81);
    }

    /**
     * The landscape popup is a fixed 800 px wide and as tall as the display.
     */
    private void showPopupRight() {
        MediaChannelPopupWindow popupWindow = this.showPopup();
        popupWindow.showAtLocation(this.getRootView(), 8388661, 0, 0);
        int popupWidth = 800;
        DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        popupWindow.a(popupWidth, metrics.heightPixels, 8388613);
    }

    /**
     * Creates the full-size popup on first use with this fragment as its select listener, and
     * calls a() on it on every call, including calls from updatePopupDevice.
     */
    private MediaChannelPopupWindow showPopup() {
        if (this.popupWindow == null) {
            this.popupWindow = new MediaChannelPopupWindow(this.getActivity(), -1, -1);
            this.popupWindow.a(this);
        }

        this.popupWindow.a();
        return this.popupWindow;
    }

    /**
     * Hides title items 2 and 3 and clears both titles; doSelectedAction shows item 2 again and
     * shows item 3 unless PlayerUiUtils.a(deviceInfo, channelInfo) holds.
     */
    private void resetTitle() {
        this.getCommonTitle().a(false, 2);
        this.getCommonTitle().a(false, 3);
        this.setTitle("");
    }

    /**
     * Calls a() on the panorama fragment whenever one is attached, visible or not.
     */
    private void refreshPanorama() {
        PanoramaViewFragment panoramaFrag = (PanoramaViewFragment) this.getFragmentManager().findFragmentById(R.id.view_page_container);
        if (panoramaFrag != null) {
            panoramaFrag.a();
        }

    }

    /**
     * The flag is true when the channel has UnsupportLiveShare. The existing popup is reused only
     * when its a() equals that flag; otherwise it is dismissed and rebuilt. The title's second
     * right icon is hidden while the popup shows, and the dismiss listener sets it back to 0
     * (View.VISIBLE). The negative title height offset places the popup over the title.
     */
    private void showShareDialog() {
        boolean isLiveNoAuth;
        if (this.channelInfo != null && this.channelInfo.a(DeviceInfo2.FunctionType.UnsupportLiveShare)) {
            isLiveNoAuth = true;
        } else {
            isLiveNoAuth = false;
        }

        if (this.sharePopup == null || this.sharePopup.a() != isLiveNoAuth) {
            if (this.sharePopup != null) {
                this.sharePopup.dismiss();
                this.sharePopup = null;
            }

            this.sharePopup = new LiveShareFuncPopupWindow(this.getActivity());
        }

        this.sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (getCommonTitle() != null) {
                    getCommonTitle().setVisibleRight2(0);
                }
            }
        });
        this.sharePopup.a(isLiveNoAuth);
        this.sharePopup.showAsDropDown(this.getCommonTitle().getTextViewRight2(), 0, -this.getCommonTitle().getHeight());
        this.getCommonTitle().setVisibleRight2(View.INVISIBLE);
    }

    /**
     * Collects the sources whose BUILD_PANORAMA_STATE equals Building. If there are any, a dialog
     * shows with rotation locked: continue only unlocks rotation, while cancel sends c() with each
     * source's KeyGenerator key and then finishes the activity. With none, the activity finishes
     * at once. The method returns true, which onBackPressed passes on as handled.
     */
    private boolean confirmExit() {
        final ArrayList buildingStates = this.videoView.a("BUILD_PANORAMA_STATE", PanoramaBuilder.Status.Building.name());
        if (buildingStates != null && buildingStates.size() > 0) {
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(this.getActivity());
            this.disableScreenRotation();
            builder.b(R.string.play_module_media_play_cancel_build_image_title).a(R.string.play_module_media_play_continue_build,
                    new LCAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                    MediaLivePreviewFragment.this.enableScreenRotation();
                }
            }).b(R.string.play_module_media_play_cancel_build, new LCAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                    for (PlaySource item : (ArrayList<PlaySource>) buildingStates) {
                        DevicePlaySource panoramaPlaySourceItem = (DevicePlaySource) item;
                        ProviderManager.d().c(KeyGenerator.a(panoramaPlaySourceItem.l(), "" + panoramaPlaySourceItem.m(),
                                panoramaPlaySourceItem.e()), null);
                    }

                    MediaLivePreviewFragment.this.getActivity().finish();
                }
            });
            builder.a().show(this.getActivity().getSupportFragmentManager(), "mForegroundDialog");
        } else {
            this.getActivity().finish();
        }

        return true;
    }

    /**
     * Logs the settings event. It needs a(windowId) plus both channel and device entries, and
     * opens settings with request code 513.
     */
    private void openDeviceSettings() {
        ProviderManager.k().a(this.getActivity(), "E06_realPlay_deviceSettings", "E06_realPlay_deviceSettings");
        int windowId = this.videoView.getSelectedWinID();
        if (this.videoView.a(windowId) && this.deviceInfo != null && this.channelInfo != null) {
            Bundle args = new Bundle();
            args.putInt("SHARE_STATE", this.channelInfo.a());
            args.putString("CHANNEL_UUID", this.channelInfo.e());
            args.putBoolean("IS_NOT_FROM_DEVICELIST", true);
            args.putString("DEVICE_SNCODE", this.channelInfo.h());
            args.putInt("request_code", 513);
            ProviderManager.h().a(this.getActivity(), args);
        }
    }

    /**
     * Returns the field; the fallback builds a new listener without storing it, so icons set on it
     * would not be kept.
     */
    private ToolbarTransitionListener getTransitionListener() {
        return this.panoramaListener == null ? new ToolbarTransitionListener() : this.panoramaListener;
    }

    private void setToolbarIcons(int capture, int talk, int record) {
        this.captureIcon.setImageResource(capture);
        this.talkButton.setImageResource(talk);
        this.recordButton.setImageResource(record);
    }

    /**
     * Portrait gives the bar MATCH_PARENT in both directions and moves it into
     * searchTimeBarLayout. Landscape sets the width to 3/5 of the display width, for example 2340
     * * 3 / 5 = 1404 px, and moves it into the horizontal toolbar's seek bar container.
     */
    private void updateSeekBarLayout(Configuration configuration) {
        if (configuration.orientation == 1) {
            this.seekBarLayoutParams.width = -1;
            this.seekBarLayoutParams.height = -1;
            this.swapViews(this.horizontalToolBar.getDataSeekBar(), this.searchTimeBarLayout);
        } else {
            this.seekBarLayoutParams.width = this.getResources().getDisplayMetrics().widthPixels * 3 / 5;
            this.seekBarLayoutParams.height = -1;
            this.swapViews(this.searchTimeBarLayout, this.horizontalToolBar.getDataSeekBar());
        }

    }

    /**
     * PublicCloud records become a CloudRecordSource, using the same start offset rule as
     * playRecordEntry and the window channel's a() value, or 0 without channel info. Any other
     * storage type goes to playRecordEntry. Both paths play in the selected window.
     */
    private void playRecordItem(RecordFile recordInfo, long startTime, int windowId) {
        CloudRecordSource cloudSource;
        boolean cloudRecordFlag = ProviderManager.i().j();
        DeviceState ci = (DeviceState) videoView.d(windowId, "channelInfo");
        if (recordInfo.b() == RecordFile.StorageType.PublicCloud) {
            cloudSource = new CloudRecordSource(recordInfo.i(), Integer.valueOf(recordInfo.j())
                    .intValue());
            cloudSource.b(true);
            cloudSource.b(5);
            cloudSource.a(recordInfo.a());
            cloudSource.b(recordInfo.o());
            cloudSource.e(recordInfo.l());
            Logger2.d("PlayBackManager_tag", "addRecordCamera: startTime" + (startTime - recordInfo.f()));
            cloudSource.c(startTime == 0L ? 0 : (int) (startTime - recordInfo.f()) / 1000);
            cloudSource.a(recordInfo.t());
            cloudSource.a(ci != null ? ci.a() : 0);
            // When n() is 1, the token is the value ProviderManager.f().b stores for the record's
            // i(), the store onPlaySuccess writes after a cloud play. An empty value falls back to
            // "" when i().j() holds and to the record's i() otherwise. When n() is 0 the record's
            // i() is used. Any other n() leaves c unset.
            if (recordInfo.n() == 1) {
                String cloudToken = ProviderManager.f().b(recordInfo.i());
                if (TextUtils.isEmpty(cloudToken)) {
                    if (cloudRecordFlag) {
                        cloudToken = "";
                    } else {
                        cloudToken = recordInfo.i();
                    }
                }

                cloudSource.c(cloudToken);
            } else if (recordInfo.n() == 0) {
                cloudSource.c(recordInfo.i());
            }
            this.videoView.d(this.videoView.getSelectedWinID(), cloudSource);
        } else {
            this.playRecordEntry(recordInfo, startTime, ci != null ? ci.a() : 0);
        }

    }

    /**
     * The third argument is 5 when the video view's b() holds and c(windowID) otherwise;
     * PlayerUiUtils.b then gets the fragment's handler.
     */
    private void showSnapshot(String filePath, int windowID) {
        if (this.thumbImage != null) {
            this.thumbImage.a(filePath, this.videoView, this.videoView.b() ? 5 : this.videoView.c(windowID));
        }

        PlayerUiUtils.b(this.getHandler());
    }

    /**
     * Stores the calendar and storage type, and enables the next-day icon, on every call. The
     * query reruns only when startTime is not 0, the manager's f() differs from the channel's e(),
     * or the storage type differs from the manager's e(). Example: tapping the device tab while
     * the manager already shows this channel's DeviceLocal list with start 0 skips the query. The
     * day arrows pass -1 or -2, so they always requery.
     */
    private void updateCalendarIfChanged(Calendar calendar, long startTime, int windowID, RecordFile.StorageType storageType,
                                         boolean isToastNoRecord) {
        this.nextDayRecordIcon.setEnabled(TimeUtils2.isBeforeToday(calendar));
        this.videoView.a(windowID, "RECORD_CALENDAR", calendar);
        this.videoView.a(windowID, RecordFile.StorageType.class.getSimpleName(), storageType);
        DeviceState channelInfo = (DeviceState) videoView.d(windowID, "channelInfo");
        if (this.playbackRecordManager != null && this.isSelectedWindowActive() && channelInfo != null
                && (startTime != 0L || !TextUtils.equals(this.playbackRecordManager.f(), channelInfo.e())
                || storageType != this.playbackRecordManager.e())) {
            if (!this.fullScreen) {
                this.showGuideDialog(channelInfo, deviceInfo, R.id.tv_go_to_continue_alarm_record);
            }
            this.recordTabIcon.setSelected(storageType == RecordFile.StorageType.PublicCloud);
            this.cloudRecordLayout.getChildAt(0).setBackgroundColor(this.getResources().getColor(storageType == RecordFile.StorageType
                    .PublicCloud ? R.color.play_module_cloud_record_tab_bottom_line_bg_selected :
                            R.color.play_module_cloud_record_tab_bottom_line_bg_unselected));
            ClickGuard.setEnabled(this.cloudRecordLayout, (storageType != RecordFile.StorageType.PublicCloud));
            this.deviceRecordLayout.getChildAt(0).setBackgroundColor(this.getResources().getColor(storageType != RecordFile.StorageType
                    .PublicCloud ? R.color.play_module_cloud_record_tab_bottom_line_bg_selected :
                            R.color.play_module_cloud_record_tab_bottom_line_bg_unselected));
            ClickGuard.setEnabled(this.deviceRecordLayout, (storageType == RecordFile.StorageType.PublicCloud));
            this.playbackRecordManager.a(calendar);
            String date = this.playbackRecordManager.h();
            this.dateText.setText(date);
            this.playbackRecordManager.a(date, channelInfo, startTime, storageType, isToastNoRecord);
        }
    }

    /**
     * Horizontal toolbar counterpart of setCaptureEnabled: the snapshot, talk and record flags go
     * to f, d and e in that order.
     */
    private void setToolbarStates(boolean snapshot, boolean talk, boolean record) {
        this.horizontalToolBar.f(snapshot);
        this.horizontalToolBar.d(talk);
        this.horizontalToolBar.e(record);
    }

    private void setLiveStates(boolean... states) {
        if (states.length > 0) {
            this.verticalToolBar.b(states[0]);
            this.horizontalToolBar.i(states[0]);
        }

        if (states.length > 1) {
            this.verticalToolBar.setLivePlay(states[1]);
            this.horizontalToolBar.setLivePlay(states[1]);
        }

    }

    /**
     * The presenter's a() chooses which callback runs. onWifi and onMobileNetwork start the same
     * actions, and the mobile path adds a data-use toast for the three live kinds.
     * onNetworkUnusual still starts only NORMAL. onCancel resets covers through
     * refreshWindowStates, except for CLOUD_PLAYBACK.
     */
    private void playByType(final int type, final int windowId) {
        Logger2.d("LorreNo.MediaLivePreviewFragment", "playByType: type " + type);
        ((PlaybackView) this.getPresenter()).a(new MobileNetCallback() {
            @Override
            public void onWifi() {
                switch (type) {
                    case PLAY_TYPE_NORMAL:
                        MediaLivePreviewFragment.this.videoView.l(windowId);
                        break;
                    case PLAY_TYPE_RESUME:
                        MediaLivePreviewFragment.this.videoView.f();
                        break;
                    case PLAY_TYPE_PLAYING:
                        MediaLivePreviewFragment.this.videoView.e(windowId);
                        break;
                    case PLAY_TYPE_CLOUD_PLAYBACK:
                        MediaLivePreviewFragment.this.playCloudRecordWindow(windowId, false);
                        break;
                    case PLAY_TYPE_DEVICE_PLAYBACK:
                        MediaLivePreviewFragment.this.playCloudRecordWindow(windowId, true);
                        break;
                    default:
                        break;
                }

            }

            // Rotation stays locked between onDialogShow and onDialogDismiss, so the presenter's
            // dialog keeps one orientation while it is up.
            @Override
            public void onDialogShow() {
                MediaLivePreviewFragment.this.disableScreenRotation();
            }

            @Override
            public void onMobileNetwork() {
                switch (type) {
                    case PLAY_TYPE_NORMAL:
                        MediaLivePreviewFragment.this.videoView.l(windowId);
                        MediaLivePreviewFragment.this.showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
                        break;
                    case PLAY_TYPE_RESUME:
                        MediaLivePreviewFragment.this.videoView.f();
                        MediaLivePreviewFragment.this.showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
                        break;
                    case PLAY_TYPE_PLAYING:
                        MediaLivePreviewFragment.this.videoView.e(windowId);
                        MediaLivePreviewFragment.this.showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
                        break;
                    case PLAY_TYPE_CLOUD_PLAYBACK:
                        MediaLivePreviewFragment.this.playCloudRecordWindow(windowId, false);
                        break;
                    case PLAY_TYPE_DEVICE_PLAYBACK:
                        MediaLivePreviewFragment.this.playCloudRecordWindow(windowId, true);
                        break;
                    default:
                        break;
                }

            }

            // After the user accepts mobile data, only the three live types play. CLOUD_PLAYBACK
            // and DEVICE_PLAYBACK fall to default and do nothing. NetworkChangeEvent.showLiveMobileTip is cleared,
            // so onPageChanged stops raising the dialog and plays with a toast instead.
            @Override
            public void onMobileNetworkConfirmed() {
                switch (type) {
                    case PLAY_TYPE_NORMAL:
                        MediaLivePreviewFragment.this.videoView.l(windowId);
                        break;
                    case PLAY_TYPE_RESUME:
                        MediaLivePreviewFragment.this.videoView.f();
                        break;
                    case PLAY_TYPE_PLAYING:
                        MediaLivePreviewFragment.this.videoView.e(windowId);
                        break;
                    default:
                        break;
                }

                NetworkChangeEvent.showLiveMobileTip = false;
            }

            @Override
            public void onDialogDismiss() {
                MediaLivePreviewFragment.this.enableScreenRotation();
            }

            // NORMAL still starts and shows the mobile data toast; any other kind only shows the
            // unusual-network toast and starts nothing.
            @Override
            public void onNetworkUnusual() {
                if (type == PLAY_TYPE_NORMAL) {
                    MediaLivePreviewFragment.this.videoView.l(windowId);
                    MediaLivePreviewFragment.this.showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
                } else {
                    MediaLivePreviewFragment.this.showToast(R.string.mobile_common_bec_common_network_unusual);
                }

            }

            // Cancelling a CLOUD_PLAYBACK request leaves the covers as they are; every other kind
            // resets them.
            @Override
            public void onCancel() {
                if (type != PLAY_TYPE_CLOUD_PLAYBACK) {
                    MediaLivePreviewFragment.this.refreshWindowStates();
                }

            }
        });
    }

    /**
     * The channel popup is dismissed on every orientation change, the share popup only when the
     * new orientation is not portrait (1).
     */
    private void dismissPopups(Configuration configuration) {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }

        if (configuration.orientation != 1 && this.sharePopup != null && this.sharePopup.isShowing()) {
            this.sharePopup.dismiss();
        }

    }

    /**
     * Stores the state before changing any view, so applyOrientation, togglePtz and the transition
     * listener read the new value. A repeated state is only logged and the layout is still
     * rebuilt. Values other than 0, 1 and 2 are stored but change no view. States 0 and 2 call
     * a(windowId, ...) and the manager's a(); state 1 moves the seek bar.
     */
    private void switchMediaControllerState(int state, int windowId) {
        Logger2.d("PlayBackManager_tag", "switchToMediaControllerState:  " + state);
        DeviceState channelInfo = (DeviceState) videoView.d(windowId, "channelInfo");
        DeviceInfo2 deviceInfo = (DeviceInfo2) videoView.d(windowId, "deviceInfo");
        if (state == videoView.a(windowId, "MEDIA_CONTROLLER_STATE")) {
            Logger2.d("PlayBackManager_tag", " the same  switchToMediaControllerState:  " + state);
        }
        videoView.a(windowId, "MEDIA_CONTROLLER_STATE", state);
        switch (state) {
            case 0: {
                horizontalToolBar.j(true);
                this.fourScreenIcon.setVisibility(View.VISIBLE);
                this.recordTabIcon.setVisibility(View.GONE);
                this.getTransitionListener().setIconResources(R.drawable.play_module_livepreview_icon_screenshot_selector, R.drawable
                        .play_module_livepreview_icon_speak_selector, R.drawable.play_module_livepreview_icon_video_selector);
                if (this.fullScreen) {
                    this.setToolbarIcons(R.drawable.play_module_livepreview_icon_screenshot_selector, R.drawable
                            .play_module_livepreview_icon_speak_selector, R.drawable.play_module_livepreview_icon_video_selector);
                }

                // MATCH_PARENT params with RelativeLayout rules 3 (BELOW) the continue-alarm row
                // and 2 (ABOVE) the bottom layout, so the middle buttons fill the space between
                // them in live mode.
                RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(-1, -1);
                frameParams.addRule(3, R.id.ll_go_to_continue_alarm_record);
                frameParams.addRule(2, R.id.live_preview_vertical_bottom_layout);
                this.middleBtnLayout.setLayoutParams(frameParams);
                this.middleBtnLayout.findViewById(R.id.top_view).setVisibility(View.GONE);
                this.middleBtnLayout.setBackgroundColor(this.getResources().getColor(R.color.play_module_transparent));
                this.continueRecordLayout.setVisibility(View.GONE);
                this.continueAlarmRecordLayout.setVisibility(View.VISIBLE);
                this.verticalBottomLayout.setVisibility(View.VISIBLE);
                this.ptzIcon.setSelected(true);
                // PTZ icon visibility: VISIBLE when CameraFeatureChecker.g holds, otherwise GONE
                // for CE_TC5S devices and INVISIBLE, keeping its space, for others. Whether it can
                // be clicked comes from h.
                boolean e_24x = CameraFeatureChecker.g(channelInfo, deviceInfo);
                boolean showPtzIcon = CameraFeatureChecker.h(channelInfo, deviceInfo);
                boolean isDeviceEncorder = deviceInfo != null && deviceInfo.b() == DeviceInfo2.DeviceType.CE_TC5S;
                ClickGuard.setEnabled(this.ptzIcon, showPtzIcon);
                this.ptzIcon.setVisibility(e_24x ? View.VISIBLE : isDeviceEncorder ? View.GONE : View.INVISIBLE);
                // When f holds, the report text shows and the bottom layout takes the top-rounded
                // calendar background. Otherwise the background is the cloud bottom drawable for
                // CE_TC5S, the single variant for other devices, or none (0) when g does not hold.
                boolean showCalendar = CameraFeatureChecker.f(channelInfo, deviceInfo);
                this.reportText.setVisibility(showCalendar ? View.VISIBLE : View.GONE);
                if (showCalendar) {
                    this.verticalBottomLayout.setVisibility(View.VISIBLE);
                    this.verticalBottomLayout.setBackgroundResource(R.drawable.play_module_calendar_bg_top);
                } else {
                    this.verticalBottomLayout.setBackgroundResource(e_24x ? (isDeviceEncorder ? R.drawable
                            .play_module_cloud_bottom : R.drawable.play_module_cloud_bottom_single) : 0);
                }

                // Weather and video message controls appear only for CE_TC5S. Both are dimmed to
                // alpha 0.3 and disabled while the device's g() holds, and the weather layout is
                // also disabled when the device is offline.
                this.weatherLayout.setVisibility(isDeviceEncorder ? View.VISIBLE : View.INVISIBLE);
                this.videoMessageIcon.setVisibility(isDeviceEncorder ? View.VISIBLE : View.INVISIBLE);
                if (isDeviceEncorder) {
                    this.videoMessageIcon.setEnabled(!deviceInfo.g());
                    this.videoMessageIcon.setAlpha(deviceInfo.g() ? 0.3F : 1.0F);
                    if (deviceInfo.f() == DeviceInfo2.DeviceOnlineState.Offline) {
                        this.weatherLayout.setEnabled(false);
                        this.weatherLayout.setAlpha(0.3F);
                    } else {
                        this.weatherLayout.setEnabled(!deviceInfo.g());
                        this.weatherLayout.setAlpha(deviceInfo.g() ? 0.3F : 1.0F);
                    }
                }

                this.panoramaContainer.setVisibility(View.GONE);

                // Live mode passes false to a(windowId, ...), the same value state 1 uses; state 2
                // passes true only for the PTZ icon layout.
                this.videoView.a(windowId, false);
                if (this.playbackRecordManager != null) {
                    this.playbackRecordManager.a();
                }
                break;
            }
            // Record timeline mode: landscape toolbar flagged with j(false), mini icons, and the
            // middle layout shrunk to a 40 dp strip at the parent bottom (rule 12,
            // ALIGN_PARENT_BOTTOM).
            case 1: {
                horizontalToolBar.j(false);
                this.fourScreenIcon.setVisibility(View.GONE);
                this.recordTabIcon.setVisibility(View.VISIBLE);
                this.getTransitionListener().setIconResources(R.drawable.play_module_livepreview_mini_screenshot_selector, R.drawable
                        .play_module_livepreview_mini_speak_selector, R.drawable.play_module_livepreview_mini_video_selector);
                if (this.fullScreen) {
                    this.setToolbarIcons(R.drawable.play_module_livepreview_mini_screenshot_selector, R.drawable
                            .play_module_livepreview_mini_speak_selector, R.drawable.play_module_livepreview_mini_video_selector);
                }

                this.videoView.a(windowId, false);
                this.continueAlarmRecordLayout.setVisibility(View.GONE);
                this.verticalBottomLayout.setVisibility(View.GONE);
                int miniTopViewHeight = ScreenUtils.dip2px(this.middleBtnLayout.getContext(), 40);
                RelativeLayout.LayoutParams recordParams = new RelativeLayout.LayoutParams(-1, miniTopViewHeight);
                recordParams.addRule(12);
                this.middleBtnLayout.setLayoutParams(recordParams);
                this.middleBtnLayout.findViewById(R.id.top_view).setVisibility(View.VISIBLE);
                this.middleBtnLayout.setBackgroundColor(this.getResources().getColor(R.color.play_module_mid_btn_bg));
                // Remaining height is root minus the 40 dp strip, vertical toolbar, video and
                // title. Example: 1920 - 120 (40 dp at 3x) - 150 - 810 - 150 = 690 px. It is read
                // from views that are already laid out, so zero heights before layout give a wrong
                // value.
                this.continueRecordLayoutParams.height = this.getRootView().getHeight() - miniTopViewHeight
                        - this.verticalToolBar.getHeight() - this.videoView.getHeight() - this.getCommonTitle().getHeight();
                this.continueRecordLayout.setLayoutParams(this.continueRecordLayoutParams);
                this.continueRecordLayout.setVisibility(View.VISIBLE);
                // The seek bar moves into the container for the current orientation:
                // searchTimeBarLayout in portrait, the horizontal toolbar's seek bar container in
                // full screen.
                this.swapViews(this.fullScreen ? this.searchTimeBarLayout : this.horizontalToolBar.getDataSeekBar(),
                        !this.fullScreen ? this.searchTimeBarLayout : this.horizontalToolBar.getDataSeekBar());
                break;
            }
            // Panorama and PTZ mode: 40 dp strip at the parent top (rule 10, ALIGN_PARENT_TOP),
            // the panorama container shown, and the live-only bottom controls hidden.
            case 2: {
                horizontalToolBar.j(true);
                this.fourScreenIcon.setVisibility(View.VISIBLE);
                this.recordTabIcon.setVisibility(View.GONE);

                this.getTransitionListener().setIconResources(R.drawable.play_module_livepreview_mini_screenshot_selector, R.drawable
                        .play_module_livepreview_mini_speak_selector, R.drawable.play_module_livepreview_mini_video_selector);
                if (this.fullScreen) {
                    this.setToolbarIcons(R.drawable.play_module_livepreview_mini_screenshot_selector, R.drawable
                            .play_module_livepreview_mini_speak_selector, R.drawable.play_module_livepreview_mini_video_selector);
                }

                this.continueAlarmRecordLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams panoramaParams = new RelativeLayout.LayoutParams(-1,
                        ScreenUtils.dip2px(this.middleBtnLayout.getContext(), 40));
                panoramaParams.addRule(10);
                this.middleBtnLayout.setLayoutParams(panoramaParams);
                this.middleBtnLayout.findViewById(R.id.top_view).setVisibility(View.GONE);
                this.middleBtnLayout.setBackgroundColor(this.getResources().getColor(R.color.play_module_mid_btn_bg));
                this.continueRecordLayout.setVisibility(View.GONE);
                this.panoramaContainer.setVisibility(View.VISIBLE);
                this.verticalBottomLayout.setVisibility(View.GONE);
                this.ptzIcon.setSelected(false);
                this.weatherLayout.setVisibility(View.INVISIBLE);
                this.videoMessageIcon.setVisibility(View.INVISIBLE);
                int panoramaViewState = this.videoView.a(this.videoView.getSelectedWinID(), "PANORAMA_VIEW_STATE");
                PanoramaViewFragment panoramaFrag = (PanoramaViewFragment) this.getFragmentManager().findFragmentById(R.id.view_page_container);
                boolean e33x = CameraFeatureChecker.i(channelInfo, deviceInfo);
                boolean showCollectionIcon = CameraFeatureChecker.c(channelInfo, deviceInfo);
                boolean showTimeCruiseIcon = CameraFeatureChecker.d(channelInfo, deviceInfo);
                // A new PanoramaViewFragment gets the feature flags, stored view state and window
                // at creation. An existing one gets them through a(...) and is shown. Either way
                // this fragment is then set as its layout listener and as its other listener.
                if (panoramaFrag == null) {
                    panoramaFrag = PanoramaViewFragment.b(e33x, showCollectionIcon, showTimeCruiseIcon, panoramaViewState, windowId);
                    this.getFragmentManager().beginTransaction().add(R.id.view_page_container, panoramaFrag).commitAllowingStateLoss();
                } else {
                    panoramaFrag.a(e33x, showCollectionIcon, showTimeCruiseIcon, panoramaViewState, windowId);
                    this.getFragmentManager().beginTransaction().show(panoramaFrag);
                }

                panoramaFrag.a((PanoramaViewFragment.PanoramaLayoutListener) this);
                panoramaFrag.a(this);
                // The window's a(windowId, flag) is true only when the stored panorama view state
                // is the PTZ icon layout id, the same rule onPanoramaViewStateChanged applies.
                boolean showPTZIcon = panoramaViewState == R.layout.play_module_ptz_icon_layout;
                this.videoView.a(windowId, showPTZIcon);
                if (this.playbackRecordManager != null) {
                    this.playbackRecordManager.a();
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * retryable is true for taps from onWindowPlaying and false for refreshWindow. An inactive
     * window (a(windowId) false) is handled as cleared. A null source clears both info fields.
     * Otherwise the window's entries become the selected ones, and a record source only gets the
     * record title and cover A. A live source refreshes every control from the stored controller
     * state and the play state.
     */
    private void doSelectedAction(int windowId, boolean retryable) {
        // A tap on the window that was already selected while the page text shows works as a
        // toggle and hides the controls; any other case shows them.
        if (retryable && this.isPageTextShown()) {
            if (windowId == lastSelectedWinId) {
                hideControls3();
                getRudder().setVisibility(View.GONE);
            } else {
                showControls3();
            }
        } else {
            showControls3();
        }
        this.lastSelectedWinId = windowId;
        if (!videoView.a(windowId)) {
            onWindowCleared(windowId);
        } else {
            PlaySource playSource = this.videoView.j(windowId);
            Logger2.d("PlayBackManager_tag", "doSelectedAction: " + playSource);
            if (playSource == null) {
                this.channelInfo = null;
                this.deviceInfo = null;
            } else {
                DeviceState channelInfo = (DeviceState) videoView.d(windowId, "channelInfo");
                DeviceInfo2 deviceInfo = (DeviceInfo2) videoView.d(windowId, "deviceInfo");
                this.channelInfo = channelInfo;
                this.deviceInfo = deviceInfo;
                if (channelInfo != null && deviceInfo != null) {
                    // The manager learns the selected device's h() value before any record query
                    // runs for it.
                    if (playbackRecordManager != null) {
                        playbackRecordManager.a(channelInfo.h());
                    }
                    this.setTitle(channelInfo.c());
                    boolean isLiveSource = playSource instanceof ChannelSource;
                    if (!isLiveSource) {
                        this.setTitle(this.getString(R.string.play_module_record_query_title_record_bitmap));
                        ((DeviceCoverManager) this.getCoverManager()).A(windowId);
                    } else {
                        // These checks drive the PTZ icon and bottom background by the same rules
                        // as state 0 of switchMediaControllerState.
                        boolean e24X = CameraFeatureChecker.g(channelInfo, deviceInfo) && isLiveSource;
                        boolean showPtzIcon = CameraFeatureChecker.h(channelInfo, deviceInfo);
                        boolean isEncoderRecorder = deviceInfo.b() == DeviceInfo2.DeviceType.CE_TC5S;
                        boolean supportHumanDetect = CameraFeatureChecker.f(channelInfo, deviceInfo);
                        this.reportText.setVisibility(supportHumanDetect ? View.VISIBLE : View.GONE);
                        ClickGuard.setEnabled(this.ptzIcon, showPtzIcon);
                        this.ptzIcon.setVisibility(e24X ? View.VISIBLE : isEncoderRecorder ? View.GONE : View.INVISIBLE);
                        if (supportHumanDetect) {
                            this.verticalBottomLayout.setBackgroundResource(R.drawable.play_module_calendar_bg_top);
                        } else {
                            this.verticalBottomLayout.setBackgroundResource(e24X ? (isEncoderRecorder ? R.drawable
                                    .play_module_cloud_bottom : R.drawable.play_module_cloud_bottom_single) : 0);
                        }
                        // The stored state is applied again so the panels match the newly selected
                        // window. In state 1 the record list reloads through
                        // updateCalendarIfChanged with start 0, so an unchanged channel and
                        // storage type skip the query.
                        int controllerState = videoView.a(windowId, "MEDIA_CONTROLLER_STATE");
                        this.switchMediaControllerState(controllerState, windowId);
                        if (controllerState == 1) {
                            RecordFile.StorageType storageType = (RecordFile.StorageType) videoView.d(windowId,
                                    RecordFile.StorageType.class.getSimpleName());
                            this.updateCalendarIfChanged(this.getRecordCalendar(windowId), 0L, windowId, storageType, true);
                        }
                        this.getCommonTitle().a(true, 2);
                        this.getCommonTitle().a(!PlayerUiUtils.a(deviceInfo, channelInfo), 3);
                        if (this.weatherController != null) {
                            this.weatherController.a(windowId, deviceInfo, retryable);
                        }
                        // CameraFeatureChecker.a decides whether the continue-record entry is
                        // usable, in the portrait text and row and in the landscape toolbar alike.
                        boolean supportContinueRecord = CameraFeatureChecker.a(channelInfo, deviceInfo);
                        ClickGuard.setEnabled(supportContinueRecord, new View[]{this.continueAlarmRecordText});
                        this.continueAlarmRecordLayout.setEnabled(supportContinueRecord);
                        this.horizontalToolBar.g(supportContinueRecord);
                        if (isLiveSource) {
                            this.verticalToolBar.setDefinition(((ChannelSource) playSource).g() == 0 ? 1 : 0);
                            this.horizontalToolBar.setDefinition(((ChannelSource) playSource).g() == 0 ? 1 : 0);
                        }

                        PlayState playState = this.videoView.i(windowId);
                        // In state 0 and portrait, the bottom layout is visible when any of human
                        // detect, PTZ or CE_TC5S applies and INVISIBLE otherwise; in full screen
                        // it is INVISIBLE.
                        if (controllerState == 0) {
                            if (!this.fullScreen && this.videoView.a(windowId, "MEDIA_CONTROLLER_STATE") != 1) {
                                this.verticalBottomLayout.setVisibility(!supportHumanDetect && !e24X && !isEncoderRecorder
                                        ? View.INVISIBLE : View.VISIBLE);
                            } else {
                                this.verticalBottomLayout.setVisibility(View.INVISIBLE);
                            }
                        }

                        // CameraFeatureChecker.e decides whether the talk button is visible and
                        // enabled.
                        boolean e22X = CameraFeatureChecker.e(this.channelInfo, this.deviceInfo);
                        if (this.getActivity() != null && this.talkManager == null) {
                            this.talkManager = new TalkListener(this.getActivity(), this);
                            LCSDK_Talk.setListener(this.talkManager);
                        }

                        this.talkButton.setVisibility(e22X ? View.VISIBLE : View.GONE);
                        // While playing, every control is enabled. The landscape PTZ button shows
                        // only outside state 1 when PTZ applies, the rudder shows only when the
                        // horizontal toolbar is shown and s() holds, and the talk and record
                        // buttons take their selected state from q() and k().
                        if (playState == PlayState.PLAYING) {
                            if (this.recordController != null && isLiveSource) {
                                this.recordController.a(windowId, channelInfo, deviceInfo);
                            }
                            this.setTalkStates(new boolean[]{true, true});
                            this.setLiveStates(true, true);
                            this.verticalToolBar.c(true);
                            this.horizontalToolBar.b(true);
                            boolean zoom = videoView.s(windowId);
                            this.horizontalToolBar.setPTZVisibility(controllerState != 1 && e24X ? View.VISIBLE : View.GONE);
                            this.horizontalToolBar.a(showPtzIcon);
                            this.getRudder().a(showPtzIcon);
                            this.refreshPanorama();
                            this.horizontalToolBar.setPTZ(zoom ? 1 : 0);
                            this.getRudder().setVisibility(this.horizontalToolBar.isShown() && zoom ? View.VISIBLE : View.GONE);
                            this.updateToolbarSound(windowId, channelInfo, deviceInfo);
                            boolean talking = videoView.q(windowId);
                            this.talkButton.setSelected(talking);
                            this.horizontalToolBar.setTalk(talking ? 1 : 0);
                            boolean recording = videoView.k(windowId);
                            this.recordButton.setSelected(recording);
                            this.horizontalToolBar.setRecord(recording ? 1 : 0);
                            this.setCaptureEnabled(true, e22X, true);
                            this.setToolbarStates(true, e22X, true);
                        } else {
                            this.setCaptureEnabled(false, false, false);
                            this.verticalToolBar.a(259);
                            this.horizontalToolBar.a(259);
                            this.getRudder().setVisibility(View.GONE);
                            this.refreshPanorama();
                            if (playState != PlayState.LOADING) {
                                this.setLiveStates(channelInfo.f() != DeviceState.OnlineState.Offline, false);
                                if (isLiveSource) {
                                    this.setTalkStates(new boolean[]{channelInfo.f() != DeviceState.OnlineState.Offline, false});
                                } else {
                                    this.setTalkStates(new boolean[]{true, false});
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Binds every view, registers this fragment for clicks and toolbar callbacks, and sets the
     * start-up disabled states. channelUuids must already be filled by initData because the split
     * flags and page count depend on its size. The DeviceInfoPanel, LiveShareController and rudder
     * listener are created here.
     */
    private void initViews(View contentView) {
        this.verticalBottomLayout = (RelativeLayout) contentView.findViewById(R.id.live_preview_vertical_bottom_layout);
        this.landscapeTopToolbar = (RelativeLayout) contentView.findViewById(R.id.live_preview_landscape_top_toolbar_layout);
        this.landscapeRightToolbar = (LinearLayout) contentView.findViewById(R.id.live_preview_landscape_right_toolbar_layout);
        this.recordTabIcon = (ImageView) contentView.findViewById(R.id.iv_landscape_record_tab);
        this.fourScreenIcon = (ImageView) contentView.findViewById(R.id.iv_landscape_fourscreen);
        this.lockIcon = (ImageView) contentView.findViewById(R.id.iv_landscape_lock);
        this.pageText = (TextView) contentView.findViewById(R.id.tv_page);
        this.rudder = (Rudder) contentView.findViewById(R.id.rudder);
        this.landscapePageText = (TextView) contentView.findViewById(R.id.tv_landscape_page);
        this.landscapeTitleText = (TextView) contentView.findViewById(R.id.tv_landscape_title);
        this.deleteViewLayout = (LinearLayout) contentView.findViewById(R.id.delete_view_ll);
        this.verticalToolBar = (VerticalToolBar) contentView.findViewById(R.id.vertical_tool_bar);
        this.horizontalToolBar = (HorizontalToolBar) contentView.findViewById(R.id.live_preview_landscape_bottom_toolbar_layout);
        this.mediaControlLayout = (RelativeLayout) contentView.findViewById(R.id.media_control);
        this.middleBtnLayout = (RelativeLayout) contentView.findViewById(R.id.middle_btn_layout);
        this.captureIcon = (ImageView) contentView.findViewById(R.id.tv_capture);
        this.talkButton = (ImageView) contentView.findViewById(R.id.tv_talk);
        this.recordButton = (ImageView) contentView.findViewById(R.id.tv_record);
        this.thumbImage = (ThumbImageView) contentView.findViewById(R.id.iv_thumb_img);
        this.weatherLayout = (LinearLayout) contentView.findViewById(R.id.weather_layout);
        this.videoMessageIcon = (TextView) contentView.findViewById(R.id.iv_video_message_icon);
        this.temperatureText = (TextView) contentView.findViewById(R.id.temperature_tv);
        this.marqueeView = (TextCanChangedMarqueeView) contentView.findViewById(R.id.marquee_view);
        this.backToLiveIcon = (ImageView) contentView.findViewById(R.id.iv_back_to_live);
        this.alarmRecordIcon = (ImageView) contentView.findViewById(R.id.iv_go_to_alarm_record);
        this.cloudRecordLayout = (RelativeLayout) contentView.findViewById(R.id.rl_go_to_cloud_record);
        this.deviceRecordLayout = (RelativeLayout) contentView.findViewById(R.id.rl_go_to_device_record);
        this.ptzIcon = (ImageView) contentView.findViewById(R.id.iv_ptz);
        this.reportText = (TextView) contentView.findViewById(R.id.tv_report);
        this.panoramaContainer = (FrameLayout) contentView.findViewById(R.id.view_page_container);
        this.continueAlarmRecordLayout = (LinearLayout) contentView.findViewById(R.id.ll_go_to_continue_alarm_record);
        this.continueAlarmRecordText = (TextView) contentView.findViewById(R.id.tv_go_to_continue_alarm_record);
        this.continueRecordLayout = (RelativeLayout) contentView.findViewById(R.id.live_preview_vertical_continue_record_layout);
        this.dateText = (TextView) contentView.findViewById(R.id.tv_date);
        this.recordPlayerTimeText = (TextView) contentView.findViewById(R.id.tv_record_player_time);
        this.searchTimeBarLayout = (LinearLayout) contentView.findViewById(R.id.ll_record_search_time_bar_layout);
        this.nextDayRecordIcon = (ImageView) contentView.findViewById(R.id.iv_next_day_record_video);
        this.alarmPicList = (RecyclerView) contentView.findViewById(R.id.rv_alarm_pic);
        this.landscapeBackIcon = (ImageView) contentView.findViewById(R.id.iv_landscape_preview_back);
        this.lastDayRecordIcon = (ImageView) contentView.findViewById(R.id.iv_last_day_record_video);
        this.nextDayRecordIconAlt = (ImageView) contentView.findViewById(R.id.iv_next_day_record_video);
        this.setClickListeners(new View[]{this.talkButton, this.captureIcon, this.recordButton, this.landscapeBackIcon, this.fourScreenIcon,
                this.recordTabIcon, this.lockIcon, this.videoMessageIcon, this.weatherLayout, this.ptzIcon, this.reportText, this.dateText, this
                .continueAlarmRecordText, this.backToLiveIcon, this.cloudRecordLayout, this.deviceRecordLayout, this.lastDayRecordIcon, this
                .nextDayRecordIconAlt, this.alarmRecordIcon});
        this.horizontalToolBar.setToolBarControl(this);
        this.verticalToolBar.setToolBarListener(this);
        this.weatherLayout.setEnabled(false);
        this.setCaptureEnabled(false, false, false);
        thumbImage.a();
        this.thumbImage.setThumbImageOnClickListener(this);
        this.verticalToolBar.setFourSplite(channelUuids.size() != 1);
        this.fourScreenIcon.setSelected(channelUuids.size() != 1);
        // With b() false the page count is (n - 1) / 4 + 1 in integer arithmetic. Example: 6
        // channels give 5 / 4 + 1 = 2, so "1/2". 4 give "1/1" and 1 gives "1/1". With b() true the
        // count is n.
        String pageNumberText = "1/" + (videoView.b() ? channelUuids.size() : (channelUuids.size() - 1) / 4 + 1);
        this.pageText.setText(pageNumberText);
        this.landscapePageText.setText(pageNumberText);
        // The runnable must exist before scheduleHideControls posts it on the next line.
        this.hideControlsRunnable = new HideViewsRunnable(this.pageText, this.landscapePageText);
        this.scheduleHideControls();
        LinearLayoutManager manager = new LinearLayoutManager(this.getContext().getApplicationContext());
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so alarm pictures scroll sideways.
        manager.setOrientation(0);
        this.alarmPicList.setLayoutManager(manager);
        ViewGroup.LayoutParams params = ((ViewGroup) this.alarmPicList.getParent()).getLayoutParams();
        // Integer math from left to right: width * 2 / 5 * 9 / 16, a 16:9 tile two fifths of the
        // screen wide. Example: width 1080 gives 432, then 3888, then 243 px.
        params.height = this.alarmPicList.getResources().getDisplayMetrics().widthPixels * 2 / 5 * 9 / 16;
        ((ViewGroup) this.alarmPicList.getParent()).setLayoutParams(params);
        this.weatherController = new DeviceInfoPanel(this, this.videoView, this.weatherLayout, this.videoMessageIcon, this
                .temperatureText, this.marqueeView);
        this.recordController = new LiveShareController(this, this.videoView, this.getCommonTitle(), this.getCoverManager(), this
                .getHandler());
        // The alarm record entry is INVISIBLE, keeping its space, while ProviderManager.i().c() is
        // false.
        this.alarmRecordIcon.setVisibility(!ProviderManager.i().c() ? View.INVISIBLE : View.VISIBLE);
        // Touch down calls PlayerUiUtils.b(handler, false) and locks rotation, and touch up undoes
        // both. A direction change stops the previous direction with a short Stop, then starts the
        // new one as a Long Move; release (null) only stops. Example: UP to LEFT sends Stop for
        // UP, then Move for LEFT. A click sends one short Move.
        this.rudder.setRudderListener(new Rudder.RudderListener() {
            @Override
            public void onTouchDown() {
                PlayerUiUtils.b(MediaLivePreviewFragment.this.getHandler(), false);
                MediaLivePreviewFragment.this.disableScreenRotation();
            }

            @Override
            public void onDirectionChanged(GestureDirection direction) {
                if (direction == null && MediaLivePreviewFragment.this.lastRudderUnit != null) {
                    MediaLivePreviewFragment.this.sendPtzMove(MediaLivePreviewFragment.this.lastRudderUnit,
                            PtzControl.SpeedType.Short, true);
                    MediaLivePreviewFragment.this.lastRudderUnit = null;
                } else if (direction != MediaLivePreviewFragment.this.lastRudderUnit) {
                    MediaLivePreviewFragment.this.sendPtzMove(MediaLivePreviewFragment.this.lastRudderUnit,
                            PtzControl.SpeedType.Short, true);
                    MediaLivePreviewFragment.this.lastRudderUnit = direction;
                    MediaLivePreviewFragment.this.sendPtzMove(MediaLivePreviewFragment.this.lastRudderUnit,
                            PtzControl.SpeedType.Long, false);
                }

            }

            @Override
            public void onTouchUp() {
                MediaLivePreviewFragment.this.enableScreenRotation();
                PlayerUiUtils.b(MediaLivePreviewFragment.this.getHandler(), true);
            }

            @Override
            public void onDirectionClicked(GestureDirection direction) {
                MediaLivePreviewFragment.this.sendPtzMove(direction, PtzControl.SpeedType.Short, false);
            }
        });
    }

    /**
     * Cloud and device playback requests both arrive here; entry 0 is passed, so no password
     * message goes to PlayerUiUtils.a.
     */
    private void playCloudRecordWindow(int windowId, boolean playBack) {
        requestPlayForWindow(windowId, 0, playBack);

    }

    /**
     * Opens weather settings with request code 515; a result code of 30001 later makes
     * onActivityResult clear "has_weather" and refresh the panel.
     */
    private void openWeatherSetting(String deviceUUID) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_WEATHER_SETTING", true);
        bundle.putString("DEVICE_UUID", deviceUUID);
        bundle.putInt("request_code", 515);
        ProviderManager.h().c(this.getActivity(), bundle);
    }

    private void setTitle(String title) {
        this.getCommonTitle().setTitleTextCenter(title);
        this.landscapeTitleText.setText(title);
    }

    @Override
    public void playCloudRecord(int windowID) {
        this.playByType(PLAY_TYPE_CLOUD_PLAYBACK, windowID);
    }

    @Override
    public void playDeviceRecord(int windowID) {
        this.playByType(PLAY_TYPE_DEVICE_PLAYBACK, windowID);
    }

    /**
     * h().a receives true only when mode equals 101.
     */
    @Override
    public void onDisplayModeChanged(int mode) {
        ProviderManager.h().a(101 == mode);
    }

    /**
     * Stores the panorama view state on the selected window and passes true to a(...) only for the
     * PTZ icon layout id, matching state 2 of switchMediaControllerState.
     */
    @Override
    public void onPanoramaViewStateChanged(int state) {
        this.videoView.a(this.videoView.getSelectedWinID(), "PANORAMA_VIEW_STATE", state);
        this.videoView.a(this.videoView.getSelectedWinID(), state == R.layout.play_module_ptz_icon_layout);
    }

    /**
     * The view is inflated without a parent. The seek bar is created only the first time, so it
     * survives later view recreation.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.play_module_fragment_media_live_preview_layout, (ViewGroup) null);
        if (this.seekBar == null && this.getActivity() != null) {
            this.seekBar = new DateSeekBar(this.getActivity());
        }

        return view;
    }

    @Override
    protected BasePlayPresenter createController() {
        return new VideoPlayPresenter(this, this.getClass().getSimpleName());
    }

    /**
     * Finds the channel by the KeyGenerator key built from the source's l(), m() and e(), copies
     * e() into it, and stores the online flag, channel, panorama url and device on the window.
     * Live sources get cover and CAN_PLAY handling and replay when pendingChannelLoad is set.
     * Record sources freeze the view, take controller state 1 and restart through
     * handlePlayStatus. A CommonException gives the default cover.
     */
    @Override
    public void refreshWindow(int windowID) {
        PlaySource playInfo = this.videoView.j(windowID);
        if (playInfo != null) {
            try {
                DevicePlaySource playBackSource = (DevicePlaySource) playInfo;
                String mediaPlayUUID = KeyGenerator.a(playBackSource.l(), "" + playBackSource.m(), playBackSource.e());
                DeviceState channel = (DeviceState) ProviderManager.e().b(mediaPlayUUID);
                if (channel != null) {
                    DeviceInfo2 deviceInfo = (DeviceInfo2) ProviderManager.g().f(channel.p());
                    channel.a(playBackSource.e());
                    if (deviceInfo != null) {
                        boolean isLiveView = playInfo instanceof ChannelSource;
                        this.videoView.a(windowID, "lc.player.property.PROPERTY_CHANNEL_ONLINE",
                                Boolean.valueOf(channel.f() == DeviceState.OnlineState.Online));
                        this.videoView.a(windowID, "channelInfo", channel);
                        this.videoView.a(windowID, "PANORAMA_URL", (Serializable) deviceInfo.q());
                        this.videoView.a(windowID, "deviceInfo", deviceInfo);
                        if (isLiveView) {
                            ((VideoPlayPresenter) this.getPresenter()).a((ChannelSource) playInfo, deviceInfo);
                            this.verticalToolBar.e(true);
                            // Only a load started by addChannelByUuid or backToLive marks the
                            // channel popup entry online here.
                            if (this.pendingChannelLoad) {
                                this.updatePopupDevice(true, channel);
                            }

                            // Refreshes the controls with retryable false, so the toggle-hide rule
                            // for repeated taps does not apply.
                            if (windowID == this.videoView.getSelectedWinID()) {
                                this.doSelectedAction(windowID, false);
                            }

                            this.player.b(windowID, channel.g());
                            if (channel.f() == DeviceState.OnlineState.Offline) {
                                this.videoView.a(windowID, "lc.player.property.CAN_PLAY", false);
                                ((DeviceCoverManager) this.player).z(windowID);
                            } else if (CameraFeatureChecker.a(channel, deviceInfo, playInfo)) {
                                this.videoView.a(windowID, "lc.player.property.CAN_PLAY", false);
                                this.player.B(windowID);
                            } else {
                                this.videoView.a(windowID, "lc.player.property.CAN_PLAY", true);
                                ((DeviceCoverManager) this.player).E(windowID);
                                // A playable window is replayed only for a pending load; a plain
                                // refresh of an online channel just updates the cover.
                                if (this.pendingChannelLoad) {
                                    this.replayWindow(windowID);
                                }
                            }
                        } else {
                            // Freeze mode and the page text hiding are applied only while e() is
                            // false.
                            if (!this.videoView.e()) {
                                this.videoView.j();
                                this.pageText.setVisibility(View.GONE);
                                this.landscapePageText.setVisibility(View.GONE);
                                this.videoView.setFreezeMode(true);
                            }

                            this.verticalToolBar.e(false);
                            this.setTitle(this.getString(R.string.play_module_record_query_title_record_bitmap));
                            // State 1 is stored directly rather than through
                            // switchMediaControllerState, so no layout is rebuilt here;
                            // doSelectedAction applies it when the window is selected.
                            this.videoView.a(windowID, "MEDIA_CONTROLLER_STATE", 1);
                            boolean isCloudPlayback = playInfo instanceof CloudRecordSource;
                            boolean isLocalPlayback = playInfo instanceof DeviceRecordSource;
                            this.player.b(windowID, (String) null);
                            if (isLocalPlayback) {
                                if (CameraFeatureChecker.a(channel, deviceInfo, playInfo)) {
                                    this.player.B(windowID);
                                } else {
                                    ((DeviceCoverManager) this.player).E(windowID);
                                }

                                if (!deviceInfo.a(DeviceInfo2.FunctionType.PlaybackByFilename)) {
                                    ((DeviceRecordSource) playInfo).a("");
                                }
                            } else if (isCloudPlayback) {
                                ((DeviceCoverManager) this.player).E(windowID);
                            }

                            this.handlePlayStatus(windowID, playInfo);
                        }
                    }
                }
            } catch (CommonException ex) {
                this.player.c(windowID, R.drawable.play_module_common_defaultcover_big);
                if (windowID == this.videoView.getSelectedWinID()) {
                    this.setTitle("");
                }

                ex.printStackTrace();
            }

            // Cleared for every non-null source, including after a CommonException, so a pending
            // load affects only one refresh.
            this.pendingChannelLoad = false;
        }
    }

    /**
     * Taps reach doSelectedAction with retryable true, so a second tap on the selected window can
     * hide the controls.
     */
    @Override
    public void onWindowPlaying(int windowID, float x, float y) {
        this.doSelectedAction(windowID, true);
    }

    /**
     * MaxWindow leaves four-window mode and ResumeWindow returns to it. Play continues only when
     * NetworkUtils.isNetworkAvailable and videoView.n() hold and MobileNetworkDialogHelper.isPromptShowing is false.
     */
    @Override
    public void onPageChanged(final int windowID, int pageIndex, int pageCount, final WindowAction action) {
        // Page indices arrive ready to display; the same "index/count" text goes to both page
        // labels.
        this.pageText.setText(pageIndex + "/" + pageCount);
        this.landscapePageText.setText(pageIndex + "/" + pageCount);
        this.showControls3();
        if (action == WindowAction.MaxWindow) {
            this.verticalToolBar.setFourSplite(false);
            this.fourScreenIcon.setSelected(false);
        } else if (action == WindowAction.ResumeWindow) {
            this.verticalToolBar.setFourSplite(true);
            this.fourScreenIcon.setSelected(true);
        }

        if (NetworkUtils.isNetworkAvailable(this.getActivity()) && this.videoView.n() && !MobileNetworkDialogHelper.isPromptShowing(this.getActivity())) {
            // When NetworkUtils.isWifi holds, paging calls f() and ResumeWindow calls v(windowID)
            // directly, with no analytics.
            if (NetworkUtils.isWifi(this.getActivity())) {
                if (action == WindowAction.PrePage || action == WindowAction.NextPage) {
                    this.videoView.f();
                } else if (action == WindowAction.ResumeWindow) {
                    this.videoView.v(windowID);
                }
            } else {
                // The dialog is shown only while NetworkChangeEvent.showLiveMobileTip is set. Accepting it
                // performs the same page action and clears the flag, so later page changes take
                // the toast branch below.
                if (NetworkChangeEvent.showLiveMobileTip && !MobileNetworkDialogHelper.isPromptShowing(this.getActivity())) {
                    this.disableScreenRotation();
                    MobileNetworkDialogHelper.showPrompt(this.getActivity(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            MediaLivePreviewFragment.this.enableScreenRotation();
                        }
                    }, new LCAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                            MediaLivePreviewFragment.this.enableScreenRotation();
                            if (action != WindowAction.PrePage && action != WindowAction.NextPage) {
                                if (action == WindowAction.ResumeWindow) {
                                    MediaLivePreviewFragment.this.videoView.v(windowID);
                                }
                            } else {
                                MediaLivePreviewFragment.this.videoView.f();
                            }

                            NetworkChangeEvent.showLiveMobileTip = false;
                        }
                    });
                } else {
                    if (action == WindowAction.PrePage || action == WindowAction.NextPage) {
                        this.videoView.f();
                    } else if (action == WindowAction.ResumeWindow) {
                        this.videoView.v(windowID);
                    }

                    this.showToast(R.string.mobile_common_media_play_mobile_network_tip_title);
                }

                // The double-click analytics event is sent only on the path where NetworkUtils.isWifi
                // is false.
                if (action == WindowAction.MaxWindow || action == WindowAction.ResumeWindow) {
                    ProviderManager.k().a(this.getActivity().getApplicationContext(), "A10_realPlay_doubleClick_switchover_frames",
                            "A10_realPlay_doubleClick_switchover_frames");
                }
            }
        }

    }

    /**
     * The seek bar moves only when the manager and bar exist, the bar is not being pressed, the
     * window is selected, holds a non-live source, is PLAYING, and the manager's a(windowID,
     * videoView) holds. Progress is in seconds from the bar's start date. Example: a start date of
     * 86,400,000 ms and timeInSecond 90,000 give progress 3,600.
     */
    @Override
    public void onPlayTimeChanged(int windowID, long timeInSecond) {
        super.onPlayTimeChanged(windowID, timeInSecond);
        if (this.playbackRecordManager != null && this.seekBar != null && !this.seekBar.isPressed() && windowID == this.videoView
                .getSelectedWinID() && !(this.videoView.j(windowID) instanceof ChannelSource)
                && this.videoView.i(windowID) == PlayState.PLAYING && this.playbackRecordManager.a(windowID, this.videoView)) {
            this.seekBar.setProgress(timeInSecond - this.seekBar.getStartDate().getTime() / 1000L);
            if (this.recordPlayerTimeText != null) {
                this.recordPlayerTimeText.setText(this.playbackRecordManager.a(timeInSecond * 1000L));
            }
        }

    }

    /**
     * Zoom only acts on the selected, playing window. It swaps the PTZ handler the same way
     * sendPtzMove does and sends a short ZoomIn or ZoomOut Move; no Stop follows, and nothing is
     * sent without channelInfo.
     */
    @Override
    public void onZoom(int windowID, ZoomAction action) {
        if (windowID == this.videoView.getSelectedWinID() && this.videoView.i(windowID) == PlayState.PLAYING) {
            if (this.ptzCallback != null) {
                ptzCallback.c();
                ptzCallback = null;
            }

            ptzCallback = new ToastMessageHandler() {
                @Override
                public void onHandleMessage(Message msg) {
                }
            };
            ProviderManager.k().a(this.getActivity().getApplicationContext(), "A04_realPlay_PTZ", "A04_realPlay_PTZ");
            PtzControl control = new PtzControl(PtzControl.ActionType.Move,
                    action == ZoomAction.ZOOM_IN ? PtzControl.Direction.ZoomIn : PtzControl.Direction.ZoomOut);
            control.a(PtzControl.SpeedType.Short);
            if (this.channelInfo != null) {
                ProviderManager.d().a(this.channelInfo.e(), control, this.ptzCallback);
            }
        }

    }

    /**
     * Logs the unlock event and passes the password to the presenter only when the window has both
     * channel and device entries.
     */
    @Override
    public void onPasswordInput(int windowID, String password) {
        ProviderManager.k().a(this.getActivity(), "common_input_password_unlock_video", "common_input_password_unlock_video");
        DeviceState channelInfo = (DeviceState) videoView.d(windowID, "channelInfo");
        DeviceInfo2 deviceInfo = (DeviceInfo2) videoView.d(windowID, "deviceInfo");
        if (channelInfo != null && deviceInfo != null) {
            ((PlaybackView) this.getPresenter()).a(this.videoView, windowID, deviceInfo, channelInfo, password);
        }

    }

    /**
     * The password and result are ignored; only PlayerUiUtils.a(activity, windowID) runs, the same
     * call onPlaySuccess starts with.
     */
    @Override
    public void onVideoKeyResult(int windowID, String password, int result) {
        PlayerUiUtils.a(this.getActivity(), windowID);
    }

    /**
     * Pulled up, the bar turns to the first colour, its text is selected and it reads "loosen";
     * otherwise it takes the second colour, unselected, with the "pull" text.
     */
    @Override
    public void onDeleteBarPull(int windowId, boolean isPullUp) {
        TextView textView = (TextView) this.deleteViewLayout.findViewById(R.id.delete_view_tv);
        if (isPullUp) {
            this.deleteViewLayout.setBackgroundColor(this.getResources().getColor(R.color.play_module_media_play_delete_bar_bg_f2505d));
            textView.setSelected(true);
            textView.setText(R.string.play_module_media_play_delete_bar_loosen);
        } else {
            this.deleteViewLayout.setBackgroundColor(this.getResources().getColor(R.color.play_module_media_play_delete_bar_bg_ff8340));
            textView.setSelected(false);
            textView.setText(R.string.play_module_media_play_delete_bar_pull);
        }

    }

    /**
     * Updates the buttons only for the selected window, so the state of a background window is not
     * shown.
     */
    void updateRecordButton(int windowId, boolean enabled, boolean recording, int state) {
        if (windowId == this.videoView.getSelectedWinID()) {
            this.recordButton.setEnabled(enabled);
            this.recordButton.setSelected(recording);
            this.horizontalToolBar.setRecord(state);
        }

    }

    /**
     * player.a gets the selected window and the previous network type, then g() runs on the video
     * view.
     */
    @Override
    protected void onNetworkDisConnected(String fromNetType) {
        if (videoView != null) {
            player.a(videoView.getSelectedWinID(), fromNetType);
            videoView.g();
        }
    }

    /**
     * Resumes through a RESUME request, so the presenter's network check and mobile prompt apply.
     * CE_TC5S devices also refresh the weather panel with the flag true.
     */
    @Override
    protected void onNetworkConnected(String toNetType, String fromNetType) {
        if (videoView != null) {
            int windowId = videoView.getSelectedWinID();
            playByType(PLAY_TYPE_RESUME, windowId);
            if (deviceInfo != null && deviceInfo.b() == DeviceInfo2.DeviceType.CE_TC5S && weatherController != null) {
                weatherController.a(windowId, deviceInfo, true);
            }
        }
    }

    @Override
    protected LCVideoView createVideoView(View view) {
        return (LCVideoView) view.findViewById(R.id.video_view);
    }

    /**
     * Reacts only to DEVICE_LIST_CHANGED with an "offline" or "offlineNotify" msg_type, compared
     * without case. Every PLAYING non-cloud window on the current page whose l() equals the
     * broadcast sncode gets f() and player.a(i, null, 0). A null sncode matches no window.
     */
    @Override
    protected void onReceive(Context context, Intent intent) {
        Logger2.d("LorreNo.MediaLivePreviewFragment", "!!********onReceive" + intent.getAction());
        if ("DEVICE_LIST_CHANGED".equals(intent.getAction())
                && intent.getExtras() != null
                && (BindDeviceType.offline.name().equalsIgnoreCase(intent.getExtras().getString("msg_type"))
                || BindDeviceType.offlineNotify.name().equalsIgnoreCase(intent.getExtras().getString("msg_type")))) {
            String offlineSncode = intent.getStringExtra("sncode");

            for (int i = 0; i < videoView.getCurPageCellCount(); ++i) {
                PlaySource ps = videoView.j(i);
                if (ps != null && !(ps instanceof CloudRecordSource)
                        && ((DevicePlaySource) ps).l().equals(offlineSncode) && videoView.i(i) == PlayState.PLAYING) {
                    videoView.f(i);
                    player.a(i, null, 0);
                }
            }

        }
    }

    /**
     * Only DEVICE_LIST_CHANGED broadcasts reach onReceive.
     */
    @Override
    protected IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_LIST_CHANGED");
        return filter;
    }

    @Override
    public void dismissAllDialogs() {
        PlayerUiUtils.c(this.getActivity());
    }

    /**
     * Sets pendingChannelLoad before any lookup, so the next refreshWindow updates the popup and
     * replays even if this lookup returns early. For a device whose o() holds, the StreamItem
     * returned by the video view's a(deviceInfo.a()) is reused when present. The channel goes to
     * the selected window, and its UUID is appended once.
     */
    @Override
    public void addChannelByUuid(String channelUuid) {
        try {
            this.pendingChannelLoad = true;
            DeviceState channelInfo = (DeviceState) ProviderManager.e().b(channelUuid);
            if (channelInfo != null) {
                DeviceInfo2 deviceInfo = (DeviceInfo2) ProviderManager.g().f(channelInfo.p());
                if (deviceInfo == null) {
                    return;
                }
                StreamItem mediaPlayItem;

                if (deviceInfo.o()) {
                    mediaPlayItem = this.videoView.a(deviceInfo.a());
                    if (mediaPlayItem == null) {
                        mediaPlayItem = new StreamItem(deviceInfo.a(), channelInfo.i() == 1, channelInfo.h());
                    }
                } else {
                    mediaPlayItem = new StreamItem(deviceInfo.a(), channelInfo.i() == 1, channelInfo.h());
                }

                // Same "general" rule as initChannels: index 1 for it, 0 for anything else.
                int decorderTag = "general".equals(deviceInfo.c()) ? 1 : 0;
                ChannelSource channel = new ChannelSource(mediaPlayItem, channelInfo.b(), decorderTag, channelInfo.a());
                this.videoView.a(this.videoView.getSelectedWinID(), channel);
                if (!this.channelUuids.contains(channelUuid)) {
                    this.channelUuids.add(channelUuid);
                }
            }

        } catch (CommonException ex) {
            ex.printStackTrace();
        } catch (NumberFormatException ex) {
            Logger2.d("LorreNo.MediaLivePreviewFragment", "mediaPlayUUID convert error,resultStrings[1] is not pure number");
            ex.printStackTrace();
        }

    }

    /**
     * ClickGuard.isFastDoubleClick drops rapid repeats. When q(windowId) holds, t, l and y run, and sound buttons
     * return if CameraFeatureChecker.b allows. Otherwise a loading dialog shows until
     * onTalkResult2, and any window reported by getCurTalkWinID() gets t while k() holds.
     */
    void toggleTalk() {
        ProviderManager.k().a(this.getActivity(), "A11_realPlay_talk;", "A11_realPlay_talk;");
        if (!ClickGuard.isFastDoubleClick()) {
            int windowId = videoView.getSelectedWinID();
            if (this.videoView.q(windowId)) {
                this.videoView.t(windowId);
                this.videoView.l();
                if (CameraFeatureChecker.b(this.channelInfo, this.deviceInfo)) {
                    this.verticalToolBar.d(true);
                    this.horizontalToolBar.c(true);
                }

                ((DeviceCoverManager) this.player).y(windowId);
                this.talkButton.setSelected(false);
                this.talkButton.setEnabled(true);
                this.horizontalToolBar.setTalk(0);
                this.horizontalToolBar.d(true);
                this.showIconToast(this.getString(R.string.play_module_video_close_talk), R.drawable.play_module_toast_talk_off);
            } else {
                this.showLoadingDialog(R.layout.play_module_loading_dialog_layout);
                if (this.talkManager != null) {
                    this.talkManager.a(windowId);
                }

                if (this.videoView.k()) {
                    int curTalkWinID = this.videoView.getCurTalkWinID();
                    this.videoView.t(curTalkWinID);
                }

                this.videoView.m();
                // b(windowId, o()) is called only when deviceInfo is known; the talk result comes
                // back in onTalkResult2.
                if (deviceInfo != null) {
                    this.videoView.b(windowId, deviceInfo.o());
                }
            }
        }

    }

    /**
     * The analytics event is logged before the double-click guard, so rejected taps are counted
     * too. The selected source is cast to DevicePlaySource and its l() is passed to snapshot.
     */
    void takeSnapshot() {
        ProviderManager.k().a(this.getActivity().getApplicationContext(), "A06_realPlay_snapshot", "A06_realPlay_snapshot");
        if (!ClickGuard.isFastDoubleClick()) {
            snapshot(((DevicePlaySource) videoView.j(videoView.getSelectedWinID())).l());
        }

    }

    /**
     * Same pattern as takeSnapshot: the event is logged first, then the selected source's l() goes
     * to record unless the tap is a fast repeat.
     */
    void toggleRecord() {
        ProviderManager.k().a(this.getActivity().getApplicationContext(), "A05_realPlay_record", "A05_realPlay_record");
        if (!ClickGuard.isFastDoubleClick()) {
            record(((DevicePlaySource) videoView.j(videoView.getSelectedWinID())).l());
        }
    }

    /**
     * 517 asks the record controller to handle msg.arg1, 9527 shows the progress dialog, 8192
     * hides the controls, 8193 resets the thumbnail when its b() holds, 8194 hides the rudder, 519
     * requests device playback for msg.arg1, and 2046 hides the loading dialog. Other codes are
     * ignored.
     */
    @Override
    public void handleMessage4(Message msg) {
        switch (msg.what) {
            case 517:
                if (this.recordController != null && this.videoView != null) {
                    this.recordController.a(msg == null ? this.videoView.getSelectedWinID() : msg.arg1);
                }
                break;
            case 9527: {
                this.showLoadingDialog(R.layout.play_module_common_progressdialog_layout);
                break;
            }
            case 8192: {
                this.hideControls3();
                break;
            }
            case 8193: {
                if (this.thumbImage != null && this.thumbImage.b()) {
                    this.thumbImage.a();
                }
                break;
            }
            case 8194: {
                this.getRudder().setVisibility(View.GONE);
                break;
            }
            case 519: {
                this.playCloudRecordWindow(msg.arg1, true);
                break;
            }
            case 2046: {
                this.hideLoadingDialog();
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void setupView(View contentView) {
        this.initViews(contentView);
    }

    /**
     * Shared by both toolbars. delayHideToolbar(false, true) restarts the hide timer only in full
     * screen. Actions 8 and 9 pause a PLAYING live window with g(); otherwise they clear
     * STOP_BY_USER and restart through handlePlayStatus. Action 9 sends record sources to
     * togglePlayPause. 10 opens the continue-record panel and 11 returns to live.
     */
    @Override
    public void onToolbarAction(View v, int actionID) {
        this.delayHideToolbar(false, true);
        switch (actionID) {
            case 0:
                this.switchFrames();
                break;
            case 1:
                this.switchStream();
                break;
            case 2:
                ProviderManager.k().a("A03_realPlay_fullScreen_switch", "A03_realPlay_fullScreen_switch");
                this.switchToLandscape();
                break;
            case 3:
                this.toggleSound();
                break;
            case 4:
                this.togglePtz();
                break;
            case 5:
                this.toggleTalk();
                break;
            case 6:
                this.toggleRecord();
                break;
            case 7:
                this.takeSnapshot();
                break;
            case 8: {
                int windowID = videoView.getSelectedWinID();
                if (videoView.i(windowID) == PlayState.PLAYING) {
                    videoView.g(windowID);
                } else {
                    videoView.a(windowID, "lc.player.property.STOP_BY_USER", false);
                    this.handlePlayStatus(windowID, videoView.j(windowID));
                }
                break;
            }
            case 9: {
                int windowID = videoView.getSelectedWinID();
                PlaySource ps = videoView.j(windowID);
                if (ps != null && !(ps instanceof ChannelSource)) {
                    this.togglePlayPause();
                } else if (videoView.i(windowID) == PlayState.PLAYING) {
                    videoView.g(windowID);
                } else {
                    videoView.a(windowID, "lc.player.property.STOP_BY_USER", false);
                    this.handlePlayStatus(windowID, ps);
                }
                break;
            }
            case 10:
                this.openContinueRecord();
                break;
            case 11:
                this.backToLive();
                break;
            default:
                break;
        }

    }

    /**
     * The presenter's last argument is true only when a single channel was passed in.
     */
    @Override
    protected void setupVideoView(LCVideoView videoView) {
        ((PlaybackView) this.getPresenter()).a(videoView, this, false, this.channelUuids.size() == 1);
    }

    /**
     * Acts only in controller state 1. The window is stopped unless it is live and no record was
     * found, so live video keeps running in that case. A null record shows cover F for record
     * windows or a toast for live ones. Otherwise the seek bar and time text jump to startTime, or
     * to the record's f() when startTime is 0, and playRecordItem starts it.
     */
    public void playRecord(RecordFile recordInfo, long startTime) {
        int windowId = this.videoView.getSelectedWinID();
        if (1 == this.videoView.a(windowId, "MEDIA_CONTROLLER_STATE")) {
            boolean isLiveSource = this.videoView.j(windowId) instanceof ChannelSource;
            Logger2.d("PlayBackManager_tag", "playRecordInfo: startTime" + startTime);
            if (!isLiveSource || recordInfo != null) {
                this.videoView.f(windowId);
            }

            if (recordInfo == null) {
                if (!isLiveSource) {
                    ((DeviceCoverManager) this.player).F(windowId);
                } else {
                    this.showToast(R.string.play_module_media_play_no_record_here);
                }
            } else {
                if (!isLiveSource) {
                    this.player.b(windowId);
                }

                this.seekBar.setProgress(((startTime != 0L ? startTime : recordInfo.f()) - this.seekBar.getStartDate().getTime()) / 1000L);
                this.recordPlayerTimeText.setText(this.playbackRecordManager.a(startTime != 0L ? startTime : recordInfo.f()));
                Logger2.d("PlayBackManager_tag", "playRecordInfo: recordTYPE" + recordInfo.b());
                this.playRecordItem(recordInfo, startTime, windowId);
            }
        }

    }

    /**
     * The share icon is added only when ProviderManager.i().b() holds, and the bottom of the title
     * is hidden.
     */
    @Override
    protected void setupTitleBar(CommonTitle titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.a(R.drawable.play_module_common_title_back, R.drawable.play_module_common_title_setting_selector, R.string
                .play_module_media_play_live_preview_title);

        if (ProviderManager.i().b()) {
            titleBar.setIconRight2(R.drawable.play_module_common_title_share_selector);
        }

        titleBar.setVisibleBottom(View.GONE);
    }

    /**
     * Without force, the hide is scheduled only in full screen; shortDelay is passed to
     * PlayerUiUtils.a.
     */
    public void delayHideToolbar(boolean force, boolean shortDelay) {
        if (this.fullScreen || force) {
            PlayerUiUtils.a(this.getHandler(), shortDelay);
        }

    }

    /**
     * 0 goes to the exit check, 2 to device settings and 3 to the share popup; other values do
     * nothing.
     */
    @Override
    public void onPopupAction(int which) {
        if (which == 0) {
            this.confirmExit();
        } else if (which == 2) {
            this.openDeviceSettings();
        } else if (which == 3) {
            this.showShareDialog();
        }

    }

    @Override
    public CoverAdapter getCoverAdapter() {
        return this.getCoverManager();
    }

    @Override
    protected CommonTitle createTitleBar(View contentView) {
        return (CommonTitle) contentView.findViewById(R.id.common_title);
    }

    /**
     * Several methods cast player and the cover manager to DeviceCoverManager, which holds because
     * the player is created here.
     */
    @Override
    protected CoverManager createPlayer(LCVideoView videoView) {
        return new DeviceCoverManager(videoView, this, this);
    }

    /**
     * Only the selected window changes the toolbars: both get a(258), the rudder hides, and only
     * the first live and talk flags are cleared, with capture, talk and record disabled.
     */
    @Override
    public void onWindowPaused(int windowID) {
        if (windowID == this.videoView.getSelectedWinID()) {
            this.verticalToolBar.a(258);
            this.horizontalToolBar.a(258);
            this.getRudder().setVisibility(View.GONE);
            this.setLiveStates(new boolean[]{false});
            this.setTalkStates(new boolean[]{false});
            this.setCaptureEnabled(false, false, false);
        }

    }

    /**
     * The guide shows only when k() or q() holds, the talk window is not the selected one or the
     * action is not Max or Resume, p() is false or the action is not Max or Resume, and the
     * preference "media_play_is_page_change_guide_shown" is not set. The same key goes to the
     * dialog builder.
     */
    @Override
    public void onPageGuide(int windowID, int pageIndex, int pageCount, WindowAction action) {
        boolean isTalking = videoView.k();
        boolean isRecording = videoView.q();
        if ((isTalking || isRecording)
                && (videoView.getCurTalkWinID() != videoView.getSelectedWinID() || action != WindowAction.MaxWindow && action != WindowAction.ResumeWindow)
                && (!videoView.p() || action != WindowAction.MaxWindow && action != WindowAction.ResumeWindow)
                && !PreferencesHelper.getInstance(this.getActivity().getApplicationContext()).getBoolean("media_play_is_page_change_guide_shown")) {
            MediaPlayGuideTapDialog canGuide = new MediaPlayGuideTapDialog.Builder().a(49).b(this.videoView.getTop())
                    .c(R.drawable.play_module_guide_close).a("media_play_is_page_change_guide_shown").a();
            canGuide.show(this.getFragmentManager(), canGuide.getClass().getName());
        }
    }

    /**
     * Restarts the password flow only for the selected window when it is not playing, using the
     * channel and device entries held in the fields.
     */
    public void restartPlayback(int windowId, String password) {
        if (windowId == videoView.getSelectedWinID() && videoView.i(windowId) != PlayState.PLAYING) {
            ((PlaybackView) getPresenter()).b(videoView, windowId, deviceInfo, channelInfo, password);
        }
    }

    /**
     * Talk succeeded for ("4", 0) and ("0", 3). On success in a PLAYING window the cover shows
     * talk and a toast appears. A selected live window then sets TALK_STATE, disables the sound
     * buttons, selects talk and starts sound and sampling. Success in a window that is not
     * playing, or any other result, stops talk with t(), resets the cover with y() and clears the
     * talk button.
     */
    @Override
    public void onTalkResult2(int winID, String deviceSncode, int mediaStreamNum) {
        Logger2.d("LorreNo.MediaLivePreviewFragment", "LCSDK onTalkResult winID=" + winID + ",code=" + deviceSncode + ",type=" + mediaStreamNum);
        this.hideLoadingDialog();
        DeviceState channelInfo = (DeviceState) videoView.d(winID, "channelInfo");
        DeviceInfo2 deviceInfo = (DeviceInfo2) videoView.d(winID, "deviceInfo");
        if (TextUtils.equals(deviceSncode, "4") && mediaStreamNum == 0 || TextUtils.equals(deviceSncode, "0") && mediaStreamNum == 3) {
            if (this.videoView.i(winID) != PlayState.PLAYING) {
                this.showToast(R.string.play_module_video_preview_talk_failed);
                this.videoView.t(winID);
                ((DeviceCoverManager) this.player).y(winID);
                if (winID == this.videoView.getSelectedWinID()) {
                    this.talkButton.setSelected(false);
                    this.talkButton.setEnabled(true);
                    this.horizontalToolBar.setTalk(0);
                    this.horizontalToolBar.d(true);
                }
            } else {
                ((DeviceCoverManager) this.player).c(winID, LCSDK_Talk.getCurStreamMode() == 0);
                this.showIconToast(this.getString(R.string.play_module_video_open_talk_success), R.drawable.play_module_toast_talk_on);
                if (winID == this.videoView.getSelectedWinID() && this.videoView.j(winID) instanceof ChannelSource) {
                    ((ChannelSource) this.videoView.j(winID)).h().a("lc.player.property.TALK_STATE", true);
                    this.verticalToolBar.d(false);
                    this.horizontalToolBar.c(false);
                    this.talkButton.setSelected(true);
                    this.talkButton.setEnabled(true);
                    this.horizontalToolBar.setTalk(1);
                    this.horizontalToolBar.d(true);
                    if (this.deviceInfo != null) {
                    }
                    LCSDK_Talk.playSound();
                    LCSDK_Talk.startSampleAudio();
                }
            }
        } else {
            this.showToast(R.string.play_module_video_preview_talk_failed);
            this.videoView.t(winID);
            this.videoView.l();
            ((DeviceCoverManager) this.player).y(winID);
            if (winID == this.videoView.getSelectedWinID()) {
                // After a failed talk, the sound buttons come back only when the window plays and
                // CameraFeatureChecker.b allows sound.
                if (this.videoView.i(winID) == PlayState.PLAYING && CameraFeatureChecker.b(channelInfo, deviceInfo)) {
                    this.verticalToolBar.d(true);
                    this.horizontalToolBar.c(true);
                }

                this.talkButton.setSelected(false);
                this.talkButton.setEnabled(true);
                this.horizontalToolBar.setTalk(0);
                this.horizontalToolBar.d(true);
            }
        }

    }

    /**
     * CAN_PLAY becomes false. RTSP_AUTH_FAILED takes authOk and VIDEO_KEY_ERROR its opposite, and
     * a live source's cached key is cleared when authOk is false. A password dialog open for this
     * window is updated. Otherwise a record source looks up its saved password, with a for device
     * records and b for cloud. None found gives playCloudRecordWindow(windowID, false), and a
     * saved one that failed gives the short password-error message.
     */
    @Override
    public void onAuthFailed(int windowID, boolean authOk) {
        String password = null;
        PlaySource playInfo = this.videoView.j(windowID);
        boolean isLiveSource = playInfo instanceof ChannelSource;
        if (isLiveSource) {
            if (!authOk) {
                ((KeyedPlaySource) playInfo).c("");
            }

            DeviceState channelInfo = (DeviceState) this.videoView.d(windowID, "channelInfo");
            this.player.b(windowID, channelInfo == null ? null : channelInfo.g());
        } else {
            this.player.b(windowID, (String) null);
        }

        this.videoView.a(windowID, "lc.player.property.CAN_PLAY", false);
        this.videoView.a(windowID, "lc.player.property.RTSP_AUTH_FAILED", authOk);
        this.videoView.a(windowID, "lc.player.property.VIDEO_KEY_ERROR", !authOk);

        VideoEncryptInputDialog passwordDialog = PlayerUiUtils.b(this.getActivity());
        if (passwordDialog != null && passwordDialog.isVisible() && windowID == passwordDialog.a()) {
            PlayerUiUtils.a(this.getActivity(), windowID, authOk);
        } else if (playInfo != null && !isLiveSource) {
            if (playInfo instanceof DeviceRecordSource) {
                password = ProviderManager.f().a(((DevicePlaySource) playInfo).l());
            } else if (playInfo instanceof CloudRecordSource) {
                password = ProviderManager.f().b(((DevicePlaySource) playInfo).l());
            }

            if (TextUtils.isEmpty(password)) {
                this.playCloudRecordWindow(windowID, false);
            } else {
                this.requestPlayForWindow(windowID, R.string.play_module_common_password_error_short, false);
            }
        }

    }

    /**
     * Only the selected window resets the fields, title, toolbars (a(257)), talk, continue-record
     * entry and panorama. Because hidePanoramaView switches to state 0, the live layout is rebuilt
     * before the bottom layout and PTZ icon are hidden.
     */
    @Override
    public void onWindowCleared(int windowID) {
        if (windowID == this.videoView.getSelectedWinID()) {
            this.channelInfo = null;
            this.deviceInfo = null;
            this.resetTitle();
            this.setLiveStates(false, false);
            this.verticalToolBar.a(257);
            this.horizontalToolBar.a(257);
            this.getRudder().setVisibility(View.GONE);
            this.setCaptureEnabled(false, false, false);
            this.talkButton.setVisibility(View.GONE);
            ClickGuard.setEnabled(false, new View[]{this.continueAlarmRecordText});
            this.continueAlarmRecordLayout.setEnabled(false);
            this.horizontalToolBar.g(false);
            this.hidePanoramaView(windowID);
            this.verticalBottomLayout.setVisibility(View.INVISIBLE);
            this.ptzIcon.setVisibility(View.INVISIBLE);
            this.verticalBottomLayout.setBackgroundResource(0);
            this.weatherController.a(false);
            ((DeviceCoverManager) this.getCoverManager()).A(windowID);
        }
    }

    /**
     * A landscape lock is released first, then the full-screen switch event is logged and the
     * screen returns to portrait.
     */
    void backToPortrait() {
        if (isScreenLocked()) {
            toggleLandscapeLock();
        }
        ProviderManager.k().a(this.getActivity().getApplicationContext(), "A03_realPlay_fullScreen_switch",
                "A03_realPlay_fullScreen_switch");
        switchToPortrait();
    }

    /**
     * Ends a drag by restarting the page-text countdown and hiding the delete bar that
     * onDragStarted showed.
     */
    @Override
    public void onDragFinished(int windowID) {
        this.scheduleHideControls();
        this.deleteViewLayout.setVisibility(View.GONE);
    }

    /**
     * Restarts the landscape hide timer before switching frames.
     */
    void onFourScreenClicked() {
        this.delayHideToolbar(false, true);
        this.switchFrames();
    }

    /**
     * While a window is dragged, controls, rudder and page texts hide and the delete bar appears;
     * onDeleteBarPull then styles it.
     */
    @Override
    public void onDragStarted(int windowID) {
        this.pageText.setVisibility(View.GONE);
        this.hideControls3();
        this.getRudder().setVisibility(View.GONE);
        this.landscapePageText.setVisibility(View.GONE);
        this.deleteViewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A single CHANNEL_UUID takes priority over CHANNEL_UUID_ARRAY; with neither, or without
     * arguments, the list stays empty.
     */
    @Override
    protected void initData() {
        this.channelUuids = new ArrayList<>();
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("CHANNEL_UUID")) {
                this.channelUuids.add(arguments.getString("CHANNEL_UUID"));
            } else if (arguments.containsKey("CHANNEL_UUID_ARRAY")) {
                this.channelUuids.addAll(arguments.getStringArrayList("CHANNEL_UUID_ARRAY"));
            }
        }
    }

    /**
     * Orientation 2 (landscape) uses the 800 px right-side popup; portrait uses the bottom popup
     * sized under the video.
     */
    @Override
    public void showChannelList(int windowID) {
        int orientation = getResources().getConfiguration().orientation;
        this.hideControls3();
        if (orientation == 2) {
            this.showPopupRight();
        } else {
            this.showPopupBottom();
        }
    }

    /**
     * Opens video messages with the selected channel's sncode and index; fast repeats and a
     * missing channel do nothing.
     */
    void openVideoMessage() {
        if (!ClickGuard.isFastDoubleClick() && this.channelInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("video_message", true);
            bundle.putString("DEVICE_SNCODE", this.channelInfo.h());
            bundle.putString("CHANNEL_INDEX", String.valueOf(this.channelInfo.b()));
            ProviderManager.h().a(bundle);
        }
    }

    /**
     * Clears VIDEO_KEY_ERROR after any success. A password that is non-empty and differs from the
     * sncode is saved: with a for live and device-record sources, with b for cloud, which
     * playRecordItem and onAuthFailed read back. A selected live window with known entries gets
     * every control enabled, with talk and record reset to 0. A selected record window gets
     * capture, record and, where allowed, sound.
     */
    @Override
    public void onPlaySuccess(int windowID) {
        PlayerUiUtils.a(this.getActivity(), windowID);
        PlaySource playSource = this.videoView.j(windowID);
        if (playSource != null) {
            String password = ((KeyedPlaySource) playSource).i();
            String sncode = ((DevicePlaySource) playSource).l();
            if (this.videoView.c(windowID, "lc.player.property.VIDEO_KEY_ERROR")) {
                this.videoView.a(windowID, "lc.player.property.VIDEO_KEY_ERROR", false);
            }
            if (playSource instanceof ChannelSource) {
                // When ProviderManager.i().f() holds, the window also gets a UrlPlaySource built
                // from h().a(sncode, m()).
                if (ProviderManager.i().f()) {
                    String url = ProviderManager.h().a(sncode, ((DevicePlaySource) playSource).m());
                    this.videoView.a(windowID, new UrlPlaySource(url, false));
                }
                if (!TextUtils.isEmpty(password) && !password.equals(sncode)) {
                    ProviderManager.f().a(sncode, password);
                }
                if (windowID == this.videoView.getSelectedWinID() && this.channelInfo != null && this.deviceInfo != null) {
                    if (this.recordController != null) {
                        this.recordController.a(windowID);
                    }
                    if (playSource != null) {
                        this.verticalToolBar.setDefinition(((ChannelSource) playSource).g() == 0 ? 1 : 0);
                        this.horizontalToolBar.setDefinition(((ChannelSource) playSource).g() == 0 ? 1 : 0);
                    }
                    this.updateToolbarSound(windowID, this.channelInfo, this.deviceInfo);
                    boolean talkSupported = CameraFeatureChecker.e(this.channelInfo, this.deviceInfo);
                    this.verticalToolBar.c(true);
                    this.setCaptureEnabled(true, talkSupported, true);
                    this.horizontalToolBar.b(true);
                    this.setToolbarStates(true, talkSupported, true);
                    this.horizontalToolBar.setTalk(0);
                    this.horizontalToolBar.setRecord(0);
                    this.talkButton.setSelected(false);
                    this.recordButton.setSelected(false);
                    int controllerState = this.videoView.a(windowID, "MEDIA_CONTROLLER_STATE");
                    boolean ptzSupported = CameraFeatureChecker.g(this.channelInfo, this.deviceInfo);
                    boolean ptzEnabled = CameraFeatureChecker.h(this.channelInfo, this.deviceInfo);
                    this.horizontalToolBar.setPTZVisibility(controllerState != 1 && ptzSupported ? View.VISIBLE : View.GONE);
                    this.horizontalToolBar.a(ptzEnabled);
                    this.getRudder().a(ptzEnabled);
                    this.refreshPanorama();
                    boolean ptzShown = this.videoView.s(windowID);
                    this.horizontalToolBar.setPTZ(!ptzShown ? 0 : 1);
                    this.getRudder().setVisibility(!this.horizontalToolBar.isShown() || !ptzShown ? View.GONE : View.VISIBLE);
                    this.setLiveStates(true, true);
                    this.setTalkStates(new boolean[]{true, true});
                }
            } else {
                boolean isCloudPlayback = playSource instanceof CloudRecordSource;
                if (!TextUtils.isEmpty(password) && !password.equals(sncode)) {
                    if (isCloudPlayback) {
                        ProviderManager.f().b(sncode, password);
                    } else if (playSource instanceof DeviceRecordSource) {
                        ProviderManager.f().a(sncode, password);
                    }
                }
                // A cloud play tells the manager the sncode through a(sncode), the same call
                // doSelectedAction makes with the channel's h().
                if (isCloudPlayback && this.playbackRecordManager != null) {
                    this.playbackRecordManager.a(sncode);
                }
                if (windowID == this.videoView.getSelectedWinID()) {
                    if (playSource instanceof CloudRecordSource || CameraFeatureChecker.b(this.channelInfo, this.deviceInfo)) {
                        this.verticalToolBar.setSound(this.videoView.h(windowID) ? 1 : 0);
                        this.verticalToolBar.d(!this.videoView.k());
                        this.horizontalToolBar.c(!this.videoView.k());
                        this.horizontalToolBar.setSound(this.videoView.h(windowID) ? 1 : 0);
                    }
                    this.captureIcon.setEnabled(true);
                    this.recordButton.setEnabled(true);
                    this.horizontalToolBar.f(true);
                    this.horizontalToolBar.e(true);
                    this.setLiveStates(true, true);
                    this.setTalkStates(new boolean[]{true, true});
                }
            }
        }
    }

    /**
     * An Open weather switch opens its settings. Otherwise a speech state is sent: the "failed"
     * text when the marquee's second notice equals the location-null text, the function-closed
     * text otherwise.
     */
    void openWeather() {
        if (!ClickGuard.isFastDoubleClick() && this.channelInfo != null && this.deviceInfo != null) {
            if (this.deviceInfo.i() == DeviceInfo2.SwitchState.Open) {
                this.openWeatherSetting(this.deviceInfo.e());
            } else {
                this.sendSpeechState(getString(R.string.play_module_dev_location_null).equals(this.marqueeView.getSecondNotice())
                                ? getString(R.string.play_module_common_failed)
                                : getString(R.string.play_module_media_play_dev_item_function_close), this.deviceInfo.e(),
                        this.channelInfo.e(), String.valueOf(this.channelInfo.b()));
            }
        }
    }

    /**
     * Talk is re-enabled and record-play turned off. For a DeviceRecordSource the manager's c(d())
     * gives the next record, which plays from its own f(), so playRecordEntry computes offset (f -
     * f) / 1000 = 0, on the same e() channel.
     */
    @Override
    public void onPlayFinished(int windowID) {
        super.onPlayFinished(windowID);
        this.setTalkStates(new boolean[]{true, false});
        PlaySource playSource = this.videoView.j(windowID);
        if (playSource != null && playSource instanceof DeviceRecordSource && this.playbackRecordManager != null) {
            RecordFile nextRecord = this.playbackRecordManager.c(((DeviceRecordSource) playSource).d());
            if (nextRecord != null) {
                this.playRecordEntry(nextRecord, nextRecord.f(), ((DeviceRecordSource) playSource).e());
            }
        }
    }

    /**
     * Both toolbars show 1 while h(windowID) holds; other windows' sound changes are ignored.
     */
    @Override
    public void onSoundChanged(int windowID) {
        if (windowID == this.videoView.getSelectedWinID()) {
            this.horizontalToolBar.setSound(this.videoView.h(windowID) ? 1 : 0);
            this.verticalToolBar.setSound(!this.videoView.h(windowID) ? 0 : 1);
        }
    }

    /**
     * Start stores the current millisecond time on the window. Stop reads it back, using now if it
     * is missing, and saveRecordFile receives it with the recorded path. A non-empty second path
     * is shown as a thumbnail.
     */
    @Override
    public void onRecordStateChanged(int windowID) {
        if (this.videoView.k(windowID)) {
            this.updateRecordButton(windowID, true, true, 1);
            this.showIconToast(getString(R.string.play_module_video_media_start_record), R.drawable.play_module_menu_record_hor_normal);
            this.videoView.a(windowID, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", Long.valueOf(System.currentTimeMillis()));
        } else {
            this.updateRecordButton(windowID, true, false, 0);
            Long startTime = (Long) this.videoView.d(windowID, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
            this.hideProcessView();
            String[] paths = this.saveRecordFile(startTime == null ? System.currentTimeMillis() : startTime.longValue(),
                    this.videoView.b(windowID, "lc.player.property.PLAYER_RECORD_PATH"));
            if (!TextUtils.isEmpty(paths[1])) {
                this.showSnapshot(paths[1], windowID);
            }
        }
    }

    /**
     * Only the selected window moves the rudder and the landscape PTZ button; both follow
     * s(windowID).
     */
    @Override
    public void onPtzStateChanged(int windowID) {
        if (windowID == this.videoView.getSelectedWinID()) {
            boolean ptzShown = this.videoView.s(windowID);
            this.getRudder().setVisibility(ptzShown ? View.VISIBLE : View.GONE);
            this.horizontalToolBar.setPTZ(ptzShown ? 1 : 0);
        }
    }

    /**
     * An open record calendar is popped from the back stack first, then open dialogs are closed.
     * In landscape the lock is released and the screen returns to portrait. In portrait
     * confirmExit runs. Every path returns true.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = true;
        if (PlayerUiUtils.a(getActivity(), RecordCalendarFragment.class.getSimpleName())) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        } else if (PlayerUiUtils.a(getActivity())) {
            PlayerUiUtils.c(getActivity());
        } else {
            Configuration configuration = getResources().getConfiguration();
            Logger2.d("back_test", "onBackPressed: " + configuration);
            if (configuration.orientation == 2) {
                if (isScreenLocked()) {
                    toggleLandscapeLock();
                }
                ProviderManager.k().a(getActivity().getApplicationContext(), "A03_realPlay_fullScreen_switch",
                        "A03_realPlay_fullScreen_switch");
                switchToPortrait();
            } else {
                handled = confirmExit();
            }
        }
        return handled;
    }

    @Override
    public void onRecordFailed(int windowID) {
        if (windowID == this.videoView.getSelectedWinID()) {
            this.showIconToast(getString(R.string.play_module_media_play_record_failed), R.drawable.play_module_toast_failed_icon);
        }
    }

    /**
     * Order matters: listeners are attached, fullScreen is set from the orientation before
     * applyOrientation reads it, and rotation is enabled. A single channel replaces initViews'
     * "1/1" page text with a resource string. The channels then go to the video view and the
     * startup guide opens with viewId 0.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.addTransitionListeners(new ViewGroup[]{this.mediaControlLayout,
                (ViewGroup) this.middleBtnLayout.findViewById(R.id.middle_btn_controller)});
        this.fullScreen = getResources().getConfiguration().orientation == 2;
        this.applyOrientation(getResources().getConfiguration());
        this.enableScreenRotation();
        if (this.channelUuids.size() == 1) {
            String pageNumberText = getString(R.string.play_module_video_page_1);
            this.pageText.setText(pageNumberText);
            this.landscapePageText.setText(pageNumberText);
        }
        this.initChannels();
        this.showGuideDialog(this.channelInfo, this.deviceInfo, 0);
    }

    /**
     * Handles request codes 513, 514, 515, 516 and 520. Result 30001 clears "has_weather" and
     * refreshes the panel. A 514 result of -1 (RESULT_OK) replaces currentCalendar and reloads a
     * clone: start -2 when the window's date is later, -1 when earlier, 0 when equal. Example: a
     * window on day 10 and a result of day 8 give -2. Other results reload a record window. o()
     * and super run for every listed code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        long startTime = 0L;
        Logger2.d("LorreNo.MediaLivePreviewFragment", "onActivityResult");
        if (requestCode == 513 || requestCode == 514 || requestCode == 516 || requestCode == 515 || requestCode == 520) {
            int windowId = this.videoView.getSelectedWinID();
            if (resultCode == 30001) {
                this.videoView.a(windowId, "has_weather", false);
                if (this.weatherController != null) {
                    this.weatherController.a(windowId, this.deviceInfo);
                }
            }
            if (requestCode == 514 && resultCode == -1) {
                Bundle extras = intent.getExtras();
                this.currentCalendar = (Calendar) extras.getSerializable("calendar");
                Calendar calendar = this.getRecordCalendar(windowId);
                if (calendar.getTime().getTime() >= this.currentCalendar.getTime().getTime()) {
                    if (calendar.getTime().getTime() != this.currentCalendar.getTime().getTime()) {
                        startTime = -2L;
                    }
                } else {
                    startTime = -1L;
                }
                // IS_DEFAULT_SHOW_CLOUD, the same flag openAlarmRecord sends out, picks
                // PublicCloud or DeviceLocal.
                RecordFile.StorageType storageType = extras.getBoolean("IS_DEFAULT_SHOW_CLOUD")
                        ? RecordFile.StorageType.PublicCloud : RecordFile.StorageType.DeviceLocal;
                this.updateCalendar((Calendar) this.currentCalendar.clone(), startTime, this.videoView.getSelectedWinID(), storageType, false);
            } else if (this.playbackRecordManager != null && !(this.videoView.j(windowId) instanceof ChannelSource)) {
                this.updateCalendar(this.getRecordCalendar(windowId), 0L, windowId,
                        (RecordFile.StorageType) this.videoView.d(windowId, RecordFile.StorageType.class.getSimpleName()), true);
            }
            this.videoView.o();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * The storage tabs and the landscape record tab call updateCalendarIfChanged with start 0, so
     * choosing the storage already shown runs no new query. The landscape tab picks PublicCloud
     * when it is not selected and DeviceLocal when it is. The report action reads channelInfo
     * directly.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_talk) {
            this.toggleTalk();
        } else if (id == R.id.tv_capture) {
            this.takeSnapshot();
        } else if (id == R.id.tv_record) {
            this.toggleRecord();
        } else if (id == R.id.iv_landscape_preview_back) {
            this.backToPortrait();
        } else if (id == R.id.iv_landscape_fourscreen) {
            this.onFourScreenClicked();
        } else if (id == R.id.iv_video_message_icon) {
            this.openVideoMessage();
        } else if (id == R.id.weather_layout) {
            this.openWeather();
        } else if (id == R.id.iv_landscape_lock) {
            this.toggleLandscapeLock();
        } else if (id == R.id.iv_ptz) {
            this.togglePtz();
        } else if (id == R.id.tv_go_to_continue_alarm_record) {
            this.openContinueRecord();
        } else if (id == R.id.iv_back_to_live) {
            this.backToLive();
        } else if (id == R.id.iv_last_day_record_video) {
            this.showLastDayRecord();
        } else if (id == R.id.iv_next_day_record_video) {
            this.showNextDayRecord();
        } else if (id == R.id.iv_go_to_alarm_record) {
            this.openAlarmRecord();
        } else if (id == R.id.tv_date) {
            this.showRecordCalendar();
        } else if (id == R.id.rl_go_to_cloud_record) {
            this.updateCalendarIfChanged(this.getRecordCalendar(this.videoView.getSelectedWinID()), 0L,
                    this.videoView.getSelectedWinID(), RecordFile.StorageType.PublicCloud, false);
        } else if (id == R.id.rl_go_to_device_record) {
            this.updateCalendarIfChanged(this.getRecordCalendar(this.videoView.getSelectedWinID()), 0L,
                    this.videoView.getSelectedWinID(), RecordFile.StorageType.DeviceLocal, false);
        } else if (id == R.id.iv_landscape_record_tab) {
            RecordFile.StorageType storageType = !this.recordTabIcon.isSelected()
                    ? RecordFile.StorageType.PublicCloud : RecordFile.StorageType.DeviceLocal;
            this.updateCalendarIfChanged(this.getRecordCalendar(this.videoView.getSelectedWinID()), 0L,
                    this.videoView.getSelectedWinID(), storageType, false);
        } else if (id == R.id.tv_report) {
            Bundle bundle = new Bundle();
            bundle.putString("CHANNEL_UUID", this.channelInfo.e());
            ProviderManager.h().i(getActivity(), bundle);
        }
    }

    /**
     * Event bus delivery on the main thread; only a click on the panorama close view returns the
     * selected window to live mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickEvent(ViewClickEvent event) {
        if (event != null && event.getView() != null && event.getView().getId() == R.id.iv_pano_view_close) {
            this.hidePanoramaView(this.videoView.getSelectedWinID());
        }
    }

    /**
     * Acts only when the window's stored channel was NoneOpen or Fail and the provider's newer
     * copy is neither. The newer copy replaces the stored "channelInfo" and the record list
     * reloads. The channelInfo field keeps its old object until the next doSelectedAction.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudStorageOpened(CloudStorageOpenedEvent event) {
        if (this.videoView != null) {
            int windowId = this.videoView.getSelectedWinID();
            DeviceState channelInfo = (DeviceState) this.videoView.d(windowId, "channelInfo");
            if (channelInfo != null) {
                boolean wasNotOpen = channelInfo.l() == DeviceState.OpenState.NoneOpen || channelInfo.l() == DeviceState.OpenState.Fail;
                try {
                    DeviceState latestChannel = (DeviceState) ProviderManager.e().b(channelInfo.e());
                    if (latestChannel != null && wasNotOpen && !(latestChannel.l() == DeviceState.OpenState.NoneOpen
                            || latestChannel.l() == DeviceState.OpenState.Fail)) {
                        this.videoView.a(windowId, "channelInfo", latestChannel);
                        this.updateCalendar(this.getRecordCalendar(windowId), 0L, windowId,
                                (RecordFile.StorageType) this.videoView.d(windowId, RecordFile.StorageType.class.getSimpleName()), true);
                    }
                } catch (CommonException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * fullScreen is set before applyOrientation, which reads it through
     * switchMediaControllerState, then the controls hide and the thumbnail resets before super
     * runs.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        Logger2.d("back_test", "onConfigurationChanged: " + configuration);
        this.fullScreen = configuration.orientation == 2;
        this.applyOrientation(configuration);
        this.hideControls3();
        if (this.thumbImage != null) {
            this.thumbImage.a();
        }
        super.onConfigurationChanged(configuration);
    }

    /**
     * Closes dialogs, releases the PlayBackManager through g() and clears it, and calls a() on the
     * rudder before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        PlayerUiUtils.c(getActivity());
        if (this.playbackRecordManager != null) {
            this.playbackRecordManager.g();
            this.playbackRecordManager = null;
        }
        if (this.getRudder() != null) {
            this.getRudder().a();
        }
        super.onDestroy();
    }

    /**
     * Calls g() on the video view and closes any mobile network prompt, between two
     * PerformanceTracer marks.
     */
    @Override
    public void onPause() {
        PerformanceTracer.a("fragment_on_pause_begin_time");
        this.videoView.g();
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
        }
        MobileNetworkDialogHelper.closePrompt(getActivity());
        super.onPause();
        PerformanceTracer.a("fragment_on_pause_end_time");
    }

    /**
     * Creates a manager without the wiring openContinueRecord adds. It turns the event date into a
     * key with b() and passes it to a() with the selected channel's e(), or "" without channel
     * info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveCloudRecordCache(RemoveRecordEvent event) {
        if (this.playbackRecordManager == null) {
            this.playbackRecordManager = PlayBackManager.b();
        }
        DeviceState channelInfo = (DeviceState) this.videoView.d(this.videoView.getSelectedWinID(), "channelInfo");
        String cacheKey = this.playbackRecordManager.b(event.date);
        this.playbackRecordManager.a(channelInfo == null ? "" : channelInfo.e(), cacheKey);
    }

    /**
     * For a record source, PAUSE restarts through playLive, null or FINISHED does nothing, and any
     * other state goes to handlePlayStatus. Otherwise a RESUME request runs only while n() holds.
     * super.onResume runs last.
     */
    @Override
    public void onResume() {
        int windowId = this.videoView.getSelectedWinID();
        PlaySource playSource = this.videoView.j(windowId);
        if (playSource != null && (playSource instanceof DeviceRecordSource || playSource instanceof CloudRecordSource)) {
            PlayState playState = this.videoView.i(windowId);
            if (playState == PlayState.PAUSE) {
                this.playLive(windowId);
            } else if (playState != null && playState != PlayState.FINISHED) {
                this.handlePlayStatus(windowId, playSource);
            }
        } else if (this.videoView.n()) {
            Logger2.d("LorreNo.MediaLivePreviewFragment", "onResume");
            this.playByType(PLAY_TYPE_RESUME, windowId);
        }
        super.onResume();
    }

    /**
     * "share_live" goes to the record controller's a() and "share_device" to shareDevice; other
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareFunc(ShareFuncEvent event) {
        if ("share_live".equals(event.type)) {
            if (this.recordController != null) {
                this.recordController.a();
            }
        } else if ("share_device".equals(event.type)) {
            this.shareDevice();
        }
    }

    @Override
    public View getRootView() {
        return super.getRootView();
    }

    /**
     * The process view hides for every window, but only the selected window's snapshot is shown.
     * MediaScannerConnection.scanFile adds the saved file to the media store so other apps can
     * list it.
     */
    @Override
    public void onSnapshotResult(int windowID) {
        this.hideProcessView();
        if (windowID == this.videoView.getSelectedWinID()) {
            String path = this.videoView.b(windowID, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
            if (!TextUtils.isEmpty(path)) {
                this.showSnapshot(path, windowID);
                this.getThumbController().b(0, 0);
                MediaScannerConnection.scanFile(getActivity(), new String[]{path}, null, null);
            }
        }
    }

    /**
     * Both isScreenLocked calls run before lockScreen changes the lock, so the icon and the lock
     * take the same new value.
     */
    public void toggleLandscapeLock() {
        this.delayHideToolbar(false, true);
        this.lockIcon.setSelected(!isScreenLocked());
        this.lockScreen(!isScreenLocked());
    }

    @Override
    public void onSnapshotFailed(int windowID) {
        if (windowID == this.videoView.getSelectedWinID()) {
            this.showToast(R.string.play_module_media_play_capture_failed);
        }
    }

    /**
     * State 2, in portrait or with the PTZ icon layout, goes back to live. Otherwise, when the
     * device's t() is below 2 and ProviderManager.i().j() holds, a cancelable loading dialog
     * covers an asynchronous request for the device's a(). Any other case opens the panel at once.
     * In landscape the panel opens on the PTZ icon layout, and the guide appears only in portrait.
     */
    void togglePtz() {
        final int windowId = this.videoView.getSelectedWinID();
        int controllerState = this.videoView.a(windowId, "MEDIA_CONTROLLER_STATE");
        int panoramaViewState = this.videoView.a(windowId, "PANORAMA_VIEW_STATE");
        if (controllerState == 2 && (!this.fullScreen || panoramaViewState == R.layout.play_module_ptz_icon_layout)) {
            // controllerState is already 2 inside this branch, so hidePanoramaView runs on every
            // entry.
            if (controllerState == 2) {
                this.hidePanoramaView(windowId);
            }
        } else if (this.deviceInfo != null && this.deviceInfo.t() < 2 && ProviderManager.i().j()) {
            this.showLoadingDialog(R.layout.play_module_common_progressdialog_layout);
            this.setLoadingCancelable(true);
            if (this.panoramaCallback != null) {
                this.panoramaCallback.c();
                this.panoramaCallback = null;
            }
            // The reply only counts while the fragment is active and the same window is still
            // selected. what 1 with true opens the panel, and what 1 with false shows the
            // no-authority toast. Any other what shows the text h().a gives for the integer code
            // in obj.
            this.panoramaCallback = new ToastMessageHandler() {
                @Override
                public void onHandleMessage(Message message) {
                    MediaLivePreviewFragment.this.hideLoadingDialog();
                    if (MediaLivePreviewFragment.this.isFragmentActive()
                            && MediaLivePreviewFragment.this.videoView.getSelectedWinID() == windowId) {
                        if (message.what == 1) {
                            if ((Boolean) message.obj) {
                                if (MediaLivePreviewFragment.this.fullScreen) {
                                    MediaLivePreviewFragment.this.videoView.a(windowId, "PANORAMA_VIEW_STATE",
                                            R.layout.play_module_ptz_icon_layout);
                                }
                                MediaLivePreviewFragment.this.switchMediaControllerState(2, windowId);
                                if (!MediaLivePreviewFragment.this.fullScreen) {
                                    MediaLivePreviewFragment.this.showGuideDialog(MediaLivePreviewFragment.this.channelInfo,
                                            MediaLivePreviewFragment.this.deviceInfo, R.id.iv_ptz);
                                }
                            } else {
                                MediaLivePreviewFragment.this.showToast(R.string.play_module_common_no_authority);
                            }
                        } else {
                            MediaLivePreviewFragment.this.showToast(ProviderManager.h().a(((Integer) message.obj).intValue()));
                        }
                    }
                }
            };
            ProviderManager.f().a(this.deviceInfo.a(), this.panoramaCallback);
        } else {
            if (this.fullScreen) {
                this.videoView.a(windowId, "PANORAMA_VIEW_STATE", R.layout.play_module_ptz_icon_layout);
            }
            this.switchMediaControllerState(2, windowId);
            if (!this.fullScreen) {
                this.showGuideDialog(this.channelInfo, this.deviceInfo, R.id.iv_ptz);
            }
        }
    }

    /**
     * Fast repeats are ignored. j() runs on the video view, and the manager is created and wired
     * to this fragment, the seek bar, the time text and the alarm list only here. The window
     * enters state 1 and its records load, with PublicCloud when no storage type is stored.
     */
    void openContinueRecord() {
        if (!ClickGuard.isFastDoubleClick()) {
            ProviderManager.k().a(getActivity(), "A12_realPlay_continue_record_list", "A12_realPlay_continue_record_list");
            this.videoView.j();
            if (this.playbackRecordManager == null) {
                this.playbackRecordManager = PlayBackManager.b();
                this.playbackRecordManager.a(this);
                this.playbackRecordManager.c(this.seekBar);
                this.playbackRecordManager.a(this.recordPlayerTimeText);
                this.playbackRecordManager.a(this.alarmPicList);
            }
            int windowId = this.videoView.getSelectedWinID();
            this.switchMediaControllerState(1, windowId);
            RecordFile.StorageType storageType = (RecordFile.StorageType) this.videoView.d(windowId,
                    RecordFile.StorageType.class.getSimpleName());
            RecordFile.StorageType queryType = storageType == null ? RecordFile.StorageType.PublicCloud : storageType;
            this.updateCalendarIfChanged(this.getRecordCalendar(windowId), 0L, windowId, queryType, true);
        }
    }

    /**
     * Recording stops with r() when k() holds and talk with t() and l() when q() holds, for any
     * window. Only the selected window updates the toolbars (a(259)) and disables the rudder.
     */
    @Override
    public void onPlayFailed(int windowID) {
        this.hideLoadingDialog();
        if (this.videoView.k(windowID)) {
            this.videoView.r(windowID);
        }
        if (this.videoView.q(windowID)) {
            this.videoView.t(windowID);
            this.videoView.l();
        }
        if (windowID == this.videoView.getSelectedWinID()) {
            this.setLiveStates(true, false);
            this.setTalkStates(new boolean[]{true, false});
            this.setCaptureEnabled(false, false, false);
            this.verticalToolBar.a(259);
            this.horizontalToolBar.a(259);
            this.getRudder().setVisibility(View.GONE);
            this.refreshPanorama();
            this.getRudder().a(false);
        }
    }

    /**
     * Freeze mode ends. A record window is stopped and given a new ChannelSource built as
     * addChannelByUuid does, with state 0 stored directly and pendingChannelLoad set so
     * refreshWindow replays it. A live window only switches back to state 0.
     */
    void backToLive() {
        if (!ClickGuard.isFastDoubleClick()) {
            int windowId = this.videoView.getSelectedWinID();
            this.videoView.setFreezeMode(false);
            if (!(this.videoView.j(windowId) instanceof ChannelSource)) {
                this.videoView.f(windowId);
                DeviceState channelInfo = (DeviceState) this.videoView.d(windowId, "channelInfo");
                if (channelInfo != null) {
                    this.pendingChannelLoad = true;
                    DeviceInfo2 deviceInfo = (DeviceInfo2) this.videoView.d(windowId, "deviceInfo");
                    StreamItem streamItem;
                    if (deviceInfo.o()) {
                        streamItem = this.videoView.a(deviceInfo.a());
                        if (streamItem == null) {
                            streamItem = new StreamItem(deviceInfo.a(), channelInfo.i() == 1, channelInfo.h());
                        }
                    } else {
                        streamItem = new StreamItem(deviceInfo.a(), channelInfo.i() == 1, channelInfo.h());
                    }
                    int decoderTag = !"general".equals(deviceInfo.c()) ? 0 : 1;
                    ChannelSource channel = new ChannelSource(streamItem, channelInfo.b(), decoderTag, channelInfo.a());
                    this.videoView.a(windowId, "MEDIA_CONTROLLER_STATE", 0);
                    this.videoView.d(windowId, channel);
                }
            } else {
                this.switchMediaControllerState(0, windowId);
            }
        }
    }

    /**
     * Example: a window on day D moves to D - 1 with start -1, which makes updateCalendarIfChanged
     * query again; playback stops first.
     */
    void showLastDayRecord() {
        if (!ClickGuard.isFastDoubleClick()) {
            this.stopRecordPlayback();
            int windowId = this.videoView.getSelectedWinID();
            Calendar calendar = this.getRecordCalendar(windowId);
            calendar.add(Calendar.DATE, -1);
            this.updateCalendarIfChanged(calendar, -1L, windowId,
                    (RecordFile.StorageType) this.videoView.d(windowId, RecordFile.StorageType.class.getSimpleName()), true);
        }
    }

    /**
     * Example: day D moves to D + 1 with start -2. The next-day icon stays enabled only while the
     * new date is before today.
     */
    void showNextDayRecord() {
        if (!ClickGuard.isFastDoubleClick()) {
            this.stopRecordPlayback();
            int windowId = this.videoView.getSelectedWinID();
            Calendar calendar = this.getRecordCalendar(windowId);
            calendar.add(Calendar.DATE, 1);
            this.updateCalendarIfChanged(calendar, -2L, windowId,
                    (RecordFile.StorageType) this.videoView.d(windowId, RecordFile.StorageType.class.getSimpleName()), true);
        }
    }

    /**
     * Pausing the selected window stops any recording with r() and disables the record controls;
     * PLAYING enables them again. Other states change nothing.
     */
    @Override
    public void onPlayStateChanged(int windowID) {
        super.onPlayStateChanged(windowID);
        if (windowID == this.videoView.getSelectedWinID()) {
            if (PlayState.PAUSE == this.videoView.i(windowID)) {
                if (this.videoView.k(windowID)) {
                    this.videoView.r(windowID);
                }
                this.verticalToolBar.setRecordPlay(false);
                this.recordButton.setEnabled(false);
                this.horizontalToolBar.setRecordPlay(false);
                this.horizontalToolBar.e(false);
            } else if (PlayState.PLAYING == this.videoView.i(windowID)) {
                this.verticalToolBar.setRecordPlay(true);
                this.recordButton.setEnabled(true);
                this.horizontalToolBar.setRecordPlay(true);
                this.horizontalToolBar.e(true);
            }
        }
    }

    /**
     * False when the video view is not yet created, so it can be called before setup.
     */
    boolean isSelectedWindowActive() {
        return this.videoView != null && this.videoView.a(this.videoView.getSelectedWinID());
    }

    /**
     * The authority flags use CameraFeatureChecker.a with masks 32, 8 and 64. When
     * CameraFeatureChecker.a(device) holds, the last two are forced false. Request code 514 brings
     * the chosen calendar and IS_DEFAULT_SHOW_CLOUD back to onActivityResult.
     */
    void openAlarmRecord() {
        if (!ClickGuard.isFastDoubleClick()) {
            ProviderManager.k().a(getActivity().getApplicationContext(), "E02_realPlay_alarmRecord", "E02_realPlay_alarmRecord");
            if (this.channelInfo != null && this.deviceInfo != null && getActivity() != null) {
                DeviceInfo2 device = this.deviceInfo;
                DeviceState channel = this.channelInfo;
                boolean cloudNotOpen = device.a(DeviceInfo2.FunctionType.CloudStorage)
                        && (channel.l() == DeviceState.OpenState.NoneOpen || channel.l() == DeviceState.OpenState.Fail);
                Bundle bundle = new Bundle();
                bundle.putString("DEVICE_SNCODE", channel.h());
                bundle.putString("CHANNEL_INDEX", String.valueOf(channel.b()));
                bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", CameraFeatureChecker.a(channel, 32));
                if (CameraFeatureChecker.a(device)) {
                    bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);
                    bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);
                } else {
                    bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", CameraFeatureChecker.a(channel, 8));
                    bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", CameraFeatureChecker.a(channel, 64));
                }
                bundle.putSerializable("calendar", this.getRecordCalendar(this.videoView.getSelectedWinID()));
                bundle.putString("CHANNEL_UUID", channel.e());
                bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", device.a(DeviceInfo2.FunctionType.HeaderDetect));
                bundle.putBoolean("issharefrom", channel.m());
                bundle.putBoolean("cloud_storage_not_open", cloudNotOpen);
                bundle.putBoolean("IS_DEFAULT_SHOW_CLOUD", (RecordFile.StorageType) this.videoView.d(this.videoView.getSelectedWinID(),
                        RecordFile.StorageType.class.getSimpleName()) == RecordFile.StorageType.PublicCloud);
                bundle.putInt("request_code", 514);
                ARouter.getInstance().build("/playModule/activity/RecordManagerActivity").with(bundle)
                        .navigation(getActivity(), bundle.getInt("request_code"));
            }
        }
    }

    /**
     * The closed window's channel is marked with isOnline false in the popup, and recording stops
     * if k() holds.
     */
    @Override
    public void onWindowClosed(int windowID) {
        this.updatePopupDevice(false, (DeviceState) this.videoView.d(windowID, "channelInfo"));
        if (this.videoView.k(windowID)) {
            this.videoView.r(windowID);
        }
    }

    /**
     * Record sources go through togglePlayPause. Live windows clear STOP_BY_USER and restart as
     * PLAYING through the network check.
     */
    @Override
    public void replayWindow(int windowID) {
        PlaySource playSource = this.videoView.j(windowID);
        if (playSource != null && !(playSource instanceof ChannelSource)) {
            this.togglePlayPause();
        } else {
            this.videoView.a(windowID, "lc.player.property.STOP_BY_USER", false);
            this.playByType(PLAY_TYPE_PLAYING, windowID);
        }
    }

    /**
     * Retries only windows for which a(windowID) holds, as a PLAYING request.
     */
    @Override
    public void onRetryPlay(int windowID) {
        if (this.videoView.a(windowID)) {
            this.playByType(PLAY_TYPE_PLAYING, windowID);
        }
    }

    /**
     * Static, so it holds only the views it was given; when run it sets each non-null one to GONE.
     */
    static final class HideViewsRunnable implements Runnable {

        final List<View> views = new ArrayList<>();

        HideViewsRunnable(View... views) {
            Collections.addAll(this.views, views);
        }

        @Override
        public void run() {
            if (views != null) {

                for (View view : views) {
                    if (view != null) {

                        view.setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    /**
     * Watches layout transitions on the control layout and the middle button controller. A talk
     * button change hides the middle layout until the animation ends, and a middle layout change
     * in state 1 shows the continue-record panel at the start. At the end, on the UI thread and
     * only while the fragment is active, the middle layout returns or the icons saved by
     * setIconResources are applied.
     */
    private class ToolbarTransitionListener implements LayoutTransition.TransitionListener {

        private int captureIconRes;
        private int talkIconRes;
        private int recordIconRes;

        /**
         * switchMediaControllerState calls this in every state, so the icons apply after the next
         * transition even in portrait, where setToolbarIcons is not called right away.
         */
        private void setIconResources(int capture, int talk, int record) {
            this.captureIconRes = capture;
            this.talkIconRes = talk;
            this.recordIconRes = record;
        }

        @Override
        public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
            Logger2.d("TransitionListener", "startTransition: transition == " + transition +
                    " container  == " + container.getId() + " view == " + view.getId() + " transitionType = " + transitionType);
            if (container.getId() == R.id.middle_btn_controller) {
                if (view.getId() == R.id.tv_talk) {

                    middleBtnLayout.setVisibility(View.GONE);
                }
            } else if (container.getId() == R.id.media_control && view.getId() == R.id.middle_btn_layout
                    && 1 == videoView.a(videoView.getSelectedWinID(), "MEDIA_CONTROLLER_STATE")) {

                continueRecordLayout.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void endTransition(LayoutTransition transition, final ViewGroup container, final View view, int transitionType) {
            Logger2.d("TransitionListener", "endTransition: transition == " + transition +
                    " container  == " + container.getId() + " view == " + view.getId() + " transitionType = " + transitionType);
            if (MediaLivePreviewFragment.this.isFragmentActive()) {
                MediaLivePreviewFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (container.getId() == R.id.media_control && view.getId() == R.id.middle_btn_layout) {
                            MediaLivePreviewFragment.this.setToolbarIcons(captureIconRes, talkIconRes, recordIconRes);
                        } else if (container.getId() == R.id.middle_btn_controller && view.getId() == R.id.tv_talk) {
                            MediaLivePreviewFragment.this.middleBtnLayout.setVisibility(View.VISIBLE);
                        }

                    }
                });
            }
        }
    }
}
