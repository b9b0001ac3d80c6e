/*
 * Drives a multi-window camera preview screen that plays live video, switches the selected window
 * into continuous-record playback or a panorama/PTZ panel, and keeps toolbars, covers, dialogs and
 * titles in step with the player. Channel uuids from the arguments become live cameras in the
 * video view. Once the video view reports a camera added, it stores "channelInfo", "deviceInfo"
 * and a controller state per window as view properties. Selection, player, talk, record and
 * snapshot callbacks read those properties back, and the channelInfo and deviceInfo fields copy
 * the selected window's entries. Every play request passes through playByType, which lets the
 * presenter check the network before the video view is told to play, resume or ask for a password.
 * The record manager is attached on the first continue-record click and released in onDestroy.
 */
package com.mm.android.mediaplaymodule.fragment;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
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
import com.android.business.BusinessContext;
import com.android.business.devicemap.DeviceDataConverter;
import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.model.PtzCommand;
import com.android.business.provider.ProviderManager;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.BaseCamera;
import com.lorreno.videoview.CameraDevice;
import com.lorreno.videoview.CoverViewAdapter;
import com.lorreno.videoview.GestureDirection;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.LiveCamera;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.WindowAction;
import com.lorreno.videoview.ZoomAction;
import com.lorreno.videoview.camera.CloudRecordCamera;
import com.lorreno.videoview.camera.DeviceCamera;
import com.lorreno.videoview.camera.DeviceRecordCamera;
import com.lorreno.videoview.camera.EncryptCamera;
import com.mm.android.commonlib.dialog.GuideTapDialog;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.dialog.VideoEncryptInputDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.popupwindow.HomePageStatusPopWindow;
import com.mm.android.commonlib.utils.LCAlertDialogUtil;
import com.mm.android.commonlib.utils.TimeUtils;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.event.Event;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.adapter.MediaSelectorAdapter;
import com.mm.android.mediaplaymodule.contract.PlayActionListener;
import com.mm.android.mediaplaymodule.contract.PlayViewImpl;
import com.mm.android.mediaplaymodule.contract.NetworkCheckListener;
import com.mm.android.playmodule.player.TalkListener;
import com.mm.android.mediaplaymodule.cover.BaseCoverAdapter;
import com.mm.android.mediaplaymodule.cover.LiveCoverAdapter;
import com.mm.android.lc.mediaplay.ui.DevicePTZTipDialog;
import com.mm.android.playmodule.dialog.GuideArraysTapDialog;
import com.mm.android.mediaplaymodule.liveplaybackmix.DateSeekBar;
import com.mm.android.mediaplaymodule.liveplaybackmix.LiveSharePresenter;
import com.mm.android.mediaplaymodule.liveplaybackmix.PanoramaViewFragment;
import com.mm.android.mediaplaymodule.liveplaybackmix.PlaybackManager;
import com.mm.android.mediaplaymodule.liveplaybackmix.ShareFuncPopupWindow;
import com.mm.android.mediaplaymodule.liveplaybackmix.StatesInCenterTitle;
import com.mm.android.mediaplaymodule.liveplaybackmix.WeatherInfoPanel;
import com.mm.android.mediaplaymodule.liveplaybackmix.adapter.IconVisibilityController;
import com.mm.android.mediaplaymodule.playback.DevicePermissionUtils;
import com.mm.android.mediaplaymodule.playback.PlayerDialogHelper;
import com.mm.android.mediaplaymodule.playback.StatisticsLogger;
import com.mm.android.mediaplaymodule.popupwindow.ChannelListPopupWindow;
import com.mm.android.mediaplaymodule.presenter.BasePresenter2;
import com.mm.android.mediaplaymodule.presenter.PlayPresenter;
import com.mm.android.mediaplaymodule.ui.HorizontalToolBar;
import com.mm.android.mediaplaymodule.ui.TextCanChangedMarqueeView;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.lc.mediaplay.ui.ToolBarListener;
import com.mm.android.mediaplaymodule.ui.VerticalToolBar;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.message.DeviceMessageType;
import com.mm.android.mobilecommon.eventbus.event.MobileNetworkTipEvent;
import com.mm.android.mobilecommon.eventbus.event.RemoveRecordEvent;
import com.mm.android.mobilecommon.eventbus.event.ShareFuncEvent;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.ViewUtils;
import com.mm.android.lcbridgemodule.helper.EntityConverter;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaLivePreviewFragment extends MediaPlayBaseFragment implements View.OnClickListener,
        VideoEncryptInputDialog.DialogClickListener, TalkListener.TalkResultCallback, PlayViewImpl,
        PanoramaViewFragment.PanoramaPageListener, StatesInCenterTitle.OnTitleIconClickListener,
        ChannelListPopupWindow.OnChannelSelectListener, ThumbImageView.ThumbImageListener, ToolBarListener {

    //界面view控件
    private ImageView recordButton;
    private ThumbImageView thumbImage;  //视频截图
    private LinearLayout weatherLayout; //天气实况标签
    private TextView videoMessageIcon;
    private TextView temperatureText;
    private TextCanChangedMarqueeView temperatureMarquee;
    private TextView backToLiveView;    //返回直播
    private TextView alarmRecordView;
    private ImageView ptzButton;
    private FrameLayout viewPageContainer;
    private LinearLayout continueRecordLayout;
    private TextView continueRecordText;    //继续录像
    private RelativeLayout verticalContinueRecordLayout;    //继续录像 纵向
    private TextView dateText;
    private TextView playerTimeText;
    private LinearLayout searchTimeBarLayout;   //回放时间条的布局
    private ImageView nextDayButton;
    private RecyclerView alarmPicList;  //报警图片
    private ImageView landscapeBackButton;   //横向离开的左上角按钮
    private ImageView lastDayButton;
    private ImageView nextDayButtonLandscape;

    // 界面显示控制
    private Runnable hidePageIndicatorTask;

    /**
     * Created on first use by getChannelPopupWindow with this fragment as its select listener;
     * initCameras and onWindowClosed reach it through updateChannelChecked even before it is
     * shown.
     */
    private ChannelListPopupWindow fullPopupWindow;
    /**
     * Filled by initData from the arguments and extended by onChannelSelected, which skips
     * duplicates. A size of one switches on single-window page text and is passed to the presenter
     * in setupVideoView.
     */
    private List<String> channelUuids;
    /**
     * Copy of the selected window's "channelInfo" property, written by doSelectedAction and
     * cleared by onCameraRemoved; password, talk and navigation actions read it instead of the
     * window property.
     */
    private ChannelInfo2 channelInfo;
    /**
     * Built once in createView and moved between the portrait search bar and the landscape toolbar
     * by moveDateSeekBar, so only one container holds it at a time.
     */
    DateSeekBar dateSeekBar;
    /**
     * Copy of the selected window's "deviceInfo" property, kept in step with channelInfo by
     * doSelectedAction and onCameraRemoved.
     */
    private DeviceInfo deviceInfo;
    /**
     * Created on the first selection of a live window while attached to an activity, and
     * registered as the talk callback; onTalkClick tells it which window is talking.
     */
    private TalkListener talkManager;
    /**
     * Holds the result handler of the latest PTZ command; each new zoom or swipe command cancels
     * the previous handler before replacing it.
     */
    private LCBusinessHandler businessHandler;
    private HomePageStatusPopWindow statusPopWindow;
    private ShareFuncPopupWindow dropDownPopWindow;
    private WeatherInfoPanel weatherPanel;
    private LiveSharePresenter shareHelper;

    /**
     * Last PTZ on/off choice made in landscape; updateOrientationLayout reapplies it when the
     * screen turns landscape again, while portrait always closes PTZ.
     */
    private boolean ptzEnabled;

    /**
     * Set in onActivityCreated and onConfigurationChanged before any layout work, because
     * toolbars, page text and the date bar all branch on it.
     */
    private boolean isLandscape;

    /**
     * Created on first use by updateStatusIcons; showStatusPopWindow reads its nullable states,
     * where null means the item is hidden.
     */
    private IconVisibilityController statusAdapter;

    /**
     * Null until the first continue-record click, which takes the shared PlaybackManager and
     * attaches the seek bar, time text and alarm list to it; onDestroy releases it and sets it
     * back to null.
     */
    PlaybackManager recordManager;

    private StatesInCenterTitle centerTitle;
    private LinearLayout verticalBottomLayout;
    private RelativeLayout landscapeTopToolbar;
    private LinearLayout landscapeRightToolbar;
    private ImageView fourScreenIcon;
    private ImageView lockIcon;
    private TextView pageText;
    private TextView landscapePageText;
    private TextView landscapeTitle;
    private LinearLayout deleteViewLayout;
    private VerticalToolBar verticalToolBar;
    private HorizontalToolBar horizontalToolBar;
    private RelativeLayout mediaControl;
    private LinearLayout middleBtnLayout;
    private ImageView captureButton;
    private ImageView talkButton;

    /**
     * Reused for the vertical continue-record layout; its height is recomputed each time state 1
     * is entered.
     */
    RelativeLayout.LayoutParams landscapeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Default day for record queries; getRecordCalendar hands out clones of it, so day buttons
     * never move this field.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Shared by moveDateSeekBar for every move; updateDateSeekBarLayout sets its width for the new
     * orientation before the move.
     */
    LinearLayout.LayoutParams dateBarLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    // set when a live camera was just put into a window and should start playing once its info is loaded
    private boolean autoPlayPending = false;

    /**
     * Named codes equal to the literals playByType understands: 257 and hex 0x102 to 0x105, that
     * is 258 to 261. Calls in this class pass the literal numbers.
     */
    private final int TYPE_PLAY = 257;
    private final int TYPE_RESUME = 0X102;
    private final int TYPE_STOP = 0X103;
    private final int TYPE_NEED_PASSWORD = 0X104;
    private final int TYPE_PASSWORD_ERROR = 0X105;

    /**
     * Registered on both the media control and middle button layouts in onActivityCreated, so
     * images set here by switchToMediaControllerState are applied when their animations end.
     */
    private ToolbarTransitionListener transitionListener = new ToolbarTransitionListener();

    /**
     * Freeze mode, entered for record playback, keeps the page indicator hidden. Removing the
     * pending hide task before posting it again makes each call restart the five-second countdown
     * instead of queuing several hides.
     */
    private void showPageIndicator() {
        if (!videoView.isFreezeMode()) {
            TextView pageView;
            if (isLandscape) {
                pageView = this.landscapePageText;
            } else {
                pageView = pageText;
            }
            pageView.removeCallbacks(hidePageIndicatorTask);
            pageView.setVisibility(View.VISIBLE);
            pageView.postDelayed(hidePageIndicatorTask, 5000L);
        }
    }

    /**
     * Code 257 makes playByType call resumePlayer for the window once the network check passes.
     */
    private void resumePlay(int winId) {
        playByType(257, winId);
    }

    /**
     * In portrait only the page indicator appears; the landscape bars are shown only in landscape.
     * The forced delayHideToolBars then schedules their hiding in either orientation.
     */
    private void showToolBars() {
        showPageIndicator();
        if (isLandscape) {
            landscapeTopToolbar.setVisibility(View.VISIBLE);
            landscapeRightToolbar.setVisibility(View.VISIBLE);
            horizontalToolBar.setVisibility(View.VISIBLE);
        }
        delayHideToolBars(true, true);
    }

    /**
     * The controller state goes back to 0 before the panorama fragment is hidden and its listener
     * detached, so the live layout is in place when the panel disappears.
     */
    private void hidePanoramaView(int winId) {
        switchToMediaControllerState(0, winId);
        PanoramaViewFragment fragment = (PanoramaViewFragment) getFragmentManager()
                .findFragmentById(R.id.view_page_container);
        if (fragment != null && fragment.isVisible()) {
            getFragmentManager().beginTransaction().hide(fragment);
            fragment.setPageListener((PanoramaViewFragment.PanoramaPageListener) null);
        }
    }

    /**
     * Returns the window's stored query day, or a clone of the default calendar when none is
     * stored. The stored instance itself is returned, so callers that add days change that stored
     * calendar too.
     */
    private Calendar getRecordCalendar(int winId) {
        Calendar recordCalendar = (Calendar) videoView.getSerializableProperty(winId, "RECORD_CALENDAR");
        return recordCalendar == null ? (Calendar) calendar.clone() : recordCalendar;
    }

    private boolean isPageIndicatorShown() {
        return (isLandscape ? landscapePageText : pageText).isShown();
    }

    /**
     * Builds the PTZ target as serial, product id and channel joined by "$"; serial "A1", product
     * "P" and channel 2 give "A1$P$2". With no camera in the window the id is empty.
     */
    private String getPtzChannelId(int winId) {
        DeviceCamera camera = (DeviceCamera) ((BaseCamera) videoView.getPlayerSource(winId));
        return camera != null ? camera.getDeviceSnCode() + "$" + camera.getProductId() + "$" + camera.getChannelId() : "";
    }

    /**
     * The top bar goes INVISIBLE so it keeps its space while the other bars go GONE; both page
     * texts are hidden whatever the orientation.
     */
    private void hideToolBars() {
        landscapeTopToolbar.setVisibility(View.INVISIBLE);
        landscapeRightToolbar.setVisibility(View.GONE);
        horizontalToolBar.setVisibility(View.GONE);
        pageText.setVisibility(View.GONE);
        landscapePageText.setVisibility(View.GONE);
    }

    private StatesInCenterTitle getCenterTitle() {
        return centerTitle;
    }

    // channels of the same multi-channel device share one CameraDevice
    private void initCameras() {
        // Consecutive uuids of the same multi-channel device reuse one CameraDevice; for uuids a
        // and b on multi-channel device X followed by c on device Y, a and b share a device and c
        // gets a new one. A uuid whose channel or device is missing resets the remembered device,
        // so the next channel starts fresh.
        List<LiveCamera> cameras = new ArrayList<>();
        String lastDeviceId = "";
        CameraDevice lastDevice = null;
        for (String channelUuid : channelUuids) {
            try {
                ChannelInfo2 channel = ProviderManager.getChannelCacheProvider().findChannel(channelUuid);
                DeviceInfo device = channel == null ? null
                        : ProviderManager.getDeviceCacheProvider().getDevice(channel.getDeviceUuid());
                if (channel == null || device == null) {
                    lastDeviceId = "";
                    lastDevice = null;
                    continue;
                }
                CameraDevice cameraDevice;
                if (device.isMultiChannel() && device.getDeviceId().equals(lastDeviceId)) {
                    cameraDevice = lastDevice;
                } else {
                    cameraDevice = new CameraDevice(device.getDeviceId(), channel.getEncryptMode() == 1,
                            channel.getDeviceSnCode());
                }
                // Devices in the "general" category get camera type 1, all others 0; the same rule
                // is used in onChannelSelected and onBackToLiveClick.
                int type = "general".equals(device.getDeviceCategory()) ? 1 : 0;
                cameras.add(new LiveCamera(cameraDevice, channel.getIndex(), type, channel.getShareState()));
                lastDeviceId = device.getDeviceId();
                lastDevice = cameraDevice;
                // Marks the channel as added in the channel popup, which creates the popup if it
                // does not exist yet.
                updateChannelChecked(true, channel);
            } catch (BusinessException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                LogHelper.d("Example.MediaLivePreviewFragment",
                        "mediaPlayUUID convert error,resultStrings[1] is not pure number");
                e.printStackTrace();
            }
        }
        // All cameras go to the view in one call, after the loop, in the order of channelUuids.
        videoView.addChannels(cameras);
    }

    /**
     * A camera that already has a password is allowed to play first. A paused window resumes, a
     * playing one pauses, other live states such as loading are left alone, and stopped, finished
     * or unknown states go through checkAndPlay.
     */
    private void onPlayPauseClick() {
        int selectedWinID = videoView.getSelectedWinID();
        if (!TextUtils.isEmpty(((EncryptCamera) ((BaseCamera) videoView.getPlayerSource(selectedWinID))).getPassword())) {
            videoView.setBooleanProperty(selectedWinID, "lc.player.property.CAN_PLAY", true);
        }
        PlayState state = videoView.getPlayState(selectedWinID);
        if (state == PlayState.PAUSE) {
            resumePlay(selectedWinID);
        } else if (state != null && state != PlayState.STOPPED && state != PlayState.FINISHED) {
            if (state == PlayState.PLAYING) {
                videoView.pausePlayer(selectedWinID);
            }
        } else {
            checkAndPlay(selectedWinID, ((BaseCamera) videoView.getPlayerSource(selectedWinID)));
        }
    }

    /**
     * Does nothing without a selected channel; the result comes back to onActivityResult under
     * request code 513.
     */
    private void gotoDeviceShare() {
        if (channelInfo != null) {
            ProviderFactory.getStatisticsProvider()
                    .onEvent(getActivity(), "A13_realPlay_device_share", "A13_realPlay_device_share");
            ARouter.getInstance().build("/DeviceManagerModule/activity/DeviceShareDetailActivity")
                    .withString("CHANNEL_UUID", channelInfo.getUuid()).navigation(getActivity(), 513);
        }
    }

    @Override
    public void refreshPlayView() {
        refreshCovers();
    }

    /**
     * With a live or empty selected window, every window on the current page gets its cover
     * refreshed. With record playback selected, only the selected window is refreshed.
     */
    private void refreshCovers() {
        BaseCamera camera = ((BaseCamera) videoView.getPlayerSource(videoView.getSelectedWinID()));
        boolean isCloudRecord = camera instanceof CloudRecordCamera;
        boolean isDeviceRecord = camera instanceof DeviceRecordCamera;
        if (!isCloudRecord && !isDeviceRecord) {
            for (int winId = 0; winId < videoView.getCurPageCellCount(); winId++) {
                ChannelInfo2 channel = (ChannelInfo2) videoView.getSerializableProperty(winId, "channelInfo");
                DeviceInfo device = (DeviceInfo) videoView.getSerializableProperty(winId, "deviceInfo");
                // A window with channel and device gets its picture URL plus the offline,
                // encrypted or play cover; CAN_PLAY is false for the first two, so those windows
                // wait for the user.
                if (channel != null && device != null) {
                    getPlaybackPresenter().setCoverUrl(winId, channel.getPicUrl());
                    if (channel.getState() == ChannelInfo2.ChannelState.Offline) {
                        videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);
                        ((LiveCoverAdapter) getPlaybackPresenter()).showOfflineCover(winId);
                    } else if (DevicePermissionUtils.bindEncryptionState(channel, device, camera)) {
                        videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);
                        getPlaybackPresenter().showEncryptCover(winId);
                    } else {
                        videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
                        ((LiveCoverAdapter) getPlaybackPresenter()).showPlayCover(winId);
                    }
                } else {
                    // A window without loaded info gets the default cover.
                    getPlaybackPresenter().setCoverResource(winId, R.drawable.common_defaultcover_big);
                }
            }
        } else {
            int selectedWinID = videoView.getSelectedWinID();
            ChannelInfo2 channel = (ChannelInfo2) videoView.getSerializableProperty(selectedWinID, "channelInfo");
            DeviceInfo device = (DeviceInfo) videoView.getSerializableProperty(selectedWinID, "deviceInfo");
            // Record playback shows no channel picture, so the cover URL is cleared before the
            // encrypted or play cover is chosen.
            getPlaybackPresenter().setCoverUrl(videoView.getSelectedWinID(), (String) null);
            if (isDeviceRecord) {
                if (DevicePermissionUtils.bindEncryptionState(channel, device, camera)) {
                    getPlaybackPresenter().showEncryptCover(selectedWinID);
                } else {
                    ((LiveCoverAdapter) getPlaybackPresenter()).showPlayCover(selectedWinID);
                }
                // A device record on a device without file-name playback has its file name
                // cleared.
                if (!device.hasCapability(DeviceInfo.Capability.PlaybackByFilename)) {
                    ((DeviceRecordCamera) camera).setFileName("");
                }
            } else if (isCloudRecord) {
                ((LiveCoverAdapter) getPlaybackPresenter()).showPlayCover(selectedWinID);
            }
        }
    }

    /**
     * Toggles between one maximized window and the split layout; onPageChangeStart then updates
     * the split icons.
     */
    private void changeSplitMode() {
        ProviderFactory.getStatisticsProvider()
                .onEvent(getActivity(), "A09_realPlay_switchover_frames", "A09_realPlay_switchover_frames");
        videoView.maximizeOrResume();
    }

    /**
     * Only record playback is stopped; a live camera in the selected window keeps playing.
     */
    private void stopRecordPlayback() {
        if (hasSelectedCamera() && !(((BaseCamera) videoView.getPlayerSource(videoView.getSelectedWinID())) instanceof LiveCamera)) {
            videoView.stopPlayer(videoView.getSelectedWinID());
            getPlaybackPresenter().setCoverResource(videoView.getSelectedWinID(), R.drawable.common_defaultcover_big);
        }
    }

    /**
     * Only live cameras switch streams. The player is stopped before the type changes so that play
     * starts on the new stream.
     */
    private void switchStream() {
        ProviderFactory.getStatisticsProvider()
                .onEvent(getActivity(), "A08_realPlay_stream_switch", "A08_realPlay_stream_switch");
        int selectedWinID = videoView.getSelectedWinID();
        if (((BaseCamera) videoView.getPlayerSource(selectedWinID)) instanceof LiveCamera) {
            LiveCamera camera = (LiveCamera) ((BaseCamera) videoView.getPlayerSource(selectedWinID));
            videoView.stopPlayer(selectedWinID);
            // abs(type - 1) flips 0 and 1: 0 gives 1 and 1 gives 0. The definition indicator shows
            // 1 while the stream type is 0.
            camera.setStreamType(Math.abs(camera.getStreamType() - 1));
            verticalToolBar.setDefinition(camera.getStreamType() == 0 ? 1 : 0);
            videoView.play(selectedWinID);
        }
    }

    /**
     * Toggles sound for the selected window only; onSoundChanged later updates both sound buttons.
     */
    private void switchSound() {
        ProviderFactory.getStatisticsProvider()
                .onEvent(getActivity().getApplicationContext(), "A07_realPlay_soundSwitch", "A07_realPlay_soundSwitch");
        int selectedWinID = videoView.getSelectedWinID();
        if (videoView.isSoundOpened(selectedWinID)) {
            videoView.closeWindowSound(selectedWinID);
        } else {
            videoView.openSound(selectedWinID);
        }
    }

    /**
     * The popup fills the height left below the title, video and vertical toolbar: a 1800 px root
     * with a 150 px title, 600 px video and 200 px toolbar leaves 850 px.
     */
    private void showChannelPopupPortrait() {
        ChannelListPopupWindow popupWindow = getChannelPopupWindow();
        popupWindow.showAtLocation(getRootView(), Gravity.START | Gravity.BOTTOM, 0, 0);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        popupWindow.setLayout(metrics.widthPixels, getRootView().getHeight() - getCenterTitle().getHeight()
                - videoView.getHeight() - verticalToolBar.getHeight(), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    /**
     * In landscape the popup is a fixed 800 px wide panel at the end edge, as tall as the display.
     */
    private void showChannelPopupLandscape() {
        ChannelListPopupWindow popupWindow = getChannelPopupWindow();
        popupWindow.showAtLocation(getRootView(), Gravity.END | Gravity.TOP, 0, 0);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        popupWindow.setLayout(800, metrics.heightPixels, Gravity.END);
    }

    /**
     * Created once, but refreshChannels runs on every call so the list matches the current cache.
     */
    private ChannelListPopupWindow getChannelPopupWindow() {
        if (fullPopupWindow == null) {
            fullPopupWindow = new ChannelListPopupWindow(getActivity(), -1, -1);
            fullPopupWindow.setOnChannelSelectListener(this);
        }
        fullPopupWindow.refreshChannels();
        return fullPopupWindow;
    }

    /**
     * Hides the title icons at positions 2 and 3, which onTitleIconClick maps to device detail and
     * the share popup, and clears both title texts.
     */
    private void resetTitle() {
        getCenterTitle().setTitleIconVisible(false, 2);
        getCenterTitle().setTitleIconVisible(false, 3);
        getCenterTitle().setVisibleCenterSub(View.GONE);
        setTitleText("");
    }

    /**
     * Does nothing when no panorama fragment has been added to the container yet.
     */
    private void refreshPanoramaView() {
        PanoramaViewFragment fragment = (PanoramaViewFragment) getFragmentManager()
                .findFragmentById(R.id.view_page_container);
        if (fragment != null) {
            fragment.refreshPanorama();
        }
    }

    /**
     * Skipped once the fragment is no longer active. showPasswordDialog passes 0 as the message,
     * while onAuthorizationFailed passes a password-error string.
     */
    private void showPasswordInputDialog(int winId, int messageRes, boolean rtspAuthFailed) {
        if (isFragmentActive()) {
            PlayerDialogHelper.showEncryptDialog(getActivity(), this, winId, rtspAuthFailed, messageRes);
        }
    }

    /**
     * Sound counts as supported for cloud records or channels with audio encode permission. The
     * button shows on only when supported and the window's sound is open, and it is enabled only
     * while no talk runs on the page.
     */
    private void updateSoundButtons(int winId, ChannelInfo2 channel, DeviceInfo device) {
        int soundState = 1;
        boolean soundSupported = ((BaseCamera) videoView.getPlayerSource(winId)) instanceof CloudRecordCamera
                || DevicePermissionUtils.canUseAudioEncode(channel, device);
        boolean soundEnabled = soundSupported && !videoView.isCurPageTalkOpened();
        if (!soundSupported || !videoView.isSoundOpened(winId)) {
            soundState = 0;
        }
        verticalToolBar.setSound(soundState);
        verticalToolBar.setSoundEnabled(soundEnabled);
        horizontalToolBar.setSound(soundState);
        horizontalToolBar.setSoundEnabled(soundEnabled);
    }

    /**
     * A stored RTSP authorization failure wins and leads to code 261. An encrypted camera without
     * a password blocks CAN_PLAY and leads to 260, the password dialog. Anything else is allowed
     * to play with 259.
     */
    private void checkAndPlay(int winId, BaseCamera camera) {
        String password = ((EncryptCamera) camera).getPassword();
        int type;
        if (videoView.getBooleanProperty(winId, "lc.player.property.RTSP_AUTH_FAILED")) {
            type = 261;
        } else if (TextUtils.isEmpty(password) && ((EncryptCamera) camera).isEncrypt()) {
            videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);
            type = 260;
        } else {
            videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
            type = 259;
        }
        playByType(type, winId);
    }

    /**
     * Portrait restores the title, toolbar and controls, reapplies the stored controller state and
     * closes PTZ. Landscape goes full screen, hides them and reopens PTZ if ptzEnabled is set. The
     * date bar move and popup dismissal run in both cases.
     */
    private void updateOrientationLayout(Configuration configuration) {
        int selectedWinID = videoView.getSelectedWinID();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getCenterTitle().setVisibility(View.VISIBLE);
            verticalToolBar.setVisibility(View.VISIBLE);
            mediaControl.setVisibility(View.VISIBLE);
            ScreenUtils.exitFullScreen(getActivity());
            switchToMediaControllerState(videoView.getIntProperty(selectedWinID, "MEDIA_CONTROLLER_STATE"), selectedWinID);
            videoView.openPTZ(selectedWinID, false);
        } else {
            ScreenUtils.setFullScreen(getActivity());
            getCenterTitle().setVisibility(View.GONE);
            verticalToolBar.setVisibility(View.GONE);
            mediaControl.setVisibility(View.GONE);
            videoView.openPTZ(videoView.getSelectedWinID(), ptzEnabled);
        }
        updateDateSeekBarLayout(configuration);
        dismissPopupWindows(configuration);
    }

    /**
     * Both containers are emptied, which drops any other children they hold, so the seek bar has
     * no parent before addView; adding a view that still has a parent throws.
     */
    private void moveDateSeekBar(ViewGroup from, ViewGroup to) {
        from.removeAllViews();
        to.removeAllViews();
        dateSeekBar.setLayoutParams(dateBarLayoutParams);
        to.addView(dateSeekBar);
    }

    /**
     * An existing dialog is reused by its tag. Type 0 loads the general play guides, while the
     * continue-record and PTZ view ids pick their own guide sets. The orientation sensor is off
     * while the dialog shows.
     */
    private synchronized void showGuideDialog(ChannelInfo2 channel, DeviceInfo device, int guideType) {
        GuideArraysTapDialog dialog = (GuideArraysTapDialog) getFragmentManager()
                .findFragmentByTag("GuideArraysTapDialog");
        if (dialog == null) {
            dialog = GuideArraysTapDialog.newInstance();
        }
        if (guideType == 0) {
            dialog.loadMediaPlayGuides(channelUuids, EntityConverter.toChannelState(channel), EntityConverter.toDeviceEntity(device), videoView);
        } else if (guideType == R.id.tv_go_to_continue_alarm_record) {
            dialog.loadContinueRecordGuides(isLandscape);
        } else if (guideType == R.id.iv_ptz) {
            dialog.loadPanoramaGuides(EntityConverter.toChannelState(channel), EntityConverter.toDeviceEntity(device));
        }
        dialog.setListeners(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                MediaLivePreviewFragment.this.disableOrientationSensor();
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                MediaLivePreviewFragment.this.enableOrientationSensor();
            }
        });
        dialog.show(getChildFragmentManager(), "GuideArraysTapDialog");
    }

    /**
     * A start time of 0 plays from the record's beginning. Otherwise the offset is the millisecond
     * difference from the record's begin time in seconds: a start 90000 ms after begin gives 90.
     * The difference is narrowed to int before the division.
     */
    private void playRecord(RecordFile record, long startTime, int winId) {
        ChannelInfo2 channel = (ChannelInfo2) videoView.getSerializableProperty(winId, "channelInfo");
        if (record.getStorageType() == RecordFile.StorageType.PublicCloud) {
            CloudRecordCamera cloudCamera = new CloudRecordCamera(record.getDeviceSnCode(),
                    Integer.valueOf(record.getChannelId()).intValue());
            cloudCamera.setEncrypt(true);
            cloudCamera.setRecordType(5);
            cloudCamera.setRecordId(record.getRecordId());
            LogHelper.d("PlayBackManager_tag", "addRecordCamera: startTime" + (startTime - record.getBeginTime()));
            cloudCamera.setOffsetTime(startTime == 0L ? 0 : (int) (startTime - record.getBeginTime()) / 1000);
            cloudCamera.setRegion(record.getRegion());
            cloudCamera.setSize(record.getSize());
            cloudCamera.setStorageType(record.getStorageType());
            cloudCamera.setShareState(channel != null ? channel.getShareState() : 0);
            // Encrypt mode "1" uses the stored cloud password and falls back to the device serial.
            // Mode "0" uses the serial. Any other mode sets no password.
            if ("1".equals(record.getEncryptMode())) {
                String password = ProviderFactory.getDeviceProvider().getCloudPassword(record.getDeviceSnCode());
                cloudCamera.setPassword(TextUtils.isEmpty(password) ? record.getDeviceSnCode() : password);
            } else if ("0".equals(record.getEncryptMode())) {
                cloudCamera.setPassword(record.getDeviceSnCode());
            }
            // The cloud camera replaces the camera in the selected window; onCameraAdded then sets
            // up covers and starts playback.
            videoView.updateCamera(videoView.getSelectedWinID(), cloudCamera);
        } else {
            // A device record starts at the requested time, or at the record's begin time when 0
            // is passed, and carries the same seconds offset as the cloud case.
            DeviceRecordCamera deviceCamera = new DeviceRecordCamera(record.getDeviceSnCode(),
                    Integer.valueOf(record.getChannelId()).intValue(), record.getFileName(),
                    startTime == 0L ? record.getBeginTime() : startTime, record.getEndTime(), true, "",
                    startTime == 0L ? 0 : (int) (startTime - record.getBeginTime()) / 1000);
            deviceCamera.setShareState(channel != null ? channel.getShareState() : 0);
            videoView.updateCamera(videoView.getSelectedWinID(), deviceCamera);
        }
    }

    /**
     * In maximized mode the thumbnail uses position 5; otherwise it uses the window's position on
     * the page. An auto-dismiss is posted through the event handler.
     */
    private void showThumb(String path, int winId) {
        if (thumbImage != null) {
            thumbImage.loadThumb(path, videoView, videoView.isMaximized() ? 5 : videoView.getWindowPosByWinID(winId));
        }
        PlayerDialogHelper.postDialogAutoDismiss(getEventHandler());
    }

    private void gotoSpeechInteraction(String speechState, String deviceUuid, String channelUuid, String channelIndex) {
        ARouter.getInstance().build("/DeviceManagerModule/activity/SpeechInteractionActivity")
                .withBoolean("is_query_finished", true).withBoolean("IS_SPEECH_INTERACTION", true)
                .withString("DEVICE_UUID", deviceUuid).withString("CHANNEL_UUID", channelUuid)
                .withString("CHANNEL_INDEX", channelIndex)
                .withString("speech_state", speechState).navigation(getActivity(), 516);
    }

    /**
     * The next-day button is enabled only for days before today, and the day is stored on the
     * window even when no query runs. Loading needs a record manager, a selected camera and a
     * channel. A time of 0 runs only when the manager's serial differs from the channel uuid, so
     * reopening the same channel does not reload.
     */
    private void queryRecords(Calendar queryCalendar, long time, int winId) {
        ViewUtils.setViewEnabled(TimeUtils.isBeforeToday(queryCalendar), nextDayButton);
        videoView.setSerializableProperty(winId, "RECORD_CALENDAR", queryCalendar);
        ChannelInfo2 channel = (ChannelInfo2) videoView.getSerializableProperty(winId, "channelInfo");
        if (recordManager != null && hasSelectedCamera() && channel != null
                && (time != 0L || !TextUtils.equals(recordManager.getDeviceSerial(), channel.getUuid()))) {
            // The play button is disabled while records load; playRecordInfo or onPlayBegin
            // enables it again.
            setPlayButtonState(false);
            recordManager.setCalendar(queryCalendar);
            String date = recordManager.formatCurrentDate();
            dateText.setText(date);
            recordManager.loadRecordsForDate(date, channel, time);
        }
    }

    /**
     * Marks the channel as added or removed in the channel popup; a null channel or a popup
     * without an adapter is ignored.
     */
    private void updateChannelChecked(boolean checked, ChannelInfo2 channel) {
        MediaSelectorAdapter adapter = getChannelPopupWindow().getAdapter();
        if (adapter != null && channel != null) {
            adapter.setAddState(channel, checked);
        }
    }

    private void setMiddleButtonsEnabled(boolean captureEnabled, boolean talkEnabled, boolean recordEnabled) {
        captureButton.setEnabled(captureEnabled);
        talkButton.setEnabled(talkEnabled);
        recordButton.setEnabled(recordEnabled);
    }

    // states[0]: play button enabled, states[1]: playing
    private void setPlayButtonState(boolean... states) {
        // An empty argument list changes nothing, and a single argument sets only the enabled
        // state.
        if (states.length > 0) {
            verticalToolBar.setPlayEnabled(states[0]);
            horizontalToolBar.setPlayEnabled(states[0]);
        }
        if (states.length > 1) {
            verticalToolBar.setPlay(states[1]);
            horizontalToolBar.setPlay(states[1]);
        }
    }

    /**
     * Nothing appears while the status controller is missing or empty. A null state hides that row
     * and otherwise shows it; the share, authority and SD rows also pass their value, while the
     * live and update rows always pass false.
     */
    private void showStatusPopWindow() {
        if (statusAdapter != null && !statusAdapter.isEmpty()) {
            if (statusPopWindow == null) {
                statusPopWindow = new HomePageStatusPopWindow(getActivity());
            }
            Boolean liveStatus = statusAdapter.getRecordState();
            statusPopWindow.setLiveStatus(liveStatus != null, false);
            Boolean shareStatus = statusAdapter.getSharedState();
            statusPopWindow.setShareStatus(shareStatus != null, shareStatus == null ? false : shareStatus.booleanValue());
            Boolean updateStatus = statusAdapter.getAlarmState();
            statusPopWindow.setUpdateStatus(updateStatus != null, false);
            Boolean authorityStatus = statusAdapter.getAuthorityState();
            statusPopWindow.setAuthorityStatus(authorityStatus != null,
                    authorityStatus == null ? false : authorityStatus.booleanValue());
            Boolean sdStatus = statusAdapter.getExceptionState();
            statusPopWindow.setSdStatus(sdStatus != null, sdStatus == null ? false : sdStatus.booleanValue());
            statusPopWindow.showAsDropDown(getCenterTitle().getTitleCenterSubLl(), 0,
                    -ScreenUtils.dip2px(getActivity(), 6));
        }
    }

    /**
     * The anchor is hidden while the popup shows and made visible again on dismiss. The negative
     * height offset places the popup over the anchor.
     */
    private void showShareFuncPopWindow() {
        if (dropDownPopWindow == null) {
            dropDownPopWindow = new ShareFuncPopupWindow(getActivity());
        }
        dropDownPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (MediaLivePreviewFragment.this.getCenterTitle() != null) {
                    MediaLivePreviewFragment.this.getCenterTitle().getTitleRight2Ll().setVisibility(View.VISIBLE);
                }
            }
        });
        dropDownPopWindow.showAsDropDown(getCenterTitle().getTitleRight2Ll(), 0,
                -getCenterTitle().getTitleRight2Ll().getHeight());
        getCenterTitle().getTitleRight2Ll().setVisibility(View.INVISIBLE);
    }

    private void finishActivity() {
        getActivity().finish();
    }

    /**
     * Opens device detail only when the selected window has a camera and both fields are set; the
     * result returns under request code 513.
     */
    private void gotoDeviceDetail() {
        ProviderFactory.getStatisticsProvider()
                .onEvent(getActivity(), "E06_realPlay_deviceSettings", "E06_realPlay_deviceSettings");
        int selectedWinID = videoView.getSelectedWinID();
        if (videoView.isCameraExist(selectedWinID) && deviceInfo != null && channelInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("SHARE_STATE", channelInfo.getShareState());
            bundle.putString("CHANNEL_UUID", channelInfo.getUuid());
            bundle.putBoolean("IS_NOT_FROM_DEVICELIST", true);
            ARouter.getInstance().build("/DeviceManagerModule/activity/DeviceDetailActivity").with(bundle)
                    .navigation(getActivity(), 513);
        }
    }

    /**
     * Returns the listener created with the fragment, so images stored by
     * switchToMediaControllerState reach the one registered on the layouts.
     */
    private ToolbarTransitionListener getTransitionListener() {
        return transitionListener == null ? new ToolbarTransitionListener() : transitionListener;
    }

    private void setMiddleButtonImages(int captureRes, int talkRes, int recordRes) {
        captureButton.setImageResource(captureRes);
        talkButton.setImageResource(talkRes);
        recordButton.setImageResource(recordRes);
    }

    /**
     * Portrait uses full width inside the search time bar layout. Landscape uses three fifths of
     * the screen width inside the toolbar: 1920 px gives 1152 px.
     */
    private void updateDateSeekBarLayout(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            dateBarLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            moveDateSeekBar(horizontalToolBar.getDataSeekBar(), searchTimeBarLayout);
        } else {
            dateBarLayoutParams.width = getResources().getDisplayMetrics().widthPixels * 3 / 5;
            moveDateSeekBar(searchTimeBarLayout, horizontalToolBar.getDataSeekBar());
        }
    }

    /**
     * The type is -1 when called from doSelectedAction and the message's arg1 when called from
     * onHandleMessage.
     */
    private void updateStatusIcons(@Nullable ChannelInfo2 channel, @Nullable DeviceInfo device, int type) {
        if (statusAdapter == null) {
            statusAdapter = new IconVisibilityController();
        }
        statusAdapter.bindItem(channel, device, getCenterTitle().getTitleCenterSubLl(), type);
    }

    /**
     * Opens the local file screen with images shown first when showImage is true.
     */
    private void gotoLocalFile(boolean showImage) {
        ARouter.getInstance().build("/app/activity/LocalFileActivity").withBoolean("IS_DEFAULT_SHOW_IMAGE", showImage)
                .navigation();
    }

    private void setLandscapeButtonsEnabled(boolean captureEnabled, boolean talkEnabled, boolean recordEnabled) {
        horizontalToolBar.setPictureEnabled(captureEnabled);
        horizontalToolBar.setTalkEnabled(talkEnabled);
        horizontalToolBar.setRecordEnabled(recordEnabled);
    }

    // 257: resume, 258: play all, 259: play window, 260: password required, 261: password rejected
    private void playByType(final int type, final int winId) {
        // Every branch runs inside the presenter's network check, so nothing plays or prompts
        // until one of the callbacks below fires.
        LogHelper.d("Example.MediaLivePreviewFragment", "playByType: type " + type);
        ((PlayActionListener) getPresenter()).checkNetwork(new NetworkCheckListener() {
            @Override
            public void onNetworkAvailable() {
                // With the network available, 257 resumes, 258 plays the whole page, 259 plays one
                // window, and 260 and 261 open the password dialog without or with the
                // RTSP-failure flag.
                switch (type) {
                    case 257:
                        MediaLivePreviewFragment.this.videoView.resumePlayer(winId);
                        break;
                    case 258:
                        MediaLivePreviewFragment.this.videoView.playCurPage();
                        break;
                    case 259:
                        MediaLivePreviewFragment.this.videoView.play(winId);
                        break;
                    case 260:
                        MediaLivePreviewFragment.this.showPasswordDialog(winId, false);
                        break;
                    case 261:
                        MediaLivePreviewFragment.this.showPasswordDialog(winId, true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onBeforeDialog() {
                MediaLivePreviewFragment.this.disableOrientationSensor();
            }

            @Override
            public void onAfterDialog() {
                // Covers are refreshed after any network dialog except for 260.
                if (type != 260) {
                    MediaLivePreviewFragment.this.refreshCovers();
                }
            }

            @Override
            public void onDialogDismissed() {
                MediaLivePreviewFragment.this.enableOrientationSensor();
            }

            @Override
            public void onDialogConfirmed() {
                // After the user accepts the mobile data prompt only the play codes run; the
                // password codes 260 and 261 do nothing here. Clearing needShowTip stops the
                // prompt from appearing again.
                switch (type) {
                    case 257:
                        MediaLivePreviewFragment.this.videoView.resumePlayer(winId);
                        break;
                    case 258:
                        MediaLivePreviewFragment.this.videoView.playCurPage();
                        break;
                    case 259:
                        MediaLivePreviewFragment.this.videoView.play(winId);
                        break;
                    default:
                        break;
                }
                MobileNetworkTipEvent.needShowTip = false;
            }

            @Override
            public void onMobileNotAllowed() {
                // When the prompt is not to be shown on mobile data, playback still starts, with a
                // toast for the play codes and the password dialog for 260 and 261.
                switch (type) {
                    case 257:
                        MediaLivePreviewFragment.this.videoView.resumePlayer(winId);
                        MediaLivePreviewFragment.this.toast(R.string.media_play_mobile_network_toast);
                        break;
                    case 258:
                        MediaLivePreviewFragment.this.videoView.playCurPage();
                        MediaLivePreviewFragment.this.toast(R.string.media_play_mobile_network_toast);
                        break;
                    case 259:
                        MediaLivePreviewFragment.this.videoView.play(winId);
                        MediaLivePreviewFragment.this.toast(R.string.media_play_mobile_network_toast);
                        break;
                    case 260:
                        MediaLivePreviewFragment.this.showPasswordDialog(winId, false);
                        break;
                    case 261:
                        MediaLivePreviewFragment.this.showPasswordDialog(winId, true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNoNetwork() {
                // Without a network a paused window is still resumed, with the mobile toast; every
                // other code only shows the network error toast.
                if (type == 257) {
                    MediaLivePreviewFragment.this.videoView.resumePlayer(winId);
                    MediaLivePreviewFragment.this.toast(R.string.media_play_mobile_network_toast);
                } else {
                    MediaLivePreviewFragment.this.toast(R.string.common_network_unusual);
                }
            }
        });
    }

    /**
     * The channel popup is dismissed on any rotation; the share and status popups are dismissed
     * only when the new orientation is not portrait.
     */
    private void dismissPopupWindows(Configuration configuration) {
        if (fullPopupWindow != null && fullPopupWindow.isShowing()) {
            fullPopupWindow.dismiss();
        }
        if (configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (dropDownPopWindow != null && dropDownPopWindow.isShowing()) {
                dropDownPopWindow.dismiss();
            }
            if (statusPopWindow != null && statusPopWindow.isShowing()) {
                statusPopWindow.dismiss();
            }
        }
    }

    // 0: live, 1: continuous record playback, 2: panorama / PTZ panel
    private void switchToMediaControllerState(int state, int winId) {
        // The state is stored on the window before any view changes, so code that reads it during
        // the layout animations, such as startTransition, already sees the new value. A repeated
        // state is only logged and the layout is applied again.
        LogHelper.d("PlayBackManager_tag", "switchToMediaControllerState:  " + state);
        ChannelInfo2 channel = (ChannelInfo2) videoView.getSerializableProperty(winId, "channelInfo");
        DeviceInfo device = (DeviceInfo) videoView.getSerializableProperty(winId, "deviceInfo");
        if (state == videoView.getIntProperty(winId, "MEDIA_CONTROLLER_STATE")) {
            LogHelper.d("PlayBackManager_tag", " the same  switchToMediaControllerState:  " + state);
        }
        videoView.setIntProperty(winId, "MEDIA_CONTROLLER_STATE", state);
        switch (state) {
            case 0: {
                horizontalToolBar.setLiveMode(true);
                fourScreenIcon.setVisibility(View.VISIBLE);
                // The listener stores the large icons for when the animation ends; in landscape
                // they are set at once, since the middle layout is not animated there.
                getTransitionListener().setImages(R.drawable.livepreview_icon_screenshot_selector,
                        R.drawable.livepreview_icon_speak_selector, R.drawable.livepreview_icon_video_selector);
                if (isLandscape) {
                    setMiddleButtonImages(R.drawable.livepreview_icon_screenshot_selector,
                            R.drawable.livepreview_icon_speak_selector, R.drawable.livepreview_icon_video_selector);
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // In live mode the middle buttons sit between the continue-record bar and the
                // vertical bottom layout.
                params.addRule(RelativeLayout.BELOW, R.id.ll_go_to_continue_alarm_record);
                params.addRule(RelativeLayout.ABOVE, R.id.live_preview_vertical_bottom_layout);
                middleBtnLayout.setLayoutParams(params);
                verticalContinueRecordLayout.setVisibility(View.GONE);
                continueRecordLayout.setVisibility(View.VISIBLE);
                verticalBottomLayout.setVisibility(View.VISIBLE);
                ptzButton.setSelected(true);
                boolean ptzVisible = DevicePermissionUtils.hasPtzAbility(channel, device);
                boolean ptzEnable = DevicePermissionUtils.canControlPtz(channel, device);
                // Weather is shown only for a non-shared device of one product model. Without PTZ
                // ability the PTZ button is GONE when weather takes its place and INVISIBLE
                // otherwise, so it keeps its space.
                boolean showWeather;
                if (device == null) {
                    showWeather = false;
                } else if (!device.isSharedDevice() && device.getProductModel() == DeviceInfo.ProductModel.CE_TC5S) {
                    showWeather = true;
                } else {
                    showWeather = false;
                }
                UIUtils.setEnableWithAlphaChanged(ptzButton, ptzEnable);
                ptzButton.setVisibility(ptzVisible ? View.VISIBLE : showWeather ? View.GONE : View.INVISIBLE);
                weatherLayout.setVisibility(showWeather ? View.VISIBLE : View.INVISIBLE);
                videoMessageIcon.setVisibility(showWeather ? View.VISIBLE : View.INVISIBLE);
                viewPageContainer.setVisibility(View.GONE);
                // Leaving playback cancels record queries still pending in the manager.
                if (recordManager != null) {
                    recordManager.cancelPendingQueries();
                }
                break;
            }
            case 1: {
                horizontalToolBar.setLiveMode(false);
                fourScreenIcon.setVisibility(View.GONE);
                getTransitionListener().setImages(R.drawable.livepreview_mini_screenshot_selector,
                        R.drawable.livepreview_mini_speak_selector, R.drawable.livepreview_mini_video_selector);
                if (isLandscape) {
                    setMiddleButtonImages(R.drawable.livepreview_mini_screenshot_selector,
                            R.drawable.livepreview_mini_speak_selector, R.drawable.livepreview_mini_video_selector);
                }
                continueRecordLayout.setVisibility(View.GONE);
                verticalBottomLayout.setVisibility(View.GONE);
                // In playback mode the middle buttons shrink to a 40 dp bar at the bottom of the
                // media control.
                int barHeight = ScreenUtils.dip2px(middleBtnLayout.getContext(), 40);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                middleBtnLayout.setLayoutParams(params);
                // The continue-record layout takes the height left by the other parts: a 1800 px
                // root minus a 120 px bar, 200 px toolbar, 600 px video and 150 px title leaves
                // 730 px.
                landscapeLayoutParams.height = getRootView().getHeight() - barHeight - verticalToolBar.getHeight()
                        - videoView.getHeight() - getCenterTitle().getHeight();
                verticalContinueRecordLayout.setLayoutParams(landscapeLayoutParams);
                verticalContinueRecordLayout.setVisibility(View.VISIBLE);
                // In portrait the date bar moves from the landscape toolbar into the search time
                // bar layout; in landscape it moves the other way.
                moveDateSeekBar(isLandscape ? searchTimeBarLayout : horizontalToolBar.getDataSeekBar(),
                        !isLandscape ? searchTimeBarLayout : horizontalToolBar.getDataSeekBar());
                break;
            }
            case 2: {
                horizontalToolBar.setLiveMode(true);
                fourScreenIcon.setVisibility(View.VISIBLE);
                getTransitionListener().setImages(R.drawable.livepreview_mini_screenshot_selector,
                        R.drawable.livepreview_mini_speak_selector, R.drawable.livepreview_mini_video_selector);
                if (isLandscape) {
                    setMiddleButtonImages(R.drawable.livepreview_mini_screenshot_selector,
                            R.drawable.livepreview_mini_speak_selector, R.drawable.livepreview_mini_video_selector);
                }
                continueRecordLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(middleBtnLayout.getContext(), 40));
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                middleBtnLayout.setLayoutParams(params);
                verticalContinueRecordLayout.setVisibility(View.GONE);
                viewPageContainer.setVisibility(View.VISIBLE);
                verticalBottomLayout.setVisibility(View.VISIBLE);
                ptzButton.setSelected(false);
                weatherLayout.setVisibility(View.INVISIBLE);
                videoMessageIcon.setVisibility(View.INVISIBLE);
                // The stored panorama page restores the tab the user last settled on for this
                // window.
                int panoramaState = videoView.getIntProperty(videoView.getSelectedWinID(), "PANORAMA_VIEW_STATE");
                PanoramaViewFragment fragment = (PanoramaViewFragment) getFragmentManager()
                        .findFragmentById(R.id.view_page_container);
                boolean panoramaAbility = DevicePermissionUtils.canUsePanorama(channel, device);
                boolean collectionAbility = DevicePermissionUtils.canUseCollectionPoint(channel, device);
                boolean cruiseAbility = DevicePermissionUtils.canUseTimedCruise(channel, device);
                // The panorama fragment is added once with state loss allowed; later entries
                // update its abilities and page instead of adding another.
                if (fragment == null) {
                    fragment = PanoramaViewFragment.newInstance(panoramaAbility, collectionAbility, cruiseAbility,
                            panoramaState);
                    getFragmentManager().beginTransaction().add(R.id.view_page_container, fragment)
                            .commitAllowingStateLoss();
                } else {
                    fragment.setAbilities(panoramaAbility, collectionAbility, cruiseAbility, panoramaState);
                    getFragmentManager().beginTransaction().show(fragment);
                }
                // The listener and fragment reference are set on each entry, because
                // hidePanoramaView clears the listener.
                fragment.setPageListener((PanoramaViewFragment.PanoramaPageListener) this);
                fragment.setLivePreviewFragment(this);
                if (recordManager != null) {
                    recordManager.cancelPendingQueries();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * A click while the page indicator shows hides the bars; any other selection shows them. A
     * window without a camera is handled as a removal.
     */
    private void doSelectedAction(int winId, boolean fromClick) {
        if (fromClick && isPageIndicatorShown()) {
            hideToolBars();
        } else {
            showToolBars();
        }
        if (!videoView.isCameraExist(winId)) {
            onCameraRemoved(winId);
        } else {
            BaseCamera camera = ((BaseCamera) videoView.getPlayerSource(winId));
            LogHelper.d("PlayBackManager_tag", "doSelectedAction: " + camera);
            if (camera == null) {
                channelInfo = null;
                deviceInfo = null;
            } else {
                ChannelInfo2 channel = (ChannelInfo2) videoView.getSerializableProperty(winId, "channelInfo");
                DeviceInfo device = (DeviceInfo) videoView.getSerializableProperty(winId, "deviceInfo");
                // The fields now follow the newly selected window and are null when its info has
                // not been loaded.
                channelInfo = channel;
                deviceInfo = device;
                if (channel != null && device != null) {
                    if (recordManager != null) {
                        // The manager's alarm list is filtered with the stored cloud password of
                        // this device.
                        recordManager.filterAlarms(ProviderFactory.getDeviceProvider().getCloudPassword(channel.getDeviceSnCode()));
                    }
                    setTitleText(channel.getName());
                    boolean isLive = camera instanceof LiveCamera;
                    // A record camera only gets the playback title; the remaining toolbar setup
                    // below runs for live cameras only.
                    if (!isLive) {
                        setTitleText(getString(R.string.record_query_title_record_bitmap));
                        ((LiveCoverAdapter) getPlaybackPresenter()).hideRecordTip(winId);
                        getCenterTitle().setTitleIconVisible(false, 3);
                    } else {
                        boolean ptzVisible = DevicePermissionUtils.hasPtzAbility(channel, device) && isLive;
                        boolean ptzEnable = DevicePermissionUtils.canControlPtz(channel, device);
                        boolean showWeather = !device.isSharedDevice()
                                && device.getProductModel() == DeviceInfo.ProductModel.CE_TC5S;
                        UIUtils.setEnableWithAlphaChanged(ptzButton, ptzEnable);
                        ptzButton.setVisibility(ptzVisible ? View.VISIBLE : showWeather ? View.GONE : View.INVISIBLE);
                        videoView.getBooleanProperty(winId, "PANORAMA_VIEW_STATE");
                        // The window's stored controller state is applied again so the layout
                        // matches the window just selected, and a window left in playback
                        // requeries its stored day with time 0.
                        int controllerState = videoView.getIntProperty(winId, "MEDIA_CONTROLLER_STATE");
                        switchToMediaControllerState(controllerState, winId);
                        if (controllerState == 1) {
                            queryRecords(getRecordCalendar(winId), 0L, winId);
                        }
                        // Title icons 2 and 3 are device settings and share, matching
                        // onTitleIconClick; share is hidden for shared channels.
                        getCenterTitle().setTitleIconVisible(true, 2);
                        getCenterTitle().setTitleIconVisible(!channel.isShared(), 3);
                        getCenterTitle().setVisibleCenterSub(View.VISIBLE);
                        updateStatusIcons(channel, device, -1);
                        if (weatherPanel != null) {
                            weatherPanel.updateWeatherPanel(winId, device, fromClick);
                        }
                        if (shareHelper != null) {
                            shareHelper.refreshShareState(winId, channel, device);
                        }
                        // Without playback permission both the continue-record entry and the
                        // landscape alarm list are disabled.
                        boolean recordEnabled = DevicePermissionUtils.hasPlaybackPermission(channel, device);
                        continueRecordLayout.setEnabled(recordEnabled);
                        continueRecordText.setEnabled(recordEnabled);
                        horizontalToolBar.setAlarmListEnabled(recordEnabled);
                        if (isLive) {
                            verticalToolBar.setDefinition(((LiveCamera) camera).getStreamType() == 0 ? 1 : 0);
                            horizontalToolBar.setDefinition(((LiveCamera) camera).getStreamType() == 0 ? 1 : 0);
                        }
                        PlayState state = videoView.getPlayState(winId);
                        // In live state the portrait bottom layout is visible only when it holds
                        // the PTZ button or the weather view; in landscape it stays invisible.
                        if (controllerState == 0) {
                            if (!isLandscape && videoView.getIntProperty(winId, "MEDIA_CONTROLLER_STATE") != 1) {
                                verticalBottomLayout.setVisibility(!ptzVisible && !showWeather ? View.INVISIBLE : View.VISIBLE);
                            } else {
                                verticalBottomLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                        boolean talkVisible = DevicePermissionUtils.canUseAudioTalk(channelInfo, deviceInfo);
                        if (getActivity() != null && talkManager == null) {
                            talkManager = new TalkListener(getActivity(), this);
                            LCSDK_Talk.setListener(talkManager);
                        }
                        talkButton.setVisibility(talkVisible ? View.VISIBLE : View.GONE);
                        // A playing window gets its real PTZ, sound, talk and record states; any
                        // other state disables the middle buttons and resets both toolbars with
                        // code 259.
                        if (state == PlayState.PLAYING) {
                            verticalToolBar.setControlEnabled(true);
                            horizontalToolBar.setDefinitionEnabled(true);
                            boolean ptzOn = videoView.isPTZOpened(winId);
                            // The landscape PTZ button is hidden in playback state and for
                            // channels without PTZ ability.
                            horizontalToolBar.setPTZVisibility(controllerState != 1 && ptzVisible ? View.VISIBLE : View.GONE);
                            horizontalToolBar.setPTZEnabled(ptzEnable);
                            refreshPanoramaView();
                            horizontalToolBar.setPTZ(ptzOn ? 1 : 0);
                            updateSoundButtons(winId, channel, device);
                            boolean talking = videoView.isTalkEnabled(winId);
                            talkButton.setSelected(talking);
                            horizontalToolBar.setTalk(talking ? 1 : 0);
                            boolean recording = videoView.isRecording(winId);
                            recordButton.setSelected(recording);
                            horizontalToolBar.setRecord(recording ? 1 : 0);
                            setMiddleButtonsEnabled(true, talkVisible, true);
                            setLandscapeButtonsEnabled(true, talkVisible, true);
                        } else {
                            setMiddleButtonsEnabled(false, false, false);
                            verticalToolBar.updateState(259);
                            horizontalToolBar.resetControls(259);
                            refreshPanoramaView();
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses channelUuids and the video view, so initData and video view creation must have run
     * first. Click listeners, title icons and toolbar callbacks are wired here, and the weather
     * and share helpers are created last.
     */
    private void findViews(View view) {
        centerTitle = (StatesInCenterTitle) view.findViewById(R.id.states_in_center_title);
        verticalBottomLayout = (LinearLayout) view.findViewById(R.id.live_preview_vertical_bottom_layout);
        landscapeTopToolbar = (RelativeLayout) view.findViewById(R.id.live_preview_landscape_top_toolbar_layout);
        landscapeRightToolbar = (LinearLayout) view.findViewById(R.id.live_preview_landscape_right_toolbar_layout);
        fourScreenIcon = (ImageView) view.findViewById(R.id.iv_landscape_fourscreen);
        lockIcon = (ImageView) view.findViewById(R.id.iv_landscape_lock);
        pageText = (TextView) view.findViewById(R.id.tv_page);
        landscapePageText = (TextView) view.findViewById(R.id.tv_landscape_page);
        landscapeTitle = (TextView) view.findViewById(R.id.tv_landscape_title);
        deleteViewLayout = (LinearLayout) view.findViewById(R.id.delete_view_ll);
        verticalToolBar = (VerticalToolBar) view.findViewById(R.id.vertical_tool_bar);
        horizontalToolBar = (HorizontalToolBar) view.findViewById(R.id.live_preview_landscape_bottom_toolbar_layout);
        mediaControl = (RelativeLayout) view.findViewById(R.id.media_control);
        middleBtnLayout = (LinearLayout) view.findViewById(R.id.middle_btn_layout);
        captureButton = (ImageView) view.findViewById(R.id.tv_capture);
        talkButton = (ImageView) view.findViewById(R.id.tv_talk);
        recordButton = (ImageView) view.findViewById(R.id.tv_record);
        thumbImage = (ThumbImageView) view.findViewById(R.id.iv_thumb_img);
        weatherLayout = (LinearLayout) view.findViewById(R.id.weather_layout);
        videoMessageIcon = (TextView) view.findViewById(R.id.iv_video_message_icon);
        temperatureText = (TextView) view.findViewById(R.id.temperature_tv);
        temperatureMarquee = (TextCanChangedMarqueeView) view.findViewById(R.id.temperature_marquee_view);
        backToLiveView = (TextView) view.findViewById(R.id.iv_back_to_live);
        alarmRecordView = (TextView) view.findViewById(R.id.iv_go_to_alarm_record);
        ptzButton = (ImageView) view.findViewById(R.id.iv_ptz);
        viewPageContainer = (FrameLayout) view.findViewById(R.id.view_page_container);
        continueRecordLayout = (LinearLayout) view.findViewById(R.id.ll_go_to_continue_alarm_record);
        continueRecordText = (TextView) view.findViewById(R.id.tv_go_to_continue_alarm_record);
        verticalContinueRecordLayout = (RelativeLayout) view.findViewById(R.id.live_preview_vertical_continue_record_layout);
        dateText = (TextView) view.findViewById(R.id.tv_date);
        playerTimeText = (TextView) view.findViewById(R.id.tv_record_player_time);
        searchTimeBarLayout = (LinearLayout) view.findViewById(R.id.ll_record_search_time_bar_layout);
        nextDayButton = (ImageView) view.findViewById(R.id.iv_next_day_record_video);
        alarmPicList = (RecyclerView) view.findViewById(R.id.rv_alarm_pic);
        landscapeBackButton = (ImageView) view.findViewById(R.id.iv_landscape_preview_back);
        lastDayButton = (ImageView) view.findViewById(R.id.iv_last_day_record_video);
        nextDayButtonLandscape = (ImageView) view.findViewById(R.id.iv_next_day_record_video);
        PlayerDialogHelper.setClickListeners(this, talkButton, captureButton, recordButton, landscapeBackButton,
                fourScreenIcon, videoMessageIcon, weatherLayout, lockIcon, ptzButton, continueRecordText,
                backToLiveView, lastDayButton, nextDayButtonLandscape, alarmRecordView);
        getCenterTitle().setTitleIcons(R.drawable.common_title_back, R.drawable.common_title_setting_selector,
                R.drawable.common_title_share_selector);
        getCenterTitle().setTitleCenter(R.string.media_play_live_preview_title);
        getCenterTitle().setOnTitleIconClickListener(this);
        horizontalToolBar.setToolBarControl(this::onToolBarClick);
        verticalToolBar.setToolBarListener(this);
        weatherLayout.setEnabled(false);
        setMiddleButtonsEnabled(false, false, false);
        thumbImage.hide();
        thumbImage.setThumbImageOnClickListener(this);
        // More than one channel starts in split mode with the four-screen icon selected.
        verticalToolBar.setFourSplite(channelUuids.size() != 1);
        fourScreenIcon.setSelected(channelUuids.size() != 1);
        // Maximized shows one page per channel, while split shows four windows per page: six
        // channels give "1/6" maximized and (6 - 1) / 4 + 1 = 2, that is "1/2", split.
        String pageInfo = "1/" + (videoView.isMaximized() ? channelUuids.size() : (channelUuids.size() - 1) / 4 + 1);
        pageText.setText(pageInfo);
        landscapePageText.setText(pageInfo);
        // The hide task must exist before showPageIndicator, which removes and posts it.
        hidePageIndicatorTask = new HideViewsRunnable(pageText, landscapePageText);
        showPageIndicator();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        alarmPicList.setLayoutManager(manager);
        // list height: 16:9 pictures at two fifths of the screen width
        ViewGroup.LayoutParams layoutParams = ((ViewGroup) alarmPicList.getParent()).getLayoutParams();
        // Integer arithmetic runs left to right: a 1080 px wide screen gives 1080 * 2 / 5 = 432,
        // then 432 * 9 / 16 = 243 px.
        layoutParams.height = alarmPicList.getResources().getDisplayMetrics().widthPixels * 2 / 5 * 9 / 16;
        ((ViewGroup) alarmPicList.getParent()).setLayoutParams(layoutParams);
        weatherPanel = new WeatherInfoPanel(this, videoView, weatherLayout, videoMessageIcon, temperatureText,
                temperatureMarquee);
        shareHelper = new LiveSharePresenter(this, videoView, getCenterTitle(), getPlaybackPresenter(), getEventHandler());
    }

    /**
     * Uses message 0, which showPasswordInputDialog passes on to the dialog.
     */
    private void showPasswordDialog(int winId, boolean rtspAuthFailed) {
        showPasswordInputDialog(winId, 0, rtspAuthFailed);
    }

    /**
     * The result returns to onActivityResult under request code 515.
     */
    private void gotoWeatherSetting(String deviceUuid) {
        ARouter.getInstance().build("/DeviceManagerModule/activity/SpeechInteractionActivity")
                .withBoolean("IS_WEATHER_SETTING", true).withString("DEVICE_UUID", deviceUuid)
                .navigation(getActivity(), 515);
    }

    /**
     * Both the portrait center title and the landscape title get the same text.
     */
    private void setTitleText(String title) {
        getCenterTitle().setTitleTextCenter(title);
        landscapeTitle.setText(title);
    }

    @Override
    public void onLockClick(int winId) {
        // A lock tap on a window's cover goes through the network check before the password
        // dialog.
        playByType(260, winId);
    }

    @Override
    public void onAuthClick(int winId) {
        // An auth tap opens the dialog with the RTSP-failure flag through code 261.
        playByType(261, winId);
    }

    @Override
    public void onThumbClick(int type) {
        // Type 101 opens local files showing images and type 100 opens them not showing images;
        // other types are ignored.
        if (101 == type) {
            gotoLocalFile(true);
        } else if (100 == type) {
            gotoLocalFile(false);
        }
    }

    @Override
    public void onTitleIconClick(int position) {
        // Rapid repeat taps are ignored. Position 0 closes the screen, 2 opens device detail, 3
        // the share popup and 4 the status popup; other positions do nothing.
        if (!UIUtils.isFastDoubleClick()) {
            if (position == 0) {
                finishActivity();
            } else if (position == 2) {
                gotoDeviceDetail();
            } else if (position == 3) {
                showShareFuncPopWindow();
            } else if (position == 4) {
                showStatusPopWindow();
            }
        }
    }

    @Override
    public void onPageSettled(int state) {
        // The settled panorama page is stored on the selected window and handed back when the
        // panorama panel is shown again.
        videoView.setIntProperty(videoView.getSelectedWinID(), "PANORAMA_VIEW_STATE", state);
    }

    @Override
    View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The layout is inflated without a parent; the seek bar is created only once and survives
        // view recreation.
        View view = inflater.inflate(R.layout.fragment_media_live_layout, null);
        if (dateSeekBar == null && getActivity() != null) {
            dateSeekBar = new DateSeekBar(getActivity());
        }
        return view;
    }

    @Override
    protected BaseCoverAdapter createPlaybackPresenter(LCVideoView view) {
        return new LiveCoverAdapter(view, this);
    }

    /**
     * A single "CHANNEL_UUID" argument takes priority over "CHANNEL_UUID_ARRAY"; without arguments
     * the list stays empty.
     */
    @Override
    protected void initData() {
        channelUuids = new ArrayList<>();
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("CHANNEL_UUID")) {
                channelUuids.add(arguments.getString("CHANNEL_UUID"));
            } else if (arguments.containsKey("CHANNEL_UUID_ARRAY")) {
                channelUuids.addAll(arguments.getStringArrayList("CHANNEL_UUID_ARRAY"));
            }
        }
    }

    @Override
    public void onCameraAdded(int winId) {
        BaseCamera camera = ((BaseCamera) videoView.getPlayerSource(winId));
        if (camera != null) {
            try {
                // The channel is looked up by serial and channel index and gets the camera's
                // product id; "channelInfo", "PANORAMA_URL" and "deviceInfo" are stored only when
                // the device is also found.
                ChannelInfo2 channel = ProviderManager.getChannelCacheProvider().getChannelByIndex(
                        ((DeviceCamera) camera).getDeviceSnCode(), ((DeviceCamera) camera).getChannelId());
                if (channel != null) {
                    DeviceInfo device = ProviderManager.getDeviceCacheProvider().getDevice(channel.getDeviceUuid());
                    channel.setProductId(((DeviceCamera) camera).getProductId());
                    if (device != null) {
                        boolean isLive = camera instanceof LiveCamera;
                        videoView.setSerializableProperty(winId, "channelInfo", channel);
                        videoView.setSerializableProperty(winId, "PANORAMA_URL", (Serializable) device.getPanoramaUrls());
                        videoView.setSerializableProperty(winId, "deviceInfo", device);
                        // A live camera is bound to the presenter, refreshes the selected window's
                        // controls and gets its cover. After onChannelSelected or
                        // onBackToLiveClick it also starts playing when the channel is playable.
                        if (isLive) {
                            ((PlayPresenter) getPresenter()).setDeviceInfo((LiveCamera) camera, device);
                            verticalToolBar.setStreamSwitchVisible(true);
                            if (autoPlayPending) {
                                updateChannelChecked(true, channel);
                            }
                            if (winId == videoView.getSelectedWinID()) {
                                doSelectedAction(winId, false);
                            }
                            getPlaybackPresenter().setCoverUrl(winId, channel.getPicUrl());
                            if (channel.getState() == ChannelInfo2.ChannelState.Offline) {
                                videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);
                                ((LiveCoverAdapter) getPlaybackPresenter()).showOfflineCover(winId);
                            } else if (DevicePermissionUtils.bindEncryptionState(channel, device, camera)) {
                                videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);
                                getPlaybackPresenter().showEncryptCover(winId);
                            } else {
                                videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
                                ((LiveCoverAdapter) getPlaybackPresenter()).showPlayCover(winId);
                                if (autoPlayPending) {
                                    onPlayClick(winId);
                                }
                            }
                        } else {
                            // Record playback maximizes the window, hides the page text and enters
                            // freeze mode once, then fixes the window in controller state 1.
                            if (!videoView.isFreezeMode()) {
                                if (!videoView.isMaximized()) videoView.maximizeOrResume();
                                pageText.setVisibility(View.GONE);
                                landscapePageText.setVisibility(View.GONE);
                                videoView.setFreezeMode(true);
                            }
                            verticalToolBar.setStreamSwitchVisible(false);
                            setTitleText(getString(R.string.record_query_title_record_bitmap));
                            getCenterTitle().setTitleIconVisible(false, 3);
                            videoView.setIntProperty(winId, "MEDIA_CONTROLLER_STATE", 1);
                            boolean isCloudRecord = camera instanceof CloudRecordCamera;
                            boolean isDeviceRecord = camera instanceof DeviceRecordCamera;
                            getPlaybackPresenter().setCoverUrl(winId, (String) null);
                            if (isDeviceRecord) {
                                if (DevicePermissionUtils.bindEncryptionState(channel, device, camera)) {
                                    getPlaybackPresenter().showEncryptCover(winId);
                                } else {
                                    ((LiveCoverAdapter) getPlaybackPresenter()).showPlayCover(winId);
                                }
                                if (!device.hasCapability(DeviceInfo.Capability.PlaybackByFilename)) {
                                    ((DeviceRecordCamera) camera).setFileName("");
                                }
                            } else if (isCloudRecord) {
                                ((LiveCoverAdapter) getPlaybackPresenter()).showPlayCover(winId);
                            }
                            // Record playback starts at once, or asks for a password, through
                            // checkAndPlay.
                            checkAndPlay(winId, camera);
                        }
                    }
                }
            } catch (BusinessException e) {
                getPlaybackPresenter().setCoverResource(winId, R.drawable.common_defaultcover_big);
                if (winId == videoView.getSelectedWinID()) {
                    setTitleText("");
                }
                e.printStackTrace();
            }
            // The pending auto-play is cleared after each added camera, whether the setup
            // succeeded or not.
            autoPlayPending = false;
        }
    }

    @Override
    public void onWindowSelected(int winId, float x, float y) {
        doSelectedAction(winId, true);
    }

    @Override
    public void onPageChangeStart(final int winId, int curPage, int pageCount, final WindowAction action) {
        // The new page number is shown in both orientations and the bars are revealed again.
        pageText.setText(curPage + "/" + pageCount);
        landscapePageText.setText(curPage + "/" + pageCount);
        showToolBars();
        if (action == WindowAction.MaxWindow) {
            verticalToolBar.setFourSplite(false);
            fourScreenIcon.setSelected(false);
        } else if (action == WindowAction.ResumeWindow) {
            verticalToolBar.setFourSplite(true);
            fourScreenIcon.setSelected(true);
        }
        // Playback on a page change needs a network, a page with something to play and no open
        // network dialog. Changing page plays the whole page, resuming the split layout plays the
        // windows around the selected one, and maximizing plays nothing new.
        if (NetworkUtils.isNetworkAvailable(getActivity()) && videoView.isCurPageNeedToPlay()
                && !LCAlertDialogUtil.isLCNetWorkAlertDialogShow(getActivity())) {
            if (NetworkUtils.isWifi(getActivity())) {
                if (action != WindowAction.PrePage && action != WindowAction.NextPage) {
                    if (action == WindowAction.ResumeWindow) {
                        videoView.playOtherWindowsOfCurPage(winId);
                    }
                } else {
                    videoView.playCurPage();
                }
            } else {
                // On mobile data the network prompt is shown when needShowTip is set, and the same
                // play logic runs only after it is accepted; otherwise playback starts with a
                // toast.
                if (MobileNetworkTipEvent.needShowTip
                        && !LCAlertDialogUtil.isLCNetWorkAlertDialogShow(getActivity())) {
                    disableOrientationSensor();
                    LCAlertDialogUtil.showLCNetWorkAlertDialog(getActivity(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            MediaLivePreviewFragment.this.enableOrientationSensor();
                        }
                    }, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                            MediaLivePreviewFragment.this.enableOrientationSensor();
                            if (action != WindowAction.PrePage && action != WindowAction.NextPage) {
                                if (action == WindowAction.ResumeWindow) {
                                    MediaLivePreviewFragment.this.videoView.playOtherWindowsOfCurPage(winId);
                                }
                            } else {
                                MediaLivePreviewFragment.this.videoView.playCurPage();
                            }
                            MobileNetworkTipEvent.needShowTip = false;
                        }
                    });
                } else {
                    if (action != WindowAction.PrePage && action != WindowAction.NextPage) {
                        if (action == WindowAction.ResumeWindow) {
                            videoView.playOtherWindowsOfCurPage(winId);
                        }
                    } else {
                        videoView.playCurPage();
                    }
                    toast(R.string.media_play_mobile_network_toast);
                }
                // The double-click statistic is sent from inside the non-Wi-Fi branch.
                if (action == WindowAction.MaxWindow || action == WindowAction.ResumeWindow) {
                    ProviderFactory.getStatisticsProvider()
                            .onEvent(getActivity().getApplicationContext(), "A10_realPlay_doubleClick_switchover_frames",
                            "A10_realPlay_doubleClick_switchover_frames");
                }
            }
        }
    }

    @Override
    public void onPlayerTime(int winId, long time) {
        super.onPlayerTime(winId, time);
        // The seek bar follows only record playback in the selected, playing window, and not while
        // the user holds it. The player time is in seconds: 3600 s past the bar's start gives
        // progress 3600, and the time text gets the value in milliseconds.
        if (recordManager != null && dateSeekBar != null && !dateSeekBar.isPressed()
                && winId == videoView.getSelectedWinID() && !(((BaseCamera) videoView.getPlayerSource(winId)) instanceof LiveCamera)
                && videoView.getPlayState(winId) == PlayState.PLAYING) {
            dateSeekBar.setProgress(time - dateSeekBar.getStartDate().getTime() / 1000L);
            if (playerTimeText != null) {
                playerTimeText.setText(recordManager.formatTime(time * 1000L));
            }
        }
    }

    @Override
    public void onPTZZoomEnd(int winId, ZoomAction zoomAction) {
        // Zoom events from other windows are ignored; the handler replaces any previous one and
        // ignores the result.
        if (winId == videoView.getSelectedWinID()) {
            if (businessHandler != null) {
                businessHandler.cancle();
                businessHandler = null;
            }
            businessHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message message) {}
            };
            ProviderFactory.getStatisticsProvider()
                    .onEvent(getActivity().getApplicationContext(), "A04_realPlay_PTZ", "A04_realPlay_PTZ");
            // A pinch ends as one short PTZ move, zooming in or out according to the gesture.
            PtzCommand command = new PtzCommand(PtzCommand.Operation.Move,
                    zoomAction == ZoomAction.ZOOM_IN ? PtzCommand.Direction.ZoomIn : PtzCommand.Direction.ZoomOut);
            command.setDuration(PtzCommand.Duration.Short);
            ProviderManager.getChannelProvider().updateChannelMode(getPtzChannelId(winId), command, businessHandler);
        }
    }

    /**
     * Passwords entered for a window other than the selected one are dropped; the retry uses the
     * selected window's device and channel.
     */
    public void onPasswordInput(int winId, String password) {
        if (winId == videoView.getSelectedWinID()) {
            ((PlayActionListener) getPresenter()).retryPlayWindow(videoView, winId, deviceInfo, channelInfo, password);
        }
    }

    public void onStreamPlayed(int winId, String code, int type) {
        PlayerDialogHelper.dismissDialogForWindow(getActivity(), winId, true);
    }

    @Override
    public void onDragInDeleteArea(int winId, boolean inside) {
        // The delete bar changes color, selection and text depending on whether the dragged window
        // is over it.
        TextView deleteText = (TextView) deleteViewLayout.findViewById(R.id.delete_view_tv);
        if (inside) {
            deleteViewLayout.setBackgroundColor(getResources().getColor(R.color.media_play_delete_bar_bg_f2505d));
            deleteText.setSelected(true);
            deleteText.setText(R.string.media_play_delete_bar_loosen);
        } else {
            deleteViewLayout.setBackgroundColor(getResources().getColor(R.color.media_play_delete_bar_bg_ff8340));
            deleteText.setSelected(false);
            deleteText.setText(R.string.media_play_delete_bar_pull);
        }
    }

    /**
     * Applies only to the selected window; recordState is the landscape toolbar's value, 1 while
     * recording and 0 otherwise.
     */
    void updateRecordState(int winId, boolean enabled, boolean recording, int recordState) {
        if (winId == videoView.getSelectedWinID()) {
            recordButton.setEnabled(enabled);
            recordButton.setSelected(recording);
            horizontalToolBar.setRecord(recordState);
        }
    }

    @Override
    protected void onHandleMessage(Message message) {
        // 518 reads the window id from arg2 and the icon type from arg1, 519 reads the window id
        // from arg1, and 8193 hides the thumbnail only while it is visible.
        switch (message.what) {
            case 517:
                if (shareHelper != null) {
                    shareHelper.restoreShareState(message);
                }
                break;
            case 518: {
                int winId = message.arg2;
                ChannelInfo2 channel = (ChannelInfo2) videoView.getSerializableProperty(winId, "channelInfo");
                DeviceInfo device = (DeviceInfo) videoView.getSerializableProperty(winId, "deviceInfo");
                if (channel != null && device != null) {
                    updateStatusIcons(channel, device, message.arg1);
                }
                break;
            }
            case 519:
                showPasswordDialog(message.arg1, true);
                break;
            case 2046:
                dissmissProgressDialog();
                break;
            case 8192:
                hideToolBars();
                break;
            case 8193:
                if (thumbImage != null && thumbImage.isThumbVisible()) {
                    thumbImage.hide();
                }
                break;
            case 9527:
                showProgressDialog(R.layout.common_progressdialog_layout);
                break;
            default:
                break;
        }
    }

    @Override
    void initViews(View view) {
        findViews(view);
    }

    @Override
    public void onToolBarClick(View view, int position) {
        // Each toolbar tap restarts the hide timer. Position 8 and any position above 11 are
        // ignored.
        delayHideToolBars(false, true);
        switch (position) {
            case 0:
                changeSplitMode();
                break;
            case 1:
                switchStream();
                break;
            case 2:
                ProviderFactory.getStatisticsProvider()
                        .onEvent(getActivity().getApplicationContext(), "A03_realPlay_fullScreen_switch",
                        "A03_realPlay_fullScreen_switch");
                requestLandscape();
                break;
            case 3:
                switchSound();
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
                onCaptureClick();
                break;
            case 9:
                onPlayPauseClick();
                break;
            case 10:
                onContinueRecordClick();
                break;
            case 11:
                onBackToLiveClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setupTitle(CommonTitle title) {}

    @Override
    protected void handleEvent(Event event) {}

    /**
     * Runs only in controller state 1. The player stops for a new record and for any record
     * camera, but a live window with no record keeps playing and only shows a toast.
     */
    public void playRecordInfo(RecordFile record, long startTime) {
        int selectedWinID = videoView.getSelectedWinID();
        if (1 == videoView.getIntProperty(selectedWinID, "MEDIA_CONTROLLER_STATE")) {
            boolean isLive = ((BaseCamera) videoView.getPlayerSource(selectedWinID)) instanceof LiveCamera;
            LogHelper.d("PlayBackManager_tag", "playRecordInfo: startTime" + startTime);
            if (!isLive || record != null) {
                videoView.stopPlayer(selectedWinID);
            }
            if (record == null) {
                setPlayButtonState(false);
                if (!isLive) {
                    ((LiveCoverAdapter) getPlaybackPresenter()).showNoRecordCover(selectedWinID);
                } else {
                    toast(R.string.media_play_no_record_here);
                }
            } else {
                if (!isLive) {
                    getPlaybackPresenter().setCoverResource(selectedWinID, R.drawable.common_defaultcover_big);
                }
                // The seek bar progress is in seconds from its start date: a record starting
                // 7200000 ms after that date gives 7200.
                dateSeekBar.setProgress(((startTime != 0L ? startTime : record.getBeginTime())
                        - dateSeekBar.getStartDate().getTime()) / 1000L);
                playerTimeText.setText(recordManager.formatTime(startTime != 0L ? startTime : record.getBeginTime()));
                LogHelper.d("PlayBackManager_tag", "playRecordInfo: recordTYPE" + record.getType());
                // playRecord replaces the camera, and onCameraAdded then starts the new record.
                playRecord(record, startTime, selectedWinID);
            }
        }
    }

    @Override
    void onNetworkDisconnected(String message) {
        if (videoView != null) {
            // The selected window gets a replay cover with the message before the whole page
            // stops.
            getPlaybackPresenter().showRefreshReplay(videoView.getSelectedWinID(), message);
            videoView.stopCurPage();
        }
    }

    @Override
    void onNetworkConnected(String previous, String current) {
        if (videoView != null) {
            // Reconnecting plays the whole current page through code 258.
            playByType(258, videoView.getSelectedWinID());
        }
    }

    public void delayHideToolBars(boolean force, boolean delay) {
        // In portrait the error tip dismissal is posted only when forced; in landscape it is
        // always posted.
        if (isLandscape || force) {
            PlayerDialogHelper.postErrorTipDismiss(getEventHandler(), delay);
        }
    }

    @Override
    CommonTitle createTitle(View view) {
        // No title is created; the screen uses its own center title found in findViews.
        return null;
    }

    @Override
    BasePresenter2 createPresenter() {
        return new PlayPresenter(this, getClass().getSimpleName());
    }

    @Override
    public void onPlayLoading(int winId) {
        // While the selected window loads, both toolbars show code 258 and the play and middle
        // buttons are disabled.
        if (winId == videoView.getSelectedWinID()) {
            verticalToolBar.updateState(258);
            horizontalToolBar.resetControls(258);
            setPlayButtonState(false);
            setMiddleButtonsEnabled(false, false, false);
        }
    }

    @Override
    public void onPageChangeEnd(int winId, int curPage, int pageCount, WindowAction action) {
        // The guide appears only while talk or recording runs on the page and until the preference
        // key records that it was shown.
        if ((videoView.isCurPageTalkOpened() || videoView.isCurPageRecording())
                && !PreferenceHelper.getInstance(getActivity().getApplicationContext())
                .getBoolean("media_play_is_page_change_guide_shown")) {
            GuideTapDialog dialog = new GuideTapDialog.Builder().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                    .setMarginTop(videoView.getTop())
                    .setResourceId(R.drawable.guide_close).setKey("media_play_is_page_change_guide_shown").create();
            dialog.show(getFragmentManager(), dialog.getClass().getName());
        }
    }

    @Override
    public void onTalkResult2(int winId, String code, int result) {
        dissmissProgressDialog();
        ChannelInfo2 channel = (ChannelInfo2) videoView.getSerializableProperty(winId, "channelInfo");
        DeviceInfo device = (DeviceInfo) videoView.getSerializableProperty(winId, "deviceInfo");
        // Code 4 with result 0 (a talk URL's talk) and code 0 with result 3 (a talk through the
        // device SDK's handle) count as success. Even then, a window that is no longer playing has
        // its talk stopped and reports failure.
        if (TextUtils.equals(code, "4") && result == 0 || TextUtils.equals(code, "0") && result == 3) {
            if (videoView.getPlayState(winId) != PlayState.PLAYING) {
                toast(R.string.video_preview_talk_failed);
                videoView.closeTalk(winId);
                if (winId == videoView.getSelectedWinID()) {
                    talkButton.setSelected(false);
                    talkButton.setEnabled(true);
                    horizontalToolBar.setTalk(0);
                    horizontalToolBar.setTalkEnabled(true);
                }
            } else {
                toastWithImg(getString(R.string.video_open_talk_success), R.drawable.toast_talk_on);
                // Talk UI changes only for the selected live window: the camera is flagged as
                // talking, sound is disabled, both talk buttons are selected and the talk helper
                // starts playing and sampling audio.
                if (winId == videoView.getSelectedWinID() && ((BaseCamera) videoView.getPlayerSource(winId)) instanceof LiveCamera) {
                    ((LiveCamera) ((BaseCamera) videoView.getPlayerSource(winId)))
                            .putFlag("lc.player.property.TALK_STATE", true);
                    verticalToolBar.setSoundEnabled(false);
                    horizontalToolBar.setSoundEnabled(false);
                    talkButton.setSelected(true);
                    talkButton.setEnabled(true);
                    horizontalToolBar.setTalk(1);
                    horizontalToolBar.setTalkEnabled(true);
                    if (deviceInfo != null) {}
                    LCSDK_Talk.playSound();
                    LCSDK_Talk.startSampleAudio();
                }
            }
        } else {
            // On failure the talk is closed and sound resumed; sound buttons are enabled again
            // only if the window still plays and has audio encode permission.
            toast(R.string.video_preview_talk_failed);
            videoView.closeTalk(winId);
            videoView.resumeSound();
            if (winId == videoView.getSelectedWinID()) {
                if (videoView.getPlayState(winId) == PlayState.PLAYING
                        && DevicePermissionUtils.canUseAudioEncode(channel, device)) {
                    verticalToolBar.setSoundEnabled(true);
                    horizontalToolBar.setSoundEnabled(true);
                }
                talkButton.setSelected(false);
                talkButton.setEnabled(true);
                horizontalToolBar.setTalk(0);
                horizontalToolBar.setTalkEnabled(true);
            }
        }
    }

    /**
     * The cover returns to the channel picture for live video or to none for records. CAN_PLAY is
     * blocked and the RTSP flag saved, so the next checkAndPlay chooses code 261.
     */
    @Override
    public void onAuthorizationFailed(int winId, boolean rtspAuthFailed) {
        String password = null;
        BaseCamera camera = ((BaseCamera) videoView.getPlayerSource(winId));
        boolean isLive = camera instanceof LiveCamera;
        if (isLive) {
            ChannelInfo2 channel = (ChannelInfo2) videoView.getSerializableProperty(winId, "channelInfo");
            getPlaybackPresenter().setCoverUrl(winId, channel == null ? null : channel.getPicUrl());
        } else {
            getPlaybackPresenter().setCoverUrl(winId, (String) null);
        }
        videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);
        videoView.setBooleanProperty(winId, "lc.player.property.RTSP_AUTH_FAILED", rtspAuthFailed);
        VideoEncryptInputDialog dialog = PlayerDialogHelper.findEncryptDialog(getActivity());
        // An open password dialog for this window only gets the error text; otherwise record
        // cameras prompt, without a message if no password is stored for their device and with a
        // password-error message if one was stored. Live cameras without an open dialog get no
        // prompt here.
        if (dialog != null && dialog.isVisible() && winId == dialog.getWinIndex()) {
            PlayerDialogHelper.updateDialogWithDefaultError(getActivity(), winId, rtspAuthFailed);
        } else if (camera != null && !isLive) {
            if (camera instanceof DeviceRecordCamera) {
                password = ProviderFactory.getDeviceProvider().getDevicePassword(((DeviceCamera) camera).getDeviceSnCode());
            } else if (camera instanceof CloudRecordCamera) {
                password = ProviderFactory.getDeviceProvider().getCloudPassword(((DeviceCamera) camera).getDeviceSnCode());
            }
            if (TextUtils.isEmpty(password)) {
                showPasswordDialog(winId, false);
            } else {
                showPasswordInputDialog(winId, R.string.common_password_error_short, false);
            }
        }
    }

    @Override
    void setupVideoView(LCVideoView view) {
        ((PlayActionListener) getPresenter()).initVideoView(view, this, false, channelUuids.size() == 1);
    }

    /**
     * autoPlayPending is set before the camera is added, so onCameraAdded marks the channel and
     * plays it. A multi-channel device reuses the CameraDevice already in the view. A missing
     * device clears the flag and adds nothing.
     */
    @Override
    public void onChannelSelected(String channelUuid) {
        try {
            autoPlayPending = true;
            ChannelInfo2 channel = ProviderManager.getChannelCacheProvider().findChannel(channelUuid);
            if (channel != null) {
                DeviceInfo device = ProviderManager.getDeviceCacheProvider().getDevice(channel.getDeviceUuid());
                if (device == null) {
                    autoPlayPending = false;
                    return;
                }
                CameraDevice cameraDevice;
                if (device.isMultiChannel()) {
                    cameraDevice = videoView.findDevice(device.getDeviceId());
                    if (cameraDevice == null) {
                        cameraDevice = new CameraDevice(device.getDeviceId(), channel.getEncryptMode() == 1,
                                channel.getDeviceSnCode());
                    }
                } else {
                    cameraDevice = new CameraDevice(device.getDeviceId(), channel.getEncryptMode() == 1,
                            channel.getDeviceSnCode());
                }
                int type = "general".equals(device.getDeviceCategory()) ? 1 : 0;
                LiveCamera liveCamera = new LiveCamera(cameraDevice, channel.getIndex(), type, channel.getShareState());
                // The new camera goes into the selected window; the uuid is added to the list only
                // once.
                videoView.addChannel(videoView.getSelectedWinID(), liveCamera);
                if (!channelUuids.contains(channelUuid)) {
                    channelUuids.add(channelUuid);
                }
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            LogHelper.d("Example.MediaLivePreviewFragment", "mediaPlayUUID convert error,resultStrings[1] is not pure number");
            e.printStackTrace();
        }
    }

    @Override
    LCVideoView createVideoView(View view) {
        return (LCVideoView) view.findViewById(R.id.video_view);
    }

    @Override
    public CoverViewAdapter getCoverView() {
        return getPlaybackPresenter();
    }

    @Override
    public void onSlippingEnd(int winId, GestureDirection direction) {
        // Swipes on other windows are ignored; the end of a swipe on the selected window sends one
        // short PTZ move in the gesture's direction.
        if (winId == videoView.getSelectedWinID()) {
            if (businessHandler != null) {
                businessHandler.cancle();
                businessHandler = null;
            }
            businessHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message message) {}
            };
            ProviderFactory.getStatisticsProvider()
                    .onEvent(getActivity().getApplicationContext(), "A04_realPlay_PTZ", "A04_realPlay_PTZ");
            PtzCommand command = new PtzCommand(PtzCommand.PtzAction.Move, PlayerDialogHelper.toDirection(direction));
            command.setDuration(PtzCommand.Duration.Short);
            ProviderManager.getChannelProvider().updateChannelMode(getPtzChannelId(winId), command, businessHandler);
        }
    }

    @Override
    public void cancel() {
        // Cancelling the password dialog hides all player dialogs.
        PlayerDialogHelper.hideAllDialogs(getActivity());
    }

    @Override
    public void confirm(int winId, String password) {
        ProviderFactory.getStatisticsProvider()
                .onEvent(getActivity(), "common_input_password_unlock_video", "common_input_password_unlock_video");
        ((PlayActionListener) getPresenter()).playWithPassword(videoView, winId, deviceInfo, channelInfo, password);
    }

    @Override
    protected IntentFilter createBroadCast() {
        // Only device list changes are received; onReceive handles them.
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_LIST_CHANGED");
        return filter;
    }

    void onTalkClick() {
        // The statistic is sent before the double-tap check, so every tap is counted.
        ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "A11_realPlay_talk;", "A11_realPlay_talk;");
        if (!UIUtils.isFastDoubleClick()) {
            int selectedWinID = videoView.getSelectedWinID();
            // Closing talk gives sound back and resets both talk buttons. Opening shows progress
            // until onTalkResult2, closes any other talk on the page and mutes sound first. Talk
            // starts only with deviceInfo set, using its multi-channel flag.
            if (videoView.isTalkEnabled(selectedWinID)) {
                videoView.closeTalk(selectedWinID);
                videoView.resumeSound();
                verticalToolBar.setSoundEnabled(true);
                horizontalToolBar.setSoundEnabled(true);
                talkButton.setSelected(false);
                talkButton.setEnabled(true);
                horizontalToolBar.setTalk(0);
                horizontalToolBar.setTalkEnabled(true);
                toastWithImg(getString(R.string.video_close_talk), R.drawable.toast_talk_off);
            } else {
                showProgressDialog(R.layout.loading_dialog_layout);
                if (talkManager != null) {
                    talkManager.setChannel(selectedWinID);
                }
                if (videoView.isCurPageTalkOpened()) {
                    int curTalkWinID = videoView.getCurTalkWinID();
                    videoView.closeTalk(curTalkWinID);
                }
                videoView.closeSound();
                if (deviceInfo != null) {
                    videoView.startTalk(selectedWinID, deviceInfo.isMultiChannel());
                }
            }
        }
    }

    void onCaptureClick() {
        ProviderFactory.getStatisticsProvider()
                .onEvent(getActivity().getApplicationContext(), "A06_realPlay_snapshot", "A06_realPlay_snapshot");
        if (!UIUtils.isFastDoubleClick()) {
            // The selected camera's serial is passed to takeSnapshot; the result arrives in
            // onSnapPicSuccess or onSnapPicFailed.
            takeSnapshot(((DeviceCamera) ((BaseCamera) videoView.getPlayerSource(videoView.getSelectedWinID()))).getDeviceSnCode());
        }
    }

    @Override
    public void onCameraRemoved(int winId) {
        // Only removal of the selected window resets the screen: fields cleared, title reset,
        // toolbars set to code 257, panorama hidden, and PTZ, weather and record tip hidden.
        if (winId == videoView.getSelectedWinID()) {
            channelInfo = null;
            deviceInfo = null;
            resetTitle();
            verticalToolBar.updateState(257);
            horizontalToolBar.resetControls(257);
            setMiddleButtonsEnabled(false, false, false);
            talkButton.setVisibility(View.VISIBLE);
            continueRecordLayout.setEnabled(false);
            continueRecordText.setEnabled(false);
            horizontalToolBar.setAlarmListEnabled(false);
            hidePanoramaView(winId);
            verticalBottomLayout.setVisibility(View.INVISIBLE);
            ptzButton.setVisibility(View.INVISIBLE);
            weatherPanel.setPanelVisible(false);
            ((LiveCoverAdapter) getPlaybackPresenter()).hideRecordTip(winId);
        }
    }

    void onRecordClick() {
        ProviderFactory.getStatisticsProvider()
                .onEvent(getActivity().getApplicationContext(), "A05_realPlay_record", "A05_realPlay_record");
        if (!UIUtils.isFastDoubleClick()) {
            // The selected camera's serial is passed to toggleRecord; onRecordStateChanged reports
            // the start and end.
            toggleRecord(((DeviceCamera) ((BaseCamera) videoView.getPlayerSource(videoView.getSelectedWinID()))).getDeviceSnCode());
        }
    }

    @Override
    public void onWindowReleased(int winId) {
        // When a dragged window is let go, the page indicator returns and the delete bar hides.
        showPageIndicator();
        deleteViewLayout.setVisibility(View.GONE);
    }

    void onLandscapeBackClick() {
        // A locked orientation is first released through onLockClick, which also updates the lock
        // icon, before portrait is requested.
        if (isOrientationLocked()) {
            onLockClick();
        }
        ProviderFactory.getStatisticsProvider()
                .onEvent(getActivity().getApplicationContext(), "A03_realPlay_fullScreen_switch",
                "A03_realPlay_fullScreen_switch");
        requestPortrait();
    }

    @Override
    public void onWindowDragStart(int winId) {
        // While a window is dragged the bars and page text are hidden and the delete bar is shown.
        hideToolBars();
        pageText.setVisibility(View.GONE);
        landscapePageText.setVisibility(View.GONE);
        deleteViewLayout.setVisibility(View.VISIBLE);
    }

    void onFourScreenClick() {
        delayHideToolBars(false, true);
        changeSplitMode();
    }

    @Override
    public void onAddCamera(int winId) {
        int orientation = getResources().getConfiguration().orientation;
        // The bars are hidden before the channel popup opens, and its layout follows the
        // orientation.
        hideToolBars();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showChannelPopupLandscape();
        } else {
            showChannelPopupPortrait();
        }
    }

    void onVideoMessageClick() {
        // Needs a selected channel; messages are opened for its device serial and channel index.
        if (!UIUtils.isFastDoubleClick() && channelInfo != null) {
            ARouter.getInstance().build("/MessageModule/activity/CommonMessageListActivity")
                    .withBoolean("video_message", true).withString("DEVICE_SNCODE", channelInfo.getDeviceSnCode())
                    .withString("CHANNEL_INDEX", String.valueOf(channelInfo.getIndex())).navigation();
        }
    }

    @Override
    public void onPlayBegin(int winId) {
        // A password that is neither empty nor the device serial is saved for the device, or for
        // cloud use with cloud records, after the stream proves it correct.
        PlayerDialogHelper.dismissDialogForWindow(getActivity(), winId, true);
        BaseCamera camera = ((BaseCamera) videoView.getPlayerSource(winId));
        if (camera != null) {
            String password = ((EncryptCamera) camera).getPassword();
            String snCode = ((DeviceCamera) camera).getDeviceSnCode();
            if (camera instanceof LiveCamera) {
                if (!TextUtils.isEmpty(password) && !password.equals(snCode)) {
                    ProviderFactory.getDeviceProvider().saveDevicePassword(snCode, password);
                }
                // Only the selected live window with loaded info refreshes share state,
                // definition, sound and talk, enables the controls and resets talk and record to
                // off, since a new stream starts without them.
                if (winId == videoView.getSelectedWinID() && channelInfo != null && deviceInfo != null) {
                    if (shareHelper != null) {
                        shareHelper.refreshShareState(winId, channelInfo, deviceInfo);
                    }
                    if (camera != null) {
                        verticalToolBar.setDefinition(((LiveCamera) camera).getStreamType() == 0 ? 1 : 0);
                        horizontalToolBar.setDefinition(((LiveCamera) camera).getStreamType() == 0 ? 1 : 0);
                    }
                    updateSoundButtons(winId, channelInfo, deviceInfo);
                    boolean talkVisible = DevicePermissionUtils.canUseAudioTalk(channelInfo, deviceInfo);
                    verticalToolBar.setControlEnabled(true);
                    setMiddleButtonsEnabled(true, talkVisible, true);
                    horizontalToolBar.setDefinitionEnabled(true);
                    setLandscapeButtonsEnabled(true, talkVisible, true);
                    horizontalToolBar.setTalk(0);
                    horizontalToolBar.setRecord(0);
                    talkButton.setSelected(false);
                    recordButton.setSelected(false);
                    int controllerState = videoView.getIntProperty(winId, "MEDIA_CONTROLLER_STATE");
                    boolean ptzVisible = DevicePermissionUtils.hasPtzAbility(channelInfo, deviceInfo);
                    boolean ptzEnable = DevicePermissionUtils.canControlPtz(channelInfo, deviceInfo);
                    horizontalToolBar.setPTZVisibility(controllerState != 1 && ptzVisible ? View.VISIBLE : View.GONE);
                    horizontalToolBar.setPTZEnabled(ptzEnable);
                    refreshPanoramaView();
                    boolean ptzOn = videoView.isPTZOpened(winId);
                    horizontalToolBar.setPTZ(ptzOn ? 1 : 0);
                }
            } else {
                if (!TextUtils.isEmpty(password) && !password.equals(snCode)) {
                    if (camera instanceof CloudRecordCamera) {
                        ProviderFactory.getDeviceProvider().saveCloudPassword(snCode, password);
                        // A confirmed cloud password also refilters the alarm list.
                        if (recordManager != null) {
                            recordManager.filterAlarms(password);
                        }
                    } else if (camera instanceof DeviceRecordCamera) {
                        ProviderFactory.getDeviceProvider().saveDevicePassword(snCode, password);
                    }
                }
                // For selected record playback, sound is updated only when supported, and capture,
                // record and play are enabled.
                if (winId == videoView.getSelectedWinID()) {
                    if (camera instanceof CloudRecordCamera
                            || DevicePermissionUtils.canUseAudioEncode(channelInfo, deviceInfo)) {
                        verticalToolBar.setSound(videoView.isSoundOpened(winId) ? 1 : 0);
                        verticalToolBar.setSoundEnabled(!videoView.isCurPageTalkOpened());
                        horizontalToolBar.setSoundEnabled(!videoView.isCurPageTalkOpened());
                        horizontalToolBar.setSound(videoView.isSoundOpened(winId) ? 1 : 0);
                    }
                    captureButton.setEnabled(true);
                    recordButton.setEnabled(true);
                    horizontalToolBar.setPictureEnabled(true);
                    horizontalToolBar.setRecordEnabled(true);
                    setPlayButtonState(true, true);
                }
            }
        }
    }

    void onWeatherClick() {
        if (!UIUtils.isFastDoubleClick() && channelInfo != null && deviceInfo != null) {
            // An open lock state goes to the weather settings. Otherwise an online device opens
            // speech interaction with a failed state when the marquee's second notice is the
            // no-location text and a closed state otherwise; an offline device does nothing.
            if (deviceInfo.getLockState() == DeviceInfo.LockState.Open) {
                gotoWeatherSetting(deviceInfo.getUuid());
            } else if (deviceInfo.getOnlineState() != DeviceInfo.OnlineState.Offline) {
                gotoSpeechInteraction(getString(R.string.dev_location_null).equals(temperatureMarquee.getSecondNotice())
                        ? getString(R.string.common_failed) : getString(R.string.dev_item_function_close),
                        deviceInfo.getUuid(), channelInfo.getUuid(), String.valueOf(channelInfo.getIndex()));
            }
        }
    }

    // a finished device record continues with the next record file
    @Override
    public void onPlayFinished(int winId) {
        super.onPlayFinished(winId);
        // The play button stays enabled but shows stopped; cloud records end here.
        setPlayButtonState(true, false);
        BaseCamera camera = ((BaseCamera) videoView.getPlayerSource(winId));
        if (camera instanceof DeviceRecordCamera && recordManager != null) {
            // The next record after the finished one's end time replaces it from its own beginning
            // with offset 0 and the same share state; without one, playback just stays finished.
            RecordFile record = recordManager.findNextRecord(((DeviceRecordCamera) camera).getEndTime());
            if (record != null) {
                DeviceRecordCamera nextCamera = new DeviceRecordCamera(record.getDeviceSnCode(),
                        Integer.valueOf(record.getChannelId()).intValue(), record.getFileName(), record.getBeginTime(),
                        record.getEndTime(), true, "", 0);
                nextCamera.setShareState(((DeviceRecordCamera) camera).getShareState());
                videoView.updateCamera(videoView.getSelectedWinID(), nextCamera);
            }
        }
    }

    public void onLockClick() {
        delayHideToolBars(false, true);
        // The icon is selected when the orientation becomes locked.
        lockIcon.setSelected(!isOrientationLocked());
        setOrientationLocked(!isOrientationLocked());
    }

    @Override
    public void onSoundChanged(int winId) {
        // Sound changes of other windows are not shown.
        if (winId == videoView.getSelectedWinID()) {
            horizontalToolBar.setSound(videoView.isSoundOpened(winId) ? 1 : 0);
            verticalToolBar.setSound(videoView.isSoundOpened(winId) ? 1 : 0);
        }
    }

    void onPtzClick() {
        int selectedWinID = videoView.getSelectedWinID();
        // Landscape toggles PTZ inside the video and remembers the choice; the tip dialog shows
        // while the preference is true, which is its default.
        if (isLandscape) {
            boolean ptzOn = videoView.isPTZOpened(selectedWinID);
            videoView.openPTZ(selectedWinID, !ptzOn);
            ptzEnabled = !ptzOn;
            horizontalToolBar.setPTZ(!ptzOn ? 1 : 0);
            if (getActivity() != null
                    && PreferenceHelper.getInstance(getActivity()).getBoolean("media_play_is_ptz_first_shown", true)) {
                DevicePTZTipDialog dialog = new DevicePTZTipDialog();
                dialog.show(getChildFragmentManager(), dialog.getClass().getSimpleName());
            }
        } else {
            // Portrait switches from live to the panorama panel with its guide, or closes an open
            // panel; playback state does nothing.
            int controllerState = videoView.getIntProperty(selectedWinID, "MEDIA_CONTROLLER_STATE");
            if (controllerState == 0) {
                switchToMediaControllerState(2, selectedWinID);
                showGuideDialog(channelInfo, deviceInfo, R.id.iv_ptz);
            } else if (controllerState == 2) {
                hidePanoramaView(selectedWinID);
            }
        }
    }

    @Override
    public void onRecordStateChanged(int winId) {
        // Start time is stored when recording begins. When it ends, the file is renamed using that
        // start time, or the current time if missing, and element 1 of the result is shown as the
        // thumbnail.
        if (videoView.isRecording(winId)) {
            updateRecordState(winId, true, true, 1);
            toastWithImg(getString(R.string.video_media_start_record), R.drawable.menu_record_hor_normal);
            videoView.setSerializableProperty(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME",
                    Long.valueOf(System.currentTimeMillis()));
        } else {
            updateRecordState(winId, true, false, 0);
            Long startTime = (Long) videoView.getSerializableProperty(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
            dissmissProgressDialog();
            showThumb(renameRecordFile(startTime == null ? System.currentTimeMillis() : startTime.longValue(),
                    videoView.getStringProperty(winId, "lc.player.property.PLAYER_RECORD_PATH"))[1], winId);
        }
    }

    void onContinueRecordClick() {
        if (!UIUtils.isFastDoubleClick()) {
            ProviderFactory.getStatisticsProvider()
                    .onEvent(getActivity(), "A12_realPlay_continue_record_list", "A12_realPlay_continue_record_list");
            // Playback needs a maximized window. The record manager is taken and wired once, and
            // the state switches to 1 before the stored day is queried with time 0.
            if (!videoView.isMaximized()) videoView.maximizeOrResume();
            if (recordManager == null) {
                recordManager = PlaybackManager.getInstance();
                recordManager.setPreviewFragment(this);
                recordManager.setSeekBar(dateSeekBar);
                recordManager.setTimeText(playerTimeText);
                recordManager.setAlarmRecyclerView(alarmPicList);
            }
            int selectedWinID = videoView.getSelectedWinID();
            switchToMediaControllerState(1, selectedWinID);
            if (!isLandscape) {
                showGuideDialog(null, null, R.id.tv_go_to_continue_alarm_record);
            }
            queryRecords(getRecordCalendar(selectedWinID), 0L, selectedWinID);
        }
    }

    void onBackToLiveClick() {
        if (!UIUtils.isFastDoubleClick()) {
            int selectedWinID = videoView.getSelectedWinID();
            // Freeze mode ends so the page indicator and paging work again.
            videoView.setFreezeMode(false);
            // A record camera is stopped and replaced with a live camera built from the window's
            // stored info. State 0 is stored before addChannel so onCameraAdded restores the live
            // layout, and autoPlayPending makes it play. Channel and device are stored together by
            // onCameraAdded, so a present channel comes with a device.
            if (!(((BaseCamera) videoView.getPlayerSource(selectedWinID)) instanceof LiveCamera)) {
                videoView.stopPlayer(selectedWinID);
                ChannelInfo2 channel = (ChannelInfo2) videoView.getSerializableProperty(selectedWinID, "channelInfo");
                if (channel != null) {
                    autoPlayPending = true;
                    DeviceInfo device = (DeviceInfo) videoView.getSerializableProperty(selectedWinID, "deviceInfo");
                    CameraDevice cameraDevice;
                    if (device.isMultiChannel()) {
                        cameraDevice = videoView.findDevice(device.getDeviceId());
                        if (cameraDevice == null) {
                            cameraDevice = new CameraDevice(device.getDeviceId(), channel.getEncryptMode() == 1,
                                    channel.getDeviceSnCode());
                        }
                    } else {
                        cameraDevice = new CameraDevice(device.getDeviceId(), channel.getEncryptMode() == 1,
                                channel.getDeviceSnCode());
                    }
                    int type = "general".equals(device.getDeviceCategory()) ? 1 : 0;
                    LiveCamera liveCamera = new LiveCamera(cameraDevice, channel.getIndex(), type, channel.getShareState());
                    videoView.setIntProperty(selectedWinID, "MEDIA_CONTROLLER_STATE", 0);
                    videoView.addChannel(selectedWinID, liveCamera);
                }
            } else {
                // A window already live only switches back to the live layout.
                switchToMediaControllerState(0, selectedWinID);
            }
        }
    }

    @Override
    public void onRecordFailed(int winId) {
        // Only the selected window shows the failure toast.
        if (winId == videoView.getSelectedWinID()) {
            toastWithImg(getString(R.string.media_play_record_failed), R.drawable.toast_failed_icon);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The listener is added only where a layout transition exists.
        LayoutTransition mediaControlTransition = mediaControl.getLayoutTransition();
        if (mediaControlTransition != null) {
            mediaControlTransition.addTransitionListener(getTransitionListener());
        }
        LayoutTransition middleBtnTransition = middleBtnLayout.getLayoutTransition();
        if (middleBtnTransition != null) {
            middleBtnTransition.addTransitionListener(getTransitionListener());
        }
        // Orientation is read before the layout is applied, since updateOrientationLayout and the
        // bars depend on isLandscape.
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateOrientationLayout(getResources().getConfiguration());
        enableOrientationSensor();
        // A single channel replaces the numeric page text with a fixed string.
        if (channelUuids.size() == 1) {
            String pageInfo = getString(R.string.video_page_1);
            pageText.setText(pageInfo);
            landscapePageText.setText(pageInfo);
        }
        // Cameras are added after the layout is ready; the general guide follows.
        initCameras();
        showGuideDialog(channelInfo, deviceInfo, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogHelper.d("Example.MediaLivePreviewFragment", "onActivityResult");
        // These request codes come from the screens this fragment opens. Result 30001 clears
        // "has_weather" and reloads speech status. Record playback requeries its day, and the
        // whole page is refreshed and played again.
        if (requestCode == 513 || requestCode == 514 || requestCode == 516 || requestCode == 515) {
            int selectedWinID = videoView.getSelectedWinID();
            if (resultCode == 30001) {
                videoView.setBooleanProperty(selectedWinID, "has_weather", false);
                if (weatherPanel != null) {
                    weatherPanel.loadSpeechStatus(selectedWinID, deviceInfo);
                }
            }
            if (recordManager != null && !(((BaseCamera) videoView.getPlayerSource(selectedWinID)) instanceof LiveCamera)) {
                queryRecords(getRecordCalendar(selectedWinID), 0L, selectedWinID);
            }
            videoView.refreshCurPagePlayersAndPlay();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onBackPressed() {
        // Back always returns true, so the activity never handles it. It closes dialogs first,
        // then leaves landscape after releasing the lock, and finally closes the screen.
        if (PlayerDialogHelper.isDialogVisible(getActivity())) {
            PlayerDialogHelper.hideAllDialogs(getActivity());
        } else {
            Configuration configuration = getResources().getConfiguration();
            LogHelper.d("back_test", "onBackPressed: " + configuration);
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isOrientationLocked()) {
                    onLockClick();
                }
                ProviderFactory.getStatisticsProvider()
                        .onEvent(getActivity().getApplicationContext(), "A03_realPlay_fullScreen_switch",
                        "A03_realPlay_fullScreen_switch");
                requestPortrait();
            } else {
                finishActivity();
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; both next-day buttons were given the same id in findViews, so
        // they both reach onNextDayClick.
        int id = view.getId();
        if (id == R.id.tv_talk) {
            onTalkClick();
        } else if (id == R.id.tv_capture) {
            onCaptureClick();
        } else if (id == R.id.tv_record) {
            onRecordClick();
        } else if (id == R.id.iv_landscape_preview_back) {
            onLandscapeBackClick();
        } else if (id == R.id.iv_landscape_fourscreen) {
            onFourScreenClick();
        } else if (id == R.id.iv_video_message_icon) {
            onVideoMessageClick();
        } else if (id == R.id.weather_layout) {
            onWeatherClick();
        } else if (id == R.id.iv_landscape_lock) {
            onLockClick();
        } else if (id == R.id.iv_ptz) {
            onPtzClick();
        } else if (id == R.id.tv_go_to_continue_alarm_record) {
            onContinueRecordClick();
        } else if (id == R.id.iv_back_to_live) {
            onBackToLiveClick();
        } else if (id == R.id.iv_last_day_record_video) {
            onLastDayClick();
        } else if (id == R.id.iv_next_day_record_video) {
            onNextDayClick();
        } else if (id == R.id.iv_go_to_alarm_record) {
            onAlarmRecordClick();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        LogHelper.d("back_test", "onConfigurationChanged: " + configuration);
        // isLandscape is updated before the layout; the bars and thumbnail are hidden after
        // rotating.
        isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateOrientationLayout(configuration);
        hideToolBars();
        if (thumbImage != null) {
            thumbImage.hide();
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onDestroy() {
        // Dialogs are hidden and the shared record manager released before the base class is
        // destroyed.
        PlayerDialogHelper.hideAllDialogs(getActivity());
        if (recordManager != null) {
            recordManager.release();
            recordManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        StatisticsLogger.logStatistic("fragment_on_pause_begin_time");
        // The current page stops when the screen leaves the foreground, and any network dialog is
        // hidden; onResume starts playback again.
        videoView.stopCurPage();
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {}
        LCAlertDialogUtil.hideLCNetWorkAlertDialog(getActivity());
        super.onPause();
        StatisticsLogger.logStatistic("fragment_on_pause_end_time");
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        LogHelper.d("Example.MediaLivePreviewFragment", "!!********onReceive" + intent.getAction());
        // A change without extras, or one reporting offline, stops each playing window of the
        // given serial on the current page and shows a replay cover; cloud records are skipped
        // because they do not depend on the device.
        if ("DEVICE_LIST_CHANGED".equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            String data = extras != null ? extras.getString("data") : null;
            if (extras == null || DeviceMessageType.offline.name().equalsIgnoreCase(data)) {
                String snCode = intent.getStringExtra("sncode");
                for (int winId = 0; winId < videoView.getCurPageCellCount(); winId++) {
                    BaseCamera camera = ((BaseCamera) videoView.getPlayerSource(winId));
                    if (camera != null && !(camera instanceof CloudRecordCamera)
                            && ((DeviceCamera) camera).getDeviceSnCode().equals(snCode)
                            && videoView.getPlayState(winId) == PlayState.PLAYING) {
                        videoView.stopPlayer(winId);
                        getPlaybackPresenter().showRefreshReplay(winId, null);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRemoveCloudRecordCache(RemoveRecordEvent event) {
        if (channelInfo != null) {
            // This runs on a background thread. If playback was never opened, it uses the
            // shared manager without attaching views, only to drop the cache entry.
            PlaybackManager manager = recordManager != null ? recordManager : PlaybackManager.getInstance();
            // The cache entry is keyed by the event's formatted date and the selected channel's
            // uuid.
            String cacheKey = manager.formatDate(event.date);
            manager.removeCacheEntry(channelInfo.getUuid(), cacheKey);
        }
    }

    @Override
    public void onResume() {
        // Record playback resumes if paused and otherwise is checked and played unless finished or
        // unknown; live pages play whole through code 258 when they need it.
        int selectedWinID = videoView.getSelectedWinID();
        BaseCamera camera = ((BaseCamera) videoView.getPlayerSource(selectedWinID));
        if (camera != null && (camera instanceof DeviceRecordCamera || camera instanceof CloudRecordCamera)) {
            PlayState state = videoView.getPlayState(selectedWinID);
            if (state == PlayState.PAUSE) {
                resumePlay(selectedWinID);
            } else if (state != null && state != PlayState.FINISHED) {
                checkAndPlay(selectedWinID, camera);
            }
        } else if (videoView.isCurPageNeedToPlay()) {
            LogHelper.d("Example.MediaLivePreviewFragment", "onResume");
            playByType(258, selectedWinID);
        }
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareFunc(ShareFuncEvent event) {
        // "share_live" starts live sharing, "share_device" opens device sharing and other types
        // are ignored.
        if ("share_live".equals(event.type)) {
            if (shareHelper != null) {
                shareHelper.onLiveShareClick();
            }
        } else if ("share_device".equals(event.type)) {
            gotoDeviceShare();
        }
    }

    void onLastDayClick() {
        // Record playback stops first; the stored day moves back by one in place and is queried
        // with time -1.
        if (!UIUtils.isFastDoubleClick()) {
            stopRecordPlayback();
            int selectedWinID = videoView.getSelectedWinID();
            Calendar queryCalendar = getRecordCalendar(selectedWinID);
            queryCalendar.add(Calendar.DAY_OF_MONTH, -1);
            queryRecords(queryCalendar, -1L, selectedWinID);
        }
    }

    @Override
    public void onSnapPicSuccess(int winId) {
        dissmissProgressDialog();
        if (winId == videoView.getSelectedWinID()) {
            // The snapshot is shown as a thumbnail with a shutter sound and scanned so the media
            // library lists it.
            String path = videoView.getStringProperty(winId, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
            showThumb(path, winId);
            getSoundEffectPlayer().playSound(0, 0);
            MediaScannerConnection.scanFile(getActivity(), new String[]{path}, null, null);
        }
    }

    void onNextDayClick() {
        // Same as onLastDayClick, one day forward with time -2.
        if (!UIUtils.isFastDoubleClick()) {
            stopRecordPlayback();
            int selectedWinID = videoView.getSelectedWinID();
            Calendar queryCalendar = getRecordCalendar(selectedWinID);
            queryCalendar.add(Calendar.DAY_OF_MONTH, 1);
            queryRecords(queryCalendar, -2L, selectedWinID);
        }
    }

    @Override
    public void onSnapPicFailed(int winId) {
        // Only the selected window reports capture failure.
        if (winId == videoView.getSelectedWinID()) {
            toast(R.string.media_play_capture_failed);
        }
    }

    boolean hasSelectedCamera() {
        // False when the video view does not exist yet or the selected window is empty.
        return videoView != null && videoView.isCameraExist(videoView.getSelectedWinID());
    }

    void onAlarmRecordClick() {
        if (!UIUtils.isFastDoubleClick()) {
            ProviderFactory.getStatisticsProvider()
                    .onEvent(getActivity().getApplicationContext(), "E02_realPlay_alarmRecord", "E02_realPlay_alarmRecord");
            // Needs both selected fields. Cloud storage counts as not open only when the device
            // supports it and the channel state is NoneOpen or Fail; share permissions 32, 8 and
            // 64 are passed as flags and the result returns under 514.
            if (channelInfo != null && this.deviceInfo != null) {
                DeviceInfo deviceInfo = this.deviceInfo;
                ChannelInfo2 channel = channelInfo;
                boolean cloudStorageNotOpen = deviceInfo.hasCapability(DeviceInfo.Capability.CloudStorage)
                        && (channel.getCloudStorageState() == ChannelInfo2.CloudStorageState.NoneOpen
                        || channel.getCloudStorageState() == ChannelInfo2.CloudStorageState.Fail);
                Bundle bundle = new Bundle();
                bundle.putString("DEVICE_SNCODE", channel.getDeviceSnCode());
                bundle.putString("CHANNEL_INDEX", String.valueOf(channel.getIndex()));
                bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY",
                        DevicePermissionUtils.hasSharePermission(channel, 32));
                bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", DevicePermissionUtils.hasSharePermission(channel, 8));
                bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY",
                        DevicePermissionUtils.hasSharePermission(channel, 64));
                bundle.putString("CHANNEL_UUID", channel.getUuid());
                bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", deviceInfo.hasCapability(DeviceInfo.Capability.HeaderDetect));
                bundle.putBoolean("issharefrom", channel.isShared());
                bundle.putBoolean("cloud_storage_not_open", cloudStorageNotOpen);
                ARouter.getInstance().build("/playModule/activity/RecordManagerActivity").with(bundle)
                        .navigation(getActivity(), 514);
            }
        }
    }

    @Override
    public void onPlayFailed(int winId) {
        dissmissProgressDialog();
        // Recording and talk on the failed window stop for any window; only the selected window
        // resets its toolbars with code 259.
        if (videoView.isRecording(winId)) {
            videoView.stopRecord(winId);
        }
        if (videoView.isTalkEnabled(winId)) {
            videoView.closeTalk(winId);
            videoView.resumeSound();
        }
        if (winId == videoView.getSelectedWinID()) {
            setPlayButtonState(true, false);
            setMiddleButtonsEnabled(false, false, false);
            verticalToolBar.updateState(259);
            horizontalToolBar.resetControls(259);
            refreshPanoramaView();
        }
    }

    @Override
    public void onPauseOrResume(int winId) {
        super.onPauseOrResume(winId);
        if (winId == videoView.getSelectedWinID()) {
            // Pausing ends recording and disables the record buttons; playing again enables them.
            if (PlayState.PAUSE == videoView.getPlayState(winId)) {
                if (videoView.isRecording(winId)) {
                    videoView.stopRecord(winId);
                }
                verticalToolBar.setPlay(false);
                recordButton.setEnabled(false);
                horizontalToolBar.setPlay(false);
                horizontalToolBar.setRecordEnabled(false);
            } else if (PlayState.PLAYING == videoView.getPlayState(winId)) {
                verticalToolBar.setPlay(true);
                recordButton.setEnabled(true);
                horizontalToolBar.setPlay(true);
                horizontalToolBar.setRecordEnabled(true);
            }
        }
    }

    @Override
    public void onWindowClosed(int winId) {
        // The closed window's channel is unmarked in the channel popup and any recording on it
        // stops.
        updateChannelChecked(false, (ChannelInfo2) videoView.getSerializableProperty(winId, "channelInfo"));
        if (videoView.isRecording(winId)) {
            videoView.stopRecord(winId);
        }
    }

    @Override
    public void onPlayClick(int winId) {
        // A play tap on a cover is handled the same as replay.
        onReplayClick(winId);
    }

    @Override
    public void onReplayClick(int winId) {
        // Empty windows are ignored; others play through code 259.
        if (videoView.isCameraExist(winId)) {
            playByType(259, winId);
        }
    }

    // swaps the middle button images once the layout animation has finished
    private class ToolbarTransitionListener implements LayoutTransition.TransitionListener {
        private int captureImageRes;
        private int talkImageRes;
        private int recordImageRes;

        /**
         * Stores images for endTransition, which applies them once the middle layout animation
         * ends.
         */
        private void setImages(int captureRes, int talkRes, int recordRes) {
            captureImageRes = captureRes;
            talkImageRes = talkRes;
            recordImageRes = recordRes;
        }

        @Override
        public void endTransition(LayoutTransition transition, final ViewGroup container, final View view,
                int transitionType) {
            LogHelper.d("TransitionListener",
                    "endTransition: transition == " + transition + " container  == " + container.getId() + " view == "
                    + view.getId() + " transitionType = " + transitionType);
            if (MediaLivePreviewFragment.this.isFragmentActive()) {
                MediaLivePreviewFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (container.getId() == R.id.media_control && view.getId() == R.id.middle_btn_layout) {
                            MediaLivePreviewFragment.this.setMiddleButtonImages(
                                    ToolbarTransitionListener.this.captureImageRes,
                                    ToolbarTransitionListener.this.talkImageRes,
                                    ToolbarTransitionListener.this.recordImageRes);
                        } else if (container.getId() == R.id.middle_btn_layout && view.getId() == R.id.tv_talk) {
                            MediaLivePreviewFragment.this.middleBtnLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }

        @Override
        public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
            LogHelper.d("TransitionListener",
                    "startTransition: transition == " + transition + " container  == " + container.getId() + " view == "
                    + view.getId() + " transitionType = " + transitionType);
            if (container.getId() == R.id.middle_btn_layout) {
                if (view.getId() == R.id.tv_talk) {
                    MediaLivePreviewFragment.this.middleBtnLayout.setVisibility(View.GONE);
                }
            } else if (container.getId() == R.id.media_control && view.getId() == R.id.middle_btn_layout && 1
                    == MediaLivePreviewFragment.this.videoView.getIntProperty(
                    MediaLivePreviewFragment.this.videoView.getSelectedWinID(), "MEDIA_CONTROLLER_STATE")) {
                MediaLivePreviewFragment.this.verticalContinueRecordLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides every view it holds when run; findViews posts it to hide both page texts.
     */
    static final class HideViewsRunnable implements Runnable {
        final List<View> views = new ArrayList<>();

        HideViewsRunnable(View... views) {
            Collections.addAll(this.views, views);
        }

        @Override
        public void run() {
            for (View view : views) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
