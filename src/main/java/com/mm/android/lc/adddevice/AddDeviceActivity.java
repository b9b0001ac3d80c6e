/*
 * Hosts the QR scan screen for adding a device and runs the shared checks that follow a scan,
 * leaving the rest of the flow to subclasses. Scanned text arrives through callBack and is passed
 * to scanCodeCallBack, and a subclass then calls checkDeviceAddedBySelf, whose reply is reposted
 * to mHandler. mHandler gives every message to handleMessageInChild before its own switch. That
 * switch either rejects the code when the self check returns true or starts
 * checkDeviceAddedByOther. Any failed query shows an error toast and restarts decoding.
 */
package com.mm.android.lc.adddevice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.android.business.device.DeviceModuleProxy;
import com.android.business.entity.DeviceInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.scancode.ScanResultCallBack;
import com.mm.android.commonlib.scancode.ScanTwoDimensionFragment;
import com.mm.android.lc.R;
import com.mm.android.adddevicemodule.ui.AddDeviceScanCodeFragment;
import com.mm.android.lc.common.BusinessErrorTip;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.lc.common.LCBussinessHandler;
import com.mm.android.lc.utils.Utils;

/**
 * 添加设备--扫描二维码Activity的父类，其中具体的业务流程由子类实现
 */
public abstract class AddDeviceActivity extends BaseFragmentActivity implements ScanResultCallBack,
		ScanTwoDimensionFragment.FlashLightChangedListener {
	//扫描二维码成功并检查设备是否为自己已添加设备的Message值
	protected final int SUCCESS_CHECK_SELF_DEVICE = 7;
	//扫描二维码成功并检查设备是否被其他用户添加的Message值
	protected static final int SUCCESS_CHECK_OTHER_DEVICE = 9;
	//扫描二维码成功并检查IPC是或否在线的Message值
	protected final int SUCCESS_CHECK_IS_ONLINE = 17;
	//重新开始扫描的Message值
	protected final int RESTART_SCAN = 24;
	
	protected PreferenceHelper mPreferencesHelper = null;
	
	protected AddDeviceScanCodeFragment mAddDeviceScanCodeFragment;;
	//设备的型号
	protected String mDeviceModel;
	//扫描二维码成功获取到的设备序列号
	protected String mDeviceSnCode;
	protected DeviceInfo mDeviceInfo;
	/**
	 * Null until initHandler runs at the end of onCreate; both business handlers repost their
	 * results through it, so they run on the thread that created it.
	 */
	protected Handler mHandler;
	protected View mView;
	//是否可以返回主界面的标志
	protected boolean isEnableBackHome = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPreferencesHelper = PreferenceHelper.getInstance(this);
		setContentView(R.layout.activity_add_device);
		// Only on a fresh start: after recreation the fragment manager restores the scan fragment
		// itself, so adding another would stack a second one, and mAddDeviceScanCodeFragment then
		// stays null.
		if(savedInstanceState == null) {
			mAddDeviceScanCodeFragment = new AddDeviceScanCodeFragment();
			mAddDeviceScanCodeFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
							.replace(R.id.comment, mAddDeviceScanCodeFragment).commit();
		}
		initHandler();
	}

	@Override
	public void callBack(String content) {
		scanCodeCallBack(content);
	}

	protected abstract void scanCodeCallBack(String sncode);

	/**
	 * A what of 1 means the query succeeded and obj holds a Boolean, which the
	 * SUCCESS_CHECK_SELF_DEVICE case unboxes; any other value is a failure whose error code in
	 * arg1 is mapped to a tip string.
	 */
	protected LCBussinessHandler checkSelfDeviceParamHandler = new LCBussinessHandler() {
		@Override
		public void handleBusiness(Message msg) {
			if (msg.what == 1) {
				mHandler.obtainMessage(SUCCESS_CHECK_SELF_DEVICE, msg.obj).sendToTarget();
			} else {
				toastAndRestartScan(BusinessErrorTip.getErrorTipInt(msg.arg1, mContext));
			}
		}
	};
	
	private void initHandler() {
		mHandler = new Handler() {
			@Override
	        public void handleMessage(Message msg){
	        	super.handleMessage(msg);
	        	// Subclasses see every message first, including SUCCESS_CHECK_OTHER_DEVICE and
	        	// SUCCESS_CHECK_IS_ONLINE, for which this switch has no case.
	        	handleMessageInChild(msg);
	        	switch(msg.what) {
					case SUCCESS_CHECK_SELF_DEVICE:
						boolean addSelf = (Boolean)msg.obj;
						if(addSelf) {
							toastAndRestartScan(R.string.add_device_in_self);
						} else {
							// Uses the mDeviceSnCode field, not the message, so a subclass must
							// store the scanned code there before starting the self check.
							checkDeviceAddedByOther(mDeviceSnCode);
						}
						break;
					case RESTART_SCAN:
						restartScan();
						break;
					default:break;
				}
	        }
		};
	}
	
	/**
	 * Also closes the progress dialog opened by checkDeviceAddedBySelf. Decoding restarts only
	 * while the container shows the scan fragment and that fragment holds a
	 * ScanTwoDimensionFragment in its scanFrameId slot; otherwise only the dialog is closed.
	 */
	protected void restartScan() {
	    dissmissProgressDialog();
        Fragment comment = getSupportFragmentManager().findFragmentById(R.id.comment);
        if (comment instanceof AddDeviceScanCodeFragment) {
            Fragment fragment = ((AddDeviceScanCodeFragment)comment).getChildFragmentManager().findFragmentById(R.id.scanFrameId);
            if (fragment instanceof ScanTwoDimensionFragment) {
                ((ScanTwoDimensionFragment)fragment).restartPreviewAndDecode();
            }
        }
    }
	
	/**
	 * 各个子类的消息处理
	 */
	protected abstract void handleMessageInChild(Message msg);
	
    /**
     * Same contract as checkSelfDeviceParamHandler, but success is reposted as
     * SUCCESS_CHECK_OTHER_DEVICE for the subclass to act on.
     */
    protected LCBussinessHandler checkOtherDeviceParamHandler = new LCBussinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            if(msg.what == 1) {
                mHandler.obtainMessage(SUCCESS_CHECK_OTHER_DEVICE, msg.obj).sendToTarget();
            } else {
                toastAndRestartScan(BusinessErrorTip.getErrorTipInt(msg.arg1, mContext));
            }
        }
    };
    
    protected void checkDeviceAddedByOther(String deviceSnCode) {
        DeviceModuleProxy.getInstance().AsynCheckBind(deviceSnCode, false, checkOtherDeviceParamHandler);
    }
	
	protected void checkDeviceAddedBySelf(String deviceSnCode) {
	    showProgressDialog(R.layout.common_progressdialog_layout);
		DeviceModuleProxy.getInstance().AsynCheckBind(deviceSnCode, true, checkSelfDeviceParamHandler);
	}
	
	protected void toastAndRestartScan(int resId) {
	    Utils.toastWithImg(mContext, resId, Toast.LENGTH_SHORT);
	    restartScan();
	}
	
	/**
	 * Confirming finishes the activity and stores the checkbox state under the preference key that
	 * goBackHome reads, so a ticked box skips this dialog next time; cancelling only closes it.
	 */
	private void showBackAddDialog() {
		LCAlertDialog dialog = new LCAlertDialog.Builder(mContext).setTitle(R.string.back_dialog)
				.setCheckBoxEnable(true).setCheckBoxText(R.string.back_dialog_later)
				.setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
					@Override
					public void onClick(LCAlertDialog dialog, int which,
							boolean isChecked) {
						finish();
						mPreferencesHelper.putBoolean("BACE_ADDDEVICE_LINE", isChecked);
					}
				}).setCancelButton(R.string.common_cancel, new LCAlertDialog.OnClickListener() {
					@Override
					public void onClick(LCAlertDialog dialog, int which,
							boolean isChecked) {
					}
				}).create();
		dialog.show(getSupportFragmentManager(),
				dialog.getClass().getName());
	}
	
    /**
     * Returns mDeviceModel, which this class never assigns; it stays null until a subclass sets
     * it.
     */
    public String getDeviceType() {
        return mDeviceModel;
    }

    /**
     * Does nothing while isEnableBackHome is false. Otherwise it pops one back-stack entry if
     * there is any. With an empty stack it finishes at once from the scan screen, and from any
     * other screen it finishes or asks first, depending on the stored preference.
     */
    protected void goBackHome() {
        if (isEnableBackHome) {
            if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                Fragment desFragment = getSupportFragmentManager().findFragmentById(R.id.comment);
                if(!(desFragment instanceof AddDeviceScanCodeFragment)) {
                    if(mPreferencesHelper.getBoolean("BACE_ADDDEVICE_LINE")) {
                        finish();
                    } else {
                        showBackAddDialog();
                    }
                } else {
                    finish();
                }
            }
        }
    }

	public void setContext(Context context) {
		mContext = context;
	}
}
