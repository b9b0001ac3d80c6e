/*
 * Shows one channel's live video above a horizontally scrolling panorama image, and lets the user
 * confirm linking that channel to the access point described by the passed-in linkage info.
 * initData resolves the channel and its device from the cache providers using the fragment
 * arguments, and onActivityCreated binds the channel to the video view and starts the panorama
 * load. The panorama is downloaded through a decoder keyed by a password, and refreshPlayerState
 * picks an offline, encrypted or playable cover for the single window 0. The shared field
 * linkageStep routes a password typed into the input dialog either to the panorama (1) or to video
 * playback (any other value). The confirm button is enabled only in onPlayBegin, so a linkage can
 * be confirmed only while video is actually playing.
 */
package com.mm.android.mediaplaymodule.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.model.PoiInfo;
import com.android.business.model.PtzCommand;
import com.android.business.model.Resolution;
import com.android.business.provider.ProviderManager;
import com.lorreno.videoview.ChannelSource;
import com.lorreno.videoview.GestureDirection;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.ZoomAction;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.dialog.VideoEncryptInputDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.event.Event;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.contract.PlayActionListener;
import com.mm.android.mediaplaymodule.contract.PlayViewImpl;
import com.mm.android.mediaplaymodule.cover.CoverViewAdapter;
import com.mm.android.mediaplaymodule.cover.PlaybackPresenter;
import com.mm.android.lc.mediaplay.ui.LinkageVideoPTZTipShadowWindow;
import com.mm.android.mediaplaymodule.playback.DecodeStates;
import com.mm.android.mediaplaymodule.playback.DevicePermissionUtils;
import com.mm.android.mediaplaymodule.playback.EncryptedImageDecoder;
import com.mm.android.mediaplaymodule.playback.PlayerDialogHelper;
import com.mm.android.mediaplaymodule.presenter.BasePresenter2;
import com.mm.android.mediaplaymodule.presenter.PlayPresenter;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorreno.videoview.PlayerControl;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.decode.FileImageDecoding;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 联动录像播放界面
 */
public class MediaLinkageVideoFragment extends MediaPlayBaseFragment implements View.OnClickListener, VideoEncryptInputDialog.DialogClickListener, PlayViewImpl, ThumbImageView.ThumbImageListener {
    // 需要的参数
    protected DeviceInfo deviceInfo;//设备
    /**
     * Resolved in initData from the CHANNEL_UUID argument and replaced by a fresh cached copy in
     * onReplayClick; while it is null, panorama touches, panorama loading and player refresh all
     * return early.
     */
    private ChannelInfo2 channelInfo;   //通道
    /**
     * Disabled when the views are bound and again on stop, pause/resume and authorization failure;
     * only onPlayBegin enables it.
     */
    private Button settingButton;     // 确认按钮
    // 背景图片
    private FrameLayout panoramaLayout;
    private HorizontalScrollView panoramaScroll;
    private ProgressBar panoramaProgress;
    private LinearLayout panoramaStateLayout;
    private TextView panoramaTips;
    private ImageView panoramaImage;// 背景图片
    private ImageView panoramaTouchImage;
    private ImageView lockedStateImage;
    /**
     * Pixel size of the last decoded panorama bitmap, set in showPanoramaBitmap;
     * buildPanoramaPoint scales touches into this space and loadPanoramaImage uses it as the
     * target size, which is 0x0 before the first successful load.
     */
    private int panoramaWidth, panoramaHeight;

    // 上一个界面传递过来的参数
    private PoiInfo linkageInfo;//当前联动录制所需要的信息体
    /**
     * Identifies the access point passed to configureAp when the linkage is applied.
     */
    private String apUuid;// 设备的id
    private String apName;// 联动录制的名称
    private String linkDeviceName;// 联动录制所在设备的名字

    /**
     * Device of the channel, re-read from the device cache on every refreshPlayerState and handed
     * to the presenter when playing with a password; unlike deviceInfo it is not set in initData.
     */
    private DeviceInfo channelDevice;
    /**
     * 1 after tapping the locked panorama icon, 2 after a lock or auth click on the player;
     * confirm sends the key to the panorama only when it is 1, so the default 0 also means video.
     */
    private int linkageStep;
    /**
     * At most one pending PTZ handler is kept; each new gesture cancels the previous one before
     * sending its command.
     */
    private LCBusinessHandler ptzHandler;

