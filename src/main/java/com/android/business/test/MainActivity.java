/*
 * Runs manual checks of the business modules from an activity. A background thread starts an
 * asynchronous module call with a shared handler, then blocks by polling a shared flag before it
 * reads the results the modules keep. testDeviceModule chains three steps: device init, channel
 * listing, and a record query on the first channel, waiting after each asynchronous step. testUser
 * runs an asynchronous login the same way. Every wait must be preceded by setting mWait to true,
 * or waitRuslt returns at once.
 */
package com.android.business.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import com.android.business.base.BaseHandler;
import com.android.business.common.CommonModuleProxy;
import com.android.business.device.ChannelModuleProxy;
import com.android.business.device.DeviceModuleProxy;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.RecordInfo;
import com.android.business.exception.BusinessException;
import com.android.business.record.RecordModuleProxy;
import com.android.business.user.UserModuleProxy;
import com.example.dhcommonlib.util.TimeDataHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	private BaseHandler mHandler;
	/**
	 * Wait flag polled by waitRuslt. It is set to true before each asynchronous call so that the
	 * following wait blocks.
	 */
	private boolean mWait = true;
	private Button mButton=null;
	
    /**
     * Runs testRun off the main thread, because waitRuslt sleeps in a loop and would otherwise
     * hold up the UI thread.
     */
    private void startTestThread(){
        new Thread(new Runnable() {
			@Override
			public void run() {
				testRun();
			}
		}).start();
    }
	
    private void testAdv(){
    	CommonModuleProxy.instance().getAdvertising(mHandler);
    }
    private void testAppVersion(){
    	CommonModuleProxy.instance().getAppVersionInfo(mHandler);
    }

	private void testRun(){
		testDeviceModule();
	}
	
	/**
	 * Sleeps in 10 ms steps for as long as mWait is true. An interrupt is only printed, and the
	 * loop keeps going.
	 */
	private void waitRuslt(){
		while(mWait){
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
  
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void testDeviceModule(){
		mWait = true;
		DeviceModuleProxy.getInstance().AsynInit(mHandler);
        waitRuslt();
        try {
			ArrayList<ChannelInfo> list = ChannelModuleProxy.getInstance().getAllChannelList();
			Log.d("11111111111", "chanl list size = " + String.valueOf(list.size()));
			
			// The record query needs a channel uuid, so it runs only when at least one channel
			// exists, and it always targets list.get(0).
			if( list.size() > 0 ){
				RecordModuleProxy.getInstance().clear();
				mWait = true;
				RecordModuleProxy.getInstance().AsynQuery(list.get(0).getUuid(), TimeDataHelper.getTimeStamp("2015-03-19 00:00:00"), TimeDataHelper.getTimeStamp("2015-03-19 23:59:59"), RecordInfo.RecordEventType.All, mHandler);
				waitRuslt();
				List<RecordInfo> recordlist  = RecordModuleProxy.getInstance().getAllRecord();
				Log.d("11111111111", "record list size = " + String.valueOf(recordlist.size()));
				
				if( recordlist.size() >0 ){
					mWait = true;
				}
			}
		} catch (BusinessException e1) {
			e1.printStackTrace();
		}
	}
	
	public void testUser(){
		mWait = true;
		UserModuleProxy.instance().asynLogin("13000000000", "YOUR_PASSWORD", mHandler);
        waitRuslt();
	}
}
