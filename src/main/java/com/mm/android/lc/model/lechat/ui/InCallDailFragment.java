/*
 * Runs the video-call screen hosted by InCallScreen. While the call is dialing it shows the
 * callee's name over a full-screen local preview; once the call is active it lays out the remote
 * and local pictures, one large and one small, and swaps them when the small one is tapped.
 * Lifecycle methods start and stop local video through VideoInterface and send JSON "cmd" messages
 * through DHCallManager to open or close the media stream or to request high or smooth mode, and
 * replies reach onSendMessageResult, which acts only while pendingAction is QUALITY. Work from
 * other threads reaches the UI through FragmentHandler, an orientation listener and
 * onConfigurationChanged keep the camera display rotation in step with the device, and
 * updateScreen picks the layout from the foreground call state once initView has found the views.
 */
package com.mm.android.lc.model.lechat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dahua.dhmeeting.dhphone.DHCall;
import com.android.dahua.dhmeeting.dhphone.DHCall.State;
import com.android.dahua.dhmeeting.dhphone.DHCallManager;
import com.android.dahua.dhmeeting.dhphone.DHConnection;
import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants.DHPhoneState;
import com.android.dahua.dhmeeting.dhphone.DHPhoneConstants.OprateCode;
import com.android.dahua.dhmeeting.dhphone.helper.AsyncResult;
import com.android.dahua.dhmeeting.dhphone.helper.PlayListener;
import com.android.dahua.dhmeeting.dhphone.helper.ReceiveMessage;
import com.android.dahua.dhmeeting.dhphone.sip.DataApi;
import com.android.dahua.dhmeeting.dhphone.videoencode.VideoInterface;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.model.lechat.R;
import com.mm.android.lc.model.lechat.call.CallActions;
import com.mm.android.lc.model.lechat.call.CallService;
import com.mm.android.lc.model.lechat.entity.ChatContact;
import com.mm.android.lc.model.lechat.util.AppUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with DataApi as its PlayListener from onAttach until onDetach, so onStreamPlayed can
 * reach this fragment.
 */
public class InCallDailFragment extends BaseFragment implements PlayListener {
    public static final String TAG = InCallDailFragment.class.getSimpleName();

    /**
     * Both are fetched in onAttach, before initView needs them.
     */
    VideoInterface videoInterface;
    DHCallManager callManager;

    /**
     * Read from callScreen in initView and replaced by setContact; its account addresses every cmd
     * message sent from here.
     */
    ChatContact contact;

    /**
     * Created in onAttach, so it is bound to the main thread's looper and is ready before initView
     * passes it to VideoInterface.start.
     */
    private FragmentHandler uiHandler;
    InCallScreen callScreen;

    private View cancelLayout;
    private View bottomButtonLayout;
    private LinearLayout talkButtonLayout;

    private CallTimeView callTimeView;
    private View outgoingCallTipLayout;
    private TextView outgoingCallName;
    private ImageView cameraChangeButton;
    TextView modeText;
    private TextView hangUpButton;
    private TextView cancelButton;
    private FrameLayout talkingScreen;
    private FrameLayout remoteFrame;
    private SurfaceView remoteSurface;
    private FrameLayout localFrame;
    private SurfaceView localSurface;

    /**
     * Both are filled by updateScreenMetrics and swap roles when the device turns.
     */
    private int screenWidth = 0;// 屏幕宽
    private int screenHeight = 0;// 屏幕高

    /**
     * Keeps VideoInterface from being started twice: set after start in initView and onResume,
     * cleared after stop in onPause.
     */
    private boolean videoStarted = false;
    /**
     * Flipped by the camera button, so a restart in onResume opens the camera last chosen.
     */
    private boolean useFrontCamera = true;// 默认为前置
    /**
     * Updated in onConfigurationChanged so a restart in onResume uses the current rotation.
     */
    private int displayOrientation = 90;// 相机旋转角度

    // is waiting for server response
    PendingAction pendingAction = PendingAction.DEFAULT;
    /**
     * Layout methods read this to choose between maximizeLocalFrame and minimizeLocalFrame.
     */
    private boolean localFrameMaximized = false;// 是否最大化小画面

    /**
     * Starts at -1, which matches no rotation, so the first updateDisplayOrientation call only
     * records the current rotation.
     */
    private int lastRotation = -1;
    private OrientationEventListener orientationListener;

    /**
     * True while a DelayedRotationTask is queued; extra orientation events are dropped until it
     * runs.
     */
    boolean rotationPending = false;
    long lastTimestamp = 0;

    /**
     * Lets message 1001 show its toast at most once for each fragment instance.
     */
    private boolean cameraWarningPending = true;

    /**
     * Shared between the UI thread and CallTimerThread; timerThread is volatile so a sleeping
     * thread sees it replaced or cleared and stops.
     */
    private int elapsedSeconds;
    private boolean timerRunning;
    private volatile Thread timerThread;

