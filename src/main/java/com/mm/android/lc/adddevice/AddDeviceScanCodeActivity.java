/*
 * Drives the add-device flow that starts from a scanned QR payload or a typed serial number.
 * callBack parses a scan and onSnCodeInput takes typed input. Both reset the per-attempt fields
 * and call getDeviceBySn. Every server call goes through a helper that cancels the previous
 * BusinessHandler, stores the new one in requestTask and posts timeoutRunnable on handler.
 * dispatchMessage then maps Message codes to the next step. Each path ends in one of three ways: a
 * toast with the scan preview restarted, a dialog, or AddDeviceConfigurationActivity opened for
 * result, whose RESULT_OK also closes this page.
 */
package com.mm.android.lc.adddevice;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.widget.LinearLayout;

import com.android.business.entity.DeviceInfo;
import com.android.business.entity.DeviceModeInfo;
import com.android.business.manager.DeviceManager;
import com.example.dhcommonlib.util.EventTracker;
import com.example.dhcommonlib.util.Logger;
import com.example.dhcommonlib.util.PreferenceHelper;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.scancode.ScanResultCallBack;
import com.mm.android.commonlib.scancode.ScanTwoDimensionFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.adddevice.dialog.AddBoxTipDialog;
import com.mm.android.lc.adddevice.dialog.AddDeviceDialog;
import com.mm.android.lc.adddevice.scan.ScanResult2;
import com.mm.android.lc.adddevice.scan.ScanResultParser;
import com.mm.android.lc.adddevice.util.AddDeviceUtils;
import com.mm.android.lc.common.App;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.LCAlertDialog;

import java.util.ArrayList;

/**
 * Implements the scan callback, the flash-state callback and the manual-input listener, so the
 * embedded fragments report back to this activity.
 */
