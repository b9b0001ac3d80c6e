/*
 * Drives the LAN step of adding a device: it shows a 45-second countdown on a ring and a progress
 * bar, asks DeviceManager whether the serial number is online, and then moves to another step
 * fragment depending on the result. One BusinessHandler field holds the current network callback,
 * and each start method cancels the old one before replacing it; three of the four also post a
 * 45000 ms timeout runnable. handleMessage maps message codes to the next search or page, while
 * run() ticks once a second on the same handler. stopLoading clears everything pending on that
 * handler, and every goto method and showSecurityError call it. While the call-help dialog, found
 * by its tag, is visible, the countdown halts and a timeout message only stops loading.
 */
package com.mm.android.lc.adddevice;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dhcommonlib.util.Logger;
import com.android.business.manager.DeviceManager;
import com.android.business.entity.DeviceInfo;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.adddevice.ui.RingView;
import com.mm.android.lc.adddevice.util.AddDeviceUtils;
import com.mm.android.lc.common.App;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.LCAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Runs itself as the one-second countdown tick, which startConnecting posts first and each tick
 * then reposts.
 */
public class AddStep2ByLanFragment extends BaseFragment implements Runnable {
    private final String TAG = "AddStep2ByLanFragment";
    /**
     * Fragment tag of the call-help dialog. run() and the timeout case compare dialog.getTag()
     * with it to tell this dialog from the stop dialog.
     */
    private final String call400Tag = "call400";
    //设置最大搜索时间
    private int maxSeconds = 45;
    /**
     * Computed once at field initialisation, after maxSeconds, so it is 45 × 1000 = 45000 ms.
     * Changing maxSeconds later leaves this value unchanged.
     */
    private final int timeoutMillis = maxSeconds * 1000;

    private RingView ringView;
    private LCAlertDialog dialog;
    private View nextView;
    private ImageView loadingAnim;
    private TextView loadingText;
    private TextView keepDistanceText;
    private ImageView routerIcon;
    private ImageView deviceIcon;
    private ImageView statusIcon;
    private TextView returnBackText;
    private ProgressBar progressBar;
    /**
     * 传递进来的序列号
     */
    String snCode = "";
    /**
     * 注册码
     */
    private String regCode = "";
    /**
     * logo的Url
     */
    private String logoUrl;

    /**
     * Message codes read by handleMessage. START and RESTART both lead to the same LAN search.
     */
    private final int MSG_START_ADD = 9;

    private final int MSG_RESTART_ADD = 16;

    private final int MSG_ADD_SUCCESS = 17;

    private final int MSG_ADD_TIMEOUT = 18; //timeout

    private final int MSG_ADD_END = 19;

    private final int MSG_ADD_FAILED = 21;

    private final int MSG_ADD_SUCCESS_EX = 22;

    /**
     * Created in onCreate, so it exists before onViewCreated posts to it. The countdown, the
     * timeout runnable and the step messages all share it.
     */
    Handler handler;

    private void initHandler() {
        handler = new MessageHandler(this);
    }

    private void handleMessage(Message msg) {
        // Drops messages once the fragment is detached, since most branches reach getActivity() or
        // the STEP parent fragment.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        switch (msg.what) {
            case MSG_START_ADD:
                startLanSearch();
                break;

            case MSG_RESTART_ADD:
                startLanSearch();
                break;

            case MSG_ADD_SUCCESS: {
                Logger.info(TAG, "successOnline");

                // For this code msg.obj must be a DeviceInfo, or the cast fails.
                DeviceInfo info = (DeviceInfo) msg.obj;

                // While boxes are unavailable, a box-type device ends the flow on the error page
                // before any code search starts.
                if (AddDeviceUtils.isBoxDevice(info.getDeviceType()) && AddDeviceUtils.isBoxNotAvailable()) {
                    toastInCenter(R.string.add_box_is_not_avaiable);
                    gotoErrorPage();
                    return;
                }
                // Searches by registration code when one was passed in, or when the device has no
                // RegCode entry. Only a device with that entry and no supplied code sends the user
                // to input it. For example, regCode "" with hasInfo true gives false || false, so
                // gotoInputValidCode runs.
                if (!TextUtils.isEmpty(regCode) || !info.hasInfo(DeviceInfo.InfoKey.RegCode)) {
                    startRegCodeSearch();
                } else {
                    gotoInputValidCode();
                }
                break;

            }
            case MSG_ADD_TIMEOUT:
                Logger.info(TAG, "addDeviceTimeOut");

                // When the call-help dialog is up, the timeout only stops loading and leaves that
                // dialog in place instead of replacing the step.
                if (dialog != null && dialog.isVisible() && call400Tag.equals(dialog.getTag())) {
                    stopLoading();
                    break;
                }

                gotoErrorPage();

                break;

            case MSG_ADD_END:
                gotoEndPage();
                break;

            case MSG_ADD_FAILED:
                // A failed add falls back to a plain device search, and that search posts no
                // timeout runnable.
                startDeviceSearch();
                Logger.info(TAG, "addDeviceFailed");
                break;

            case MSG_ADD_SUCCESS_EX:
                Logger.info(TAG, "successOnlineEx");
                DeviceManager.getInstance().checkOnlineEx(snCode, new OnlineExCallback(this));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before onViewCreated starts posting to it.
        initHandler();
    }