    @Override
    public void onAttach(Activity activity) {
        Log.i(TAG, "onAttach");
        super.onAttach(activity);
        callManager = CallService.getCallManager();
        videoInterface = VideoInterface.getInstance();
        uiHandler = new FragmentHandler(this);

        DataApi.getInstance().setPlayListener(this);

        // initView and the layout code call callScreen, so they rely on the host being
        // InCallScreen.
        if (getActivity() instanceof InCallScreen) {
            callScreen = (InCallScreen) getActivity();
        } else {
            Log.e(TAG, "attach error activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.lechat_incall_dail_fragment, container, false);
        initView(view);
        return view;
    }

    /**
     * Finds views, wires listeners and starts local video. With no contact it returns before any
     * view is found, which leaves every view field null.
     */
    private void initView(View view) {
        contact = callScreen.getContact();
        if (contact == null) {
            Log.e(TAG, "initView mContact == null");
            return;
        }
        // The layout sizes below depend on the current pixel size of the display.
        updateScreenMetrics();

        cancelLayout = view.findViewById(R.id.phone_talk_cancel_layout);
        bottomButtonLayout = view.findViewById(R.id.phone_talk_bottom_btn_layout);
        talkButtonLayout = view.findViewById(R.id.phone_talk_btn_layout);

        callTimeView = view.findViewById(R.id.in_calltimes_ui);
        // Call time goes to two listeners, the view itself and the one from CallService.
        callTimeView.setStateController(new CallStateController(new CallStateController.CallTimeListener[]{callTimeView,
            CallService.getCallTimeListener()}));
        outgoingCallTipLayout = view.findViewById(R.id.outgoing_call_tip_layout);
        outgoingCallName = view.findViewById(R.id.outgoing_call_name);
        cameraChangeButton = view.findViewById(R.id.phone_talk_btn_camera_change);
        modeText = view.findViewById(R.id.phone_talk_btn_mode_change);
        hangUpButton = view.findViewById(R.id.phone_talk_btn_hangingup);
        cancelButton = view.findViewById(R.id.phone_talk_cancel);
        talkingScreen = view.findViewById(R.id.talkingScreen);
        remoteFrame = view.findViewById(R.id.remoteFrame);
        remoteSurface = view.findViewById(R.id.remote_surface);
        remoteSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // Hands the remote surface to callManager before any stream plays into it.
        callManager.setDataSPD(remoteSurface);
        localFrame = view.findViewById(R.id.localFrame);
        localSurface = view.findViewById(R.id.local_surface);

        talkingScreen.setOnClickListener(new TalkingScreenClickListener(this));
        cameraChangeButton.setOnClickListener(new CameraChangeClickListener(this));
        modeText.setOnClickListener(new ModeChangeClickListener(this));
        hangUpButton.setOnClickListener(new HangUpClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));

        // netState is 1 unless Wi-Fi is enabled and connected to a network. That value is passed as
        // the initial SDP mode, so off Wi-Fi the call starts in smooth mode. If the lookup throws,
        // video still starts with the value reached so far.
        if (!videoStarted) {
            int netState = 0;
            try {
                WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiManager == null || wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED || wifiInfo == null
                        || wifiInfo.getSupplicantState() != SupplicantState.COMPLETED) {
                    netState = 1;
                }
                updateSdpMode(netState);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even if the Wi-Fi lookup threw, using netState as far as it got.
            videoInterface.start(getActivity(), uiHandler, localSurface, useFrontCamera, displayOrientation, netState);
            videoStarted = true;
        }
    }

    /**
     * localViewHandler is true when the tap came from the own picture. The large frame is made
     * non-clickable and the small one clickable, so only the small picture answers taps. Example:
     * own picture small and tapped gives localFrameMaximized true and maximizeLocalFrame.
     */
    private void onSurfaceClick(boolean localViewHandler) {
        int orientation = getResources().getConfiguration().orientation;
        Log.i(TAG, "surfaceViewClick mLocalFrameMax = " + localFrameMaximized + " isLocal = " + localViewHandler);
        // In landscape a tap also shows the controls, which resets the five-second hide countdown.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showTalkingControls();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
        // 从最大化到最小化，自己变小画面
        if (localFrameMaximized && !localViewHandler) {
            localFrameMaximized = false;
            localFrame.setClickable(true);
            remoteFrame.setClickable(false);
            minimizeLocalFrame();
        }
        // 从最小化到最大化，自己变全屏
        if (!localFrameMaximized && localViewHandler) {
            localFrameMaximized = true;
            localFrame.setClickable(false);
            remoteFrame.setClickable(true);
            maximizeLocalFrame();
        }
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        DHCall foregroundCall = callManager.getForegroundCall();
        State fgCallState = foregroundCall.getState();
        Log.i(TAG, "onResume : enter " + fgCallState);
        super.onResume();
        // For an active call the peer is asked to open the media stream again. pendingAction
        // becomes VIDEOCONTROL so that the reply is not taken for a quality switch.
        if (fgCallState == State.ACTIVE) {
            JSONObject rootJsonObject = new JSONObject();
            JSONObject cmdJsonObject = new JSONObject();
            try {
                cmdJsonObject.put("action", 2);// 2打开媒体流
                cmdJsonObject.put("reason", 2);
                rootJsonObject.put("cmd", cmdJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pendingAction = PendingAction.VIDEOCONTROL;
            callManager.sendMessage(getClientId(), contact.getAccount(), rootJsonObject.toString());
            callScreen.checkNetState(callManager.getNetState());
        }
        // Restarts video stopped by onPause. The mode comes from the foreground connection, 0 if
        // none; for example a stored mode of 3 sets the smooth label and starts with 3.
        if (fgCallState.isAlive()) {
            if (!videoStarted) {
                DHConnection foregroundConnection = getForegroundConnection();
                int sdpHDSDMode = 0;
                if (foregroundConnection != null) {
                    sdpHDSDMode = foregroundConnection.getSdpHDSDMode();
                    Log.d(TAG, "sdpInfoChange sdpHDSDMode = " + sdpHDSDMode);
                    updateSdpMode(sdpHDSDMode);
                }
                videoInterface.start(getActivity(), uiHandler, localSurface, useFrontCamera, displayOrientation, sdpHDSDMode);
                videoStarted = true;
            }
        }
        Log.i(TAG, "onResume : exit " + fgCallState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        if (videoStarted) {
            videoInterface.stop();
            videoStarted = false;
        }
        if (callManager.getActiveFgCallState() == State.ACTIVE) {
            JSONObject rootJsonObject = new JSONObject();
            JSONObject cmdJsonObject = new JSONObject();
            try {
                cmdJsonObject.put("action", 1);// 1关闭媒体流
                cmdJsonObject.put("reason", 1);
                rootJsonObject.put("cmd", cmdJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pendingAction = PendingAction.VIDEOCONTROL;
            callManager.sendMessage(getClientId(), contact.getAccount(), rootJsonObject.toString());
        }
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView");
        super.onDestroyView();
        // The listener is only enabled when it can detect orientation, so that is the only case
        // that needs disabling.
        if (orientationListener != null && orientationListener.canDetectOrientation()) {
            orientationListener.disable();
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.i(TAG, "onDetach");
        hideTalkingControls();
        DataApi.getInstance().removePlayListener();
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        Log.i(TAG, "onConfigurationChanged: " + rotation);
        updateScreenMetrics();
        int degree = 90;
        switch (rotation) {
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
            default:
                degree = 90;
                break;
        }
        displayOrientation = degree;
        videoInterface.setDisplayOrientation(degree);
        // Frames are only relaid while the call is active; the outgoing screen stays locked to
        // portrait.
        if (callManager.getActiveFgCallState() == State.ACTIVE) {
            updateTalkingScreen(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Installs the listener once, on the first talking layout. SCREEN_ORIENTATION_SENSOR undoes
     * the portrait lock from updateOutgoingCallScreen so the talking screen follows the device.
     */
    private final void setupOrientationListener() {
        if (orientationListener == null) {
            final Activity activity = getActivity();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            orientationListener = new CallOrientationListener(this, activity, SensorManager.SENSOR_DELAY_NORMAL);
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            } else {
                orientationListener.disable();
            }
        }
    }

    /**
     * The argument is the degree reported by the listener. Only one task is queued at a time, 500
     * ms later; events arriving meanwhile are dropped.
     */
    final void scheduleOrientationUpdate(int timeSpan) {
        if (!rotationPending) {
            rotationPending = true;
            Runnable runnable = new DelayedRotationTask(this, timeSpan);
            uiHandler.postDelayed(runnable, 500L);
        }
    }

    /**
     * Acts only on flips between opposite rotations: 0 to 180 gives 270, 180 to 0 gives 90, 270 to
     * 90 gives 0 and 90 to 270 gives 180, the same degrees onConfigurationChanged uses for the new
     * rotation. Any other pair only records the current rotation and returns. The degree sent to
     * VideoInterface comes only from that pair; each branch that reaches the call overwrites the
     * argument.
     */
    final void updateDisplayOrientation(int rotation) {
        if (getActivity() != null) {
            int currentRotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            if (lastRotation == Surface.ROTATION_0 && currentRotation == Surface.ROTATION_180) {
                rotation = 270;
                lastRotation = currentRotation;
            } else if (lastRotation == Surface.ROTATION_180 && currentRotation == Surface.ROTATION_0) {
                rotation = 90;
                lastRotation = currentRotation;
            } else if (lastRotation == Surface.ROTATION_270 && currentRotation == Surface.ROTATION_90) {
                rotation = 0;
                lastRotation = currentRotation;
            } else if ((lastRotation != Surface.ROTATION_90 || currentRotation != Surface.ROTATION_270)) {
                lastRotation = currentRotation;
                return;
            } else {
                rotation = 180;
                lastRotation = currentRotation;
            }
            videoInterface.setDisplayOrientation(rotation);
        }
    }

    private void updateOutgoingCallScreen() {
        Log.i(TAG, "updateOutgoingCallScreen");
        // The outgoing screen is locked to portrait and remeasured before it is laid out.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        updateScreenMetrics();
        outgoingCallTipLayout.setVisibility(View.VISIBLE);

        // Type 1 contacts show nickname, or account if the nickname is empty, plus a suffix
        // string. Others show the first non-empty of remark, nickname and account; for example an
        // empty remark and null nickname give the account.
        String name;
        if (contact.getType() == 1) {
            if (contact.getNickName() == null || contact.getNickName().equals("")) {
                name = contact.getAccount() + getString(R.string.lechat_box);
            } else {
                name = contact.getNickName() + getString(R.string.lechat_box);
            }
        } else {
            name = contact.getRemark();
            if (name == null || name.equals("")) {
                name = contact.getNickName();
            }
            if (name == null || name.equals("")) {
                name = contact.getAccount();
            }
        }
        outgoingCallName.setText(name);

        bottomButtonLayout.setVisibility(View.GONE);
        remoteFrame.setVisibility(View.INVISIBLE);

        // The bottom of the cancel layout is stored on callScreen and later anchors the bottom
        // edge of the small picture in portrait.
        callScreen.setSmallSurfaceBottom(cancelLayout.getBottom());
        // Ratio of video height to width, for example 480 / 640 = 0.75.
        float realVideoRate = (float) videoInterface.getHeight() / (float) videoInterface.getWidth();
        LayoutParams layoutParams = getSurfaceLayoutParams((LayoutParams) localSurface.getLayoutParams(), screenWidth,
            screenHeight, realVideoRate);
        localSurface.setLayoutParams(layoutParams);
    }

    /**
     * Sizes a surface to cover the given area at the video's ratio, filling one side exactly and
     * overflowing the other. Portrait example: 1080 x 1920 gives showVideoRate 0.5625; with
     * realVideoRate 0.75 the height is 1920 and the width 1080 * 0.75 / 0.5625 = 1440. Landscape
     * uses height over width, so 1920 x 1080 gives width 1920 and height 1440. The passed params
     * object is changed and returned.
     */
    private LayoutParams getSurfaceLayoutParams(LayoutParams layoutParams, int screenWidth, int screenHeight,
                                                float realVideoRate) {
        float showVideoRate;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            showVideoRate = (float) screenWidth / (float) screenHeight;
            if (realVideoRate > showVideoRate) {
                layoutParams.height = screenHeight;
                layoutParams.width = (int) (screenWidth * realVideoRate / showVideoRate);
            } else {
                layoutParams.width = screenWidth;
                layoutParams.height = (int) (screenHeight * showVideoRate / realVideoRate);
            }
        } else {
            showVideoRate = (float) screenHeight / (float) screenWidth;
            if (realVideoRate > showVideoRate) {
                layoutParams.width = screenWidth;
                layoutParams.height = (int) (screenHeight * realVideoRate / showVideoRate);
            } else {
                layoutParams.height = screenHeight;
                layoutParams.width = (int) (screenWidth * showVideoRate / realVideoRate);
            }
        }
        Log.i(TAG, "getSurfaceLayoutParams layoutParams.width = " + layoutParams.width + " layoutParams.height ="
            + layoutParams.height + " showRate =" + showVideoRate + " realRate =" + realVideoRate);
        return layoutParams;
    }

    /**
     * Builds the active-call layout. Landscape goes full screen, reapplies the current frame
     * layout and shows the controls, which starts the hide timer; portrait clears full screen and
     * calls initTalkingFrame.
     */
    private void updateTalkingScreen(Configuration newConfig) {
        Log.i(TAG, "updateTalkingScreen");
        setupOrientationListener();
        outgoingCallTipLayout.setVisibility(View.GONE);
        bottomButtonLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        talkingScreen.setVisibility(View.VISIBLE);
        localFrame.setVisibility(View.VISIBLE);
        remoteFrame.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams talkBtnLayoutParams = (RelativeLayout.LayoutParams) talkButtonLayout
            .getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            callScreen.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (localFrameMaximized) {
                maximizeLocalFrame();
            } else {
                minimizeLocalFrame();
            }
            showTalkingControls();
            talkBtnLayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.dp_18);
            talkBtnLayoutParams.rightMargin = (int) getResources().getDimension(R.dimen.dp_17);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            callScreen.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            initTalkingFrame();
            talkBtnLayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.dp_39);
            // Below 720 px of width the portrait right margin is replaced; otherwise it keeps its
            // previous value.
            if (screenWidth < 720) {
                talkBtnLayoutParams.rightMargin = (int) getResources().getDimension(R.dimen.dp_2);
            }
        }
        talkBtnLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        talkButtonLayout.setLayoutParams(talkBtnLayoutParams);
    }

    /**
     * Shows the controls without starting the timer, so in portrait they stay until the talking
     * screen is tapped.
     */
    private void initTalkingFrame() {
        Log.i(TAG, "initTalkingFrame");
        talkButtonLayout.setVisibility(View.VISIBLE);
        bottomButtonLayout.setBackgroundResource(R.color.lechat_color_hide_talking);
        if (localFrameMaximized) {
            maximizeLocalFrame();
        } else {
            minimizeLocalFrame();
        }
    }

    /**
     * Own picture full screen, remote as a 16:9 thumbnail: a dp_107 width of 321 px gives height
     * 321 * 9 / 16 = 180. In portrait its bottom meets the stored small-surface bottom; in
     * landscape it sits dp_18 above the screen bottom.
     */
    private void maximizeLocalFrame() {
        Configuration configuration = getResources().getConfiguration();
        int orientation = configuration.orientation;
        Log.d(TAG, "maxLocalFrame mScreenWidth = " + screenWidth + " mScreenHeight = " + screenHeight);
        LayoutParams remoteFrameLayoutParams = (LayoutParams) remoteFrame.getLayoutParams();
        LayoutParams localFrameLayoutParams = (LayoutParams) localFrame.getLayoutParams();
        remoteFrameLayoutParams.width = (int) getResources().getDimension(R.dimen.dp_107);
        remoteFrameLayoutParams.height = (int) (remoteFrameLayoutParams.width * (9.0f / 16.0f));
        remoteFrameLayoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_17);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            remoteFrameLayoutParams.topMargin = callScreen.getSmallSurfaceBottom() - remoteFrameLayoutParams.height;
        } else {
            remoteFrameLayoutParams.topMargin = screenHeight - remoteFrameLayoutParams.height - (int) getResources().getDimension(R.dimen.dp_18);
        }
        // Gravity 0 lets the left and top margins alone place the thumbnail.
        remoteFrameLayoutParams.gravity = 0;
        remoteFrame.setLayoutParams(remoteFrameLayoutParams);
        remoteSurface.setLayoutParams(new LayoutParams(remoteFrameLayoutParams.width, remoteFrameLayoutParams.height,
            Gravity.CENTER));
        localFrameLayoutParams.width = screenWidth;
        localFrameLayoutParams.height = screenHeight;
        localFrameLayoutParams.setMargins(0, 0, 0, 0);
        localFrame.setLayoutParams(localFrameLayoutParams);
        float realVideoRate = (float) videoInterface.getHeight() / (float) videoInterface.getWidth();
        LayoutParams localSurfaceLayoutParams = (LayoutParams) localSurface.getLayoutParams();
        localSurfaceLayoutParams = getSurfaceLayoutParams(localSurfaceLayoutParams, screenWidth, screenHeight, realVideoRate);
        localSurfaceLayoutParams.gravity = Gravity.CENTER;
        localSurface.setLayoutParams(localSurfaceLayoutParams);
        // The thumbnail's surface is put on top so it draws over the full-screen local surface.
        remoteSurface.setZOrderOnTop(true);
        localSurface.setZOrderOnTop(false);
        // Removing and re-adding puts localFrame last among talkingScreen's children.
        talkingScreen.removeView(localFrame);
        talkingScreen.addView(localFrame);
    }

    /**
     * Remote picture large, own picture small. In portrait the remote frame is a full-width 16:9
     * band dp_90 below the top, for example 1080 * 9 / 16 = 607 px high; in landscape it fills the
     * screen and its surface covers it at a fixed 9:16 ratio.
     */
    private void minimizeLocalFrame() {
        Configuration configuration = getResources().getConfiguration();
        int orientation = configuration.orientation;
        LayoutParams remoteFrameLayoutParams;
        LayoutParams remoteSurfaceLayoutParams;
        LayoutParams localFrameLayoutParams;
        LayoutParams localSurfaceLayoutParams;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            remoteFrameLayoutParams = (LayoutParams) remoteFrame.getLayoutParams();
            remoteFrameLayoutParams.width = screenWidth;
            remoteFrameLayoutParams.height = screenWidth * 9 / 16;

            remoteFrameLayoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_90);

            remoteSurfaceLayoutParams = new LayoutParams(remoteFrameLayoutParams.width,
                remoteFrameLayoutParams.height, Gravity.CENTER);
        } else {
            remoteFrameLayoutParams = (LayoutParams) remoteFrame.getLayoutParams();
            remoteFrameLayoutParams.width = screenWidth;
            remoteFrameLayoutParams.height = screenHeight;

            remoteFrameLayoutParams.topMargin = 0;
            remoteSurfaceLayoutParams = (LayoutParams) remoteSurface.getLayoutParams();
            float realVideoRate = 9.0f / 16.0f;
            remoteSurfaceLayoutParams = getSurfaceLayoutParams(remoteSurfaceLayoutParams, remoteFrameLayoutParams.width,
                remoteFrameLayoutParams.height, realVideoRate);
            remoteSurfaceLayoutParams.gravity = Gravity.CENTER;
        }
        remoteFrameLayoutParams.leftMargin = 0;
        remoteFrameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        remoteFrame.setLayoutParams(remoteFrameLayoutParams);
        remoteSurface.setLayoutParams(remoteSurfaceLayoutParams);
        localFrameLayoutParams = (LayoutParams) localFrame.getLayoutParams();
        localFrameLayoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_17);
        // The small picture keeps the video ratio with width and height swapped in portrait.
        // Example: a 321 px width with 640 x 480 video gives 321 * 640 / 480 = 428 px of height.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            localFrameLayoutParams.width = (int) getResources().getDimension(R.dimen.dp_107);
            localFrameLayoutParams.height = localFrameLayoutParams.width * videoInterface.getWidth() / videoInterface
                .getHeight();
            localFrameLayoutParams.topMargin = callScreen.getSmallSurfaceBottom()
                - localFrameLayoutParams.height;
        } else {
            localFrameLayoutParams.height = (int) getResources().getDimension(R.dimen.dp_107);
            localFrameLayoutParams.width = localFrameLayoutParams.height * videoInterface.getWidth() / videoInterface
                .getHeight();
            localFrameLayoutParams.topMargin = screenHeight - localFrameLayoutParams.height - (int) getResources().getDimension(R.dimen.dp_18);
        }
        localFrame.setLayoutParams(localFrameLayoutParams);
        localSurfaceLayoutParams = new LayoutParams(localFrameLayoutParams.width, localFrameLayoutParams.height,
            Gravity.CENTER);
        localSurface.setLayoutParams(localSurfaceLayoutParams);
        // The small local surface is put on top so it draws over the remote surface.
        remoteSurface.setZOrderOnTop(false);
        localSurface.setZOrderOnTop(true);
        talkingScreen.removeView(localFrame);
        talkingScreen.addView(localFrame);
    }

    /**
     * Counts seconds while timerRunning holds and while it is still the current timerThread. When
     * the count reaches 5 it posts TimerTickTask to the UI thread; the count passes 5 only once
     * until showTalkingControls resets it.
     */
    class CallTimerThread extends Thread {
        private CallTimerThread() {}

        @Override
        public void run() {
            while (timerRunning && timerThread == this) {
                elapsedSeconds++;
                try {
                    // An interrupt only cuts the sleep short; the loop checks its conditions
                    // again.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (elapsedSeconds == 5 && timerThread == this) {
                    uiHandler.post(new TimerTickTask(this));
                }

            }
        }
    }

    /**
     * Clearing timerRunning and timerThread makes the timer's loop end after its current sleep,
     * and the next show starts a new thread.
     */
    final void hideTalkingControls() {
        talkButtonLayout.setVisibility(View.GONE);
        bottomButtonLayout.setBackgroundResource(R.color.lechat_color_hide_talking);
        timerRunning = false;
        elapsedSeconds = 0;
        timerThread = null;
    }

    /**
     * A running timer is reused with its count reset, so each show restarts the five-second
     * countdown. If a cleared thread is still sleeping while a new one starts, the old one exits
     * because timerThread no longer points to it.
     */
    final void showTalkingControls() {
        talkButtonLayout.setVisibility(View.VISIBLE);
        bottomButtonLayout.setBackgroundResource(R.color.lechat_color_show_talking);
        elapsedSeconds = 0;
        timerRunning = true;
        if (timerThread == null) {
            timerThread = new CallTimerThread();
            timerThread.start();
        }
    }

    private void updateScreenMetrics() {
        // Pixel sizes of the current display, which swap on rotation, so this is called before
        // each layout.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        LogHelper.log(TAG, "getScreenRec() mScreenWidth = " + screenWidth + " mScreenHeight =" + screenHeight
            + " density =" + dm.density);
    }

    /**
     * Holds the fragment weakly so queued messages don't keep it alive; messages for a collected
     * fragment are dropped.
     */
    static class FragmentHandler extends Handler {
        WeakReference<InCallDailFragment> fragmentRef;

        public FragmentHandler(InCallDailFragment fragment) {
            this.fragmentRef = new WeakReference<InCallDailFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            InCallDailFragment fragment = fragmentRef.get();
            if (fragment != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1000:
                        // 1000 comes from onStreamPlayed and reapplies the maximized layout once
                        // the remote stream plays, if the own picture is large.
                        if (fragment.localFrameMaximized) {
                            fragment.maximizeLocalFrame();
                        }
                        break;
                    case 1001:
                        // 1001 shows its toast once, and only while the fragment is attached to an
                        // activity.
                        if (fragment.cameraWarningPending && fragment.getActivity()!=null) {
                            AppUtils.showToast(fragment.getActivity(), R.string.lechat_contact_camera_disenble, 0, 0);
                            fragment.cameraWarningPending = false;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Replies are ignored unless a quality switch is pending. On success the label flips and the
     * new mode goes to the connection: a label showing high stores 1 and shows smooth, a label
     * showing smooth stores 0 and shows high, the same value ModeChangeClickListener requested. On
     * failure the label stays and a failure toast shows.
     */
    public void onSendMessageResult(final AsyncResult asyncResult) {
        OprateCode oprateCode = ((ReceiveMessage) asyncResult.result).getOprateCode();
        LogHelper.log(TAG, "onSendMessageResult oprateCode = " + oprateCode);
        if (pendingAction == PendingAction.QUALITY) {
            int messageResId;
            if (oprateCode == OprateCode.Success) {
                DHConnection foregroundConnection = getForegroundConnection();
                if (foregroundConnection == null) {
                    return;
                }
                int sdpHDSDMode = foregroundConnection.getSdpHDSDMode();

                sdpHDSDMode = ((String) modeText.getText()).equals(getResources().getString(R.string.lechat_video_mode_high)) ? 1
                    : 0;

                if (sdpHDSDMode == 0) {
                    modeText.setText(R.string.lechat_video_mode_high);
                    sdpHDSDMode = 0; 

                } else {
                    modeText.setText(R.string.lechat_video_mode_smooth);
                    sdpHDSDMode = 1;
                }
                messageResId = R.string.lechat_stream_switch_policy_success;
                foregroundConnection.setSdpHDSDMode(sdpHDSDMode);
            } else {
                messageResId = R.string.lechat_stream_switch_policy_fail;
            }
            // The progress toast from ModeChangeClickListener is closed before the result toast.
            if (callScreen != null) {
                callScreen.hideProgress();
            }
            AppUtils.showToast(getActivity(), messageResId, 0, 1000);
        }
    }

    /**
     * Needs the views from initView, because updateScreen lays them out.
     */
    public void setContact(ChatContact contact) {
        this.contact = contact;
        updateScreen();
    }

    /**
     * callTimeView is always refreshed. Dialing calls get the outgoing layout; an active call gets
     * the talking layout, a visible timer and frame click listeners; any other state hides the
     * timer.
     */
    public void updateScreen() {
        DHPhoneState phoneState = callManager.getPhonetState();
        State fgCallState = callManager.getActiveFgCallState();
        LogHelper.log(TAG, "updateScreen:  phoneState = " + phoneState + " fgCallState = " + fgCallState);
        callTimeView.updateForegroundCall(callManager);
        if (fgCallState.isDialing()) {
            updateOutgoingCallScreen();
        } else if (fgCallState == State.ACTIVE) {
            updateTalkingScreen(getResources().getConfiguration());
            callTimeView.setVisibility(View.VISIBLE);
            remoteFrame.setOnClickListener(new RemoteFrameClickListener(this));
            localFrame.setOnClickListener(new LocalFrameClickListener(this));
        } else {
            callTimeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Null when the foreground call has no connection; the value goes straight into sendMessage.
     */
    final String getClientId() {
        if (getForegroundConnection() == null) {
            return null;
        }
        return getForegroundConnection().getClientID();
    }

    /**
     * The latest connection of the foreground call, which can be null.
     */
    public DHConnection getForegroundConnection() {
        return callManager.getForegroundCall().getLatestConnection();
    }

    /**
     * Closes the camera through CallActions only if it reports the camera open.
     */
    final void releaseCamera() {
        if (CallActions.isCameraOpen()) {
            CallActions.closeCamera();
        }
    }

    /**
     * Tells onSendMessageResult which request the next reply answers; DEFAULT until the first
     * request.
     */
    enum PendingAction {
        DEFAULT,
        QUALITY,
        VIDEOCONTROL;
    }

    /**
     * Codes 0 and 2 show high, 1 and 3 show smooth; any other value leaves the label as it is.
     */
    public void updateSdpMode(int sdpHDSDMode) {
        Log.d(TAG, "updateSdpMode sdpHDSDMode = " + sdpHDSDMode);
        if (sdpHDSDMode == 0 || sdpHDSDMode == 2) {
            modeText.setText(R.string.lechat_video_mode_high);
        } else if (sdpHDSDMode == 1 || sdpHDSDMode == 3) {
            modeText.setText(R.string.lechat_video_mode_smooth);
        }
    }

    @Override
    public void onStreamPlayed(int param) {
        // Routed through uiHandler so the relayout runs on the main thread.
        uiHandler.sendEmptyMessage(1000);
    }


    /** A tap on the talking screen shows the controls, or hides them when they show. */
    static class TalkingScreenClickListener implements View.OnClickListener {
        private final InCallDailFragment fragment;

        TalkingScreenClickListener(InCallDailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // The visibility of the button row decides whether this tap hides or shows.
            if (fragment.talkButtonLayout.getVisibility() == View.VISIBLE) {
                fragment.hideTalkingControls();
            } else {
                fragment.showTalkingControls();
            }
        }
    }

    /** Switches between the front and the back camera. */
    static class CameraChangeClickListener implements View.OnClickListener {
        private final InCallDailFragment fragment;

        CameraChangeClickListener(InCallDailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.videoInterface.switchCamera();
            // The flag follows the switch so a restart after onPause opens the same camera.
            fragment.useFrontCamera = !fragment.useFrontCamera;
        }
    }

    /**
     * Asks the peer to switch between the high and the smooth stream: the label shows the mode in
     * use, so the other one is requested (0 high, 1 smooth). onSendMessageResult applies the
     * answer.
     */
    static class ModeChangeClickListener implements View.OnClickListener {
        private final InCallDailFragment fragment;

        ModeChangeClickListener(InCallDailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            int requestedMode = fragment.getString(R.string.lechat_video_mode_high)
                    .equals(fragment.modeText.getText().toString()) ? 1 : 0;
            JSONObject rootJsonObject = new JSONObject();
            JSONObject cmdJsonObject = new JSONObject();
            try {
                cmdJsonObject.put("action", 3);
                cmdJsonObject.put("sdpHDSDMode", requestedMode);
                rootJsonObject.put("cmd", cmdJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Set before sending so the reply is recognized as a quality answer.
            fragment.pendingAction = PendingAction.QUALITY;
            if (fragment.callScreen != null) {
                fragment.callScreen.showProgressToast(fragment.getActivity(), R.string.lechat_video_mode_switching, 0, true);
            }
            fragment.callManager.sendMessage(fragment.getClientId(), fragment.contact.getAccount(), rootJsonObject.toString());
        }
    }

    /** Ends the call. */
    static class HangUpClickListener implements View.OnClickListener {
        HangUpClickListener(InCallDailFragment fragment) {
        }

        @Override
        public void onClick(View v) {
            CallActions.hangupCall();
        }
    }

    /** Cancels the outgoing call. */
    static class CancelClickListener implements View.OnClickListener {
        CancelClickListener(InCallDailFragment fragment) {
        }

        @Override
        public void onClick(View v) {
            CallActions.hangupCall();
        }
    }

    /** Turns of the phone reach the camera rotation through scheduleOrientationUpdate. */
    static class CallOrientationListener extends OrientationEventListener {
        private final InCallDailFragment fragment;

        CallOrientationListener(InCallDailFragment fragment, Context context, int rate) {
            super(context, rate);
            this.fragment = fragment;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // ORIENTATION_UNKNOWN is reported when the device lies flat and carries no angle.
            if (orientation != ORIENTATION_UNKNOWN) {
                fragment.scheduleOrientationUpdate(orientation);
            }
        }
    }

    /** Applies a pending rotation and allows the next one to be scheduled. */
    static class DelayedRotationTask implements Runnable {
        private final InCallDailFragment fragment;
        private final int rotation;

        DelayedRotationTask(InCallDailFragment fragment, int rotation) {
            this.fragment = fragment;
            this.rotation = rotation;
        }

        @Override
        public void run() {
            // The flag is cleared before the rotation is applied so the next event can schedule
            // again.
            fragment.rotationPending = false;
            fragment.updateDisplayOrientation(rotation);
        }
    }

    /** Five seconds without a show: the talking controls hide. */
    class TimerTickTask implements Runnable {
        TimerTickTask(CallTimerThread timer) {
        }

        @Override
        public void run() {
            // Posted through uiHandler, so it runs on the main thread where the views can be
            // changed.
            hideTalkingControls();
        }
    }

    /** A tap on the peer's picture makes it the large one. */
    static class RemoteFrameClickListener implements View.OnClickListener {
        private final InCallDailFragment fragment;

        RemoteFrameClickListener(InCallDailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.onSurfaceClick(false);
        }
    }

    /** A tap on the own picture makes it the large one. */
    static class LocalFrameClickListener implements View.OnClickListener {
        private final InCallDailFragment fragment;

        LocalFrameClickListener(InCallDailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.onSurfaceClick(true);
        }
    }
}
