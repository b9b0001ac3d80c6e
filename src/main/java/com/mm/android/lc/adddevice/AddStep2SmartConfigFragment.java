/*
 * Drives the second step of adding a device over Wi‑Fi: it sends the network name and password to
 * the device by sound and by LinkIPC, then waits for the device to reach the cloud and binds it to
 * the account. A one-second tick (run) reposts itself on timerHandler to advance a progress bar
 * and RingView, and ends the phase in failure when the count reaches maxSecond. Results from
 * LinkIPC, AudioPairProxy, DeviceManager callbacks and the timeout runnable all arrive as messages
 * on timerHandler and are dispatched in handleTimerMessage. That chain moves the screen from sound
 * pairing into the cloud phase (code 22345), then to online, bind or register, and finally swaps
 * in the end, valid-code or security-error fragment. Shared flags such as cloudConnected,
 * waitingLanOnline, addSucceeded and backPressed pick the failure screens and are sent in the
 * pairing report when the fragment is destroyed.
 */
package com.mm.android.lc.adddevice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.business.account.AccountInfoManager;
import com.android.business.device.DeviceManager;
import com.android.business.entity.AutoPairInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.WifiParams;
import com.android.business.exception.BusinessException;
import com.android.business.service.BindService;
import com.android.business.task.TaskRunner;
import com.example.dhcommonlib.audiopair.AudioPairProxy;
import com.example.dhcommonlib.smartConfig.LinkIPC;
import com.example.dhcommonlib.util.LogHelper;
import com.example.dhcommonlib.util.PreferencesHelper;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.adddevice.ui.RingView;
import com.mm.android.lc.adddevice.util.AddDeviceUtils;
import com.mm.android.lc.adddevice.util.StepTimerHandler;
import com.mm.android.lc.common.App;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.LCAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Fragment that is also the click listener, the RingView continue-waiting listener and the
 * per-second tick Runnable that timerHandler reposts.
 */
