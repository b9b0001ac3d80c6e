/*
 * Adds a camera or NVR by serial number, from a scanned code split into serial, key, model and
 * type, or from a serial typed in through checkCode. After the ownership check the serial is
 * looked up on the server, and the LCBussinessHandler callbacks forward result codes to mHandler,
 * which handleMessageInChild acts on. An online device is added under a 10 s timeout, and a failed
 * add falls back to a 10 s online check. An offline non-box device goes to the WLAN or LAN setup
 * steps instead. The serial, model and key and the SmartConfig, LAN and Lorreno flags are fields
 * shared by every step, so each callback reads what earlier steps left there.
 */
package com.mm.android.lc.adddevice;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.device.DeviceModuleProxy;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.DeviceModelInfo;
import com.android.business.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.example.dhcommonlib.util.Statistics;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.scancode.ScanTwoDimensionFragment;
import com.mm.android.lc.R;
import com.mm.android.adddevicemodule.ui.AddDeviceScanCodeFragment;
import com.mm.android.adddevicemodule.ui.AddStepsBaseFragment;
import com.mm.android.adddevicemodule.ui.AddStepsByLanFragment;
import com.mm.android.adddevicemodule.ui.AddStepsByWlanFragment;
import com.mm.android.adddevicemodule.ui.dialog.AddBoxTipDialog;
import com.mm.android.adddevicemodule.ui.dialog.AddDeviceDialog;
import com.mm.android.lc.common.BusinessErrorTip;
import com.mm.android.lc.common.LCBussinessHandler;
import com.mm.android.lc.utils.Utils;

public class AddCamareOrNVRActivity extends AddDeviceActivity
{

    private static final String TAG = "AddCamareOrNVRActivity";

    private LinearLayout mTitleLeftLl;

    private LinearLayout mTitleRightLl;

    private String mDeviceKey;

    /**
     * Timeout in milliseconds (10000 = 10 s), used for both the add request and the fallback
     * online check.
     */
    private final int TIMER_TIMEOUT = 10000;

    /**
     * True for a scanned code and false after checkCode. It decides whether boxes may be added and
     * where a failed lookup goes.
     */
    private boolean isScan = true;

    /**
     * Whether the wireless step may be chosen. It is set from the model, a "Y" type or server
     * capabilities, and read by goToWlanFragment and isSmartconfigSupported.
     */
    private boolean isSmartconfig = false;

    /**
     * Whether the wired step may be chosen. It starts true and changes only through the capability
     * lookup or setisLan.
     */
    private boolean isLan = true;
    
    /**
     * Picks the WLAN step over the LAN step on the offline and capability paths.
     */
    private boolean isLorreNoDevice = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initTitleView();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes every pending runnable and message on mHandler, so neither timeout can fire,
        // cancel a handler or post a message after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
    
