/*
 * Abstract base fragment for a video playback screen: subclasses supply the layout, title bar,
 * video view, cover manager and presenter, and this class wires them together in onCreate and
 * onCreateView and tears them down in onDestroyView and onDestroy. A WeakActivityHandler built in
 * onCreate carries deferred work: the sensor-driven RotationListener posts debounced rotation
 * messages to it, showDialog posts a delayed dismiss to it, and every message is then forwarded to
 * the subclass. Orientation requests come from buttons (requestLandscape/requestPortrait) or from
 * the sensor, and setOrientation reconciles the two through requestedOrientation. It also holds a
 * screen wake lock between onResume and onPause, records and snapshots the selected window, and
 * re-initialises the SDK login after one specific player error.
 */
package com.mm.android.playmodule.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.videoview.CoverViewAdapter;
import com.lorreno.videoview.EventType2;
import com.lorreno.videoview.GestureDirection;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayerControl;
import com.lorreno.videoview.SdkHelper;
import com.lorreno.videoview.UrlPlaySource;
import com.lorreno.videoview.WindowAction;
import com.lorreno.videoview.ZoomAction;
import com.lorreno.videoview.command.RecordCommand;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.TaskExecutor;
import com.mm.android.mobilecommon.entity.MessageInfo;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.mm.android.mobilecommon.utils.ClickGuard;
import com.mm.android.mobilecommon.utils.ErrorCodeUtils;
import com.mm.android.mobilecommon.utils.ErrorTipUtils;
import com.mm.android.mobilecommon.utils.FileDownloader;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.SdCardUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.CoverManager;
import com.mm.android.playmodule.cover.CoverView;
import com.mm.android.playmodule.handler.WeakActivityHandler;
import com.mm.android.playmodule.player.PlaybackLifecycle;
import com.mm.android.playmodule.player.PlayerHost;
import com.mm.android.playmodule.media.MediaStatistics;
import com.mm.android.playmodule.media.SoundPlayer;
import com.mm.android.playmodule.presenter.BasePlayPresenter;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.common.UserService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most overridden callbacks below have empty bodies or return false, so subclasses override only
 * the events they need; onPlayerEvent is the one with behaviour here.
 */
public abstract class MediaPlayBaseFragment extends BaseFragment implements PlayerControl, CommonTitle.OnTitleClickListener,CoverView.CoverCallback,PlayerHost{

    protected LCVideoView videoView;
    private CommonTitle titleBar;
    private View rootView;
    protected SoundPlayer shutterSound;
    protected CoverManager player;
    /**
     * Read by showDialog to pick the dialog style: the fullscreen style when true, the no-title
     * style otherwise.
     */
    protected boolean fullScreen;
    /**
     * Non-null only between onResume and onPause: onResume creates and acquires a fresh lock and
     * onPause releases and clears it, so each resume holds exactly one lock.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * The overlay from showDialog; at most one is kept, and both a new showDialog call and the
     * delayed dismiss message close it.
     */
    protected Dialog dialog;
    private OrientationEventListener rotationListener;
    private Handler handler;
    /**
     * When true, setOrientation returns before changing anything, so neither buttons nor the
     * sensor can rotate the screen.
     */
    private boolean orientationLocked;
    private BasePlayPresenter controller;
    /**
     * Created on the first showToast and reused afterwards, so a new message replaces the text of
     * the current toast instead of queueing another.
     */
    private Toast toast;

    /**
     * Checked by hideControls and showControls; while false they turn the sensor listener on and
     * off.
     */
    private boolean rotationDisabled = false;

    private boolean isRotationDisabled() {
        return rotationDisabled;
    }