public class AddStep2SmartConfigFragment extends BaseFragment implements View.OnClickListener,
        RingView.ContinueWaitingListener, Runnable {

    /**
     * Pairing report; it is rebuilt on create and on each continue-wait, and filled in and sent by
     * reportConfigResult.
     */
    private AutoPairInfo autoPairInfo;
    RingView ringView;
    ScrollView scrollView;
    /**
     * Opens the help web page; it is created in the constructor so that it already exists when
     * bindListeners passes it to the help links.
     */
    private View.OnClickListener helpClickListener;
    /**
     * Only set by startAudioPairWithParams; while it is null, findScanResult records no MAC
     * address and the report says "Unknown" for the Wi‑Fi info.
     */
    private WifiParams wifiParams;

    private final String tag = "AddStep2SmartConfigFragment";
    StepTimerHandler timerHandler;
    LinkIPC linkIpc;
    RingView.ContinueWaitingListener continueWaitingListener;
    /**
     * Tag of the help-call dialog; while that dialog is visible, run() stops ticking and a timeout
     * stops the config instead of showing the failure screen.
     */
    private final String callDialogTag = "call400";
    /**
     * Tag of the stop-config dialog, which the failure screens close if it is still open.
     */
    private final String stopConfigDialogTag = "stop_config_dialog";

    /**
     * Message codes handled in handleTimerMessage; the DeviceManager callbacks and timeoutRunnable
     * post them so that all state changes run on timerHandler.
     */
    private final int msgFailedBind = 3;
    private final int msgFailedOnline = 4;
    private final int msgSuccessOnline = 5;
    private final int msgSuccessAdd = 7;
    private final int msgFailedAddDevice = 9;
    private final int msgTimeOut = 16;
    private final int msgSuccessOnlineEx = 17;

    /**
     * Length in seconds of the current phase: 90 for sound pairing, or the CONTINUE_WAIT_TIME
     * argument, and then defaultMaxSecond once the cloud phase starts.
     */
    private int maxSecond = 90;
    /**
     * Always reset together with maxSecond, so the DeviceManager timeout matches the progress bar;
     * with 20 seconds this is 20 * 1000 = 20000 ms.
     */
    private int timeoutMillis = maxSecond * 1000;
    private final int defaultMaxSecond = 20;

    /**
     * Device identifiers read from the arguments; null is stored as "" so later calls and the
     * report never see null.
     */
    String snCode = "";
    private String regCode = "";
    private String deviceType = "";

    private ProgressBar progressBar;
    private TextView loadingText;
    private TextView keepDistanceText;
    private TextView waitingContinueView;
    private TextView failTipView;
    private TextView helpTipView;
    private TextView backToPwdView;
    private ImageView loadingAnimView;
    private ImageView routerIcon;
    private ImageView deviceTypeIcon;
    private TextView nextView;
    private TextView backHomeText;
    private TextView againButton;

    private AudioPairProxy audioPairProxy;

    private AudioManager audioManager;
    private int originalVolume;
    private LCAlertDialog alertDialog;
    BusinessHandler businessHandler = null;
    /**
     * False while the device is still being sent the network by sound or LinkIPC, true in the
     * cloud phase; run() uses it to pick which failure screen to show and whether to signal
     * RingView.
     */
    private boolean cloudConnected = false;
    /**
     * Stays true until the device is reported online; showFailed uses it to choose between the
     * connect-timeout text and the general error text.
     */
    private boolean waitingLanOnline = true;
    private String logoUrl;
    /**
     * Set only when back finishes the activity; reportConfigResult copies it into the report.
     */
    boolean backPressed = false;
    private String currentTime;
    /**
     * True once the device is added or a valid code is requested; the report sends "Success" or
     * "Failure" from it.
     */
    private boolean addSucceeded = false;

    /**
     * Converts density-independent pixels to pixels; for example, 10 dp at a display density of
     * 2.0 gives 20 px, truncated to an int.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                this.getResources().getDisplayMetrics());
    }

    /**
     * Must run before onViewCreated: it builds the LinkIPC with the 90-second default timeout,
     * stamps the start time before initAutoPairInfo reads it, and creates timerHandler.
     */
    private void initComponents() {
        audioPairProxy = new AudioPairProxy();
        linkIpc = new LinkIPC(this.timeoutMillis);
        currentTime = DateFormat.format("yyyy-MM-dd hh:mm:ss", System.currentTimeMillis()).toString();
        initAutoPairInfo(currentTime);
        continueWaitingListener = this;
        initTimer();
    }

    private void initTimer() {
        // Every message sent to the handler, whether from this class or from the pairing libraries
        // it is given to, goes through handleTimerMessage.
        timerHandler = new StepTimerHandler() {

            @Override
            public void handleMessage(Message msg) {
                handleTimerMessage(msg);
            }
        };
    }

    /**
     * Central state machine for the step; each case starts the next wait or shows a result screen.
     */
    protected void handleTimerMessage(Message msg) {
        // Messages that arrive after the fragment has left its activity are dropped, because every
        // branch touches views, resources or the activity.
        if (!(isAdded() && getActivity() != null)) {
            return;
        }
        switch (msg.what) {
            // A failed online wait or failed bind check (re)starts waitDeviceBind, so a failing
            // bind check keeps polling until success, the timeout or a stop.
            case msgFailedBind:
            case msgFailedOnline:
                waitDeviceBind();
                break;

            case msgSuccessOnline:
                LogHelper.debug(tag, "successOnline");
                // The online callback forwards its result object here, and it is cast to
                // DeviceInfo.
                DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
                waitingLanOnline = false;
                loadingText.setText(getResources().getString(R.string.step2_by_wlan_config));
                // Box models cannot be added from this flow, so they end on the failure screen at
                // once.
                if (AddDeviceUtils.isBoxDevice(deviceInfo.getDeviceModel())) {
                    toast(R.string.add_box_is_not_avaiable);
                    showFailed();
                    break;
                }
                // When the user gave no registration code but the device carries one, the user is
                // sent to enter it instead of binding blindly.
                if (TextUtils.isEmpty(regCode) && deviceInfo.hasField(DeviceInfo.Field.RegCode)) {
                    goToInputValidCode();
                    break;
                }
                waitDeviceRegister();
                break;

            case msgSuccessAdd:
                LogHelper.debug(tag, "successAdd");
                onSuccessAdd();
                break;

            case msgFailedAddDevice:
                failedAddDevice();
                LogHelper.debug(tag, "failedAddDevice");
                break;
            case msgTimeOut:
                LogHelper.debug(tag, "TimeOut");
                // If the help-call dialog is open, the timeout only stops the work; dismissing
                // that dialog calls onContinue, which starts again.
                if (alertDialog != null && alertDialog.isVisible() && callDialogTag.equals(alertDialog.getTag())) {
                    stopSmartConfig();
                } else {
                    showFailed();
                }
                break;
            case msgSuccessOnlineEx:
                LogHelper.debug(tag, "successOnlineEx");
                // After the bind check succeeds, device info is fetched: a device with a
                // registration code needs the code entered, otherwise adding is finished.
                DeviceManager.getInstance().getDeviceInfoAsync(snCode, new BusinessHandler(App.getAppContext()) {
                    @Override
                    public void handleBusiness(Message msg, int actionId, Object obj) {
                        switch (msg.arg1) {
                            case 0:
                                DeviceInfo deviceInfo = (DeviceInfo) obj;
                                //有regCode,跳转到再次输入regCode界面
                                if (deviceInfo.hasField(DeviceInfo.Field.RegCode)) {
                                    goToInputValidCode();
                                } else { //无regCode 跳转end界面
                                    onSuccessAdd();
                                }
                                break;
                            default:
                                // Any non-zero result code shows the security error screen, with
                                // the callback object used as its description.
                                showSecurityError(obj, msg.arg1);
                                break;
                        }
                    }
                });
                break;
            case 265: // continue waiting: poll the device state again
                // Reached from checkDeviceOnline's one-second reschedule, which turns it into a
                // polling loop.
                checkDeviceOnline();
                break;
            case 12345:
                LogHelper.debug(tag, "audiopair success");
                break;
            case 12346:
                LogHelper.debug(tag, "audiopair failed");
                // Failed sound pairing only stops the audio; the tick and LinkIPC keep running.
                audioPairProxy.stopAudioData();
                break;
            case 22345:
                LogHelper.debug(tag, "smartConfig success");
                // Switches from the Wi‑Fi sending phase to the cloud phase: the sound and LinkIPC
                // are stopped and detached from this handler, the volume is restored, and the
                // count restarts at 1 of defaultMaxSecond.
                updateStepTwo();
                restoreVolume();
                linkIpc.stopConfig();
                linkIpc.setHandler(snCode, null);
                audioPairProxy.hasReceiveSign(null);
                // Example: the 90-second count becomes 20 seconds, timeoutMillis becomes 20000,
                // and the bar restarts at 1/20.
                maxSecond = defaultMaxSecond;
                timeoutMillis = maxSecond * 1000;
                progressBar.setMax(maxSecond);
                progressBar.setTag(1);
                progressBar.setProgress(1);
                ringView.setMaxSecondAndReStart(maxSecond);
                // From here on, reaching maxSecond in run() means the cloud phase failed, not the
                // Wi‑Fi sending.
                cloudConnected = true;


                backToPwdView.setVisibility(View.GONE);
                keepDistanceText.setVisibility(View.GONE);
                nextView.setVisibility(View.GONE);
                loadingText.setVisibility(View.VISIBLE);
                ringView.setVisibility(View.VISIBLE);

                loadingText.setText(getResources().getString(R.string.step2_by_wlan_conecting_to_lorreno_platform));
                deviceTypeIcon.setImageResource(R.drawable.adddevice_icon_cloud);
                ImageLoader.getInstance().displayImage(logoUrl, routerIcon, AddDeviceUtils.getDisplayImageOptions());

                // With the wifi_config argument set, the device state is polled every second;
                // otherwise DeviceManager waits for the device to come online under a timeout.
                if (getArguments().getBoolean("wifi_config")) {
                    checkDeviceOnline();
                } else {
                    waitDeviceOnline();
                }
                break;
        }
    }

    /**
     * Marks step one in the step indicator; the fragment tagged STEP is cast without a type check,
     * so it must be an AddStepsByWlanFragment.
     */
    private void updateStepOne() {
        if (getActivity() != null) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
            if (fragment != null) {
                AddStepsByWlanFragment wlanFragment = (AddStepsByWlanFragment) fragment;
                wlanFragment.resetSteps();
                wlanFragment.setStep(1);
            }
        }
    }

    /**
     * Same as updateStepOne but marks step two; it is called each time the cloud phase starts.
     */
    private void updateStepTwo() {
        if (getActivity() != null) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
            if (fragment != null) {
                AddStepsByWlanFragment wlanFragment = (AddStepsByWlanFragment) fragment;
                wlanFragment.resetSteps();
                wlanFragment.setStep(2);
            }
        }
    }

    private void bindViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        // The bar is sized from the 90-second default; later phases call setMax again.
        progressBar.setMax(maxSecond);

        loadingAnimView = (ImageView) view.findViewById(R.id.loading_anim);
        routerIcon = (ImageView) view.findViewById(R.id.iv_adddevice_icon_router);
        deviceTypeIcon = (ImageView) view.findViewById(R.id.iv_adddevice_icon_device_type);

        loadingText = (TextView) view.findViewById(R.id.loading_str);
        keepDistanceText = (TextView) view.findViewById(R.id.step3_keep_distance);
        backToPwdView = (TextView) view.findViewById(R.id.tv_return_back_to_pwd_input);
        ringView = (RingView) view.findViewById(R.id.ringview);
        nextView = (TextView) view.findViewById(R.id.tv_next);
        nextView.setVisibility(View.GONE);

        scrollView = (ScrollView) view.findViewById(R.id.sv_adddevice_icon_router);
        // The ring is laid out below the router icon, as wide as its circle and two thirds as
        // tall; a 300 px circle gives a 300 by 200 px frame.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ringView.getCircleWidth(), ringView.getCircleWidth() * 2 / 3);
        params.topMargin = dpToPx(10);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, R.id.rl_adddevice_icon_router);
        ringView.setLayoutParams(params);

        String content = this.getString(R.string.step2_error_by_wlan_waiting);
        if (content != null) {
            // The waiting text is split at half its length into two lines; a 9-character string
            // gives 4 characters and then 5.
            ringView.setWaitingText(content.substring(0, content.length() / 2), content.substring(content.length() / 2, content.length()));
        }

        ringView.setMaxSecondAndReStart(maxSecond);

        helpTipView = (TextView) view.findViewById(R.id.tv_faid_help_tip);
        failTipView = (TextView) view.findViewById(R.id.tv_faid_tip);
        waitingContinueView = (TextView) view.findViewById(R.id.tv_waiting_continue);
        againButton = (TextView) view.findViewById(R.id.tv_again);
        backHomeText = (TextView) view.findViewById(R.id.tv_step2_error_by_wlan_back_home);
        // The exit link reads "exit config" in wifi_config mode and "back home" otherwise; in both
        // cases it finishes the activity.
        if(getArguments().getBoolean("wifi_config")){
            backHomeText.setText(getString(R.string.step2_error_by_wlan_exit_config));
        }else {
            backHomeText.setText(getString(R.string.step2_error_by_wlan_back_home));
        }
        bindListeners();
    }

    private void bindListeners() {
        nextView.setOnClickListener(this);
        // The help link uses helpClickListener, so the constructor must have set it.
        AddDeviceUtils.setLinkText(0, R.string.step2_error_by_wlan_help, helpClickListener, helpTipView);

        backHomeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        againButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stopping first clears queued ticks, timeouts and callbacks, so the retry starts
                // with a single tick chain.
                stopSmartConfig();
                retryWithoutErrors();
            }
        });

        waitingContinueView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onContinue();
            }
        });

    }

    /**
     * Only sets up the help link listener; the arguments are read later, when it is clicked.
     */
    public AddStep2SmartConfigFragment() {
        helpClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Bundle arguments = AddStep2SmartConfigFragment.this.getArguments();
                // A missing help URL is passed on as "", so AddTipWebView always gets a non-null
                // extra.
                String url = arguments.getString("urladdresshelp");
                if (url == null) {
                    url = "";
                }
                Intent i = new Intent();
                i.putExtra("url_help", url);
                i.setClass(AddStep2SmartConfigFragment.this.getActivity(), AddTipWebView.class);
                startActivity(i);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so timerHandler and linkIpc exist before any view wiring or
        // start call uses them.
        initComponents();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adddevice_step2_connecting, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks step one first; both branches below may move it on to step two.
        updateStepOne();
        Bundle arguments = getArguments();
        if (arguments != null) {
            logoUrl = arguments.getString("logourl");
            logoUrl = logoUrl == null ? "" : logoUrl;
            // CONTINUE_WAIT_TIME means the device already has the network: sound pairing and
            // LinkIPC are skipped and the cloud phase starts at once, with that many seconds.
            if (arguments.containsKey("CONTINUE_WAIT_TIME")) {
                maxSecond = arguments.getInt("CONTINUE_WAIT_TIME");
                // Keeps the DeviceManager timeout in seconds times 1000, e.g. 60 gives 60000 ms.
                timeoutMillis = maxSecond * 1000;
                snCode = arguments.getString("SNCODE");
                snCode = snCode == null ? "" : snCode;
                regCode = arguments.getString("REGCODE");
                regCode = regCode == null ? "" : regCode;
                deviceType = arguments.getString("TYPE");
                deviceType = deviceType == null ? "" : deviceType;
                startLoadingAnim();
                // The first tick runs after one second; each tick then posts the next one.
                timerHandler.postDelayed(this, 1000l);
                updateStepTwo();
                cloudConnected = true;

                backToPwdView.setVisibility(View.GONE);
                keepDistanceText.setVisibility(View.GONE);
                nextView.setVisibility(View.GONE);
                loadingText.setVisibility(View.VISIBLE);
                ringView.setVisibility(View.VISIBLE);

                loadingText.setText(getResources().getString(R.string.step2_by_wlan_conecting_to_lorreno_platform));
                deviceTypeIcon.setImageResource(R.drawable.adddevice_icon_cloud);
                ImageLoader.getInstance().displayImage(logoUrl, routerIcon, AddDeviceUtils.getDisplayImageOptions());

                if (getArguments().getBoolean("wifi_config")) {
                    checkDeviceOnline();
                } else {
                    waitDeviceOnline();
                }

                ringView.setMaxSecondAndReStart(maxSecond);
                // The right title button is turned off while work is running; stopSmartConfig and
                // releaseOnDestroy turn it back on.
                EventEngine.getEventEngine("righttitle")
                        .post(Event.obtain(R.id.add_device_config_right_title_enable_false));
            } else {
                // Normal path: reads the network and device fields, starts sound and LinkIPC
                // sending, and gives LinkIPC this handler so its results arrive in
                // handleTimerMessage.
                startAudioPairWithParams(arguments);
                showDeviceIcon(arguments);
                linkIpc.setHandler(snCode, timerHandler);
                startLoadingAnim();
                timerHandler.postDelayed(this, 1000l);
                EventEngine.getEventEngine("righttitle").post(Event.obtain(R.id.add_device_config_right_title_enable_false));
            }
        }

        // The back-to-password link only acts in wifi_config mode, where it clears every queued
        // message and closes the activity.
        AddDeviceUtils.setLinkText(R.string.step1_by_wlan_back_to_pwd_input1, R.string.step1_by_wlan_back_to_pwd_input2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getArguments().getBoolean("wifi_config")) {
                    timerHandler.removeCallbacks(AddStep2SmartConfigFragment.this);
                    timerHandler.removeCallbacksAndMessages(null);
                    getActivity().finish();
                }
            }
        }, backToPwdView);
    }

    /**
     * One tick per second: the progress count is kept as an Integer in the progress bar's tag and
     * compared with maxSecond.
     */
    @Override
    public void run() {
        // While the help-call dialog is shown, the tick returns without reposting, so the count
        // freezes until onContinue posts a new tick.
        if (alertDialog != null && alertDialog.isVisible() && callDialogTag.equals(alertDialog.getTag())) {
            return;
        }

        int progress = 0;
        Object obj = progressBar.getTag();
        // A missing tag counts as 1, the same start value the restart paths store.
        if (obj != null) {
            progress = (int) obj;
        } else {
            progress = 1;
        }

        // With maxSecond 90 and a start at 1, the bar reaches 90 after 89 ticks, and the next run
        // ends the phase; the failure screen depends on the phase.
        if (progress == maxSecond) {
            if (!cloudConnected) {
                showConfigFailed();
            } else {
                ringView.finishCountProgress();
                showFailed();
            }
        } else {
            if (!cloudConnected) {
                // During the Wi‑Fi sending phase each tick also runs failRunnable through
                // TaskRunner, which calls RingView.callBackFail.
                TaskRunner.execute(failRunnable);
            }
            ++progress;
            ringView.updateProgress();
            progressBar.setTag(progress);
            progressBar.setProgress(progress);
            timerHandler.postDelayed(this, 1000l);
        }
    }

    /**
     * Continue-waiting action from the failure screen, RingView and the help-call dialog: it
     * starts sound and LinkIPC sending again with a new start time and report, at the current
     * maxSecond.
     */
    @Override
    public void onContinue() {
        currentTime = DateFormat.format("yyyy-MM-dd hh:mm:ss", System.currentTimeMillis()).toString();
        initAutoPairInfo(currentTime);
        // The handler was paused by stopSmartConfig, so it is resumed before new work is posted.
        if (timerHandler != null && timerHandler.isPaused()) {
            timerHandler.resume();
        }
        LogHelper.debug(tag, "countDown--->continueWait =");
        loadingText.setText(getResources().getString(R.string.step1_by_wlan_connecting_to_tplink));
        Bundle arguments = getArguments();
        if (arguments != null) {
            showDeviceIcon(arguments);
            // Sending restarts from the arguments; snCode and regCode are read again, and
            // wifiParams is kept.
            startAudioPair(arguments);
        }
        waitingContinueView.setVisibility(View.GONE);
        helpTipView.setVisibility(View.GONE);
        failTipView.setVisibility(View.GONE);
        // The text is set while hidden, so the timeout message is ready if the screen is shown
        // again.
        failTipView.setText(R.string.step2_error_by_wlan_net_connect_time_out);

        loadingText.setVisibility(View.VISIBLE);
        keepDistanceText.setVisibility(View.VISIBLE);
        nextView.setVisibility(View.GONE);
        ringView.setVisibility(View.VISIBLE);

        linkIpc.setHandler(snCode, timerHandler);
        startLoadingAnim();
        progressBar.setTag(1);
        progressBar.setProgress(1);
        ringView.resetIfFinished();
        // Puts run() back in the sending phase, so reaching maxSecond shows showConfigFailed
        // again.
        cloudConnected = false;
        timerHandler.postDelayed(this, 1000l);
        EventEngine.getEventEngine("righttitle").post(Event.obtain(R.id.add_device_config_right_title_enable_false));

        // Alpha is restored after the view changes above; showConfigFailed dims the ring to 0.5.
        timerHandler.post(new Runnable() {
            @Override
            public void run() {
                ringView.setAlpha(1.0f);
            }
        });
    }

    /**
     * Only the next button is wired here; it skips straight to the cloud phase through
     * retryCountdown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                retryCountdown();
                break;
        }
    }

    /**
     * Returns true so the event is consumed while the ring is showing and the stop dialog asks
     * first; otherwise the activity finishes and backPressed is recorded for the report.
     */
    @Override
    public boolean onBackPressed() {
        boolean ret = true;
        LogHelper.debug(tag, "countDown--->onBackPressed()" +
                "mProgressBar.getProgress() < mProgressBar.getMax()&&" +
                progressBar.getProgress() + "  --->mRingView.isFinishCount() = " + ringView.isFinished());
        if (ringView.isShown()) {
            showStopDialog();
        } else {
            getActivity().finish();
            backPressed = true;
            ret = super.onBackPressed();
        }
        return ret;
    }

    /**
     * The report is sent first, while snCode, flags and linkIpc still hold this run's values; then
     * the listener, sound and LinkIPC are released and any queued messages are removed.
     */
    @Override
    public void onDestroy() {
        reportConfigResult();
        super.onDestroy();
        releaseOnDestroy();
        this.dismissAlertDialog();
        timerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Failure of the Wi‑Fi sending phase: it sends the report, stops the work, and offers both
     * next (cloud phase) and continue waiting (send again).
     */
    private void showConfigFailed() {
        reportConfigResult();
        // The stop dialog is closed so it does not remain over the failure screen;
        // dismissAllowingStateLoss also works after state is saved.
        if (alertDialog != null && alertDialog.isVisible() && stopConfigDialogTag.equals(alertDialog.getTag())) {
            alertDialog.dismissAllowingStateLoss();
            alertDialog = null;
        }

        nextView.setVisibility(View.VISIBLE);
        stopSmartConfig();
        loadingText.setVisibility(View.GONE);
        helpTipView.setVisibility(View.VISIBLE);
        failTipView.setVisibility(View.VISIBLE);
        waitingContinueView.setVisibility(View.VISIBLE);
        ringView.setVisibility(View.GONE);
        keepDistanceText.setVisibility(View.GONE);

        failTipView.setText(R.string.step1_by_wlan_connecting_to_tplink_tip);
        AddDeviceUtils.setLinkText(0, R.string.step1_by_wlan_error_help, helpClickListener, helpTipView);
        // The ring is marked failed and its count finished, so resetIfFinished in onContinue can
        // restart it.
        ringView.setFailed(true);
        ringView.finishCountProgress();
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        Event event = Event.obtain(R.id.add_device_right_title_enable_true);
        // Turns the right title back on with the "lan" flag false, the same event stopSmartConfig
        // posts.
        event.putBoolean("lan", false);
        eventEngine.post(event);

        timerHandler.post(new Runnable() {
            @Override
            public void run() {
                ringView.setAlpha(0.5f);
            }
        });
    }

    /**
     * Next-button retry: sends the report for the failed attempt, then runs the cloud phase again
     * for defaultMaxSecond seconds with cloudConnected set, without sending the network again.
     */
    private void retryCountdown() {
        reportConfigResult();
        if (timerHandler != null && timerHandler.isPaused()) {
            timerHandler.resume();
        }
        helpTipView.setVisibility(View.GONE);
        failTipView.setVisibility(View.GONE);
        waitingContinueView.setVisibility(View.GONE);
        startLoadingAnim();

        timerHandler.postDelayed(this, 1000l);
        updateStepTwo();

        // The cloud phase length and timeout are reset together: 20 seconds and 20000 ms.
        maxSecond = defaultMaxSecond;
        timeoutMillis = maxSecond * 1000;
        progressBar.setMax(maxSecond);
        progressBar.setProgress(1);
        progressBar.setTag(1);
        ringView.setMaxSecondAndReStart(maxSecond);
        cloudConnected = true;

        backToPwdView.setVisibility(View.GONE);
        keepDistanceText.setVisibility(View.GONE);
        nextView.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        ringView.setVisibility(View.VISIBLE);

        loadingText.setText(getResources().getString(R.string.step2_by_wlan_conecting_to_lorreno_platform));
        deviceTypeIcon.setImageResource(R.drawable.adddevice_icon_cloud);
        ImageLoader.getInstance().displayImage(logoUrl, routerIcon, AddDeviceUtils.getDisplayImageOptions());

        if (getArguments().getBoolean("wifi_config")) {
            checkDeviceOnline();
        } else {
            waitDeviceOnline();
        }
        EventEngine.getEventEngine("righttitle").post(Event.obtain(R.id.add_device_config_right_title_enable_false));
    }

    /**
     * Failure of the cloud phase, also reached from a timeout: work stops and the retry, help,
     * back-home and back-to-password options are shown.
     */
    final void showFailed() {
        LogHelper.debug(tag, "fail");
        if (alertDialog != null && alertDialog.isVisible() && stopConfigDialogTag.equals(alertDialog.getTag())) {
            alertDialog.dismissAllowingStateLoss();
            alertDialog = null;
        }
        // stopSmartConfig resets the loading image, so the fail icon must be set after it, as done
        // below.
        stopSmartConfig();
        waitingContinueView.setVisibility(View.GONE);
        backToPwdView.setVisibility(View.VISIBLE);
        helpTipView.setVisibility(View.VISIBLE);
        failTipView.setVisibility(View.VISIBLE);
        backHomeText.setVisibility(View.VISIBLE);
        againButton.setVisibility(View.VISIBLE);
        AddDeviceUtils.setLinkText(0, R.string.step2_error_by_wlan_help, helpClickListener, helpTipView);
        // The text depends on whether the device ever came online: a connect timeout, or the
        // general error.
        if (waitingLanOnline) {
            failTipView.setText(R.string.step2_error_by_wlan_net_connect_time_out);
        } else {
            failTipView.setText(R.string.step2_error_by_wlan_tip);
        }
        loadingAnimView.setBackgroundResource(R.drawable.adddevice_icon_fail);
        loadingText.setVisibility(View.GONE);
        ringView.setVisibility(View.GONE);
        keepDistanceText.setVisibility(View.GONE);
        nextView.setVisibility(View.GONE);
    }

    /**
     * Again-button retry: the same cloud-phase restart as retryCountdown, but with no report and
     * with the failure options hidden; the caller stops the old work first.
     */
    final void retryWithoutErrors() {
        if (timerHandler != null && timerHandler.isPaused()) {
            timerHandler.resume();
        }
        // 修改云端连接等待时间为20s
        maxSecond = defaultMaxSecond;
        timeoutMillis = maxSecond * 1000;
        progressBar.setMax(maxSecond);
        progressBar.setTag(1);
        progressBar.setProgress(1);
        ringView.setMaxSecondAndReStart(maxSecond);

        startLoadingAnim();
        timerHandler.postDelayed(this, 1000l);
        updateStepTwo();
        cloudConnected = true;

        backToPwdView.setVisibility(View.GONE);
        helpTipView.setVisibility(View.GONE);
        failTipView.setVisibility(View.GONE);
        backHomeText.setVisibility(View.GONE);
        againButton.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        ringView.setVisibility(View.VISIBLE);

        loadingText.setText(getResources().getString(R.string.step2_by_wlan_conecting_to_lorreno_platform));
        deviceTypeIcon.setImageResource(R.drawable.adddevice_icon_cloud);
        ImageLoader.getInstance().displayImage(logoUrl, routerIcon, AddDeviceUtils.getDisplayImageOptions());

        if (getArguments().getBoolean("wifi_config")) {
            checkDeviceOnline();
        } else {
            waitDeviceOnline();
        }
        EventEngine.getEventEngine("righttitle").post(Event.obtain(R.id.add_device_config_right_title_enable_false));
    }

    /**
     * First start of sending: reads the network and device fields, records them in a new
     * wifiParams, and starts LinkIPC and the sound with the same values.
     */
    private void startAudioPairWithParams(Bundle arguments) {
        String SSID = arguments.getString("SSID");
        if (SSID == null) {
            SSID = "";
        }
        Log.d("Encryption:", "[SSID:]" + SSID);
        String SSID_PWD = arguments.getString("SSID_PWD");
        // The password is logged only as masked text or "".
        Log.d("Encryption:", "[SSID_PWD:]" + (TextUtils.isEmpty(SSID_PWD) ? "" : "******"));
        if (SSID_PWD == null) {
            SSID_PWD = "";
        }

        snCode = arguments.getString("SNCODE");
        if (snCode == null) {
            snCode = "";
        }

        regCode = arguments.getString("REGCODE");
        if (regCode == null) {
            regCode = "";
        }
        deviceType = arguments.getString("TYPE");
        if (deviceType == null) {
            deviceType = "";
        }

        // wifiParams is created before the scan lookup so findScanResult can store the phone's MAC
        // address in it.
        wifiParams = new WifiParams();
        ScanResult result = findScanResult(SSID, null);
        if (result != null) {
            Log.d("Encryption:", "[SSID:]" + SSID + "[Encryption]:" + getEncryptionType(result.capabilities));
        }
        // The scan capabilities string goes to both senders; when no matching network is found, ""
        // is sent.
        String encryptionCap = result != null ? result.capabilities : "";
        wifiParams.setSsid(SSID);
        wifiParams.setPassword(SSID_PWD);
        LogHelper.debug(tag, "ssid =" + SSID + ";encryptionCap= " + encryptionCap + ";mDeviceSnCode=" + snCode);
        linkIpc.startConfig(SSID,SSID_PWD,encryptionCap,snCode);
        // Volume is raised to the maximum before the sound plays; restoreVolume sets it back.
        initAudioVolume();
        audioPairProxy.playAudioData(SSID, SSID_PWD, encryptionCap, snCode, getActivity().getApplicationContext(), timerHandler);
    }

    /**
     * Restart of sending for continue waiting: like startAudioPairWithParams, but it keeps the
     * existing wifiParams and deviceType.
     */
    private void startAudioPair(Bundle arguments) {
        String SSID = arguments.getString("SSID");
        if (SSID == null) {
            SSID = "";
        }
        Log.d("Encryption:", "[SSID:]" + SSID);
        String SSID_PWD = arguments.getString("SSID_PWD");
        if (SSID_PWD == null) {
            SSID_PWD = "";
        }

        ScanResult result = findScanResult(SSID, null);
        if (result != null) {
            Log.d("Encryption:", "[SSID:]" + SSID + "[Encryption]:" + getEncryptionType(result.capabilities));
        }
        String encryptionCap = result != null ? result.capabilities : "";

        snCode = arguments.getString("SNCODE");
        if (snCode == null) {
            snCode = "";
        }
        regCode = arguments.getString("REGCODE");
        if (regCode == null) {
            regCode = "";
        }
        linkIpc.startConfig(SSID,SSID_PWD,encryptionCap,snCode);
        initAudioVolume();
        audioPairProxy.playAudioData(SSID, SSID_PWD, encryptionCap, snCode, getActivity().getApplicationContext(), timerHandler);
    }

    /**
     * The device icon shows the logo from the logourl argument; the bundle parameter is not read.
     */
    private void showDeviceIcon(Bundle arguments) {
        routerIcon.setVisibility(View.VISIBLE);
        deviceTypeIcon.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(logoUrl, deviceTypeIcon, AddDeviceUtils.getDisplayImageOptions());
    }

    /**
     * Looks up the scan entry for ssid only when the phone is connected to that same network;
     * otherwise it returns the given result, which both callers pass as null.
     */
    private ScanResult findScanResult(String ssid, ScanResult result) {
        Activity topActivity = getActivity();
        WifiManager wifiManager = (WifiManager) topActivity.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        if (wifiParams != null) {
            wifiParams.setMacAddress(wifiInfo.getMacAddress());
        }


        // Android reports the connected name in quotes, so quotes are removed before comparing;
        // "\"Home\"" matches Home.
        if (wifiInfo.getSSID() != null && wifiInfo.getSSID().replaceAll("\"", "").equals(ssid)) {
            try {
                List<ScanResult> results = wifiManager.getScanResults();
                if (results == null) {
                    // When there are no scan results, one scan is requested and the results read
                    // once more, with no wait between the two.
                    wifiManager.startScan();
                    results = wifiManager.getScanResults();
                }
                if (results != null) {
                    Iterator<ScanResult> resultArr = results.iterator();
                    while (resultArr.hasNext()) {
                        ScanResult res = resultArr.next();
                        if (res.SSID.replaceAll("\"", "").equals(ssid)) {
                            return res;
                        }
                    }
                    // No entry with a matching name returns the passed value, null for both
                    // callers.
                    return result;
                }
                result = null;
            } catch (Exception exception) {
                // Any error while reading scan results is treated as no match.
                result = null;
            }
        }
        return result;
    }

    /**
     * Maps a capabilities string to a numeric code that is only logged; 0xff means no pattern
     * matched.
     */
    private int getEncryptionType(String capabilities) {
        int type = 0xff;
        String encryptionCap = capabilities.toUpperCase(Locale.US);
        // WPA2 is checked before WPA because "WPA" is also a substring of "WPA2"; for
        // "[WPA2-PSK-CCMP][ESS]", TKIP and AES are not found, so the result is 12.
        if (encryptionCap.indexOf("WPA2") != -1) {
            if (encryptionCap.indexOf("WPA2-PSK-TKIP") != -1) {
                type = 6;
            } else if (encryptionCap.indexOf("WPA2-PSK-AES") != -1) {
                type = 7;
            } else if (encryptionCap.indexOf("WPA2-TKIP") != -1) {
                type = 10;
            } else if (encryptionCap.indexOf("WPA2-AES") != -1) {
                type = 11;
            } else if (encryptionCap.indexOf("WPA2-PSK-CCMP") != -1) {
                type = 12;
            }
        } else if (encryptionCap.indexOf("WPA") != -1) {
            if (encryptionCap.indexOf("WPA-PSK-TKIP") != -1) {
                type = 4;
            } else if (encryptionCap.indexOf("WPA-PSK-CCMP") != -1) {
                type = 5;
            } else if (encryptionCap.indexOf("WPA-TKIP") != -1) {
                type = 8;
            } else if (encryptionCap.indexOf("WPA-CCMP") != -1) {
                type = 9;
            }
        } else if (encryptionCap.indexOf("WEP") != -1) {
            if (encryptionCap.indexOf("WEP_Open") != -1) {
                type = 2;
            } else if (encryptionCap.indexOf("WEP_Shared") != -1) {
                type = 3;
            }
        }
        return type;
    }

    /**
     * Saves the current music volume in originalVolume, then sets the stream to its maximum
     * without showing UI; failures are logged and ignored.
     */
    private void initAudioVolume() {
        try {
            audioManager = (AudioManager) getActivity().getSystemService(
                    Context.AUDIO_SERVICE);
            int streamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    streamVolume, 0);
        } catch (Exception e) {
            Log.e("lc Exception", "init audio error", e);
        }
    }

    /**
     * Stops the sound and puts back the saved volume; if initAudioVolume never ran, audioManager
     * is null and the resulting exception is caught and logged.
     */
    private void restoreVolume() {
        LogHelper.debug("audioPair", "resumeVolume");
        audioPairProxy.stopAudioData();
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        } catch (Exception e) {
            LogHelper.error("lc Exception", "uninit init audio error", e);
        }
    }

    /**
     * The running drawable is stopped first because AnimationDrawable.start does nothing while the
     * animation runs; stopping makes it start again from the first frame.
     */
    private void startLoadingAnim() {
        loadingAnimView.setBackgroundResource(R.drawable.smarconfig_loading);
        AnimationDrawable animDraw = (AnimationDrawable) loadingAnimView.getBackground();
        animDraw.stop();
        animDraw.start();
    }

    /**
     * Leaves the loading drawable in place but stopped, so the current frame stays until
     * showFailed swaps in the fail icon.
     */
    private void stopLoadingAnim() {
        loadingAnimView.setBackgroundResource(R.drawable.smarconfig_loading);
        AnimationDrawable animDraw = (AnimationDrawable) loadingAnimView.getBackground();
        animDraw.stop();
    }

    /**
     * Builds a new report; the start time comes from the currentTime field, which every caller
     * sets first, not from the time parameter.
     */
    private void initAutoPairInfo(String time) {
        autoPairInfo = new AutoPairInfo();
        // The saved report index defaults to 0 when it was never stored.
        int index = PreferencesHelper.getInstance(App.getAppContext())
                .getInt("WIFI_AUTO_PAIR__INFO_INDEX", 0);
        autoPairInfo.setIndex(index);
        autoPairInfo.setType("WIFI_AUTOPAIR");
        String userAlias = AccountInfoManager.getInstance().getUserAlias();
        autoPairInfo.setUserAlias(userAlias);
        autoPairInfo.setPhoneModel(android.os.Build.MODEL);
        autoPairInfo.setSystemVersion(android.os.Build.VERSION.RELEASE);
        autoPairInfo.setStartTime(currentTime);
    }

    /**
     * Fills the report with the outcome and sends it through BindService; the reply is ignored,
     * and it can run more than once per screen, e.g. on retry and again on destroy.
     */
    private void reportConfigResult() {
        CharSequence endTime = DateFormat.format("yyyy-MM-dd hh:mm:ss", System.currentTimeMillis());

        // Guards against a report that was never built, using the last start time.
        if (autoPairInfo == null) {
            initAutoPairInfo(currentTime);
        }
        autoPairInfo.setBackPressed(backPressed);
        autoPairInfo.setResult(addSucceeded ? "Success" : "Failure");
        autoPairInfo.setCloudConnected(cloudConnected);
        autoPairInfo.setEndTime(endTime.toString());
        autoPairInfo.setDeviceSn(unknownIfEmpty(snCode));
        autoPairInfo.setDeviceType(unknownIfEmpty(deviceType));
        // Empty or missing values are sent as "Unknown", so the report fields are never empty.
        autoPairInfo.setSmartConfigInfo(linkIpc == null ? "Unknown" : unknownIfEmpty(linkIpc.getConfigInfo()));
        autoPairInfo.setWifiInfo(wifiParams == null ? "Unknown" : unknownIfEmpty(wifiParams.toString()));
        BindService.getInstance().reportAutoPairInfo(autoPairInfo, new BusinessHandler(App.getAppContext()) {

            @Override
            public void handleBusiness(Message msg, int action, Object obj) {
            }
        });
    }

    /**
     * Both null and "" become "Unknown"; any other value is returned unchanged.
     */
    private String unknownIfEmpty(String value) {
        return TextUtils.isEmpty(value) ? "Unknown" : value;
    }

    /**
     * Synchronous check of the device state used in wifi_config mode; once the device is online it
     * opens the end fragment, and otherwise it checks again one second later.
     */
    private void checkDeviceOnline() {
        try {
            DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo(snCode);
            if (deviceInfo != null) {
                if (deviceInfo.getState() == DeviceInfo.DeviceState.Online) {
                    LogHelper.info("wificonfig", "AddStep2SmartConfigFragmentgetDeviceInfo DeviceState.Online");
                    loadingText.setText(getResources().getString(R.string.step2_by_wlan_config));
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
                    AddStep3EndFragment endFragment = new AddStep3EndFragment();
                    Bundle arguments = getArguments();
                    // The end fragment gets the same arguments bundle, with SNCODE set to the
                    // value in use.
                    arguments.putString("SNCODE", snCode);
                    endFragment.setArguments(arguments);
                    if (fragment != null && fragment instanceof AddStepsByWlanFragment) {
                        AddStepsByWlanFragment wlanFragment = (AddStepsByWlanFragment) fragment;
                        wlanFragment.showFragment(endFragment);
                    }
                    // Returning here skips the reschedule, so polling ends once the end fragment
                    // is shown.
                    return;
                } else {
                    LogHelper.info("wificonfig", "AddStep2SmartConfigFragment DeviceState.Offline");
                }
            } else {
                LogHelper.info("wificonfig", "AddStep2SmartConfigFragment deviceInfo == null");
            }
        } catch (BusinessException e1) {
            // A lookup error is treated like an offline device and polled again.
            LogHelper.info("wificonfig", "AddStep2SmartConfigFragmentBusinessException e");
        }
        // Code 265 comes back to handleTimerMessage, which calls this method again.
        timerHandler.sendEmptyMessageDelayed(265, 1000L);
    }

    /**
     * Asks DeviceManager to wait for the device to come online; success posts the device info as
     * msgSuccessOnline, any other result msgFailedOnline, and a timeout is posted at
     * timeoutMillis.
     */
    private void waitDeviceOnline() {
        // The earlier callback is canceled before a new one replaces it, so only the newest wait
        // reports back.
        cancelCallback();
        businessHandler = new BusinessHandler(AddStep2SmartConfigFragment.this.getActivity()) {

            @Override
            public void handleBusiness(Message msg, int action, Object obj) {
                switch (msg.arg1) {
                    case 0:
                        timerHandler.obtainMessage(msgSuccessOnline, obj).sendToTarget();
                        break;
                    default:
                        timerHandler.obtainMessage(msgFailedOnline, obj).sendToTarget();
                        break;
                }
            }
        };
        // If nothing stops it first, timeoutRunnable fires msgTimeOut after timeoutMillis, e.g.
        // 20000 ms in the cloud phase.
        timerHandler.postDelayed(timeoutRunnable, timeoutMillis);
        DeviceManager.getInstance().waitDeviceOnline(snCode, businessHandler);
    }

    /**
     * Checks whether the device is bound, reporting msgSuccessOnlineEx or msgFailedBind, and also
     * starts a status check whose result is ignored.
     */
    private void waitDeviceBind() {
        cancelCallback();
        businessHandler = new BusinessHandler(AddStep2SmartConfigFragment.this.getActivity()) {

            @Override
            public void handleBusiness(Message msg, int action, Object obj) {
                switch (msg.arg1) {
                    case 0:
                        timerHandler.obtainMessage(msgSuccessOnlineEx).sendToTarget();
                        break;
                    default:
                        timerHandler.obtainMessage(msgFailedBind).sendToTarget();
                        break;
                }
            }
        };
        timerHandler.postDelayed(timeoutRunnable, timeoutMillis);
        DeviceManager.getInstance().checkDeviceBind(snCode, businessHandler);

        BusinessHandler callback = new BusinessHandler(getActivity()) {

            @Override
            public void handleBusiness(Message msg, int action, Object obj) {
            }
        };
        DeviceManager.getInstance().checkDeviceStatus(snCode, callback);
    }

    /**
     * Rechecks the device status; only result code -10005 re-sends msgFailedAddDevice, and any
     * other code ends the cycle.
     */
    private void failedAddDevice() {
        cancelCallback();
        businessHandler = new BusinessHandler(AddStep2SmartConfigFragment.this.getActivity()) {

            @Override
            public void handleBusiness(Message msg, int action, Object obj) {
                switch (msg.arg1) {
                    case -10005:
                        timerHandler.obtainMessage(msgFailedAddDevice).sendToTarget();
                        break;
                }
            }
        };
        DeviceManager.getInstance().checkDeviceStatus(snCode, businessHandler);
    }

    /**
     * Binds the device to the account with the registration code; success posts msgSuccessAdd, and
     * any error goes straight to the security error screen.
     */
    private void waitDeviceRegister() {
        cancelCallback();
        businessHandler = new BusinessHandler(AddStep2SmartConfigFragment.this.getActivity()) {

            @Override
            public void handleBusiness(Message msg, int action, Object obj) {
                switch (msg.arg1) {
                    case 0:
                        timerHandler.obtainMessage(msgSuccessAdd).sendToTarget();
                        break;
                    default:
                        showSecurityError(obj,msg.arg1);
                        break;
                }
            }
        };
        timerHandler.postDelayed(timeoutRunnable, timeoutMillis);
        DeviceManager.getInstance().bindDevice("", regCode, snCode, businessHandler);
    }

    /**
     * Cancels the pending DeviceManager callback if it is still active and clears the field; a
     * null or already canceled handler is left alone.
     */
    final void cancelCallback() {
        if (businessHandler != null && !businessHandler.isCanceled()) {
            businessHandler.cancle();
            businessHandler = null;
        }
    }

    /**
     * Stops all timed work: pauses the handler, removes every queued tick, timeout and poll,
     * restores the volume, detaches LinkIPC from this handler and turns the right title back on;
     * LinkIPC.stopConfig is not called here.
     */
    final void stopSmartConfig() {
        cancelCallback();
        if (timerHandler != null && !timerHandler.isPaused()) {
            timerHandler.pause();
        }
        // removeCallbacksAndMessages(null) also removes timeoutRunnable and the 265 poll, so no
        // late timeout reaches the failure screen.
        timerHandler.removeCallbacks(this);
        timerHandler.removeCallbacksAndMessages(null);
        restoreVolume();
        stopLoadingAnim();
        linkIpc.setHandler(snCode,null);
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        Event event = Event.obtain(R.id.add_device_right_title_enable_true);
        event.putBoolean("lan", false);
        eventEngine.post(event);
    }

    /**
     * Teardown for onDestroy: like stopSmartConfig, but it also stops LinkIPC sending, leaves the
     * handler unpaused, and leaves its queued messages for onDestroy to remove.
     */
    private void releaseOnDestroy() {
        cancelCallback();
        timerHandler.removeCallbacks(this);
        restoreVolume();
        linkIpc.stopConfig();
        linkIpc.setHandler(snCode,null);
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        Event event = Event.obtain(R.id.add_device_right_title_enable_true);
        event.putBoolean("lan", false);
        eventEngine.post(event);
    }

    /**
     * Counts as a success for the report, stops all work and swaps in the valid-code fragment with
     * the same arguments.
     */
    private void goToInputValidCode() {
        addSucceeded = true;
        stopSmartConfig();
        AddStep2InputValidCodeFragment fragment = new AddStep2InputValidCodeFragment();
        fragment.setArguments(getArguments());
        Fragment uiFragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (uiFragment != null && uiFragment instanceof AddStepsByWlanFragment) {
            AddStepsByWlanFragment wlanFragment = (AddStepsByWlanFragment) uiFragment;
            wlanFragment.showFragment(fragment);
        }
    }

    /**
     * Records a failure, stops all work, and passes the error text (the callback object, which
     * must be a String) and the code to the security error fragment.
     */
    private void showSecurityError(Object obj, int errorCode) {
        String errorDes = (String)obj;
        addSucceeded = false;
        stopSmartConfig();
        AddStepsSecurityErrorFragment fragment = new AddStepsSecurityErrorFragment();
        Bundle arguments = getArguments();
        // The arguments bundle is changed in place, so these keys remain for any later fragment
        // that shares it.
        arguments.putString("error_des", errorDes);
        arguments.putInt("error_code", errorCode);
        fragment.setArguments(arguments);
        Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (f != null && f instanceof AddStepsByWlanFragment) {
            AddStepsByWlanFragment wlanFragment = (AddStepsByWlanFragment) f;
            wlanFragment.showFragment(fragment);
        }
    }

    /**
     * addSucceeded is set before stopping, so a report sent later says "Success".
     */
    final void onSuccessAdd() {
        addSucceeded = true;
        AddDeviceUtils.notifyDeviceAdded();
        LogHelper.debug("add device step3", "success");
        stopSmartConfig();
        goToEndStep();
    }

    /**
     * Shows the end fragment through the STEP container; if the STEP fragment is missing or of
     * another type, nothing is shown.
     */
    private void goToEndStep() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        AddStep3EndFragment endFragment = new AddStep3EndFragment();
        Bundle arguments = getArguments();
        arguments.putString("SNCODE", snCode);
        endFragment.setArguments(arguments);
        if (fragment != null && fragment instanceof AddStepsByWlanFragment) {
            AddStepsByWlanFragment wlanFragment = (AddStepsByWlanFragment) fragment;
            wlanFragment.showFragment(endFragment);
        }
    }


    /**
     * Posted by each wait method after timeoutMillis; it goes through the handler so the isAdded
     * check in handleTimerMessage applies.
     */
    Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            timerHandler.sendEmptyMessage(msgTimeOut);
        }
    };

    /**
     * Run through TaskRunner on each tick of the sending phase.
     */
    private Runnable failRunnable = new Runnable() {

        @Override
        public void run() {
            ringView.callBackFail();
        }
    };

    /**
     * Confirms stopping. In wifi_config mode it clears the queue and closes the activity;
     * otherwise it stops the work and changes the back-to-password link so that it also closes the
     * activity.
     */
    private void showStopDialog() {
        if (getActivity() != null) {
            dismissAlertDialog();
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(this.getActivity());
            builder.setTitle(R.string.add_step2_stop_config_wifi);
            builder.setNegativeButton(R.string.common_cancel, null);
            builder.setPositiveButton(R.string.add_step2_stop_confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (getArguments().getBoolean("wifi_config")) {
                        timerHandler.removeCallbacks(AddStep2SmartConfigFragment.this);
                        timerHandler.removeCallbacksAndMessages(null);
                        getActivity().finish();
                    } else {
                        stopSmartConfig();
                        stopLoadingAnim();
                        AddDeviceUtils.setLinkText(R.string.step1_by_wlan_back_to_pwd_input1, R.string.step1_by_wlan_back_to_pwd_input2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timerHandler.removeCallbacks(AddStep2SmartConfigFragment.this);
                                timerHandler.removeCallbacksAndMessages(null);
                                getActivity().finish();
                            }
                        }, backToPwdView);
                        dissmissProgressDialog();
                    }
                }
            });
            alertDialog = builder.create();
            alertDialog.show(getActivity().getSupportFragmentManager(), stopConfigDialogTag);
        }

    }

    /**
     * Pauses all work and offers a help call; whichever way the dialog closes, its dismiss
     * listener calls onContinue to start sending again.
     */
    final void showErrorCallDialog() {
        LogHelper.debug(tag, "showErrorCallDialog");
        if (getActivity() != null) {
            cancelCallback();
            if (timerHandler != null && !timerHandler.isPaused()) {
                timerHandler.pause();
            }
            timerHandler.removeCallbacks(this);
            timerHandler.removeCallbacksAndMessages(null);
            stopLoadingAnim();
            dissmissProgressDialog();
            dismissAlertDialog();
            // The dialog is built on the current app activity, and it is shown with callDialogTag
            // so run() and the timeout can detect it.
            alertDialog = new LCAlertDialog.Builder(App.getCurrentActivity())
                    .setTitle(R.string.common_msg_title)
                    .setMessage(AddDeviceUtils.getTipText(R.string.add_device_error_tip, R.string.add_device_error_help_number))
                    .setPositiveButton(R.string.add_device_error_help_call, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AddDeviceUtils.call(R.string.add_device_error_help_number, AddStep2SmartConfigFragment.this.getActivity());
                        }
                    })
                    .setNegativeButton(R.string.common_cancel, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            onContinue();
                        }
                    }).create();
            alertDialog.show(getActivity().getSupportFragmentManager(), callDialogTag);
        }
    }

    /**
     * Only a visible dialog is dismissed and cleared; a dialog that is not showing keeps its
     * reference.
     */
    private void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isVisible()) {
            alertDialog.dismissAllowingStateLoss();
            alertDialog = null;
        }
    }


}
