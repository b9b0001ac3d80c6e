/*
 * Runs the Wi-Fi pairing stage of adding a device. It sends the network name and password to the
 * device both as sound and through LinkIPC, while a once-a-second tick counts down. It then either
 * searches the LAN for the device or waits for the device to reach the server, and ends on the
 * add, success, help or failure screen. Provider replies and timeouts post numbered messages to
 * one AddDeviceHandler, and handleMessage routes each message to the next stage. The stages share
 * addStage, configStarted, durationSeconds/timeoutMillis, the tick counter kept in the progress
 * bar's tag, and the single pending request in businessHandler. init() must run in onCreate before
 * onViewCreated and the teardown paths use handler and linkIPC.
 */
package com.mm.android.adddevicemodule.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.async.ThreadPool;
import com.android.business.i.BusinessException;
import com.android.business.facade.BusinessFacade;
import com.android.business.model.DeviceDetail;
import com.android.business.model.DeviceInfo;
import com.android.business.model.WifiInfo2;
import com.android.business.provider.ProviderManager;
import com.company.NetSDK.CB_fDisConnect;
import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.example.dhcommonlib.audiopair.AudioPairProxy;
import com.example.dhcommonlib.smartConfig.LinkIPC;
import com.mm.android.adddevicemodule.ui.customview.RingView;
import com.mm.android.adddevicemodule.ui.util.AddDeviceHandler;
import com.mm.android.adddevicemodule.ui.util.AddDeviceHelpUtils;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.SendBroadcastActionUtil;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.adddevicemodule.R;
import com.mm.android.lc.common.AppConstants;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own Runnable: run() is the one-second countdown tick, posted on handler with
 * postDelayed(this, 1000). It is also its own ContinueWaitingListener, which it hands to the ring
 * view once the broadcast phase has timed out.
 */
public class AddStep2SmartConfigFragment extends BaseFragment implements View.OnClickListener, RingView.ContinueWaitingListener, Runnable
{
    private final String tag = "AddStep2SmartConfigFragment";
    /**
     * Fragment tag of the dialog opened by showErrorCallDialog. run() and timeout case 16 check
     * it, so the countdown freezes and no failure screen appears while that dialog is open.
     */
    private final String call400Tag = "call400";
    /**
     * Fragment tag of the back-press confirmation dialog. showHelpStep and showFail dismiss a
     * tracked dialog only when it carries this tag.
     */
    private final String stopConfigTag = "stop_config_dialog";

    /**
     * Number of one-second ticks before run() reports a timeout. It is 120 for the credential
     * broadcast phase, and startConfig and retryConfig lower it to 45.
     */
    private int durationSeconds = 120;
    /**
     * Computed only once, at construction (120 * 1000 = 120000 ms). Every place that changes
     * durationSeconds recomputes it by hand, so a new stage's timeout matches its countdown, for
     * example 45 * 1000 = 45000.
     */
    private int timeoutMillis = durationSeconds * 1000;
    /**
     * Set whenever the user leaves through back, the confirm dialog, "back home" or "back to
     * password". It is reported as the user-exit flag in reportConfigResult.
     */
    private boolean exitRequested;
    /**
     * This and the next three codes start as "" and are replaced from the arguments in
     * onViewCreated, with null turned into "". String comparisons and the provider calls therefore
     * never see null.
     */
    private String snCode = "";
    private String regCode = "";
    private String type = "";
    private String initPwd = "";
    /**
     * Formatted with "hh", a 12-hour clock with no AM/PM marker. It is refreshed when the user
     * chooses to keep waiting.
     */
    private String startTime;
    private String logoUrl;

    /**
     * Filled by the LAN search callback, and only for an IPv4 entry whose serial equals snCode.
     * handleQueryStatus and modifyIp read it, and the next steps receive it through their
     * arguments.
     */
    private DEVICE_NET_INFO_EX netInfo;
    private LinkIPC linkIPC;

    private AddDeviceHandler handler;
    private EventEngine eventEngine;
    private EventHandler eventHandler;

    private LCBusinessHandler businessHandler = null;
    /**
     * False while the credentials are still being broadcast. At the end of the countdown it makes
     * run() open the help step instead of a failure screen, and each tick calls linkIPC.sendData
     * only while it is false.
     */
    private boolean configStarted = false;
    /**
     * Stays true until message 5 reports the device online. showFail uses it to choose between the
     * "connection timed out" text and the generic failure text.
     */
    private boolean connectTimeout = true;
    /**
     * Tells timeoutTask and run() which kind of timeout has happened: QUERY_STATUS for the LAN
     * search, ENABLE_DHCP/MODEFY_IP for the address change, CONFIG for waiting on the server.
     */
    private AppConstants.ConfigStep addStage;
    /**
     * Read from the ADD_DEVICE_INIT argument. When true, a successful broadcast is followed by a
     * LAN search; otherwise it goes straight to startConfig.
     */
    private boolean addDeviceInit;
    private boolean success = false;
    /**
     * The one dialog the fragment tracks. Opening a new dialog through dismissDialog first closes
     * the old one if it is visible.
     */
    private LCAlertDialog dialog;
    private AudioPairProxy audioPair;
    private AudioManager audioManager;
    /**
     * Music-stream volume saved by maximizeVolume and written back by restoreVolume.
     */
    private int savedVolume;
    private DeviceDetail deviceDetail;
    /**
     * Created anew in startWifiConfig and filled with SSID, key and the phone's MAC. Its
     * toString() is reported as the Wi-Fi information.
     */
    private WifiInfo2 wifiInfo2;

    /**
     * Posted with a delay of timeoutMillis just before each provider request, and removed by that
     * request's reply handler. If it fires during the LAN search it sends 17, the init-query
     * failure. In any other stage it first drops the pending request, so a late reply cannot move
     * the flow on, and then sends 16, which leads to showFail.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (addStage == AppConstants.ConfigStep.QUERY_STATUS) {
                handler.sendEmptyMessage(17);
            } else {
                cancelBusinessHandler();
                handler.sendEmptyMessage(16);
            }
        }
    };

    /**
     * Handle returned by INetSDK.StartSearchDevices. While it is 0 no search has started, and
     * cancelSearch does nothing.
     */
    private long searchHandle;

    /**
     * Set to this in init. showHelpStep gives it to the ring view so that tapping "continue
     * waiting" calls onContinueWaiting, and onContinueWaiting clears it again.
     */
    private RingView.ContinueWaitingListener continueListener;

    private ProgressBar progressBar;
    private ImageView loadingAnim;
    private ImageView routerIcon;
    private ImageView deviceTypeIcon;
    private TextView loadingText;
    private TextView keepDistanceTip;
    private TextView backToPwdInput;

    private RingView ringView;

    private TextView nextButton;

    private ScrollView scrollView;

    private TextView helpTipText;
    private TextView tipText;
    private TextView continueWaitButton;
    private TextView backHomeButton;
    private TextView tryAgainButton;

