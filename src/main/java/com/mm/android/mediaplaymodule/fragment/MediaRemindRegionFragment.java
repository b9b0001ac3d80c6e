/*
 * Plays one channel in player window 0 and lets the user edit a region drawn over the live
 * picture, then save it back for that channel. initData finds the channel from the CHANNEL_UUID
 * argument. initViews binds the controls and fetches the region through the channel provider.
 * onPlayBegin either reuses the region kept as the window's "RegionInfo" property or fetches it
 * again, and applyRegion hands it to MotionAreaView, showing the overlay only while the window is
 * PLAYING. Save sends MotionAreaView's region string back and closes the activity two seconds
 * after a successful reply, while back and cancel ask first whenever MotionAreaView's operate
 * state is true.
 */
package com.mm.android.mediaplaymodule.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.model.PageInfo;
import com.android.business.provider.ProviderManager;
import com.lorreno.videoview.ChannelSource;
import com.lorreno.videoview.CoverViewAdapter;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.EventType2;
import com.lorreno.videoview.WindowCellEvent;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.PlayChannelInfo;
import com.lorreno.videoview.command.PlayWindowInfo;
import com.mm.android.commonlib.dialog.GuideTapDialog;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.dialog.VideoEncryptInputDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.event.Event;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.contract.PlayActionListener;
import com.mm.android.mediaplaymodule.contract.PlayViewImpl;
import com.mm.android.mediaplaymodule.playback.DevicePermissionUtils;
import com.mm.android.mediaplaymodule.playback.PlayerDialogHelper;
import com.mm.android.mediaplaymodule.cover.PlaybackPresenter;
import com.mm.android.mediaplaymodule.player.PlaybackPresenterImpl;
import com.mm.android.mediaplaymodule.presenter.BasePresenter2;
import com.mm.android.mediaplaymodule.presenter.PlayPresenter;
import com.mm.android.mediaplaymodule.ui.MotionAreaView;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class MediaRemindRegionFragment extends MediaPlayBaseFragment implements View.OnClickListener, VideoEncryptInputDialog.DialogClickListener, PlayViewImpl, MotionAreaView.FullScreenListener {
    private MotionAreaView motionAreaView;
    private TextView cancelView;
    private TextView reverseView;
    private TextView saveView;
    private ChannelInfo2 channelInfo;
    private DeviceInfo deviceInfo;

    /**
     * The screen has a single player window, and every property, stop and cover call goes through
     * this id; onActivityCreated selects window 0 to match.
     */
    public int getWindowId() {
        return 0;
    }

    @Override
    protected void initData() {
        // channelInfo stays null when the argument is missing or the cache lookup throws, and
        // initViews and refreshPlayer then skip their work.
        Bundle arguments = this.getArguments();
        if (arguments != null && arguments.containsKey("CHANNEL_UUID")) {
            String channelId = arguments.getString("CHANNEL_UUID");

            try {
                this.channelInfo = ProviderManager.getChannelCacheProvider().findChannel(channelId);
            } catch (BusinessException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Order matters: an open player dialog is closed first and consumes the back press, and only
     * with no dialog open do unsaved edits trigger the confirm dialog. Returning false lets
     * onBackPressed fall through to the superclass.
     */
    public boolean interceptBack() {
        if (PlayerDialogHelper.isDialogVisible(this.getActivity())) {
            PlayerDialogHelper.hideAllDialogs(this.getActivity());
            return true;
        } else {
            if (this.motionAreaView.getOperateState()) {
                this.showSaveConfirm();
                return true;
            }

            return false;
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
    }

    @Override
    protected void handleEvent(Event event) {
    }

    @Override
    CommonTitle createTitle(View rootView) {
        return null;
    }

    @Override
    LCVideoView createVideoView(View rootView) {
        return (LCVideoView) rootView.findViewById(R.id.video_view);
    }

    @Override
    public CoverViewAdapter getCoverView() {
        return this.getCoverViewAdapter();
    }

    /** The window's cover and CAN_PLAY follow the channel again. */
    @Override
    public void refreshPlayView() {
        this.refreshPlayer();
    }


    @Override
    public void cancel() {
        PlayerDialogHelper.hideAllDialogs(this.getActivity());
    }

    /**
     * Passes the password with the deviceInfo cached by refreshPlayer, which is still null until
     * refreshPlayer has found the device.
     */
    @Override
    public void confirm(int windowId, String password) {
        ((PlayActionListener) this.getPresenter()).playWithPassword(this.videoView, windowId, this.deviceInfo, this.channelInfo, password);
    }

    @Override
    public void onLockClick(int windowId) {
        ((PlayActionListener) this.getPresenter()).showInputDialog(this, windowId, false);
    }

    @Override
    public void onAuthClick(int windowId) {
        super.onAuthClick(windowId);
        ((PlayActionListener) this.getPresenter()).showInputDialog(this, windowId, true);
    }

    /**
     * Uses the same startPlay arguments as onResume and onNetworkConnected, so a manual play
     * matches an automatic restart.
     */
    @Override
    public void onPlayClick(int windowId) {
        ((PlayActionListener) this.getPresenter()).startPlay(this.videoView, false, true);
    }

    @Override
    public void onReplayClick(int windowId) {
        this.onPlayClick(windowId);
    }

    @Override
    BasePresenter2 createPresenter() {
        return new PlayPresenter(this, this.getClass().getSimpleName());
    }

    @Override
    protected PlaybackPresenter createPlaybackPresenter(LCVideoView videoView) {
        return new PlaybackPresenterImpl(videoView, this);
    }

    @Override
    View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the root element's layout_ attributes are not applied by this
        // inflate call.
        return inflater.inflate(R.layout.fragment_media_remind_region_layout, (ViewGroup) null);
    }

    @Override
    void initViews(View rootView) {
        // bindViews must run first, because loadRegion's reply goes through applyRegion, which
        // uses motionAreaView and the two buttons.
        this.bindViews(rootView);
        if (this.channelInfo != null) {
            this.loadRegion();
        }
    }

    @Override
    void setupVideoView(LCVideoView videoView) {
        videoView.setNeedRefreshAllCellWindowLayout(false);
        ((PlayActionListener) this.getPresenter()).initVideoView(videoView, this, true, true);
    }

    /**
     * Once the player reports a source for the window, the cover and CAN_PLAY are worked out again
     * from the channel.
     */
    @Override
    public void onCameraAdded(int windowId) {
        this.refreshPlayer();
    }

    @Override
    public void onStateChanged(PageInfo region) {
        // Keeps the region as the window's "RegionInfo" property, so the next onPlayBegin can
        // apply it without a fetch.
        this.videoView.setSerializableProperty(this.getWindowId(), "RegionInfo", region);
    }

    @Override
    public void onPlayBegin(int windowId) {
        PlaySource playerSource = this.videoView.getPlayerSource(windowId);
        if (playerSource != null) {
            ProviderManager.getDeviceProvider().updatePlayRecord(((PlayWindowInfo) playerSource).getDeviceSn(), ((PlayChannelInfo) playerSource).getChannelId());
        }

        // Play is allowed again here, whatever an earlier refreshPlayer decided.
        this.videoView.setBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
        PlayerDialogHelper.hideDialogForWindow(this.getActivity(), windowId);
        this.showGuideIfNeeded();
        // After a stop and restart (onPause stops the window and onResume starts it), the stored
        // region is reused. With none stored, the overlay stays hidden until loadRegion's reply
        // applies one.
        PageInfo region = (PageInfo) this.videoView.getSerializableProperty(windowId, "RegionInfo");
        if (region != null) {
            this.applyRegion(region);
        } else {
            this.hideMotionArea();
            this.loadRegion();
        }

    }

    @Override
    public void onPlayStopped(int windowId) {
        // Hides the overlay and disables save and reverse, so the region can't be edited while no
        // video is shown.
        this.hideMotionArea();
    }

    @Override
    public void onPlayerError(int windowId, int errorId, String action) {
        PlayerDialogHelper.hideDialogForWindow(this.getActivity(), windowId);
    }

    @Override
    public void onAuthorizationFailed(int windowId, boolean isRtspAuthFailed) {
        // Records on the window which kind of authorization failed before the dialog for that
        // window is updated.
        this.videoView.setBooleanProperty(windowId, "lc.player.property.RTSP_AUTH_FAILED", isRtspAuthFailed);
        PlayerDialogHelper.updateDialogWithDefaultError(this.getActivity(), windowId, isRtspAuthFailed);
    }

    @Override
    protected void setupTitle(CommonTitle title) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.enableOrientationSensor();
        ScreenUtils.setupScreen(this.getActivity());
        // The window is selected before the presenter sets up the player and binds the channel;
        // bindChannel gets channelInfo even when initData left it null.
        this.videoView.sendEvent(new WindowCellEvent(EventType2.WINDOW_SELECTED, 0));
        ((PlayActionListener) this.getPresenter()).initPlayer();
        ((PlayActionListener) this.getPresenter()).bindChannel(this.channelInfo, this.videoView);
    }

    @Override
    public void onResume() {
        ((PlayActionListener) this.getPresenter()).startPlay(this.videoView, false, true);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        PlayerDialogHelper.hideAllDialogs(this.getActivity());
        super.onDestroy();
    }

    @Override
    public void onPause() {
        this.videoView.stopPlayer(this.getWindowId());
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        // Short-circuit: the superclass is asked only when interceptBack did not consume the
        // press.
        return this.interceptBack() || super.onBackPressed();
    }

    @Override
    void onNetworkDisconnected(String url) {
        // The null check covers a disconnect reported before the video view exists. The replay
        // cover gets the url before the window is stopped.
        if (this.videoView != null) {
            this.playbackPresenter.showRefreshReplay(this.getWindowId(), url);
            this.videoView.stopPlayer(this.getWindowId());
        }
    }

    @Override
    void onNetworkConnected(String windowCode, String state) {
        ((PlayActionListener) this.getPresenter()).startPlay(this.videoView, false, true);
    }

    private void bindViews(View contentView) {
        this.motionAreaView = (MotionAreaView) contentView.findViewById(R.id.motion_area);
        this.motionAreaView.setMotionAreaViewFullScreenListener(this);
        this.cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        this.cancelView.setOnClickListener(this);
        this.reverseView = (TextView) contentView.findViewById(R.id.tv_reverse);
        this.reverseView.setOnClickListener(this);
        this.saveView = (TextView) contentView.findViewById(R.id.tv_save);
        this.saveView.setOnClickListener(this);
    }

    /**
     * Only a ChannelSource window is handled. The device comes from the device cache, and the
     * checks run in a fixed order: missing device, then offline, then encryption. Only the last
     * branch allows play, so an offline encrypted channel shows the offline cover.
     */
    private void refreshPlayer() {
        if (this.channelInfo != null) {
            PlaySource playSource = this.videoView.getPlayerSource(this.getWindowId());
            String coverPath;
            if (playSource != null && playSource instanceof ChannelSource) {
                coverPath = this.channelInfo.getCoverUrl();

                DeviceInfo device = null;
                try {
                    // The lookup result goes to both the local device and deviceInfo. If it
                    // throws, deviceInfo keeps any value from an earlier call, while the local
                    // device stays null and is what bindEncryptionState receives.
                    device = ProviderManager.getDeviceCacheProvider().getDevice(this.channelInfo.getDeviceUuid());
                    this.deviceInfo = device;
                } catch (BusinessException e) {
                    e.printStackTrace();
                }

                // Without a device, play is blocked and only the plain play cover is shown; no
                // cover image is set.
                if (this.deviceInfo == null) {
                    this.videoView.setBooleanProperty(this.getWindowId(), "lc.player.property.CAN_PLAY", false);
                    ((PlaybackPresenterImpl) this.playbackPresenter).showPlayCover(this.getWindowId());
                } else {
                    ((PlayPresenter) this.getPresenter()).setDeviceInfo((ChannelSource) playSource, this.deviceInfo);
                    // A null or empty cover URL falls back to the bundled default cover.
                    if (TextUtils.isEmpty(coverPath)) {
                        this.playbackPresenter.setCoverResource(this.getWindowId(), R.drawable.common_defaultcover_big);
                    } else {
                        this.playbackPresenter.setCoverUrl(this.getWindowId(), coverPath);
                    }

                    if (this.channelInfo.getOnlineState() == ChannelInfo2.ChannelOnlineState.Offline) {
                        this.videoView.setBooleanProperty(this.getWindowId(), "lc.player.property.CAN_PLAY", false);
                        ((PlaybackPresenterImpl) this.playbackPresenter).showOfflineCover(this.getWindowId());
                    } else if (DevicePermissionUtils.bindEncryptionState(this.channelInfo, device, playSource)) {
                        this.videoView.setBooleanProperty(this.getWindowId(), "lc.player.property.CAN_PLAY", false);
                        this.playbackPresenter.showEncryptCover(this.getWindowId());
                    } else {
                        this.videoView.setBooleanProperty(this.getWindowId(), "lc.player.property.CAN_PLAY", true);
                        ((PlaybackPresenterImpl) this.playbackPresenter).showPlayCover(this.getWindowId());
                    }
                }
            }
        }

    }

    private void loadRegion() {
        // msg.what of 1 marks success, with the PageInfo in msg.obj; any other value, or a null
        // region, shows the same failure toast.
        ProviderManager.getChannelProvider().unlockChannel(this.channelInfo.getUuid(), new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // A reply that arrives after the fragment is detached or the activity is finishing
                // is dropped, so no view is touched after leaving.
                if (MediaRemindRegionFragment.this.isAdded() && !MediaRemindRegionFragment.this.getActivity().isFinishing()) {
                    if (msg.what != 1) {
                        MediaRemindRegionFragment.this.toast(R.string.device_motion_get_region_fail);
                    } else {
                        final PageInfo region = (PageInfo) msg.obj;
                        // A null region is stored too, which clears any earlier one, so the next
                        // onPlayBegin fetches again.
                        MediaRemindRegionFragment.this.videoView.setSerializableProperty(MediaRemindRegionFragment.this.getWindowId(), "RegionInfo", region);
                        if (region == null) {
                            MediaRemindRegionFragment.this.toast(R.string.device_motion_get_region_fail);
                        } else {
                            MediaRemindRegionFragment.this.applyRegion(region);
                        }
                    }

                }
            }
        });
    }

    private void applyRegion(final PageInfo region) {
        // Posting queues the work on the view's message queue, so MotionAreaView is updated on the
        // UI thread after the currently queued messages.
        this.motionAreaView.post(new Runnable() {
            @Override
            public void run() {
                // MotionAreaView receives the region as its page index, page size and cursor
                // values.
                MediaRemindRegionFragment.this.motionAreaView.setRegion(region.getPageIndex(), region.getPageSize(), region.getCursor());
                // The guide overlay is enabled only when Logger2.DEBUG is set.
                if (Logger2.DEBUG) {
                    MediaRemindRegionFragment.this.motionAreaView.setShowGuideEnabled(true);
                } else {
                    MediaRemindRegionFragment.this.motionAreaView.setShowGuideEnabled(false);
                }

                PlayState playState = MediaRemindRegionFragment.this.videoView.getPlayState(MediaRemindRegionFragment.this.getWindowId());
                // The overlay and its buttons follow the play state at the moment the post runs.
                // If the window isn't playing, the next onPlayBegin applies the region again.
                if (playState == PlayState.PLAYING) {
                    MediaRemindRegionFragment.this.showMotionArea();
                } else {
                    MediaRemindRegionFragment.this.hideMotionArea();
                }

            }
        });
    }

    private void saveRegion() {
        String region = this.motionAreaView.getRegion();
        // The progress dialog is dismissed only in the reply, and only while the fragment is still
        // attached.
        this.showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getChannelProvider().setChannelPassword(this.channelInfo.getUuid(), region, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (MediaRemindRegionFragment.this.isAdded() && !MediaRemindRegionFragment.this.getActivity().isFinishing()) {
                    MediaRemindRegionFragment.this.dissmissProgressDialog();
                    // Success carries a Boolean in msg.obj. When it is false, nothing is shown and
                    // the screen stays open with the edits still marked.
                    if (msg.what != 1) {
                        MediaRemindRegionFragment.this.toast(R.string.device_motion_save_fail);
                    } else if ((Boolean) msg.obj) {
                        MediaRemindRegionFragment.this.toast(R.string.device_motion_save_success);
                        // Clearing the operate state first means cancel or back during the
                        // two-second wait no longer ask to confirm.
                        MediaRemindRegionFragment.this.motionAreaView.clearOperateState();
                        MediaRemindRegionFragment.this.motionAreaView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because the activity may already be gone or
                                // finishing when the delayed finish runs.
                                if (MediaRemindRegionFragment.this.getActivity() != null && MediaRemindRegionFragment.this.isAdded() && !MediaRemindRegionFragment.this.getActivity().isFinishing()) {
                                    MediaRemindRegionFragment.this.getActivity().finish();
                                }

                            }
                        }, 2000L);
                    }

                }
            }
        });
    }

    private void showMotionArea() {
        // The overlay and the save and reverse buttons are shown and hidden together; cancel is
        // never disabled here.
        this.motionAreaView.setVisibility(View.VISIBLE);
        this.saveView.setEnabled(true);
        this.reverseView.setEnabled(true);
    }

    private void hideMotionArea() {
        this.motionAreaView.setVisibility(View.GONE);
        this.saveView.setEnabled(false);
        this.reverseView.setEnabled(false);
    }

    /**
     * Runs on every onPlayBegin. The guide is shown until a per-user preference key is true; this
     * method only reads the key and hands the same key to the dialog.
     */
    private void showGuideIfNeeded() {
        //首次进入:显示操作提示
        String userName = ProviderFactory.getAccountProvider().getUsername();
        if (this.getActivity() != null) {
            PreferenceHelper helper = PreferenceHelper.getInstance(this.getActivity().getApplicationContext());
            if (!helper.getBoolean(userName + "_media_play_remind_region_guide_shown")) {
                GuideTapDialog mTapGuideDialog = new GuideTapDialog.Builder().setGravity(49).setMarginTop(96).setResourceId(R.drawable.movearea_guide).setKey(userName + "_media_play_remind_region_guide_shown").create();
                mTapGuideDialog.show(this.getFragmentManager(), mTapGuideDialog.getClass().getName());
            }
        }
    }

    private void showSaveConfirm() {
        (new LCAlertDialog.Builder(this.getActivity())).setTitle(R.string.device_remind_region_save_tip).setCancelButton(R.string.device_remind_region_save_cancel, null).setConfirmButton(R.string.device_remind_region_save_confirm, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean isCheckBoxChecked) {
                // Only the confirm button has an action: it finishes the activity without calling
                // saveRegion, so the edits are dropped.
                MediaRemindRegionFragment.this.getActivity().finish();
            }
        }).create().show(this.getChildFragmentManager(), (String) null);
    }

    @Override
    public void onClick(View v) {
        // Every button click is ignored while MotionAreaView's move state is true.
        if (!this.motionAreaView.getMoveState()) {
            int id = v.getId();
            if (id == R.id.tv_cancel) {
                if (this.motionAreaView.getOperateState()) {
                    this.showSaveConfirm();
                } else {
                    this.getActivity().finish();
                }
            } else if (id == R.id.tv_reverse) {
                this.motionAreaView.toggleInverted();
            } else if (id == R.id.tv_save) {
                if (Logger2.DEBUG) {
                    // In debug builds the region string is logged before it is sent.
                    Logger2.debug("acme", this.motionAreaView.getRegion());
                }

                this.saveRegion();
            }

        }
    }

    @Override
    public void onFullScreenChanged(boolean isFullScreen) {
        // Save is disabled while MotionAreaView is in full screen.
        this.saveView.setEnabled(!isFullScreen);
    }
}
