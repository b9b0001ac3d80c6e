/*
 * Drives the second step of adding a device through a router access point: it sends the add
 * request, waits up to about 60 seconds on a ring and progress bar, then polls until the device
 * shows online. Lifecycle order matters: onCreate reads the arguments and builds uiHandler,
 * onCreateView binds the views, and onViewCreated starts the animation, the ticking run() loop and
 * startConfig. Replies from the provider reach the screen through integer messages to uiHandler:
 * 37 and 35 trigger an online check, 33 opens the end step and 25 shows the failure state. A
 * "continue waiting" budget of 3 is kept in both waitCount and the "wait_count" preference. When
 * it reaches 0, a dialog resets it.
 */
package com.mm.android.adddevicemodule.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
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

import com.android.business.i.BusinessException;
import com.android.business.model.Device;
import com.android.business.provider.ProviderManager;
import com.mm.android.adddevicemodule.ui.customview.RingView;
import com.mm.android.adddevicemodule.ui.util.AddDeviceHelpUtils;
import com.mm.android.adddevicemodule.ui.util.UiHandler;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.SendBroadcastActionUtil;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.adddevicemodule.R;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 应用于tplink设备
 */
public class AddStep2ForApFragment extends BaseFragment implements RingView.ContinueWaitingListener, Runnable {
    /**
     * Shows connecting, failed or timed-out text. onContinueWaiting compares its current text to
     * the failure string to tell which state the screen is in.
     */
    private TextView loadingText;
    private ProgressBar progressBar;
    /**
     * Ring-shaped countdown. It is visible only while waiting, and onBackPressed uses its
     * visibility to decide whether leaving needs confirmation.
     */
    private RingView ringView;
    private PreferenceHelper preferences;
    private TextView continueWaitButton;
    private TextView backHomeButton;
    private TextView againButton;
    /**
     * The dialog currently shown, if any. Only one is kept, so each new dialog dismisses the
     * previous one first.
     */
    private LCAlertDialog dialog;
    private ImageView loadingAnim;
    private ImageView routerIcon;// 路由器图标
    private ImageView deviceTypeIcon;// 新设备图标
    private ImageView resultIcon;// 失败或成功图标
    private String deviceUuid = "";
    private String snCode = "";
    private String apId = "";
    private String deviceType = "";// 设备类型
    /**
     * Remaining "continue waiting" presses before the retry dialog appears. It starts at 3 and is
     * written to preferences in readArguments.
     */
    private int waitCount = 3;
    private String logoUrl;// log图标
    private String picUrl;// 第一步图标
    /**
     * Receives every result message from the business handlers and the timeout runnable.
     * cancelTimers pauses it and clears its queue.
     */
    private UiHandler uiHandler;
    /**
     * The single in-flight provider request. startConfig and checkDeviceOnline each cancel the
     * previous one before replacing it, so at most one reply is acted on.
     */
    private LCBusinessHandler businessHandler = null;