    /**
     * Turns each missing argument into an empty string, so later checks and DeviceManager calls
     * never see null. With no argument bundle the fields keep their initial values, and logoUrl
     * stays null.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            snCode = args.getString("SNCODE");
            snCode = snCode == null ? "" : snCode;

            regCode = args.getString("REGCODE");
            regCode = regCode == null ? "" : regCode;

            logoUrl = args.getString("logourl");
            logoUrl = logoUrl == null ? "" : logoUrl;
        }
    }

    /**
     * Hands the step to the validation-code input page with the same arguments. Nothing is
     * replaced if the STEP fragment is missing or of another type.
     */
    private void gotoInputValidCode() {
        stopLoading();
        AddStep2InputValidCodeFragment fragment = new AddStep2InputValidCodeFragment();
        fragment.setArguments(getArguments());
        Fragment parentFragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");

        if (parentFragment != null && parentFragment instanceof AddStepsByLanFragment) {
            ((AddStepsByLanFragment) parentFragment).replaceStep(fragment);
        }
    }

    /**
     * des must be a String or null, because it is cast before being stored. The description and
     * code go into this fragment's own argument bundle, which is then handed to the error
     * fragment.
     */
    final void showSecurityError(final Object des, final int code) {
        stopLoading();
        AddStepsSecurityErrorFragment fragment = new AddStepsSecurityErrorFragment();

        Bundle info = getArguments();
        info.putString("error_des", (String) des);
        info.putInt("error_code", code);
        fragment.setArguments(info);

        Fragment parent = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (parent != null && parent instanceof AddStepsByLanFragment) {
            ((AddStepsByLanFragment) parent).replaceStep(fragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_adddevice_step2_connecting_by_lan, container, false);
        initViews(convertView);
        // Runs after initViews but before onViewCreated, where showLoadingState reads logoUrl.
        readArguments();
        return convertView;
    }

    private void initViews(View view) {

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        // Ties the bar's range to the countdown, so run() can set the progress to the elapsed
        // second count directly.
        progressBar.setMax(maxSeconds);

        loadingAnim = (ImageView) view.findViewById(R.id.loading_anim);
        keepDistanceText = (TextView) view.findViewById(R.id.step3_keep_distance);
        loadingText = (TextView) view.findViewById(R.id.loading_str);
        routerIcon = (ImageView) view.findViewById(R.id.iv_adddevice_icon_router);
        deviceIcon = (ImageView) view.findViewById(R.id.iv_adddevice_icon_device_type);
        statusIcon = (ImageView) view.findViewById(R.id.iv_connected_or_failed);
        returnBackText = (TextView) view.findViewById(R.id.tv_return_back_to_pwd_input);
        returnBackText.setVisibility(View.GONE);

        ringView = (RingView) view.findViewById(R.id.ringview);

        nextView = (TextView) view.findViewById(R.id.tv_next);
        nextView.setVisibility(View.GONE);
        // Sizes the ring to its circle width by two thirds of that width and places it below the
        // router icon row. For example, a circle width of 300 px gives a 300 × 200 box.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ringView.getCircleWidth(), ringView.getCircleWidth() * 2 / 3);
        params.topMargin = dpToPx(10);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, R.id.rl_adddevice_icon_router);

        ringView.setLayoutParams(params);
        String waitText = getString(R.string.step2_error_by_wlan_waiting);

        if (waitText != null) {
            // Splits the waiting text at half its length across the ring's two lines. A
            // 9-character string gives 4 and 5 characters.
            ringView.setTexts(waitText.substring(0, waitText.length() / 2), waitText.substring(waitText.length() / 2, waitText.length()));
        }
        // Starts the ring's own count at the same 45 seconds as the progress bar.
        ringView.setMaxSecondAndReStart(maxSeconds);

        loadingText.setText(R.string.step2_by_lan_connecting_to_network);
    }

