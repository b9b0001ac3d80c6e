/*
 * Handles broadcasts that configure the app or report a tapped notification, then brings the app
 * to the front. onReceive first acts on the action: it applies host and log settings, clears
 * notifications, passes parameters or runs a numbered test function. Whatever the action, it then
 * looks up the app's task among recent tasks and may rebroadcast an action carried in the extras.
 * Finally it either moves the found task to the front or launches SplashActivity with the incoming
 * extras.
 */
package com.mm.android.lc.common;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.business.facade.BusinessFacade;
import com.mm.android.lc.testfunc.TestFuncProxy;
import com.mm.android.lc.login.SplashActivity;
import com.mm.android.lc.sound.LogConfig;
import com.mm.android.messagemodule.display.MessageHelper;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.util.List;

public class OnClickMessageReceiver extends BroadcastReceiver
{
	private static final String    logTag          = OnClickMessageReceiver.class.getSimpleName();
	/**
	 * Serves both as the intent action for a notification tap and as the extra key that names an
	 * action to rebroadcast.
	 */
	public static String           onClickAction = "com.android.lc.ONCLICKMESSAGE";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger2.debug(logTag, "*******start application");		
		
		if("com.android.lc.CONFIGURATION_SET_HOST".equals(intent.getAction()) || "com.android.lc.CONFIGURATION_DEBUG_LOG".equals(intent.getAction())){
			// The flag is stored even when no host is given, and an empty host leaves the current
			// host unchanged.
			boolean enabled = intent.getBooleanExtra("IsIpVisable", false);
			String host = intent.getStringExtra("HOST_NAME");
			PreferenceHelper.getInstance(context).putBoolean("IsIpVisable" ,enabled);
			if(!TextUtils.isEmpty(host)){
				BusinessFacade.getInstance().setHost2(host);
			}
			LogConfig.applyLogConfig();
		}else if (onClickAction.equals(intent.getAction())){
			MessageHelper.clearNotifications(context);
		}else if("com.android.lc.common.CONFIGURATION_SET_PARAMS".equals(intent.getAction())){
			String params = intent.getStringExtra("KEY_PARAMS_NAME");
			Logger2.debug("28140", "params:" + params);
			if(!TextUtils.isEmpty(params)){
				BusinessFacade.getInstance().setParams(params);
			}
		} else if ("com.android.lc.TEST_FUNC".equals(intent.getAction()) || "com.android.lc.CONFIGURATION_DEBUG_LOG".equals(intent.getAction())) {
			// A missing func_number reaches TestFuncProxy as -1, together with all extras.
			int testfun = intent.getIntExtra("func_number", -1);
			Logger2.debug(logTag, "testfun = " + testfun);
			TestFuncProxy.getInstance().runTestFunction(testfun, intent.getExtras());
		} 
		
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans recent tasks in the returned order and stops at the first whose base component is
		// in this package; taskid stays -1 when none matches.
		List<ActivityManager.RecentTaskInfo> taskList = am.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
		int taskid=-1;
		if (taskList != null) 
		{
			for (ActivityManager.RecentTaskInfo recentInfo : taskList) {
				try{
					if (context.getApplicationContext().getPackageName().equals(recentInfo.baseIntent.getComponent().getPackageName())) 
					{
						taskid = recentInfo.id;
						break;
					}
				}catch(Exception e){
					// tasks without a usable component are skipped
				}
			}
		}

		// The extra keyed by onClickAction holds the action to rebroadcast. It is forwarded with
		// all incoming extras only when App.noMainActivity is false and the value is non-empty.
		String action = intent.getStringExtra(onClickAction);
		if(!App.noMainActivity&&!TextUtils.isEmpty(action)){
			Intent push = new Intent(action);
			push.putExtras(intent);
			context.sendBroadcast(push);
		}
		Log.d(logTag, "taskid:" + taskid);
		if (taskid != -1)
		{
			Log.d(logTag, "*******move task to front");
			am.moveTaskToFront(taskid, ActivityManager.MOVE_TASK_WITH_HOME);
		}
		else
		{
			PackageManager packageManager = context.getPackageManager();
			Intent launchAppIntent = packageManager.getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
			ComponentName cn = new ComponentName(context.getApplicationContext(), SplashActivity.class);

			// pushAction is put on the incoming intent before its extras are copied, so
			// SplashActivity receives it with the original extras; it is null when no action was
			// given.
			intent.putExtra("pushAction", action);
			launchAppIntent.putExtras(intent);
			launchAppIntent.setComponent(cn);

			context.startActivity(launchAppIntent);
		}
	}

}