    /**
     * Shows the overlay with no background tint for 500 ms; scale and dialogBackground are ignored
     * because isShowBg is false.
     */
    protected void showTransientDialog() {
        showDialog(false, 0, 0, 500);
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public void setDisplayMode(int mode) {
        applyDisplayMode(mode);
    }

    /**
     * Orientation last asked for by a button (setOrientation with disableListener true), or
     * UNSPECIFIED; the next sensor-driven setOrientation consults it once and then resets it.
     */
    private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * Acts only from portrait, and passes true so the request is recorded in requestedOrientation
     * as a button action rather than a sensor reading.
     */
    public void requestLandscape() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true);
        }
    }

    /**
     * Mirror of requestLandscape: acts only from landscape and records the portrait request.
     */
    public void requestPortrait() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
        }
    }

    public boolean isOrientationLocked() {
        return orientationLocked;
    }

    public void setOrientationLocked(boolean locked) {
        this.orientationLocked = locked;
    }

    abstract protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    abstract protected CommonTitle findTitleBar(View view);

    abstract protected LCVideoView findVideoView(View view);

    @Override
    public void onCommonTitleClick(int id) {
        // id 0 is the back button
        if (!ClickGuard.isFastDoubleClick() && id == 0) {
            // isFastDoubleClick is evaluated before the id test, so it sees every title click, not
            // only the back button.
            getActivity().finish();
        }
    }

    @Override
    public void onStreamStarted(int i) {

    }

    @Override
    public void onStreamStopped(int i) {

    }

    @Override
    public void onTalkStarted(int i) {

    }

    @Override
    public void onTalkStopped(int i) {

    }

    @Override
    public void onRecordStarted(int i) {

    }

    @Override
    public void onRecordToggled(int i, boolean b) {

    }

    @Override
    public void onSnapshotTaken(int i) {

    }

    @Override
    public void onSnapshotCompleted(int i) {

    }

    @Override
    public void onMuteChanged(int i) {

    }

    @Override
    public void onSoundOn(int i) {

    }

    @Override
    public void onSoundOff(int i) {

    }

    @Override
    public void onSeekStarted(int i) {

    }

    @Override
    public void onSeekEnded(int i) {

    }

    @Override
    public void onScanStarted(int i) {

    }

    @Override
    public void onScanStopped(int i) {

    }

    @Override
    public void onPtzStarted(int i) {

    }

    @Override
    public void onPtzStopped(int i) {

    }

    @Override
    public void onCloudStarted(int i) {

    }

    @Override
    public boolean onCloudCheck() {
        return false;
    }

    @Override
    public void onCloudStopped(int i) {

    }

    @Override
    public void onPanelChanged(int i) {

    }

    @Override
    public void onWindowMoved(int i) {

    }

    @Override
    public void onScreenChanged(int i) {

    }

    @Override
    public void onWindowResized(int i) {

    }

    @Override
    public void onLockChanged(int i) {

    }

    @Override
    public void onWindowActionEnd(int i, int i1, int i2, WindowAction windowAction) {

    }

    @Override
    public void onPanelToggled(int i) {

    }

    @Override
    public void onPlayerRecovered(int i) {

    }

    @Override
    public void onErrorReported(int i) {

    }

    @Override
    public void onGestureStart(int i, GestureDirection gestureDirection) {

    }

    @Override
    public void onGestureEnd(int i, GestureDirection gestureDirection) {

    }

    @Override
    public void onLayoutChanged(int i) {

    }

    @Override
    public void onPageSwitched(int i, int i1) {

    }

    @Override
    public void onScaleChanged(int i, float v, float v1) {

    }

    @Override
    public void onVolumeChanged(int i, float v) {

    }

    @Override
    public boolean onInterceptEvent(int i, int i1) {
        return false;
    }

    @Override
    protected void showToast(String text, int icon) {
        // Returns silently when the fragment is detached or its activity is finishing. Otherwise
        // the single cached toast is restyled on every call: centred, white 17sp text with 1.2
        // line spacing, and the rounded background with 10dp padding on the toast's root view.
        if (null != getActivity() && !getActivity().isFinishing()) {
            if (toast == null) {
                //获取Toast.makeText()，并实例化Toast值
                toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
            } else {
                toast.setText(text);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            //实例化TextView
            TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tv.setLineSpacing(0, 1.2f);
            // Clears the TextView's own background so only the rounded root background shows.
            tv.setBackgroundResource(0);
            int defaultPadding = (int) getResources().getDimension(R.dimen.mobile_common_dp_10);
            int padding = (int) getResources().getDimension(R.dimen.mobile_common_dp_10);
            //取得整个Toast的view
            ViewGroup v = (ViewGroup) toast.getView();
            //设置填充
            v.setPadding(defaultPadding, padding, defaultPadding, padding);//设置边距
            //设置背景
            v.setBackgroundResource(R.drawable.mobile_common_shape_round_bg);
            //设置图片
            if (icon > 0) {
                // A positive icon id goes into an ImageView at child index 0: an existing
                // ImageView there is reused, otherwise one is inserted, so repeated calls on the
                // cached toast don't stack icons.
                View iconView = v.getChildAt(0);
                if (iconView != null && iconView instanceof ImageView) {
                    ImageView iv = (ImageView) iconView;
                    iv.setImageResource(icon);
                } else {
                    ImageView iv = new ImageView(getActivity());
                    v.addView(iv, 0);
                    iv.setImageResource(icon);
                }
            }

            //显示自定义样式的Toast
            toast.show();
        }
    }

    protected CoverManager getPlayer() {
        return player;
    }

    /**
     * Null until onCreate has run createController.
     */
    protected BasePlayPresenter getController() {
        return controller;
    }

    public CommonTitle getTitleBar() {
        return titleBar;
    }

    @Override
    public void onScanFinished(int i) {

    }

    @Override
    public void onPlaybackProgressChanged(int windowID, long playTime, long currentTime) {

    }

    public SoundPlayer getShutterSound() {
        return shutterSound;
    }

    /**
     * Called from onCreateView right after findVideoView, with the view just found; the result
     * also serves as the CoverViewAdapter.
     */
    protected abstract CoverManager createPlayer(LCVideoView videoView);

    /**
     * Called once in onCreate after initData; the presenter is then registered as a
     * PlaybackLifecycle listener.
     */
    protected abstract BasePlayPresenter createController();

    public Handler getHandler() {
        // Null before onCreate has run.
        return handler;
    }

    /**
     * Runs after createPlayer, so the player already wraps this view.
     */
    protected abstract void initVideoView(LCVideoView videoView);

    /**
     * Runs after the title bar, video view and player exist.
     */
    protected abstract void initViews(View view);

    /**
     * Runs in onCreate before createController and before any view exists.
     */
    protected abstract void initData();

    @Override
    public void onPlayerEvent(EventType2 eventType2, int i, int i1, Object o) {
        // Only the player error callback whose second int argument is 99 is handled, and its
        // payload o must then be a String, as it is cast without a check. Known codes get the
        // shared error tip, the code "-2" starts a fresh SDK login on a background thread, and any
        // other code is ignored.
        if (eventType2 == EventType2.PLAYER_ERROR_CALL_BACK && i1 == 99) {
            if (ErrorCodeUtils.isKnownError((String) o)) {
                ErrorTipUtils.handle(ProviderFactory.getAppProvider().getAppContext(), (String) o);
            } else if (TextUtils.equals((String) o, "-2")) {
                // re-login to the SDK servers
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a TaskExecutor thread. The server list is scanned for a p2p
                        // entry (address, port, key) and a pss entry (address, port); with
                        // duplicate types the last entry wins, and with a null list the empty
                        // defaults and the initial key stay.
                        List<MessageInfo> dsServerList = ProviderFactory.getServerProvider().getServerList();
                        UserService userService=ProviderFactory.getUserService();
                        String p2pAddress = "";
                        int p2pPort = 0;
                        String p2pServer = "YOUR_P2P_KEY";
                        String pssAddress = "";
                        int pssPort = 0;
                        String token_path = "";
                        // The login helper gets the account before the low-level login is
                        // initialised.
                        SdkHelper.LoginHelper.configure(userService.getAccount());
                        if (null != dsServerList) {
                            for (MessageInfo messageInfo : dsServerList) {
                                if (messageInfo.getType().equals("p2p")) {
                                    p2pAddress = messageInfo.getAddress();
                                    p2pPort = messageInfo.getPort();
                                    p2pServer = messageInfo.getKey();
                                } else if (messageInfo.getType().equals("pss")) {
                                    pssAddress = messageInfo.getAddress();
                                    pssPort = messageInfo.getPort();
                                }
                            }
                        }
                        token_path = new String(userService.getToken());

                        // App type 0 logs in with a token path and session key and passes false;
                        // any other type passes an empty token path with the p2p key and true.
                        // Example: a token "token/abc" becomes Vendor\Base\phone\baseapp\abc, with
                        // single backslashes at run time.
                        if (ProviderFactory.getAppProvider().getAppType() == 0) {
                            if (token_path.startsWith("token/")) {
                                token_path = "Vendor\\Base\\phone\\baseapp\\" + token_path.replace("token/", "");
                            }
                            LCSDK_Login.getInstance().init(p2pAddress, p2pPort, pssAddress, pssPort, token_path, userService.getSessionKey(), false);
                        } else {
                            LCSDK_Login.getInstance().init(p2pAddress, p2pPort, pssAddress, pssPort, "", p2pServer, true);
                        }

                        // The REST helper is configured with host, token and session key after
                        // login init, whichever branch ran.
                        SdkHelper.RestApiHelper.configure(ProviderFactory.getAppProvider().getServerHost(), userService.getToken(), userService.getSessionKey());
                    }
                });
            }
        }
    }

    @Override
    public void onGesture(int windowID, GestureDirection gestureDirection) {

    }

    @Override
    public void onPropertyChanged(int windowID, String key, int value) {

    }

    @Override
    public void onFullScreenChanged(int windowID, boolean fullScreen) {

    }

    @Override
    public void onScaleValueChanged(int windowID, float scaleValue) {

    }

    @Override
    public void onDirectionChanged(int windowID, int oriention, int direction) {

    }

    @Override
    public void onWindowTranslated(int windowID, float offsetX, float offsetY) {

    }

    @Override
    public void onTimeOffsetChanged(int windowID, long offsetTime) {

    }

    @Override
    public void onZoom(int windowID, ZoomAction zoomAction) {

    }

    @Override
    public void onWindowActionStart(int windowID, int from, int to, WindowAction windowAction) {

    }

    @Override
    public void onWindowSelected(int windowID) {

    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Rotation messages reach setOrientation as sensor readings (false), dismiss messages
        // close the current dialog, and every message, including these two, is then passed on to
        // handleMessage4.
        handler = new WeakActivityHandler(getActivity()) {
            @Override
            public void onMessage(Message msg) {
                switch (msg.what) {
                    case TMHandler.MESSAGE_ROTATION:
                        setOrientation(msg.arg1, false);
                        break;
                    case TMHandler.MESSAGE_DISMISS_DIALOG:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
                handleMessage4(msg);
            }
        };
        super.onCreate(savedInstanceState);
        // initData runs before createController, and addListener immediately calls onCreate on the
        // presenter and any other registered listener.
        initData();
        controller = createController();
        addListener(controller);
    }

    /**
     * Receives every handler message after the built-in rotation and dismiss handling.
     */
    protected abstract void handleMessage4(Message msg);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the title bar and video view are looked up in the inflated root,
        // createPlayer needs the video view, and initVideoView and initViews run only once the
        // player exists. The shutter sound is loaded under id 0 and the screen starts with
        // setFullScreen(false).
        View viewRoot = inflateContentView(inflater, container, savedInstanceState);
        rootView = viewRoot;
        titleBar = findTitleBar(viewRoot);
        handleMessage4Title(titleBar);
        videoView = findVideoView(viewRoot);
        player = createPlayer(videoView);
        initVideoView(videoView);
        initViews(viewRoot);
        shutterSound = new SoundPlayer(getActivity());
        shutterSound.loadSound(0, R.raw.play_module_capture);
        setFullScreen(false);
        return viewRoot;
    }

    protected void handleMessage4Title(CommonTitle titleBar) {
        // Default wiring sends title clicks to onCommonTitleClick; subclasses may override to
        // attach more.
        titleBar.setOnTitleClickListener(this);
    }

    /**
     * Closes any showing dialog, builds a new one in the style chosen by fullScreen and schedules
     * its dismissal after duration ms through the handler. When isShowBg is true, dialogBackground
     * must be a colour resource id and scale is used as the view's alpha, so 0.5f gives a
     * half-transparent tint.
     */
    protected void showDialog(boolean isShowBg, float scale, int dialogBackground, long duration) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (fullScreen) {
            dialog = new Dialog(getActivity(), R.style.mobile_common_Dialog_Fullscreen);
        } else {
            dialog = new Dialog(getActivity(), R.style.mobile_common_Dialog_No_Title);
        }
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.play_module_dialog_layout, null, false);
        if (isShowBg) {
            view.setBackgroundColor(getResources().getColor(dialogBackground));
            view.setAlpha(scale);
        }
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.mobile_common_shade_alpha);
        dialog.show();
        handler.sendEmptyMessageDelayed(TMHandler.MESSAGE_DISMISS_DIALOG, duration);
    }


    /**
     * Each call appends the listener and then calls onCreate on every registered listener, not
     * only the new one; null entries are skipped.
     */
    public void addListener(PlaybackLifecycle listener) {
        listeners.add(listener);
        if (null != listeners) {
            for (PlaybackLifecycle l : listeners) {
                if (null != l) l.onCreate();
            }
        }
    }

    /**
     * Delivered on the main thread by EventBus and acted on only while attached (isPlaying) or
     * visible. A connection of type "WIFI" first notifies NetworkUtils, then the subclass gets the
     * previous and new network types; a disconnect passes only the previous type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetworkChangeEvent event) {
        if (isPlaying() || isVisible()) {
            if (event.connected) { // 网络变化时
                if (TextUtils.equals(event.networkType, "WIFI")) {
                    NetworkUtils.onWifiConnected(getActivity());
                }
                onNetworkConnected(event.previousNetworkType, event.networkType);
            } else { // 网络断开时
                onNetworkDisconnected(event.previousNetworkType);
            }
        }
    }

    protected abstract void onNetworkConnected(String masterIp, String networkType);

    protected abstract void onNetworkDisconnected(String masterIp);

    @Override
    public boolean isPlaying() {
        // True whenever the fragment is added to an activity, regardless of playback; the other
        // methods here use it as an attached check.
        return getActivity() != null && isAdded();
    }

    @Override
    public void hideControls() {
        // Hiding the controls turns sensor rotation on and showControls turns it off, both only
        // while attached and rotationDisabled is false.
        if(isPlaying() && !isRotationDisabled()){
            enableRotationListener();
        }
    }

    @Override
    public void showControls() {
        if(isPlaying() && !isRotationDisabled()){
            disableRotationListener();
        }
    }

    private  boolean  checkRecordStorage() {
        // Space is checked before availability, so a report of no space wins over a missing card;
        // each failure shows a toast and returns false.
        if (!SdCardUtils.hasEnoughSpace()) {
            showToast(getString(R.string.play_module_media_play_record_sdcard_full), R.drawable.play_module_toast_failed_icon);
            return  false;
        } else if (!SdCardUtils.isSdCardAvailable()) {
            showToast(getString(R.string.play_module_media_play_record_no_sdcard), R.drawable.play_module_toast_failed_icon);
            return  false;
        }
        return  true;
    }

    protected void toggleRecording(String filename){
        // Acts on the selected window: starts recording when it isn't recording and the storage
        // checks pass, otherwise stops it without any check. getRecordPaths must return at least
        // two entries; path[0] is the recording file and is also stored on the window as the
        // record path property.
        int winID = videoView.getSelectedWinID();
        String[] path = ProviderFactory.getAppProvider().getRecordPaths(filename);
        if (!videoView.isRecording(winID)) {
            if(checkRecordStorage())  {
                videoView.startRecord(winID,(new RecordCommand(path[0], path[1], 1))); //录制
                videoView.putStringProperty(winID, "lc.player.property.PLAYER_RECORD_PATH",path[0]);
            }
        } else {
            videoView.stopRecord(winID);
        }
    }

    protected  void takeSnapshot(String filename){
        // Uses the same storage checks as recording; nothing is requested when they fail,
        // otherwise the snapshot path comes from the app provider.
        if(checkRecordStorage()){
            String path = ProviderFactory.getAppProvider().getSnapshotPath(filename);
            videoView.snapPicWithCallback(videoView.getSelectedWinID(), new UrlPlaySource(path));
        }
    }

    protected String []  renameRecordFile(long startTime,String oldPath){
        // Duration is whole seconds by integer division: a recording started 12,750 ms ago gives
        // 12. The thumbnail is taken to share the video's path with .jpg in place of .mp4 and is
        // moved before the video; with a null oldPath nothing is moved but the new paths are still
        // returned as {video, thumbnail}.
        long recordTime=System.currentTimeMillis() - startTime;
        int recordInt = (int) (recordTime / 1000);
        Logger2.debug("recordTime","renameRecordFile: "+recordInt);
        String newMp4Path = ProviderFactory.getAppProvider().getRenamedRecordPath(oldPath, recordInt);
        String newVideoThumb = newMp4Path.replace(".mp4", ".jpg");
        if (null != oldPath) {
            FileDownloader.moveFile(oldPath.replace(".mp4", ".jpg"), newVideoThumb);
            FileDownloader.moveFile(oldPath, newMp4Path);
        }
        return new String[]{newMp4Path,newVideoThumb};
    }

    @Override
    public void onPause() {
        // Released before super.onPause so the screen may sleep once the page leaves the
        // foreground; page statistics use the runtime class name, so each subclass is reported
        // under its own name.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        super.onPause();
        ProviderFactory.getStatistics().onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        // A new screen-bright lock is acquired on every resume and released in onPause;
        // ON_AFTER_RELEASE keeps the screen lit a little longer after release.
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Vendor.MediaPlayBaseFragment");
        wakeLock.acquire();
        super.onResume();
        ProviderFactory.getStatistics().onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        // Listeners are told first, then the dialog and sound are released;
        // removeCallbacksAndMessages(null) drops pending rotation and dismiss messages so none
        // runs after destruction.
        if (null != listeners) {
            for (PlaybackLifecycle l : listeners) {
                if (null != l) l.onDestroy();
            }
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        shutterSound.release();
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        MediaStatistics.logDebug("fragment_on_destroy_view_begin_time");
        // The host activity must be a BaseFragmentActivity. Visible dialog fragments are dismissed
        // allowing state loss, then rotation is stopped and the video view uninitialised before
        // super.onDestroyView.
        List<BaseDialogFragment> list = ((BaseFragmentActivity) getActivity()).getDialogFragments();
        if (list != null) {
            for (BaseDialogFragment baseDialogFragment : list) {
                if (baseDialogFragment.isVisible()) {
                    baseDialogFragment.dismissAllowingStateLoss();
                }
            }
        }
        disableRotationListener();
        videoView.uninit();
        super.onDestroyView();
        MediaStatistics.logDebug("fragment_on_destroy_view_end_time");
    }

    /**
     * Lifecycle listeners, starting with the presenter added in onCreate; they get onCreate on
     * each addListener and onDestroy in onDestroy, after which the list is cleared.
     */
    private ArrayList<PlaybackLifecycle> listeners=new ArrayList<>();

    public View getRootView() {
        return rootView;
    }

    public LCVideoView getVideoView() {
        return videoView;
    }

    @Override
    public CoverViewAdapter getCoverViewAdapter() {
        // The CoverManager doubles as the cover view adapter.
        return getPlayer();
    }

    private void enableRotationListener() {
        // Any previous listener is disabled first, so at most one is registered. A fresh
        // RotationListener has no last rotation, so its first mapped reading is posted; if the
        // device can't report orientation the listener stays off.
        disableRotationListener();
        rotationListener = new RotationListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL, handler);
        if (rotationListener.canDetectOrientation()) {
            rotationListener.enable();
        } else {
            rotationListener.disable();
        }
    }

    private void disableRotationListener() {
        if (rotationListener != null) {
            rotationListener.disable();
            rotationListener=null;
        }
    }

    /**
     * Turns raw sensor degrees into screen orientations and posts them to the handler, which it
     * holds only weakly so the listener doesn't keep the handler alive.
     */
    static class RotationListener extends OrientationEventListener {

        private int lastRotation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        private WeakReference<Handler> handlerRef;

        public RotationListener(Context context, int rate, Handler handler) {
            super(context, rate);
            handlerRef = new WeakReference<>(handler);
        }

        private int mapDegreesToRotation(int degrees) {
            // Only readings strictly within 10 degrees of 0, 90, 180 or 270 map to an orientation;
            // everything else, and -1 for an unknown reading, is UNSPECIFIED and ignored, so the
            // last orientation holds while the device is tilted between positions. Examples: 355
            // gives PORTRAIT, 85 REVERSE_LANDSCAPE, 265 LANDSCAPE, 45 and exactly 10 give
            // UNSPECIFIED.
            int toRotation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            if (degrees == -1) {
                toRotation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            } else if (degrees < 10 || degrees > 350) {
                toRotation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else if (degrees < 100 && degrees > 80) {
                toRotation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else if (degrees < 190 && degrees > 170) {
                toRotation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            } else if (degrees < 280 && degrees > 260) {
                toRotation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }

            return toRotation;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            int rotation = mapDegreesToRotation(orientation);
            // Unmapped readings and repeats of the last posted orientation are dropped.
            if (rotation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED || lastRotation == rotation) {
                return;
            }

            Handler handler = handlerRef.get();
            if (handler != null) {
                // A still-pending rotation is removed and the new one posted 200 ms later, so a
                // quick swing through several positions applies only the last; lastRotation
                // changes only when a message was actually posted.
                handler.removeMessages(TMHandler.MESSAGE_ROTATION);
                Message msg = handler.obtainMessage(TMHandler.MESSAGE_ROTATION);
                msg.arg1 = rotation;
                handler.sendMessageDelayed(msg, 200);
                lastRotation = rotation;
            }
        }
    }

    protected void setOrientation(int orientation, boolean disableListener) {
        // Does nothing when detached, without a video view, or while locked. A button call records
        // the orientation; a sensor call consumes that record: after a landscape button the sensor
        // value is applied, after a portrait button a sensor PORTRAIT or LANDSCAPE reading is
        // dropped and other values are applied. Example: after the portrait button, the next
        // sensor message, if LANDSCAPE, only clears the record and the screen stays portrait; a
        // later one is applied.
        if (!isPlaying() || videoView == null || orientationLocked) {
            return;
        }
        if (!disableListener) {// 监听传感器
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                    return;
                } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                    return;
                }
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
        } else {// 按钮点击
            requestedOrientation = orientation;
        }
        try {
            // Errors from setRequestedOrientation are swallowed, leaving the current orientation
            // in place.
            getActivity().setRequestedOrientation(orientation);
        } catch (Exception e) {
        }
    }

    /**
     * Message codes shared by RotationListener, showDialog and the handler built in onCreate;
     * subclasses receive these too through handleMessage4, so their own message codes need other
     * values.
     */
    protected static class TMHandler {

        public final static int MESSAGE_ROTATION = 1;

        public final static int MESSAGE_DISMISS_DIALOG = 257;

    }
}