    private int dpToPx(int dp) {
        // Converts dp to pixels with the screen density. At density 2.0, 10 dp becomes 20 px, and
        // fractions are truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: the step indicator is set first, then showLoadingState gives
        // loadingAnim its animation background, and only after that does startConnecting cast and
        // start it.
        updateStepState();
        showLoadingState();
        startConnecting();
    }

    private void startConnecting() {
        AnimationDrawable progressDrawable = (AnimationDrawable) loadingAnim.getBackground();

        // Stopping first makes start run the frames again even if the animation was already
        // running.
        progressDrawable.stop();
        progressDrawable.start();

        handler.postDelayed(this, 1000);

        startOnlineCheck();

        // Disables the right title while the search runs. stopLoading posts the matching enable
        // event.
        EventEngine.getEventEngine("righttitle").post(Event.obtain(R.id.add_device_config_right_title_enable_false));
    }

    private void showLoadingState() {
        // The views are set up only when the STEP parent exists. Otherwise loadingAnim keeps
        // whatever background the layout gives it.
        Fragment parentFragment = this.getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (parentFragment != null) {
            keepDistanceText.setVisibility(View.GONE);
            loadingAnim.setBackgroundResource(R.drawable.smarconfig_loading);
            routerIcon.setVisibility(View.VISIBLE);
            deviceIcon.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
            // logoUrl may be empty here if no logo argument was passed.
            ImageLoader.getInstance().displayImage(logoUrl, deviceIcon, AddDeviceUtils.getDisplayOptions());

        }
    }

    private void updateStepState() {
        Fragment parentFragment = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (parentFragment != null && parentFragment instanceof AddStepsByLanFragment) {

            AddStepsByLanFragment steps = (AddStepsByLanFragment) parentFragment;
            // Resets the step indicator and marks step 2 as current.
            steps.resetSteps();
            steps.setStepProgress(2);
        }
    }

    @Override
    public void run() {
        // A tick does nothing and does not repost while the call-help dialog is showing. The tag
        // holds the elapsed count and starts at 1 when unset. The tick at second k reads k and
        // stores k + 1, so the tick that reads 45 finishes the ring and opens the error page about
        // 45 s after the start.
        if (dialog == null || !dialog.isVisible() || !call400Tag.equals(dialog.getTag())) {
            int progress = 1;
            if (progressBar.getTag() != null) {
                progress = (int) progressBar.getTag();
            }
            if (progress == maxSeconds) {
                ringView.finishCountProgress();
                gotoErrorPage();
            } else {
                ringView.updateProgress();
                progress++;
                progressBar.setTag(progress);
                progressBar.setProgress(progress);
                handler.postDelayed(this, 1000);
            }
        }

    }

    /**
     * Current network callback. Each start method clears the previous one through cancelTask
     * before assigning a new one.
     */
    BusinessHandler task = null;

    /**
     * One instance bound to this fragment, posted by each timed search.
     */
    Runnable timeoutRunnable = new TimeoutRunnable(this);

    /**
     * First phase: posts the 45000 ms timeout, then asks DeviceManager whether the serial number
     * is online.
     */
    private void startOnlineCheck() {
        cancelTask();
        task = new OnlineCheckCallback(this);
        handler.postDelayed(timeoutRunnable, timeoutMillis);
        DeviceManager.getInstance().checkOnline(snCode, task);
    }

    /**
     * Starts a LAN search under its own timeout and also registers a search-result callback for
     * the serial number. That second callback is not stored in task, so cancelTask does not reach
     * it.
     */
    private void startLanSearch() {
        cancelTask();
        task = new LanSearchCallback(this);

        handler.postDelayed(timeoutRunnable, timeoutMillis); //超时

        DeviceManager.getInstance().searchLan(snCode, task);

        SearchResultCallback searchResultTask = new SearchResultCallback(this);

        DeviceManager.getInstance().addSearchCallback(snCode, searchResultTask);
    }

    /**
     * Posts no timeout of its own, so only runnables already pending on the handler can end this
     * search.
     */
    private void startDeviceSearch() {
        cancelTask();
        task = new DeviceSearchCallback(this);
        DeviceManager.getInstance().searchDevice(snCode, task);
    }