public class AddDeviceScanCodeActivity extends BaseFragmentActivity implements ScanResultCallBack,
        ScanTwoDimensionFragment.FlashLightChangedListener,
        AddDeviceScanCodeFragment.SnCodeInputListener {

    private static final String TAG = "AddDeviceScanCode";

    /**
     * Message codes handled in dispatchMessage; codes 1, 16 and 17 are also handled there as bare
     * literals.
     */
    private static final int MSG_DEVICE_INFO = 3;

    private static final int MSG_DEVICE_NOT_FOUND = 4;

    private static final int MSG_DEVICE_MODE = 5;

    private static final int MSG_NETWORK_TIMEOUT = 6;

    private static final int MSG_RENAME = 7;

    private static final int MSG_REG_CODE = 8;

    private static final int MSG_ONLINE = 9;

    /**
     * Delay of 10000 ms, or 10 seconds, used each time a request helper posts timeoutRunnable.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * One request code shared by every launch of AddDeviceConfigurationActivity, so any RESULT_OK
     * from that page finishes this one.
     */
    private static final int REQUEST_CODE = 1001;

    /**
     * Serial of the current attempt, set by both scan and manual entry and reused by every later
     * request and outgoing Intent.
     */
    String snCode;

    private String deviceType;

    private boolean flashOn = false;

    /**
     * Filled by decideConnectionMode from the server's connect modes and sent as the wlan and lan
     * extras.
     */
    boolean smartConfigSupported = false;

    boolean lanSupported = true;

    Handler handler;

    private EventHandler eventHandler;

    private EventEngine eventEngine;

    private LinearLayout leftTitleLayout;

    private LinearLayout rightTitleLayout;

    /**
     * True for scanned input and false for typed input; it decides whether a device that is not
     * found goes through checkBoxBeforeAdd or straight to the add dialog.
     */
    private boolean scanMode = true;

    DeviceInfo device;

    private DeviceModeInfo deviceModeInfo;

    /**
     * For box types this holds the scanned reg code, otherwise it is empty; bindBoxWithRegCode
     * sends it together with regCode and snCode.
     */
    private String boxSerial = "";

    private String regCode = "";

    /**
     * The current request; each request helper cancels it before replacing it, so only the newest
     * request is kept.
     */
    private BusinessHandler requestTask = null;

    private LCAlertDialog alertDialog;

    @Override
    public void callBack(String msg) {
        String TAG = "AddDeviceScanCode";
        Log.d(TAG, "" + msg);
        // An empty payload gets a toast and a restarted preview so scanning can go on; otherwise
        // the parsed serial, reg code and type start a lookup.
        if (!TextUtils.isEmpty(msg)) {
            ScanResult2 scanResult = ScanResultParser.parse(msg);
            handleScanResult(scanResult.getSn(), scanResult.getRegCode(), scanResult.getType());
        } else {
            showToastAndRestart(R.string.device_not_cam_nvr);
        }
    }

    @Override
    public void changeFlashLightState(boolean flashState) {
        setFlashLightState(flashState);
    }

    @Override
    public void onSnCodeInput(String sn) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        EventTracker.onEvent(this,"device_addDevice_manualInput", "device_addDevice_manualInput");
        // Typed input clears every scan-derived value, so a box serial or reg code left from an
        // earlier scan is not sent with the new serial.
        scanMode = false;
        snCode = sn;
        deviceType = "";
        boxSerial = "";
        regCode = "";
        deviceModeInfo = null;
        getDeviceBySn(sn);
    }

    /**
     * A single shared instance, posted by every request helper with TIMEOUT_MS.
     */
    Runnable timeoutRunnable = new TimeoutRunnable2(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        // On first creation the fragment gets the launching Intent's extras. After recreation the
        // restored fragment has no listener, because only setInputListener sets it, so the
        // listener is attached again.
        if (savedInstanceState == null) {
            AddDeviceScanCodeFragment f = new AddDeviceScanCodeFragment();
            f.setArguments(getIntent().getExtras());
            f.setInputListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, f).commit();
        } else {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.comment);
            if (f instanceof AddDeviceScanCodeFragment) {
                ((AddDeviceScanCodeFragment) f).setInputListener(this);
            }
        }
        initViews();
        initEventEngine();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending request and drops all queued messages and the pending
        // timeoutRunnable, so nothing reaches the handler once the page is gone.
        cancelRequest();
        dismissErrorDialog();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventEngine engine = EventEngine.getEventEngine("adddialog");
        if (null != engine) {
            if (null != eventHandler) {
                engine.unregister(eventHandler);
            }
        }
        super.onDestroy();
        // The saved input is cleared only after super.onDestroy. The fragment writes its text to
        // the same key in its own onDestroy, which FragmentActivity dispatches from there, so
        // clearing it earlier would be overwritten.
        PreferenceHelper.getInstance(App.getAppContext()).putString("userinputsncode", "");
    }

    public AddDeviceScanCodeActivity() {
    }

    private void initViews() {
        leftTitleLayout = (LinearLayout) findViewById(R.id.ll_title_left);
        rightTitleLayout = (LinearLayout) findViewById(R.id.ll_title_right);
        // The flash icon starts in the off state; setFlashLightState swaps it when the scanner
        // reports a change.
        rightTitleLayout.findViewById(R.id.tv_title_right).setBackgroundResource(R.drawable.adddevice_icon_lightning_off);
        leftTitleLayout.setOnClickListener(new LeftTitleClickListener(this));
        rightTitleLayout.setOnClickListener(new RightTitleClickListener(this));
    }

    private void initEventEngine() {
        handler = new MessageHandlerCallback(this);
        // The same named engine is looked up again in onDestroy to unregister eventHandler.
        eventEngine = EventEngine.getEventEngine("adddialog");
        eventHandler = new AddDeviceEventHandler(this);
        eventEngine.register(eventHandler);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    /**
     * Maps each handler message code to the next step of the flow and ignores unknown codes. For
     * example, MSG_DEVICE_INFO carrying an offline DeviceInfo leads through onDeviceInfoReceived
     * to checkBoxBeforeAdd.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_REG_CODE:
                onRequestDeviceInfo();
                break;
            case MSG_DEVICE_MODE:
                onDeviceModeReceived(msg);
                break;
            case MSG_RENAME:
                onRenameRequired(msg);
                break;
            case MSG_ONLINE:
                onDeviceAlreadyOnline();
                break;
            case MSG_DEVICE_INFO:
                onDeviceInfoReceived(msg);
                break;
            case MSG_DEVICE_NOT_FOUND:
                handleDeviceNotFound();
                break;
            case MSG_NETWORK_TIMEOUT:
                onNetworkTimeout();
                break;
            // Code 17 restarts the preview, 16 shows the network-overtime tip and 1 handles the
            // bind check result.
            case 17:
                restartScanPreview();
                break;
            case 16:
                showNetworkTimeoutTip();
                break;
            case 1:
                onBindCheckResult(msg);
                break;
            default:
                break;
        }
    }

    /**
     * msg.obj carries a Boolean. Null means the serial can be bound, so binding starts. True shows
     * the bound-by-other tip and false shows the add_device_in_self tip, and both tips restart the
     * preview.
     */
    private void onBindCheckResult(Message msg) {
        Boolean isBound = (Boolean) msg.obj;
        if (null == isBound) {
            bindDeviceBySn(snCode);
        } else if (isBound) {
            showToastAndRestart(R.string.add_device_bind_by_other_tip);
        } else {
            showToastAndRestart(R.string.add_device_in_self);
        }
    }

    /**
     * The message must carry a DeviceInfo, and its status chooses between the online path and
     * checkBoxBeforeAdd.
     */
    private void onDeviceInfoReceived(Message msg) {
        storeDeviceFromMessage(msg);
        if (device.getStatus() == DeviceInfo.Status.Online) {
            Logger.debug(TAG, "getDeviceInfoSusscess AND Online");
            onDeviceOnline();
        } else {
            Logger.debug(TAG, "getDeviceInfoSusscess AND getDeviceInfoFailedOrDeviceOffline");
            checkBoxBeforeAdd();
        }
    }

    private void handleDeviceNotFound() {
        if (scanMode) {
            checkBoxBeforeAdd();
        } else {
            showAddDeviceDialog();
        }
    }

    private void onRenameRequired(Message msg) {
        storeDeviceFromMessage(msg);
        goToRenameDevice();
    }

    private void onRequestDeviceInfo() {
        requestDeviceInfo();
    }

    private void onDeviceAlreadyOnline() {
        Logger.debug(TAG, "successOnlineAllready");
        // Asks DeviceManager whether snCode is online and reports the answer to
        // OnlineCheckCallback2.
        DeviceManager.getInstance().checkOnline(snCode, new OnlineCheckCallback2(this));
    }

    private void showNetworkTimeoutTip() {
        showToastAndRestart(R.string.common_tip_network_overtime);
    }

    /**
     * Requests the opposite of the last reported state. flashOn and the icon change only when the
     * scanner calls changeFlashLightState back. Devices without a camera flash get a toast
     * instead.
     */
    final void toggleFlashLight() {
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.comment);
            if (f instanceof AddDeviceScanCodeFragment) {
                AddDeviceScanCodeFragment fragment = (AddDeviceScanCodeFragment) f;
                Fragment scanFraame = fragment.getChildFragmentManager().findFragmentById(R.id.scanFrameId);
                if (scanFraame instanceof ScanTwoDimensionFragment) {
                    ScanTwoDimensionFragment dimensionFragment = (ScanTwoDimensionFragment) scanFraame;
                    EventTracker.onEvent(this,"device_addDevice_flashLightSwitch", "device_addDevice_flashLightSwitch");
                    // A failure while switching the light is printed and otherwise ignored, which
                    // leaves flashOn unchanged.
                    try {
                        dimensionFragment.light(!flashOn);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            toastInCenter(R.string.light_not_support);
        }
    }

    private void setFlashLightState(boolean flashState) {
        flashOn = flashState;
        // rightTitleLayout is null until initViews runs, so a state change before then only
        // updates flashOn.
        if (rightTitleLayout != null) {
            rightTitleLayout.findViewById(R.id.tv_title_right).setBackgroundResource(flashState ? R.drawable.adddevice_icon_lightning_on : R.drawable.adddevice_icon_lightning_off);
        }
    }

    private void handleScanResult(String serialNumber, String regCode, String deviceType) {
        scanMode = true;
        snCode = serialNumber;
        this.deviceType = deviceType;
        this.regCode = regCode;
        deviceModeInfo = null;
        this.boxSerial = "";
        // For a box type the scanned reg code is also the box serial, so the same value ends up in
        // both boxSerial and regCode.
        if (AddDeviceUtils.isBoxType(this.deviceType)) {
            this.boxSerial = regCode;
        }

        // A payload that parses to an empty serial is rejected with the device_not_lorreno tip.
        if (!TextUtils.isEmpty(this.snCode)) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            getDeviceBySn(this.snCode);
        } else {
            showToastAndRestart(R.string.device_not_lorreno);
        }
    }

    private void getDeviceBySn(String deviceSn) {
        // Every request helper keeps the same order: cancel the current request, store the new
        // callback, start the timeout, then send the call.
        cancelRequest();
        requestTask = new QueryDeviceBySnCallback(this);
        handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
        DeviceManager.getInstance().getDeviceBySn(deviceSn, requestTask);
    }

    private void bindDeviceBySn(String deviceSn) {
        cancelRequest();
        requestTask = new BindDeviceBySnCallback(this);
        handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
        DeviceManager.getInstance().bindDevice(deviceSn, false, requestTask);
    }

    /**
     * Takes the device type, not the serial; it is reached when a non-box device is offline, or is
     * not found after a scan.
     */
    private void checkBoxStatus(String deviceType) {
        cancelRequest();
        requestTask = new CheckBoxStatusCallback(this);
        handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
        DeviceManager.getInstance().checkBoxStatus(deviceType, requestTask);
    }

    private void bindBoxWithRegCode() {
        cancelRequest();
        requestTask = new BindBoxCallback(this);
        handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
        DeviceManager.getInstance().bindBoxWithRegCode(boxSerial, regCode, snCode, requestTask);
    }

	/**
	 * errorDes must be a String or null, or the cast throws ClassCastException. It opens the
	 * configuration page with the error text and code under the shared REQUEST_CODE.
	 */
	final void showErrorPage(Object errorDes, int errorCode) {
		this.dissmissProgressDialog();
		Intent intent = new Intent();
		intent.setClass(this, AddDeviceConfigurationActivity.class);
		intent.putExtra("error_des", (String) errorDes);
        intent.putExtra("error_code", errorCode);
		startActivityForResult(intent, REQUEST_CODE);
	}

    private void requestDeviceInfo() {
        cancelRequest();
        requestTask = new QueryDeviceCallback(this);
        handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
        DeviceManager.getInstance().queryDeviceInfo(snCode, requestTask);
    }

    private void storeDeviceFromMessage(Message msg) {
        // msg.obj must be a DeviceInfo; the server's type replaces the scanned one for the later
        // box checks.
        device = (DeviceInfo) msg.obj;
        deviceType = device.getDeviceType();
    }

    /**
     * A box type shows box_is_offline. Any other non-empty type queries box status with that type.
     * An empty type opens the add dialog.
     */
    private void checkBoxBeforeAdd() {
        if (AddDeviceUtils.isBoxType(deviceType)) {
            showToastAndRestart(R.string.box_is_offline);
        } else if (!TextUtils.isEmpty(deviceType)) {
            checkBoxStatus(deviceType);
        } else {
            showAddDeviceDialog();
        }
    }

    /**
     * An online box shows box_existed when AddDeviceUtils reports a bound box, and the box tip
     * otherwise. Any other type goes straight to continueWithBind.
     */
    private void onDeviceOnline() {
        if (AddDeviceUtils.isBoxType(deviceType)) {
            if (AddDeviceUtils.isBoxBound()) {
                showToastAndRestart(R.string.box_existed);
            } else {
                showAddBoxTip();
            }
        } else {
            continueWithBind();
        }
    }

    private void showAddBoxTip() {
        EventTracker.onEvent(this,"device_addDevice_box", "device_addDevice_box");
        // Once the show_add_box_tip preference is true, the dialog is skipped and binding
        // continues directly.
        if (PreferenceHelper.getInstance(this).getBoolean("show_add_box_tip")){
            continueWithBind();
        }else {
            AddBoxTipDialog boxTipDialog = new BoxTipDialog(this);
            boxTipDialog.show(getSupportFragmentManager(), boxTipDialog.getClass().getName());
        }
    }

    /**
     * Requires device to be set. With no reg code yet and a device that supports reg-code binding,
     * the user is sent to enter one. Otherwise the box bind runs with the stored boxSerial,
     * regCode and snCode, which may be empty strings.
     */
    final void continueWithBind() {
        if (TextUtils.isEmpty(regCode) && device.supports(DeviceInfo.BindMethod.RegCode)) {
            goToRegCodeInput();
        } else {
            bindBoxWithRegCode();
        }
    }

    private void onDeviceModeReceived(Message msg) {
        // msg.obj must be a DeviceModeInfo; AP-add devices go to AP configuration and all others
        // are routed by their connect modes.
        deviceModeInfo = (DeviceModeInfo) msg.obj;
        Logger.debug(TAG, "DeviceModeInfo from Server: " + deviceModeInfo);
        if (deviceModeInfo.isAddApDevice()) {
            goToApConfig();
        } else {
            decideConnectionMode();
        }
    }

    private void onNetworkTimeout() {
        showToastAndRestart(R.string.common_tip_network_overtime);
    }

    private void showAddDeviceDialog() {
        dissmissProgressDialog();
        AddDeviceDialog dialog = new AddDeviceDialog();
        dialog.show(getSupportFragmentManager(), this.getClass().getName());
    }

    /**
     * An empty mode list opens the add dialog. For example, modes {SmartConfig} give
     * smartConfigSupported true and lanSupported false, so the XOR is true and
     * goToDeviceConfig(true) runs. {SmartConfig, LAN} makes the XOR false and opens the dialog.
     */
    private void decideConnectionMode() {
        if (deviceModeInfo.getConnectModes().size() == 0) {
            showAddDeviceDialog();
        } else {
            smartConfigSupported = deviceModeInfo.getConnectModes().contains(DeviceModeInfo.ConnectMode.SmartConfig);
            lanSupported = deviceModeInfo.getConnectModes().contains(DeviceModeInfo.ConnectMode.LAN);
            // only a device with exactly one of the two connect modes is configured directly
            if (!(smartConfigSupported ^ lanSupported)) {
                showAddDeviceDialog();
            } else {
                goToDeviceConfig(smartConfigSupported);
            }
        }

    }

    /**
     * The first server image becomes logourl and the second coverurl; the image and model extras
     * are added only when deviceModeInfo is set.
     */
    private void goToApConfig() {
        dissmissProgressDialog();
        Intent i = new Intent();
        i.setClass(AddDeviceScanCodeActivity.this, AddDeviceConfigurationActivity.class);
        if (deviceModeInfo != null) {
            ArrayList<DeviceModeInfo.Image> images = (ArrayList) deviceModeInfo.getImages();
            if (images.size() > 0) {
                i.putExtra("logourl", images.get(0).getUrl());
                if (images.size() > 1) {
                    i.putExtra("coverurl", images.get(1).getUrl());
                }
            }
            i.putExtra("MODEL_NAME", deviceModeInfo.getModelName());
        }
        i.putExtra("IS_ADD_AP_DEVICE", true);
        i.putExtra("SNCODE", snCode);
        i.putExtra("TYPE", deviceType);
        startActivityForResult(i, REQUEST_CODE);
    }

    /**
     * The parameter shadows the field, and the only caller passes the field, so isgowifi and wlan
     * carry the same value. Here the first image gives picurl and caption and the second gives
     * logourl, unlike the AP page.
     */
    private void goToDeviceConfig(boolean smartConfigSupported) {
        dissmissProgressDialog();
        Intent i = new Intent();
        i.setClass(AddDeviceScanCodeActivity.this, AddDeviceConfigurationActivity.class);
        i.putExtra("lan", lanSupported);
        i.putExtra("wlan", this.smartConfigSupported);
        if (deviceModeInfo != null) {
            ArrayList<DeviceModeInfo.Image> images = (ArrayList) deviceModeInfo.getImages();
            if (images.size() > 0) {
                i.putExtra("picurl", images.get(0).getUrl());
                i.putExtra("caption", images.get(0).getCaption());
                if (images.size() > 1) {
                    i.putExtra("logourl", images.get(1).getUrl());
                }
            }
        }
        i.putExtra("isgowifi", smartConfigSupported);
        i.putExtra("REGCODE", regCode);
        i.putExtra("SNCODE", snCode);
        i.putExtra("TYPE", deviceType);
        startActivityForResult(i, REQUEST_CODE);
    }

    private void goToRegCodeInput() {
        dissmissProgressDialog();
        Intent intent = new Intent();
        intent.setClass(this, AddDeviceConfigurationActivity.class);
        intent.putExtra("IS_GO_TO_REGCODE_INPUT", true);
        intent.putExtra("SNCODE", snCode);
        startActivityForResult(intent, REQUEST_CODE);
    }

    final void goToRenameDevice() {
        // Clears the add-device cache before the rename page opens.
        AddDeviceUtils.clearAddDeviceCache();
        dissmissProgressDialog();
        Intent i = new Intent();
        i.setClass(this, AddDeviceConfigurationActivity.class);
        i.putExtra("IS_GO_TO_RENAME", true);
        i.putExtra("SNCODE", snCode);
        startActivityForResult(i, REQUEST_CODE);
    }

	/**
	 * Any previous error dialog is dismissed first, so alertDialog refers only to the one being
	 * shown.
	 */
	final void showErrorDialog() {
        dissmissProgressDialog();
        dismissErrorDialog();
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(mContext).setTitle(R.string.common_msg_title);
        builder.setMessage(AddDeviceUtils.formatErrorTip(R.string.add_device_error_tip, R.string.add_device_error_help_number));
        builder.setPositiveButton(R.string.add_device_error_help_call, new HelpCallListener(this));
        builder.setNegativeButton(R.string.common_cancel, new CancelErrorListener(this));
        alertDialog = builder.create();
        alertDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Only a request that is not yet canceled is canceled and released; a null requestTask does
     * nothing.
     */
    final void cancelRequest() {
        if (requestTask != null) {
            if (!requestTask.isCanceled()) {
                requestTask.cancle();
                requestTask = null;
            }
        }
    }

    private void dismissErrorDialog() {
        if (alertDialog != null && alertDialog.isVisible()) {
            // dismissAllowingStateLoss lets this run from onDestroy after the activity state has
            // been saved.
            alertDialog.dismissAllowingStateLoss();
            alertDialog = null;
        }
    }

    final void exitPage() {
        AddDeviceScanCodeActivity.this.finish();
    }

    /**
     * Common exit for failures: a centered toast, then the progress dialog is dropped and scanning
     * resumes.
     */
    private void showToastAndRestart(int msgResid) {
        toastInCenter(msgResid);
        restartScanPreview();
    }

	/**
	 * Reaches the scanner through the content fragment's child manager. If either fragment is
	 * missing, only the progress dialog is dismissed.
	 */
	final void restartScanPreview() {
        dissmissProgressDialog();
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.comment);
        if (f instanceof AddDeviceScanCodeFragment) {
            AddDeviceScanCodeFragment fragment = (AddDeviceScanCodeFragment) f;
            Fragment scanFraame = fragment.getChildFragmentManager().findFragmentById(R.id.scanFrameId);
            if (scanFraame instanceof ScanTwoDimensionFragment) {
                ScanTwoDimensionFragment dimensionFragment = (ScanTwoDimensionFragment) scanFraame;
                dimensionFragment.restartPreviewAndDecode();
            }
        }
    }
}