    private void initTitleView()
    {
        mTitleLeftLl = (LinearLayout) findViewById(R.id.ll_title_left);

        mTitleRightLl = (LinearLayout) findViewById(R.id.ll_title_right);

        mTitleLeftLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                goBackHome();
            }
        });

        // The right title button does one of three things, picked by the fragment now in
        // R.id.comment: it toggles the flash on the scan page, goes from wireless to wired steps,
        // or goes from wired to wireless steps.
        mTitleRightLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                Fragment scanCodeFragment = getSupportFragmentManager()
                        .findFragmentById(R.id.comment);
                if (scanCodeFragment != null)
                {
                    if (scanCodeFragment instanceof AddDeviceScanCodeFragment)
                    {
                        openLight();

                    }
                    else if (scanCodeFragment instanceof AddStepsByWlanFragment)
                    {
                    	// 以有线
                        goToLanFragment();

                    }
                    else if (scanCodeFragment instanceof AddStepsByLanFragment)
                    {
                    	// 以无线
                        goToWlanFragment();
                    }
                }
            }
        });

    }

	// 有线的点击
    private void goToLanFragment()
    {
        // Switching to wired steps needs LAN support, so otherwise the click does nothing.
        if (isLan)
        {
            Statistics.statistics(this, "add_device_wired_count",
                    "add_device_wired_count");
            addDeviceByCodeDialogByWifi(false);
        }
    }
    
 // 以无线
    private void goToWlanFragment()
    {
        // Switching to wireless steps needs SmartConfig support, so otherwise the click does
        // nothing.
        if (isSmartconfig)
        {
            addDeviceByCodeDialogByWifi(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        // Back is always consumed and routed to goBackHome, so the activity's default back
        // handling never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            goBackHome();
            result = true;
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    
    private void openLight()
    {
        // Without a flash the user only gets a toast. With one, the toggle reaches the camera only
        // when both the scan page and its nested ScanTwoDimensionFragment are present.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
        {
            Fragment fragmentCode = getSupportFragmentManager().findFragmentById(R.id.comment);
            if (fragmentCode instanceof AddDeviceScanCodeFragment)
            {
                Fragment scanCodeFragment = ((AddDeviceScanCodeFragment) fragmentCode)
                        .getChildFragmentManager().findFragmentById(R.id.scanFrameId);

                if (scanCodeFragment instanceof ScanTwoDimensionFragment)
                {
                    ScanTwoDimensionFragment fragment = (ScanTwoDimensionFragment) scanCodeFragment;
                    Statistics.statistics(this, "device_addDevice_flashLightSwitch",
                            "device_addDevice_flashLightSwitch");
                    try {
                        // Asks for the opposite of the last reported state. isFlashLightOn changes
                        // only through changeFlashLightState or changeFlashLightUI, so a failed
                        // switch leaves the icon as it was.
                        fragment.light(!isFlashLightOn);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        else
        {
            Utils.toastWithImg(mContext, R.string.light_not_support, 0);
        }
    }

    
    
    @Override
    public void scanCodeCallBack(String result)
    {
        Log.d(TAG, result + "");
        if (!TextUtils.isEmpty(result))
        {
            // The array is read at indexes 0 to 3, so it needs four entries: serial, key, model
            // and device type, in that order.
            String[] snCodes = Utils4AddDevice.getSNString(result);
            checkSnCode(snCodes[0], snCodes[1], snCodes[2], snCodes[3]);
        }
        else
        {
            // An empty scan result is rejected and scanning restarts.
            toastAndRestartScan(R.string.device_not_cam_nvr);
        }
    }

    
 // 添加到手机端前做的其他检查
    public void checkSnCode(String code,String key,String model,String devicetype)
    {
        // Marks a scan-based flow. This allows boxes and sends a failed lookup with arg1 0 to the
        // offline path.
        isScan = true;
        mDeviceSnCode = code;
        mDeviceKey = key;
        mDeviceModel = model;
        // A box is refused if at least one box is already listed. Otherwise the box tip comes
        // before the ownership check.
        if (Utils4AddDevice.isDeviceTypeBox(mDeviceModel))
        {
            if (isBoxExist())
            {
                toastAndRestartScan(R.string.box_existed);
            }
            else
            {
                showAddBoxTip();
            }
        }
        else
        {
            // Non-box devices go through the model and type checks before the ownership check.
            BeginToAddDevice(devicetype);
        }
    }

    private boolean isBoxExist()
    {
        int boxCount;
        try
        {
            // A lookup error counts as zero boxes, so the box add goes ahead.
            boxCount = DeviceModuleProxy.getInstance().getDeviceCountByType(DeviceInfo.DeviceType.BOX);
        }
        catch (BusinessException e)
        {
            e.printStackTrace();
            boxCount = 0;
        }
        return boxCount != 0;
    }

    private void showAddBoxTip()
    {
        Statistics.statistics(this, "device_addDevice_box", "device_addDevice_box");
        // The tip is skipped when show_add_box_tip is true. Either way the ownership check
        // follows, after the dialog is dismissed when it is shown.
        if (!mPreferencesHelper.getBoolean("show_add_box_tip"))
        {
            AddBoxTipDialog dialog = new AddBoxTipDialog();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface d)
                {
                    checkDeviceAddedBySelf(mDeviceSnCode);
                }
            });
            dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
        }
        else
        {
            checkDeviceAddedBySelf(mDeviceSnCode);
        }
    }
   
    
    private	LCBussinessHandler mAddDeviceParamHandler = null;
    
    private void addDevice()
    {
        // Cancels an earlier add request that is still running, so only the newest handler can
        // report.
        if(mAddDeviceParamHandler != null && !mAddDeviceParamHandler.isCanceled())
        {
            mAddDeviceParamHandler.cancle();
        }
        
        mAddDeviceParamHandler = new LCBussinessHandler() {
            
            @Override
            public void handleBusiness(Message msg) {
                // what 1 is success with a DeviceInfo in obj, and what 2 is failure. Both remove
                // the timeout first, so ADD_DEVICE_TIME_OUT is not also sent.
                if (msg.what == 1){
                    mHandler.removeCallbacks(addDeviceRun);
                    getDeviceInfoSusscessAndSetData(msg);
                    // The model and flags are refreshed from the returned DeviceInfo before the
                    // success code is queued.
                    mHandler.sendEmptyMessage(ADD_DEVICE_SUCCESS);
                }else if(msg.what == 2){
                    mHandler.removeCallbacks(addDeviceRun);
                    mHandler.sendEmptyMessage(ADD_DEVICE_FAILED);
                }
            }
        };
        // The timeout is posted before the request. If neither callback arrives within 10 s,
        // addDeviceRun cancels the handler and reports a timeout.
        mHandler.postDelayed(addDeviceRun, TIMER_TIMEOUT);
        // Only boxes send the scanned key. For every other model the key is cleared, and
        // mDeviceKey stays empty afterwards.
        if (!Utils4AddDevice.isDeviceTypeBox(mDeviceModel))
        {
            mDeviceKey = "";
        }
        DeviceModuleProxy.getInstance().AsynAddDevice(mDeviceKey, mDeviceSnCode, mAddDeviceParamHandler);
    }
    
    private Runnable addDeviceRun = new Runnable() {
        
        @Override
        public void run() {
            // The handler is nulled after cancelling, so a later addDevice does not cancel it
            // again.
            if(mAddDeviceParamHandler != null){
                mAddDeviceParamHandler.cancle();
                mAddDeviceParamHandler = null;
            }
            mHandler.sendEmptyMessage(ADD_DEVICE_TIME_OUT);
        }
    };
    
    /**
     * Result codes exchanged through mHandler. Code 9, handled below, is neither defined nor sent
     * in this class, and its obj is read as a Boolean.
     */
    private final int GET_DEVICE_INFO_SUCCESS = 35;

    private final int GET_DEVICE_INFO_FAILED = 36;

    private final int ADD_DEVICE_SUCCESS = 37;

    private final int ADD_DEVICE_FAILED = 38;

    private final int ADD_DEVICE_TIME_OUT = 39;

    private final int ASYN_WAIT_ONLINE_TIME_OUT = 48;
    
    private final int SUCCESS_ONLINE_EX = 41;
    
    @Override
    protected void handleMessageInChild(Message msg)
    {

        switch (msg.what)
        {
            // Both timeouts end the same way: a box is reported offline, anything else as a
            // network timeout, and scanning restarts.
            case ASYN_WAIT_ONLINE_TIME_OUT:
            case ADD_DEVICE_TIME_OUT:
                if(Utils4AddDevice.isDeviceTypeBox(mDeviceModel)){
                    toastAndRestartScan(R.string.box_is_offline);
                }else{
                    toastAndRestartScan(R.string.common_tip_network_overtime);
                }
                break;

            case GET_DEVICE_INFO_SUCCESS:
                getDeviceInfoSusscessAndSetData(msg);
                // Only an online device is added directly. An offline one takes the box tip or the
                // setup-step path.
                if (mDeviceInfo.getState() == DeviceInfo.DeviceState.Online)
                {
                    LogHelper.debug(TAG, "getDeviceInfoSusscess AND Online");
                    onLineCheckSuccess();
                }
                else
                {
                    LogHelper.debug(TAG,
                            "getDeviceInfoSusscess AND getDeviceInfoFailedOrDeviceOffline");
                    getDeviceInfoFailedOrDeviceOffline();
                }
                break;
            case GET_DEVICE_INFO_FAILED:
                // Reached when a lookup fails with arg1 0. Scanned codes take the offline path,
                // and typed serials get the WLAN/LAN choice dialog.
                if (isScan)
                { // 扫描：如果被别人添加呢？
                    getDeviceInfoFailedOrDeviceOffline();
                }
                else
                {
                    showDialog4ChooseWlanOrLan();
                }
                break;
            case ADD_DEVICE_SUCCESS:
                successAndGoToRename();
                break;
            case ADD_DEVICE_FAILED:
                // A failed add falls back to an online check. Only a positive answer within 10 s
                // leads to success; otherwise the wait timeout fires.
                waitForOnlineEx();
                break;

            case SUCCESS_ONLINE_EX:
                LogHelper.debug(TAG, "successOnlineEx");
                addSuccessfulAndShowDialog();// 后台刷新
                break;
            case 9:
                // true rejects the serial with a tip, and false goes on to the server lookup.
                if ((Boolean) msg.obj)
                { // 添加到本人所有，需要添加到手机端
                    toastAndRestartScan(R.string.add_device_check_other_dialog);
                }
                else
                { // 添加别人所有
                    getDeviceInfo(mDeviceSnCode);
                }
                break;
            default:
                break;
        }
    }
    
    
    /**
     * Fires 10 s after waitForOnlineEx unless a positive online answer removed it first.
     */
    private Runnable waitOnLineRun = new Runnable() {
        
        @Override
        public void run() {
            
            //超时取消异步任务
            if(mWaitOnLineExParamHandler !=null){
                mWaitOnLineExParamHandler.cancle();
                mWaitOnLineExParamHandler = null;
            }
            //超时处理
            mHandler.sendEmptyMessage(ASYN_WAIT_ONLINE_TIME_OUT);
            
        }
    };
    
    private LCBussinessHandler mWaitOnLineExParamHandler = null;
    
    private void waitForOnlineEx()
    {
        if(mWaitOnLineExParamHandler != null && !mWaitOnLineExParamHandler.isCanceled()){
            mWaitOnLineExParamHandler.cancle();
        }
        mWaitOnLineExParamHandler = new LCBussinessHandler() {
            
            @Override
            public void handleBusiness(Message msg) {
                // Only a success whose obj is true counts. Any other reply is ignored, and the
                // timeout later reports ASYN_WAIT_ONLINE_TIME_OUT.
                if (msg.what == 1 && (Boolean) msg.obj)
                {
                    mHandler.removeCallbacks(waitOnLineRun);
                    mHandler.sendEmptyMessage(SUCCESS_ONLINE_EX);
                }
            }
        };
        
        mHandler.postDelayed(waitOnLineRun, TIMER_TIMEOUT);
        DeviceModuleProxy.getInstance().AsynIsOnlineEx(mDeviceSnCode, mWaitOnLineExParamHandler);
        
    }

    private void addSuccessfulAndShowDialog()
    {
        // A failed refresh, a missing device and a lookup exception all show the network timeout
        // tip and restart scanning.
        DeviceModuleProxy.getInstance().refreshDevcieList(new LCBussinessHandler() {

            @Override
            public void handleBusiness(Message msg)
            {
                // After a successful refresh, the device is fetched again by serial so that
                // mDeviceInfo holds the listed entry before the rename step.
                if (msg.what == 1)
                {
                    try
                    {
                        mDeviceInfo = DeviceModuleProxy.getInstance().getDeviceBySnCode(mDeviceSnCode);
                        if (mDeviceInfo != null)
                        {
                            successAndGoToRename();
                        }
                        else
                        {
                            toastAndRestartScan(R.string.common_tip_network_overtime);
                        }
                    }
                    catch (BusinessException e)
                    {
                        toastAndRestartScan(R.string.common_tip_network_overtime);
                    }
                }
                else
                {
                    toastAndRestartScan(R.string.common_tip_network_overtime);
                }
            }
        });
    }

    private void onLineCheckSuccess()
    {
        // Boxes can be added only from a scanned code, so a typed serial for a box is refused.
        if (!isScan && Utils4AddDevice.isDeviceTypeBox(mDeviceModel))
        {
        	// 手动输入序列号时不支持添加盒子
            toastAndRestartScan(R.string.add_devicecod_byuser_unsupport_box);
        }
        else
        {
            addDevice();
        }
    }

    private LCBussinessHandler getDeviceInfoHandler = new LCBussinessHandler() {

        @Override
        public void handleBusiness(Message msg)
        {
            // Success forwards the DeviceInfo in obj. A failure with arg1 0 goes on as
            // GET_DEVICE_INFO_FAILED, and any other arg1 shows its mapped error tip and ends the
            // attempt.
            if (msg.what == 1)
            {
                mHandler.obtainMessage(
                        GET_DEVICE_INFO_SUCCESS,
                        msg.obj).sendToTarget();
            }
            else
            {
                if(msg.arg1 == 0){
                    mHandler.sendEmptyMessage(GET_DEVICE_INFO_FAILED);
                }else{
                    toastAndRestartScan(BusinessErrorTip.getErrorTipInt(msg.arg1, mContext));
                }
            }
        }
    };

    private void getDeviceInfo(String deviceSnCode)
    {
        DeviceModuleProxy.getInstance().AsynGetDeviceInfoBySnCode(deviceSnCode, false,
                getDeviceInfoHandler);
    }

    private void getDeviceInfoFailedOrDeviceOffline(){
        // An offline box gets only a tip and never reaches the setup steps.
        if(Utils4AddDevice.isDeviceTypeBox(mDeviceModel)){ 
            toastAndRestartScan(R.string.box_is_offline);
        }else{
            // A known model is checked on the server for its capabilities. Without one, the steps
            // are chosen by isLorreNoDevice and both SmartConfig and LAN are assumed.
            if (!TextUtils.isEmpty(mDeviceModel))
            {
                getDeviceModelInfo(mDeviceModel);
            }
            else
            {
                addDeviceByCodeDialogByWifi(isLorreNoDevice);
                // These flags are set after the replace is queued. The commit runs later on the
                // main thread, so the new step fragment still sees these values.
                isSmartconfig = true;
                isLan = true; // 默认支持Lan
            }            
        }
    }
    
    private void getDeviceInfoSusscessAndSetData(Message msg){
        // msg.obj must be a DeviceInfo, and both the add success and the lookup success pass one
        // here.
        mDeviceInfo = (DeviceInfo) msg.obj;
        // The server's model replaces the scanned one, and SmartConfig support follows
        // isLorrenoDevice for it.
        mDeviceModel = mDeviceInfo.getMode();
        isLorreNoDevice = Utils4AddDevice.isLorrenoDevice(mDeviceModel);
    	isSmartconfig = isLorreNoDevice;
    }
    
  //按照信令智能配置的要求,协议,就是乐橙的设备都进入智能配置
	//其他的进入 dss
    private void BeginToAddDevice(String devicetype)
    {
    	// An empty serial is rejected before any flag or ownership check.
    	if(!TextUtils.isEmpty(mDeviceSnCode))
    	{
    		if(!TextUtils.isEmpty(mDeviceModel))
    		{
    			// With an empty model the flags keep whatever an earlier attempt left in them.
    			isLorreNoDevice = Utils4AddDevice.isLorrenoDevice(mDeviceModel);
    			isSmartconfig = isLorreNoDevice;
    		}
    		//由于老设备里面没有型号，若返回字段有乐橙协议的话，那么type设置为Y,进入智能配置
    		if(devicetype.equals("Y"))
    		{
    			// Set after the model check, so a "Y" type overrides a model that isLorrenoDevice
    			// rejects.
    			isLorreNoDevice = true;
    			isSmartconfig = true;
    		}
        checkDeviceAddedBySelf(mDeviceSnCode); 
    	}
    	else
    	{
    		toastAndRestartScan(R.string.device_not_lorreno);
    	}
    }


	private LCBussinessHandler getdeviceModeInfoHandler = new LCBussinessHandler() {

        @Override
        public void handleBusiness(Message msg)
        {
            if (msg.what == 1)
            {
                DeviceModelInfo deviceModeInfo = (DeviceModelInfo) msg.obj;
                LogHelper.debug(TAG, "DeviceModeInfo from Server: " + deviceModeInfo);
                // Server capabilities replace both flags, and the title-button switch between step
                // pages then follows them.
                isSmartconfig = deviceModeInfo.getCapabilitys().contains(
                        DeviceModelInfo.Capability.SmartConfig);
                isLan = deviceModeInfo.getCapabilitys().contains(DeviceModelInfo.Capability.LAN);
            }
            else
            {
            	if(msg.arg1 == 0){
            		LogHelper.debug(TAG, "device can not be found on server database!");
            	}else{
            		LogHelper.debug(TAG, BusinessErrorTip.getErrorTip(msg.arg1, mContext));
            	}
                // When the model lookup fails for any reason, both setup methods are assumed
                // available.
                isSmartconfig = true;
                isLan = true;
            }
            // The step fragment is picked by isLorreNoDevice, not by the capability flags just
            // set.
            addDeviceByCodeDialogByWifi(isLorreNoDevice);
        }
    };

    /**
     * 
     * Description: 根据设备型号去查询服务器，看设备是否支持智能配置
     * 
     * @param deviceModel
     */
    private void getDeviceModelInfo(String deviceModel)
    {
        DeviceModuleProxy.getInstance().getDeviceModelInfo(deviceModel, getdeviceModeInfoHandler);
    }

    private void successAndGoToRename()
    {
        // Listeners of DEVICE_LIST_CHANGED are told before the rename step shows, with 61 passed
        // unchanged under the data key.
        Intent intent = new Intent("DEVICE_LIST_CHANGED");
        intent.putExtra("data", 61);
        sendBroadcast(intent);
        dissmissProgressDialog();
        AddStep3ReNameFragment addSuccessFragment = new AddStep3ReNameFragment();
        Bundle data = new Bundle();
        data.putString("SNCODE", mDeviceSnCode);
        addSuccessFragment.setArguments(data);
        // The top back-stack entry is popped before the replace. commitAllowingStateLoss lets late
        // async callbacks switch fragments even after the state is saved.
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.comment, addSuccessFragment, "STEP")
                .commitAllowingStateLoss();
    }

    private void showDialog4ChooseWlanOrLan()
    {
        // Reached only for typed serials whose lookup failed with arg1 0.
        dissmissProgressDialog();
        final AddDeviceDialog dialog = new AddDeviceDialog();
        dialog.show(getSupportFragmentManager(), this.getClass().getName());
    }
    
    
    public boolean isSmartconfigSupported()
    {
        return isSmartconfig;
    }

    public boolean isLanSupported()
    {
        return isLan;
    }

    public void checkCode(String code)
    {
        Statistics.statistics(this, "device_addDevice_manualInput", "device_addDevice_manualInput");
        // Only the serial is set here. mDeviceModel and mDeviceKey keep their previous values
        // until a lookup replaces the model.
        isScan = false;
        mDeviceSnCode = code;
        checkDeviceAddedBySelf(mDeviceSnCode);
    }

    public void setTitleTextRight(int strId)
    {
        // The icon background is cleared before the text is set, so the flash icon does not show
        // behind the text.
        if (mTitleRightLl != null)
        {
            ((TextView) mTitleRightLl.findViewById(R.id.tv_title_right))
                    .setBackgroundResource(0);
            ((TextView) mTitleRightLl.findViewById(R.id.tv_title_right)).setText(strId);
        }
    }

    // Update UI for flash light
    boolean isFlashLightOn = false;

    @Override
    public void changeFlashLightState(boolean isOn)
    {
        changeFlashLightUI(isOn);
    }

    public void changeFlashLightUI(boolean isOn)
    {
        // Records the state, so the next flash tap asks for the opposite.
        isFlashLightOn = isOn;
        if (mTitleRightLl != null)
        {
            ((TextView) mTitleRightLl.findViewById(R.id.tv_title_right)).setBackgroundResource(isOn ? R.drawable.adddevice_icon_lightning_on
                    : R.drawable.adddevice_icon_lightning_off);
        }
    }

    public void setTitleRightInvisibility()
    {
        if (mTitleRightLl != null)
        {
            mTitleRightLl.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitleRightEnable(boolean enable)
    {
        if(mTitleRightLl != null)
        {
            UIUtils.setEnabledEX(enable, mTitleRightLl);
        }
    }
    
    public void setTitleLeftEnable(boolean enable)
    {
        if(mTitleLeftLl != null)
        {
            // isEnableBackHome is updated only when the title view exists.
            isEnableBackHome = enable;
            UIUtils.setEnabledEX(enable, mTitleLeftLl);
        }
    }

    public void setisSmartconfig(boolean isSmartconfig)
    {
        this.isSmartconfig = isSmartconfig;
    }

    public void setisLan(boolean isLan)
    {
        this.isLan = isLan;
    }

    public void addDeviceByCodeDialogByWifi(boolean isWlan) {
		dissmissProgressDialog();
		AddStepsBaseFragment step1 = null;
		// true gives the wireless SmartConfig steps and false the wired steps. Callers pass
		// isLorreNoDevice on the offline paths.
		if(isWlan){
			step1 = new AddStepsByWlanFragment();
		}else{
			step1 = new AddStepsByLanFragment();
		}
		Bundle data = new Bundle();
		// The step fragment gets the serial as CODE and the current model as TYPE, which may be
		// empty for typed serials.
		data.putString("CODE", mDeviceSnCode);
		data.putString("TYPE", mDeviceModel);
		step1.setArguments(data);
		getSupportFragmentManager().popBackStack();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.comment, step1, "STEP")
				.commitAllowingStateLoss();
	}
}
