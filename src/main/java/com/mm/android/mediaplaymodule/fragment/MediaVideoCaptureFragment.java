/*
 * Plays one channel in player window 0 and takes a snapshot of the live picture to return to the
 * calling activity. The channel comes from the CHANNEL_UUID argument, and refreshPlayer sets the
 * window's cover and CAN_PLAY from the channel and device. The capture button is enabled only from
 * onPlayBegin until onPlayStopped. A successful snapshot plays a sound and opens
 * MediaVideoCapturePicturePreviewActivity with request code 1. When that activity returns
 * RESULT_OK, this activity passes its result intent back with RESULT_OK and finishes.
 */
package com.mm.android.mediaplaymodule.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.lorreno.videoview.ChannelSource;
import com.lorreno.videoview.CoverViewAdapter;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.UrlPlaySource;
import com.mm.android.commonlib.dialog.VideoEncryptInputDialog;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.commonlib.utils.SDCardUtil;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.event.Event;
import com.mm.android.mediaplaymodule.MediaVideoCapturePicturePreviewActivity;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.contract.PlayActionListener;
import com.mm.android.mediaplaymodule.contract.PlayViewImpl;
import com.mm.android.mediaplaymodule.playback.DevicePermissionUtils;
import com.mm.android.mediaplaymodule.playback.PlayerDialogHelper;
import com.mm.android.mediaplaymodule.cover.PlaybackPresenter;
import com.mm.android.mediaplaymodule.player.PlaybackPresenterImpl;
import com.mm.android.mediaplaymodule.presenter.BasePresenter2;
import com.mm.android.mediaplaymodule.presenter.PlayPresenter;

public class MediaVideoCaptureFragment extends MediaPlayBaseFragment implements View.OnClickListener, VideoEncryptInputDialog.DialogClickListener, PlayViewImpl {
    private Button captureButton;
    private ChannelInfo2 channelInfo;
    private DeviceInfo deviceInfo;

    /**
     * Single player window; every stop, cover and property call for this screen uses this id.
     */
    public int getWindowId() {
        return 0;
    }