    /**
     * Posted 60 seconds after each request is sent. It cancels the outstanding request so a late
     * reply is ignored, then sends message 39 to uiHandler.
     */
    private Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            if (businessHandler != null) {
                businessHandler.cancle();
                businessHandler = null;
            }
            uiHandler.sendEmptyMessage(39);
        }
    };

    /**
     * Converts density-independent pixels to screen pixels for the current display, so the 10 dp
     * margin below keeps the same physical size on every screen density.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void initViews(View root) {
        againButton = (TextView) root.findViewById(R.id.tv_again);
        backHomeButton = (TextView) root.findViewById(R.id.tv_step2_error_back_home);
        loadingText = (TextView) root.findViewById(R.id.loading_str);
        continueWaitButton = (TextView) root.findViewById(R.id.tv_wait_continue);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar1);
        // Max of 60 matches the 60 one-second ticks that run() counts before showing the timeout.
        progressBar.setMax(60);

        loadingAnim = (ImageView) root.findViewById(R.id.loading_anim);
        loadingText = (TextView) root.findViewById(R.id.loading_str);

        routerIcon = (ImageView) root.findViewById(R.id.iv_adddevice_icon_router);
        deviceTypeIcon = (ImageView) root.findViewById(R.id.iv_adddevice_icon_device_type);
        resultIcon = (ImageView) root.findViewById(R.id.iv_connected_or_failed);
        ringView = (RingView) root.findViewById(R.id.ringview);
        // The ring is sized to its circle width and two thirds of that height. For example, a
        // circle width of 300 px gives a 300 by 200 px box.
        LinearLayout.LayoutParams remoteOfflayoutParams = new LinearLayout.LayoutParams(ringView.getCircleWidth(),
                ringView.getCircleWidth() * 2 / 3);
        remoteOfflayoutParams.topMargin = dpToPx(10);
        remoteOfflayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        ringView.setLayoutParams(remoteOfflayoutParams);
        ringView.setContinueWaitingClickListener(this);
        // Starts the ring's 60-second countdown so it lines up with the progress bar and the
        // 60-second request timeout.
        ringView.setMaxSecondAndReStart(60);
        ringView.setVisibility(View.VISIBLE);
        String textInfo = getString(R.string.add_step2_error_by_wlan_waiting);
        if (textInfo != null) {
            // The tip is split at half its length into the ring's two tip lines. A 10-character
            // string gives 5 and 5; a 7-character string gives 3 and 4, since integer division
            // rounds down.
            String tipFirst = textInfo.substring(0, textInfo.length() / 2);
            String tipLast = textInfo.substring(textInfo.length() / 2, textInfo.length());
            ringView.setTipText(tipFirst, tipLast);
        }
    }

    /**
     * Stops all timers, then asks the parent step container to show the security error screen with
     * the description and code. The current argument bundle is reused, so the new fragment also
     * keeps the device fields. Nothing is shown if the fragment tagged "STEP" is not an
     * AddStepsForApFragment.
     */
    private void showSecurityError(Object obj, int errorCode) {
        // The failure reply's obj is expected to be the error description string. A non-String
        // value would fail this cast.
        String des = (String) obj;
        cancelTimers();
        AddStepsSecurityErrorFragment fragment = new AddStepsSecurityErrorFragment();
        Bundle bundle = getArguments();
        bundle.putString("error_des", des);
        bundle.putInt("error_code", errorCode);
        fragment.setArguments(bundle);
        Fragment parentFragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (parentFragment != null && parentFragment instanceof AddStepsForApFragment) {
            AddStepsForApFragment parent = (AddStepsForApFragment) parentFragment;
            parent.showChildFragment(fragment);
        }
    }

    private void initHandler() {
        uiHandler = new UiHandler() {

            @Override
            public void processMessage(Message msg) {
                // Message codes come from the business handlers and scheduleRecheck. Codes 35 and
                // 37 both lead to another online check: 37 after the add request succeeds, and 35
                // as the one-second recheck.
                switch (msg.what) {
                    case 25:
                        showConnectFailed();
                        break;
                    case 33:
                        gotoEndStep();
                        break;
                    case 35:
                    case 37:
                        checkDeviceOnline();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Switches to the failed state. Timers and animation stop, the ring is hidden, and retry and
     * end-configuration buttons appear.
     */
    private void showConnectFailed() {
        cancelTimers();
        loadingText.setText(getResources().getString(R.string.add_step2_for_ap_connecting_to_tplink_failed));
        loadingAnim.setBackgroundResource(R.drawable.adddevice_icon_fail);
        ringView.setVisibility(View.GONE);
        String textInfo = getString(R.string.add_step2_error_for_ap_tip);
        if (textInfo != null) {
            String tipFirst = textInfo.substring(0, textInfo.length() / 2);
            String tipLast = textInfo.substring(textInfo.length() / 2, textInfo.length());
            ringView.setTipText(tipFirst, tipLast);
        }
        ringView.finishProgress();
        againButton.setVisibility(View.VISIBLE);// 重试
        backHomeButton.setVisibility(View.VISIBLE);// 结束配网
        // A stop-configuration dialog still open would now ask about a process that has already
        // ended, so it is dismissed here. Other dialogs stay open.
        if (dialog != null && dialog.isVisible() && "stop_config_dialog".equals(dialog.getTag())) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    /**
     * Missing arguments become empty strings rather than null, so later provider calls and isEmpty
     * checks never see null. The wait budget is written to preferences only when an activity is
     * attached.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceUuid = bundle.getString("DEVICE_UUID");
            deviceUuid = deviceUuid == null ? "" : deviceUuid;
            snCode = bundle.getString("SNCODE");
            snCode = snCode == null ? "" : snCode;
            apId = bundle.getString("ap_id");
            apId = apId == null ? "" : apId;
            deviceType = bundle.getString("TYPE");
            deviceType = deviceType == null ? "" : deviceType;
            logoUrl = bundle.getString("logourl");
            logoUrl = logoUrl == null ? "" : logoUrl;
            picUrl = bundle.getString("picurl");
            picUrl = picUrl == null ? "" : picUrl;
        }
        if (getActivity() != null) {
            preferences = PreferenceHelper.getInstance(getActivity().getApplicationContext());
            preferences.putInt("wait_count", waitCount);
        }
    }

    private void bindClickListeners() {
        againButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoFirstStep();
            }
        });

        backHomeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Going home is not done here. A back-home event carrying this fragment is posted
                // to the "righttitle" event engine for its listener to handle.
                EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
                Event event = Event.obtain(R.id.add_device_back_home);
                event.setObject(AddStep2ForApFragment.this);
                eventEngine.post(event);
            }
        });

        continueWaitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                decrementWaitCount();
            }
        });
    }

    /**
     * Spends one "continue waiting" press, preferring the stored preference value over the field.
     * For example, 3 becomes 2 and the wait restarts; at 1 it becomes 0 and the retry dialog is
     * shown instead.
     */
    private void decrementWaitCount() {
        if (preferences != null) {
            waitCount = preferences.getInt("wait_count", 0);
            waitCount--;
            preferences.putInt("wait_count", waitCount);
        } else {
            waitCount--;
        }
        if (waitCount == 0) {
            showRetryDialog();
        } else {
            restartWait();
        }
    }

    /**
     * Sends the add-by-address request and arms the 60-second timeout. The request is skipped if
     * the serial code is empty, but the timeout is still armed.
     */
    private void startConfig() {
        if (businessHandler != null && !businessHandler.isCanceled()) {
            businessHandler.cancle();
        }
        businessHandler = new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // what 1 means the add call succeeded. The reply object is forwarded as message
                // 37, which starts polling for the device to come online.
                if (msg.what == 1) {
                    uiHandler.obtainMessage(37, msg.obj).sendToTarget();
                } else if (msg.what == 2) {
                    // A failure ends this attempt, so the pending timeout is dropped before
                    // choosing which error screen to show.
                    uiHandler.removeCallbacks(timeoutRunnable);
                    // tplink 的错误处理
                    if (msg.arg1 == 3031
                            || msg.arg1 == 3032
                            || msg.arg1 == 3030) {
                        // These three arg1 codes are routed to the dedicated security error
                        // screen. Any other failure shows the generic failed state.
                        showSecurityError(msg.obj, msg.arg1);
                    } else {
                        uiHandler.obtainMessage(25).sendToTarget();
                    }
                }
            }
        };
        uiHandler.postDelayed(timeoutRunnable, 60 * 1000);
        if (!TextUtils.isEmpty(snCode)) {
            ProviderManager.getAddDeviceProvider().addDeviceByAddress(snCode, apId, deviceType, businessHandler);
        }
    }

    /**
     * Announces the successful add by broadcast, then shows the final step. It pops the back stack
     * first so this connecting state is not returned to, and commits with state loss allowed so it
     * also works if state was already saved.
     */
    private void gotoEndStep() {
        SendBroadcastActionUtil.sendAddSuccessBoardcast();
        AddStep3EndFragment fragment = new AddStep3EndFragment();
        Bundle bundle = getArguments();
        bundle.putString("DEVICE_UUID", deviceUuid);
        bundle.putString("SNCODE", snCode);
        bundle.putString("ap_id", apId);
        fragment.setArguments(bundle);

        getActivity().getSupportFragmentManager().popBackStack();// 清除之前的状态(跳过tplink的状态)
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment, "STEP")
                .commitAllowingStateLoss();
    }

    /**
     * 加载动画
     */
    private void startLoadingAnim() {
        loadingAnim.setBackgroundResource(R.drawable.smarconfig_loading);
        // The background is reset to the loading drawable first because showConnectFailed swaps it
        // for a static icon, and the cast to AnimationDrawable needs the animated one. Calling
        // stop before start restarts the animation from its first frame.
        AnimationDrawable drawable = (AnimationDrawable) loadingAnim.getBackground();
        drawable.stop();
        drawable.start();// 开启动画
    }

    private void stopLoadingAnim() {
        loadingAnim.setBackgroundResource(R.drawable.smarconfig_loading);
        AnimationDrawable drawable = (AnimationDrawable) loadingAnim.getBackground();
        drawable.stop();
    }

    private void startProgress() {
        startLoadingAnim();
        // Schedules the first run() tick. Each tick then reposts itself until the 60th.
        uiHandler.postDelayed(this, 1000);// 每秒推进一次进度
    }

    private void showConnectingState() {
        loadingAnim.setBackgroundResource(R.drawable.smarconfig_loading);
        loadingText.setText(getResources().getString(R.string.add_step2_for_ap_connecting_to_tplink));
        routerIcon.setVisibility(View.VISIBLE);
        deviceTypeIcon.setVisibility(View.VISIBLE);
        resultIcon.setVisibility(View.GONE);

        // The device logo and step-one picture come from the URLs passed in the arguments. Empty
        // strings are passed through as they are when no URL was given.
        ImageLoader.getInstance().displayImage(logoUrl, deviceTypeIcon, AddDeviceHelpUtils.getDisplayImageOptions());
        ImageLoader.getInstance().displayImage(picUrl, routerIcon, AddDeviceHelpUtils.getDisplayImageOptions());
    }

    private void notifyParentStep() {
        Fragment parentFragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (parentFragment != null && parentFragment instanceof AddStepsForApFragment) {
            AddStepsForApFragment parent = (AddStepsForApFragment) parentFragment;
            // Tells the parent container that step 2 is now active.
            parent.setStep(2);
        }
    }

    private void showTimeout() { // 超时显示的错误提示
        // Advances the ring one last time, then finishes it, so it ends full before being hidden.
        ringView.updateProgress();
        ringView.finishProgress();
        ringView.setVisibility(View.GONE);
        backHomeButton.setVisibility(View.VISIBLE);
        continueWaitButton.setVisibility(View.VISIBLE);
        loadingText.setText(getResources().getString(R.string.add_step2_for_ap_connecting_to_tplink_time_out));
        cancelTimers();
        if (dialog != null && dialog.isVisible() && "stop_config_dialog".equals(dialog.getTag())) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    /**
     * Stops the animation, pauses uiHandler and removes every queued callback and message. This
     * covers the run() tick, the timeout and any pending recheck. Later states call restartWait to
     * resume.
     */
    private void cancelTimers() {
        stopLoadingAnim();
        if (uiHandler != null && !uiHandler.isPaused()) {
            uiHandler.pause();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Brings the screen from the timed-out state back to connecting: it resumes uiHandler,
     * restores the waiting tip and resets ring and bar to tick 1. A new online check then starts,
     * rather than a new add request.
     */
    private void restartWait() {
        if (uiHandler != null && uiHandler.isPaused()) {
            uiHandler.resume();
        }
        continueWaitButton.setVisibility(View.GONE);
        backHomeButton.setVisibility(View.GONE);
        loadingText.setText(getResources().getString(R.string.add_step2_for_ap_connecting_to_tplink));
        String textInfo = getString(R.string.add_step2_error_by_wlan_waiting);
        if (textInfo != null) {
            String tipFirst = textInfo.substring(0, textInfo.length() / 2);
            String tipLast = textInfo.substring(textInfo.length() / 2, textInfo.length());
            ringView.setTipText(tipFirst, tipLast);
        }
        ringView.setVisibility(View.VISIBLE);
        ringView.resetProgress();
        startProgress();
        // The tag is the tick counter that run() reads, so resetting it to 1 gives another full
        // 60-second wait.
        progressBar.setTag(1);
        progressBar.setProgress(1);
        checkDeviceOnline();// 添加超时后继续等待
    }

    /**
     * Returns to the first step with the device identifiers put back into the shared argument
     * bundle. Unlike showSecurityError, the parent is cast without an instanceof check.
     */
    private void gotoFirstStep() {
        Fragment parentFragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (parentFragment != null) {
            AddStep1ForApFragment fragment = new AddStep1ForApFragment();
            Bundle bundle = getArguments();
            bundle.putString("DEVICE_UUID", deviceUuid);
            bundle.putString("SNCODE", snCode);
            bundle.putString("ap_id", apId);
            fragment.setArguments(bundle);

            AddStepsForApFragment parent = (AddStepsForApFragment) parentFragment;
            parent.showChildFragment(fragment);
        }
    }

    /**
     * Asks the provider to refresh the device, then checks the caches. The device counts as online
     * only if it is in the device cache and its access-point entry reports online. Any other
     * result, including a failed reply or a BusinessException, schedules another check in one
     * second.
     */
    private void checkDeviceOnline() {
        if (businessHandler != null && !businessHandler.isCanceled()) {
            businessHandler.cancle();
        }
        businessHandler = new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                boolean isCheckSucess = false;
                if (msg.what == 1) {
                    try {
                        boolean isAdd = ProviderManager.getDeviceCacheProvider().getDevice(deviceUuid) != null;
                        if (isAdd) {
                            Device device = ProviderManager.getApCacheProvider().findAp(snCode, apId);
                            isCheckSucess = device != null && device.getOnlineState() == Device.OnlineState.online;
                        }
                    } catch (BusinessException e) {
                        // 查询失败按未上线处理, 稍后重试
                    }
                }
                if (isCheckSucess) {
                    // Once the device is online, the timeout is removed before message 33 opens
                    // the end step, so it cannot fire after success.
                    uiHandler.removeCallbacks(timeoutRunnable);
                    uiHandler.obtainMessage(33).sendToTarget();
                } else {
                    scheduleRecheck();
                }
            }
        };
        // A new 60-second timeout is posted on every check, including each one-second recheck.
        uiHandler.postDelayed(timeoutRunnable, 60 * 1000);
        ProviderManager.getDeviceProvider().refreshDevice(snCode, businessHandler);// 添加后查询设备在线状态
    }

    private void scheduleRecheck() {
        uiHandler.sendEmptyMessageDelayed(35, 1000);
    }

    /**
     * Confirms leaving while configuration is still running. Cancel only closes the dialog;
     * confirm finishes the whole activity. The "stop_config_dialog" tag lets the failed and
     * timeout handlers find and close it.
     */
    private void showStopConfigDialog() {
        if (getActivity() != null) {
            dismissDialog();
            LCAlertDialog.Builder builer = new LCAlertDialog.Builder(getActivity());
            builer.setTitle(R.string.add_step2_stop_config_wifi);
            builer.setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {

                @Override
                public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                }
            });
            builer.setConfirmButton(R.string.add_step2_stop_confirm, new LCAlertDialog.OnClickListener() {

                @Override
                public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                    getActivity().finish();
                }
            });
            dialog = builer.create();
            dialog.show(getActivity().getSupportFragmentManager(), "stop_config_dialog");
        }
    }

    private void showRetryDialog() {
        if (getActivity() != null) {
            dismissDialog();
            LCAlertDialog.Builder builer = new LCAlertDialog.Builder(getActivity());
            builer.setTitle(R.string.common_title);
            builer.setMessage(R.string.add_step2_error_for_ap_dialog_tip);
            // Confirming resets the wait budget to 3 in both the preference and the field, then
            // restarts the wait.
            builer.setConfirmButton(R.string.add_step2_error_for_ap_dialog_confirm, new LCAlertDialog.OnClickListener() {

                @Override
                public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                    if (preferences != null) {
                        waitCount = preferences.getInt("wait_count", 0);
                        waitCount = 3;
                        preferences.putInt("wait_count", waitCount);
                    } else {
                        waitCount = 3;
                    }
                    restartWait();
                }
            });
            dialog = builer.create();
            dialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
        }
    }

    /**
     * Only a visible dialog is dismissed and cleared. A dialog that was created but is not visible
     * stays referenced.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isVisible()) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    /**
     * Called by the ring's continue-waiting action. In the failed state it goes back to the first
     * step. Otherwise it spends one wait press exactly as decrementWaitCount does.
     */
    @Override
    public void onContinueWaiting() {
        if (this.loadingText.getText().equals(getString(R.string.add_step2_for_ap_connecting_to_tplink_failed))) {
            gotoFirstStep();
        } else {
            if (preferences != null) {
                waitCount = preferences.getInt("wait_count", 0);
                waitCount--;
                preferences.putInt("wait_count", waitCount);
            } else {
                waitCount--;
            }
            if (waitCount == 0) {
                showRetryDialog();
            } else {
                restartWait();
            }
        }
    }

    /**
     * A hidden ring and a visible back-home button mean the flow has already failed or timed out,
     * so back exits the activity directly. While waiting, back is consumed and a confirmation
     * dialog is shown instead.
     */
    @Override
    public boolean onBackPressed() {
        if (!ringView.isShown() && backHomeButton.isShown()) {
            getActivity().finish();
            return super.onBackPressed();
        }
        showStopConfigDialog();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        initHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_adddevice_step2_connecting_for_ap, container, false);
        initViews(root);
        return root;
    }

    /**
     * The request is cancelled and the queue cleared first, so no reply or tick reaches this
     * fragment after it is torn down.
     */
    @Override
    public void onDestroy() {
        if (businessHandler != null) {
            businessHandler.cancle();
            businessHandler = null;
        }
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        cancelTimers();
        dismissDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifyParentStep();
        showConnectingState();
        startProgress();
        startConfig();
        bindClickListeners();
    }

    /**
     * One tick per second, with the count kept in the progress bar's tag (1 when unset). From tick
     * 1 it takes 59 increments to reach 60. The next tick then shows the timeout and stops
     * reposting.
     */
    @Override
    public void run() {
        int progress = 1;
        if (progressBar.getTag() != null) {
            progress = (Integer) progressBar.getTag();
        }
        if (progress == 60) {
            showTimeout();
        } else {
            progress++;
            ringView.updateProgress();
            progressBar.setTag(progress);
            progressBar.setProgress(progress);
            uiHandler.postDelayed(this, 1000);
        }
    }

}