    /**
     * No scaling on decode, so the bitmap arrives at full size and its width and height can serve
     * as the panorama coordinate space.
     */
    protected final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.NONE).build();

    /**
     * @funcdesc 创建设备全景触屏的点
     */
    private Resolution buildPanoramaPoint(float touchX, float touchY) {
        // Maps a touch in the displayed image's coordinates to panorama bitmap pixels, storing x
        // in width and y in height. Example: bitmap 2000x200 shown at 1000x100, touch (250, 50)
        // gives x=500, y=100.
        Resolution point = new Resolution();
        int panoramaImageWidth = panoramaImage.getWidth();
        int panoramaImageHeigth = panoramaImage.getHeight();
        int y = (int) (panoramaHeight * touchY / panoramaImageHeigth);
        int x;
        // In reverse mode x is measured from the right edge, mirroring the image: with the numbers
        // above, (1000-250)*2000/1000 gives x=1500.
        if (!isReverseMode()) {
            x = (int) (panoramaWidth * touchX / panoramaImageWidth);
        } else {
            x = (int) ((panoramaImageWidth - touchX) * panoramaWidth / panoramaImageWidth);
        }
        point.setWidth(x);
        point.setHeight(y);
        return point;
    }

    /**
     * @funcdesc 显示全景触摸指示器
     */
    private void showTouchIndicator(float x) {
        // Positions the indicator so it is centred on the raw screen x. Example: screen width
        // 1080, indicator width 40, x=300 gives left margin 280 and right margin 760.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int touchWidth = getResources().getDimensionPixelSize(R.dimen.media_play_panorama_touch_width);
        int leftMargin = (int) x - touchWidth / 2;
        int rightMargin = width - (int) x - touchWidth / 2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(leftMargin, 0, rightMargin, 0);
        panoramaTouchImage.setLayoutParams(params);
        panoramaTouchImage.setVisibility(View.VISIBLE);
        // Fades the indicator from fully opaque to transparent over 1500 ms, and onAnimationEnd
        // then removes it from layout.
        ObjectAnimator animator = ObjectAnimator.ofFloat(panoramaTouchImage, "alpha", 1f, 0f).setDuration(1500);
        animator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                panoramaTouchImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {
            }
        });
        animator.start();
    }

    /**
     * @funcdesc 全景图片被触摸
     */
    /** Displays uri into aware, the downloaded file going through decoder (e.g. to decrypt it) first. */
    private static void displayDecoded(String uri, ImageAware aware, DisplayImageOptions options,
                                       ImageLoadingListener listener, FileImageDecoder decoder) {
        ImageLoader.getInstance().displayImage(uri, aware, FileImageDecoding.options(options, decoder), listener);
    }

    /**
     * Called on ACTION_UP from the panorama image; rawX is the screen coordinate used for the
     * indicator, while x and y are image-local and feed the mapping. The indicator appears even
     * when there is no channel.
     */
    private void onPanoramaTouched(float rawX, float x, float y) {
        showTouchIndicator(rawX);
        if (channelInfo != null) {
            Resolution panoramaPoint = buildPanoramaPoint(x, y);
            // Sends the mapped point to updateChannelRule. Replies arriving after the fragment is
            // inactive are dropped, and only a non-success reply reaches the user, as a toast
            // built from the error code in arg1.
            ProviderManager.getChannelProvider().updateChannelRule(channelInfo.getUuid(), panoramaPoint,
                    new LCBusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            if (!isFragmentActive()) {
                                return;
                            }
                            if (1 == msg.what) {
                                boolean result = (Boolean) msg.obj;
                                if (result) {
                                }
                            } else {
                                toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                            }
                        }
                    });
        }
    }

    /**
     * @funcdesc 显示全景大全
     */
    private void showPanoramaBitmap(String imageUrl, Bitmap panoramaBitmap) {
        // Does nothing for a null bitmap or an inactive fragment. The image is scaled to the fixed
        // panorama height while keeping its aspect ratio: a 2000x200 bitmap with a 100 px target
        // height becomes 1000x100, a scale factor of 0.5.
        if (isFragmentActive() && panoramaBitmap != null) {
            panoramaStateLayout.setVisibility(View.GONE);
            // The layout stops being clickable while an image is shown, so a tap on it cannot
            // trigger loadPanoramaFromDevice and reload the panorama.
            panoramaLayout.setClickable(false);
            panoramaScroll.setVisibility(View.VISIBLE);
            int width = panoramaBitmap.getWidth();
            int height = panoramaBitmap.getHeight();
            int targetHeight = getResources().getDimensionPixelSize(R.dimen.media_play_panorama_height);
            int targetWidth = targetHeight * width / height;
            ViewGroup.LayoutParams params = panoramaImage.getLayoutParams();
            params.width = targetWidth;
            params.height = targetHeight;
            // The original bitmap size is kept, not the scaled one, because buildPanoramaPoint
            // reports touches in bitmap pixels.
            panoramaWidth = width;
            panoramaHeight = height;
            panoramaImage.setLayoutParams(params);
            panoramaImage.setImageBitmap(BitmapUtils.scaleBitmap(panoramaBitmap, targetHeight / (float) height));
        }
    }

    /**
     * @funcdesc 加载设备背景图片
     */
    private void loadPanoramaImage(String imageUrl, final String password) {
        // Every caller passes the device serial number as imageUrl. The decode key is chosen in
        // order: the typed password, then the cloud password saved for the channel key, then the
        // channel key itself.
        if (channelInfo != null) {
            final String channelKey = channelInfo.getChannelKey();
            final String decodeKey;
            if (TextUtils.isEmpty(password)) {
                String background = ProviderFactory.getDeviceProvider().getCloudPassword(channelKey);
                if (TextUtils.isEmpty(background)) {
                    background = channelKey;
                }
                decodeKey = background;
            } else {
                decodeKey = password;
            }
            // Before the first successful load panoramaWidth and panoramaHeight are still 0, so
            // this target size is 0x0.
            ImageSize size = new ImageSize(panoramaWidth, panoramaHeight);
            NonViewAware nonViewAware = new NonViewAware(imageUrl, size, ViewScaleType.CROP);
            displayDecoded(imageUrl, nonViewAware, displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Clears the window's BUILD_PANORAMA_STATE property so that a key error from
                    // an earlier attempt cannot suppress failure handling for this one.
                    if (videoView != null) {
                        videoView.setSerializableProperty(getPlayWindowId(), "BUILD_PANORAMA_STATE", null);
                    }
                    lockedStateImage.setVisibility(View.GONE);
                    showPanoramaLoading();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failure caused by a wrong key is skipped here because onError has already
                    // set that property and shown the locked state; any other failure shows the
                    // failure tip.
                    if (videoView != null && videoView.getSerializableProperty(getPlayWindowId(), "BUILD_PANORAMA_STATE") != DecodeStates.DecodeState.KeyError) {
                        lockedStateImage.setVisibility(View.GONE);
                        updatePanoramaState(false);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // On success, dismisses the dialog for the play window, hides the lock icon
                    // and shows the bitmap.
                    showLinkageProgress(getPlayWindowId());
                    lockedStateImage.setVisibility(View.GONE);
                    showPanoramaBitmap(imageUri, loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            }, new EncryptedImageDecoder(EncryptedImageDecoder.normalizePath(decodeKey), channelKey, new EncryptedImageDecoder.DecodeCallback() {
                @Override
                public void onSuccess(String key) {
                    // The key that decoded the image is stored as the channel's cloud password
                    // unless it equals the channel key itself, so later loads try it first. The UI
                    // work that follows is posted to the UI thread.
                    if (!key.equals(channelKey)) {
                        ProviderFactory.getDeviceProvider().saveCloudPassword(channelKey, key);
                    }
                    if (getActivity() == null) {
                        return;
                    }
                    final String decodeKey = key;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayerDialogHelper.hideAllDialogs(getActivity());
                            lockedStateImage.setVisibility(View.GONE);
                            // Only a key the user typed also restarts the video with that key; a
                            // load that used a stored key needs nothing further.
                            if (!TextUtils.isEmpty(password)) {
                                ((PlayActionListener) getPresenter()).playWithPassword(videoView, getPlayWindowId(), channelDevice, channelInfo, decodeKey);
                            }
                        }
                    });
                }

                @Override
                public void onError(int code) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Marks the window with KeyError before the UI update so onLoadingFailed
                    // leaves the locked state alone. The dialog shows its default error only when
                    // the rejected key was typed by the user.
                    videoView.setSerializableProperty(getPlayWindowId(), "BUILD_PANORAMA_STATE", DecodeStates.DecodeState.KeyError);
                    final boolean hasPassword = !TextUtils.isEmpty(password);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (hasPassword) {
                                PlayerDialogHelper.updateDialogWithDefaultError(getActivity(), getPlayWindowId(), false);
                            }
                            // Passing true gives an empty tip text rather than the failure
                            // message; the visible lock icon is what leads the user to
                            // unlockVideo.
                            updatePanoramaState(true);
                            lockedStateImage.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }));
        }
    }

    /**
     * @funcdesc 更新全景状态
     */
    private void updatePanoramaState(boolean success) {
        // Makes the layout clickable again so a tap retries through loadPanoramaFromDevice;
        // success=true only blanks the tip text.
        if (isFragmentActive()) {
            panoramaLayout.setClickable(true);
            panoramaStateLayout.setVisibility(View.VISIBLE);
            panoramaProgress.setVisibility(View.GONE);
            panoramaTips.setVisibility(View.VISIBLE);
            String tips = success ? "" : getString(R.string.media_play_get_full_cloud_deck_failed);
            panoramaTips.setText(tips);
            panoramaScroll.setVisibility(View.GONE);
        }
    }

    /**
     * @funcdesc 确认联动录像
     */
    private void confirmLinkage(String deviceName, String apName) {
        // The title is the formatted confirm string for the device name, followed by the access
        // point name and a question mark. Confirm runs applyLinkage, and cancel only closes the
        // dialog.
        if (getActivity() != null) {
            LCAlertDialog alertDialog = new LCAlertDialog.Builder(getActivity()).setTitle(getActivity().getResources().getString(R.string.ap_linkage_confirm_tip, deviceName) + apName + "?" ).setCancelButton(R.string.common_cancel, null)
                    .setConfirmButton(R.string.common_confirm,
                            new LCAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                                    applyLinkage();
                                }
                            }).create();
            alertDialog.show(getFragmentManager(), alertDialog.getClass().getName());
        }
    }

    /**
     * @param showImage 直接跳转到图片tab
     */
    private void openLocalFileActivity(boolean showImage) {
        // The flag tells the local file screen whether to open on its image tab.
        ARouter.getInstance().build("/app/activity/LocalFileActivity").withBoolean("IS_DEFAULT_SHOW_IMAGE", showImage).navigation();
    }

    private void startVideoPlay(int windowId, boolean authEnable) {
        // Opens the encryption dialog with this fragment as listener, so the entered key comes
        // back through confirm or cancel.
        PlayerDialogHelper.showEncryptDialog(getActivity(), this, windowId, authEnable);
    }

    private void bindViews(View rootView) {

        panoramaLayout = (FrameLayout) rootView.findViewById(R.id.panorama_layout);
        panoramaImage = (ImageView) rootView.findViewById(R.id.iv_panorama);
        panoramaTouchImage = (ImageView) rootView.findViewById(R.id.iv_panorama_touch);
        panoramaScroll = (HorizontalScrollView) rootView.findViewById(R.id.hs_panorama);
        panoramaProgress = (ProgressBar) rootView.findViewById(R.id.panorama_loading_progressbar);
        panoramaStateLayout = (LinearLayout) rootView.findViewById(R.id.panorama_state_layout);
        panoramaTips = (TextView) rootView.findViewById(R.id.tv_panorama_tips);
        settingButton = (Button) rootView.findViewById(R.id.setting_btn);
        lockedStateImage = (ImageView) rootView.findViewById(R.id.iv_locked_state);

        // The panorama area is hidden entirely for devices without a serial number, since the
        // serial is the image URI.
        panoramaLayout.setVisibility(isPanoramaSupported() ? View.VISIBLE : View.GONE);
        // Stays disabled until onPlayBegin, so a linkage cannot be confirmed before the video
        // plays.
        settingButton.setEnabled(false);
        lockedStateImage.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        panoramaLayout.setOnClickListener(MediaLinkageVideoFragment.this);
        // Only ACTION_UP triggers a rule update; returning false leaves the event unconsumed so
        // normal touch handling continues.
        panoramaImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        MediaLinkageVideoFragment.this.onPanoramaTouched(event.getRawX(), event.getX(), event.getY());
                        break;
                }
                return false;
            }
        });
    }

    /**
     * @funcdesc 显示全景加载状态
     */
    private void showPanoramaLoading() {
        // Loading makes the layout unclickable so repeated taps cannot start overlapping loads.
        if (isFragmentActive()) {
            panoramaLayout.setClickable(false);
            panoramaStateLayout.setVisibility(View.VISIBLE);
            panoramaProgress.setVisibility(View.VISIBLE);
            panoramaTips.setVisibility(View.VISIBLE);
            panoramaTips.setText(R.string.video_loading_url);
            panoramaScroll.setVisibility(View.GONE);
        }
    }

    private boolean isReverseMode() {
        // Only the Reverse state mirrors touches; both None (not yet known) and Normal map
        // directly.
        return channelInfo != null && channelInfo.getReverseState() == ChannelInfo2.ReverseState.Reverse;
    }

    /**
     * @return true：设备有序列号，可加载全景图片；
     * false：不可加载全景图片；
     * @funcdesc 设备是否支持全景图片
     */
    private boolean isPanoramaSupported() {
        return deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getSerialNo());
    }

    /**
     * @funcdesc 刷新加密和播放窗口
     */
    @Override
    public com.lorreno.videoview.CoverViewAdapter getCoverView() {
        return getCoverViewAdapter();
    }

    @Override
    public void refreshPlayView() {
        refreshPlayerState();
    }

    /**
     * Works only on a channel source in window 0. Covers are chosen in priority order: offline,
     * then encrypted, then playable. CAN_PLAY is true only in the last case, and a missing device
     * leaves a play button that cannot play.
     */
    private void refreshPlayerState() {
        if (channelInfo == null) {
            return;
        }
        PlaySource playerSource = videoView.getPlayerSource(getPlayWindowId());
        if (playerSource == null || !(playerSource instanceof ChannelSource)) {
            return;
        }

        String coverUrl = channelInfo.getCoverUrl();
        try {
            // If the lookup throws, channelDevice keeps its previous value, which may be null, and
            // the null check below handles that.
            channelDevice = ProviderManager.getDeviceCacheProvider().getDevice(channelInfo.getDeviceUuid());
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        if (channelDevice == null) {
            videoView.setBooleanProperty(getPlayWindowId(), "lc.player.property.CAN_PLAY", false);
            getPlaybackPresenter().showPlayButton(getPlayWindowId());
            return;
        }
        ((PlayPresenter) getPresenter()).setDeviceInfo((ChannelSource) playerSource, channelDevice);
        if (TextUtils.isEmpty(coverUrl)) {
            getPlaybackPresenter().setDefaultCover(getPlayWindowId(), R.drawable.common_defaultcover_big);
        } else {
            getPlaybackPresenter().setCoverUrl(getPlayWindowId(), coverUrl);
        }
        // NOTE: 下线界面，优先级最高
        if (channelInfo.getOnlineState() == ChannelInfo2.ChannelOnlineState.Offline) {
            videoView.setBooleanProperty(getPlayWindowId(), "lc.player.property.CAN_PLAY", false);
            getPlaybackPresenter().showOfflineCover(getPlayWindowId());
        } else if (DevicePermissionUtils.bindEncryptionState(channelInfo, channelDevice, playerSource)) {
            videoView.setBooleanProperty(getPlayWindowId(), "lc.player.property.CAN_PLAY", false);
            getPlaybackPresenter().showEncryptCover(getPlayWindowId());
        } else {
            videoView.setBooleanProperty(getPlayWindowId(), "lc.player.property.CAN_PLAY", true);
            getPlaybackPresenter().showPlayButton(getPlayWindowId());
        }
    }

    /**
     * @desc 解锁全景图片：弹框请求输入密码
     */
    private void unlockVideo() {
        // Step 1 makes the password from the dialog go to loadPanoramaImage instead of playback.
        linkageStep = 1;
        startVideoPlay(getPlayWindowId(), false);
    }

    /**
     * @funcdesc 联动录像
     */
    private void applyLinkage() {
        // Does nothing without linkage info. The request is configureAp with the access point id.
        // A success reply with true shows a toast, sets RESULT_OK and finishes the activity; a
        // success reply with false only closes the progress dialog.
        if (linkageInfo != null) {
            // 统计
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "F09_device_ap_linkage", "F09_device_ap_linkage");
            showProgressDialog(R.layout.common_progressdialog_layout);
            ProviderManager.getApProvider().configureAp(apUuid, linkageInfo, new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (!isFragmentActive()) {
                        return;
                    }
                    dissmissProgressDialog();
                    // 成功
                    if (msg.what == 1) {
                        boolean result = (Boolean) msg.obj;
                        // 成功
                        if (result) {
                            toast(R.string.ap_linkage_success);
                            getActivity().setResult(getActivity().RESULT_OK);
                            getActivity().finish();
                        }
                        // 失败
                    } else {
                        Logger2.error("TAG", "Error Code:" + String.valueOf(msg.arg1));
                        // Error codes 11, 12, 8003 and 3009 get the specific tip that
                        // BusinessErrorTip maps from the code, and every other code gets the
                        // generic linkage failure message.
                        if (msg.arg1 == 11 || msg.arg1 == 12) {
                            toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                        } else if (msg.arg1 == 8003 || msg.arg1 == 3009) {
                            toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));

                        } else {
                            toast(R.string.ap_linkage_fail);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs when the panorama layout is tapped, which is possible only while it is clickable. An
     * offline device gets a toast; otherwise the image reloads with the stored key.
     */
    private void loadPanoramaFromDevice() {
        if (deviceInfo != null) {
            if (deviceInfo.getOnlineState() != DeviceInfo.OnlineState.Online) {
                toast(R.string.bec_common_device_not_found);
            } else {
                loadPanoramaImage(deviceInfo.getSerialNo(), null);
            }
        }
    }

    @Override
    public void onLockClick(int windowId) {
        // Step 2 routes the entered key to playback; the last flag (false here, true in
        // onAuthClick) is passed through to the presenter's input dialog.
        linkageStep = 2;
        ((PlayActionListener) getPresenter()).showInputDialog(this, windowId, false);
    }

    @Override
    public void onAuthClick(int windowId) {
        super.onAuthClick(windowId);
        linkageStep = 2;
        ((PlayActionListener) getPresenter()).showInputDialog(this, windowId, true);
    }

    @Override
    public void onThumbClick(int channelId) {
        // Only ids 101 and 100 are handled: 101 opens the local file screen on its image tab, 100
        // opens it without that flag, and any other id is ignored.
        if (101 == channelId) {
            openLocalFileActivity(true);
        } else if (100 == channelId) {
            openLocalFileActivity(false);
        }
    }

    void showLinkageProgress(int channelId) {
        PlayerDialogHelper.dismissDialogForWindow(getActivity(), channelId, true);
    }

    @Override
    View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ attributes on the XML root are not resolved
        // against a container.
        return inflater.inflate(R.layout.fragment_media_linkage_video_layout, null);
    }

    @Override
    protected PlaybackPresenter createPlaybackPresenter(LCVideoView videoView) {
        return new CoverViewAdapter(videoView, this);
    }

    @Override
    protected void initData() {
        // Each argument key is optional. Without a channel the user gets a toast and nothing else
        // is loaded; a missing device or lookup error also toasts and skips the reverse-state
        // query.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("CHANNEL_UUID")) {
                String channelUuid = bundle.getString("CHANNEL_UUID");
                try {
                    channelInfo = ProviderManager.getChannelCacheProvider().findChannel(channelUuid);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
            if (bundle.containsKey("ap_uuid")) {
                apUuid = bundle.getString("ap_uuid");
            }
            if (bundle.containsKey("linkage_info")) {
                linkageInfo = (PoiInfo) bundle.getSerializable("linkage_info");
            }
            if (bundle.containsKey("ap_name")) {
                apName = bundle.getString("ap_name");
            }
            if (bundle.containsKey("link_device_name")) {
                linkDeviceName = bundle.getString("link_device_name");
            }
        }

        if (channelInfo == null) {
            toast(R.string.video_monitor_403_toast);
        } else {
            try {
                deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(channelInfo.getDeviceUuid());
                if (deviceInfo == null) {
                    toast(R.string.video_monitor_403_toast);
                    return;
                }
            } catch (BusinessException e) {
                e.printStackTrace();
                toast(R.string.video_monitor_403_toast);
                return;
            }
            if (channelInfo.getReverseState() == ChannelInfo2.ReverseState.None) {
                // An unknown reverse state is fetched once; a success reply sets Reverse or
                // Normal, so later touches mirror correctly and the state is no longer None on the
                // next initData.
                ProviderManager.getChannelProvider().getChannelList(channelInfo.getUuid(), new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (!isFragmentActive()) {
                            return;
                        }
                        if (1 == msg.what) {
                            boolean reverse = (Boolean) msg.obj;
                            channelInfo.setReverseState(reverse ? ChannelInfo2.ReverseState.Reverse : ChannelInfo2.ReverseState.Normal);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onCameraAdded(int windowId) {
        refreshPlayerState();
    }

    @Override
    public void onTranslate(int windowId, float rate, float range) {

    }

    @Override
    public void onPTZZoomEnd(int windowId, ZoomAction action) {
        // Only gestures on the selected window send a short zoom-in or zoom-out Move command;
        // channelInfo must be non-null here because its uuid is read without a check.
        if (windowId == videoView.getSelectedWinID()) {
            if (ptzHandler != null) {
                ptzHandler.cancle();
                ptzHandler = null;
            }
            ptzHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                }
            };
            ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(), "A04_realPlay_PTZ", "A04_realPlay_PTZ");
            PtzCommand command = new PtzCommand(PtzCommand.PtzAction.Move, action == ZoomAction.ZOOM_IN ? PtzCommand.PtzDirection.ZoomIn :
                    PtzCommand.PtzDirection.ZoomOut);
            command.setDuration(PtzCommand.PtzDuration.Short);
            ProviderManager.getChannelProvider().updateChannelMode(channelInfo.getUuid(), command, ptzHandler);
        }
    }

    @Override
    public void onPlayerError(int windowId, int errorID, String errorInfo) {
        // Closes the progress dialog and any dialog tied to the failed window.
        dissmissProgressDialog();
        PlayerDialogHelper.hideDialogForWindow(getActivity(), windowId);
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    void initViews(View rootView) {
        bindViews(rootView);
    }

    @Override
    protected void setupTitle(CommonTitle commonTitle) {
        commonTitle.setTitleLeft(R.drawable.common_title_back);
        commonTitle.setTitleCenter(R.string.media_play_linkage_video_title);
        super.setupTitle(commonTitle);
    }

    @Override
    protected void handleEvent(Event event) {

    }

    @Override
    void onNetworkDisconnected(String coverUrl) {
        if (videoView != null) {
            // The cover is set before the player stops, so the window shows the given image
            // instead of a blank frame.
            getPlaybackPresenter().setCoverUrl(getPlayWindowId(), coverUrl);
            videoView.stopPlayer(getPlayWindowId());
        }
    }

    /**
     * Restarts playback through the presenter with both flags false, the same call used in
     * onResume.
     */
    @Override
    void onNetworkConnected(String oldSound, String newSound) {
        ((PlayActionListener) getPresenter()).startPlay(videoView, false, false);
    }

    @Override
    CommonTitle createTitle(View rootView) {
        return (CommonTitle) rootView.findViewById(R.id.common_title);
    }



    @Override
    BasePresenter2 createPresenter() {
        // The presenter is tagged with this class's simple name.
        return new PlayPresenter(this, getClass().getSimpleName());
    }

    @Override
    public void onPauseOrResume(int windowId) {
        settingButton.setEnabled(false);
    }

    @Override
    public void onAuthorizationFailed(int windowId, boolean isRtspAuthFailed) {
        // The RTSP flag is stored on the window before the dialog is updated with the matching
        // default error.
        videoView.setBooleanProperty(windowId, "lc.player.property.RTSP_AUTH_FAILED", isRtspAuthFailed);
        dissmissProgressDialog();
        PlayerDialogHelper.updateDialogWithDefaultError(getActivity(), windowId, isRtspAuthFailed);
        settingButton.setEnabled(false);
    }

    @Override
    void setupVideoView(LCVideoView videoView) {
        ((PlayActionListener) getPresenter()).initVideoView(videoView, this, true, true);
    }

    @Override
    LCVideoView createVideoView(View rootView) {
        return (LCVideoView) rootView.findViewById(R.id.video_view);
    }

    public PlayerControl getVideoViewListener() {
        return this;
    }

    @Override
    public void onSlippingEnd(int windowId, GestureDirection direction) {
        // Same flow as onPTZZoomEnd, except the swipe direction is converted by
        // PlayerDialogHelper.toDirection.
        if (windowId == videoView.getSelectedWinID()) {

            if (ptzHandler != null) {
                ptzHandler.cancle();
                ptzHandler = null;
            }
            ptzHandler = new LCBusinessHandler() {

                @Override
                public void handleBusiness(Message msg) {
                }
            };
            ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(), "A04_realPlay_PTZ", "A04_realPlay_PTZ");
            PtzCommand command = new PtzCommand(PtzCommand.PtzAction.Move, PlayerDialogHelper.toDirection(direction));
            command.setDuration(PtzCommand.PtzDuration.Short);
            ProviderManager.getChannelProvider().updateChannelMode(channelInfo.getUuid(), command, ptzHandler);
        }
    }

    @Override
    public void cancel() {
        // Closes every dialog; linkageStep is left as it is, so the next confirm is routed the
        // same way.
        PlayerDialogHelper.hideAllDialogs(getActivity());
    }

    @Override
    public void confirm(int windowId, String encryptKey) {
        ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "common_input_password_unlock_video", "common_input_password_unlock_video");
        // Step 1 retries the panorama using the typed key; any other step plays the video with
        // that key on the given window.
        if (linkageStep == 1) {
            loadPanoramaImage(deviceInfo.getSerialNo(), encryptKey);
        } else {
            ((PlayActionListener) getPresenter()).playWithPassword(videoView, windowId, channelDevice, channelInfo, encryptKey);
        }
    }

    public int getPlayWindowId() {
        // The fragment uses a single play window, id 0; onPause stops window 0 directly.
        return 0;
    }

    @Override
    public void onPlayBegin(int windowId) {
        // The source is assumed to be a ChannelSource. The key this playback used is saved as the
        // channel's cloud password, so a later panorama load without a typed password tries it
        // first.
        PlaySource source = videoView.getPlayerSource(windowId);
        videoView.setBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
        ProviderFactory.getDeviceProvider().saveCloudPassword(channelInfo.getChannelKey(), ((ChannelSource) source).getEncryptKey());
        PlayerDialogHelper.dismissDialogForWindow(getActivity(), windowId, true);
        // From this point a linkage can be confirmed; PTZ is opened only when it is not already
        // open on the window.
        settingButton.setEnabled(true);
        if (!videoView.isPTZOpened(windowId)) {
            videoView.openPTZ(windowId, true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The channel is bound to the video view before the panorama load starts. The PTZ tip
        // appears whenever the preference is unset or true, and nothing in this fragment writes
        // that preference.
        super.onActivityCreated(savedInstanceState);
        ((PlayActionListener) getPresenter()).bindChannel(channelInfo, videoView);
        if (isPanoramaSupported()) {
            loadPanoramaImage(deviceInfo.getSerialNo(), null);
        }
        // 显示PTZ提示浮层
        if (PreferenceHelper.getInstance(getActivity()).getBoolean("media_play_is_linkage_video_ptz_tip_shadow_window_firt_shown", true)) {
            LinkageVideoPTZTipShadowWindow tipShadowWindow = new LinkageVideoPTZTipShadowWindow();
            tipShadowWindow.show(getChildFragmentManager(), tipShadowWindow.getClass().getSimpleName());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes any visible player dialog and consumes the press; only when none is
        // visible does it go to the base class.
        if (PlayerDialogHelper.isDialogVisible(getActivity())) {
            PlayerDialogHelper.hideAllDialogs(getActivity());
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The confirm button asks for linkage confirmation, the panorama layout reloads the image,
        // and the lock icon starts the password unlock.
        if (view.getId() == R.id.setting_btn) {  // 确认联动
            confirmLinkage(linkDeviceName, apName);
        } else if (view.getId() == R.id.panorama_layout) {
            loadPanoramaFromDevice();
        } else if (view.getId() == R.id.iv_locked_state) {
            unlockVideo();
        }
    }

    @Override
    public void onDestroy() {
        // Dialogs are hidden before the base class tears the fragment down.
        PlayerDialogHelper.hideAllDialogs(getActivity());
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Window 0 is stopped before the base pause; onResume restarts it through the presenter.
        videoView.stopPlayer(0);
        super.onPause();
    }

    @Override
    public void onResume() {
        ((PlayActionListener) getPresenter()).startPlay(videoView, false, false);
        super.onResume();
    }

    @Override
    public void onPlayStopped(int windowId) {
        settingButton.setEnabled(false);
    }

    @Override
    public void onPlayClick(int windowId) {
        ((PlayActionListener) getPresenter()).startPlay(videoView, true, false);
    }

    @Override
    public void onReplayClick(int windowId) {
        // Re-reads the channel from the cache before replaying; if the lookup fails or finds
        // nothing, the click does nothing.
        ChannelInfo2 tempChannel = null;
        try {
            tempChannel = ProviderManager.getChannelCacheProvider().findChannel(channelInfo.getUuid());
        } catch (BusinessException e) {
        }
        if (tempChannel != null) {
            channelInfo = tempChannel;
            onPlayClick(windowId);
        }
    }
}
