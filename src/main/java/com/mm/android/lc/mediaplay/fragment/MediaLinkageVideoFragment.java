/*
 * Plays one live channel in a single video window and lets the user steer its pan-tilt camera,
 * either by tapping a panoramic image of the scene or by gestures on the video. It can also
 * confirm and send a linkage setting to an access point. onCreate resolves the channel and device
 * from the arguments before the views exist, because panorama visibility, capture start and PTZ
 * moves all depend on them. onActivityCreated starts capture and loads the panorama. onResume
 * starts playback on window 0 according to the network type, and onPause stops it. The panorama's
 * original pixel size, stored when it is shown, is what turns later taps into PTZ coordinates.
 */
package com.mm.android.lc.mediaplay.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo2;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.LinkageInfo;
import com.android.business.entity.PtzPosition;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ApManager;
import com.android.business.manager.ChannelManager;
import com.android.business.manager.DeviceManager;
import com.example.dhcommonlib.util.EventTracker;
import com.example.dhcommonlib.util.NetworkUtil;
import com.example.dhcommonlib.util.PreferenceUtil;
import com.mm.android.lc.R;
import com.mm.android.lc.common.AppConfig;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.localfile.LocalFileActivity;
import com.mm.android.lc.mediaplay.ui.LinkageVideoPTZTipShadowWindow;
import com.mm.android.lc.mediaplay.ui.VideoEncryptInputDialog;
import com.mm.android.lc.mediaplay.videoview.MutilVideoView;
import com.mm.android.lc.mediaplay.videoview.VideoView;
import com.mm.android.lc.mediaplay.videoview.playback.CapturePlayWindow;
import com.mm.android.lc.mediaplay.videoview.playback.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.playback.PlayWindowListener;
import com.mm.android.lc.utils.ActivityUtils;
import com.mm.uc.IWindowListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MediaLinkageVideoFragment extends MediaPlayBaseFragment implements View.OnClickListener, VideoEncryptInputDialog.InputListener, com.mm.android.lc.mediaplay.videoview.listener.VideoViewListener, PlayWindowListener {

    /**
     * The same view as the base class's VideoView, kept as its MutilVideoView type for split,
     * cover, record and window calls.
     */
    MutilVideoView videoView2;

    /**
     * Caches in memory and on disk, so reloading the panorama after a failed or repeated tap can
     * be served without refetching.
     */
    protected final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resizeImage(false).build();

    ChannelInfo2 channel;
    protected DeviceInfo device;
    Button settingButton;
    private FrameLayout panoramaLayout;
    private HorizontalScrollView panoramaScroll;
    private ProgressBar panoramaProgress;
    private LinearLayout panoramaStateLayout;
    private TextView panoramaTips;
    private ImageView panoramaImage;
    ImageView panoramaTouchImage;
    /**
     * Pixel width of the original panorama bitmap before scaling. It is set by showPanoramaBitmap
     * and read by calcPtzPosition, and it stays 0 until a bitmap has been shown.
     */
    private int imageWidth;
    /**
     * Pixel height of the original panorama bitmap, paired with imageWidth for mapping taps back
     * to camera coordinates.
     */
    private int imageHeight;
    private LinkageInfo linkageInfo;
    private String apUuid;
    private String apName;
    private String linkDeviceName;

    /**
     * Starts capture on window 0 in onActivityCreated and reports back to this fragment as both
     * view listener and capture listener.
     */
    private com.mm.android.lc.mediaplay.videoview.control.impl.CaptureController linkageController;
    /**
     * Starts playback for a window. It is registered with the player manager, so it also receives
     * player events.
     */
    com.mm.android.lc.mediaplay.videoview.control.impl.CaptureStartController playControl;
    /**
     * Used only to stop window 0 in onPause. It is never registered as a player listener.
     */
    com.mm.android.lc.mediaplay.videoview.control.impl.CaptureStopController stopControl;
    com.mm.android.lc.mediaplay.videoview.control.impl.PtzControl ptzControl;
    /**
     * Turns swipe and pinch gestures on the video into camera moves and zooms. It is registered
     * with the player manager so it receives player events.
     */
    private com.mm.android.lc.mediaplay.videoview.control.impl.DirectionControl directionControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    void initViews(View layout) {
        initPanoramaViews(layout);
    }

    @Override
    CommonTitle createCommonTitle(View layout) {
        return (CommonTitle)layout.findViewById(R.id.common_title);
    }

    @Override
    protected void setupTitle(CommonTitle title) {
        title.setTitleLeft(R.drawable.common_title_back);
        title.setTitleCenter(R.string.media_play_linkage_video_title);
        super.setupTitle(title);
    }

    @Override
    View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_linkage_video_layout, null);
    }

    @Override
    VideoView createVideoView(View layout) {
        return (VideoView)layout.findViewById(R.id.video_view);
    }

    @Override
    void initVideoView(VideoView videoView) {
        videoView2 = (MutilVideoView) videoView;
        // Split mode 1 shows a single window, which is why the gesture and playback paths below
        // address window index 0.
        videoView2.setSplitMode(1);
        videoView2.setListener(this);

        videoView2 = (MutilVideoView) videoView;
        videoView2.setSplitMode(1);

        linkageController = new com.mm.android.lc.mediaplay.videoview.control.impl.CaptureController();
        linkageController.setViewListener(this);
        linkageController.setCaptureListener(new LinkageCaptureListener(this));

        {
            playControl = new com.mm.android.lc.mediaplay.videoview.control.impl.CaptureStartController();
            playControl.setListener(new PlayControlListener(this));
            // Registration lets the start controller react to player events as well as to the
            // explicit start calls made from this fragment.
            getPlayerManager2().addListener(playControl);
        }

        stopControl = new com.mm.android.lc.mediaplay.videoview.control.impl.CaptureStopController();

        ptzControl = new com.mm.android.lc.mediaplay.videoview.control.impl.PtzControl();

        directionControl = new com.mm.android.lc.mediaplay.videoview.control.impl.DirectionControl();
        directionControl.setListener(new DirectionControlListener(this));
        getPlayerManager2().addListener(directionControl);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // channel is null when the argument was missing or the lookup failed, and in that case no
        // capture is started.
        if (channel != null) {
            linkageController.startCapture(getPlayerManager2(), 0, channel);
        }
        if (hasPanoramaUrl()) {
            loadPanoramaImage(device.getPanoramaUrl());
        }

        // The tip shadow window is shown while this preference is unset (it defaults to true) or
        // set to true.
        boolean showLinkageVideoPTZShadowWindow = PreferenceUtil.getInstance(getActivity()).getBoolean("media_play_is_linkage_video_ptz_tip_shadow_window_firt_shown", true);
        if (showLinkageVideoPTZShadowWindow) {
            LinkageVideoPTZTipShadowWindow linkageVideoPTZTipShadowWindow = new LinkageVideoPTZTipShadowWindow();
            linkageVideoPTZTipShadowWindow.show(getChildFragmentManager(), linkageVideoPTZTipShadowWindow.getClass().getSimpleName());
        }
    }

    private void initPanoramaViews(View layout) {
        panoramaLayout = (FrameLayout) layout.findViewById(R.id.panorama_layout);
        panoramaImage = (ImageView) layout.findViewById(R.id.iv_panorama);
        panoramaTouchImage = (ImageView)layout.findViewById(R.id.iv_panorama_touch);
        panoramaScroll = (HorizontalScrollView) layout.findViewById(R.id.hs_panorama);
        panoramaProgress = (ProgressBar) layout.findViewById(R.id.panorama_loading_progressbar);
        panoramaStateLayout = (LinearLayout) layout.findViewById(R.id.panorama_state_layout);
        panoramaTips = (TextView) layout.findViewById(R.id.tv_panorama_tips);
        settingButton = (Button) layout.findViewById(R.id.setting_btn);
        // Hidden entirely when the device has no panorama URL, so none of the panorama states
        // below become visible.
        panoramaLayout.setVisibility(hasPanoramaUrl() ? View.VISIBLE : View.GONE);

        settingButton.setOnClickListener(this);
        panoramaLayout.setOnClickListener(this);
        // Touches on the panorama image are what trigger PTZ moves, through onPanoramaTouch.
        panoramaImage.setOnTouchListener(new PanoramaTouchListener(this));
    }

    private void loadPanoramaImage(String url) {
        ImageLoader.getInstance().loadImage(url, imageOptions, new PanoramaLoadingListener(this));
    }

    /**
     * Loading state: shows the spinner and loading text, hides the image scroller, and makes the
     * layout non-clickable so a reload can't be started mid-load.
     */
    final void showPanoramaLoading() {
        // Guarded because this is reached from the asynchronous image-loader callback, which may
        // arrive after the fragment has detached.
        if(isFragmentAttached()) {
            panoramaLayout.setClickable(false);
            panoramaStateLayout.setVisibility(View.VISIBLE);
            panoramaProgress.setVisibility(View.VISIBLE);
            panoramaTips.setVisibility(View.VISIBLE);
            panoramaTips.setText(R.string.loading_url);
            panoramaScroll.setVisibility(View.GONE);
        }
    }

    /**
     * Failure state: shows the failure text without the spinner and makes the layout clickable, so
     * a tap reaches onPanoramaClicked and retries the load.
     */
    final void disableOrientationSensor() {
        if(isFragmentAttached()) {
            panoramaLayout.setClickable(true);
            panoramaStateLayout.setVisibility(View.VISIBLE);
            panoramaProgress.setVisibility(View.GONE);
            panoramaTips.setVisibility(View.VISIBLE);
            panoramaTips.setText(R.string.get_full_cloud_deck_failed);
            panoramaScroll.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the bitmap scaled to the fixed panorama height and keeps its original size for tap
     * mapping. A null bitmap leaves the current state unchanged.
     */
    private void showPanoramaBitmap(String url, Bitmap bitmap) {
        if(isFragmentAttached() && bitmap != null) {
            panoramaStateLayout.setVisibility(View.GONE);
            panoramaLayout.setClickable(false);
            panoramaScroll.setVisibility(View.VISIBLE);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int fitHeight = getResources().getDimensionPixelSize(R.dimen.media_play_panorama_height);
            // Keeps the aspect ratio, multiplying before dividing to limit integer truncation. For
            // example, a 4000×1000 bitmap with a fitHeight of 400 gives 400*4000/1000 = 1600.
            int wantedWidth = fitHeight * width / height;
            ViewGroup.LayoutParams params = panoramaImage.getLayoutParams();
            params.width = wantedWidth;
            params.height = fitHeight;
            imageWidth = width;
            imageHeight = height;
            panoramaImage.setLayoutParams(params);
            // The scale factor is fitHeight/height, which is 0.4 in the example above, so the
            // bitmap matches the 1600×400 layout set on the view.
            Bitmap newBitmap = ActivityUtils.scaleBitmap(bitmap, (float)fitHeight/(float)height);
            panoramaImage.setImageBitmap(newBitmap);
        }
    }

    /**
     * rawX is screen-relative and places the fade indicator. x and y are relative to the image and
     * decide the camera position.
     */
    private void onPanoramaTouch(float rawX, float x, float y) {
        showTouchIndicator(rawX);

        if (channel != null) {
            PtzPosition position = calcPtzPosition(x, y);
            // The move only happens when a channel was resolved. The result is handled by
            // MoveToPositionHandler.
            ChannelManager.getInstance().moveToPosition(channel.getUuid(), position, new MoveToPositionHandler(this));
        }
    }

    // Maps a touch on the scaled panorama to original image coordinates, mirrored horizontally for reversed channels.
    private PtzPosition calcPtzPosition(float x, float y) {
        PtzPosition position = new PtzPosition();
        // The view's laid-out size, which equals the scaled size set in showPanoramaBitmap.
        int imgWidth = panoramaImage.getWidth();
        int imgHeight = panoramaImage.getHeight();

        // Example: with the original at 4000×1000 and the view at 1600×400, a tap at y=200 gives
        // 1000*200/400 = 500.
        int yRatio = (int) (imageHeight * y / imgHeight);
        int xRatio = 0;
        if (!isReverse()) {
            // A tap at x=400 gives 4000*400/1600 = 1000.
            xRatio = (int) (imageWidth * x / imgWidth);
        } else  {
            // Mirrored: a tap at x=400 gives (1600-400)*4000/1600 = 3000, measured from the other
            // edge of the original image.
            xRatio = (int) ((imgWidth - x) * imageWidth / imgWidth);
        }
        position.setX(xRatio);
        position.setY(yRatio);
        return position;
    }

    /**
     * False when no channel is resolved, so the unmirrored mapping is used.
     */
    private boolean isReverse() {

        return channel != null
                && channel.getReverseMode() == ChannelInfo2.ReverseMode.Reverse;
    }

    private void showTouchIndicator(float x) {
        DisplayMetrics dm = new DisplayMetrics();
        //noinspection ConstantConditions
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;

        // Margins centre an indicator of the configured width on the tap. For example, on a
        // 1080-pixel screen with a width of 60 and a tap at 500, left = 470 and right =
        // 1080-500-30 = 550.
        int halfW = getResources().getDimensionPixelSize(R.dimen.media_play_panorama_touch_width)/2;
        int left = (int)x - halfW;
        int right = screenW - (int)x - halfW;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(left, 0, right, 0);
        panoramaTouchImage.setLayoutParams(params);

        panoramaTouchImage.setVisibility(View.VISIBLE);
        // The indicator fades from fully opaque to transparent over 1500 ms.
        // TouchIndicatorAnimatorListener receives the animation events.
        ObjectAnimator anim = ObjectAnimator.ofFloat(panoramaTouchImage, "alpha", 1f, 0f).setDuration(1500);
        anim.addListener(new TouchIndicatorAnimatorListener(this));
        anim.start();
    }

    private void readArguments() {
        Bundle argument = getArguments();
        if (argument != null) {
            if (argument.containsKey("CHANNEL_UUID")) {
                String channelUuid = argument.getString("CHANNEL_UUID");
                try {
                    // A BusinessException leaves channel null, and that falls through to the
                    // unavailable toast below.
                    channel = ChannelManager.getInstance().getChannel(channelUuid);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
            // The AP uuid, linkage info and names are used only by the linkage confirm and send
            // flow, so any of them may be absent.
            if (argument.containsKey("ap_uuid")) {
                apUuid = argument.getString("ap_uuid");
            }
            if (argument.containsKey("linkage_info")) {
                linkageInfo = (LinkageInfo) argument.getSerializable("linkage_info");
            }
            if (argument.containsKey("ap_name")) {
                apName = argument.getString("ap_name");
            }
            if (argument.containsKey("link_device_name")) {
                linkDeviceName = argument.getString("link_device_name");
            }
        }

        if (channel == null) {
            toast(R.string.video_monitor_403_toast);
        } else {
            try {
                device = DeviceManager.getInstance().getDevice(channel.getDeviceUuid());
                // With no device, the method returns early, so the linkage query is skipped and
                // hasPanoramaUrl stays false.
                if (device == null) {
                    toast(R.string.video_monitor_403_toast);
                    return;
                }
            } catch (BusinessException e) {
                e.printStackTrace();
                toast(R.string.video_monitor_403_toast);
                return;
            }
            // The linkage is queried only for channels with reverse mode None. Results go to
            // QueryLinkageHandler.
            if (channel.getReverseMode() == ChannelInfo2.ReverseMode.None) {
                ChannelManager.getInstance().queryLinkage(channel.getUuid(), new QueryLinkageHandler(this));
            }
        }
    }

    private boolean hasPanoramaUrl() {
        // A null or empty URL both count as having no panorama.
        return device != null && !TextUtils.isEmpty(device.getPanoramaUrl());
    }

    @Override
    public void onResume() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // Wi-Fi starts playback at once. Mobile data either asks first or starts with a
            // warning toast, depending on AppConfig. No network starts a window record on window 0
            // and shows a network toast.
            if (NetworkUtil.isWifi(getActivity())) {
                playControl.start(getPlayerManager2().getPlayInfo(0));
            } else {
                if (AppConfig.mobileNetworkTipEnabled) {
                    // The orientation listener is turned off while the dialog is up. The cancel
                    // and continue listeners decide how playback resumes.
                    disableOrientationListener();
                    LCAlertDialog.Builder dialogBuilder = new LCAlertDialog.Builder(getActivity());
                    dialogBuilder.setTitle(R.string.media_play_mobile_network_tip_title).setMessage(R.string.media_play_mobile_network_tip_message).setLeftButton(R.string.common_cancel, new ResumeCancelListener(this)).setRightButton(R.string.media_play_mobile_network_tip_continue_play, new ResumeContinueListener(this));
                    dialogBuilder.create().show(getActivity().getSupportFragmentManager(), "dialog");
                } else {
                    playControl.start(getPlayerManager2().getPlayInfo(0));
                    toast(R.string.media_play_mobile_network_toast);
                }
            }
        } else {
            videoView2.startWindowRecord(0);
            toast(R.string.common_tip_network_unusual);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // Only window 0 is stopped, matching the single-window split mode.
        stopControl.stop(getPlayerManager2().getPlayInfo(0));
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes a visible password dialog and consumes the event. Clearing the
        // reference means the next encrypt request builds a new dialog.
        if (encryptDialog!= null && encryptDialog.isVisible()) {
            encryptDialog.dismissAllowingStateLoss();
            encryptDialog = null;
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onWindowTalkRequest(int playWindow) {

    }

    /**
     * Only acts on a window that is playing. It sets the channel cover, or the default big cover
     * when there is no channel or no URL. Then it toggles PTZ if it is off, otherwise stops a
     * running record, otherwise toggles mute.
     */
    private void updateWindowCover(CapturePlayWindow window) {
        if (window !=null && window.isPlaying()) {
            final ChannelInfo2 channelInfo = window.getChannelInfo();
            String coverUrl = null;
            if (channelInfo != null) {
                coverUrl = channelInfo.getCoverUrl();
            }
            if (TextUtils.isEmpty(coverUrl)) {
                videoView2.setWindowValue(window.getWindowIndex(), R.drawable.common_defaultcover_big);
            } else {
                videoView2.setWindowFile(window.getWindowIndex(), coverUrl);
            }

            if (!window.isPtzOn()) {
                videoView2.toggleWindowPtz(window.getWindowIndex());
            } else {
                if (window.isRecording()) {
                    videoView2.stopWindowRecord(window.getWindowIndex());
                } else {
                    videoView2.toggleWindowMute(window.getWindowIndex());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The settings button opens the linkage confirmation. The panorama layout only responds in
        // the failed state, where it is clickable.
        if (v.getId() == R.id.setting_btn) {
            showLinkageConfirm(linkDeviceName, apName);
        } else if (v.getId() == R.id.panorama_layout) {
            onPanoramaClicked();
        }
    }

    /**
     * Does nothing without linkage info from the arguments. Otherwise it shows a progress dialog
     * and sends the linkage to the AP, with the result going to SetLinkageHandler.
     */
    final void sendLinkage() {
        if (linkageInfo != null) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            ApManager.getInstance().setLinkage(apUuid, linkageInfo, new SetLinkageHandler(this));
        }
    }

    private void onPanoramaClicked() {
        if (device != null) {
            // An offline device gets a not-found toast and no reload, so the failure state stays
            // on screen.
            if (device.getState() != DeviceInfo.DeviceState.Online) {
                toast(R.string.bec_common_device_not_found);
                return;
            }
            loadPanoramaImage(device.getPanoramaUrl());
        }
    }

    @Override
    public void onWindowSoundChanged(int playWindow) {
    }

    @Override
    public void onWindowRecordChanged(int playWindow) {
    }

    @Override
    public void onWindowPtzChanged(int playWindow) {
    }

    @Override
    public void onWindowPlay(int playWindow) {
        // Any existing window object at that index is released before playback restarts on the
        // same index.
        CapturePlayWindow window = (CapturePlayWindow) getPlayerManager2().getPlayInfo(playWindow);
        if (window != null) {
            window.release();
        }
        playControl.start(getPlayerManager2().getPlayInfo(playWindow));
    }

    @Override
    public void onWindowMoved(int playWindow, IWindowListener.Direction direction) {
        // Always targets window 0 whatever playWindow is, since only one window is shown.
        directionControl.move(getPlayerManager2().getPlayInfo(0), direction);
    }

    @Override
    public void onWindowZoomed(int playWindow, IWindowListener.ZoomType zoomType) {
        // Zoom is likewise sent to window 0.
        directionControl.zoom(getPlayerManager2().getPlayInfo(0), zoomType);
    }

    @Override
    public void onWindowStyleChanged(int style, int scale, int touch) {

    }

    @Override
    public void onWindowSwapped(int fromIndex, int toIndex, int method) {

    }

    @Override
    public void onWindowTalkChanged(int windowCount, int talkIndex, int method) {

    }

    @Override
    public boolean onWindowTouchCheck(int windowIndex, int method) {
        return false;
    }

    /**
     * One dialog shared by the encrypt request, password submit, cancel, back and destroy paths.
     * It stays null until the first request.
     */
    VideoEncryptInputDialog encryptDialog;
    @Override
    public void onWindowEncryptRequest(final int playWindow) {
        // Uses the same network branching as onResume. On mobile with the tip enabled, the
        // dialog's listeners decide whether the password prompt appears.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (NetworkUtil.isWifi(getActivity())) {
                showEncryptDialog(playWindow);
            } else {
                if (AppConfig.mobileNetworkTipEnabled) {
                    disableOrientationListener();
                    LCAlertDialog.Builder dialogBuilder = new LCAlertDialog.Builder(getActivity());
                    dialogBuilder.setTitle(R.string.media_play_mobile_network_tip_title).setMessage(R.string.media_play_mobile_network_tip_message).setLeftButton(R.string.common_cancel, new EncryptRequestCancelListener(this)).setRightButton(R.string.media_play_mobile_network_tip_continue_play, new EncryptRequestContinueListener(this));
                    dialogBuilder.create().show(getActivity().getSupportFragmentManager(), "dialog");
                } else {
                    showEncryptDialog(playWindow);
                }
            }
        } else {
            toast(R.string.common_tip_network_unusual);
        }
    }

    private void showEncryptDialog(int playWindow) {
        if (encryptDialog == null) {
            // Built once with the first requested window index. While the reference is kept, a
            // later request for another window reuses that index.
            encryptDialog = new VideoEncryptInputDialog(this, R.string.dev_encryption_modify_title, R.string.dev_encryption_modify_content, playWindow);
        }
        // Stops a second show while the dialog is already added, visible or being removed.
        if (!encryptDialog.isAdded() && !encryptDialog.isVisible() && !encryptDialog.isRemoving()) {
            encryptDialog.show(getActivity().getSupportFragmentManager(), encryptDialog.getClass().getName());
        }
    }

    @Override
    public void onInputCancelled() {
        if (encryptDialog != null)
            encryptDialog.dismiss();
    }

    @Override
    public void onPasswordSubmitted(int winIndex) {
        if (encryptDialog != null) {
            String password = encryptDialog.getPassword();
            // The dialog stays open with a loading state while playback is started with the
            // entered password on the submitted window index.
            encryptDialog.showLoading();
            EventTracker.onEvent(getActivity(), "common_input_password_unlock_video", "common_input_password_unlock_video");
            playControl.start(getPlayerManager2(), winIndex, password, false);
        }
    }

    @Override
    public void onDestroy() {
        if (encryptDialog != null) {
            // Uses the state-loss variant because destruction can follow saved instance state,
            // where a plain dismiss could throw.
            encryptDialog.dismissAllowingStateLoss();
            encryptDialog = null;
        }

        super.onDestroy();
    }

    @Override
    PlayWindowListener createPlayerListener() {
        return this;
    }

    @Override
    public PlayInfo createPlayWindow(int windowIndex) {
        // Each window wraps the same underlying play window and player manager from videoView2,
        // told apart only by index.
        CapturePlayWindow window = new CapturePlayWindow();
        window.setPlayWindow(videoView2.getPlayWindow());
        window.setPlayerManager(videoView2.getPlayerManager());
        window.setWindowIndex(windowIndex);
        return window;
    }

    private void showLinkageConfirm(String deviceName, String apName) {
        LCAlertDialog.Builder builder  = new LCAlertDialog.Builder(getActivity());
        // The message is the formatted tip containing the device name, followed by the AP name and
        // a question mark. Cancel has no listener and just closes the dialog.
        String info = getActivity().getResources().getString(R.string.ap_linkage_confirm_tip, deviceName) + apName + "?";
        builder.setMessage(info).setLeftButton(R.string.common_cancel, null).setRightButton
                (R.string.common_confirm, new LinkageConfirmListener(this));
        LCAlertDialog dialog = builder.create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void onWindowPlayRequest(int playWindow) {
        final CapturePlayWindow window = (CapturePlayWindow) getPlayerManager2().getPlayInfo(playWindow);
        // Only proceeds for an existing window that reports it is playing. Otherwise the request
        // is ignored.
        if (window != null && window.isPlaying()) {
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                if (NetworkUtil.isWifi(getActivity())) {
                    playControl.start(window);
                } else {
                    if (AppConfig.mobileNetworkTipEnabled) {
                        disableOrientationListener();
                        LCAlertDialog.Builder dialogBuilder = new LCAlertDialog.Builder(getActivity());
                        // The continue listener receives the window so it can start that window
                        // after the user confirms.
                        dialogBuilder.setTitle(R.string.media_play_mobile_network_tip_title).setMessage(R.string.media_play_mobile_network_tip_message).setLeftButton(R.string.common_cancel, new PlayRequestCancelListener(this)).setRightButton(R.string.media_play_mobile_network_tip_continue_play, new PlayRequestContinueListener(this, window));
                        dialogBuilder.create().show(getActivity().getSupportFragmentManager(), "dialog");
                    } else {
                        playControl.start(window);
                        toast(R.string.media_play_mobile_network_toast);
                    }
                }
            } else {
                toast(R.string.common_tip_network_unusual);
            }
        }
    }

    @Override
    public void onWindowMenuClicked(int playWindow) {
        // Menu value 101 opens local files with images shown by default, 100 opens them without.
        // Any other value is ignored.
        if (101 == playWindow) {
            openLocalFile(true);
        } else if (100 == playWindow) {
            openLocalFile(false);
        }
    }

    private void openLocalFile(boolean showImage) {
        Intent intent = new Intent();
        intent.setClass(getActivity(),LocalFileActivity.class);
        // The flag is passed to LocalFileActivity under the key it reads for its default view.
        intent.putExtra("IS_DEFAULT_SHOW_IMAGE", showImage);
        getActivity().startActivity(intent);
    }
}