    /**
     * Searches with the registration code and serial number under a fresh 45000 ms timeout.
     */
    private void startRegCodeSearch() {
        cancelTask();
        task = new RegCodeSearchCallback(this);
        handler.postDelayed(timeoutRunnable, timeoutMillis);
        DeviceManager.getInstance().searchByRegCode("", regCode, snCode, task);
    }

    /**
     * Cancels the live callback and drops the reference. A task that was already cancelled stays
     * in the field.
     */
    final void cancelTask() {
        if (task != null && !task.isCanceled()) {
            task.cancle();
            task = null;
        }
    }

    /**
     * Teardown used by every exit and by onDestroy. It re-enables the right title with lan=true,
     * cancels the task, stops the animation and removes all runnables and messages on handler.
     * This ends the countdown, any timeout and any queued step messages together.
     */
    private void stopLoading() {
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        Event event = Event.obtain(R.id.add_device_right_title_enable_true);
        event.putBoolean("lan", true);
        eventEngine.post(event);
        cancelTask();
        AnimationDrawable progressdrawable = (AnimationDrawable) loadingAnim.getBackground();
        progressdrawable.stop();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Replaces the step with the LAN error page and passes this fragment's arguments along, so
     * that page's retry can rebuild this step.
     */
    final void gotoErrorPage() {
        stopLoading();
        AddStep2ErrorByLanFragment fragment = new AddStep2ErrorByLanFragment();
        fragment.setArguments(getArguments());

        Fragment parent = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (parent != null) {
            ((AddStepsByLanFragment) parent).replaceStep(fragment);
        }
    }

    final void gotoEndPage() {
        // Resets the shared add state before the teardown, then writes snCode into the arguments
        // handed to the end page.
        AddDeviceUtils.resetAddState();
        stopLoading();
        AddStep3EndFragment fragment = new AddStep3EndFragment();
        Bundle newbundle = getArguments();
        newbundle.putString("SNCODE", snCode);
        fragment.setArguments(newbundle);
        Fragment parent = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (parent != null) {
            ((AddStepsByLanFragment) parent).replaceStep(fragment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the handler so nothing posted on it runs after the fragment is destroyed.
        stopLoading();
        dismissDialog();

    }

    @Override
    public boolean onBackPressed() {
        // While the ring is on screen, back asks for confirmation and is consumed. Otherwise the
        // base class decides.
        if (ringView.isShown()) {
            showStopDialog();
            return true;
        }
        return super.onBackPressed();
    }

    private void showStopDialog() {
        if (getActivity() == null) {
            return;
        }
        // Only one dialog is tracked, so any visible one is closed first. This dialog's tag
        // differs from call400Tag, so the countdown keeps ticking under it.
        dismissDialog();
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.add_step2_stop_config_wifi);
        builder.setLeftButton(R.string.common_cancel, new StopCancelListener(this));
        builder.setRightButton(R.string.add_step2_stop_confirm, new StopConfirmListener(this));
        dialog = builder.create();
        dialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    private void dismissDialog() {
        // Only a visible dialog is dismissed and forgotten. State loss is allowed, so this also
        // works during onDestroy.
        if (dialog != null && dialog.isVisible()) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    /**
     * Halts the flow much like stopLoading, but without posting the title-enable event. It then
     * shows the help-call dialog under call400Tag, so run() and the timeout case recognise it.
     */
    final void showCall400Dialog() {
        if (getActivity() == null) {
            return;
        }
        cancelTask();
        AnimationDrawable anim = (AnimationDrawable) loadingAnim.getBackground();
        anim.stop();
        handler.removeCallbacksAndMessages(null);
        dissmissProgressDialog();
        dismissDialog();

        // Built with the application context. The cancel button has no listener, and dismissal
        // goes to CallDialogDismissListener.
        dialog = new LCAlertDialog.Builder(App.getAppContext()).setTitle(R.string.common_msg_title)
                .setMessage(AddDeviceUtils.buildErrorTip(R.string.add_device_error_tip, R.string.add_device_error_help_number))
                .setRightButton(R.string.add_device_error_help_call, new CallHelpListener(this))
                .setLeftButton(R.string.common_cancel, null)
                .setOnDismissListener(new CallDialogDismissListener(this)).create();

        dialog.show(getActivity().getSupportFragmentManager(), call400Tag);
    }
}