    @Override
    protected void initData() {
        // channelInfo stays null when the argument is missing or the cache lookup throws, and
        // refreshPlayer then does nothing.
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

    @Override
    protected void onHandleMessage(Message msg) {
    }

    @Override
    protected void handleEvent(Event event) {
    }

    @Override
    CommonTitle createTitle(View rootView) {
        return (CommonTitle) rootView.findViewById(R.id.common_title);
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
        this.refreshPlayer(this.getWindowId());
    }


    @Override
    public void cancel() {
        PlayerDialogHelper.hideAllDialogs(this.getActivity());
    }

    /**
     * Uses the deviceInfo cached by refreshPlayer, which is null until a device lookup has
     * succeeded.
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
     * Same startPlay arguments as onResume and onNetworkConnected.
     */
    @Override
    public void onPlayClick(int windowId) {
        ((PlayActionListener) this.getPresenter()).startPlay(this.videoView, false, false);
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
        return inflater.inflate(R.layout.fragment_media_video_capture_layout, (ViewGroup) null);
    }

    @Override
    void initViews(View rootView) {
        this.bindViews(rootView);
    }

    @Override
    void setupVideoView(LCVideoView videoView) {
        ((PlayActionListener) this.getPresenter()).initVideoView(videoView, this, true, true);
    }

    @Override
    public void onCameraAdded(int windowId) {
        this.refreshPlayer(windowId);
    }

    @Override
    public void onPlayBegin(int windowId) {
        PlaySource playerSource = this.videoView.getPlayerSource(windowId);
        // Marks the window playable, records the play against the source's device and channel,
        // closes that window's dialog, and only then allows a capture.
        this.videoView.setBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
        ProviderManager.getDeviceProvider().updatePlayRecord(((ChannelSource) playerSource).getDeviceSn(), ((ChannelSource) playerSource).getChannelId());
        PlayerDialogHelper.dismissDialogForWindow(this.getActivity(), windowId, true);
        this.captureButton.setEnabled(true);
    }

    @Override
    public void onPlayStopped(int windowId) {
        // Capture is blocked as soon as playback stops, so a snapshot is only ever requested
        // during play.
        this.captureButton.setEnabled(false);
    }

    @Override
    public void onPlayerError(int windowId, int errorId, String action) {
        PlayerDialogHelper.hideDialogForWindow(this.getActivity(), windowId);
    }

    @Override
    public void onAuthorizationFailed(int windowId, boolean isRtspAuthFailed) {
        this.videoView.setBooleanProperty(windowId, "lc.player.property.RTSP_AUTH_FAILED", isRtspAuthFailed);
        PlayerDialogHelper.updateDialogWithDefaultError(this.getActivity(), windowId, isRtspAuthFailed);
    }

    @Override
    protected void setupTitle(CommonTitle title) {
        // The back icon and centre title are set before the superclass finishes the title setup.
        title.setTitleLeft(R.drawable.common_title_back);
        title.setTitleCenter(R.string.media_play_video_capture_title);
        super.setupTitle(title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((PlayActionListener) this.getPresenter()).bindChannel(this.channelInfo, this.videoView);
    }

    @Override
    public void onResume() {
        ((PlayActionListener) this.getPresenter()).startPlay(this.videoView, false, false);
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
        // Unlike a dialog close elsewhere, this never consumes the back press on its own: dialogs
        // are closed and the superclass still decides.
        PlayerDialogHelper.hideAllDialogs(this.getActivity());
        return super.onBackPressed();
    }

    @Override
    void onNetworkDisconnected(String url) {
        if (this.videoView != null) {
            // The null check covers a disconnect reported before the video view exists. The replay
            // cover gets the url before the window is stopped.
            this.playbackPresenter.showRefreshReplay(this.getWindowId(), url);
            this.videoView.stopPlayer(this.getWindowId());
        }
    }

    @Override
    void onNetworkConnected(String windowCode, String state) {
        ((PlayActionListener) this.getPresenter()).startPlay(this.videoView, false, false);
    }

    @Override
    public void onSnapPicSuccess(int windowId) {
        // The snapshot path is read from the window's snap image path property and sent to the
        // preview screen. Request code 1 is the one onActivityResult matches.
        this.getSoundEffectPlayer().playSound(0, 0);
        Intent intent = new Intent(this.getActivity(), MediaVideoCapturePicturePreviewActivity.class);
        intent.putExtra("file_path", this.videoView.getStringProperty(windowId, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH"));
        this.startActivityForResult(intent, 1);
    }

    @Override
    public void onSnapPicFailed(int windowId) {
        this.toast(R.string.media_play_capture_failed);
    }

    private void bindViews(View contentView) {
        this.captureButton = (Button) contentView.findViewById(R.id.capture_btn);
        this.captureButton.setOnClickListener(this);
        // Starts disabled and stays so until onPlayBegin enables it.
        this.captureButton.setEnabled(false);
    }

    /**
     * Only a ChannelSource window is handled. The checks run as missing device, then offline, then
     * encryption, and only the last branch allows play. The missing-device branch uses
     * getWindowId() while the others use windowId, and both are 0 here.
     */
    private void refreshPlayer(int windowId) {
        if (this.channelInfo != null) {
            PlaySource playSource = this.videoView.getPlayerSource(windowId);
            String coverPath;
            if (playSource != null && playSource instanceof ChannelSource) {
                coverPath = this.channelInfo.getCoverUrl();

                try {
                    // If the lookup throws, deviceInfo keeps any value from an earlier call, and
                    // that value decides the branch below.
                    this.deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(this.channelInfo.getDeviceUuid());
                } catch (BusinessException e) {
                    e.printStackTrace();
                }

                if (this.deviceInfo == null) {
                    this.videoView.setBooleanProperty(this.getWindowId(), "lc.player.property.CAN_PLAY", false);
                    ((PlaybackPresenterImpl) this.playbackPresenter).showPlayCover(this.getWindowId());
                } else {
                    ((PlayPresenter) this.getPresenter()).setDeviceInfo((ChannelSource) playSource, this.deviceInfo);
                    // A null or empty cover URL falls back to the bundled default cover.
                    if (TextUtils.isEmpty(coverPath)) {
                        this.playbackPresenter.setCoverResource(windowId, R.drawable.common_defaultcover_big);
                    } else {
                        this.playbackPresenter.setCoverUrl(windowId, coverPath);
                    }

                    if (this.channelInfo.getOnlineState() == ChannelInfo2.ChannelOnlineState.Offline) {
                        this.videoView.setBooleanProperty(windowId, "lc.player.property.CAN_PLAY", false);
                        ((PlaybackPresenterImpl) this.playbackPresenter).showOfflineCover(windowId);
                    } else if (DevicePermissionUtils.bindEncryptionState(this.channelInfo, this.deviceInfo, playSource)) {
                        this.videoView.setBooleanProperty(windowId, "lc.player.property.CAN_PLAY", false);
                        this.playbackPresenter.showEncryptCover(windowId);
                    } else {
                        ((PlaybackPresenterImpl) this.playbackPresenter).showPlayCover(windowId);
                        this.videoView.setBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
                    }
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the preview ends this screen; any other result just goes on to the
        // superclass.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Intent video = new Intent();
            String filePath = data.getStringExtra("file_path");
            video.putExtra("file_path", filePath);
            // The preview's own result intent is forwarded unchanged, so whatever extras it
            // carries, such as file_path, reach the caller.
            this.getActivity().setResult(Activity.RESULT_OK, data);
            this.getActivity().finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void capturePicture() {
        // Fast repeat taps are dropped. Free space is checked before SD card presence, and the
        // first failing check picks the toast.
        if (!com.mm.android.commonlib.utils.UIUtils.isFastDoubleClick()) {
            if (!SDCardUtil.hasEnoughFreeSpace()) {
                this.toast(R.string.media_play_record_sdcard_full);
            } else if (!SDCardUtil.hasSDCardExist()) {
                this.toast(R.string.media_play_record_no_sdcard);
            } else {
                // the snapshot goes to a temporary download folder until the preview confirms it
                String filePahtName = LocalFileManager.getCapturePath(this.deviceInfo.getDeviceId(), "L").replace("Nimbus", "NimbusDownloadTmp");
                // Needs deviceInfo from refreshPlayer for the capture path. The snapshot targets
                // the video view's selected window rather than getWindowId(), and its result comes
                // back through onSnapPicSuccess or onSnapPicFailed.
                this.videoView.snapPicWithCallback(this.videoView.getSelectedWinID(), new UrlPlaySource(filePahtName));
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The capture button is the only view this listener is set on.
        if (v.getId() == R.id.capture_btn) {
            this.capturePicture();
        }

    }
}
