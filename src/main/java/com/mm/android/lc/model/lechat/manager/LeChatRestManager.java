/*
 * Finds the box device in the account's device list and reports the outcome to the caller's
 * Handler as one of three message codes. getBox refreshes the device list asynchronously and scans
 * it in the refresh callback.
 */
package com.mm.android.lc.model.lechat.manager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.business.base.BaseHandler;
import com.android.business.device.DeviceModuleProxy;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;

import java.util.List;

public class LeChatRestManager {

    public static final String TAG = LeChatRestManager.class.getSimpleName();
    /**
     * what codes sent to the caller's handler: success with the DeviceInfo in obj, no box found,
     * or failure.
     */
    public static final int H_GET_BOX_SUNCCESS = 9000;
    public static final int H_GET_BOX_HAS_NO_BOX = 9001;
    public static final int H_GET_BOX_Exception = 9002;

    public enum RestState {
        INIT, SUCCESS, FAIL, TIME_OUT
    }

    public static void getBox(final Handler handler) {
        DeviceModuleProxy.getInstance().refreshDevcieList(new BaseHandler() {
            public void handleBusiness(Message msg) {
                // what == 1 means the refresh succeeded; any other value is reported as
                // H_GET_BOX_Exception.
                if (msg.what == 1) {
                    boolean isFindBox = false;
                    try {
                        List<DeviceInfo> list = DeviceModuleProxy.getInstance().getAllDeviceList();
                        for (DeviceInfo info : list) {
                            // The first device whose mode equals "G10", ignoring case, is sent and
                            // the scan stops there, so later matches are not reported.
                            if (info.getMode().equalsIgnoreCase("G10")) {
                                isFindBox = true;
                                Log.d(TAG, "getBox H_GET_BOX_SUNCCESS");
                                handler.obtainMessage(H_GET_BOX_SUNCCESS, info).sendToTarget();
                                return;
                            }
                        }
                        if (!isFindBox) {
                            Log.d(TAG, "getBox H_GET_BOX_HAS_NO_BOX");
                            handler.sendEmptyMessage(H_GET_BOX_HAS_NO_BOX);
                        }
                    } catch (BusinessException e) {
                        Log.w(TAG, "getBox BusinessException e1 = " + e.toString());
                        handler.sendEmptyMessage(H_GET_BOX_Exception);
                        e.printStackTrace();
                    }
                } else {
                    Log.w(TAG, "getBox BusinessException e2 ");
                    handler.sendEmptyMessage(H_GET_BOX_Exception);
                }
            }
        });
    }

}
