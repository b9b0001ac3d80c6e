/*
 * Runs the second step of adding a device through its access point. It sends an add request and
 * shows a 60-second countdown. From there it either moves to the end step, shows a failure or
 * timeout state, or lets the user wait again. One StepTimerHandler carries both the one-second
 * progress ticks (this fragment's own run) and the 60000 ms timeoutRunnable. cancelWaiting pauses
 * that handler and clears its queue, and restartWaiting resumes it. onCreate must build the
 * handler before onViewCreated posts ticks and starts the request, and the views from onCreateView
 * must exist before any tick runs.
 */
package com.mm.android.lc.adddevice;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dhcommonlib.util.PreferenceStore;
import com.android.business.device.DeviceManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.adddevice.ui.RingView;
import com.mm.android.lc.adddevice.util.AddDeviceUtils;
import com.mm.android.lc.adddevice.util.StepTimerHandler;
import com.mm.android.lc.common.App;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.LCAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Acts as the ring view's continue-waiting listener and as the Runnable posted for each one-second
 * progress tick.
 */
public class AddStep2ForApFragment extends BaseFragment implements RingView.ContinueWaitingListener, Runnable {

    private final String tag = "AddStep2ForApFragment";
    private final String stopConfigTag = "stop_config_dialog";
    private ProgressBar progressBar;
    private ImageView loadingAnim;
    private TextView statusText;
    private TextView tvWaitContinue;
    private TextView backHomeButton;
    private TextView againButton;
    private ImageView deviceTypeIcon;
    private ImageView routerIcon;
    private ImageView connectedOrFailedIcon;
    private RingView ringView;

    private LCAlertDialog dialog;
    private String logoUrl;
    private String picUrl;
    PreferenceStore prefs;

    StepTimerHandler handler;
    String snCode = "";
    String apId = "";
    private String type = "";

    /**
     * Matches the 60 progress ticks; both connect methods post timeoutRunnable with this delay,
     * and cancelWaiting or onDestroy removes it again.
     */
    private final int timeoutMillis = 60000;
    private final int msgStepDone = 0x25;
    private final int msgRetry = 0x19;
    private final int msgRefresh = 0x21;
    private final int msgWaitTick = 0x23;

    BusinessHandler connectTask = null;

    // number of "continue waiting" rounds allowed, also kept in preferences under "wait_count"
    int remainingRetries = 3;
    /**
     * One shared instance, posted by startConnect and startRetryConnect and dropped whenever the
     * handler queue is cleared.
     */
    Runnable timeoutRunnable = new TimeoutRunnable2(AddStep2ForApFragment.this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // The handler has to exist before onViewCreated, which posts ticks and the timeout on it.
        initHandler();
    }

    private void initHandler() {
        handler = new MessageHandlerCallback(AddStep2ForApFragment.this);
    }

