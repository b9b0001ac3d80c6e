/*
 * Base fragment for media play screens: it ties a video view, its cover presenter, a title bar and
 * a list of play lifecycles to the fragment lifecycle, and leaves screen-specific parts to
 * abstract hooks. onCreate builds a handler that carries orientation and dialog-close messages and
 * engine events to subclasses, then creates the presenter. onCreateView calls the create and setup
 * hooks in a fixed order and registers for events; onDestroyView and onDestroy undo that work. A
 * sensor listener turns device rotation into debounced messages, and setOrientation applies them
 * unless rotation is locked or an explicit landscape or portrait request is pending.
 */
package com.mm.android.mediaplaymodule.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayerControl;
import com.lorreno.videoview.SdkHelper;
import com.lorreno.videoview.CoverViewAdapter;
import com.lorreno.videoview.EventType2;
import com.lorreno.videoview.GestureDirection;
import com.lorreno.videoview.UrlPlaySource;
import com.lorreno.videoview.WindowAction;
import com.lorreno.videoview.ZoomAction;
import com.lorreno.videoview.command.RecordCommand;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.FileUtils;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.commonlib.utils.SDCardUtil;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.cover.CoverViewHolder;
import com.mm.android.mediaplaymodule.cover.PlaybackPresenter;
import com.mm.android.mediaplaymodule.contract.PlayLifecycle;
import com.mm.android.mediaplaymodule.contract.PlayView;
import com.mm.android.mediaplaymodule.playback.SoundEffectPlayer;
import com.mm.android.mediaplaymodule.playback.StatisticsLogger;
import com.mm.android.mediaplaymodule.presenter.BasePresenter2;
import com.mm.android.mobilecommon.base.TaskExecutor;
import com.mm.android.mobilecommon.entity.MessageInfo;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.mm.android.mobilecommon.utils.CheckUtils;
import com.mm.android.mobilecommon.utils.ErrorNotifyUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.WifiHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.common.UserService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides orientation and view setup, it takes snapshots, records with a storage check and renames
 * the files afterwards, holds a screen wake lock while resumed, shows styled toasts, forwards
 * network changes, and re-initialises the SDK login on one particular player error.
 */
public abstract class MediaPlayBaseFragment extends BaseFragment implements PlayerControl, CommonTitle.OnTitleClickListener, CoverViewHolder.CoverActionListener, PlayView {

    /**
     * Created in onCreate by createPresenter and added to lifecycles, so its onCreate and
     * onDestroy follow the fragment's.
     */
    private BasePresenter2 presenter;

    /**
     * Acquired in onResume and released in onPause, so it is non-null only while the fragment is
     * resumed.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * When true, setOrientation returns at once, so neither sensor rotation nor requestLandscape
     * or requestPortrait changes the screen.
     */
    private boolean orientationLocked;

    private View rootView;

    private CommonTitle commonTitle;

    protected SoundEffectPlayer soundEffectPlayer;

    /**
     * Built in onCreate before super.onCreate; it receives the orientation message (what 1) and
     * the dialog-close message (what 257), and it is the handler registered with EventEngine.
     */
    private EventHandler eventHandler;

    /**
     * Only the latest dialog from showDialog is kept here; a new call dismisses the old one first.
     */
    protected Dialog dialog;

    /**
     * A single Toast reused by toastWithImg, so a new message replaces the text of the one on
     * screen instead of stacking.
     */
    private Toast toast;
    /**
     * Orientation asked for by requestLandscape or requestPortrait; -1 means no request is
     * pending, and setOrientation clears it on the next sensor-driven change.
     */
    private int requestedOrientation = -1;

    /**
     * Chooses the fullscreen dialog style instead of the no-title style in showDialog.
     */
    protected boolean fullscreenDialog;

    protected LCVideoView videoView;

    protected PlaybackPresenter playbackPresenter;

    /**
     * Every presenter or helper passed to addLifecycle; each gets onCreate when added and
     * onDestroy when the fragment is destroyed.
     */
    private ArrayList<PlayLifecycle> lifecycles = new ArrayList<>();

    /**
     * Set by markStopped and never cleared here, so after that call enableOrientationSensor and
     * disableOrientationSensor do nothing.
     */
    private boolean stopped = false;

    /**
     * 获取当前哦是否停止
     */
    private boolean isStopped() {
        return stopped;
    }