    /**
     * Opens the help page in the common web activity through an ARouter route. The URL is built
     * from the current host address, and the listener does nothing once the fragment is detached.
     */
    private View.OnClickListener helpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                String hostAddress = BusinessFacade.getInstance().getHostAddress();
                ARouter.getInstance().build("/CommonModule/activity/CommonWebActivity")
                        .withString("url", AddDeviceHelpUtils.getHelpUrl(hostAddress))
						.withBoolean("IS_ICON_DEFAULT",true)
                        .navigation();
            }
        }
    };

    /**
     * Sends the final add request with regCode, snCode and initPwd. A reply with what 1 sends 7,
     * which leads to onConfigSuccess. A reply with what 2 opens the call dialog for codes 3018 and
     * 3019, the security-error screen for 3030 to 3032 (msg.obj is the description), and otherwise
     * sends 9, which falls back to logging in to the device.
     */
    private void startAddDevice() {
        // Only one request reply handler is live at a time; any earlier pending one is cancelled
        // before it is replaced.
        cancelBusinessHandler();
        businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    handler.removeCallbacks(timeoutTask);
                    handler.sendEmptyMessage(7);
                } else if (msg.what == 2) {
                    handler.removeCallbacks(timeoutTask);
                    if (msg.arg1 == 3018 ||
                            msg.arg1 == 3019) {
                        showErrorCallDialog();
                    } else if (msg.arg1 == 3031
                            || msg.arg1 == 3032
                            || msg.arg1 == 3030) {
                        showSecurityError(msg.obj, msg.arg1);
                    } else {
                        handler.sendEmptyMessage(9);
                    }
                }
            }
        };
        // The timeout is posted before the request is sent, so a reply that comes back at once can
        // still remove it.
        handler.postDelayed(timeoutTask, timeoutMillis);
        ProviderManager.getAddDeviceProvider().addDeviceWithCredentials("", regCode, snCode, initPwd
                , businessHandler);
    }

    /**
     * Clears the field only when the handler was still live. An already cancelled handler stays
     * referenced until the next request replaces it.
     */
    private void cancelBusinessHandler() {
        if (businessHandler != null && !businessHandler.isCanceled()) {
            businessHandler.cancle();
            businessHandler = null;
        }
    }

    /**
     * Shown when the LAN search times out. It stops the search and all work, then passes this
     * fragment's arguments unchanged to the failure step.
     */
    private void showInitQueryFailed() {
        cancelAllTasks();
        stopConfig();
        AddStep2InitQueryFailedFragment fragment = new AddStep2InitQueryFailedFragment();
        fragment.setArguments(getArguments());
        // The parent step container is found by the fragment tag "STEP". It is cast to
        // AddStepsByWlanFragment here without a type check.
        Fragment preFrag = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (preFrag != null) {
            ((AddStepsByWlanFragment) preFrag).showChildFragment(fragment);
        }
    }

    /**
     * Stops all running work but keeps the fragment on screen. It removes the tick and every
     * pending message and runnable, including timeoutTask and queued poll retries (265).
     * restoreVolume also stops the audio. The LinkIPC result handler is detached but LinkIPC
     * itself is not stopped, and the title bar's right button is enabled again.
     */
    private void stopConfig() {
        cancelSearch();
        cancelBusinessHandler();
        if (handler != null && !handler.isRunning()) {
            handler.stopTimer();
        }
        if (handler != null) {
            handler.removeCallbacks(this);
            handler.removeCallbacksAndMessages(null);
        }
        restoreVolume();
        stopLoadingAnim();
        // Uses linkIPC, so init() must have run first.
        linkIPC.setResultHandler(snCode, null);
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        Event event = Event.obtain(R.id.add_device_right_title_enable_true);
        event.putBoolean("lan", false);
        eventEngine.post(event);
    }

    /**
     * Teardown used from onDestroy. Unlike stopConfig it stops LinkIPC. It removes only the tick,
     * and onDestroy clears the handler's remaining messages afterwards.
     */
    private void releaseResources() {
        cancelSearch();
        cancelBusinessHandler();
        handler.removeCallbacks(this);
        restoreVolume();
        linkIPC.stop();
        linkIPC.setResultHandler(snCode, null);
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        Event event = Event.obtain(R.id.add_device_right_title_enable_true);
        event.putBoolean("lan", false);
        eventEngine.post(event);
    }

    /**
     * The stop call needs a reply handler, so a local no-op one is passed. The pending handler in
     * businessHandler is left for cancelBusinessHandler.
     */
    private void cancelSearch() {
        LCBusinessHandler stopHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
            }
        };
        // The stop request is sent only after a search has actually started. The handle is kept,
        // not reset to 0.
        if (searchHandle != 0) {
            ProviderManager.getAddDeviceProvider().stopSearchDevices(searchHandle, stopHandler);
        }
    }

    /**
     * Stops the LAN search and restores the title bar. resetRightTitle also removes the pending
     * tick.
     */
    private void cancelAllTasks() {
        cancelSearch();
        resetRightTitle();
    }

    private void resetRightTitle() {
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        Event event = Event.obtain(R.id.add_device_right_title_enable_true);
        event.putBoolean("lan", false);
        eventEngine.post(event);
        handler.removeCallbacks(this);
    }

    /**
     * Marks success before stopConfig and goToEndStep, so every later reportConfigResult records
     * "Success".
     */
    private void onConfigSuccess()
    {
        success = true;
        //发送添加成功广播
        SendBroadcastActionUtil.sendAddSuccessBoardcast();
        Logger2.info(AppConstants.vendorName, "wlan config success");
        stopConfig();
        goToEndStep();
    }

    /**
     * Puts SNCODE into this fragment's own argument Bundle, which becomes the end step's
     * arguments. The switch happens only when the "STEP" parent really is an
     * AddStepsByWlanFragment.
     */
    private void goToEndStep() {
        Fragment preFrag = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        AddStep3EndFragment fragment = new AddStep3EndFragment();
        Bundle bundle = getArguments();
        bundle.putString("SNCODE", snCode);
        fragment.setArguments(bundle);
        if (preFrag != null && preFrag instanceof AddStepsByWlanFragment) {
            ((AddStepsByWlanFragment) preFrag).showChildFragment(fragment);
        }
    }

    /**
     * Shown on back press while the countdown ring is visible. Cancel leaves everything running.
     * Confirm stops all work, marks the exit as user-requested and finishes the activity.
     */
    private void showStopConfigDialog() {
        if (getActivity() != null) {
            dismissDialog();
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
            builder.setTitle(R.string.add_step2_stop_config_wifi);
            builder.setCancelButton(R.string.common_cancel, null);
            builder.setConfirmButton(R.string.add_step2_stop_confirm, new LCAlertDialog.OnClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int id, boolean isCheck) {
                    stopConfig();
                    exitRequested = true;
                    getActivity().finish();
                }
            });
            dialog = builder.create();
            dialog.show(getActivity().getSupportFragmentManager(), stopConfigTag);
        }
    }

    /**
     * Stops the pending request, the tick and all queued messages, but not the LAN search or the
     * audio, then shows the call dialog. Either button dismisses the dialog, and the dismiss
     * listener then calls showFail, so the user always ends on the failure layout.
     */
    private void showErrorCallDialog() {
        Logger2.info(tag, "showErrorCallDialog");
        if (getActivity() != null) {
            cancelBusinessHandler();
            if (handler != null && !handler.isRunning()) {
                handler.stopTimer();
            }
            if (handler != null) {
                handler.removeCallbacks(this);
                handler.removeCallbacksAndMessages(null);
            }
            stopLoadingAnim();
            dissmissProgressDialog();
            dismissDialog();
            if (getActivity() != null) {
                // The confirm button starts an ACTION_DIAL intent to the service number from
                // resources.
                dialog = new LCAlertDialog.Builder(getActivity().getApplicationContext())
                        .setTitle(R.string.common_title)
                        .setMessage(AddDeviceHelpUtils.getErrorTip(getActivity().getApplicationContext(), R.string.add_device_error_tip, R.string.add_device_error_help_number))
                        .setConfirmButton(R.string.add_device_error_help_call, new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int id, boolean isCheck) {

                                String mobile = getString(R.string.about_custom_service_phone1);
                                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                                startActivity(callIntent);
                            }
                        })
                        .setCancelButton(R.string.common_cancel, null)
                        .setOnDismissLisenter(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                showFail();
                            }
                        })
                        .create();
                dialog.show(getActivity().getSupportFragmentManager(), call400Tag);
            }
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isVisible()) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    /**
     * Converts density-independent pixels to pixels for the current screen. For example, 10 dp at
     * density 3.0 gives 30 px; the cast drops any fraction.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

    /**
     * Returns the scan entry for ssid only when the phone is connected to that same network at
     * that moment. Otherwise it returns the scanResult argument, which both callers pass as null.
     * As a side effect it writes the phone's Wi-Fi MAC into wifiInfo2. An exception while reading
     * the scan list yields null.
     */
    private ScanResult findMatchingScanResult(String ssid, ScanResult scanResult) {
        if (getActivity() == null || getActivity().getApplicationContext() == null) {
            return null;
        }
        WifiManager mWifiManager = (WifiManager) getActivity().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager == null) return null;

        WifiInfo curWifiInfo = mWifiManager.getConnectionInfo();
        if (curWifiInfo == null) return null;
        if (wifiInfo2 != null) {
            wifiInfo2.setMac(curWifiInfo.getMacAddress());
        }

        // Android reports a UTF-8 SSID wrapped in double quotes, so quotes are stripped before
        // comparing. "\"Home\"" matches the argument Home.
        if (curWifiInfo.getSSID() != null && curWifiInfo.getSSID().replaceAll("\"", "").equals(ssid)) {
            try {
                List<ScanResult> wifilist = mWifiManager.getScanResults();
                if (wifilist == null) {
                    // startScan only starts an asynchronous scan, so reading the list again
                    // straight away can still return null. In that case the method falls through
                    // and returns null.
                    mWifiManager.startScan();
                    wifilist = mWifiManager.getScanResults();
                }
                if (wifilist != null) {
                    for (ScanResult result : wifilist) {
                        if (result.SSID.replaceAll("\"", "").equals(ssid)) {
                            return result;
                        }
                    }
                    // The scan list exists but holds no matching entry, so the fallback argument
                    // is returned.
                    return scanResult;
                }
            } catch (Exception e) {
            }
            return null;
        }
        return scanResult;
    }

    /**
     * Reads SSID and SSID_PWD (null becomes ""), looks up the router's capability string, and
     * gives the same credentials to both LinkIPC and the audio pairing. Volume is raised before
     * playback starts, and playback reports back on handler. The parsed security type is only
     * logged.
     */
    private void startWifiConfig(Bundle bundle) {
        String ssid = bundle.getString("SSID");
        if (ssid == null) ssid = "";
        Logger2.info("Encryption:", "[SSID:]" + ssid);
        String ssid_pwd = bundle.getString("SSID_PWD");
        if (ssid_pwd == null) ssid_pwd = "";
        wifiInfo2 = new WifiInfo2();
        ScanResult scanResult = null;
        scanResult = findMatchingScanResult(ssid, scanResult);
        if (scanResult != null) {
            int Encryption = parseSecurityType(scanResult.capabilities);
            Logger2.info("Encryption:", "[SSID:]" + ssid + "[Encryption]:" + Encryption);
        }

        // Stays "" when the phone is not on that SSID or the scan had no match, so the capability
        // string is not sent.
        String encryptionCap = "";
        if (scanResult != null) encryptionCap = scanResult.capabilities;

        wifiInfo2.setSsid(ssid);
        wifiInfo2.setKey(ssid_pwd);

        Logger2.info("AddStep2SmartConfigFragment", "ssid =" + ssid + ";encryptionCap= " + encryptionCap + ";mDeviceSnCode=" + snCode);

        linkIPC.setWifiConfig(ssid, ssid_pwd, encryptionCap, snCode);
        maximizeVolume();
        audioPair.playAudioData(ssid, ssid_pwd, encryptionCap, snCode, getActivity().getApplicationContext(), handler);
    }

    /**
     * Must run before onViewCreated, which writes into these views. It sets the countdown maximum,
     * shows "next" hidden, sizes and places the ring, and labels the exit button according to the
     * wifi_config argument. Arguments must be present.
     */
    private void bindViews(View rootView) {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        progressBar.setMax(durationSeconds);
        loadingAnim = (ImageView) rootView.findViewById(R.id.loading_anim);
        routerIcon = (ImageView) rootView.findViewById(R.id.iv_adddevice_icon_router);
        deviceTypeIcon = (ImageView) rootView.findViewById(R.id.iv_adddevice_icon_device_type);
        loadingText = (TextView) rootView.findViewById(R.id.loading_str);
        keepDistanceTip = (TextView) rootView.findViewById(R.id.step3_keep_distance);
        backToPwdInput = (TextView) rootView.findViewById(R.id.tv_return_back_to_pwd_input);
        ringView = (RingView) rootView.findViewById(R.id.ringview);
        nextButton = (TextView) rootView.findViewById(R.id.tv_next);
        nextButton.setVisibility(View.GONE);
        scrollView = (ScrollView) rootView.findViewById(R.id.sv_adddevice_icon_router);
        // The ring is two thirds as tall as it is wide, with integer division. A circle width of
        // 300 gives 300 x 200, and 301 also gives 200.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ringView.getCircleWidth(), (ringView.getCircleWidth() * 2 / 3));
        params.topMargin = dpToPx(10);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, R.id.rl_adddevice_icon_router);
        ringView.setLayoutParams(params);
        String waitingString = getString(R.string.add_step2_error_by_wlan_waiting);
        if (waitingString != null) {
            // The waiting text is split at half its length into two ring lines. A string of 9
            // characters gives the first 4 and the last 5.
            ringView.setTipText(waitingString.substring(0, waitingString.length() / 2), waitingString.substring(waitingString.length() / 2, waitingString.length()));
        }
        ringView.setMaxSecondAndReStart(durationSeconds);
        helpTipText = (TextView) rootView.findViewById(R.id.tv_faid_help_tip);
        tipText = (TextView) rootView.findViewById(R.id.tv_faid_tip);
        continueWaitButton = (TextView) rootView.findViewById(R.id.tv_waiting_continue);
        tryAgainButton = (TextView) rootView.findViewById(R.id.tv_again);
        backHomeButton = (TextView) rootView.findViewById(R.id.tv_step2_error_by_wlan_back_home);
        if (getArguments().getBoolean("wifi_config")) {
            backHomeButton.setText(getString(R.string.add_step2_error_by_wlan_exit_config));
        } else {
            backHomeButton.setText(getString(R.string.add_step2_error_by_wlan_back_home));
        }
        bindListeners();
    }

    /**
     * Passes the found device's network info and serial to the password step, using this
     * fragment's own argument Bundle.
     */
    private void goToInputPwdStep(DEVICE_NET_INFO_EX netInfo) {
        AddStep2InputPwdFragment fragment = new AddStep2InputPwdFragment();
        Bundle bundle = getArguments();
        bundle.putSerializable("DEVICE_NET_INFO_EX", netInfo);
        bundle.putString("DEVICE_SNCODE", snCode);
        fragment.setArguments(bundle);
        Fragment preFrag = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (preFrag != null) {
            ((AddStepsByWlanFragment) preFrag).showChildFragment(fragment);
        }
    }

    /**
     * Reacts to choices made in the help fragment through the
     * "ADD_DEVICE_OPERATE_AGAIN_EVENT_ENGINE" engine: connect to the server now, or go back to
     * broadcasting and waiting.
     */
    private void onHelpEvent(Event event) {
        if (event.getEventId() == R.id.add_device_help_solution_start_connect_platform) {
            switchToPlatformConnect();
        } else if (event.getEventId() == R.id.add_device_help_solution_try_again) {
            onContinueWaiting();
        }
    }

    /**
     * Used when the online device still needs a registration code or password. It marks success so
     * the report shows the pairing worked, stops all work, and forwards the stage, device info,
     * regCode, network info and the password from the arguments. The local initPwd hides the
     * field.
     */
    private void goToInputValidCodeStep(AppConstants.ConfigStep addStage, DeviceInfo deviceInfo) {
        success = true;
        stopConfig();
        AddStep2InputValidCodeFragment fragment = new AddStep2InputValidCodeFragment();
        Bundle bundle = getArguments();
        bundle.putString("REGCODE", regCode);
        bundle.putSerializable("DEVICE_INFO", deviceInfo);
        String initPwd = getArguments().getString("ADD_DEVICE_INIT_PWD");
        bundle.putString("ADD_DEVICE_INIT_PWD", initPwd);
        bundle.putSerializable("ADD_DEVICE_STAGE", addStage);
        bundle.putSerializable("DEVICE_NET_INFO_EX", netInfo);
        fragment.setArguments(bundle);
        Fragment preFrag = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (preFrag != null && preFrag instanceof AddStepsByWlanFragment) {
            ((AddStepsByWlanFragment) preFrag).showChildFragment(fragment);
        }
    }

    /**
     * msg.obj must be a String or null, because it is cast directly. The code and the text go to
     * the security-error step through this fragment's arguments.
     */
    private void showSecurityError(Object desObj, int msgArg1) {
        String des = (String) desObj;
        success = false;
        stopConfig();
        AddStepsSecurityErrorFragment fragment = new AddStepsSecurityErrorFragment();
        Bundle bundle = getArguments();
        bundle.putString("error_des", des);
        bundle.putInt("error_code", msgArg1);
        fragment.setArguments(bundle);
        Fragment preFrag = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (preFrag != null && preFrag instanceof AddStepsByWlanFragment) {
            ((AddStepsByWlanFragment) preFrag).showChildFragment(fragment);
        }
    }

    /**
     * Asks the provider to check the LAN device found by the search, with netInfo and the
     * registration code, under the ENABLE_DHCP stage. A reply with what 1 and a true Boolean in
     * obj sends 20 and moves on to startConfig. Any other reply sends 21, the LAN error screen.
     */
    private void modifyIp(String regCode) {
        cancelBusinessHandler();
        addStage = AppConstants.ConfigStep.ENABLE_DHCP;
        businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                handler.removeCallbacks(timeoutTask);
                if (msg.what == 1 && (boolean) msg.obj) {
                    handler.obtainMessage(20).sendToTarget();
                } else {
                    handler.obtainMessage(21).sendToTarget();
                }
            }
        };
        handler.postDelayed(timeoutTask, timeoutMillis);
        ProviderManager.getAddDeviceProvider().checkDevice(netInfo, regCode, businessHandler);
    }

    /**
     * Maps a ScanResult capability string to a numeric security type, with 255 when nothing
     * matches. WPA2 is tested before WPA because "WPA" is a substring of "WPA2". For example,
     * "[WPA2-PSK-CCMP][ESS]" gives 12, and "[WPA-PSK-CCMP+TKIP]" gives 5.
     */
    private int parseSecurityType(String capabilities) {
        int mSSIDEncrpt = 255;
        // Locale.US keeps the upper-casing independent of the device language; under a Turkish
        // locale, for example, "i" would not become "I".
        capabilities = capabilities.toUpperCase(Locale.US);

        if (capabilities.indexOf("WPA2") != -1) {
            if (capabilities.indexOf("WPA2-PSK-TKIP") != -1) {
                mSSIDEncrpt = 6;
            } else if (capabilities.indexOf("WPA2-PSK-AES") != -1) {
                mSSIDEncrpt = 7;
            } else if (capabilities.indexOf("WPA2-TKIP") != -1) {
                mSSIDEncrpt = 10;
            } else if (capabilities.indexOf("WPA2-AES") != -1) {
                mSSIDEncrpt = 11;
            } else if (capabilities.indexOf("WPA2-PSK-CCMP") != -1) {
                mSSIDEncrpt = 12;
            }
        } else if (capabilities.indexOf("WPA") != -1) {
            if (capabilities.indexOf("WPA-PSK-TKIP") != -1) {
                mSSIDEncrpt = 4;
            } else if (capabilities.indexOf("WPA-PSK-CCMP") != -1) {
                mSSIDEncrpt = 5;
            } else if (capabilities.indexOf("WPA-TKIP") != -1) {
                mSSIDEncrpt = 8;
            } else if (capabilities.indexOf("WPA-CCMP") != -1) {
                mSSIDEncrpt = 9;
            }
        } else if (capabilities.indexOf("WEP") != -1) {
            if (capabilities.indexOf("WEP_Open") != -1) {
                mSSIDEncrpt = 2;
            } else if (capabilities.indexOf("WEP_Shared") != -1) {
                mSSIDEncrpt = 3;
            }
        }

        return mSSIDEncrpt;
    }

    /**
     * Creates the audio pairing proxy and LinkIPC, the latter with the timeoutMillis of that
     * moment (120000). It records the start time and opens a new report record. Last it creates
     * the handler and the event listener, which everything else relies on.
     */
    private void init() {
        audioPair = new AudioPairProxy();
        linkIPC = new LinkIPC(timeoutMillis);
        startTime = DateFormat.format("yyyy-MM-dd hh:mm:ss", System.currentTimeMillis()).toString();
        initDeviceDetail(startTime);
        continueListener = this;
        initHandlerAndEngine();
    }

    /**
     * Same credential broadcast as startWifiConfig, used when the user keeps waiting. It keeps the
     * existing wifiInfo2 instead of making a new one, so only that object's MAC is refreshed.
     */
    private void restoreWifiConfig(Bundle bundle) {
        String ssid = bundle.getString("SSID");
        if (ssid == null) ssid = "";
        Logger2.info("Encryption:", "[SSID:]" + ssid);
        String ssid_pwd = bundle.getString("SSID_PWD");
        if (ssid_pwd == null) ssid_pwd = "";
        ScanResult scanResult = null;
        scanResult = findMatchingScanResult(ssid, scanResult);
        if (scanResult != null) {
            int Encryption = parseSecurityType(scanResult.capabilities);
            Logger2.info("Encryption:", "[SSID:]" + ssid + "[Encryption]:" + Encryption);
        }

        String encryptionCap = "";
        if (scanResult != null) encryptionCap = scanResult.capabilities;

        linkIPC.setWifiConfig(ssid, ssid_pwd, encryptionCap, snCode);
        maximizeVolume();
        audioPair.playAudioData(ssid, ssid_pwd, encryptionCap, snCode, getActivity().getApplicationContext(), handler);
    }

    /**
     * Every message the handler receives goes to handleMessage. The event handler stays registered
     * on the named engine until onDestroy unregisters it.
     */
    private void initHandlerAndEngine() {
        handler = new AddDeviceHandler() {
            @Override
            protected void processMessage(Message msg) {
                AddStep2SmartConfigFragment.this.handleMessage(msg);
            }
        };
        eventEngine = EventEngine.getEventEngine("ADD_DEVICE_OPERATE_AGAIN_EVENT_ENGINE");
        eventHandler = new EventHandler() {
            @Override
            public void handleEventOnUiThread(Event event) {
                onHelpEvent(event);
                super.handleEventOnUiThread(event);
            }
        };
        eventEngine.register(eventHandler);
    }


    /**
     * Makes the router and device icons visible and loads the device logo from logoUrl, which
     * onViewCreated reads from the arguments.
     */
    private void showDeviceIcons(Bundle bundle) {
        routerIcon.setVisibility(View.VISIBLE);
        deviceTypeIcon.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(logoUrl, deviceTypeIcon, AddDeviceHelpUtils.getImageOptions());
    }

    /**
     * Builds a new report record only when the fragment is attached; otherwise the previous
     * record, possibly null, is kept. Its index is the stored counter, which reportConfigResult
     * raises after each accepted upload.
     */
    private void initDeviceDetail(String startTime) {
        if (getActivity() != null) {
            deviceDetail = new DeviceDetail();
            int addDeviceServerIndex = PreferenceHelper.getInstance(getActivity().getApplicationContext()).getInt("WIFI_AUTO_PAIR__INFO_INDEX", 0);
            deviceDetail.setIndex(addDeviceServerIndex);
            deviceDetail.setType("WIFI_AUTOPAIR");
            deviceDetail.setAccount(ProviderFactory.getAccountProvider().getUsername());
            deviceDetail
                    .setPhoneModel(Build.MODEL);
            deviceDetail.setOsVersion(Build.VERSION.RELEASE);
            deviceDetail.setStartTime(startTime);
        }
    }

    /**
     * Both null and "" become "Unknown", so the report never holds an empty field.
     */
    private String defaultIfEmpty(String value) {
        return TextUtils.isEmpty(value) ? "Unknown" : value;
    }

    /**
     * Updates the step indicator on the "STEP" parent, which must be an AddStepsBaseFragment, and
     * enables its right title. It does nothing once the fragment is detached.
     */
    private void showStep1() {
        if (getActivity() != null) {
            Fragment preFrag = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
            if (preFrag != null) {
                AddStepsBaseFragment fragment = (AddStepsBaseFragment) preFrag;
                fragment.enableRightTitle();
                fragment.setStep(1);
            }
        }
    }

    /**
     * Same as showStep1 but sets step 2. It is used once the device has received the credentials
     * or the server stage starts.
     */
    private void showStep2() {
        if (getActivity() != null) {
            Fragment preFrag = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
            if (preFrag != null) {
                AddStepsBaseFragment fragment = (AddStepsBaseFragment) preFrag;
                fragment.enableRightTitle();
                fragment.setStep(2);
            }
        }
    }

    /**
     * "Back home" does not act here: it posts add_device_back_home with this fragment attached,
     * and whoever listens on the "righttitle" engine handles it. "Try again" restarts the server
     * stage, and "continue waiting" restarts the broadcast.
     */
    private void bindListeners() {
        nextButton.setOnClickListener(this);

        AddDeviceHelpUtils.setClickableText(0, R.string.add_step2_error_by_wlan_help, helpClickListener, helpTipText);

        backHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitRequested = true;
                EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
                Event event = Event.obtain(R.id.add_device_back_home);
                event.setObject(AddStep2SmartConfigFragment.this);
                eventEngine.post(event);
            }
        });

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryConfig();
            }
        });

        continueWaitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContinueWaiting();
            }
        });
    }

    /**
     * Runs when the broadcast countdown ends without the device answering. It reports the attempt,
     * closes the stop-confirmation dialog if open, stops all work, enables the ring's
     * continue-waiting action and adds the help fragment.
     */
    private void showHelpStep() {
        reportConfigResult();
        if (dialog != null && dialog.isVisible() && stopConfigTag.equals(dialog.getTag())) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
        stopConfig();
        keepDistanceTip.setVisibility(View.GONE);
        ringView.finishProgress();
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        Event event = Event.obtain(R.id.add_device_right_title_enable_true);
        event.putBoolean("lan", false);
        eventEngine.post(event);
        // Posted after stopConfig has cleared the handler, so this runnable survives. The scroll
        // waits until the current message has finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
                ringView.setContinueWaitingClickListener(continueListener);
            }
        });
        showHelpFragment();
    }

    /**
     * Adds rather than replaces into the R.id.comment container. commitAllowingStateLoss keeps the
     * commit from throwing if the activity state is already saved.
     */
    private void showHelpFragment() {
        AddStep2HelpFragment fragment = new AddStep2HelpFragment();
        fragment.setArguments(getArguments());
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.comment, fragment).commitAllowingStateLoss();
    }

    /**
     * Reached from the "next" button or the help fragment's connect choice. It reports the attempt
     * so far, hides the failure tips, restarts the tick and enters the server stage. The countdown
     * keeps its current length, because startConfig, not this method, resets it.
     */
    private void switchToPlatformConnect() {
        reportConfigResult();
        if (handler != null && handler.isRunning()) {
            handler.pauseTimer();
        }
        helpTipText.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        continueWaitButton.setVisibility(View.GONE);
        startLoadingAnim();
        if (handler != null) {
            handler.postDelayed(this, 1000);
        }
        showStep2();
        startConfig();
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        Event event = Event.obtain(R.id.add_device_config_right_title_enable_false);
        eventEngine.post(event);
    }

    /**
     * Chooses what follows a successful broadcast or a resumed wait. The LAN search runs only when
     * the ADD_DEVICE_INIT argument was true.
     */
    private void startSearchOrConfig() {
        if (addDeviceInit) {
            Logger2.info(tag, "startSearchDevices");
            startSearchDevices();
        } else {
            Logger2.info(tag, "startConfig");
            startConfig();
        }
    }

    /**
     * Searches the local network for the device and disables the title bar's right button. The
     * callback keeps only an IPv4 entry whose serial, decoded and trimmed, equals snCode, and
     * hands it over by sending 22. Every repeated match sends 22 again.
     */
    private void startSearchDevices() {
        configStarted = true;
        addStage = AppConstants.ConfigStep.QUERY_STATUS;
        loadingText.setText(getResources().getString(R.string.add_step2_init_query));
        Event event = Event.obtain(R.id.add_device_config_right_title_enable_false);
        EventEngine.getEventEngine("righttitle").post(event);
        searchHandle = INetSDK.StartSearchDevices(new CB_fSearchDevicesCB() {
            @Override
            public void invoke(DEVICE_NET_INFO_EX deviceInfo) {
                if (deviceInfo != null) {
                    String sn = new String(deviceInfo.szSerialNo).trim();
                    Logger2.info(tag, "StartSearchDevices:" + sn);
                    if (deviceInfo != null && sn.equals(snCode)) {
                        if (deviceInfo.iIPVersion == 4) {
                            netInfo = deviceInfo;
                            handler.obtainMessage(22).sendToTarget();
                        }
                    }
                }
            }
        });
        // While addStage is QUERY_STATUS, this timeout leads to 17, the init-query failure step.
        handler.postDelayed(timeoutTask, timeoutMillis);
    }

    /**
     * Stops the search and reads the device's init status. If the lowest bit is set, the device
     * goes to the password step; otherwise the server stage starts. With no netInfo nothing
     * happens.
     */
    private void handleQueryStatus() {
        cancelSearch();
        if (netInfo != null) {
            // byInitStatus is a signed Java byte, so negative values are moved into 0..255. For
            // example, -127 becomes 129, which is odd and leads to the password step, while 2
            // leads to startConfig.
            int status = netInfo.byInitStatus < 0 ? (int) netInfo.byInitStatus + 256 : netInfo.byInitStatus;
            // lowest status bit set: continue with the password input step
            if ((status & 0x01) == 1) {
                goToInputPwdStep(netInfo);
            } else {
                startConfig();
            }
        }
    }

    /**
     * Stops all work and shows the LAN error step with this fragment's arguments. It is reached
     * from message 21 or from a tick timeout in the IP or DHCP stage.
     */
    private void showErrorByWlan() {
        stopConfig();
        AddStep2ErrorByWlanFragment fragment = new AddStep2ErrorByWlanFragment();
        fragment.setArguments(getArguments());
        Fragment preFrag = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (preFrag != null) {
            ((AddStepsByWlanFragment) preFrag).showChildFragment(fragment);
        }
    }

    /**
     * Enters the server stage with a 45-second countdown. The tick counter restarts at 1, so run()
     * reports a timeout after 44 more ticks. With wifi_config set it polls until the already known
     * device is online; otherwise it waits for the add flow.
     */
    private void startConfig() {
        addStage = AppConstants.ConfigStep.CONFIG;
        durationSeconds = 45;
        timeoutMillis = durationSeconds * 1000;
        progressBar.setMax(durationSeconds);
        progressBar.setProgress(1);
        progressBar.setTag(1);
        ringView.setMaxSecondAndReStart(durationSeconds);//剩余时间
        configStarted = true;
        backToPwdInput.setVisibility(View.GONE);
        keepDistanceTip.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        ringView.setVisibility(View.VISIBLE);
        loadingText.setText(getResources().getString(R.string.add_step2_by_wlan_conecting_to_lorreno_platform));
        deviceTypeIcon.setImageResource(R.drawable.adddevice_icon_cloud);
        ImageLoader.getInstance().displayImage(logoUrl, routerIcon, AddDeviceHelpUtils.getImageOptions());
        // This polling branch posts no timeoutTask, so only the tick countdown ends it.
        if (getArguments().getBoolean("wifi_config")) {
            startCheckDeviceOnline();
        } else {
            waitForAddDevice();
        }
    }

    /**
     * Switches to the failure layout after stopping all work, and closes a stop-confirmation
     * dialog that is still visible. The tip text depends on whether the device was ever seen
     * online.
     */
    private void showFail() {
        Logger2.info(tag, "fail");
        if (dialog != null && dialog.isVisible() && stopConfigTag.equals(dialog.getTag())) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
        stopConfig();
        continueWaitButton.setVisibility(View.GONE);
        backToPwdInput.setVisibility(View.VISIBLE);
        helpTipText.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
        backHomeButton.setVisibility(View.VISIBLE);
        tryAgainButton.setVisibility(View.VISIBLE);
        AddDeviceHelpUtils.setClickableText(0, R.string.add_step2_error_by_wlan_help, helpClickListener, helpTipText);
        if (connectTimeout) {
            tipText.setText(R.string.add_step2_error_by_wlan_net_connect_time_out);
        } else {
            tipText.setText(R.string.add_step2_error_by_wlan_tip);
        }
        loadingAnim.setBackgroundResource(R.drawable.adddevice_icon_fail);
        loadingText.setVisibility(View.GONE);
        ringView.setVisibility(View.GONE);
        keepDistanceTip.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }

    /**
     * "Try again" after a failure: the server stage restarts with a fresh 45-second countdown, and
     * no result is reported.
     */
    private void retryConfig() {
        if (handler != null && handler.isRunning()) {
            handler.pauseTimer();
        }
        addStage = AppConstants.ConfigStep.CONFIG;
        durationSeconds = 45;
        timeoutMillis = durationSeconds * 1000;
        progressBar.setMax(durationSeconds);
        progressBar.setTag(1);
        progressBar.setProgress(1);
        ringView.setMaxSecondAndReStart(durationSeconds);//剩余时间
        switchToPlatformConnect2();
    }

    /**
     * Like startConfig but also hides the failure controls and disables the right title. It does
     * not set addStage, so callers set it first, as retryConfig does.
     */
    private void switchToPlatformConnect2() {
        startLoadingAnim();
        if (handler != null) {
            handler.postDelayed(this, 1000);
        }
        showStep2();
        configStarted = true;
        backToPwdInput.setVisibility(View.GONE);
        helpTipText.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        backHomeButton.setVisibility(View.GONE);
        tryAgainButton.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        ringView.setVisibility(View.VISIBLE);
        loadingText.setText(getResources().getString(R.string.add_step2_by_wlan_conecting_to_lorreno_platform));
        deviceTypeIcon.setImageResource(R.drawable.adddevice_icon_cloud);
        ImageLoader.getInstance().displayImage(logoUrl, routerIcon, AddDeviceHelpUtils.getImageOptions());
        if (getArguments().getBoolean("wifi_config")) {
            startCheckDeviceOnline();
        } else {
            waitForAddDevice();
        }
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        eventEngine.post(Event.obtain(R.id.add_device_config_right_title_enable_false));
    }

    /**
     * Saves the current music volume before setting the maximum, so the sound pairing plays
     * loudly. Any failure is only logged, and audioManager may stay null.
     */
    private void maximizeVolume() {
        try {
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        } catch (Exception e) {
            Logger2.error("lc Exception", "init audio error", e);
        }
    }

    /**
     * Stops the pairing sound first, then restores the volume. The try block also covers an
     * audioManager that was never obtained.
     */
    private void restoreVolume() {
        Logger2.info("audioPair", "resumeVolume");
        audioPair.stopAudioData();
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        } catch (Exception e) {
            Logger2.error("lc Exception", "uninit init audio error", e);
        }
    }

    /**
     * The drawable is stopped before start because AnimationDrawable.start does nothing while it
     * is already running; stopping first makes it run again from the start.
     */
    private void startLoadingAnim() {
        loadingAnim.setBackgroundResource(R.drawable.smarconfig_loading);
        AnimationDrawable loadingAnimDrawable = (AnimationDrawable) loadingAnim.getBackground();
        loadingAnimDrawable.stop();
        loadingAnimDrawable.start();
    }

    private void stopLoadingAnim() {
        loadingAnim.setBackgroundResource(R.drawable.smarconfig_loading);
        AnimationDrawable loadingAnimDrawable = (AnimationDrawable) loadingAnim.getBackground();
        loadingAnimDrawable.stop();
    }

    /**
     * Uploads one report record of the attempt. It can run several times per session (help step,
     * switch to the server stage, onDestroy). When the upload is accepted the stored index goes up
     * by one: a stored 4 becomes 5.
     */
    private void reportConfigResult() {
        CharSequence endTime = DateFormat.format("yyyy-MM-dd hh:mm:ss", System.currentTimeMillis());
        if (deviceDetail == null) {
            // A record is rebuilt if none exists, but that only works while the fragment is
            // attached.
            initDeviceDetail(startTime);
        }
        deviceDetail.setUserExit(exitRequested);
        deviceDetail.setResult(success ? "Success" : "Failure");
        deviceDetail.setConfigStarted(configStarted);
        deviceDetail.setEndTime(endTime.toString());
        deviceDetail.setSnCode(defaultIfEmpty(snCode));
        deviceDetail.setDeviceType(defaultIfEmpty(type));
        deviceDetail.setLinkInfo(linkIPC == null ? "Unknown" : defaultIfEmpty(linkIPC.getConfigInfo()));
        deviceDetail.setWifiInfo(wifiInfo2 == null ? "Unknown" : defaultIfEmpty(wifiInfo2.toString()));
        BusinessFacade.getInstance().addDeviceAsync(deviceDetail, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1 && getActivity() != null) {
                    int addDeviceServerIndex = PreferenceHelper.getInstance(getActivity().getApplicationContext()).getInt("WIFI_AUTO_PAIR__INFO_INDEX", 0);
                    PreferenceHelper.getInstance(getActivity().getApplicationContext()).putInt("WIFI_AUTO_PAIR__INFO_INDEX", addDeviceServerIndex + 1);
                }
            }
        });
    }

    /**
     * Polls until the device is online: refresh it, then read it from the device cache. Online
     * sends 272, which goes straight to goToEndStep. Offline, missing, a BusinessException or a
     * failed refresh all try again one second later through message 265.
     */
    private void startCheckDeviceOnline() {
        cancelBusinessHandler();
        businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (1 == msg.what) {
                    try {
                        DeviceInfo deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(AddDeviceHelpUtils.toDeviceKey(snCode));
                        if (deviceInfo != null) {
                            if (deviceInfo.getOnlineState() == DeviceInfo.OnlineState.Online) {
                                Logger2.debug("wificonfig", "AddStep2SmartConfigFragmentgetDeviceInfo DeviceState.Online");
                                loadingText.setText(getResources().getString(R.string.add_step2_by_wlan_config));
                                handler.removeCallbacks(timeoutTask);
                                handler.sendEmptyMessage(272);
                            } else {
                                Logger2.debug("wificonfig", "AddStep2SmartConfigFragment DeviceState.Offline");
                                scheduleRetryCheck();
                            }
                        } else {
                            Logger2.debug("wificonfig", "AddStep2SmartConfigFragment deviceInfo == null");
                            scheduleRetryCheck();
                        }
                    } catch (BusinessException e) {
                        Logger2.debug("wificonfig", "AddStep2SmartConfigFragmentBusinessException e");
                        scheduleRetryCheck();
                    }
                } else {
                    scheduleRetryCheck();
                }
            }
        };
        ProviderManager.getDeviceProvider().refreshDevice(snCode, businessHandler);
    }

    /**
     * The retry goes through handler, so stopConfig's removeCallbacksAndMessages stops the polling
     * loop.
     */
    private void scheduleRetryCheck() {
        handler.sendEmptyMessageDelayed(265, 1000);
    }

    /**
     * Asks the server for the device status. A success (3, with the result) and a failure (4) both
     * lead handleMessage to waitForAddDeviceResult. Only code 3019 opens the call dialog instead.
     */
    private void waitForAddDevice() {
        cancelBusinessHandler();
        businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                handler.removeCallbacks(timeoutTask);
                if (msg.what == 1) {
                    handler.obtainMessage(3, msg.obj).sendToTarget();
                } else {
                    if (msg.arg1 == 3019) {
                        showErrorCallDialog();
                    } else {
                        handler.obtainMessage(4).sendToTarget();
                    }
                }
            }
        };
        handler.postDelayed(timeoutTask, timeoutMillis);
        ProviderManager.getAddDeviceProvider().queryDeviceStatus(snCode, businessHandler);
    }

    /**
     * Runs two requests at once: a status query, whose success sends 5 with the DeviceInfo, and a
     * device login. A login that returns true cancels the status query and sends 18. A status
     * failure other than 3019 only removes the timeout, so the tick countdown decides what
     * follows.
     */
    private void waitForAddDeviceResult() {
        cancelBusinessHandler();
        businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    handler.removeCallbacks(timeoutTask);
                    handler.obtainMessage(5, msg.obj).sendToTarget();
                } else if (msg.what == 2) {
                    handler.removeCallbacks(timeoutTask);
                    if (msg.arg1 == 3019) {
                        showErrorCallDialog();
                    }
                }
            }
        };
        handler.postDelayed(timeoutTask, timeoutMillis);
        ProviderManager.getAddDeviceProvider().queryDeviceStatus(snCode, businessHandler);

        // This login handler is not stored in businessHandler, so cancelBusinessHandler and
        // stopConfig do not cancel it.
        LCBusinessHandler handler2 = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1 && (boolean) msg.obj) {
                    if (businessHandler != null) {
                        businessHandler.cancle();
                    }
                    handler.removeCallbacks(timeoutTask);
                    handler.sendEmptyMessage(18);
                }
            }
        };

        ProviderManager.getAddDeviceProvider().loginDevice(snCode, handler2);
    }

    /**
     * Fallback after the add request fails (9): try to log in to the device, and on a true result
     * send 18 to confirm it is online. No timeout is posted, and a false reply is ignored.
     */
    private void onAddDeviceFailed() {
        cancelBusinessHandler();
        businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1 && (boolean) msg.obj) {
                    handler.removeCallbacks(timeoutTask);
                    handler.sendEmptyMessage(18);
                }
            }
        };
        ProviderManager.getAddDeviceProvider().loginDevice(snCode, businessHandler);
    }

    /**
     * Restarts the broadcast phase: new start time and report record, pause the timer, re-send the
     * credentials and reattach the LinkIPC results. The tick and the ring start again at 1.
     * configStarted goes back to false, so the next timeout opens the help step again.
     * durationSeconds is left as it is, so after a server-stage attempt the broadcast counts only
     * 45 ticks.
     */
    @Override
    public void onContinueWaiting() {
        startTime = DateFormat.format("yyyy-MM-dd hh:mm:ss", System.currentTimeMillis()).toString();
        initDeviceDetail(startTime);
        if (handler != null && handler.isRunning()) {
            handler.pauseTimer();
        }
        Logger2.info(tag, "countDown--->continueWait =");
        loadingText.setText(getResources().getString(R.string.add_step1_by_wlan_connecting_to_tplink));
        Bundle bundle = getArguments();
        if (bundle != null) {
            showDeviceIcons(bundle);
            restoreWifiConfig(bundle);
        }
        continueWaitButton.setVisibility(View.GONE);
        helpTipText.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        tipText.setText(R.string.add_step2_error_by_wlan_net_connect_time_out);
        loadingText.setVisibility(View.VISIBLE);
        keepDistanceTip.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        ringView.setVisibility(View.VISIBLE);
        linkIPC.setResultHandler(snCode, handler);
        startLoadingAnim();
        progressBar.setTag(1);
        progressBar.setProgress(1);
        ringView.resetProgress();
        configStarted = false;
        if (handler != null)
            handler.postDelayed(this, 1000);
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        eventEngine.post(Event.obtain(R.id.add_device_config_right_title_enable_false));
        if (handler != null) {
            // Posted so it runs after the current message. It scrolls back to the top and removes
            // the ring's continue action while the wait is running.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                    ringView.setContinueWaitingClickListener(null);
                }
            });
        }
    }


    /**
     * Central dispatcher for provider replies, timeouts, pairing results and poll retries.
     * Messages that arrive after the fragment has been detached are dropped.
     */
    protected void handleMessage(Message msg) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        switch (msg.what) {
            // Both outcomes of the first status query lead to the combined status and login wait.
            case 3:
            case 4:
                waitForAddDeviceResult();
                break;
            // The device is online on the server. A model that cannot be added shows a toast and
            // the failure layout.
            case 5: {
                Logger2.info(tag, "successOnline");
                DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
                connectTimeout = false;
                loadingText.setText(getResources().getString(R.string.add_step2_by_wlan_config));
                if (AddDeviceHelpUtils.isBoxNotAvailable(deviceInfo.getDeviceModel())) {
                    toast(R.string.add_device_add_box_is_not_available);
                    showFail();
                    break;
                }
                // && binds tighter than ||, so the code-entry step is used when a needed
                // registration code is missing or a needed password is missing. For example,
                // regCode "", no RegCode capability, Auth present and initPwd "" leads to the
                // code-entry step.
                if (TextUtils.isEmpty(regCode) && deviceInfo.hasCapability(DeviceInfo.Capability.RegCode)
                        || TextUtils.isEmpty(initPwd) && deviceInfo.hasCapability(DeviceInfo.Capability.Auth)) {
                    goToInputValidCodeStep(AppConstants.ConfigStep.CONFIG, deviceInfo);
                } else {
                    startAddDevice();
                }
                break;
            }
            case 7:
                Logger2.info(tag, "successAdd");
                onConfigSuccess();
                break;
            case 9:
                onAddDeviceFailed();
                Logger2.info(tag, "failedAddDevice");
                break;
            // If the call dialog is open, only stopConfig runs; that dialog's dismiss listener
            // will show the failure layout later.
            case 16:
                Logger2.info(tag, "TimeOut");
                if (dialog != null && dialog.isVisible() && call400Tag.equals(dialog.getTag())) {
                    stopConfig();
                } else {
                    showFail();
                }
                break;
            case 17:
                Logger2.info(tag, "queryInitStatusTimeOut");
                showInitQueryFailed();
                break;
            // The login succeeded. The device is refreshed, and success is declared only if the
            // cache then shows it online. Otherwise nothing more happens here and the countdown
            // decides.
            case 18:
                Logger2.info(tag, "successOnlineEx");
                ProviderManager.getDeviceProvider().refreshDevice(snCode, new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (msg.what == 1) {
                            try {
                                DeviceInfo deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(AddDeviceHelpUtils.toDeviceKey(snCode));
                                if (deviceInfo != null && deviceInfo.getOnlineState() == DeviceInfo.OnlineState.Online) {
                                    onConfigSuccess();
                                }
                            } catch (BusinessException e) {
                            }
                        }
                    }
                });
                break;
            // Starts the address check on the device found by the search.
            case 19:
                Logger2.info(tag, "SUCCESS_MODIDY_IP");
                modifyIp(regCode);
                break;
            case 20:
                Logger2.info(tag, "SUCCESS_ENABLE_DHCP");
                startConfig();
                break;
            case 21:
                Logger2.info(tag, "FAILED_INIT");
                showErrorByWlan();
                break;
            case 22:
                Logger2.info(tag, "SUCCESS_QUERY_STATUS");
                handleQueryStatus();
                break;
            // Next step of the poll loop in startCheckDeviceOnline.
            case 265:
                startCheckDeviceOnline();
                break;
            case 272:
                goToEndStep();
                break;
            // Outcome of the sound pairing. A failure only stops the sound, and LinkIPC keeps
            // broadcasting.
            case 12345:
                Logger2.info(tag, "audiopair success");
                break;
            case 12346:
                Logger2.info(tag, "audiopair failed");
                audioPair.stopAudioData();
                break;
            // The device received the credentials. Both broadcasts stop, the results are detached,
            // and the flow goes on to the LAN search or the server stage on the same tick counter.
            case 22345:
                Logger2.info(tag, "smartConfig success");
                showStep2();
                restoreVolume();
                linkIPC.stop();
                linkIPC.setResultHandler(snCode, null);
                audioPair.hasReceiveSign(null);
                startSearchOrConfig();
                break;

            default:
                break;
        }
    }

    /**
     * While the ring is visible, back press asks for confirmation and is consumed. Otherwise the
     * activity is finished and the default handling decides what to return.
     */
    @Override
    public boolean onBackPressed() {
        boolean isConsume = true;
        Logger2.info(tag, "countDown--->onBackPressed()" + "mProgressBar.getProgress() < mProgressBar.getMax()&&" + progressBar.getProgress() + "  " + "--->mRingView.isFinishCount() = " + ringView.isProgressFinished());
        if (ringView.isShown()) {
            showStopConfigDialog();
        } else {
            getActivity().finish();
            exitRequested = true;
            isConsume = super.onBackPressed();
        }
        return isConsume;
    }

    /**
     * Only the "next" button is bound to this listener; it moves to the server stage.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_next)
        {
            switchToPlatformConnect();
        }
    }

    /**
     * The search SDK is started with an empty disconnect callback before any search can run. The
     * auto-add preference is sent to the provider and its reply ignored. init() runs only while
     * attached, and all later steps rely on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info(AppConstants.vendorName, "start wlan config");
        INetSDK.Init(new CB_fDisConnect()
        {
            @Override
            public void invoke(long lLoginID, String pchDVRIP, int nDVRPort)
            {
            }
        });
        if (getActivity() != null) {
            boolean isIpVisable = PreferenceHelper.getInstance(getActivity().getApplicationContext()).getBoolean("IsIpVisable");
            ProviderManager.getAddDeviceProvider().enableAutoAdd(isIpVisable, new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                }
            });
            init();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and the views are bound here, before onViewCreated fills them
        // from the arguments.
        View rootView = inflater.inflate(R.layout.fragment_adddevice_step2_connecting, container, false);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Reports the attempt while its state is still intact, unregisters the event listener, then
     * stops everything and removes every message left on the handler.
     */
    @Override
    public void onDestroy() {
        reportConfigResult();
        EventEngine eventEngine = EventEngine.getEventEngine("ADD_DEVICE_OPERATE_AGAIN_EVENT_ENGINE");
        if (eventEngine != null) {
            eventEngine.unregister(eventHandler);
        }
        super.onDestroy();
        releaseResources();
        dismissDialog();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reads logo, codes and the init flag from the arguments. If the CONTINUE_WAIT_TIME key is
     * present (its value is not read), it skips the broadcast and goes straight to the search or
     * server stage. Otherwise it starts the credential broadcast and the tick. The "back to
     * password input" link is set up in both cases.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            logoUrl = bundle.getString("logourl");
            logoUrl = logoUrl != null ? logoUrl : "";
            ImageLoader.getInstance().displayImage(logoUrl, deviceTypeIcon, AddDeviceHelpUtils.getImageOptions());
            addDeviceInit = bundle.getBoolean("ADD_DEVICE_INIT");
            snCode = bundle.getString("SNCODE");
            snCode = snCode != null ? snCode : "";
            regCode = bundle.getString("REGCODE");
            regCode = regCode != null ? regCode : "";
            type = bundle.getString("TYPE");
            type = type != null ? type : "";
            initPwd = bundle.getString("ADD_DEVICE_INIT_PWD");
            initPwd = initPwd != null ? initPwd : "";
            if (bundle.containsKey("CONTINUE_WAIT_TIME")) {
                startLoadingAnim();
                handler.postDelayed(this, 1000);
                showStep2();
                startSearchOrConfig();
                EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
                Event event = Event.obtain(R.id.add_device_config_right_title_enable_false);
                eventEngine.post(event);
            } else {
                showStep1();
                startWifiConfig(bundle);
                showDeviceIcons(bundle);
                // LinkIPC results go to handler from here on; message 22345 reports success.
                linkIPC.setResultHandler(snCode, handler);
                startLoadingAnim();
                handler.postDelayed(this, 1000);
                EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
                Event event = Event.obtain(R.id.add_device_config_right_title_enable_false);
                eventEngine.post(event);
            }
        }
        // Stops all work, marks the exit as user-requested and returns to the first Wi-Fi step
        // with the same arguments.
        AddDeviceHelpUtils.setClickableText(R.string.add_step1_by_wlan_back_to_pwd_input1, R.string.add_step1_by_wlan_back_to_pwd_input2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitRequested = true;
                stopConfig();
                AddStep1ByWlanFragment fragment = new AddStep1ByWlanFragment();
                fragment.setArguments(getArguments());
                Fragment preFrag = getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
                if (preFrag != null && preFrag instanceof AddStepsByWlanFragment) {
                    ((AddStepsByWlanFragment) preFrag).showChildFragment(fragment);
                }
            }
        }, backToPwdInput);
    }

    /**
     * One tick. While the call dialog is visible the tick does nothing and is not re-posted, so
     * the countdown stays frozen until another path posts it. The progress bar's tag counts from
     * 1; when it equals durationSeconds the stage's timeout path runs. With 45, tag 1 reaches 45
     * after 44 ticks.
     */
    @Override
    public void run() {
        if (dialog == null || (!dialog.isVisible() || !call400Tag.equals(dialog.getTag()))) {
            int tagProgress = 1;
            if (progressBar.getTag() != null) {
                tagProgress = (int) progressBar.getTag();
            }
            // Timeout: the broadcast phase opens the help step, the LAN search opens the
            // init-query failure, the IP or DHCP stage opens the LAN error, and any other stage
            // finishes the ring and shows failure.
            if (tagProgress == durationSeconds) {
                if (!configStarted) {
                    showHelpStep();
                } else {
                    if (addStage == AppConstants.ConfigStep.QUERY_STATUS) {
                        showInitQueryFailed();
                    } else if (addStage == AppConstants.ConfigStep.MODEFY_IP ||
                            addStage == AppConstants.ConfigStep.ENABLE_DHCP) {
                        showErrorByWlan();
                    } else {
                        ringView.finishProgress();
                        showFail();
                    }
                }
            } else {
                if (!configStarted) {
                    // While broadcasting, each tick sends the LinkIPC data again on the thread
                    // pool, so the network work stays off this thread.
                    ThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            if (linkIPC != null) {
                                Logger2.info("LinkIPC", "run:mLinkIPC.sendData();");
                                linkIPC.sendData();
                            }
                        }
                    });
                }
                tagProgress++;
                ringView.updateProgress();
                progressBar.setTag(tagProgress);
                progressBar.setProgress(tagProgress);
                // The tick keeps itself going only on this non-timeout branch; stopConfig ends it
                // by removing the callback.
                handler.postDelayed(this, 1000);
            }
        }
    }
}