    /**
     * Puts the screen into the failure state: ticks and the timeout stop, the ring hides, and
     * retry and back-home appear. onContinue detects this state by comparing statusText with the
     * failure string set here.
     */
    final void showConnectFailed() {
        cancelWaiting();
        statusText.setText(getResources().getString(R.string.step2_for_ap_connecting_to_tplink_failed));
        loadingAnim.setBackgroundResource(R.drawable.adddevice_icon_fail);
        ringView.setVisibility(View.GONE);
        final String br_failed = getString(R.string.step2_error_for_ap_tip);
        if (br_failed != null) {
            // Splits the tip into two ring lines at its middle; a 7-character string gives half 3,
            // so the lines hold 3 and 4 characters.
            int half = br_failed.length() / 2;
            ringView.setTexts(br_failed.substring(0, half), br_failed.substring(half, br_failed.length()));
        }
        ringView.finishCountProgress();
        againButton.setVisibility(View.VISIBLE);
        backHomeButton.setVisibility(View.VISIBLE);
        // Only the stop-config confirmation is closed, recognised by its tag; the error dialog is
        // shown under another tag and stays up.
        if ((dialog != null) && (dialog.isVisible()) && (stopConfigTag.equals(dialog.getTag()))) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            snCode = args.getString("SNCODE");
            // Each missing argument becomes an empty string; startConnect skips the add request
            // when snCode stays empty.
            snCode = snCode == null ? "" : snCode;
            apId = args.getString("ap_id");
            apId = apId == null ? "" : apId;
            type = args.getString("TYPE");
            type = type == null ? "" : type;
            logoUrl = args.getString("logourl");
            logoUrl = logoUrl == null ? "" : logoUrl;
            picUrl = args.getString("picurl");
            picUrl = picUrl == null ? "" : picUrl;
        }
        prefs = PreferenceStore.getInstance(App.getAppContext());
        // Stores the starting budget of 3 on every onCreate, so each new instance begins with a
        // full count of waits.
        prefs.putInt("wait_count", remainingRetries);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_adddevice_step2_connecting_for_ap, viewGroup, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        againButton = (TextView) v.findViewById(R.id.tv_again);
        backHomeButton = (TextView) v.findViewById(R.id.tv_step2_error_back_home);
        statusText = (TextView) v.findViewById(R.id.loading_str);
        tvWaitContinue = (TextView) v.findViewById(R.id.tv_wait_continue);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        // The max of 60 matches run(), which advances one step per second and times out at 60.
        progressBar.setMax(60);
        loadingAnim = (ImageView) v.findViewById(R.id.loading_anim);
        statusText = (TextView) v.findViewById(R.id.loading_str);
        routerIcon = (ImageView) v.findViewById(R.id.iv_adddevice_icon_router);
        deviceTypeIcon = (ImageView) v.findViewById(R.id.iv_adddevice_icon_device_type);
        connectedOrFailedIcon = (ImageView) v.findViewById(R.id.iv_connected_or_failed);
        ringView = (RingView) v.findViewById(R.id.ringview);
        // The ring is two thirds as tall as its circle is wide; a width of 300 px gives 300 by
        // 200.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ringView.getCircleWidth(), ringView.getCircleWidth() * 2 / 3);
        params.topMargin = dpToPx(10);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        ringView.setLayoutParams(params);
        ringView.setContinueWaitingClickListener(this);
        ringView.setMaxSecondAndReStart(60);
        ringView.setVisibility(View.VISIBLE);
        final String remarks = getString(R.string.step2_error_by_wlan_waiting);
        if (remarks != null) {
            int half = remarks.length() / 2;
            ringView.setTexts(remarks.substring(0, half), remarks.substring(half, remarks.length()));
        }
    }

    private int dpToPx(int i) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this converts dp to pixels using the screen
        // density and truncates to int.
        return (int) TypedValue.applyDimension(1, i, getResources().getDisplayMetrics());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        updateStepIndicator();
        // The connecting UI and the first tick are set up before the request and its timeout
        // start; bindClickListeners runs last.
        showConnectingUi();
        startProgress();
        startConnect();
        bindClickListeners();
    }

    private void bindClickListeners() {
        againButton.setOnClickListener(new AgainClickListener(AddStep2ForApFragment.this));
        backHomeButton.setOnClickListener(new BackHomeClickListener(AddStep2ForApFragment.this));
        tvWaitContinue.setOnClickListener(new WaitContinueClickListener(AddStep2ForApFragment.this));
    }

    /**
     * Spends one wait from the stored count. Starting from 3, the first two calls restart waiting
     * and the third reaches 0 and shows the error dialog.
     */
    final void onWaitTick() {
        if (prefs != null) {
            remainingRetries = prefs.getInt("wait_count", 0);
            remainingRetries--;
            prefs.putInt("wait_count", remainingRetries);
        } else {
            remainingRetries--;
        }
        if (remainingRetries == 0) {
            showErrorDialog();
        } else {
            restartWaiting();
        }
    }

    private void startConnect() {
        // An unfinished earlier task is cancelled before it is replaced, so connectTask only ever
        // holds the newest request's task.
        if (connectTask != null && !connectTask.isCanceled()) {
            connectTask.cancle();
        }
        connectTask = new ConnectCallback(AddStep2ForApFragment.this);
        // The timeout is posted even when snCode is empty and no request goes out.
        handler.postDelayed(timeoutRunnable, timeoutMillis);
        if (!TextUtils.isEmpty(snCode)) {
            DeviceManager.getInstance().addApDevice(snCode, apId, type, connectTask);
        }
    }

    /**
     * The description must be a String. It and the code are written into this fragment's own
     * arguments bundle, which the child then shares. Nothing is shown unless the STEP fragment is
     * an AddStepsForApFragment.
     */
    final void showSecurityError(Object o, int errorCode) {
        String des = (String) o;
        cancelWaiting();
        AddStepsSecurityErrorFragment child = new AddStepsSecurityErrorFragment();
        Bundle args = getArguments();
        args.putString("error_des", des);
        args.putInt("error_code", errorCode);
        child.setArguments(args);
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if ((fragment == null) || (!(fragment instanceof AddStepsForApFragment))) {
            return;
        }
        AddStepsForApFragment parent = (AddStepsForApFragment) fragment;
        parent.showChildFragment(child);
    }

    final void onConnectSuccess() {
        AddDeviceUtils.onAddSucceeded();
        AddStep3EndFragment child = new AddStep3EndFragment();
        Bundle args = getArguments();
        args.putString("SNCODE", snCode);
        args.putString("ap_id", apId);
        child.setArguments(args);
        // Pops the current back-stack entry, then swaps the end step into the container under the
        // STEP tag so later STEP lookups find it. commitAllowingStateLoss lets this happen after
        // the activity has saved its state.
        getActivity().getSupportFragmentManager().popBackStack();
        getActivity().getSupportFragmentManager()
                .beginTransaction().replace(R.id.comment, child, "STEP")
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Cancels the pending request task and drops every queued tick, timeout and message before
        // the fragment is torn down.
        if (connectTask != null) {
            connectTask.cancle();
            connectTask = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        cancelWaiting();
        dismissDialog();
    }

    private void startLoadingAnim() {
        loadingAnim.setBackgroundResource(R.drawable.smarconfig_loading);
        AnimationDrawable loadingAnimDrawable = (AnimationDrawable) loadingAnim.getBackground();
        // AnimationDrawable.start does nothing while the animation is already running, so stopping
        // first restarts it from the first frame.
        loadingAnimDrawable.stop();
        loadingAnimDrawable.start();
    }

    private void stopLoadingAnim() {
        loadingAnim.setBackgroundResource(R.drawable.smarconfig_loading);
        AnimationDrawable loadingAnimDrawable = (AnimationDrawable) loadingAnim.getBackground();
        loadingAnimDrawable.stop();
    }

    private void startProgress() {
        startLoadingAnim();
        // The first tick comes one second from now; run() reposts itself each second after that.
        handler.postDelayed(this, 1000);
    }

    private void showConnectingUi() {
        loadingAnim.setBackgroundResource(R.drawable.smarconfig_loading);
        statusText.setText(getResources().getString(R.string.step2_for_ap_connecting_to_tplink));
        routerIcon.setVisibility(View.VISIBLE);
        deviceTypeIcon.setVisibility(View.VISIBLE);
        connectedOrFailedIcon.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(logoUrl, deviceTypeIcon, AddDeviceUtils.getImageOptions());
        ImageLoader.getInstance().displayImage(picUrl, routerIcon, AddDeviceUtils.getImageOptions());
    }

    private void updateStepIndicator() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if ((fragment == null) || !(fragment instanceof AddStepsForApFragment)) {
            return;
        }
        AddStepsForApFragment parent = (AddStepsForApFragment) fragment;
        parent.setStep(2);
    }

    @Override
    public void run() {
        // The bar's tag carries the count between ticks, and a missing tag counts as 1. The count
        // rises 2, 3, … up to 60, and the tick that finds 60 times out, about 60 seconds after the
        // start.
        int progress = 1;
        Object tag = progressBar.getTag();
        if (tag != null) {
            progress = (Integer) tag;
        }
        if (progress == 60) {
            onTimeout();
        } else {
            ringView.updateProgress();
            progressBar.setTag(++progress);
            progressBar.setProgress(progress);
            handler.postDelayed(this, 1000);
        }
    }

    /**
     * Enters the timeout state: the ring hides, back-home and continue-waiting show, and
     * cancelWaiting stops ticks and the timeout. With the ring hidden and back-home visible,
     * onBackPressed lets back finish the activity.
     */
    private void onTimeout() {
        ringView.setShowContinueButton(true);
        ringView.finishCountProgress();
        ringView.setVisibility(View.GONE);
        backHomeButton.setVisibility(View.VISIBLE);
        tvWaitContinue.setVisibility(View.VISIBLE);
        statusText.setText(getResources().getString(R.string.step2_for_ap_connecting_to_tplink_time_out));
        cancelWaiting();
        if ((dialog != null) && (dialog.isVisible()) && (stopConfigTag.equals(dialog.getTag()))) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    private void cancelWaiting() {
        stopLoadingAnim();
        // Pausing here is undone by restartWaiting; the queue is cleared whether or not the
        // handler was already paused.
        if (handler != null && !handler.isPaused()) {
            handler.pause();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onContinue() {
        // The failure state set by showConnectFailed sends the user back to step 1; any other
        // state spends one wait, the same way onWaitTick does.
        if (statusText.getText().equals(getString(R.string.step2_for_ap_connecting_to_tplink_failed))) {
            backToStep1();
        } else {
            if (prefs != null) {
                remainingRetries = prefs.getInt("wait_count", 0);
                remainingRetries--;
                prefs.putInt("wait_count", remainingRetries);
            } else {
                remainingRetries--;
            }
            if (remainingRetries == 0) {
                showErrorDialog();
            } else {
                restartWaiting();
            }
        }
    }

    final void restartWaiting() {
        // Resumes the handler that cancelWaiting left paused before new ticks are posted on it.
        if ((handler != null) && handler.isPaused()) {
            handler.resume();
        }
        tvWaitContinue.setVisibility(View.GONE);
        backHomeButton.setVisibility(View.GONE);
        statusText.setText(getResources().getString(R.string.step2_for_ap_connecting_to_tplink));
        final String msgWaiting = getString(R.string.step2_error_by_wlan_waiting);
        if (msgWaiting != null) {
            int half = msgWaiting.length() / 2;
            ringView.setTexts(msgWaiting.substring(0, half), msgWaiting.substring(half, msgWaiting.length()));
        }
        ringView.setVisibility(View.VISIBLE);
        ringView.resetIfFinished();
        startProgress();
        // The tag is reset after the next tick is posted but a second before it runs, so counting
        // restarts from 1.
        progressBar.setTag(1);
        progressBar.setProgress(1);
        // A retry checks whether the device is online instead of sending the add request again.
        startRetryConnect();
    }

    final void backToStep1() {
        Fragment parent = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (parent != null) {
            AddStep1ForApFragment child = new AddStep1ForApFragment();
            Bundle args = getArguments();
            // The step 1 child reuses this fragment's arguments bundle with the serial and AP id
            // added; the cast assumes the STEP fragment is an AddStepsForApFragment.
            args.putString("SNCODE", snCode);
            args.putString("ap_id", apId);
            child.setArguments(args);
            ((AddStepsForApFragment) parent).showChildFragment(child);
        }
    }

    final void startRetryConnect() {
        if ((connectTask != null) && !connectTask.isCanceled()) {
            connectTask.cancle();
        }
        connectTask = new RetryConnectCallback(AddStep2ForApFragment.this);
        handler.postDelayed(timeoutRunnable, timeoutMillis);
        // Unlike startConnect, this request is sent even when snCode is empty.
        DeviceManager.getInstance().checkDeviceOnline(snCode, connectTask);
    }

    final void scheduleProgressTick() {
        // Queues msgWaitTick one second ahead on the shared handler, where cancelWaiting clears it
        // along with everything else.
        handler.sendEmptyMessageDelayed(msgWaitTick, 1000);
    }

    @Override
    public boolean onBackPressed() {
        // In the timeout or failure state (ring hidden, back-home shown), back finishes the
        // activity. While connecting, it asks for confirmation and consumes the press.
        if (!ringView.isShown() && backHomeButton.isShown()) {
            getActivity().finish();
            return super.onBackPressed();
        } else {
            showStopDialog();
            return true;
        }
    }

    private void showStopDialog() {
        if (getActivity() != null) {
            // Closes any tracked dialog first so that dialog refers to one at a time; the
            // stopConfigTag tag lets onTimeout and showConnectFailed find and close this one.
            dismissDialog();
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
            builder.setTitle(R.string.add_step2_stop_config_wifi);
            builder.setNegativeButton(R.string.common_cancel, new StopCancelListener(AddStep2ForApFragment.this));
            builder.setPositiveButton(R.string.add_step2_stop_confirm, new StopConfirmListener(AddStep2ForApFragment.this));
            dialog = builder.create();
            dialog.show(getActivity().getSupportFragmentManager(), stopConfigTag);
        }
    }

    private void showErrorDialog() {
        if (getActivity() != null) {
            // Replaces any visible tracked dialog; its "LCAlertDialog" tag keeps it out of the
            // stop-dialog checks in onTimeout and showConnectFailed.
            dismissDialog();
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
            builder.setTitle(R.string.common_msg_title);
            builder.setMessage(R.string.step2_error_for_ap_dialog_tip);
            builder.setPositiveButton(R.string.step2_error_for_ap_dialog_confirm, new ErrorDialogConfirmListener(AddStep2ForApFragment.this));
            dialog = builder.create();
            dialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
        }
    }

    private void dismissDialog() {
        // The reference is cleared only if the dialog was visible; a hidden dialog stays
        // referenced.
        if ((dialog != null) && (dialog.isVisible())) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }
}