    /**
     * 启用Orientation监听
     */
    private void enableOrientationListener() {
        // A new listener is built on each call and bound to eventHandler, so rotation readings
        // arrive as messages on that handler.
        orientationListener = new DeviceOrientationListener(this.getActivity(), SensorManager.SENSOR_DELAY_NORMAL, eventHandler);
        // Devices that cannot report orientation leave the listener disabled, and the screen then
        // rotates only through explicit requests.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    /**
     * 禁用traverse监听
     */
    private void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
            // Nulling the field lets enableOrientationListener build a fresh listener next time.
            orientationListener = null;
        }
    }

    /**
     * 检查录像存储空间
     */
    private boolean checkRecordStorage() {
        boolean result = false;

        // Free space is checked first, so when the card is both missing and reported full the user
        // sees the "full" message; either way one toast is shown and false is returned.
        if (!SDCardUtil.hasEnoughFreeSpace()) {
            toastWithImg(getString(R.string.media_play_record_sdcard_full), R.drawable.toast_failed_icon);
        } else if (!SDCardUtil.hasSDCardExist()) {
            toastWithImg(getString(R.string.media_play_record_no_sdcard), R.drawable.toast_failed_icon);
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 显示dialog，500ms后自动关闭
     */
    protected void showDialog() {
        // Dismiss any dialog still showing so only one is on screen and its pending close message
        // acts on the new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (fullscreenDialog) {
            dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
        } else {
            dialog = new Dialog(getActivity(), R.style.Dialog_No_Title);
        }
        // The layout is inflated with a null parent, so its root layout params are taken from the
        // dialog window rather than from a container.
        View view = ((LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_layout, null, false);
        dialog.setContentView(view);
        dialog.getWindow().setWindowAnimations(R.style.shade_alpha);
        // The delayed what 257 message reaches eventHandler.handleMessage, which dismisses
        // whatever dialog is current at that moment.
        dialog.show();
        // 257: 关闭dialog
        eventHandler.sendEmptyMessageDelayed(257, 500);
    }

    public void addLifecycle(PlayLifecycle lifecycle) {
        // The new lifecycle gets onCreate right away, even when the fragment has long been
        // created; only the object just added is started, not the earlier ones.
        lifecycles.add(lifecycle);
        if (lifecycles != null) {
            for (PlayLifecycle play : lifecycles) {
                if (play != null && play == lifecycle) {
                    play.onCreate();
                }
            }
        }
    }

    /** While a dialog covers the player the screen stops following the device's rotation. */
    public void lockOrientation() {
        disableOrientationSensor();
    }

    /** The dialog over the player is gone: the screen follows the rotation again. */
    public void unlockOrientation() {
        enableOrientationSensor();
    }

    /** The cover's auth lock; screens that ask for the device password again override this. */
    @Override
    public void onAuthClick(int winId) {

    }

    /** The cover's lock on an encrypted window; screens that ask for its password override this. */
    @Override
    public void onLockClick(int winId) {

    }

    /** The cover's preview button; screens that offer a preview override this. */
    @Override
    public void onPreviewClick(int winId) {

    }

    /**
     * Hands the hosting activity to the presenters; this is null once the fragment is detached.
     */
    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /**
     * 是否锁定了转屏
     */
    public boolean isOrientationLocked() {
        return orientationLocked;
    }

    @Override
    public boolean isFragmentActive() {
        // True only while attached to an activity and added; most callbacks here check this before
        // touching views or the activity.
        return (getActivity() != null && isAdded());
    }


    @Override
    public void onRecordResult(int winId, String recordPath, int errCode) {

    }

    @Override
    public void markStopped() {
        // After this, the fragment ignores requests to enable or disable the orientation sensor.
        stopped = true;
    }

    @Override
    public void enableOrientationSensor() {
        // Both sensor toggles do nothing while detached or after markStopped, so a late callback
        // cannot restart the listener.
        if (isFragmentActive() && !isStopped()) {
            enableOrientationListener();
        }
    }

    @Override
    public void disableOrientationSensor() {
        if (isFragmentActive() && !isStopped()) {
            disableOrientationListener();
        }
    }

    @Override
    public void showToastMessage(int resId) {
        toast(resId);
    }

    /**
     * 使手机下一次跳到横屏状态
     */
    public void requestLandscape() {
        // Only acts while in portrait; the request is stored in requestedOrientation so the next
        // sensor reading does not at once undo it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            /* 如果当前是竖屏 */
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true);
        }
    }

    /**
     * 使手机下一次跳到竖屏状态
     */
    public void requestPortrait() {
        // Only acts while in landscape; storing the portrait request makes setOrientation drop the
        // next sensor reading of plain landscape or portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            /* 如果当前是横屏 */
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
        }
    }

    /**
     * 显示错误Toast
     */
    public void toastErrorCode(int errorCode) {
        // Codes 4 and 5 get their own fixed strings; every other code is turned into text by
        // BusinessErrorTip.
        if (errorCode == 4) {
            toast(R.string.video_monitor_403_toast);
        } else if (errorCode == 5) {
            toast(R.string.bec_common_device_not_found);
        } else {
            toast(BusinessErrorTip.getErrorTip(errorCode, this.getActivity()));
        }
    }

    /**
     * Subclass hooks: onCreateView calls createView, createTitle, createVideoView,
     * createPlaybackPresenter, setupVideoView and initViews in that order, so each can rely on the
     * objects made before it.
     */
    abstract LCVideoView createVideoView(View rootView);

    abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    abstract CommonTitle createTitle(View rootView);

    abstract BasePresenter2 createPresenter();

    /**
     * Receives the video view just made, and its result also becomes the cover adapter returned by
     * getCoverViewAdapter.
     */
    protected abstract PlaybackPresenter createPlaybackPresenter(LCVideoView videoView);

    abstract void setupVideoView(LCVideoView videoView);

    abstract void initViews(View rootView);

    /**
     * Called from onCreate before createPresenter, so the presenter can use data loaded here.
     */
    protected abstract void initData();

    /**
     * Receives every message the handler gets, including what 1 and 257 after they are handled
     * here.
     */
    protected abstract void onHandleMessage(Message msg);

    /**
     * Called on the UI thread only while the fragment is active or visible.
     */
    protected abstract void handleEvent(Event event);

    /**
     * Makes this fragment the title's click listener, so clicks land in onCommonTitleClick.
     */
    protected void setupTitle(final CommonTitle title) {
        title.setOnTitleClickListener(this);
    }

    /**
     * 执行截图操作
     */
    protected void takeSnapshot(String cameraName) {
        // No snapshot is taken when storage is missing or full; the check has already shown a
        // toast.
        if (checkRecordStorage()) {
            String pictureFullName = LocalFileManager.getCapturePath(cameraName, "L");
            // The picture is taken from the selected window only, written to a path built from the
            // camera name.
            videoView.snapPicWithCallback(videoView.getSelectedWinID(), new UrlPlaySource(pictureFullName));
        }
    }

    /**
     * 切换录像操作
     */
    protected void toggleRecord(String cameraName) {
        // Recording is toggled on the selected window; the paths are computed on every call but
        // used only when starting.
        int currentSelectedWinId = videoView.getSelectedWinID();
        String[] recordPaths = LocalFileManager.getVideoAndCoverPath(cameraName, "L");
        if (!videoView.isRecording(currentSelectedWinId)) {
            if (checkRecordStorage()) {
                // Index 0 is the video path and index 1 its cover image path, as returned by
                // LocalFileManager.
                videoView.startRecord(currentSelectedWinId, new RecordCommand(recordPaths[0], recordPaths[1], 1));
                // The video path is also stored as a player property on the window, so later code
                // can read where this recording is going.
                videoView.setStringProperty(currentSelectedWinId, "lc.player.property.PLAYER_RECORD_PATH", recordPaths[0]);
            }
        } else {
            // Stopping needs no storage check, so a recording can always be ended.
            videoView.stopRecord(currentSelectedWinId);
        }
    }

    /**
     * These player and window callbacks do nothing here, so subclasses override only the ones they
     * react to.
     */
    @Override
    public void onRecordTime(int winId, long recordStartTime) {

    }

    @Override
    public void onWindowActionBegin(int winId, int x, int y, WindowAction action) {

    }

    @Override
    public void onWindowStateChanged(int winId, int state, int code) {

    }

    @Override
    public void onZoomAction(int winId, ZoomAction action) {

    }

    @Override
    public void onGestureBegin(int winId, GestureDirection direction) {

    }

    @Override
    public void onGesturing(int winId, GestureDirection direction) {

    }

    @Override
    public void onGestureEnd(int winId, GestureDirection direction) {

    }

    @Override
    public void onScaleChanged(int winId, float scale) {

    }

    @Override
    public void onRateChanged(int winId, float rate) {

    }

    @Override
    public void onWindowSwapped(int fromWinId, int toWinId) {

    }

    @Override
    public void onPlayBegin(int winId) {

    }

    @Override
    public void onPlayFinished(int winId) {

    }

    @Override
    public void onPlayStopped(int winId) {

    }

    @Override
    public void onPlayPaused(int winId) {

    }

    @Override
    public void onPlayResumed(int winId) {

    }

    @Override
    public void onPlayLoading(int winId) {

    }

    @Override
    public void onPlayFailed(int winId) {

    }

    @Override
    public void onStreamStarted(int winId) {

    }

    @Override
    public void onStreamStopped(int winId) {

    }

    @Override
    public void onSeekEnd(int winId) {

    }

    @Override
    public void onBufferStart(int winId) {

    }

    @Override
    public void onBufferEnd(int winId) {

    }

    @Override
    public void onPlaybackTimeChanged(int winId, long playbackStartTime, long playbackEndTime) {

    }

    @Override
    public void onSeekBegin(int winId) {

    }

    @Override
    public void onRecordStarted(int winId) {

    }

    @Override
    public void onRecordStopped(int winId) {

    }

    @Override
    public void onTalkStarted(int winId) {

    }

    @Override
    public void onPlaySpeedChanged(int winId, float current, float speed) {

    }

    @Override
    public void onTranslate(int winId, float value1, float value2) {

    }

    @Override
    public void onWindowActionEnd(int winId, int x, int y, WindowAction action) {

    }

    @Override
    public void onCoverHidden(int winId) {

    }

    @Override
    public void onTalkStopped(int winId) {

    }

    @Override
    public void onSoundOpened(int winId) {

    }

    @Override
    public void onSoundClosed(int winId) {

    }

    @Override
    public void onWindowSelected(int winId) {

    }

    @Override
    public void onWindowClick(int winId) {

    }

    @Override
    public void onZoomBegin(int id, boolean zoom) {

    }

    @Override
    public void onZoomEnd(int id, boolean zoom) {

    }

    @Override
    public void onWindowDoubleClick(int winId) {

    }

    @Override
    public void onWindowLongPress(int winId) {

    }

    @Override
    public void onWindowOpened(int winId) {

    }

    @Override
    public void onWindowClosed(int winId) {

    }

    @Override
    public void onFullScreenEnter(int winId) {

    }

    @Override
    public void onFullScreenExit(int winId) {

    }

    @Override
    public void onCoverShown(int winId) {

    }

    @Override
    public CoverViewAdapter getCoverViewAdapter() {
        // The playback presenter serves as the cover adapter, so the cover and the playback
        // controls share one object.
        return getPlaybackPresenter();
    }

    /**
     * 自动翻转屏幕
     *
     * @param screenOrientation 目标屏幕方向
     * @param requestsOrientation 是否为主动请求的方向
     */
    protected void setOrientation(int screenOrientation, boolean requestsOrientation) {
        // Each early return leaves both the screen and requestedOrientation untouched.
        if (!isFragmentActive()) {
            return;
        }

        if (videoView == null) {
            return;
        }

        if (isOrientationLocked()) {
            return;
        }

        // Sensor-driven change: a pending landscape request is cleared and the reading applied; a
        // pending portrait request is cleared and a plain landscape or portrait reading is dropped
        // once. Example: requestPortrait while sideways, then the sensor reports landscape, so the
        // screen stays portrait and later readings apply normally. Reverse readings are applied.
        if (!requestsOrientation) {
            if (this.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                this.requestedOrientation = -1;
            } else if (this.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    this.requestedOrientation = -1;
                    return;
                } else if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    this.requestedOrientation = -1;
                    return;
                } else {
                    this.requestedOrientation = -1;
                }
            }
        } else {
            // An explicit request is remembered so the next sensor reading can be checked against
            // it.
            this.requestedOrientation = screenOrientation;
        }

        try {
            // Any exception from the activity is swallowed and the request simply has no effect.
            getActivity().setRequestedOrientation(screenOrientation);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 按录像时长重命名录像及封面文件
     *
     * @param recordStartTime 录像开始时间
     * @param videoFullName 录像文件路径
     * @return 新的录像路径和封面路径
     */
    protected String[] renameRecordFile(long recordStartTime, String videoFullName) {
        // Elapsed time is truncated to whole seconds; a recording started 12.7 s ago gives 12.
        int length = (int) ((System.currentTimeMillis() - recordStartTime) / 1000);
        Logger2.debug("recordTime", "renameRecordFile: " + length);
        String videoNewFullName = LocalFileManager.resetVideoRecordLenth(videoFullName, length);
        // The cover name is derived from the new video name by swapping the extension, so both
        // files keep matching names.
        String pictureNewFullName = videoNewFullName.replace(".mp4", ".jpg");
        // Files are renamed only when a source path was given, yet the new names are returned in
        // any case; the cover is renamed before the video.
        if (videoFullName != null) {
            String pictureFileName = videoFullName.replace(".mp4", ".jpg");
            FileUtils.renameFile(pictureFileName, pictureNewFullName);
            FileUtils.renameFile(videoFullName, videoNewFullName);
        }
        return new String[]{videoNewFullName, pictureNewFullName};
    }

    @Override
    public void onCommonTitleClick(int buttonId) {
        // Taps that come too fast after the previous one are ignored, so repeated taps cannot
        // finish the activity twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        // Button id 0 closes the hosting activity; other ids are left to subclasses overriding
        // this method.
        if (buttonId == 0) {
            getActivity().finish();
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The handler exists before super.onCreate and before any hook runs, so showDialog or the
        // orientation listener can post to it from the first view setup.
        eventHandler = new EventHandler() {
            @Override
            public void handleEventOnUiThread(Event event) {
                // Events arriving while the fragment is neither active nor visible are dropped, so
                // subclasses never handle them without a screen.
                if (MediaPlayBaseFragment.this.isFragmentActive() || MediaPlayBaseFragment.this.isVisible()) {
                    MediaPlayBaseFragment.this.handleEvent(event);
                    super.handleEventOnUiThread(event);
                }
            }

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 1: 屏幕方向变化
                    case 1:
                        // Carries a sensor reading from DeviceOrientationListener; false marks it
                        // as not requested by the user.
                        setOrientation(msg.arg1, false);
                        break;
                    // 257: 关闭dialog
                    case 257:
                        // Only dismisses; the dialog field keeps the reference until the next
                        // showDialog or onDestroy.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                }

                onHandleMessage(msg);

                super.handleMessage(msg);
            }
        };

        // The handler is created before super.onCreate and registered once the view exists.
        super.onCreate(savedInstanceState);

        // initData runs before createPresenter so the presenter can read the loaded data; the
        // presenter is then started through addLifecycle.
        initData();

        presenter = createPresenter();
        addLifecycle(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = createView(inflater, container, savedInstanceState);
        this.rootView = rootView;

        CommonTitle commonTitle = createTitle(rootView);
        this.commonTitle = commonTitle;
        setupTitle(commonTitle);

        videoView = createVideoView(rootView);

        playbackPresenter = createPlaybackPresenter(videoView);

        setupVideoView(videoView);

        initViews(rootView);

        // Sound id 0 is loaded with the capture sound, which subclasses can play through
        // getSoundEffectPlayer.
        soundEffectPlayer = new SoundEffectPlayer(getActivity());
        soundEffectPlayer.loadSound(0, R.raw.capture);

        setProgressDialogCancelable(false);

        // Registration happens last, after every view exists, so events and network changes never
        // reach a half-built screen; onDestroyView unregisters both.
        EventEngine.getDefault().register(eventHandler);
        EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Each lifecycle gets onDestroy before the dialog, the sound player and pending messages
        // are released.
        if (lifecycles != null) {
            for (PlayLifecycle play : lifecycles
                    ) {
                if (play != null) {
                    play.onDestroy();
                }
            }
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        soundEffectPlayer.release();

        // Dropping all pending messages stops a delayed dialog close or orientation change from
        // running after destruction.
        eventHandler.removeCallbacksAndMessages(null);
        lifecycles.clear();

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        StatisticsLogger.logStatistic("fragment_on_destroy_view_begin_time");
        // The host must be a BaseFragmentActivity; its visible dialog fragments are dismissed
        // allowing state loss so none outlives this view.
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        List<BaseDialogFragment> baseDialogFragmentList = activity.getDialogFragments();
        if (baseDialogFragmentList != null && baseDialogFragmentList.size() > 0) {
            Iterator iter = baseDialogFragmentList.iterator();
            while (iter.hasNext()) {
                BaseDialogFragment fragment = (BaseDialogFragment) iter.next();
                if (fragment.isVisible()) {
                    fragment.dismissAllowingStateLoss();
                }
            }
        }
        // Unregistering before videoView.uninit means no event or network callback reaches a
        // player that is being torn down.
        EventBus.getDefault().unregister(this);
        EventEngine.getDefault().unregister(eventHandler);
        disableOrientationListener();

        videoView.uninit();

        super.onDestroyView();
        StatisticsLogger.logStatistic("fragment_on_destroy_view_end_time");
    }

    abstract void onNetworkDisconnected(String previousDescription);

    abstract void onNetworkConnected(String description, String networkType);

    /**
     * Delivered on the main thread; events are skipped only when the fragment is neither active
     * nor visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetworkChangeEvent mNetworkChangeEvent) {
        if (!isFragmentActive() && !isVisible()) {
            return;
        }
        if (mNetworkChangeEvent.connected) {
            // A network type of exactly "WIFI" also calls WifiHelper before the subclass hook sees
            // the connection.
            if (TextUtils.equals(mNetworkChangeEvent.networkType, "WIFI")) {
                WifiHelper.onWifiConnected(getActivity());
            }
            onNetworkConnected(mNetworkChangeEvent.description, mNetworkChangeEvent.networkType);
        } else {
            onNetworkDisconnected(mNetworkChangeEvent.description);
        }
    }

    protected BasePresenter2 getPresenter() {
        return presenter;
    }

    private OrientationEventListener orientationListener;

    @Override
    public void onPause() {
        // Releasing here pairs with the acquire in onResume; nulling avoids a second release on
        // the next pause.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // A bright-screen lock keeps the display on while video plays; ON_AFTER_RELEASE lets it
        // stay on a little after release instead of turning off at once.
        int levelAndFlags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE;
        wakeLock = pm.newWakeLock(levelAndFlags, "LorreNo.MediaPlayBaseFragment");
        wakeLock.acquire();
        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this base class never consumes the back press itself.
        return false;
    }

    @Override
    public boolean onWindowAction(int winId, int action) {
        // Returns false, so no window action is consumed at this level.
        return false;
    }

    @Override
    public void onPlayerEvent(EventType2 event, int wndId, int param1, Object param2) {
        // Only the player error callback with param1 99 is handled; param2 is read as a String in
        // both branches.
        if (event == EventType2.PLAYER_ERROR_CALL_BACK && param1 == 99) {
            // A string that passes CheckUtils.isValid is shown as an error notification under the
            // app name.
            if (CheckUtils.isValid((String) param2)) {
                ErrorNotifyUtils.notifyError(ProviderFactory.getAppProvider().getAppName(), (String) param2);
            } else if (TextUtils.equals((String) param2, "-2")) {
                // The re-login runs on TaskExecutor, because fetching the server list and starting
                // the SDK must stay off the UI thread.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {

                        List<MessageInfo> messageInfos = ProviderFactory.getP2PProvider().getServerList();
                        UserService userService = ProviderFactory.getUserProvider();
                        String domainId = userService.getUserAccount();
                        SdkHelper.LoginHelper.setClientId(domainId);
                        String p2pIp = "",
                                pssIp = "";
                        int p2pPort = 0,
                                pssPort = 0;
                        if (messageInfos != null) {
                            // For each server type the last matching entry wins; with no list or
                            // no match, ip stays empty and port 0.
                            for (MessageInfo s : messageInfos) {
                                String serverType = s.getType();
                                if (serverType.equals("p2p")) {
                                    p2pIp = s.getIp();
                                    p2pPort = s.getPort();
                                } else if (serverType.equals("pss")) {
                                    pssIp = s.getIp();
                                    pssPort = s.getPort();
                                }
                            }
                        }
                        String userName = new String(userService.getUserName());
                        // Names starting with "token/" have that prefix replaced by the fixed
                        // prefix the SDK login expects.
                        if (userName.startsWith("token/")) {
                            userName = "LeChange\\Base\\phone\\lcbaseapp\\" + userName.replace("token/", "");
                        }

                        // Both the login SDK and the REST helper are re-initialised with the
                        // current account's password.
                        LCSDK_Login.getInstance().init(p2pIp, p2pPort, pssIp, pssPort, userName, ProviderFactory.getAccountProvider().getPassword(), false);
                        SdkHelper.RestApiHelper.initRestApi(ProviderFactory.getAppProvider().getApiHost(), userService.getUserName(), ProviderFactory.getAccountProvider().getPassword());
                    }
                });
            }
        }
    }

    public LCVideoView getVideoView() {
        return videoView;
    }

    protected PlaybackPresenter getPlaybackPresenter() {
        return playbackPresenter;
    }

    public SoundEffectPlayer getSoundEffectPlayer() {
        return soundEffectPlayer;
    }

    public CommonTitle getCommonTitle() {
        return commonTitle;
    }

    public View getRootView() {
        return rootView;
    }

    public void setOrientationLocked(boolean orientationLocked) {
        this.orientationLocked = orientationLocked;
    }

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    /**
     * 设置Toast显示
     *
     * @param message 显示的文字
     * @param iconRes 图标资源，大于0时显示
     */
    @Override
    protected void toastWithImg(String message, int iconRes) {
        // Nothing is shown while detached or while the activity is finishing.
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }

        // The first call creates the Toast; later calls change only text and duration on that same
        // instance.
        if (toast == null) {
            toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        Resources res = this.getResources();
        int paddingBottom = (int) res.getDimension(R.dimen.dp_10);
        int paddingSide = (int) res.getDimension(R.dimen.dp_10);

        toast.setGravity(Gravity.CENTER, 0, 0);

        // The message view is looked up by the platform id, so this styling relies on the default
        // toast layout.
        TextView messageView = (TextView) toast.getView().findViewById(android.R.id.message);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        messageView.setLineSpacing(0, 1.2f);
        messageView.setBackgroundResource(0);

        ViewGroup toastLayout = (ViewGroup) toast.getView();
        toastLayout.setPadding(paddingSide, paddingBottom, paddingSide, paddingBottom);
        toastLayout.setBackgroundResource(R.drawable.shape_round_bg);
        // An icon is drawn only when iconRes is above 0; an existing ImageView at index 0 is
        // reused, otherwise one is inserted in front of the text.
        if (iconRes > 0) {
            View imgView = toastLayout.getChildAt(0);
            if (imgView == null || !(imgView instanceof ImageView)) {
                imgView = new ImageView(this.getActivity());
                toastLayout.addView(imgView, 0);
            }
            ((ImageView) imgView).setImageResource(iconRes);
        }

        toast.show();
    }

    /**
     * Turns raw sensor degrees into screen orientations and posts them, debounced, to the
     * fragment's handler.
     */
    static class DeviceOrientationListener extends OrientationEventListener {

        /**
         * Held weakly so the system-held listener does not keep the handler and its fragment
         * alive.
         */
        private WeakReference<Handler> handlerRef;

        /**
         * Last orientation posted; readings that map to it again are ignored.
         */
        private int lastOrientation = -1;

        public DeviceOrientationListener(Context context, int rate, Handler handler) {
            super(context, rate);
            handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            int requestedOrientation = toRequestedOrientation(orientation);
            // Dead-zone readings give -1 and are skipped, as are repeats of the last posted
            // orientation.
            if (requestedOrientation != -1 && lastOrientation != requestedOrientation) {
                Handler handler = handlerRef.get();
                if (handler != null) {
                    // 1: 屏幕方向变化
                    handler.removeMessages(1);
                    Message message = handler.obtainMessage(1);
                    message.arg1 = requestedOrientation;
                    handler.sendMessageDelayed(message, 200);
                    // Updated only after a message is actually posted, so a lost handler does not
                    // swallow the change.
                    lastOrientation = requestedOrientation;
                }
            }
        }

        private int toRequestedOrientation(int orientation) {
            int requestedOrientation = -1;
            // Only narrow 20-degree windows map to an orientation. Examples: 95 gives reverse
            // landscape, 180 reverse portrait, 270 landscape, 5 or 355 portrait, and 50 gives -1,
            // so tilting between positions does not flip the screen.
            if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                if ((orientation >= 10) && (orientation <= 350)) {
                    if ((orientation < 100) && (orientation > 80)) { // LANDSCAPE_INVERTED
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    } else if ((orientation < 190) && (orientation > 170)) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    } else if ((orientation < 280) && (orientation > 260)) { // LANDSCAPE
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }
                } else {
                    // portrait mode
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            }
            return requestedOrientation;
        }
    }

}
